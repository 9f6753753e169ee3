/*
 * Lists contract product lines, showing each product name and either its formatted contract price
 * with the yuan suffix or a prompt to fill in the unit price when no price is set. Rows are
 * recycled through a ViewHolder stored in the view's tag.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.SubmitContractModel;
import cn.com.jalvetix.utils.StringUtil;

import java.util.List;

public class AddContractAdapter extends MyBaseAdapter<SubmitContractModel.ContractProductModelListBean> {
    public AddContractAdapter(Context context, List<SubmitContractModel.ContractProductModelListBean> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attach set to false applies the list's layout
            // params without adding the row to the parent, which is the adapter's job.
            convertView = mInflater.inflate(R.layout.item_add_contract_list, parent, false);
            holder.price = (TextView) convertView.findViewById(R.id.item_add_contract_price);
            holder.name = (TextView) convertView.findViewById(R.id.item_add_contract_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mData != null && mData.size() != 0) {
            SubmitContractModel.ContractProductModelListBean submitContractModel = mData.get(position);
            holder.name.setText(submitContractModel.productName);
            // contractPrice is held as a string; parseFloat throws NumberFormatException on text
            // that is not a number, so the field must be either numeric or null.
            if (submitContractModel.contractPrice != null) {
                float contractPrice = Float.parseFloat(submitContractModel.contractPrice);
                holder.price.setText(StringUtil.formatStringPrice(contractPrice) + "元");
            } else {
                holder.price.setText("请填写产品单价");
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView price;
        TextView name;
    }
}
