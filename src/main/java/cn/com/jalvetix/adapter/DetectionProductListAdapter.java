/*
 * Shows detection products (name, description, price) over a background that cycles through three
 * drawables by row position. Rows reuse their views through a ViewHolder. The background and every
 * text are set on each call, so a recycled row never keeps the previous item's look.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ProductModel;
import cn.com.jalvetix.utils.StringUtil;

import java.util.List;

public class DetectionProductListAdapter extends MyBaseAdapter<ProductModel> {

    public DetectionProductListAdapter(Context context, List<ProductModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_detection_lc, null);
            viewHolder.rlItem = (RelativeLayout) view.findViewById(R.id.rl_item);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvDescribe = (TextView) view.findViewById(R.id.tv_describe);
            viewHolder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Positions 0, 3 and 6 get the first drawable, 1 and 4 the second, and 2 and 5 the third.
        // Positions are never negative, so the three cases cover every row.
        switch (position % 3) {
            case 0:
                viewHolder.rlItem.setBackgroundResource(R.drawable.detection_item_bac_1);
                break;
            case 1:
                viewHolder.rlItem.setBackgroundResource(R.drawable.detection_item_bac_2);
                break;
            case 2:
                viewHolder.rlItem.setBackgroundResource(R.drawable.detection_item_bac_3);
                break;
        }

        if (mData != null && mData.size() != 0) {
            ProductModel item = mData.get(position);
            viewHolder.tvName.setText(item.getProductName());
            viewHolder.tvDescribe.setText(item.getDescription());
            viewHolder.tvPrice.setText(StringUtil.formatStringPrice(item.getPrice()) + "元");
        } else {
            viewHolder.tvName.setText("");
            viewHolder.tvDescribe.setText("");
            viewHolder.tvPrice.setText("");
        }
        return view;
    }

    class ViewHolder {
        RelativeLayout rlItem;
        TextView tvName;
        TextView tvDescribe;
        TextView tvPrice;
    }

}
