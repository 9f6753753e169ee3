/*
 * Shows invoice-title rows in one of two modes set by setExact. Exact mode shows the detail block
 * with four more fields and hides the checkbox; otherwise only the first two fields and a checkbox
 * appear. Selection is single-choice: a checkbox click clears isSelect on every item, sets it on
 * the clicked one and rebinds all rows through notifyDataSetChanged, which redraws each checkbox
 * from isSelect.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.InvoiceModel;
import cn.com.jalvetix.utils.StringUtil;

import java.util.List;

public class InvoiceListAdapter extends MyBaseAdapter<InvoiceModel> {

    /**
     * Changed only through setExact. That setter does not call notifyDataSetChanged, so the caller
     * must do it for rows on screen to switch mode.
     */
    private boolean isExact;

    public InvoiceListAdapter(Context context, List<InvoiceModel> list) {
        super(context, list);
    }

    public void setExact(boolean isExact) {
        this.isExact = isExact;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_invoice, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDuty = (TextView) convertView.findViewById(R.id.tvDuty);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            holder.tvBank = (TextView) convertView.findViewById(R.id.tvBank);
            holder.tvAccount = (TextView) convertView.findViewById(R.id.tvAccount);
            holder.cbChoose = (CheckBox) convertView.findViewById(R.id.cb_choose);
            holder.llExact = (LinearLayout) convertView.findViewById(R.id.llExact);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mData != null && mData.size() != 0) {
            final InvoiceModel item = mData.get(position);
            // Each field is passed through StringUtil.isEmpty, and that method's return value is
            // what gets displayed.
            holder.tvName.setText(StringUtil.isEmpty(item.nsrmc));
            holder.tvDuty.setText(StringUtil.isEmpty(item.nsrsbh));
            holder.llExact.setVisibility(isExact ? View.VISIBLE : View.GONE);
            // The four detail fields are written only in exact mode; outside it a recycled view
            // keeps its old text there, but the block is hidden.
            if (isExact) {
                holder.cbChoose.setVisibility(View.GONE);
                holder.tvAddress.setText(StringUtil.isEmpty(item.zcdz));
                holder.tvPhone.setText(StringUtil.isEmpty(item.zcdh));
                holder.tvBank.setText(StringUtil.isEmpty(item.khyh));
                holder.tvAccount.setText(StringUtil.isEmpty(item.khzh));
            }
            holder.cbChoose.setVisibility(isExact ? View.GONE : View.VISIBLE);
            holder.cbChoose.setChecked(item.isSelect);
            holder.cbChoose.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    setAllUnChecked();
                    // When item is still the element at position, setAllUnChecked has already made
                    // its flag false, so the negation sets it to true. Clicking an already
                    // selected row therefore keeps it selected rather than clearing it.
                    mData.get(position).isSelect = !item.isSelect;
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    /**
     * Clears isSelect on every item before the new choice is marked, so at most one item stays
     * selected.
     */
    private void setAllUnChecked() {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).isSelect = false;
        }
    }

    class ViewHolder {
        TextView tvName, tvDuty, tvAddress, tvPhone, tvBank, tvAccount;
        CheckBox cbChoose;
        LinearLayout llExact;
    }
}
