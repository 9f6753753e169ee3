/*
 * Shows each contract's name and, under a "合同编号：" label, its number, with "- -" when the number is
 * null or empty. Rows reuse their views through a ViewHolder stored as the tag.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ContractListItemModel;

import java.util.List;

public class ContractManageAdapter extends MyBaseAdapter<ContractListItemModel> {

	public ContractManageAdapter(Context context, List<ContractListItemModel> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v;
		if (convertView == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_contract_manage, parent, false);

			holder.mName = (TextView)v.findViewById(R.id.item_contract_name);
			holder.mNo = (TextView)v.findViewById(R.id.item_contract_no);
			
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		if (mData != null && mData.size() != 0) {
			ContractListItemModel contractListItemModel = mData.get(position);

			holder.mName.setText(contractListItemModel.name);
			// "".equals handles null itself, so both a null and an empty number fall to the else
			// branch. For example, contractNo "HT01" shows "合同编号：HT01".
			if (!"".equals(contractListItemModel.contractNo) && contractListItemModel.contractNo != null) {
				holder.mNo.setText("合同编号："+contractListItemModel.contractNo);
			} else {
				holder.mNo.setText("合同编号："+"- -");
			}

		}
		return v;
	}

	class ViewHolder {
		TextView mName; // 合同名称
		TextView mNo; // 合同编号
	}
}
