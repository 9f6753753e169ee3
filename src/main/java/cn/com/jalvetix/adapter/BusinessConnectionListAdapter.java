/*
 * Shows business contacts as rows with a name, a role and a phone number. A call icon in each row
 * opens the phone dialer with the number the row shows. Rows reuse a ViewHolder stored as the view
 * tag.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.BusinessContactModel;

import java.util.List;

public class BusinessConnectionListAdapter extends MyBaseAdapter<BusinessContactModel.BusinessInfoBean> {

    public BusinessConnectionListAdapter(Context context, List<BusinessContactModel.BusinessInfoBean> dataSource) {
        super(context, dataSource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusinessContactModel.BusinessInfoBean item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_business_connection, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
            holder.tvPhoneNum = (TextView) convertView.findViewById(R.id.tv_phone_num);
            holder.ivCall = (ImageView) convertView.findViewById(R.id.iv_call);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(item.getName());
        holder.tvPosition.setText(item.getRoleType());
        holder.tvPhoneNum.setText(item.getPhoneNum());
        // setOnClickListener replaces the listener a recycled row had, so the icon always acts for
        // the contact bound last.
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read from the TextView when the icon is clicked, so it matches
                // what is displayed. ACTION_DIAL only opens the dialer with the number filled in
                // and does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+holder.tvPhoneNum.getText().toString()));
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, so this flag lets the dial work whatever kind of context
                // the adapter holds.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvPosition;
        TextView tvPhoneNum;
        ImageView ivCall;
    }
}
