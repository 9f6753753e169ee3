/*
 * Lists dictionary Items with checkboxes, keeping the current selection in the static
 * MultiChoiceActivity.itemList that it shares with that activity. On bind, an item is marked
 * chosen if an entry in itemList matches it by value, or by id when its value is null. Checking a
 * box adds the item to itemList, and unchecking removes the entries that match it by the same
 * rule.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.workbench.MultiChoiceActivity;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.dict.Item;

import java.util.List;

/**
 * 多选适配器
 */
public class MultiChoiceAdapter extends MyBaseAdapter<Item> {
    public MultiChoiceAdapter(Context context, List<Item> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_multi_choice, parent, false);
            viewHolder.choiceCb = view.findViewById(R.id.item_multi_choice_cb);
            viewHolder.choiceName = view.findViewById(R.id.item_multi_choice_name);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = ((ViewHolder) view.getTag());
        }
        if (mData != null && mData.size() != 0) {
            final Item item = mData.get(position);
            // This pass only ever sets chosen to true; an item loses its chosen flag only in the
            // click handler below.
            if (MultiChoiceActivity.itemList != null) {
                for (int i = 0; i < MultiChoiceActivity.itemList.size(); i++) {
                    // Items are compared by value when they have one; id is the fallback only when
                    // the value is null, and an item with neither never matches.
                    if (item.getValue() != null) {
                        if (item.getValue().equals(MultiChoiceActivity.itemList.get(i).getValue()))
                            item.setChosen(true);
                    } else if (item.getId() != null && item.getId().equals(MultiChoiceActivity.itemList.get(i).getId()))
                        item.setChosen(true);
                }
            }
            viewHolder.choiceName.setText(item.getName());
            // The checkbox is set from the item's flag on every bind so a recycled row does not
            // show another item's state.
            viewHolder.choiceCb.setChecked(item.isChosen());
            final ViewHolder holder = viewHolder;
            // By the time onClick runs the checkbox has already toggled, so isChecked gives the
            // new state the user chose.
            viewHolder.choiceCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.choiceCb.isChecked()) {
                        item.setChosen(true);
                        holder.choiceCb.setChecked(true);
                        // The item object itself is added, so the value and id matching above will
                        // recognise it on later binds.
                        MultiChoiceActivity.itemList.add(item);
                    }else {
                        item.setChosen(false);
                        holder.choiceCb.setChecked(false);
                        // Entries are removed by the same value-then-id rule used when binding.
                        if (MultiChoiceActivity.itemList != null)
                            for (int i = 0; i < MultiChoiceActivity.itemList.size(); i++)
                                if (item.getValue() != null) {
                                    if (item.getValue().equals(MultiChoiceActivity.itemList.get(i).getValue()))
                                        MultiChoiceActivity.itemList.remove(i);
                                } else if (item.getId() != null && item.getId().equals(MultiChoiceActivity.itemList.get(i).getId()))
                                    MultiChoiceActivity.itemList.remove(i);
                    }
                }
            });
        }
        return view;
    }

    class ViewHolder {
        CheckBox choiceCb;
        TextView choiceName;
    }
}
