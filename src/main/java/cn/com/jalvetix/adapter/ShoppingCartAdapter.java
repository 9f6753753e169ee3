/*
 * Renders cart products with name, description, price, a refund-status label and, optionally, a
 * checkbox. Checked state lives in the static ShoppingCartActivity.isCheckedMap, keyed by model.
 * Toggling a row also updates the static productCartList (keyed by testing type plus product id)
 * and the parallel priceList and idList. It then posts ADD_PRODUCT_ITEM_SUCCESS on EventBus.
 * setItemCheck writes the map and calls notifyDataSetChanged, so getView runs again and reads the
 * new state back from the map.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ShoppingCartActivity;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ShoppingCartAdapter extends MyBaseAdapter<ShoppingCartModel> {

    /**
     * Prefix for productCartList keys, so one product id under two testing types gives two
     * distinct keys.
     */
    private final String mTestingType;
    private final boolean isShowCheckBox;

    public ShoppingCartAdapter(Context context, List<ShoppingCartModel> dataList, String testingType, boolean isShowCheckBox) {
        super(context, dataList);
        mTestingType = testingType;
        this.isShowCheckBox = isShowCheckBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_shopping_cart, parent, false);
            holder.check = (CheckBox) convertView.findViewById(R.id.item_shopping_cart_check);
            holder.shoppingName = (TextView) convertView.findViewById(R.id.item_shopping_cart_name);
            holder.shoppingDescription = (TextView) convertView.findViewById(R.id.item_shopping_cart_description);
            holder.shoppingPrice = (TextView) convertView.findViewById(R.id.item_shopping_cart_price);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.item_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null or empty list nothing is bound and the freshly inflated row is returned as
        // is.
        if (null != mData && mData.size() != 0) {
            final ShoppingCartModel shoppingCartModel = mData.get(position);
            holder.shoppingName.setText(shoppingCartModel.getProductName());
            holder.shoppingDescription.setText(shoppingCartModel.getDescription());
            holder.shoppingPrice.setText(StringUtil.formatStringPrice(shoppingCartModel.getPrice()) + "元");
            // Made visible first so a recycled row hidden for refundStatus 0 shows again for other
            // statuses.
            holder.tvStatus.setVisibility(View.VISIBLE);
            if (shoppingCartModel.refundStatus == 0) {//未申请退款
                holder.tvStatus.setVisibility(View.GONE);
            } else if (shoppingCartModel.refundStatus == 1) {//工作人员审核
                holder.tvStatus.setText("退款审核中");
            } else if (shoppingCartModel.refundStatus == 2) {//财务审核
                holder.tvStatus.setText("退款中");
            } else if (shoppingCartModel.refundStatus == 3) {//已退款
                holder.tvStatus.setText("已退款");
            } else {
                holder.tvStatus.setText("未知状态");
            }
            // When the checkbox is shown, the state it ends with is the isCheckedMap value set two
            // lines later; a model missing from the map shows unchecked.
            if (isShowCheckBox) {
                holder.check.setChecked(shoppingCartModel.isCheckBoxIsChecked());
                holder.check.setTag(Integer.valueOf(position));
                holder.check.setChecked(getItemIsChecked(shoppingCartModel));
                checkProduct(holder, shoppingCartModel);
            } else {
                // A hidden checkbox also gets no click listener from checkProduct.
                holder.check.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * The toggle direction is decided by the isCheckedMap entry, not by the checkbox's own state
     * after the click.
     */
    private void checkProduct(final ViewHolder holder, final ShoppingCartModel shoppingCartModel) {
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the widget's post-click state into the model before the shared
                // collections are changed.
                shoppingCartModel.setCheckBoxIsChecked(holder.check.isChecked());
                if (getItemIsChecked(shoppingCartModel)) {
                    setItemCheck(shoppingCartModel, false);//设置本项不选中
                    //将模型从产品列表中删除
                    ShoppingCartModel cartModel = ShoppingCartActivity.productCartList.get(mTestingType + shoppingCartModel.getProductId());
                    if (cartModel != null) {
                        if (ShoppingCartActivity.priceList != null) {
                            // priceList and idList are parallel: index i in both describes one
                            // selection. Only the first pair matching both price and id is
                            // removed, because of the break, so duplicates drop one at a time.
                            for (int i = 0; i < ShoppingCartActivity.priceList.size(); i++) {
                                if ((ShoppingCartActivity.priceList.get(i).intValue() == cartModel.getPrice())
                                            && (ShoppingCartActivity.idList.get(i).toString().equals(cartModel.getProductId()))) {
                                    ShoppingCartActivity.priceList.remove(i);
                                    ShoppingCartActivity.idList.remove(i);
                                    break;
                                }
                            }
                        }
                        // The map entry is removed only when it was found above.
                        ShoppingCartActivity.productCartList.remove(mTestingType + shoppingCartModel.getProductId());
                    }
                } else {
                    setItemCheck(shoppingCartModel, true);//设置本项为选中，
                    //将模型加入产品列表中
                    ShoppingCartActivity.productCartList.put(mTestingType + shoppingCartModel.getProductId(), shoppingCartModel);
                    ShoppingCartActivity.priceList.add(Integer.valueOf(shoppingCartModel.getPrice()));
                    ShoppingCartActivity.idList.add(shoppingCartModel.getProductId());
                }
                // Posted after either branch so subscribers can recompute totals from the shared
                // collections.
                EventBus.getDefault().post(Event.ADD_PRODUCT_ITEM_SUCCESS);
            }
        });
    }

    /**
     * 获取item选择状态
     */
    private boolean getItemIsChecked(ShoppingCartModel shoppingCartModel) {
        // A model with no map entry counts as unchecked.
        return ShoppingCartActivity.isCheckedMap.get(shoppingCartModel) == null ? false : ShoppingCartActivity.isCheckedMap.get(shoppingCartModel).booleanValue();
    }

    /**
     * 设置item选择状态
     *
     * @param isChecked      true 选择，false 不选择
     */
    public void setItemCheck(ShoppingCartModel firmOrderModel, Boolean isChecked) {
        // notifyDataSetChanged rebinds every visible row from the map.
        ShoppingCartActivity.isCheckedMap.put(firmOrderModel, isChecked);
        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView shoppingName;
        TextView shoppingDescription;
        TextView shoppingPrice;
        CheckBox check;
        TextView tvStatus;
    }
}
