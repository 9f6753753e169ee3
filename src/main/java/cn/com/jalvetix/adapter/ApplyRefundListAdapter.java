/*
 * Lists ordered products for a refund request, with each item's refund progress and a checkbox
 * only on items that have not entered refunding. The selection is the checkbox flag on each
 * ShoppingCartModel: a tap clears every flag, sets the tapped one, and redraws the whole list, so
 * at most one item is selected.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.utils.StringUtil;

import java.util.List;

public class ApplyRefundListAdapter extends MyBaseAdapter<ShoppingCartModel> {

    public ApplyRefundListAdapter(Context context, List<ShoppingCartModel> mData) {
        super(context, mData);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_shopping_cart, parent, false);
            holder.check = (CheckBox) convertView.findViewById(R.id.item_shopping_cart_check);
            holder.shoppingName = (TextView) convertView.findViewById(R.id.item_shopping_cart_name);
            holder.shoppingDescription = (TextView) convertView.findViewById(R.id.item_shopping_cart_description);
            holder.shoppingPrice = (TextView) convertView.findViewById(R.id.item_shopping_cart_price);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.item_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The status view is made visible on every bind because a recycled row may have been
        // hidden by an earlier status-0 item.
        holder.tvStatus.setVisibility(View.VISIBLE);
        if (mData != null && mData.size() != 0) {
            final ShoppingCartModel shoppingCartModel = mData.get(position);
            holder.shoppingName.setText(shoppingCartModel.getProductName());
            holder.shoppingDescription.setText(shoppingCartModel.getDescription());
            holder.shoppingPrice.setText(StringUtil.formatStringPrice(shoppingCartModel.getPrice()) + "元");
            // Status 0 hides the label, 1 shows refund under review, 2 shows refunding, 3 shows
            // refunded, and any other value shows unknown status.
            if (shoppingCartModel.refundStatus == 0) {
                holder.tvStatus.setVisibility(View.GONE);
            } else if (shoppingCartModel.refundStatus == 1) {
                holder.tvStatus.setText("退款审核中");
            } else if (shoppingCartModel.refundStatus == 2) {
                holder.tvStatus.setText("退款中");
            } else if (shoppingCartModel.refundStatus == 3) {
                holder.tvStatus.setText("已退款");
            } else {
                holder.tvStatus.setText("未知状态");
            }

            // Only items whose refund status is 0 can be selected; every other status hides the
            // checkbox.
            if (shoppingCartModel.refundStatus == 0) {
                holder.check.setVisibility(View.VISIBLE);
                holder.check.setChecked(shoppingCartModel.isCheckBoxIsChecked());
                holder.check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAllUnChecked();
                        // The flag is read after setAllUnChecked has cleared it, so the tapped
                        // item always ends up checked and all others unchecked.
                        mData.get(position).setCheckBoxIsChecked(!shoppingCartModel.isCheckBoxIsChecked());
                        // Redrawing every row is needed because the clear also changed rows other
                        // than the one tapped.
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.check.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Clears the selection flag on every model; it reads mData without a null check.
     */
    private void setAllUnChecked() {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setCheckBoxIsChecked(false);
        }
    }

    class ViewHolder {
        TextView shoppingName;
        TextView tvStatus;
        TextView shoppingDescription;
        TextView shoppingPrice;
        CheckBox check;
    }
}
