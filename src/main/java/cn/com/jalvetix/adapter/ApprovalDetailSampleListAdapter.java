/*
 * Binds a list of sample entries into rows, each showing the entry's sample code and sample date
 * as the centre text of two MyItemView widgets. A row is inflated and its widgets looked up only
 * once. The lookups are cached in a ViewHolder stored as the row's tag, so a recycled row is
 * refilled without searching its views again.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ApprovalReduceDetailModel;
import cn.com.jalvetix.view.MyItemView;

import java.util.List;

public class ApprovalDetailSampleListAdapter extends MyBaseAdapter<ApprovalReduceDetailModel.PrimarySamples> {

    public ApprovalDetailSampleListAdapter(Context context, List<ApprovalReduceDetailModel.PrimarySamples> dataSource) {
        super(context, dataSource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApprovalReduceDetailModel.PrimarySamples item = getItem(position);
        ViewHolder holder;
        // A recycled row already carries its ViewHolder tag, so only a brand-new row is inflated
        // and has its widgets looked up.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_approval_sample_list, null);
            holder.itemviewSampleCode = (MyItemView) convertView.findViewById(R.id.itemview_sample_type);
            holder.itemviewSampleDate = (MyItemView) convertView.findViewById(R.id.itemview_sample_date);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips the binding, so a recycled row keeps the texts it showed before.
        if (item!=null){
            holder.itemviewSampleCode.setCenterText(item.sampleCode);
            holder.itemviewSampleDate.setCenterText(item.sampleDate);
        }
        return convertView;
    }

    class ViewHolder{
        MyItemView itemviewSampleCode;
        MyItemView itemviewSampleDate;
    }
}
