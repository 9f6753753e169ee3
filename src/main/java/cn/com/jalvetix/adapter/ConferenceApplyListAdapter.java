/*
 * Shows conference applications as rows with four texts: the theme, the meeting time, the
 * application time and the application code. Each text is written after a fixed prefix. Rows are
 * inflated once and reused through a ViewHolder stored as the view tag.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.interf.ISetTitle;
import cn.com.jalvetix.model.ConferenceApplyListItemModel;

import java.util.List;

public class ConferenceApplyListAdapter extends MyBaseAdapter<ConferenceApplyListItemModel> {
    private ISetTitle mISetTitle;

    public ConferenceApplyListAdapter(Context context, List<ConferenceApplyListItemModel> dataSource) {
        super(context, dataSource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ConferenceApplyListItemModel item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_conference_apply, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvMeetingTime = (TextView) convertView.findViewById(R.id.tv_meeting_time);
            holder.tvApplyTime = (TextView) convertView.findViewById(R.id.tv_apply_time);
            holder.tvApplyCode = (TextView) convertView.findViewById(R.id.tv_apply_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item leaves a recycled row's old texts in place. A null field inside a real item
        // is joined into its string as the word "null", for example the time prefix followed by
        // null.
        if (item != null) {

            holder.tvName.setText("会议主题："+item.meetingTheme);
            holder.tvMeetingTime.setText("会议时间："+item.meetingTime);
            holder.tvApplyTime.setText("申请时间："+item.applyTime);
            holder.tvApplyCode.setText("申请编号："+item.code);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvMeetingTime;
        TextView tvApplyTime;
        TextView tvApplyCode;
    }
}
