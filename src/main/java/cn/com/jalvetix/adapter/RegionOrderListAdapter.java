/*
 * Binds order rows for one member's region order list: order code, product names with a product
 * count, price, examinee name, payment state, submit time and a status icon. testingStatus drives
 * the row twice. Status 0 replaces the payment and time text with placeholders, and each status
 * from -1 to 5 selects its own icon. For any status other than 0, paymentStatus 0, 1 or 2 picks a
 * payment label, and an empty submitTime falls back to the placeholder.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.RegionOrderListModel;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.utils.StringUtil;

import java.util.List;

public class RegionOrderListAdapter extends MyBaseAdapter<RegionOrderListModel> {

    private final DictPresenter dictPresenter;

    public RegionOrderListAdapter(Context context, List<RegionOrderListModel> data) {
        super(context, data);
        dictPresenter = new DictPresenter(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_region_order_list, parent, false);
            holder.mCode = convertView.findViewById(R.id.tv_order_code);
            holder.mName = convertView.findViewById(R.id.tv_product_name_list);
            holder.mNum = convertView.findViewById(R.id.tv_order_product_sum);
            holder.mStatus = convertView.findViewById(R.id.bt_go_to_status);
            holder.mPrice = convertView.findViewById(R.id.tv_price);
            holder.tvName = convertView.findViewById(R.id.tv_examinee_name);

            holder.tvDate = convertView.findViewById(R.id.tv_order_time);
            holder.tvPayStatus = convertView.findViewById(R.id.tv_check_state);

            holder.ivStatus=convertView.findViewById(R.id.order_status);//状态图片
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With null or empty data the row is returned without being bound.
        if (mData != null && mData.size() != 0) {
            RegionOrderListModel model = mData.get(position);
            final int testingStatus=model.testingStatus;
            holder.mCode.setText("订单编号：" + model.code);

            // productName is a collection; StringUtil builds the single line of text shown for it.
            String productName = StringUtil.appendString(model.productName);
            holder.mName.setText(productName);
            // A null product list shows an empty count rather than "共0个产品".
            if (model.productName != null) {
                holder.mNum.setText("共" + model.productName.size() + "个产品");
            } else {
                holder.mNum.setText("");
            }
            // amount is in cents and shown in yuan, so 5050 shows as 50.50.
            holder.mPrice.setText(StringUtil.formatStringPrice(model.amount) + "元");
            holder.tvName.setText(model.examineeName);
            //testingStatus表示订单状态
            if (testingStatus == 0) { //代表保存
                // For a saved order paymentStatus and submitTime are not read at all.
                holder.tvPayStatus.setText("付款状态：---");
                holder.tvDate.setText("下单时间：---");
            } else {
                // Only codes 0, 1 and 2 have labels; any other code shows the same placeholder as
                // a saved order.
                switch (model.paymentStatus) {
                    case 0:
                        holder.tvPayStatus.setText("付款状态：待付款");
                        break;
                    case 1:
                        holder.tvPayStatus.setText("付款状态：付款待确认");
                        break;
                    case 2:
                        holder.tvPayStatus.setText("付款状态：已付款");
                        break;
                    default:
                        holder.tvPayStatus.setText("付款状态：---");
                        break;
                }
                // TextUtils.isEmpty treats both null and "" as missing.
                if (!TextUtils.isEmpty(model.submitTime)) {
                    holder.tvDate.setText("下单时间：" + model.submitTime);
                } else {
                    holder.tvDate.setText("下单时间：---");
                }

            }

            // The icon is chosen from testingStatus alone, apart from the payment text set above.
            switch (testingStatus) {
                case -1://改进
                    holder.ivStatus.setImageResource(R.drawable.icon_pay_improve);
                    break;
                case 0://保存
                    holder.ivStatus.setImageResource(R.drawable.icon_pay_save);
                    break;
                case 1:
                    holder.ivStatus.setImageResource(R.drawable.icon_pay_djcxf);
                    break;
                case 2://检测中
                    holder.ivStatus.setImageResource(R.drawable.icon_detection);
                    break;
                case 3://暂停
                    holder.ivStatus.setImageResource(R.drawable.icon_pay_stop);
                    break;
                case 4://取消
                    holder.ivStatus.setImageResource(R.drawable.icon_pay_cancel);
                    break;
                case 5://完成
                    holder.ivStatus.setImageResource(R.drawable.icon_pay_finish);
                    break;
            }

        }
        return convertView;
    }

    /**
     * Caches the row's child views, including the status icon, for reuse on recycled rows.
     */
    class ViewHolder {
        TextView mCode, mName, mNum, mStatus, mPrice;
        TextView tvName;
        TextView tvDate;
        TextView tvPayStatus;
        ImageView ivStatus;
    }
}
