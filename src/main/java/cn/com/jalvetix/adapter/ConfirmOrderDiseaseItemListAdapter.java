/*
 * Shows rows of names, each with an add or a delete icon. A click on an icon looks its row up in
 * the shared ConfirmOrderDiseaseInfoItemActivity.Ids list by key, changes that list and posts an
 * event so the screen can refresh.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDiseaseInfoItemActivity;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.utils.UIUtils;

import de.greenrobot.event.EventBus;

/**
 * Diseases, phenotypes or genes of the picker: mode 0 is the chosen list (tap the icon to drop one),
 * mode 1 the search results (tap the icon to choose one). Both work on
 * ConfirmOrderDiseaseInfoItemActivity.Ids and tell the screen by event.
 */
public class ConfirmOrderDiseaseItemListAdapter extends MyBaseAdapter<SubmitOrderModel.IdName> {

    /**
     * 0 is the chosen list; any other value acts as the search results.
     */
    private final int mode;
    private final String type;
    /**
     * Once set by setAddOrDeleteGone it stays set, and every row then hides its icon.
     */
    private boolean addOrDeleteGone;

    public ConfirmOrderDiseaseItemListAdapter(Context context, List<SubmitOrderModel.IdName> data, int mode, String type) {
        super(context, data);
        this.mode = mode;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_disease_selected_item, parent, false);
        }
        final SubmitOrderModel.IdName item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.name);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_add_or_delete);
        icon.setImageResource(mode == 0 ? R.drawable.icon_item_delete : R.drawable.icon_item_add);
        icon.setContentDescription(mode == 0 ? "删除" : "添加");
        icon.setVisibility(addOrDeleteGone ? View.GONE : View.VISIBLE);
        // A new listener is made on each getView call, so a recycled row always acts on the item
        // it currently shows.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SubmitOrderModel.IdName> ids = ConfirmOrderDiseaseInfoItemActivity.Ids;
                int at = indexOf(ids, item);
                if (mode == 0) {
                    // Deleting removes at most the first match; the delete event is posted even
                    // when nothing matched.
                    if (at >= 0) {
                        ids.remove(at);
                    }
                    EventBus.getDefault().post(Event.DELETE_DISEASE_ID_SUCCESS);
                } else if (at >= 0) {
                    UIUtils.showToast("已添加");
                } else {
                    ids.add(item);
                    EventBus.getDefault().post(Event.ADD_DISEASE_ID_SUCCESS);
                }
            }
        });
        return convertView;
    }

    /**
     * Keys by id, falling back to name when id is null. Example: a result with no id and name A
     * matches a chosen entry with no id and name A, but not one with id 7 and name A. An item
     * whose key is null matches nothing.
     */
    private static int indexOf(List<SubmitOrderModel.IdName> ids, SubmitOrderModel.IdName item) {
        for (int i = 0; i < ids.size(); i++) {
            String a = ids.get(i).id != null ? ids.get(i).id : ids.get(i).name;
            if (a != null && a.equals(item.id != null ? item.id : item.name)) {
                return i;
            }
        }
        return -1;
    }

    /** Read-only: no add or delete icons. */
    public void setAddOrDeleteGone() {
        addOrDeleteGone = true;
        notifyDataSetChanged();
    }
}
