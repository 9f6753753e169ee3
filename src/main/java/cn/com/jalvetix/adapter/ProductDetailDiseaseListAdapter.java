/*
 * Lists the diseases of a product detail, one item_product_detail_disease row for each
 * DiseaseBean, showing its name, English name and code. Rows are inflated once and then reused
 * through a ViewHolder kept in the view's tag. The three text views are overwritten on each bind.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ProductDetailModel;

import java.util.List;

public class ProductDetailDiseaseListAdapter extends MyBaseAdapter<ProductDetailModel.DiseaseBean> {


    public ProductDetailDiseaseListAdapter(Context context, List<ProductDetailModel.DiseaseBean> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no root, whereas PayRecordAdapter passes the parent to the inflater.
            convertView = View.inflate(mContext, R.layout.item_product_detail_disease, null);
            holder.tvDiseaseName = (TextView) convertView.findViewById(R.id.tv_disease_name);
            holder.tvDiseaseNameEn = (TextView) convertView.findViewById(R.id.tv_disease_name_en);
            holder.tvDiseaseOmim = (TextView) convertView.findViewById(R.id.tv_disease_omim);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // When mData is null or empty nothing is written, so the row keeps the text it was
        // inflated or recycled with.
        if (mData != null && mData.size() != 0) {
            ProductDetailModel.DiseaseBean diseaseBean = mData.get(position);
            holder.tvDiseaseName.setText(diseaseBean.getName());
            holder.tvDiseaseNameEn.setText(diseaseBean.getNameEn());
            holder.tvDiseaseOmim.setText(diseaseBean.getCode());
        }


        return convertView;
    }

    /**
     * Caches the three text views so they are looked up only when a row is inflated.
     */
    class ViewHolder {
        TextView tvDiseaseName;
        TextView tvDiseaseNameEn;
        TextView tvDiseaseOmim;
    }
}
