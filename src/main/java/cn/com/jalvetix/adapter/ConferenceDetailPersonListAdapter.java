/*
 * Lists conference participants in rows that show each participant's name on the left and their
 * count in the centre.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ApprovalConferenceDetailModel;
import cn.com.jalvetix.view.MyItemView;

import java.util.List;

public class ConferenceDetailPersonListAdapter extends MyBaseAdapter<ApprovalConferenceDetailModel.Participate> {

    private MyItemView itemView;

    public ConferenceDetailPersonListAdapter(Context context, List<ApprovalConferenceDetailModel.Participate> dataSource) {
        super(context, dataSource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so no holder is
        // needed. The itemView field only ever points at the most recently built row.
        View view = View.inflate(mContext,R.layout.item_item_view,null);
        itemView = (MyItemView) view.findViewById(R.id.itemview);
        ApprovalConferenceDetailModel.Participate item = getItem(position);
        if (item!=null){
            itemView.setLeftText(item.name);
            // Joining the count with an empty string turns the int into text, for example 3
            // becomes "3".
            itemView.setCenterText(""+item.count);
        }
        return view;
    }
}
