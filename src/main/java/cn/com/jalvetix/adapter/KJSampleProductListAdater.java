/*
 * Lists cart products by name, each row with a remove icon that opens a confirmation dialog.
 * Confirming removes the product from this adapter's list and redraws it; no event is posted and
 * no other list is changed here. setAddOrDeleteGone makes all rows read-only.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.ShoppingCartModel;

import java.util.List;

public class KJSampleProductListAdater extends MyBaseAdapter<ShoppingCartModel> {

    /**
     * Built on the first remove click and reused afterwards.
     */
    private MyDialogUtils dialogUtils;
    /**
     * Set only by setAddOrDeleteGone and never reset in this class.
     */
    private boolean isAddOrDeleteGone = false;

    public KJSampleProductListAdater(Context context, List<ShoppingCartModel> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ShoppingCartModel item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_disease_selected_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivAddOrDelete = (ImageView) convertView.findViewById(R.id.iv_add_or_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            holder.tvName.setText(item.getProductName());
        }
        // Rebinding the listener on every bind ties the captured item to the product this recycled
        // row currently shows.
        holder.ivAddOrDelete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (dialogUtils == null) {
                    dialogUtils = new MyDialogUtils(mContext);
                }
                //确认删除
                dialogUtils.showCheckDialog(4,
                        R.string.dialog_tips, "确定删除？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                                // remove(Object) drops the first element equal to item; redrawing
                                // afterwards shifts later rows up.
                                mData.remove(item);
                                notifyDataSetChanged();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                            }
                        }, null, true, -1, R.drawable.icon_full);
            }
        });
        // Rows are only ever hidden here, never made visible again, so read-only mode cannot be
        // undone.
        if (isAddOrDeleteGone) {
            holder.ivAddOrDelete.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Turns on read-only mode and redraws so visible rows lose their remove icon at once.
     */
    public void setAddOrDeleteGone() {
        isAddOrDeleteGone = true;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvName;
        ImageView ivAddOrDelete;
    }
}
