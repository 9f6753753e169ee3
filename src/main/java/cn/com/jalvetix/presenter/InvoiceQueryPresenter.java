/*
 * Runs one taxpayer lookup by title and keeps the matches in invoiceModels. The exact flag picks
 * both the endpoint and the event that EventHandler posts once the list is filled.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.InvoiceModel;
import cn.com.jalvetix.net.LoadCacheResponseLoginouthandler;
import cn.com.jalvetix.net.RequestClient;
import cn.com.jalvetix.utils.SPUtil;

/**
 * Looks up taxpayers by invoice title: fuzzy (names containing it, Urls.NET_INVOICE_FUZZY_QUERY)
 * or exact with bank and address details (Urls.NET_INVOICE_EXACT_QUERY).
 */
public class InvoiceQueryPresenter extends BasePresenter {

    public List<InvoiceModel> invoiceModels;

    public InvoiceQueryPresenter(Context context) {
        super(context);
    }

    public void reqGetInvoiceTitle(String title, final boolean exact) {
        RequestParams params = new RequestParams();
        params.put("name", title);
        // exact true gives the getNameDetail path and the EXACT event; false gives getName and the
        // FUZZY event. Both answers are parsed the same way.
        String url = "https://app.example/app-api/order/companyInfo/" + (exact ? "getNameDetail" : "getName");
        String auth = SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        // The list is read from the top level of the body, not from info as JsonCall.list does.
        // loading is true, so the dialog shows during the call, and no finish event is passed.
        RequestClient.get(url, params, auth, new LoadCacheResponseLoginouthandler(context, new EventHandler(this,
                exact ? Event.NET_INVOICE_DUTY_EXACT_SUCCESS : Event.NET_INVOICE_DUTY_FUZZY_SUCCESS, true,
                jo -> invoiceModels = JSONObject.parseArray(jo.getString("list"), InvoiceModel.class))));
    }
}
