/*
 * Shows one payment record per item_pay_record row and reuses rows through a tagged ViewHolder.
 * The string payType picks the method label and which reference number appears on the second line:
 * the POS number for 3, the transfer number for 4 and the transaction reference for 7. For any
 * other type that line is hidden. The amount and time are shown with fixed prefixes.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.utils.StringUtil;

import java.util.List;

public class PayRecordAdapter extends MyBaseAdapter<SubmitOrderModel.OrderPaymentRecord> {


    public PayRecordAdapter(Context context, List<SubmitOrderModel.OrderPaymentRecord> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with parent and false gives the row the parent's layout params without
            // attaching it; the adapter returns the row itself.
            convertView = mInflater.inflate(R.layout.item_pay_record, parent, false);
            holder.mPayType = (TextView) convertView.findViewById(R.id.payType);
            holder.mPayNo = (TextView) convertView.findViewById(R.id.payNum);
            holder.mPayMoney = (TextView) convertView.findViewById(R.id.payMoney);
            holder.mPayTime = (TextView) convertView.findViewById(R.id.payTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding is skipped when mData is null or empty, so the row keeps the text it was
        // inflated or recycled with.
        if (mData != null && mData.size() != 0) {
            SubmitOrderModel.OrderPaymentRecord orderPaymentRecord = mData.get(position);
            // TextUtils.equals compares by content and accepts null, so a null payType falls
            // through to the branch that hides the number line.
            if (TextUtils.equals("3", orderPaymentRecord.payType)) {
                holder.mPayNo.setVisibility(View.VISIBLE);
                // A null or empty reference prints 无 (none) instead of hiding the line.
                if (TextUtils.isEmpty(orderPaymentRecord.posNo)) {
                    holder.mPayNo.setText("POS机号：无");
                } else {
                    holder.mPayNo.setText("POS机号：" + orderPaymentRecord.posNo);
                }
            } else if (TextUtils.equals("4", orderPaymentRecord.payType)) {
                holder.mPayNo.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(orderPaymentRecord.transferNo)) {
                    holder.mPayNo.setText("转账号：无");
                } else {
                    holder.mPayNo.setText("转账号：" + orderPaymentRecord.transferNo);
                }
            } else if (TextUtils.equals("7", orderPaymentRecord.payType)) {
                holder.mPayNo.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(orderPaymentRecord.referNo)) {
                    holder.mPayNo.setText("交易参考号：无");
                } else {
                    holder.mPayNo.setText("交易参考号：" + orderPaymentRecord.referNo);
                }
            } else {
                holder.mPayNo.setVisibility(View.GONE);
            }

            // Integer.parseInt throws NumberFormatException for a null or non-numeric payType, so
            // this line needs payType to hold digits such as "3".
            int type = Integer.parseInt(orderPaymentRecord.payType);
            switch (type) {
                case 1://支付宝
                    holder.mPayType.setText("支付方式：支付宝");
                    break;
                case 2://支付宝扫码
                    holder.mPayType.setText("支付方式：支付宝扫码");
                    break;
                case 3://POS
                    holder.mPayType.setText("支付方式：POS机");
                    break;
                case 4://转账
                    holder.mPayType.setText("支付方式：转账");
                    break;
                case 7:
                    holder.mPayType.setText("支付方式：王府井支付");
                    break;
            }
            // payAmount passes through StringUtil.formatStringPrice with no currency suffix,
            // unlike the order list, which appends 元.
            holder.mPayMoney.setText("支付金额：" + StringUtil.formatStringPrice(orderPaymentRecord.payAmount));
            holder.mPayTime.setText("支付时间：" + orderPaymentRecord.payTime);

        }


        return convertView;
    }

    /**
     * Caches the four text views so they are looked up only when a row is inflated.
     */
    class ViewHolder {

        TextView mPayType;
        TextView mPayNo;
        TextView mPayMoney;
        TextView mPayTime;
    }
}
