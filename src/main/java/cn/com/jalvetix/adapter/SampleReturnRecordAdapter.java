/*
 * Binds sample-return applications into the same item_sample_pack_record layout as
 * SamplePackRecordAdapter. The name, time, count and tv_code fields are filled with the applicant,
 * apply date, sample count and application code. Unlike the pack list it never changes any
 * visibility, so the code field appears as the layout defines it.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.SampleReturnModel;

import java.util.List;

public class SampleReturnRecordAdapter extends MyBaseAdapter<SampleReturnModel> {
    public SampleReturnRecordAdapter(Context context, List<SampleReturnModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_sample_pack_record, parent, false);
            holder.mName = (TextView) convertView.findViewById(R.id.item_pack_record_name);
            holder.mTime = (TextView) convertView.findViewById(R.id.item_pack_record_time);
            holder.mNum = (TextView) convertView.findViewById(R.id.item_pack_record_num);
            holder.mCode = (TextView) convertView.findViewById(R.id.tv_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With null or empty data the row is returned without being bound.
        if (mData != null && mData.size() != 0) {
            SampleReturnModel model = mData.get(position);
            holder.mName.setText(model.applicantName);
            holder.mTime.setText(model.applyDate);
            holder.mNum.setText("共" + model.sampleCount + "个样本");
            // The code goes into the tv_code field that the pack list hides.
            holder.mCode.setText("申请编号："+model.code);
        }
        return convertView;
    }

    /**
     * Caches the four text views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView mName, mTime, mNum, mCode;
    }
}
