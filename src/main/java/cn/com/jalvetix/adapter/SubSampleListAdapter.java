/*
 * Lists subsidiary samples. Each row shows the family relation looked up in DictPresenter's
 * FAMILY_RELATION dictionary, plus the sample type name, code and date. A marker image appears
 * when the sample has no purpose.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.presenter.DictPresenter;

import java.util.List;

public class SubSampleListAdapter extends MyBaseAdapter<SubmitOrderModel.SubsidiarySamplesModel> {

    public SubSampleListAdapter(Context context, List<SubmitOrderModel.SubsidiarySamplesModel> mDatas) {
        super(context, mDatas);
    }

    /**
     * One presenter is shared by all rows; it is built after the super constructor returns, so it
     * gets the mContext that constructor left.
     */
    private final DictPresenter dictPresenter = new DictPresenter(mContext);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubmitOrderModel.SubsidiarySamplesModel subSampleModel = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_examinee_sample, null);
            holder.ivPoint = (ImageView) convertView.findViewById(R.id.item_examinee_sample_point);
            holder.tvRelation = (TextView) convertView.findViewById(R.id.item_examinee_sample_relation);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_examinee_sample_name);
            holder.tvNo = (TextView) convertView.findViewById(R.id.item_examinee_sample_no);
            holder.tvDate = (TextView) convertView.findViewById(R.id.item_examinee_sample_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置数据开始
        String relationValue = dictPresenter.getDataValueFromDict(subSampleModel.familyRelation, "FAMILY_RELATION");

        // Set visible on every bind in case a recycled row was hidden.
        holder.tvRelation.setVisibility(View.VISIBLE);
        holder.tvRelation.setText(relationValue);

        String sampleName = subSampleModel.sampleTypeName;
        holder.tvName.setText(sampleName);
        holder.tvNo.setText(subSampleModel.sampleCode);
        holder.tvDate.setText(subSampleModel.sampleDate);

        // TextUtils.isEmpty treats null and "" alike, so both show the marker.
        if (TextUtils.isEmpty(subSampleModel.purpose)) {
            holder.ivPoint.setVisibility(View.VISIBLE);
        } else {
            holder.ivPoint.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvRelation;
        TextView tvName;
        TextView tvNo;
        TextView tvDate;
        ImageView ivPoint;
    }
}
