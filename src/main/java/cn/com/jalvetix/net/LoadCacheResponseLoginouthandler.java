/*
 * Adapts an async HTTP response handler to the app's LoadDatahandler callbacks. Bodies are read as
 * UTF-8 and, when not JSON, run through Des3Util.decode before parsing. Codes 200 and 202 hand the
 * text to the callback and then show one dialog per entry of an optional "tips" array, while 204
 * delivers an empty string. Failures forward the body's "message" field, and a 401 also clears
 * saved login settings and shows a dialog leading to LoginActivity.
 */
package cn.com.jalvetix.net;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.start.LoginActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.dialog.MyDialogForToken;
import cn.com.jalvetix.utils.Des3Util;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class LoadCacheResponseLoginouthandler extends AsyncHttpResponseHandler {

    private Context context;
    private LoadDatahandler mHandler;
    /**
     * Created lazily by the 401 path or the tips path; once either has set it, this instance does
     * not show the 401 dialog again.
     */
    private  MyDialogForToken dialogUtils;


    public LoadCacheResponseLoginouthandler(Context context, LoadDatahandler mHandler) {
        super();
        this.context = context;
        this.mHandler = mHandler;
    }


    @Override
    public void onStart() {
        super.onStart();
        mHandler.onStart();
    }

    /**
     * 请求返回错误情况处理
     * @param headers
     * @param responseBody
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        try {
            String message;
            try {
                // A null or undecodable body throws here; the error's own message is used instead.
                String responseString = new String(responseBody, "UTF-8");
                // Plain JSON is parsed directly; any other text is run through Des3Util.decode
                // first, with the same "message" lookup either way.
                if (StringUtil.isJson(responseString)) {
                    JSONObject jsonObject = JSONObject.parseObject(responseString);
                    message = jsonObject.getString("message");
                } else {
                    responseString = Des3Util.decode(responseString);
                    JSONObject jsonObject = JSONObject.parseObject(responseString);
                    message = jsonObject.getString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
                message = error != null ? error.getMessage() : null;
            }
            // The status code goes on as a string, and the message is forwarded even when null,
            // unlike in the two-string onFailure below.
            mHandler.onFailure("" + statusCode, message);

            // Sets first_in_app to false and nulls the stored userId and access token.
            if (statusCode == 401){
                SPUtil.setSharedSettingMode(context , "first_in_app", false);
                SPUtil.setSharedSettingMode(context , "userId", null);
                SPUtil.setSharedSettingMode(context , "X-JalveTix-Access-Token", null);
            if(dialogUtils == null){
                dialogUtils  = MyDialogForToken.getInstance(context);
                dialogUtils.showCheckDialogForUpdate(4, R.string.app_token_invalid, "您的身份认证信息已失效，请重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                        Intent  intent = new Intent(MyApplication.getContext(), LoginActivity.class);
                        intent.putExtra("offline", true);
                        context.startActivity(intent);
                    }
                },null,null,true,-1,R.drawable.icon_full);
            }
            }
        } catch (Exception e) {
            // Any exception here, including one thrown by the callback, is printed and not
            // rethrown.
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        mHandler.onFinish();
    }

    /**
     * 请求成功返回后的处理
     * @param headers
     * @param responseBody
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        LogUtils.i("得到的返回码" + statusCode);
        try {
            // Codes 400, 401 and 403 fall through to break with no callback at all; any code not
            // listed goes to the two-string onFailure.
            switch (statusCode) {
                //创建成功或者返回数据
                case 200:
                case 202:
                    String responseString = null;
                    JSONObject jsonObject = null;
                    responseString = new String(responseBody, "UTF-8");
                    if (StringUtil.isJson(responseString)) {
                        LogUtils.i("返回的内容" + responseString);
                        // The callback receives the text before tips are parsed, so a failure in
                        // tips handling does not withhold the success delivery.
                        mHandler.onSuccess(headers, responseString);
                        jsonObject = JSONObject.parseObject(responseString);
                    } else {
                        responseString = Des3Util.decode(responseString);
                        LogUtils.i("返回的内容" + responseString);
                        mHandler.onSuccess(headers, responseString);
                        jsonObject = JSONObject.parseObject(responseString);
                    }
                    if (jsonObject.containsKey("tips")) {
                        LogUtils.i("hjytips  is ok");
                        // tips is read as a JSON array of strings, and each entry calls
                        // showCheckDialogForUpdate in order on the same dialog helper.
                        List<String> mList= JSONObject.parseArray( jsonObject.getString("tips"), String.class);
                        for (int i=0;i<mList.size();i++){
                            String str=mList.get(i);
                            LogUtils.i("tip==="+str);
                            if (dialogUtils==null){
                                dialogUtils  = MyDialogForToken.getInstance(context);
                            }
                            dialogUtils.showCheckDialogForUpdate(4, R.string.dialog_tip, str, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogUtils.dismissDialog();
                                }
                            },null,null,true,-1,R.drawable.icon_full);
                        }

                    }
                    break;

                //无须返回数据
                case 204:
                    mHandler.onSuccess(headers, "");
                    break;
                //身份信息验证失败
                case 400://无效的请求
                case 401:
                case 403://无效的令牌


                    break;

                default:
                    // Routes through the two-string overload, so no 401 handling runs; a 206, for
                    // example, gives onFailure("206", "error206").
                    onFailure("" + statusCode, "error" + statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回错误情况处理
     *
     * @param error
     */
    public void onFailure(String error, String errorMessage) {
        System.out.println("-----error:" + error + "-----errorMessage:"
                + errorMessage);
        // Drops the callback when the message is null; the default branch of onSuccess always
        // supplies a non-null one.
        if (errorMessage != null) {
            mHandler.onFailure(error, errorMessage);
        }
    }


}
