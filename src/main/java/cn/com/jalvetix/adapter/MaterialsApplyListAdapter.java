/*
 * Binds each materials application to a row showing its application time, how many material detail
 * lines it has, and its application code. A ViewHolder kept in the row's tag lets recycled rows
 * skip inflation and view lookups.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.interf.ISetTitle;
import cn.com.jalvetix.model.MaterialsApplyListItemModel;

import java.util.List;

public class MaterialsApplyListAdapter extends MyBaseAdapter<MaterialsApplyListItemModel> {

    private ISetTitle mISetTitle;

    public MaterialsApplyListAdapter(Context context, List<MaterialsApplyListItemModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaterialsApplyListItemModel itemModel=getItem(position);
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            // The row is inflated without a parent, and its views are cached in a holder stored as
            // the tag.
            convertView= View.inflate(mContext, R.layout.item_materials_apply,null);
            holder.tvDate= (TextView) convertView.findViewById(R.id.tv_apply_time);
            holder.tvMaterialDetail= (TextView) convertView.findViewById(R.id.tv_material_detail);
            holder.tvCode= (TextView) convertView.findViewById(R.id.tv_apply_code);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // All three texts are rewritten on every bind, so a recycled row never shows the previous
        // item's values.
        holder.tvDate.setText("申请时间："+itemModel.applyTime);
        // The count is put in front of the suffix; for example, materialsNum 3 shows "3条物资明细".
        holder.tvMaterialDetail.setText(itemModel.materialsNum+"条物资明细");
        holder.tvCode.setText("申请编号："+itemModel.code);
        return convertView;
    }

    class ViewHolder{
        TextView tvDate;
        TextView tvMaterialDetail;
        TextView tvCode;
    }
}
