/*
 * Renders a list of customers (name, phone, institution) and shows a mark on the row whose userId
 * equals the owner or customer id held in a static model of one of several screens. The type given
 * to the constructor picks which screen's static model is read; for type 0, setIsOne then picks
 * between the part-one and part-two confirm screens. Each getView reads that static state again,
 * so after the selected id changes the list has to redraw its rows to move the mark.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderKJActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartTwoActivity;
import cn.com.jalvetix.activity.shoppingcart.ModifyOrderActivity;
import cn.com.jalvetix.activity.workbench.InvoiceApplyEditActivity;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.BookingSMUserModel;

import java.util.List;

public class ConfirmOrderCustomerNameAdapter extends MyBaseAdapter<BookingSMUserModel> {

	private boolean isOne; // type 为 0 时，选中状态取自 ConfirmOrderPartOneActivity 还是 ConfirmOrderPartTwoActivity
	/**
	 * Values outside 0 to 3 match no branch in getView, so every row keeps its mark hidden.
	 */
	private int type; // 0:确认订单   1：KJ订单       2:发票申请   3:修改订单

	public ConfirmOrderCustomerNameAdapter(Context context, List<BookingSMUserModel> data, int type){
		super(context, data);
		this.type = type;
	}

	/**
	 * isOne defaults to false, so without this call a type 0 adapter reads
	 * ConfirmOrderPartTwoActivity's model.
	 */
	public void setIsOne(boolean isOne){
		this.isOne = isOne;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v;
		// A row is inflated only when no recycled view is passed; the holder stored as the tag
		// lets later calls skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_customer_name, parent, false);
			
			holder.mImageView = (ImageView) v.findViewById(R.id.item_customer_select);
			holder.mName = (TextView) v.findViewById(R.id.item_customer_name);
			holder.mTell = (TextView) v.findViewById(R.id.item_customer_tell);
			holder.mHospital = (TextView) v.findViewById(R.id.item_customer_hospital);
			
			v.setTag(holder);
		}else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		
		if (mData != null && mData.size() != 0) {
			BookingSMUserModel bookingSMUserModel = mData.get(position);
			
			holder.mName.setText(bookingSMUserModel.name);
			holder.mTell.setText(bookingSMUserModel.phoneNum);
			holder.mHospital.setText(bookingSMUserModel.institutionName);
			
			//按钮初始化
			holder.mImageView.setVisibility(View.INVISIBLE);
			// Hiding the mark first matters because rows are recycled: a view that marked an
			// earlier item would otherwise keep showing it. INVISIBLE keeps the icon's space, so
			// the text stays aligned.
			if(type == 0){
				if(isOne){
					// A null ownerId means nothing is selected, so no row is marked; a null userId
					// on the row simply makes equals return false.
					if(ConfirmOrderPartOneActivity.submitOrderModel.ownerId != null && ConfirmOrderPartOneActivity.submitOrderModel.ownerId.equals(bookingSMUserModel.userId)){
						holder.mImageView.setVisibility(View.VISIBLE);
					}
				}else{
					if(ConfirmOrderPartTwoActivity.submitOrderModel.ownerId != null && ConfirmOrderPartTwoActivity.submitOrderModel.ownerId.equals(bookingSMUserModel.userId)){
						holder.mImageView.setVisibility(View.VISIBLE);
					}
				}
			}else if(type == 1){
				if(ConfirmOrderKJActivity.submitKJOrderModel.ownerId != null && ConfirmOrderKJActivity.submitKJOrderModel.ownerId.equals(bookingSMUserModel.userId)){
					holder.mImageView.setVisibility(View.VISIBLE);
				}
			} else if (type == 2) {
				if (InvoiceApplyEditActivity.invoiceApplyModel.customerId != null
						&& InvoiceApplyEditActivity.invoiceApplyModel.customerId.equals(bookingSMUserModel.userId)) {
					holder.mImageView.setVisibility(View.VISIBLE);
				}
			} else if (type == 3) {
				if (ModifyOrderActivity.submitOrderModel.ownerId != null
						&& ModifyOrderActivity.submitOrderModel.ownerId.equals(bookingSMUserModel.userId)) {
					holder.mImageView.setVisibility(View.VISIBLE);
				}
			}

		}
		
		
		return v;
	}

	class ViewHolder {
		ImageView mImageView;
		TextView mName; // 人的名字
		TextView mTell; // 电话
		TextView mHospital; // 所属医院
	}
}
