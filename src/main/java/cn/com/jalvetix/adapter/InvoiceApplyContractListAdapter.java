/*
 * Lists contracts that can be invoiced, showing name, number ("- -" when missing) and the count of
 * orders still open for invoicing. The row whose contract number matches the one given at
 * construction gets a selected mark. Nothing in the class changes that number afterwards, so a
 * different selection needs a new adapter.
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
import cn.com.jalvetix.model.InvoiceApplyContractModel;

import java.util.List;

public class InvoiceApplyContractListAdapter extends MyBaseAdapter<InvoiceApplyContractModel> {

    /**
     * Selection is matched on contract number, not on id, and the value may be null.
     */
    private String selectedContractNo;

    public InvoiceApplyContractListAdapter(Context context, List<InvoiceApplyContractModel> data, String selectedContractNo) {
        super(context, data);
        this.selectedContractNo = selectedContractNo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        if (convertView == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_invoice_apply_contract, parent, false);

            holder.mName = (TextView) v.findViewById(R.id.item_contract_name);
            holder.mNo = (TextView) v.findViewById(R.id.item_contract_no);
            holder.mOrderNum = (TextView) v.findViewById(R.id.item_order_num);
            holder.ivSelected = (ImageView) v.findViewById(R.id.iv_selected);

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        if (mData != null && mData.size() != 0) {
            InvoiceApplyContractModel contractListItemModel = mData.get(position);

            holder.mName.setText(contractListItemModel.name);
            // "".equals tolerates null, so both a null and an empty number fall to the "- -"
            // branch.
            if (!"".equals(contractListItemModel.contractNo) && contractListItemModel.contractNo != null) {
                holder.mNo.setText("合同编号："+contractListItemModel.contractNo);
            } else {
                holder.mNo.setText("合同编号："+"- -");
            }
            // An unInvoiceOrderNum of 2 shows "可开票订单：2".
            holder.mOrderNum.setText("可开票订单：" + contractListItemModel.unInvoiceOrderNum);
            // TextUtils.equals treats two nulls as equal, so a null selectedContractNo marks any
            // contract whose number is also null. Setting GONE in the else branch clears the mark
            // from recycled rows.
            if (TextUtils.equals(contractListItemModel.contractNo, selectedContractNo)) {
                holder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelected.setVisibility(View.GONE);
            }
        }
        return v;
    }

    class ViewHolder {
        TextView mName;     // 合同名称
        TextView mNo;       // 合同编号
        TextView mOrderNum; // 可开票订单
        ImageView ivSelected;
    }
}
