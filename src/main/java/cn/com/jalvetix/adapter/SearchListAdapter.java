/*
 * Shows a list of IdNameModel items, one row per item displaying only its name, on top of
 * MyBaseAdapter's list handling.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.IdNameModel;

import java.util.List;

public class SearchListAdapter extends MyBaseAdapter<IdNameModel> {

    public SearchListAdapter(Context context, List<IdNameModel> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IdNameModel bean = getItem(position);
        ViewHolder mViewHolder;
        // Rows are recycled through the view tag, so the name view is looked up only once per
        // inflated row.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_search, null);

            mViewHolder.tvHospitalName = (TextView) convertView.findViewById(R.id.tv_hospital_name);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.tvHospitalName.setText(bean.name);
        return convertView;
    }

    /**
     * Caches the row's name view.
     */
    class ViewHolder {
        TextView tvHospitalName;
    }
}
