/*
 * Renders each knowledge entry as one MyItemView row whose left text is the entry name, with its
 * score in parentheses appended when a score exists.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.KnowledgeListModel;
import cn.com.jalvetix.view.MyItemView;

import java.util.List;

public class KnowledgeListAdapter extends MyBaseAdapter<KnowledgeListModel> {

    public KnowledgeListAdapter(Context context, List<KnowledgeListModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Each row holds only one MyItemView, so the holder keeps just that view.
            convertView = mInflater.inflate(R.layout.item_knowledge_list, parent, false);
            holder.name = (MyItemView) convertView.findViewById(R.id.list_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mData != null && mData.size() != 0) {
            KnowledgeListModel model = mData.get(position);
            // Example: name "X" with score 8 shows "X (8)"; a null score shows just "X" instead of
            // "X (null)".
            if (model.score != null) {
                holder.name.setLeftText(model.name + " (" + model.score + ")");
            } else {
                holder.name.setLeftText(model.name);
            }

        }

        return convertView;
    }

    class ViewHolder {
        MyItemView name;
    }
}
