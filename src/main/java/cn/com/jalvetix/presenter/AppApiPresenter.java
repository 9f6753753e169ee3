/*
 * Base class for presenters that talk to this API. Subclasses call get, post or put with a path
 * and an event; each call builds the full address from HOST, adds the user id and the access token
 * read from SP, and wraps an EventHandler in a LoadCacheResponseLoginouthandler. A read callback
 * is optional; without one, as on every post and put, only the event reports the outcome.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.net.LoadCacheResponseLoginouthandler;
import cn.com.jalvetix.net.RequestClient;
import cn.com.jalvetix.utils.SPUtil;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

/**
 * Shared request plumbing of the workbench presenters (approvals, conferences, materials, region
 * orders) on https://app.example/app-api: token header from SP, userId as a parameter (GET) or in
 * the query (POST/PUT), loading view while a request runs, body status 200 → read, then post the
 * success Event; other status → toast the message; transport failure → logged only.
 */
abstract class AppApiPresenter extends BasePresenter {

    static final String HOST = "https://app.example/app-api";

    AppApiPresenter(Context context) {
        super(context);
    }

    /** Reads a successful body into the presenter's fields. */
    interface OnOk {
        void read(JSONObject body);
    }

    String userId() {
        // Reads through the application context, while token() uses the presenter's context; both
        // fall back to an empty string when nothing is stored.
        return SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
    }

    String token() {
        return SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
    }

    LoadCacheResponseLoginouthandler handler(Event success, Event finish, OnOk onOk) {
        // onOk::read adapts OnOk to the reader EventHandler takes; a null onOk gives a null
        // reader, so only the events are posted.
        return new LoadCacheResponseLoginouthandler(context,
                new EventHandler(this, success, true, finish, onOk == null ? null : onOk::read));
    }

    void get(String path, RequestParams params, Event success, OnOk onOk) {
        get(path, params, success, null, onOk);
    }

    void get(String path, RequestParams params, Event success, Event finish, OnOk onOk) {
        // A userId the caller already put wins; otherwise the stored one is added, which changes
        // the caller's own params object.
        if (!params.has("userId")) {
            params.put("userId", userId());
        }
        RequestClient.get(HOST + path, params, token(), handler(success, finish, onOk));
    }

    void post(String path, JSONObject jo, Event success) {
        // The JSON body is sent as given, so userId goes in the query string; no finish event and
        // no reader are passed.
        RequestClient.post(context, HOST + path + "?userId=" + userId(), jo, token(), handler(success, null, null));
    }

    void put(String path, JSONObject jo, Event success) {
        RequestClient.put(context, HOST + path + "?userId=" + userId(), jo, token(), handler(success, null, null));
    }
}
