/*
 * Binds each message notice to a row showing its sample code and its notice time formatted through
 * StringUtil.getnewdate3. Both texts are drawn dark when delFlag is 0 and grey otherwise, and a
 * ViewHolder keeps recycled rows from being inflated again.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.MessageNoticeModel;
import cn.com.jalvetix.utils.StringUtil;

import java.util.List;

public class MessageNoticeAdapter extends MyBaseAdapter<MessageNoticeModel> {
    public MessageNoticeAdapter(Context context, List<MessageNoticeModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MessageNoticeModel model=mData.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_message_notice, null);
            holder.tvSampleCode= (TextView) convertView.findViewById(R.id.tv_sample_code);
            holder.tvMessageNotice= (TextView) convertView.findViewById(R.id.tv_notice_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvSampleCode.setText("样本编号："+model.sampleCode);
        // If the date conversion throws, the stack trace is printed and the time view keeps
        // whatever text it had before, which on a recycled row is another notice's time.
        try {
        String cmdate2 = StringUtil.getnewdate3(model.noticeTime);
            holder.tvMessageNotice.setText("通知时间："+cmdate2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // delFlag 0 draws both texts in #2a2a2a, any other value in #aaaaaa; the colour is set on
        // every bind so recycled rows do not keep another notice's colour.
        if(model.delFlag==0){
            holder.tvSampleCode.setTextColor(Color.parseColor("#2a2a2a"));
            holder.tvMessageNotice.setTextColor(Color.parseColor("#2a2a2a"));
        }else{
            holder.tvSampleCode.setTextColor(Color.parseColor("#aaaaaa"));
            holder.tvMessageNotice.setTextColor(Color.parseColor("#aaaaaa"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvSampleCode;
        TextView tvMessageNotice;
    }
}
