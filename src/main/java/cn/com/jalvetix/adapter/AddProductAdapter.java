/*
 * Shows a checkable list of products and collects the ones the user ticks into addProductList,
 * which callers read through getAddProductList. A product whose id is already in the productIds
 * list passed in is refused with a toast. When isContract is true the price is hidden. The checked
 * flag lives on each ShoppingCartModel, so it follows the data rather than the recycled row, and
 * getView marks a model as checked again when the selection holds a model with the same productId.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AddProductAdapter extends MyBaseAdapter<ShoppingCartModel> {

    /**
     * Ids of products already on the list; ticking one of these is refused.
     */
    private final List<String> productIds;
    /**
     * True hides the price view on every row.
     */
    private final boolean isContract;
    /**
     * Models the user has ticked in this adapter; entries are added and removed only by the
     * checkbox listener.
     */
    private List<ShoppingCartModel> addProductList = new ArrayList<>();

    public AddProductAdapter(Context context, List<ShoppingCartModel> mData, List<String> productIds, boolean isContract) {
        super(context, mData);
        this.productIds = productIds;
        this.isContract = isContract;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_shopping_cart, parent, false);
            holder.check = (CheckBox) convertView.findViewById(R.id.item_shopping_cart_check);
            holder.shoppingName = (TextView) convertView.findViewById(R.id.item_shopping_cart_name);
            holder.shoppingDescription = (TextView) convertView.findViewById(R.id.item_shopping_cart_description);
            holder.shoppingPrice = (TextView) convertView.findViewById(R.id.item_shopping_cart_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mData != null && mData.size() != 0) {
            ShoppingCartModel shoppingCartModel = mData.get(position);
            holder.shoppingName.setText(shoppingCartModel.getProductName());
            holder.shoppingDescription.setText(shoppingCartModel.getDescription());

            if (isContract) {
                holder.shoppingPrice.setVisibility(View.GONE);
            } else {
                holder.shoppingPrice.setVisibility(View.VISIBLE);
                holder.shoppingPrice.setText(StringUtil.formatStringPrice(shoppingCartModel.getPrice()) + "元");
            }

            // The selection is matched by productId, not by object, so a different model instance
            // with the same id is also shown as checked; this loop only ever sets the flag to
            // true.
            for (int i = 0; i < addProductList.size(); i++) {
                if (shoppingCartModel.getProductId().equals(addProductList.get(i).getProductId())) {
                    shoppingCartModel.setCheckBoxIsChecked(true);
                }
            }
            // The listener is bound again on every bind so a recycled checkbox acts on the model
            // now shown in it.
            holder.check.setChecked(shoppingCartModel.isCheckBoxIsChecked());
            checkProduct(holder, shoppingCartModel);
        }
        return convertView;
    }

    private void checkProduct(final ViewHolder holder, final ShoppingCartModel shoppingCartModel) {
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new checkbox state is copied to the model first, so the branches below can
                // overwrite it.
                shoppingCartModel.setCheckBoxIsChecked(holder.check.isChecked());

                if (holder.check.isChecked()) {
                    // A product already on the list is refused by switching its flag back to
                    // false, which the last line shows on the checkbox.
                    if (productIds.contains(shoppingCartModel.getProductId())) {
                        UIUtils.showToast("产品已在产品清单");
                        shoppingCartModel.setCheckBoxIsChecked(false);
                    } else {
                        addProductList.add(shoppingCartModel);
                    }
                } else {
                    // Unchecking removes the selection entries that share this productId.
                    for (int i = 0; i < addProductList.size(); i++) {
                        if (shoppingCartModel.getProductId().equals(addProductList.get(i).getProductId())) {
                            addProductList.remove(i);
                        }
                    }
                }
                // The checkbox is synced with the model so that a refused tick shows as unchecked
                // again.
                holder.check.setChecked(shoppingCartModel.isCheckBoxIsChecked());
            }
        });
    }

    /**
     * Returns the adapter's own list, so the caller sees any later ticks and unticks.
     */
    public List<ShoppingCartModel> getAddProductList() {
        return addProductList;
    }


    class ViewHolder {
        TextView shoppingName;
        TextView shoppingDescription;
        TextView shoppingPrice;
        CheckBox check;
    }
}
