/*
 * Lists receiver addresses with name, mobile number and address, plus a radio button that marks
 * the default address. A tap on that button asks ReceivingAddressPresenter to make the address the
 * default for consumerId, using the userId from shared settings. The adapter does not change
 * isDefault on its models itself; what a row shows comes only from the model data.
 */
package cn.com.jalvetix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.model.ReceiverAddressModel;
import cn.com.jalvetix.presenter.ReceivingAddressPresenter;
import cn.com.jalvetix.utils.SPUtil;

import java.util.List;

public class AddressListAdapter extends MyBaseAdapter<ReceiverAddressModel> {

    private ReceivingAddressPresenter mReceiveAp;
    private String consumerId;

    public AddressListAdapter(Context context, List<ReceiverAddressModel> mData, String consumerId, ReceivingAddressPresenter mReceiveAp) {
        super(context, mData);
        this.consumerId = consumerId;
        this.mReceiveAp = mReceiveAp;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the holder so the click listener below can close over the model
        // for this position.
        final ReceiverAddressModel item = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_receive_address, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_receive_address_name);
            holder.tvPhoneNum = (TextView) convertView.findViewById(R.id.item_receive_address_number);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.item_receive_address_address);
            holder.cbIsDefault = (RadioButton) convertView.findViewById(R.id.item_receive_address_default);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(item.name);
        holder.tvAddress.setText(item.address);
        holder.tvPhoneNum.setText(item.mobile);

        // Only the value 1 counts as the default; any other value shows the "set as default" label
        // unchecked.
        if (item.isDefault == 1) {
            holder.cbIsDefault.setChecked(true);
            holder.cbIsDefault.setText("默认地址");
        } else {
            holder.cbIsDefault.setChecked(false);
            holder.cbIsDefault.setText("设置为默认地址");
        }
        // The listener is replaced on every bind so a recycled radio button acts on the address it
        // now shows.
        holder.cbIsDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click cannot uncheck a RadioButton, so every tap, including one on the current
                // default, is checked at this point and sends the request.
                if (holder.cbIsDefault.isChecked()) {
                    String userId = SPUtil.getSharedSettingMode(mContext, "userId", "");
                    mReceiveAp.reqPutSetDefaultAddress(userId, consumerId, item.id);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvPhoneNum;
        TextView tvAddress;
        RadioButton cbIsDefault;
    }
}
