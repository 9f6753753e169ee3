/*
 * Renders one row per order: order code, product summary text, product count, price with a "元"
 * suffix, and status title. Unlike the sibling adapters, it reads mData directly with no
 * empty-list guard. It therefore relies on the list only asking for positions that exist.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.OrderListItemModel;
import cn.com.jalvetix.utils.StringUtil;

import java.util.List;

public class ContractOrderListAdapter extends MyBaseAdapter<OrderListItemModel> {

    public ContractOrderListAdapter(Context context, List<OrderListItemModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The item is fetched before the view is set up; a null entry would throw at the first
        // field read below.
        final OrderListItemModel item = mData.get(position);

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_contract_order_list, null);
            viewHolder.tvOrderCode = (TextView) view.findViewById(R.id.tv_order_code);
            viewHolder.tvOrderNum = (TextView) view.findViewById(R.id.tv_order_product_sum);
            viewHolder.tvProductNameList = (TextView) view.findViewById(R.id.tv_product_name_list);
            viewHolder.tvProductPrice = (TextView) view.findViewById(R.id.tv_price);
            viewHolder.tvStatus = (TextView) view.findViewById(R.id.tv_order_status);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every text is set on each call, so a recycled row never keeps values from the previous
        // order.
        viewHolder.tvOrderCode.setText("订单编号：" + item.code);
        viewHolder.tvProductNameList.setText(item.message);
        // A productCount of 3 gives "共3个产品".
        viewHolder.tvOrderNum.setText("共" + item.productCount + "个产品");
        // The raw price goes through StringUtil.formatStringPrice before "元" is appended.
        viewHolder.tvProductPrice.setText(StringUtil.formatStringPrice(item.price) + "元");
        viewHolder.tvStatus.setText(item.statusTitle);

        return view;
    }

    class ViewHolder {
        TextView tvOrderCode;
        TextView tvOrderNum;
        TextView tvProductNameList;
        TextView tvProductPrice;
        TextView tvStatus;
    }

}
