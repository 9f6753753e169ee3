/*
 * Lists the samples of a pending order, each row with a remove icon that asks for confirmation in
 * a dialog. Confirming removes the sample from this adapter's list and from the samples list of
 * the static ConfirmOrderKJActivity.submitKJOrderModel. It then redraws the list and posts
 * Event.REFRESH_LIST_SAMPLE on the default EventBus so subscribers can refresh. setAddOrDeleteGone
 * switches every row to read-only for the rest of the adapter's life.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderKJActivity;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.SubmitKJOrderModel;

import de.greenrobot.event.EventBus;

import java.util.List;

public class KJSampleListAdater extends MyBaseAdapter<SubmitKJOrderModel.Sample> {

    /**
     * Created lazily on the first remove click and reused by every later click.
     */
    private MyDialogUtils dialogUtils;
    /**
     * One-way flag: this class sets it but never clears it.
     */
    private boolean isAddOrDeleteGone = false;

    public KJSampleListAdater(Context context, List<SubmitKJOrderModel.Sample> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SubmitKJOrderModel.Sample item = getItem(position);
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
            holder.tvName.setText(item.sampleName);
        }
        // The listener is rebound on each bind, so the captured item is always the sample shown in
        // this row now.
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
                                // Both lists use remove(Object), which drops the first element
                                // equal to item from each; removing only from mData would leave
                                // the order model still holding the sample.
                                mData.remove(item);
                                ConfirmOrderKJActivity.submitKJOrderModel.samples.remove(item);
                                notifyDataSetChanged();
                                //刷新页面
                                EventBus.getDefault().post(Event.REFRESH_LIST_SAMPLE);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                            }
                        }, null, true, -1, R.drawable.icon_full);
            }
        });
        // This only hides the icon and never shows it again, which matches the one-way flag.
        if (isAddOrDeleteGone) {
            holder.ivAddOrDelete.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Hides the remove icon on all rows, then redraws so rows already on screen pick up the
     * change.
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
