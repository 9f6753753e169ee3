/*
 * Shows products with optional check boxes and keeps a caller-owned "select all" box and
 * total-price label in step with them. Toggling a row writes its state back into its
 * ShoppingCartModel. The handler then sets the all box from isAllChecked and rewrites the label
 * from calculateTotalPrice, so the models hold the only selection state. Anything that makes the
 * all box change row states lives outside this class.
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
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.utils.StringUtil;

import java.util.List;

public class ContractProductListAdapter extends MyBaseAdapter<ShoppingCartModel> {

    /**
     * When false, check boxes are hidden and the stored check states are not pushed onto the rows.
     */
    private final boolean isShowCheckBox;
    private CheckBox cBoxAll;
    private TextView tvAllPriceContent;

    public ContractProductListAdapter(Context context, List<ShoppingCartModel> data, CheckBox cBoxAll, TextView tvAllPriceContent, boolean isShowCheckBox) {
        super(context, data);
        this.cBoxAll = cBoxAll;
        this.tvAllPriceContent = tvAllPriceContent;
        this.isShowCheckBox = isShowCheckBox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;
        if (convertView == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.item_shopping_cart, parent, false);

            holder.check = (CheckBox) v.findViewById(R.id.item_shopping_cart_check);
            holder.shoppingName = (TextView) v.findViewById(R.id.item_shopping_cart_name);
            holder.shoppingDescription = (TextView) v.findViewById(R.id.item_shopping_cart_description);
            holder.shoppingPrice = (TextView) v.findViewById(R.id.item_shopping_cart_price);

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        // The listener is bound to the new position before setChecked below restores the model's
        // state. Otherwise restoring a recycled row would fire the old listener and copy this
        // item's state onto the previous item. With this order, the callback only writes the
        // model's own value back and refreshes the total.
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getData().get(position).setCheckBoxIsChecked(true);
                    if (isAllChecked()){
                        cBoxAll.setChecked(true);
                    }else {
                        cBoxAll.setChecked(false);
                    }
                } else {
                    getData().get(position).setCheckBoxIsChecked(false);
                    // Unchecking any row clears the all box directly, since the list can no longer
                    // be fully checked.
                    cBoxAll.setChecked(false);
                }
                // The total is recomputed from every model on each toggle; for example, checked
                // prices 100 and 250 give 350, formatted and followed by "元".
                tvAllPriceContent.setText(StringUtil.formatStringPrice(calculateTotalPrice()) + "元");
            }
        });

        if (mData != null && mData.size() != 0) {
            ShoppingCartModel item = getItem(position);
            holder.shoppingName.setText(item.getProductName());
            holder.shoppingDescription.setText(item.getDescription());
            holder.shoppingPrice.setText(StringUtil.formatStringPrice(item.getPrice()) + "元");

            if (isShowCheckBox){
                holder.check.setVisibility(View.VISIBLE);
                holder.check.setChecked(item.isCheckBoxIsChecked());
            }else {
                holder.check.setVisibility(View.GONE);
            }
        }

        return v;
    }

    /**
     * Scans every model and stops at the first unchecked one. It returns true for an empty list,
     * because no unchecked item is found.
     */
    public boolean isAllChecked() {
        for (ShoppingCartModel item : getData()) {
            if (!item.isCheckBoxIsChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds up the prices of checked items into an int, so the result is 0 when none are checked.
     */
    private int calculateTotalPrice() {
        int TotalPrice = 0;
        for (ShoppingCartModel item : getData()) {
            if (item.isCheckBoxIsChecked()) {
                TotalPrice += item.getPrice();
            }
        }
        return TotalPrice;
    }

    class ViewHolder {
        CheckBox check;
        TextView shoppingName; // 名称
        TextView shoppingDescription; // 描述
        TextView shoppingPrice; // 价格
    }

}
