/*
 * Renders each dictionary Item as a single text row of item_pop_window showing its name, reusing
 * inflated rows through a ViewHolder stored in the view's tag.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.dict.Item;

import java.util.List;

public class PopWindowAdapter extends MyBaseAdapter<Item> {
    public PopWindowAdapter(Context context, List<Item> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopViewHolder popViewHolder ;
        if(convertView==null){
            popViewHolder =new PopViewHolder();
             // Inflating with parent and false applies the parent's layout params without
             // attaching the row.
             convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop_window,parent,false);
            popViewHolder.pop_itemView = (TextView)convertView.findViewById(R.id.pop_itemview);
            convertView.setTag(popViewHolder);
        }else{
            popViewHolder= (PopViewHolder) convertView.getTag();
        }

        // There is no empty-list check here; the position passed in must index mData.
        popViewHolder.pop_itemView.setText(mData.get(position).getName());
        return convertView;
    }
    class PopViewHolder{
        TextView pop_itemView;
    }
}
