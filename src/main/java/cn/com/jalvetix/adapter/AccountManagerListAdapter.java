/*
 * Fills each row of item_account_manager with an AttachUserModel's name and phone number. A
 * ViewHolder kept in the row's tag lets recycled rows skip findViewById.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.AttachUserModel;

import java.util.List;

public class AccountManagerListAdapter extends MyBaseAdapter<AttachUserModel> {

    public AccountManagerListAdapter(Context context, List<AttachUserModel> mData) {
        super(context, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means a new row, so it is inflated and its views are cached;
        // otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_account_manager, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvPhoneNum = (TextView) convertView.findViewById(R.id.tv_phone_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mData != null && mData.size() != 0) {

            viewHolder.tvName.setText(mData.get(position).name);
            viewHolder.tvPhoneNum.setText(mData.get(position).phoneNum);
        }

        return convertView;
    }

    /**
     * Holds the two text views of one row so they are looked up once per inflated view.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvPhoneNum;
    }
}
