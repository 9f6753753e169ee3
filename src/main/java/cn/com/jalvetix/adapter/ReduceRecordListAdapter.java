/*
 * Lists reduction requests, one item_reduce_list row each, with the order number, customer,
 * reason, date and requested amount, plus the checked amount when type is 1. Both amounts are
 * divided by 100.0 for display. A detail button picks one of three order screens from the order's
 * testing status and passes the order id and the adapter's type. The type set through setType is
 * shared by all rows and read both during binding and at click time.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDetailOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDetailTwoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ReduceListItemModel;

import java.util.List;

public class ReduceRecordListAdapter extends MyBaseAdapter<ReduceListItemModel> {
    /**
     * Set by setType; the value 1 shows the checked price, and the value is also sent as the
     * testingType extra.
     */
    private int type;

    public ReduceRecordListAdapter(Context context, List<ReduceListItemModel> mData) {
        super(context, mData);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Read before the row is reused, because the click listener below captures it.
        final ReduceListItemModel reduceListItemModel = mData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_reduce_list, null);
            holder.tvOrderCode = (TextView) convertView.findViewById(R.id.tv_order_code);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvReason = (TextView) convertView.findViewById(R.id.tv_reason);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.llMoney = (LinearLayout) convertView.findViewById(R.id.ll_money);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.order_price);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_order_date);
            holder.btOrderDetail = (Button) convertView.findViewById(R.id.bt_order_detail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.tvOrderCode.setText("订单编号：" + reduceListItemModel.orderNo);
        holder.tvName.setText("客户姓名：" + reduceListItemModel.customerName);
        holder.tvReason.setText("减免原因：" + reduceListItemModel.applyReason);
        holder.tvDate.setText(reduceListItemModel.applyTime);
        // Dividing by 100.0 yields a double, so an applyAmount of 12345 shows 123.45元 and 100
        // shows 1.0元; there is no fixed two-decimal formatting.
        holder.tvMoney.setText(reduceListItemModel.applyAmount/100.0 + "元");
        // Only type 1 shows the checked amount; a recycled row of another type is cleared.
        if (type==1){
            // Example: a checkAmount of 5000 shows ¥50.0.
            holder.tvPrice.setText("¥"+reduceListItemModel.checkAmount/100.0);
        } else {
            holder.tvPrice.setText("");
        }

        // The listener is replaced on every bind, so a recycled row opens the order currently
        // bound to it.
        holder.btOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent intent = new Intent() ;
                if (reduceListItemModel != null) {
                    // testingStatus 0 opens ConfirmOrderPartOneActivity, -1 opens
                    // ConfirmOrderDetailOneActivity and any other value opens
                    // ConfirmOrderDetailTwoActivity; all three receive the same three extras.
                    if (reduceListItemModel.orderTestingStatus == 0) {
                        intent = new Intent(mContext, ConfirmOrderPartOneActivity.class) ;
                    } else if(reduceListItemModel.orderTestingStatus==-1){
                        intent = new Intent(mContext, ConfirmOrderDetailOneActivity.class) ;
                    } else {
                        intent = new Intent(mContext, ConfirmOrderDetailTwoActivity.class) ;
                    }
                    intent.putExtra("id",reduceListItemModel.orderId) ;
                    // type is read when the button is clicked, so a setType call made after
                    // binding changes the value sent.
                    intent.putExtra("testingType",""+type) ;
                    intent.putExtra("testingStatus",reduceListItemModel.orderTestingStatus);

                }
                mContext.startActivity(intent) ;
            }
        });


        return convertView;
    }

    /**
     * Caches the row's child views so the lookups happen only when a row is inflated.
     */
    class ViewHolder {
        TextView tvOrderCode;
        TextView tvName;
        TextView tvReason;
        TextView tvMoney;
        LinearLayout llMoney;
        TextView tvPrice;
        TextView tvDate;
        Button btOrderDetail;
    }
}
