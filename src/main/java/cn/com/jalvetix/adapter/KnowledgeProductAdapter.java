/*
 * Shows products with name, description and testing type, each after a fixed label, and reuses row
 * views through the holder.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ProductModel;

import java.util.List;

public class KnowledgeProductAdapter extends MyBaseAdapter<ProductModel> {
    public KnowledgeProductAdapter(Context context, List<ProductModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Reuses the generic product row layout; its browse-data view serves here as the type
            // label.
            convertView = mInflater.inflate(R.layout.item_my_product_list_content, parent, false);
            holder.mProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.mProductDes = (TextView) convertView.findViewById(R.id.tv_describtion);
            holder.mProductType = (TextView) convertView.findViewById(R.id.tv_browse_data);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mData != null && mData.size() != 0) {
            ProductModel product = mData.get(position);
            holder.mProductName.setText(product.getProductName());
            // String concatenation turns a null description into the text "null" after the label.
            holder.mProductDes.setText("产品介绍：" + product.getDescription());
            if ("1".equals(product.getTestingType())) {

            } else if ("2".equals(product.getTestingType())) {

            } else if ("3".equals(product.getTestingType())) {

            } else if ("4".equals(product.getTestingType())) {

            }
            // Displays the raw testing-type value; "2" shows as "产品类型：2".
            holder.mProductType.setText("产品类型：" + product.getTestingType());
        }
        return convertView;
    }

    class ViewHolder {
        TextView mProductName, mProductDes, mProductType;
    }
}
