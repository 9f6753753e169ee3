/*
 * Sends the address-book requests for a user to one REST host, each carrying the access token read
 * from preferences and a response handler tied to one Event. Two reads fill public fields from the
 * reply: the list request parses its list into addressList, and the default request parses its
 * info into defaultAddress. The write requests (add, modify, set default, delete) only raise their
 * event. Every URL is HOST plus path plus query, and passing consumerId turns the target from the
 * user to that customer.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ReceiverAddressModel;
import cn.com.jalvetix.net.LoadCacheResponseLoginouthandler;
import cn.com.jalvetix.net.RequestClient;
import cn.com.jalvetix.utils.SPUtil;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 收货地址：the addresses of the user, or of the customer consumerId when one is given.
 */
public class ReceivingAddressPresenter extends BasePresenter {

    private static final String HOST = "https://app.example/app-api";

    public List<ReceiverAddressModel> addressList;
    public ReceiverAddressModel defaultAddress;

    public ReceivingAddressPresenter(Context context) {
        super(context);
    }

    private String token() {
        // Read on every request rather than once, so a token saved after this presenter was built
        // is still used; with none stored the empty default is sent.
        return SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
    }

    /**
     * Builds the leading query string: query("7", null) gives "?userId=7" and query("7", "9")
     * gives "?userId=7&consumerId=9". It always starts with "?", so callers can append more pairs
     * with "&".
     */
    private static String query(String userId, String consumerId) {
        return "?userId=" + userId + (consumerId == null ? "" : "&consumerId=" + consumerId);
    }

    /**
     * Wraps a fresh EventHandler for each call; the third argument is always true in this class,
     * and ok may be null when nothing from the reply is kept.
     */
    private LoadCacheResponseLoginouthandler handler(Event event, EventHandler.Ok ok) {
        return new LoadCacheResponseLoginouthandler(context, new EventHandler(this, event, true, ok));
    }

    /** 地址列表 */
    public void reqGetAddressList(String userId, String consumerId) {
        RequestClient.get(HOST + "/userInfo/recipient/list" + query(userId, consumerId), null, token(),
                handler(Event.NET_USERINFO_RECIPIENT_LIST_SUCCESS, new EventHandler.Ok() {
                    public void ok(JSONObject jo) {
                        // Written only inside the callback, never when the request is sent, so the
                        // field keeps its earlier value until the handler calls ok.
                        addressList = JSONObject.parseArray(jo.getString("list"), ReceiverAddressModel.class);
                    }
                }));
    }

    /** 新建地址 */
    public void addAddress(String userId, String consumerId, JSONObject json) {
        RequestClient.post(context, HOST + "/userInfo/recipient/add" + query(userId, consumerId), json, token(),
                handler(Event.NET_USERINFO_RECIPIENT_ADD_SUCCESS, null));
    }

    /** 修改地址：the edit screen closes on the same event as after adding. */
    public void modifyAddress(String userId, String consumerId, JSONObject json) {
        RequestClient.put(context, HOST + "/userInfo/recipient/modify" + query(userId, consumerId), json, token(),
                handler(Event.NET_USERINFO_RECIPIENT_ADD_SUCCESS, null));
    }

    /** 设为默认地址 */
    public void reqPutSetDefaultAddress(String userId, String consumerId, String addressId) {
        // The id goes into the URL after the query, which works because query always opens with
        // "?userId=".
        RequestClient.put(HOST + "/userInfo/recipient/default" + query(userId, consumerId) + "&id=" + addressId, token(),
                handler(Event.NET_USERINFO_RECIPIENT_DEFAULT_SUCCESS, null));
    }

    /** 删除地址 */
    public void reqDeleteAddress(String userId, String consumerId, String addressId) {
        // Unlike set-default, delete passes the id as request parameters rather than in the URL.
        RequestParams params = new RequestParams();
        params.put("id", addressId);
        RequestClient.delete(HOST + "/userInfo/recipient/delete" + query(userId, consumerId), params, token(),
                handler(Event.NET_USERINFO_RECIPIENT_DELETE_SUCCESS, null));
    }

    /** 默认地址（没有时为 null） */
    public void ReqGetDefaultAddress(String userId) {
        // Only userId is sent, because passing null for consumerId leaves it out of the query.
        RequestClient.get(HOST + "/userInfo/recipient/default" + query(userId, null), null, token(),
                handler(Event.NET_USERINFO_RECIPIENT_DEFAULT_ADDRESS_SUCCESS, new EventHandler.Ok() {
                    public void ok(JSONObject jo) {
                        defaultAddress = JSONObject.parseObject(jo.getString("info"), ReceiverAddressModel.class);
                    }
                }));
    }
}
