/*
 * Binds sample-pack records into the item_sample_pack_record layout, which
 * SampleReturnRecordAdapter also uses. The tv_code field and the view with id view are hidden
 * here. The name line shows the transporter for transportType "0" and the express number
 * otherwise. The item_pack_record_time field holds the sample count and item_pack_record_num holds
 * the pack date.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.SamplePackModel;

import java.util.List;

public class SamplePackRecordAdapter extends MyBaseAdapter<SamplePackModel> {

    public SamplePackRecordAdapter(Context context, List<SamplePackModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_sample_pack_record, parent, false);
            holder.mName = (TextView) convertView.findViewById(R.id.item_pack_record_name);
            holder.mTime = (TextView) convertView.findViewById(R.id.item_pack_record_time);
            holder.mNum = (TextView) convertView.findViewById(R.id.item_pack_record_num);
            holder.codeTV = (TextView) convertView.findViewById(R.id.tv_code);
            holder.view = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both views are hidden on every bind, before the data check, so no row of this list shows
        // them.
        holder.view.setVisibility(View.GONE);
        holder.codeTV.setVisibility(View.GONE);

        if (mData != null && mData.size() != 0) {
            SamplePackModel model = mData.get(position);
            // "0" shows the transporter's name; "1" and any other value, null included, show the
            // express number.
            if ("0".equals(model.transportType)) {
                holder.mName.setText("运输人：" + model.transportName);
            } else if ("1".equals(model.transportType)) {
                holder.mName.setText("快递单号：" + model.expressNo);
            } else {
                holder.mName.setText("快递单号：" + model.expressNo);
            }
            holder.mTime.setText("共" + model.sampleCount + "个样本");
            holder.mNum.setText("打包时间：" + model.packDate);
        }
        return convertView;
    }

    class ViewHolder {
        TextView mName;
        TextView mTime;
        TextView mNum;
        TextView codeTV;
        View view;
    }
}
