/*
 * Lists the receiving addresses for the stored user id and the optional consumerId, and reloads
 * them on every resume so changes made in AddAddressActivity show on return. In return mode a
 * tapped row is written into the order model of the calling order screen and also sent back as the
 * result before the screen closes; otherwise the row opens for editing. Deleting and setting the
 * default go through ReceivingAddressPresenter, and their success events trigger a fresh list
 * request.
 */
package cn.com.jalvetix.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderKJActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartTwoActivity;
import cn.com.jalvetix.activity.shoppingcart.ModifyOrderActivity;
import cn.com.jalvetix.adapter.AddressListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ReceiverAddressModel;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.presenter.ReceivingAddressPresenter;
import cn.com.jalvetix.utils.SPUtil;

/**
 * 收货地址：the addresses of the user (or of the customer consumerId). A row opens it for editing,
 * or, when a caller asks with isReturn, is handed back to the caller (RESULT_OK, extra "data");
 * a long press deletes it; the radio button makes it the default. New addresses may be prefilled
 * with the caller's contactName / contactPhone.
 */
public class ReceivingAddressActivity extends BaseActivity {

    private ListView lvAddress;
    private AddressListAdapter adapter;
    private ReceivingAddressPresenter presenter;
    private String userId;
    /**
     * May be null when the extra is absent. It is passed unchanged to the list, delete and
     * address-form requests.
     */
    private String consumerId;
    /**
     * Set from the "isReturn" extra and false by default, so the screen opens addresses for
     * editing unless a caller asks to pick one.
     */
    private boolean isReturn;

    @Override
    protected int getRootView() {
        return R.layout.activity_receiving_address;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("收货地址");
        tvRight.setText("新建");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        isReturn = getIntent().getBooleanExtra("isReturn", false);
        consumerId = getIntent().getStringExtra("consumerId");
        userId = SPUtil.getSharedSettingMode(this, "userId", "");
        presenter = new ReceivingAddressPresenter(this);
        lvAddress = (ListView) findViewById(R.id.lv_address);
        adapter = new AddressListAdapter(this, null, consumerId, presenter);
        lvAddress.setAdapter(adapter);
        lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReceiverAddressModel item = adapter.getItem(position);
                if (isReturn) {
                    // The order forms read the pick from their own order model: the research
                    // order (type 1), the order being modified, the one-page form or step two.
                    if (getIntent().getIntExtra("type", 0) == 1) {
                        ConfirmOrderKJActivity.submitKJOrderModel.recipientName = item.name;
                        ConfirmOrderKJActivity.submitKJOrderModel.recipientPhone = item.mobile;
                        ConfirmOrderKJActivity.submitKJOrderModel.recipientAddress = item.address;
                    } else {
                        // getCallingActivity is null unless the screen was started for a result.
                        // In that case the class-name checks fail and
                        // ConfirmOrderPartTwoActivity's model is used.
                        String caller = getCallingActivity() == null ? "" : getCallingActivity().getClassName();
                        SubmitOrderModel order = caller.equals(ModifyOrderActivity.class.getName()) ? ModifyOrderActivity.submitOrderModel
                                : caller.equals(ConfirmOrderActivity.class.getName()) ? ConfirmOrderActivity.submitOrderModel
                                : ConfirmOrderPartTwoActivity.submitOrderModel;
                        // A null model is skipped, but the result is still set and the screen
                        // still closes.
                        if (order != null) {
                            order.recipientName = item.name;
                            order.recipientPhone = item.mobile;
                            order.recipientAddress = item.address;
                        }
                    }
                    // The address is also returned as the "data" extra, so a caller can use either
                    // the result or its shared order model.
                    setResult(RESULT_OK, new Intent().putExtra("data", item));
                    finish();
                } else {
                    // Source 1 marks the editing of an existing address, which is passed as
                    // "data".
                    startActivity(addressIntent(1).putExtra("data", item));
                }
            }
        });
        lvAddress.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final ReceiverAddressModel item = adapter.getItem(position);
                new AlertDialog.Builder(ReceivingAddressActivity.this).setMessage("确定删除该地址？")
                        .setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.reqDeleteAddress(userId, consumerId, item.id);
                            }
                        }).setNegativeButton(R.string.dialog_cancle, null).show();
                // Returning true consumes the long press, so the same touch does not also run the
                // item click.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, which is why initData has nothing to fetch.
        presenter.reqGetAddressList(userId, consumerId);
    }

    /** AddAddressActivity for a new (0) or an existing (1) address. */
    private Intent addressIntent(int source) {
        // For example, a new address with contactName present gets isShow set to true along with
        // both contact extras. Editing (source 1) always gets false, though the extras are still
        // attached.
        String contactName = getIntent().getStringExtra("contactName");
        return new Intent(this, AddAddressActivity.class).putExtra("source", source).putExtra("consumerId", consumerId)
                .putExtra("isShow", source == 0 && contactName != null).putExtra("contactName", contactName)
                .putExtra("contactPhone", getIntent().getStringExtra("contactPhone"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_right) {
            startActivity(addressIntent(0));
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_USERINFO_RECIPIENT_LIST_SUCCESS:
                // Replaces the shown list with the presenter's addressList.
                adapter.setData(presenter.addressList);
                break;
            case NET_USERINFO_RECIPIENT_DEFAULT_SUCCESS:
            // Both cases fetch the list again, so the default mark and the removed rows shown come
            // from the server rather than from local edits.
            case NET_USERINFO_RECIPIENT_DELETE_SUCCESS:
                presenter.reqGetAddressList(userId, consumerId);
                break;
            default:
                break;
        }
    }
}
