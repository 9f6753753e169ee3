/*
 * Lists contracts by name and number, each with a button that opens ConfirmOrderKJActivity for
 * that contract. The contract's id and number travel as the "contractId" and "contractCode"
 * extras. Rows reuse their views through a ViewHolder stored as the tag.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderKJActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ContractListItemModel;

import java.util.List;

public class ContractListAdapter extends MyBaseAdapter<ContractListItemModel> {

    public ContractListAdapter(Context context, List<ContractListItemModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ContractListItemModel item = getItem(position);

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_contract_list, null);
            viewHolder.tvContractName = (TextView) view.findViewById(R.id.tv_contract_name);
            viewHolder.tvContractNo = (TextView) view.findViewById(R.id.tv_contract_code);
            viewHolder.btnOrder = (Button) view.findViewById(R.id.btn_order);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (item != null) {
            viewHolder.tvContractName.setText(item.name);
            viewHolder.tvContractNo.setText(item.contractNo);
        }
        // The listener is replaced on every call, so a recycled button always opens the order
        // screen for the item now shown in the row. That item is captured through the final local.
        viewHolder.btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built against the application context but started through the
                // adapter's own context.
                Intent intent = new Intent(MyApplication.getContext(), ConfirmOrderKJActivity.class);
                intent.putExtra("contractId", item.id);
                intent.putExtra("contractCode", item.contractNo);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tvContractName;
        TextView tvContractNo;
        Button btnOrder;
    }

}
