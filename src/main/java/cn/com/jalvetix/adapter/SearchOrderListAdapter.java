/*
 * Binds order search results to list rows. Each row gets a status icon from testingStatus, payment
 * text from paymentStatus, and the order code, product count, price and examinee. Three buttons
 * are shown or hidden by testing, payment, settlement and delay status. Rows are recycled through
 * a ViewHolder kept as the view tag, so every text, image and visibility is set again on each
 * bind. Click listeners are also rebuilt on each bind; they capture that row's model and start a
 * screen with the row's fields plus the adapter-wide requestType and isDelayHide as Intent extras.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDetailOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDetailTwoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderKJActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartTwoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderSubmitActivity;
import cn.com.jalvetix.activity.shoppingcart.LookoverDelayApplyActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.OrderListItemModel;
import cn.com.jalvetix.utils.StringUtil;

import java.util.List;

public class SearchOrderListAdapter extends MyBaseAdapter<OrderListItemModel> {

        /**
         * Sent to every screen started from a row, under the key "requestType" for payment and
         * "testingType" for improve and detail; the value "4" sends row taps to
         * ConfirmOrderKJActivity instead of the testing-status branch.
         */
        private String requestType;
        /**
         * When true, the payment and improve intents get isDelayHide=true; when false, no extra is
         * added at all rather than a false value.
         */
        private boolean isDelayHide;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Final so the anonymous click listeners below can capture this row's model.
            final OrderListItemModel orderListItemModel = mData.get(position);
            ViewHolder viewHolder = null;
            View view;
            // Only a null convertView inflates a new row; a recycled row reuses the holder stored
            // in its tag, so no findViewById runs again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(mContext, R.layout.item_order_search_list, null);

                viewHolder.tvStatus = (ImageView) view.findViewById(R.id.order_status);
                viewHolder.tvOrderCode = (TextView) view.findViewById(R.id.tv_order_code);
                viewHolder.tvOrderNum = (TextView) view.findViewById(R.id.tv_order_product_sum);
                viewHolder.tvProductNameList = (TextView) view.findViewById(R.id.tv_product_name_list);
                viewHolder.tvProductPrice = (TextView) view.findViewById(R.id.tv_price);
                viewHolder.btGoToPay = (Button) view.findViewById(R.id.bt_go_to_pay);
                viewHolder.btImprove = (Button) view.findViewById(R.id.bt_improve);
                viewHolder.btApplyForDelay = (Button) view.findViewById(R.id.bt_apply_for_delay);
                viewHolder.tvCheckState = (TextView) view.findViewById(R.id.tv_check_state);
                viewHolder.tvOrderTime = (TextView) view.findViewById(R.id.tv_order_time);
                viewHolder.tvExamineeName = (TextView) view.findViewById(R.id.tv_examinee_name);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // There is no default case, so a testingStatus outside -1..5 keeps whatever icon the
            // recycled view last showed.
            switch (orderListItemModel.testingStatus) {
                case -1://改进订单
                    viewHolder.tvStatus.setImageResource(R.drawable.icon_pay_improve);
                    break;
                case 0://保存订单
                    viewHolder.tvStatus.setImageResource(R.drawable.icon_pay_save);
                    break;
                case 1://等待送检
                    viewHolder.tvStatus.setImageResource(R.drawable.icon_pay_djcxf);
                    break;
                case 2://检测中
                    viewHolder.tvStatus.setImageResource(R.drawable.icon_detection);
                    break;
                case 3://停住
                    viewHolder.tvStatus.setImageResource(R.drawable.icon_pay_stop);
                    break;
                case 4://回退
                    viewHolder.tvStatus.setImageResource(R.drawable.icon_pay_cancel);
                    break;
                case 5://检测完成
                    viewHolder.tvStatus.setImageResource(R.drawable.icon_pay_finish);
                    break;
            }

            // A saved order (0) shows placeholders for both payment state and order time, whatever
            // its paymentStatus is.
            if (orderListItemModel.testingStatus == 0) {//保存订单
                viewHolder.tvCheckState.setText("付款状态：---");
                viewHolder.tvOrderTime.setText("下单时间：---");
            } else {
                switch (orderListItemModel.paymentStatus) {
                    case 0:
                        viewHolder.tvCheckState.setText("付款状态：待付款");
                        break;
                    case 1:
                        viewHolder.tvCheckState.setText("付款状态：付款待确认");
                        break;
                    case 2:
                        viewHolder.tvCheckState.setText("付款状态：已付款");
                        break;
                    // Any paymentStatus other than 0, 1 or 2 shows the placeholder.
                    default:
                        viewHolder.tvCheckState.setText("付款状态：---");
                        break;
                }
                viewHolder.tvOrderTime.setText("下单时间：" + orderListItemModel.submitTime);
            }


            viewHolder.tvOrderCode.setText("订单编号：" + orderListItemModel.code);
            viewHolder.tvProductNameList.setText(orderListItemModel.message);
            viewHolder.tvOrderNum.setText("共" + orderListItemModel.productCount + "个产品");
            // The price goes through StringUtil.formatStringPrice before the currency suffix is
            // appended.
            viewHolder.tvProductPrice.setText(StringUtil.formatStringPrice(orderListItemModel.price) + "元");
            viewHolder.tvExamineeName.setText(orderListItemModel.examineeName);
            // The improve button appears only for testingStatus -1, the same value that picks the
            // improve icon above.
            if (orderListItemModel.testingStatus == -1) {
                viewHolder.btImprove.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btImprove.setVisibility(View.GONE);
            }


            //订单延迟的可以取消延期申请，不用管state状态
            if (orderListItemModel.paymentDelayStatus != 0) {
                viewHolder.btApplyForDelay.setVisibility(View.VISIBLE);

            } else {
                viewHolder.btApplyForDelay.setVisibility(View.GONE);
            }
            // The pay button needs all three of: unpaid (0), settlementType 1 and not a saved
            // order. Status 4 with no delay hides it again. For example, paymentStatus 0,
            // settlementType 1, testingStatus 4 and paymentDelayStatus 1 shows it; the same row
            // with paymentDelayStatus 0 hides it.
            if (orderListItemModel.paymentStatus == 0 && orderListItemModel.settlementType == 1 && orderListItemModel.testingStatus != 0) {
                if (orderListItemModel.testingStatus == 4 && orderListItemModel.paymentDelayStatus == 0) {
                    viewHolder.btGoToPay.setVisibility(View.GONE);
                } else {
                    viewHolder.btGoToPay.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.btGoToPay.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind because a recycled button would otherwise still
            // act on the row it showed before.
            viewHolder.btGoToPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //前去付款
                    Intent i = new Intent(MyApplication.getContext(), ConfirmOrderSubmitActivity.class);
                    // totalPrice and payPrice both carry the same price; the reduce amount and the
                    // coupon fields are passed separately.
                    i.putExtra("totalPrice", orderListItemModel.price);
                    i.putExtra("payPrice", orderListItemModel.price);//实际支付的金额
                    i.putExtra("requestType", requestType);
                    i.putExtra("orderId", orderListItemModel.id);
                    i.putExtra("orderNo", orderListItemModel.code);
                    i.putExtra("consumerId", orderListItemModel.ownerId);
                    i.putExtra("reducePrice", orderListItemModel.reduceAmount);
                    i.putExtra("testingStatus", orderListItemModel.testingStatus);
                    i.putExtra("couponAmount", orderListItemModel.couponAmount);
                    i.putExtra("couponId", orderListItemModel.couponId);
                    if (isDelayHide) {
                        i.putExtra("isDelayHide", true);
                    }
                    mContext.startActivity(i);
                }
            });
            viewHolder.btApplyForDelay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消延期审核
                    Intent i = new Intent(MyApplication.getContext(), LookoverDelayApplyActivity.class);
                    // Only the apply id is passed to the delay screen.
                    i.putExtra("applyId", orderListItemModel.applyId);
                    mContext.startActivity(i);
                }
            });
            // viewHolder is assigned in two branches, so it is not effectively final; this final
            // copy lets the listener reach it.
            final ViewHolder holderRef = viewHolder;
            viewHolder.btImprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //改进
                    Intent intentToConfirmOrder = new Intent(mContext, ConfirmOrderPartTwoActivity.class);
                    intentToConfirmOrder.putExtra("id", orderListItemModel.id);//用来查询订单详情
                    intentToConfirmOrder.putExtra("testingType", "" + requestType);
                    intentToConfirmOrder.putExtra("testingStatus", orderListItemModel.testingStatus);
                    // The visibility is read at click time. Since listeners are rebound along with
                    // visibilities, it reflects this row: visible exactly when paymentDelayStatus
                    // is not 0.
                    if (isDelayHide || holderRef.btApplyForDelay.getVisibility() == View.VISIBLE) {
                        intentToConfirmOrder.putExtra("isDelayHide", true);
                    }
                    mContext.startActivity(intentToConfirmOrder);
                }
            });
            // A tap on the whole row opens the order detail screen.
            view.setOnClickListener(new View.OnClickListener() {//跳转到订单详情
                @Override
                public void onClick(View v) {
                    //查看已下订单的详情
                    Intent intentToConfirmOrder;
                    // The KJ branch passes pageType 1 for a saved order (testingStatus 0) and 2
                    // for any other status.
                    if ("4".equals(requestType)) {//科技项目的订单
                        intentToConfirmOrder = new Intent(mContext, ConfirmOrderKJActivity.class);
                        if (orderListItemModel != null) {
                            intentToConfirmOrder.putExtra("id", orderListItemModel.id);//用来查询订单详情

                            if (orderListItemModel.testingStatus == 0) {//保存状态
                                intentToConfirmOrder.putExtra("pageType", 1);
                            } else {
                                intentToConfirmOrder.putExtra("pageType", 2);
                            }
                        }
                    } else {
                        // Outside the KJ branch, testingStatus 0 opens
                        // ConfirmOrderPartOneActivity, -1 opens ConfirmOrderDetailOneActivity, and
                        // every other value opens ConfirmOrderDetailTwoActivity.
                        if (orderListItemModel != null) {//跳转到检测详详情组
                            //1.查询检测状态：是待检测还是检测中
                            if (orderListItemModel.testingStatus == 0) {//0 保存
                                intentToConfirmOrder = new Intent(mContext, ConfirmOrderPartOneActivity.class);
                            } else if (orderListItemModel.testingStatus == -1) {//-1 改进
                                intentToConfirmOrder = new Intent(mContext, ConfirmOrderDetailOneActivity.class);

                            } else {
                                intentToConfirmOrder = new Intent(mContext, ConfirmOrderDetailTwoActivity.class);

                            }

                            intentToConfirmOrder.putExtra("id", orderListItemModel.id);//用来查询订单详情

                        } else {
                            intentToConfirmOrder = null;
                        }
                    }
                    // Both branches end by adding the status and requestType; here requestType is
                    // passed under the key "testingType".
                    intentToConfirmOrder.putExtra("testingStatus", orderListItemModel.testingStatus);
                    intentToConfirmOrder.putExtra("testingType", requestType);
                    mContext.startActivity(intentToConfirmOrder);
                }
            });
            return view;
        }


        /**
         * Both extra values are fixed for the adapter's lifetime and apply to every row.
         */
        public SearchOrderListAdapter(Context context, List<OrderListItemModel> mData, String requestType, boolean isDelayHide) {
            super(context, mData);
            this.requestType = requestType;
            this.isDelayHide = isDelayHide;
        }

        /**
         * Caches the row's child views; tvStatus holds an ImageView despite its prefix.
         */
        class ViewHolder {
            ImageView tvStatus;
            TextView tvOrderCode, tvOrderNum, tvProductNameList, tvProductPrice, tvCheckState;
            TextView tvOrderTime;
            Button btGoToPay, btApplyForDelay, btImprove;
            TextView tvExamineeName;

        }
    }
