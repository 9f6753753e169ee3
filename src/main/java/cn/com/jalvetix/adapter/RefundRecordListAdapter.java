/*
 * Binds refund-application rows: each row shows the order number, customer name and reason, plus
 * either a cancel button (checkStatus 0) or the refunded amount (checkStatus 1). The cancel button
 * opens a confirmation dialog through one lazily built MyDialogUtils shared by all rows.
 * Confirming sends the cancel request for that row's applyId through ApprovalPresenter. The detail
 * button picks an order screen from orderTestingStatus and passes the order id, the adapter-wide
 * type and the status as extras. Because type is read only when the button is tapped, setType can
 * be called at any time before that tap.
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
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.RefundRecordListItemModel;
import cn.com.jalvetix.presenter.ApprovalPresenter;

import java.util.List;

public class RefundRecordListAdapter extends MyBaseAdapter<RefundRecordListItemModel> {
    /**
     * Sent as the "testingType" string extra; it stays 0 until setType is called.
     */
    private int type;
    /**
     * Created on the first cancel tap and reused by every row afterwards, so the adapter holds a
     * single dialog helper.
     */
    private MyDialogUtils dialogUtils;

    public RefundRecordListAdapter(Context context, List<RefundRecordListItemModel> data) {
        super(context, data);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final RefundRecordListItemModel refundRecordListItemModel = mData.get(position);
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_refund_list, null);
            holder.tvOrderCode = (TextView) convertView.findViewById(R.id.tv_order_code);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvReason = (TextView) convertView.findViewById(R.id.tv_reason);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.llMoney = (LinearLayout) convertView.findViewById(R.id.ll_money);
            holder.btApplyCancel = (Button) convertView.findViewById(R.id.bt_apply_cancel);
            holder.btOrderDetail = (Button) convertView.findViewById(R.id.bt_order_detail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvOrderCode.setText("订单编号：" + refundRecordListItemModel.orderNo);
        holder.tvName.setText("客户姓名：" + refundRecordListItemModel.customerName);
        holder.tvReason.setText("退款原因：" + refundRecordListItemModel.applyReason);
        // Visibility is set in both branches because a recycled row may still carry the state of a
        // different record.
        if (refundRecordListItemModel.checkStatus == 0) {
            holder.btApplyCancel.setVisibility(View.VISIBLE);
        } else {
            holder.btApplyCancel.setVisibility(View.GONE);
        }
        if (refundRecordListItemModel.checkStatus == 1) {
            holder.llMoney.setVisibility(View.VISIBLE);
            // Dividing by 100.0 gives a double, so 1250 becomes 12.5 and shows as "12.5元"; the
            // default string form drops trailing zeros.
            holder.tvMoney.setText(refundRecordListItemModel.applyAmount / 100.0 + "元");
        } else {
            // INVISIBLE rather than GONE keeps the money area's space in the layout for rows of
            // any other status.
            holder.llMoney.setVisibility(View.INVISIBLE);
        }
        //取消申请点击事件
        holder.btApplyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper is built with this adapter's context and then kept in the field for
                // later taps on any row.
                if (dialogUtils == null) {
                    dialogUtils = new MyDialogUtils(mContext);
                }
                dialogUtils.showCheckDialog(4, R.string.dialog_tips,
                        "确认取消申请？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is closed before the cancel request is issued for
                                // this row's applyId.
                                dialogUtils.dismissDialog();
                                new ApprovalPresenter(mContext).reqPostOrderRefundApplyCancel(refundRecordListItemModel.applyId);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                            }
                        }, null
                        , true, -1, R.drawable.icon_full);
            }
        });

        // Listeners are reattached on every bind so a recycled row acts on its current record,
        // captured in the final local above.
        holder.btOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                if (refundRecordListItemModel != null) {
                    // 0 opens ConfirmOrderPartOneActivity, -1 opens ConfirmOrderDetailOneActivity,
                    // and any other value opens ConfirmOrderDetailTwoActivity.
                    if (refundRecordListItemModel.orderTestingStatus == 0) {
                        i = new Intent(mContext, ConfirmOrderPartOneActivity.class);
                    } else if (refundRecordListItemModel.orderTestingStatus == -1) {
                        i = new Intent(mContext, ConfirmOrderDetailOneActivity.class);
                    } else {
                        i = new Intent(mContext, ConfirmOrderDetailTwoActivity.class);
                    }

                    i.putExtra("id", refundRecordListItemModel.orderId);
                    // type is turned into a string, so 2 becomes "2", while testingStatus is sent
                    // as an int extra.
                    i.putExtra("testingType", type + "");
                    i.putExtra("testingStatus", refundRecordListItemModel.orderTestingStatus);
                }
                mContext.startActivity(i);
            }
        });

        return convertView;
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tvOrderCode;
        TextView tvName;
        TextView tvReason;
        TextView tvMoney;
        LinearLayout llMoney;
        Button btApplyCancel;
        Button btOrderDetail;
    }
}
