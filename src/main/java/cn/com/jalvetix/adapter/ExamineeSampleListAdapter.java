/*
 * Lists the primary samples of an order, one row each with sample type name, sample code and
 * sample date. Rows reuse their views through a ViewHolder stored as the view's tag.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.SubmitOrderModel;

import java.util.List;

public class ExamineeSampleListAdapter extends MyBaseAdapter<SubmitOrderModel.PrimarySamplesModel> {

    public ExamineeSampleListAdapter(Context context, List<SubmitOrderModel.PrimarySamplesModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final SubmitOrderModel.PrimarySamplesModel item = getItem(position);

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_examinee_sample, null);
            viewHolder.tvName = (TextView) view.findViewById(R.id.item_examinee_sample_name);
            viewHolder.tvNo = (TextView) view.findViewById(R.id.item_examinee_sample_no);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.item_examinee_sample_date);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // There are no null or empty checks here: getItem must return a non-null sample for every
        // position. Each field is shown exactly as stored.
        viewHolder.tvName.setText(item.sampleTypeName);
        viewHolder.tvNo.setText(item.sampleCode);
        viewHolder.tvDate.setText(item.sampleDate);

        return view;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvNo;
        TextView tvRelation;
        TextView tvDate;
    }

}
