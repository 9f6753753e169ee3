/*
 * Displays coupons with their amount, validity range, and a background and status label chosen by
 * the adapter-wide couponStatus. The row whose couponId equals the one given to the constructor
 * gets a check image.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.UserVoucherModel;
import cn.com.jalvetix.utils.StringUtil;

import java.util.List;

public class VoucherAdapter extends MyBaseAdapter<UserVoucherModel> {

    /**
     * One status applies to all rows; only "0", "1" and "3" are handled, so any other value leaves
     * the recycled background and label unchanged.
     */
    private String couponStatus;//优惠券状态 0 可用 1已用 3已过期
    /**
     * Id of the coupon to mark with the check image.
     */
    private String couponId;

    public VoucherAdapter(Context context, List<UserVoucherModel> dataList, String couponStatus, String couponId) {
        super(context, dataList);
        this.couponStatus = couponStatus;
        this.couponId = couponId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_voucher, parent, false);
            holder.mPrice = (TextView) convertView.findViewById(R.id.item_voucher_price);
            holder.mDate = (TextView) convertView.findViewById(R.id.item_voucher_date);
            holder.mRl = (RelativeLayout) convertView.findViewById(R.id.item_voucher_rl);
            holder.mStatus = (TextView) convertView.findViewById(R.id.item_voucher_status);
            holder.mCheck = (ImageView) convertView.findViewById(R.id.item_voucher_check);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        if (null != mData && mData.size() != 0) {
            UserVoucherModel voucherModel = mData.get(position);
            // A null couponId passed to the constructor matches no row.
            if (voucherModel.couponId.equals(couponId)) {
                holder.mCheck.setVisibility(View.VISIBLE);
            } else {
                holder.mCheck.setVisibility(View.GONE);
            }
            // The amount string must parse as an int; a non-numeric value throws
            // NumberFormatException while the row is bound.
            int price = Integer.parseInt(voucherModel.amount);
            holder.mPrice.setText(StringUtil.formatStringPrice(price) + "元");
            holder.mDate.setText("有效期：" + voucherModel.validStartDate + "至" + voucherModel.validEndDate);
            // "0" uses the pink background with no label; "1" and "3" use the gray background with
            // a visible label.
            if ("0".equals(couponStatus)) {
                holder.mRl.setBackgroundResource(R.drawable.icon_voucher_pink);
                holder.mStatus.setVisibility(View.GONE);
            } else if ("1".equals(couponStatus)) {
                holder.mRl.setBackgroundResource(R.drawable.icon_voucher_gray);
                holder.mStatus.setVisibility(View.VISIBLE);
                holder.mStatus.setText("已使用");

            } else if ("3".equals(couponStatus)) {
                holder.mRl.setBackgroundResource(R.drawable.icon_voucher_gray);
                holder.mStatus.setVisibility(View.VISIBLE);
                holder.mStatus.setText("已过期");

            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView mPrice;
        TextView mDate;
        RelativeLayout mRl;
        TextView mStatus;
        ImageView mCheck;
    }
}
