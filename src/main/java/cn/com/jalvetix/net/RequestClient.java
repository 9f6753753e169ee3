/*
 * Static wrapper over one shared async HTTP client for GET, POST, PUT and DELETE. A static block
 * sets a 30-second timeout and fixed OS-type and client-version headers before any request. JSON
 * bodies are serialized with fastjson into UTF-8 string entities sent as application/json.
 * Overloads taking a token, or a client version and OS type, add them as headers on the shared
 * client, so those headers stay on every later request sent through this class until another call
 * replaces them.
 */
package cn.com.jalvetix.net;

import android.content.Context;

import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.utils.AppUtil;
import cn.com.jalvetix.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class RequestClient {

    /**
     * Shared by every method; headers added to it apply to all later requests, and a new value for
     * an existing header name replaces the old one.
     */
    private static AsyncHttpClient mClient = new AsyncHttpClient();

    private static String contentType = "application/json;charset=UTF-8";

    static {
        mClient.setTimeout(30 * 1000);
        mClient.addHeader("X-JalveTix-OS-Type", "android");
        // Evaluated when the class first loads, so MyApplication.getContext() must already return
        // a context by then.
        mClient.addHeader("X-JalveTix-Client-Version", AppUtil.getVersionName(MyApplication.getContext()));
    }

    public static void post(String url, AsyncHttpResponseHandler response) {
        post(url, null, response);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler response) {
        LogUtils.e("进入post" + url);
        mClient.post(url, params, response);
    }

    public static void post(Context context, String url, JSONObject jsonObject, AsyncHttpResponseHandler response) {
        LogUtils.e("进入post" + url);
        // A null jsonObject or failed serialization gives a null entity, so the request is sent
        // without a body.
        mClient.post(context, url, jsonToEntity(jsonObject), contentType, response);
    }
    public static void post(Context context, String url, JSONObject jsonObject,String token, AsyncHttpResponseHandler response) {
        LogUtils.e("进入post" + url);
        // Sets the token for this and every later call, including overloads that take no token.
        mClient.addHeader("X-JalveTix-Access-Token", token);
        mClient.post(context, url, jsonToEntity(jsonObject), contentType, response);
    }

    private static HttpEntity jsonToEntity(JSONObject jsonObject) {
        // Null in, null out; callers pass the result straight on as the request body.
        if (jsonObject == null) {
            return null;
        }
        HttpEntity entity = null;
        try {
            // Circular-reference detection is off, so an object referenced twice is written out in
            // full each time rather than as a "$ref" pointer.
            entity = new StringEntity(JSON.toJSONString(jsonObject, SerializerFeature.DisableCircularReferenceDetect), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    private static HttpEntity jsonToEntity(JSONArray jsonArray) {
        HttpEntity entity = null;
        try {
            // A null array throws inside the try, so it, like any encoding failure, gives a null
            // entity after the stack trace is printed.
            entity = new StringEntity(jsonArray.toJSONString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }
    private static HttpEntity stringToEntity(String mString) {
        HttpEntity entity = null;
        try {
            entity = new StringEntity(mString, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    public static void get(String url, AsyncHttpResponseHandler response) {
        mClient.get(url, response);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler response) {
        LogUtils.e("进入get" + url);
        mClient.get(url, params, response);
    }
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler response,String clientVersion,String osType) {
        LogUtils.e("进入get" + url);
        // These header names differ from the ones set in the static block, so both pairs are sent.
        mClient.addHeader("X-Glaze-Client-Version", clientVersion);
        mClient.addHeader("X-Glaze-OS-Type", osType);
        mClient.get(url, params, response);
    }
    public static void get(String url, RequestParams params,  String token, AsyncHttpResponseHandler response) {
        LogUtils.e("进入get" + url);
        mClient.addHeader("X-JalveTix-Access-Token", token);
        mClient.get(url, params, response);
    }
    public static void put(String url, RequestParams params, AsyncHttpResponseHandler response) {
        LogUtils.e("进入put " + url);
        mClient.put(url, params, response);
    }
    public static void put(String url,String token, AsyncHttpResponseHandler response) {
        LogUtils.e("进入put " + url);
        mClient.addHeader("X-JalveTix-Access-Token", token);
        // Sends a PUT with no params and no body.
        mClient.put(url, null, response);
    }
    public static void put(Context context, String url,  JSONObject jsonObject,AsyncHttpResponseHandler response) {
        LogUtils.e("进入put" + url);
        mClient.put(context, url, jsonToEntity(jsonObject), contentType, response);
    }
    public static void put(Context context, String url,  JSONObject jsonObject, String token,AsyncHttpResponseHandler response) {
        // The log line serializes jsonObject, so this overload needs a non-null object, unlike the
        // tokenless JSON put.
        LogUtils.e("进入put" + url+jsonObject.toJSONString());
        mClient.addHeader("X-JalveTix-Access-Token", token);
        mClient.put(context, url, jsonToEntity(jsonObject), contentType, response);
    }
    public static void put(Context context, String url, JSONArray jsonArray,  String token,AsyncHttpResponseHandler response) {
        LogUtils.e("进入put" + url);
        mClient.addHeader("X-JalveTix-Access-Token", token);
        mClient.put(context, url, jsonToEntity(jsonArray), contentType, response);
    }
    public static void put(Context context, String url, String mString,AsyncHttpResponseHandler response) {
        LogUtils.e("进入put" + url);
        mClient.put(context, url, stringToEntity(mString), contentType, response);
    }
    public static void put(Context context, String url,  String mString,  String token,AsyncHttpResponseHandler response) {
        LogUtils.e("进入put" + url);
        mClient.addHeader("X-JalveTix-Access-Token", token);
        mClient.put(context, url, stringToEntity(mString), contentType, response);
    }
    public static void delete(Context context, String url, AsyncHttpResponseHandler response) {
        LogUtils.e("进入dalete" + url);
        delete(context,url, null, response);
    }
    public static void delete(Context context, String url, RequestParams params, AsyncHttpResponseHandler response) {
        LogUtils.e("进入dalete" + url);
        mClient.delete( url, params, response);
    }
    public static void delete( String url, RequestParams params,String token, AsyncHttpResponseHandler response) {
        LogUtils.e("进入dalete" + url);
        mClient.addHeader("X-JalveTix-Access-Token", token);
        mClient.delete( url, params, response);
    }
}
