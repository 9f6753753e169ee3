/*
 * Shows gene entries, each row giving a KnowledgeGeneModel's name, English name and code, reusing
 * inflated row views through the holder.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.KnowledgeGeneModel;

import java.util.List;

public class KnowledgeGeneAdapter extends MyBaseAdapter<KnowledgeGeneModel> {

    public KnowledgeGeneAdapter(Context context, List<KnowledgeGeneModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false keeps the row layout's own layout params and
            // leaves attaching the view to the list.
            convertView = mInflater.inflate(R.layout.item_knowledge_gene, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.nameEg = (TextView) convertView.findViewById(R.id.nameEg);
            holder.code = (TextView) convertView.findViewById(R.id.code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The size check only guards an empty list; the position is taken as supplied by the list
        // view.
        if (mData != null && mData.size() != 0) {
            KnowledgeGeneModel model = mData.get(position);
            holder.name.setText(model.name);
            holder.nameEg.setText(model.englishName);
            holder.code.setText(model.code);
        }
        return convertView;
    }

    class ViewHolder {
        TextView name, nameEg, code;
    }
}
