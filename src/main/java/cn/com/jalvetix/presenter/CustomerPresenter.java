/*
 * Makes one request: it queries customers by key for the stored user, optionally within a
 * contract, and stores the answer's list before NET_MY_USER_LIST_SUCCESS is posted. It calls
 * RequestClient directly, with the full address and the token, rather than through a shared
 * helper.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.BookingSMUserModel;
import cn.com.jalvetix.net.LoadCacheResponseLoginouthandler;
import cn.com.jalvetix.net.RequestClient;
import cn.com.jalvetix.utils.SPUtil;

/**
 * The customers a salesman may order for (Urls.NET_USERINFO_GETMYUSERSORDERBYKEY); a contract id
 * narrows them to the contract's customers.
 */
public class CustomerPresenter extends BasePresenter {

    public List<BookingSMUserModel> customers;

    public CustomerPresenter(Context context) {
        super(context);
    }

    public void reqGetMyUsers(String key, String contractId) {
        RequestParams params = new RequestParams();
        params.put("userId", SPUtil.getSharedSettingMode(context, "userId", ""));
        params.put("key", key);
        // A null contractId leaves the parameter out, while an empty string is still sent as
        // contractId.
        if (contractId != null) {
            params.put("contractId", contractId);
        }
        // The token is read from SP just before the call, and the reader lambda replaces customers
        // with the body's list.
        String auth = SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get("https://app.example/api/userInfo/getMyUsersOrderByKey", params, auth,
                new LoadCacheResponseLoginouthandler(context, new EventHandler(this, Event.NET_MY_USER_LIST_SUCCESS, true,
                        jo -> customers = JSONObject.parseArray(jo.getString("list"), BookingSMUserModel.class))));
    }
}
