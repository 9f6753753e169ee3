/*
 * Builds every call from the app-api base plus a path, attaches the stored token, and wraps an
 * EventHandler in LoadCacheResponseLoginouthandler through handler. The presenter's Answer becomes
 * EventHandler's Ok, and the handler's own event stays null, so all posting happens inside the
 * Answer. list and post(Event) are helpers for writing Answers.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.net.LoadCacheResponseLoginouthandler;
import cn.com.jalvetix.net.RequestClient;
import cn.com.jalvetix.utils.SPUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The request pattern the catalogue presenters share: the stored access token goes with every
 * call, the presenter's loading view is shown while it runs, a body with status 200 goes to the
 * answer, any other body's message is shown as a toast, a transport failure is only logged. The
 * finish event, when given, is posted whatever the outcome.
 */
final class JsonCall {

    static final String APP_API = "https://app.example/app-api";

    interface Answer {
        void ok(JSONObject body);
    }

    private JsonCall() {
    }

    /**
     * Shorthand for the form with no finish event.
     */
    static void get(BasePresenter p, Context c, String path, RequestParams params, Answer a) {
        get(p, c, path, params, a, null);
    }

    static void get(BasePresenter p, Context c, String path, RequestParams params, Answer a, Event finish) {
        RequestClient.get(APP_API + path, params, token(c), handler(p, c, a, finish));
    }

    /** A JSON body; the caller's id goes in the query, as the order presenter sends it. */
    static void post(BasePresenter p, Context c, String path, JSONObject body, Answer a) {
        // Each call reads the user id and the token afresh from shared settings, so a login
        // between calls takes effect at once.
        RequestClient.post(c, APP_API + path + "?userId=" + SPUtil.getSharedSettingMode(c, "userId", ""), body, token(c),
                handler(p, c, a, null));
    }

    /** PUT and DELETE carry their parameters in the query. */
    static void put(BasePresenter p, Context c, String path, RequestParams params, Answer a) {
        // getUrlWithQueryString with true URL-encodes the parameters into the address, so
        // RequestClient.put receives no separate params.
        RequestClient.put(AsyncHttpClient.getUrlWithQueryString(true, APP_API + path, params), token(c), handler(p, c, a, null));
    }

    static void delete(BasePresenter p, Context c, String path, RequestParams params, Answer a) {
        RequestClient.delete(APP_API + path, params, token(c), handler(p, c, a, null));
    }

    static String token(Context c) {
        return SPUtil.getSharedSettingMode(c, "X-JalveTix-Access-Token", "");
    }

    private static LoadCacheResponseLoginouthandler handler(BasePresenter p, Context c, Answer a, Event finish) {
        // loading is always true here, so every JsonCall request shows the presenter's loading
        // view.
        return new LoadCacheResponseLoginouthandler(c, new EventHandler(p, null, true, finish, a::ok));
    }

    /** An answer that only posts the event. */
    static Answer post(Event event) {
        // Shares the name post with the request method. This one-argument form returns an Answer,
        // as used in JsonCall.post(this, ..., JsonCall.post(event)).
        return body -> EventBus.getDefault().post(event);
    }

    /** The info object's "list" as objects of the given class (an empty list when absent). */
    static <T> List<T> list(JSONObject body, Class<T> cls) {
        JSONObject info = body.getJSONObject("info");
        // A body without info, or an info without list, both end in a fresh empty ArrayList, so
        // callers can use isEmpty without a null check.
        List<T> l = info == null ? null : JSON.parseArray(info.getString("list"), cls);
        return l == null ? new ArrayList<T>() : l;
    }
}
