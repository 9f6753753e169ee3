/*
 * Lists client users, showing each one's name, institution and phone number. A mode fixed when the
 * adapter is built decides whether a status label is shown. In status mode, the user's
 * disableStatus text selects between a blank label and a "disabled" label. Rows are recycled
 * through a ViewHolder kept as the view tag.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.interf.ISetTitle;
import cn.com.jalvetix.model.ActiveUserModel;

import java.util.List;

public class ClientManagerListAdapter extends MyBaseAdapter<ActiveUserModel> {
    /**
     * 0 hides the status view and 1 shows it; any other value leaves the visibility the recycled
     * row already had.
     */
    private int mType;
    private ISetTitle mISetTitle;

    public ClientManagerListAdapter(Context context, List<ActiveUserModel> dataSource,int type) {
        super(context, dataSource);
        mType = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActiveUserModel item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_client_manager, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_client_name);
            holder.tvHospital = (TextView) convertView.findViewById(R.id.tv_client_hospital);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_client_phone);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_client_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mType ==0){
            holder.tvStatus.setVisibility(View.GONE);
        }else if (mType==1){
            holder.tvStatus.setVisibility(View.VISIBLE);
            // Comparing against the literal means a null disableStatus matches neither branch.
            // Values other than "0" or "1" keep the text the row showed before.
            if ("0".equals(item.disableStatus)){
                holder.tvStatus.setText("");
            }else if ("1".equals(item.disableStatus)){
                holder.tvStatus.setText("已禁用");
            }
        }
        // These three texts are set for every row, so a recycled row never shows another user's
        // contact details.
        holder.tvName.setText(item.name);
        holder.tvHospital.setText(item.institutionName);
        holder.tvPhone.setText(item.phoneNum);

        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvHospital;
        TextView tvPhone;
        TextView tvStatus;
    }
}
