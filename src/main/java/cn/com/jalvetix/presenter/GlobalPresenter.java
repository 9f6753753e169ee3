/*
 * Fetches app-wide data and keeps it where other code reads it. The dictionary body and the region
 * info go to shared settings, the sample config goes to static fields of MyApplication, and the
 * verify-token and SMS-code answers go to registerCodeModel. The first three calls use anonymous
 * handlers that store quietly on status 200, and only the config call posts an event. The two code
 * calls share CodeHandler, which shows the loading view, toasts errors and posts the event it was
 * built with; callers read getRegisterCodeModel after that event.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.RegisterCodeModel;
import cn.com.jalvetix.net.LoadCacheResponseLoginouthandler;
import cn.com.jalvetix.net.LoadDatahandler;
import cn.com.jalvetix.net.RequestClient;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.UIUtils;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 全局数据：字典、地区、全局配置、短信验证码
 */
public class GlobalPresenter extends BasePresenter {

    /**
     * Written by CodeHandler for both the verify-token and the SMS-code call, so it holds
     * whichever answer arrived last; null until one succeeds.
     */
    private RegisterCodeModel registerCodeModel;

    public GlobalPresenter(Context context) {
        super(context);
    }

    public RegisterCodeModel getRegisterCodeModel() {
        return registerCodeModel;
    }

    /**
     * 获取字典：the whole body is kept under "dict_root", where DictPresenter reads it.
     */
    public void reqGetDict() {
        // Only a status-200 answer is stored, so a failed call leaves the previously saved
        // dictionary in place.
        RequestClient.get("https://app.example/api/dict", null,
                SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""),
                new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
                    @Override
                    public void onSuccess(Header[] headers, String s) {
                        super.onSuccess(headers, s);
                        if (JSONObject.parseObject(s).getIntValue("status") == 200) {
                            // The whole body string is saved, not just info, so readers must parse
                            // the full envelope again.
                            SPUtil.setSharedSettingMode(context, "dict_root", s);
                        }
                    }
                }));
    }

    /**
     * 获取地区：the provinces with their cities and districts are kept under "region_root".
     */
    public void reqGetRegion() {
        RequestClient.get("https://app.example/api/region", null,
                SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""),
                new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
                    @Override
                    public void onSuccess(Header[] headers, String s) {
                        super.onSuccess(headers, s);
                        JSONObject jo = JSONObject.parseObject(s);
                        if (jo.getIntValue("status") == 200) {
                            // Unlike the dictionary, only the info part is stored, as a JSON
                            // string.
                            SPUtil.setSharedSettingMode(context, "region_root", jo.getString("info"));
                        }
                    }
                }));
    }

    /**
     * 全局配置：how many family samples of purposes 1 and 3 are free (sampleX) and the price of each
     * one beyond them in cents (sampleY), kept in MyApplication for the order forms.
     */
    public void reqGetGlobalConfig() {
        RequestClient.get("https://app.example/api/global/config", null,
                SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""),
                new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
                    @Override
                    public void onSuccess(Header[] headers, String s) {
                        super.onSuccess(headers, s);
                        JSONObject jo = JSONObject.parseObject(s);
                        if (jo.getIntValue("status") == 200) {
                            // getIntValue gives 0 when a key is missing, so a config without
                            // sampleX means zero free samples. The event is posted only after both
                            // fields are set, so subscribers see them together.
                            MyApplication.sampleX = jo.getJSONObject("info").getIntValue("sampleX");
                            MyApplication.sampleY = jo.getJSONObject("info").getIntValue("sampleY");
                            EventBus.getDefault().post(Event.NET_GLOBAL_CONFIG_SUCCESS);
                        }
                    }
                }));
    }

    /**
     * 获取验证码前的令牌
     */
    public void reqGetVerifyToken(String phoneNum) {
        RequestParams params = new RequestParams();
        params.put("phoneNum", phoneNum);
        // The phone number goes in the query; CodeHandler parses the answer's info into
        // registerCodeModel.
        RequestClient.get("https://app.example/api/getVerifyToken", params,
                new LoadCacheResponseLoginouthandler(context, new CodeHandler(Event.NET_GET_VERIFY_TOKEN_SUCCESS)));
    }

    /**
     * 获取短信验证码，type 为 "register" 或 "resetpwd"
     */
    public void getDynamicCode(String phoneNum, String type, String verifyToken) {
        JSONObject jo = new JSONObject();
        jo.put("phoneNum", phoneNum);
        jo.put("type", type);
        jo.put("verifyToken", verifyToken);
        // The three values go as a JSON body; the answer replaces whatever registerCodeModel held
        // before.
        RequestClient.post(context, "https://app.example/api/dynamic_code", jo,
                new LoadCacheResponseLoginouthandler(context, new CodeHandler(Event.NET_GET_REGISTER_CODE_SUCCESS)));
    }

    /** Fills registerCodeModel from info and posts the event, or shows the message. */
    private class CodeHandler extends LoadDatahandler {
        private final Event event;

        CodeHandler(Event event) {
            this.event = event;
        }

        @Override
        public void onStart() {
            super.onStart();
            showLoadingView();
        }

        @Override
        public void onSuccess(Header[] headers, String s) {
            super.onSuccess(headers, s);
            JSONObject jo = JSONObject.parseObject(s);
            if (jo.getIntValue("status") == 200) {
                // Inner, non-static class, so this assigns the enclosing presenter's field. It is
                // set before the post, so subscribers calling getRegisterCodeModel see the new
                // value.
                registerCodeModel = JSONObject.parseObject(jo.getString("info"), RegisterCodeModel.class);
                EventBus.getDefault().post(event);
            } else {
                UIUtils.showToast(jo.getString("message"));
            }
        }

        @Override
        public void onFailure(String statusCode, String message) {
            super.onFailure(statusCode, message);
            // Unlike EventHandler, a transport failure is shown to the user, not only logged.
            UIUtils.showToast(message);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissLoadingView();
        }
    }
}
