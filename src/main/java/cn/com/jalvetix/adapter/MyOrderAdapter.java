/*
 * Binds each order snapshot to a row showing its name and its count. A ViewHolder cached in the
 * tag lets recycled rows skip inflation and view lookups.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.OrderSnapshotModel;

import java.util.List;

public class MyOrderAdapter extends MyBaseAdapter<OrderSnapshotModel>{

    public MyOrderAdapter(Context context, List<OrderSnapshotModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_my_order, parent, false);
            viewHolder.mTitle = view.findViewById(R.id.item_my_order_title);
            viewHolder.mCount = view.findViewById(R.id.item_my_order_count);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = ((ViewHolder) view.getTag());
        }
        // When mData is null or empty the row is returned without setting any text.
        if (mData != null && mData.size() != 0) {
            OrderSnapshotModel snapshotModel = mData.get(position);
            viewHolder.mTitle.setText(snapshotModel.name);
            // Concatenating with an empty string turns count into text, so setText shows its
            // value.
            viewHolder.mCount.setText(snapshotModel.count + "");
        }
        return view;
    }

    class ViewHolder {
        TextView mTitle;
        TextView mCount;
    }

}
