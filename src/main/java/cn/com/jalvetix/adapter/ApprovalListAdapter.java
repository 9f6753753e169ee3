/*
 * Renders approval requests as list rows. The numeric applyType chooses the label text and decides
 * whether the apply-code line is shown. The applicant name is always written after a fixed prefix,
 * and orderDelFlag toggles a status view. Rows are recycled through a ViewHolder kept as the view
 * tag, so each branch sets visibility explicitly instead of relying on the layout's default.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ApprovalListItemModel;

import java.util.List;

public class ApprovalListAdapter extends MyBaseAdapter<ApprovalListItemModel> {

    public ApprovalListAdapter(Context context, List<ApprovalListItemModel> dataSource) {
        super(context, dataSource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApprovalListItemModel item = getItem(position);
        ViewHolder holder;
        if (convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_approval_list, null);
            holder.tvApplyType = (TextView) convertView.findViewById(R.id.tv_applyType);
            holder.tvApplyer = (TextView) convertView.findViewById(R.id.tv_applyer);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvApplyCode = (TextView) convertView.findViewById(R.id.tv_apply_code);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Types 1 to 3 hide the apply-code line, and only type 4 shows it with the code after a
        // prefix; for example, applyCode "A12" is shown as the prefix followed by A12. Any other
        // type value leaves the label and the line's visibility as the recycled row had them.
        if (item.applyType==1){
            holder.tvApplyType.setText("减免申请");
            holder.tvApplyCode.setVisibility(View.GONE);
        }else if (item.applyType==2){
            holder.tvApplyType.setText("延迟付款申请");
            holder.tvApplyCode.setVisibility(View.GONE);    
        }else if (item.applyType==3){
            holder.tvApplyType.setText("退款申请");
            holder.tvApplyCode.setVisibility(View.GONE);
        }else if (item.applyType==4){
            holder.tvApplyType.setText("会议申请");
            holder.tvApplyCode.setVisibility(View.VISIBLE);
            holder.tvApplyCode.setText("申请编号："+item.applyCode);
        }
        holder.tvApplyer.setText("申请人："+item.applyer);
        // Only a flag of exactly 1 shows the status view, and every other value hides it, which
        // also clears a status left visible by a recycled row.
        if (item.orderDelFlag==1){
            holder.tvStatus.setVisibility(View.VISIBLE);
        }else {
            holder.tvStatus.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder{
        TextView tvApplyType;
        TextView tvApplyer;
        TextView tvStatus;
        TextView tvApplyCode;
    }
}
