/*
 * Binds invoice-application order rows. When type is 1, it lets the user tick orders and keeps
 * three views owned by the host screen in step: the select-all box, the order-count label and the
 * total-amount label. Each checkbox change writes isChecked into the order at that position. It
 * then recomputes the total and checkCount in calculateTotalPrice and sets the select-all box from
 * isAllChecked. For any other type the checkbox is hidden and the totals are never touched. The
 * count label is set after calculateTotalPrice because that call is what refreshes checkCount.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.InvoiceApplyModel.Order;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.utils.StringUtil;

import java.util.List;

public class InvoiceApplyOrderListAdapter extends MyBaseAdapter<Order> {

    private final DictPresenter dictPresenter;
    /**
     * 1 turns on selection mode; any other value shows read-only rows. The constructor always
     * overwrites this default.
     */
    private int type = 1;
    private CheckBox cBoxAll;//点击是全选店，非编辑状态下是没有checkbox的
    private TextView tvAllPrice;//底部显示已选订单数
    private TextView tvAllPriceContent;//底部显示开票总金额
    /**
     * Number of checked orders found by the latest calculateTotalPrice run; it stays stale until
     * that method runs again.
     */
    private int checkCount;

    public InvoiceApplyOrderListAdapter(Context context, List<Order> data, int type, CheckBox cBoxAll, TextView tvAllPrice, TextView tvAllPriceContent) {
        super(context, data);
        dictPresenter = new DictPresenter(context);
        this.type = type;
        this.cBoxAll = cBoxAll;
        this.tvAllPrice = tvAllPrice;
        this.tvAllPriceContent = tvAllPriceContent;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_invoice_apply_order_list, parent, false);
            holder.mCode = (TextView) convertView.findViewById(R.id.tv_order_code);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_product_name_list);
            holder.mNum = (TextView) convertView.findViewById(R.id.tv_order_product_sum);
            holder.mStatus = (TextView) convertView.findViewById(R.id.bt_go_to_status);
            holder.mPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.cBox = (CheckBox) convertView.findViewById(R.id.cbox_invoice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type == 1) {
            holder.cBox.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind, replacing the one from the row's previous
            // position, so the captured position is the row now shown. It is attached before
            // setChecked further down, so restoring a recycled row's tick can fire it and
            // recompute the totals.
            holder.cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        getData().get(position).isChecked = true;
                        // Example: with three orders, ticking the third while the other two are
                        // ticked sets the select-all box; unticking any order clears it through
                        // the else branch below.
                        if (isAllChecked()) {
                            //设置全选按钮为勾选状态
                            cBoxAll.setChecked(true);
                        } else {
                            cBoxAll.setChecked(false);

                        }
                    } else {
                        getData().get(position).isChecked = false;
                        cBoxAll.setChecked(false);
                    }
                    tvAllPriceContent.setText(StringUtil.formatStringPrice(calculateTotalPrice()) + "元");
                    // Uses checkCount as just updated by calculateTotalPrice on the previous line;
                    // two checked orders give "2个订单，共".
                    tvAllPrice.setText(checkCount + "个订单，共");
                }
            });

        } else {
            holder.cBox.setVisibility(View.GONE);
        }

        if (mData != null && mData.size() != 0) {
            Order order = mData.get(position);
            holder.mStatus.setText(order.flagTitlte);
            holder.mCode.setText("订单编号：" + order.code);
            holder.mName.setText(order.message);
            holder.mNum.setText("共" + order.productCount + "个产品");
            holder.mPrice.setText(StringUtil.formatStringPrice(order.price) + "元");
            // Restores the stored flag on every bind so a recycled view does not keep the tick of
            // the order it showed before.
            if (mData.get(position).isChecked) {
                holder.cBox.setChecked(true);
            } else {
                holder.cBox.setChecked(false);
            }
        }
        return convertView;
    }

    //判断是否全选
    private boolean isAllChecked() {
        // An empty list returns true, since the loop finds no unchecked order.
        boolean isSelec = true;
        for (Order order : getData()) {
            if (!order.isChecked) {
                isSelec = false;
                break;
            }
        }
        return isSelec;
    }

    class ViewHolder {
        TextView mStatus, mCode, mName, mNum, mPrice;
        CheckBox cBox;
    }

    //计算已选订单总金额
    private int calculateTotalPrice() {
        // Sums only checked orders and resets checkCount first so it does not grow across calls.
        // Example: prices 100, 250 and 80 with the first and third checked give 180 and a
        // checkCount of 2.
        int price = 0;
        checkCount = 0;
        for (Order order : getData()) {
            if (order.isChecked) {
                price += order.price;
                checkCount++;
            }
        }
        return price;
    }
}
