/*
 * Lists the products of an approval, each with its name and its formatted price. In refund mode it
 * also shows a yes/no cancel choice and a reason field. The cancel choice and the reason are held
 * in single adapter fields, not per item: each bind copies the bound item's values into them, and
 * the radio and text listeners overwrite them when the user edits. getChooseValue and getEditValue
 * return whichever value was written last. isRefund and setUnable should be called before the list
 * binds its rows, because both flags are only read inside getView.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ApprovalProductItemModel;
import cn.com.jalvetix.utils.StringUtil;

import java.util.List;

public class ApprovalReduceDetailProductListAdapter extends MyBaseAdapter<ApprovalProductItemModel> {
    /**
     * Set through isRefund(); while it is false, the cancel and reason block of every bound row is
     * hidden.
     */
    private boolean isRefund;
    /**
     * Read only in getView: while it is false, the radio buttons and the reason field of refund
     * rows are disabled.
     */
    private boolean isUnable;
    /**
     * One value shared by all rows: it is loaded from the last bound item and then replaced by the
     * radio listener whenever any row's choice changes.
     */
    private int cancelProduct;
    /**
     * Like cancelProduct, a single adapter-wide value, loaded from the last bound item and then
     * replaced by the text of whichever reason field was edited last.
     */
    private String cancelProductRemark;

    public ApprovalReduceDetailProductListAdapter(Context context, List<ApprovalProductItemModel> dataSource) {
        super(context, dataSource);
    }

    public void isRefund(boolean isRefund){
        this.isRefund = isRefund;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ApprovalProductItemModel item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_approval_product_list, null);
            holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_phone_num);
            holder.etReason = (EditText) convertView.findViewById(R.id.et_reason_value);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            holder.rgChoose = (RadioGroup) convertView.findViewById(R.id.rg_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (item!=null){
            holder.tvProductName.setText(item.productName);
            // The raw price goes through StringUtil.formatStringPrice, and then the yuan character
            // is appended as the unit.
            holder.tvPrice.setText(StringUtil.formatStringPrice(item.price)+"元");
            if (isRefund){
                holder.ll.setVisibility(View.VISIBLE);
                // This loop only disables the controls; nothing in this method enables them again.
                if (!isUnable){
                    for (int i = 0;i<holder.rgChoose.getChildCount();i++){
                        holder.rgChoose.getChildAt(i).setEnabled(false);
                    }
                    holder.etReason.setEnabled(false);
                }

                // Only a stored value of 1 checks "yes"; 0 or any other value checks "no".
                if (item.cancelProduct==1){
                    holder.rgChoose.check(R.id.rbt_yes);
                }else{
                    holder.rgChoose.check(R.id.rbt_no);
                }
                cancelProduct = item.cancelProduct;
                // setOnCheckedChangeListener replaces the row's earlier listener, so only this
                // bind's mapping reacts. It turns the checked button id into 1 for yes and 0 for
                // no, and any other id leaves the value unchanged.
                holder.rgChoose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        switch (i) {
                            case R.id.rbt_no: //否
                                cancelProduct = 0;
                                break;
                            case R.id.rbt_yes: //是
                                cancelProduct = 1;
                                break;
                        }
                    }
                });

                // The text is set before this bind's watcher is attached, so this assignment does
                // not reach the new watcher.
                holder.etReason.setText(item.cancelProductRemark);
                cancelProductRemark = item.cancelProductRemark;
                holder.etReason.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The text is read from the holder's field when the edit finishes, so the
                        // stored remark is the whole current text, not just the changed part.
                        cancelProductRemark = holder.etReason.getText().toString();
                    }
                });

            }else {
                holder.ll.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * Returns the shared cancel choice, 1 for yes or 0 for no, from the last bind or the last
     * radio change.
     */
    public int getChooseValue(){
        return cancelProduct;
    }

    /**
     * Returns the shared reason text from the last bind or the last edit, which is null if the
     * bound item's remark was null and was never edited.
     */
    public String getEditValue(){
        return cancelProductRemark;
    }

    /**
     * Takes effect only for rows bound after this call; rows already on screen keep their enabled
     * state until they are bound again.
     */
    public void setUnable(boolean isUnable) {
        this.isUnable = isUnable;
    }

    class ViewHolder {
        TextView tvProductName;
        TextView tvPrice;
        EditText etReason;
        LinearLayout ll;
        RadioGroup rgChoose;
    }
}
