/*
 * Binds each order in the list to an item_order_list row and reuses inflated rows through a
 * ViewHolder kept in the view's tag. getView derives the payment-status text, the order time and
 * the status icon from the item's fields. It also sets the visibility of four action buttons from
 * testingStatus, paymentStatus, settlementType, paymentDelayStatus and enableModify. It then
 * attaches click listeners that open the pay, delay-apply, improve or modify screens with the
 * item's ids. requestType, isDelayHide and the flags set through setType and isShowStatus are
 * shared by all rows and read on each bind or click, so later changes affect rows bound
 * afterwards.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartTwoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderSubmitActivity;
import cn.com.jalvetix.activity.shoppingcart.LookoverDelayApplyActivity;
import cn.com.jalvetix.activity.shoppingcart.ModifyOrderActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.OrderListItemModel;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;

import java.util.List;

public class OrderListAdapter extends MyBaseAdapter<OrderListItemModel> {

    /**
     * When true, getView hides the status icon instead of choosing a drawable for it.
     */
    private boolean show;
    /**
     * When true, every pay, improve and modify intent carries isDelayHide=true, whatever the row's
     * delay button shows.
     */
    private boolean isDelayHide;
    /**
     * Forwarded as a String extra: as requestType to the pay screen, and as testingType to the
     * improve and modify screens.
     */
    private int requestType;
    /**
     * Only the value 1 matters: it forces the delay button visible on rows whose
     * paymentDelayStatus is 0.
     */
    private int type;

    public OrderListAdapter(Context context, List<OrderListItemModel> mData, int requestType, boolean isDelayHide) {
        super(context, mData);
        this.requestType = requestType;
        this.isDelayHide = isDelayHide;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Rows bound after this call read the new value; true hides their status icon.
     */
    public void isShowStatus(boolean show) {
        this.show = show;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Read before the view is reused because both the binding code and the click listeners use
        // it; being final lets the anonymous listeners capture it.
        final OrderListItemModel orderListItemModel = mData.get(position);

        if (orderListItemModel.code == "12345678900") {
            System.out.println("dd");
        }
        // A new row is inflated and its child views are looked up once; later calls reuse the
        // holder in the tag, so the values written below replace those of whatever order the row
        // showed before.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(mContext, R.layout.item_order_list, null);
            holder.ivStatus = (ImageView) convertView.findViewById(R.id.order_status);
            holder.tvOrderCode = (TextView) convertView.findViewById(R.id.tv_order_code);
            holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tv_order_product_sum);
            holder.tvProductNameList = (TextView) convertView.findViewById(R.id.tv_product_name_list);
            holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.btImprove = (Button) convertView.findViewById(R.id.bt_improve);
            holder.btGoToPay = (Button) convertView.findViewById(R.id.bt_go_to_pay);
            holder.btApplyForDelay = (Button) convertView.findViewById(R.id.bt_apply_for_delay);
            holder.tvCheckState = (TextView) convertView.findViewById(R.id.tv_check_state);
            holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.tvExamineeName = (TextView) convertView.findViewById(R.id.tv_examinee_name);
            holder.btModify = (Button) convertView.findViewById(R.id.bt_modify);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        // A testingStatus of 0 shows placeholders for both payment status and time and ignores
        // paymentStatus and submitTime. Any other status maps paymentStatus 0, 1 and 2 to awaiting
        // payment, payment awaiting confirmation and paid, and any other value to the placeholder.
        if (orderListItemModel.testingStatus == 0) {
            holder.tvCheckState.setText("付款状态：---");
            holder.tvOrderTime.setText("下单时间：---");
        } else {
            switch (orderListItemModel.paymentStatus) {
                case 0:
                    holder.tvCheckState.setText("付款状态：待付款");
                    break;
                case 1:
                    holder.tvCheckState.setText("付款状态：付款待确认");
                    break;
                case 2:
                    holder.tvCheckState.setText("付款状态：已付款");
                    break;
                default:
                    holder.tvCheckState.setText("付款状态：---");
                    break;
            }

            // TextUtils.isEmpty treats null and an empty string alike, so either one shows the
            // placeholder time.
            if (!TextUtils.isEmpty(orderListItemModel.submitTime)) {
                holder.tvOrderTime.setText("下单时间：" + orderListItemModel.submitTime);
            } else {
                holder.tvOrderTime.setText("下单时间：---");
            }

        }

        if (show == false) {
            switch (orderListItemModel.testingStatus) {
                case -1:
                    holder.ivStatus.setImageResource(R.drawable.icon_pay_improve);
                    break;
                case 0:
                    holder.ivStatus.setImageResource(R.drawable.icon_pay_save);
                    break;
                case 1:
                    holder.ivStatus.setImageResource(R.drawable.icon_pay_djcxf);
                    break;
                case 2:
                    holder.ivStatus.setImageResource(R.drawable.icon_detection);
                    break;
                case 3:
                    holder.ivStatus.setImageResource(R.drawable.icon_pay_stop);
                    break;
                case 4:
                    holder.ivStatus.setImageResource(R.drawable.icon_pay_cancel);
                    break;
                case 5:
                    holder.ivStatus.setImageResource(R.drawable.icon_pay_finish);
                    break;
            }
        } else {
            holder.ivStatus.setVisibility(View.GONE);
        }


        // productCount is concatenated directly, so a count of 3 reads 共3个产品 (3 products in
        // total); the price goes through StringUtil.formatStringPrice before the 元 suffix.
        holder.tvOrderCode.setText("订单编号：" + orderListItemModel.code);
        holder.tvProductNameList.setText(orderListItemModel.message);
        holder.tvOrderNum.setText("共" + orderListItemModel.productCount + "个产品");
        holder.tvProductPrice.setText(StringUtil.formatStringPrice(orderListItemModel.price) + "元");
        holder.tvExamineeName.setText(orderListItemModel.examineeName);

        // The improve button appears only for testingStatus -1, and its click opens
        // ConfirmOrderPartTwoActivity.
        if (orderListItemModel.testingStatus == -1) {
            holder.btImprove.setVisibility(View.VISIBLE);

        } else {
            holder.btImprove.setVisibility(View.GONE);
        }

        if (orderListItemModel.enableModify) {
            holder.btModify.setVisibility(View.VISIBLE);
        } else {
            holder.btModify.setVisibility(View.GONE);
        }

        // The delay button shows when paymentDelayStatus is non-zero, or when it is 0 and type is
        // 1; the click listeners below read this visibility again.
        if (orderListItemModel.paymentDelayStatus != 0) {
            holder.btApplyForDelay.setVisibility(View.VISIBLE);
        } else {
            if (type == 1) {
                holder.btApplyForDelay.setVisibility(View.VISIBLE);
            } else {
                holder.btApplyForDelay.setVisibility(View.GONE);
            }
        }

        // Pay is offered only for unpaid orders (paymentStatus 0) with settlementType 1 and
        // testingStatus not 0, and is hidden again for testingStatus 4 with paymentDelayStatus 0.
        // Example: paymentStatus 0, settlementType 1, testingStatus 4 and paymentDelayStatus 2
        // show the button; the same order with paymentDelayStatus 0 hides it.
        if (orderListItemModel.paymentStatus == 0 && orderListItemModel.settlementType == 1 && orderListItemModel.testingStatus != 0) {
            if (orderListItemModel.testingStatus == 4 && orderListItemModel.paymentDelayStatus == 0) {
                holder.btGoToPay.setVisibility(View.GONE);

            } else {
                holder.btGoToPay.setVisibility(View.VISIBLE);
            }

        } else {
            holder.btGoToPay.setVisibility(View.GONE);
        }

        // Captured so the listeners read the delay button's visibility at click time; listeners
        // are replaced on each bind, so that visibility belongs to this same order.
        final ViewHolder finalHolder = holder;
        holder.btGoToPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A price of 0 shows a toast asking the user to wait for approval instead of
                // opening the pay screen.
                if (orderListItemModel.price == 0) {
                    UIUtils.showToast("付款为0，请等待审批");

                } else {
                    // The same price is sent as both totalPrice and payPrice, and requestType is
                    // converted to a String, so the receiver must read it as a string extra.
                    Intent intent = new Intent(MyApplication.getContext(), ConfirmOrderSubmitActivity.class);
                    intent.putExtra("totalPrice", orderListItemModel.price);
                    intent.putExtra("requestType", requestType + "");
                    intent.putExtra("payPrice", orderListItemModel.price);
                    intent.putExtra("orderId", orderListItemModel.id);
                    intent.putExtra("orderNo", orderListItemModel.code);
                    intent.putExtra("consumerId", orderListItemModel.ownerId);
                    intent.putExtra("reducePrice", orderListItemModel.reduceAmount);
                    intent.putExtra("testingStatus", orderListItemModel.testingStatus);
                    intent.putExtra("couponAmount", orderListItemModel.couponAmount);
                    intent.putExtra("couponId", orderListItemModel.couponId);
                    // The extra is only ever put as true; when neither condition holds it is
                    // absent, and the receiver gets whatever default it reads with.
                    if (isDelayHide || finalHolder.btApplyForDelay.getVisibility() == View.VISIBLE) {
                        intent.putExtra("isDelayHide", true);
                    }
                    mContext.startActivity(intent);

                }
            }
        });

        holder.btApplyForDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the delay-application view for this order's applyId.
                Intent intent = new Intent(MyApplication.getContext(), LookoverDelayApplyActivity.class);
                intent.putExtra("applyId", orderListItemModel.applyId);
                mContext.startActivity(intent);
            }
        });

        holder.btImprove.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // This listener and the modify listener send the order id under the key id and
                // requestType as testingType, unlike the pay listener.
                Intent intent = new Intent(mContext, ConfirmOrderPartTwoActivity.class);
                intent.putExtra("id", orderListItemModel.id);
                intent.putExtra("testingType", "" + requestType);
                intent.putExtra("testingStatus", orderListItemModel.testingStatus);
                if (isDelayHide || finalHolder.btApplyForDelay.getVisibility() == View.VISIBLE) {
                    intent.putExtra("isDelayHide", true);
                }

                mContext.startActivity(intent);
            }
        });


        holder.btModify.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(mContext, ModifyOrderActivity.class);//修改订单
                intent.putExtra("id", orderListItemModel.id);
                intent.putExtra("testingType", "" + requestType);
                intent.putExtra("testingStatus", orderListItemModel.testingStatus);
                if (isDelayHide || finalHolder.btApplyForDelay.getVisibility() == View.VISIBLE) {
                    intent.putExtra("isDelayHide", true);
                }

                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        public ImageView ivStatus;
        public TextView tvOrderCode;
        public TextView tvOrderNum;
        public TextView tvProductNameList;
        public TextView tvProductPrice;
        public Button btImprove, btGoToPay;
        public TextView tvCheckState;
        public TextView tvOrderTime;
        public TextView tvExamineeName;
        public Button btApplyForDelay;
        public Button btModify;
    }
}
