/*
 * Binds one row per team member in a region order summary: the member's name with a role label
 * taken from the "BUSINESS_ROLE_TYPE" dictionary, the personal and subordinate order counts, and
 * their sum. The counts arrive as strings and are parsed to ints for the total. A single click
 * listener per row sends a tap on the personal count to the member's order list. A tap on the
 * subordinate count opens a team view that receives the member's id and role code.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.workbench.RegionOrderActivity;
import cn.com.jalvetix.activity.workbench.RegionOrderListActivity;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.RegionOrderModel;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.view.MyItemView;

import java.util.List;

public class RegionOrderAdapter extends MyBaseAdapter<RegionOrderModel> {
    /**
     * Created once in the constructor and reused for every row's role lookup.
     */
    private final DictPresenter dictPresenter;

    public RegionOrderAdapter(Context context, List<RegionOrderModel> data) {
        super(context, data);
        dictPresenter = new DictPresenter(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_region_order, parent, false);
            holder.mName = convertView.findViewById(R.id.item_region_order_name);
            holder.mNum = convertView.findViewById(R.id.item_region_order_num);
            holder.mIndividual = convertView.findViewById(R.id.item_region_order_individual);
            holder.mSubordinate = convertView.findViewById(R.id.item_region_order_subordinate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With null or empty data the row is returned without being bound.
        if (mData != null && mData.size() != 0) {
            final RegionOrderModel regionOrderModel = mData.get(position);

            // Turns the role code into display text for the bracketed label after the name.
            String roleType = dictPresenter.getDataValueFromDict(regionOrderModel.roleType, "BUSINESS_ROLE_TYPE");
            holder.mName.setText(regionOrderModel.realName + "(" + roleType + ")");

            holder.mIndividual.setCenterText(regionOrderModel.personalOrderNum);
            holder.mSubordinate.setCenterText(regionOrderModel.underlingOrderNum);
            // Each count stays 0 when its string field is null.
            int num = 0;
            int under = 0;
            if (regionOrderModel.underlingOrderNum != null) {
                // parseInt expects a plain decimal string; a null field never reaches it because
                // of the check above.
                under = Integer.parseInt(regionOrderModel.underlingOrderNum);
                // 角色类型为 4 时隐藏下级团队
                if ("4".equals(regionOrderModel.roleType)) {
                    holder.mSubordinate.setVisibility(View.GONE);
                } else {
                    holder.mSubordinate.setVisibility(View.VISIBLE);
                }
            }
            if (regionOrderModel.personalOrderNum != null) {
                num = Integer.parseInt(regionOrderModel.personalOrderNum);
            }
            // The two ints are added before the concatenation because + evaluates left to right,
            // so "3" and "5" give "8单", not "35单".
            holder.mNum.setText(under + num + "单");

            this.setClicker(holder, regionOrderModel);
        }
        return convertView;
    }

    private void setClicker(ViewHolder holder, final RegionOrderModel regionOrderModel) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The listener branches on the tapped view's id, so one instance serves both item
                // views.
                switch (v.getId()) {
                    case R.id.item_region_order_individual: // 个人
                        intent = new Intent(mContext, RegionOrderListActivity.class);
                        intent.putExtra("userId", regionOrderModel.id);
                        mContext.startActivity(intent);
                        break;
                    case R.id.item_region_order_subordinate: //下级团队
                        intent = new Intent(mContext, RegionOrderActivity.class);
                        intent.putExtra("userId", regionOrderModel.id);
                        // Unlike the personal case, the subordinate screen also receives the
                        // member's role code.
                        intent.putExtra("roleTypeCode", regionOrderModel.roleType);
                        mContext.startActivity(intent);
                        break;
                }
            }
        };
        holder.mIndividual.setOnClickListener(listener);
        holder.mSubordinate.setOnClickListener(listener);
    }

    /**
     * Holds the row's views; the two MyItemView items carry the counts and act as the click
     * targets.
     */
    class ViewHolder {
        TextView mName, mNum;
        MyItemView mIndividual, mSubordinate;
    }
}
