/*
 * Renders invoice applications, with the first line depending on the invoice method. Method "0"
 * shows the customer and order count, and "1" shows the contract number and hides the count. The
 * amount, apply date and application code are written for every row.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.interf.ISetTitle;
import cn.com.jalvetix.model.InvoiceApplyListItemModel;
import cn.com.jalvetix.utils.StringUtil;

import java.util.List;

public class InvoiceApplyListAdapter extends MyBaseAdapter<InvoiceApplyListItemModel> {

    private ISetTitle mISetTitle;

    public InvoiceApplyListAdapter(Context context, List<InvoiceApplyListItemModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        InvoiceApplyListItemModel item = getItem(position);

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_invoice_apply, null);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
            viewHolder.tvOrderNum = (TextView) view.findViewById(R.id.tv_order_num);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_apply_date);
            viewHolder.tvInvoiceMethod = (TextView) view.findViewById(R.id.tv_invoice_method);
            viewHolder.tvCode = (TextView) view.findViewById(R.id.tv_apply_code);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The method is compared as a string. For any value other than "0" or "1", neither branch
        // runs, so the name, order count and method views keep what the layout or a recycled row
        // last held.
        if ("0".equals(item.invoiceMethod)) {
            viewHolder.tvName.setText("客户：" + item.customerName);
            // Visibility is set back to VISIBLE because a row recycled from a "1" item would still
            // have the count hidden.
            viewHolder.tvOrderNum.setVisibility(View.VISIBLE);
            // An orderCount of 3 shows "（含3个订单）".
            viewHolder.tvOrderNum.setText("（含" + item.orderCount + "个订单）");
            viewHolder.tvInvoiceMethod.setText("一单一票");
        } else if ("1".equals(item.invoiceMethod)) {
            viewHolder.tvName.setText("开票合同编号：" + item.contractNo);
            viewHolder.tvOrderNum.setVisibility(View.GONE);
            viewHolder.tvInvoiceMethod.setText("集中开票");
        }
        // The amount goes through StringUtil.formatStringPrice before "元" is appended, just as
        // prices are in the other adapters.
        viewHolder.tvPrice.setText("开票金额：" + StringUtil.formatStringPrice(item.invoiceAmount) + "元");
        viewHolder.tvDate.setText("申请时间：" + item.applyDate);
        viewHolder.tvCode.setText("申请编号：" + item.code);

        return view;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvPrice;
        TextView tvOrderNum;
        TextView tvDate;
        TextView tvInvoiceMethod;
        TextView tvCode;
    }
}
