/*
 * Requests an upload token for one image and hands it to the image's own qiniuManager, which
 * uploads the file. Without a network connection the call returns before any request is made. The
 * file suffix taken from sourcePath is sent as the suffix parameter. On success, info.token is
 * passed with key and event to putFile. No loading view is shown.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.net.LoadCacheResponseLoginouthandler;
import cn.com.jalvetix.net.LoadDatahandler;
import cn.com.jalvetix.net.RequestClient;
import cn.com.jalvetix.utils.NetworkManager;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MediaPresenter extends BasePresenter {

    public MediaPresenter(Context context) {
        super(context);
    }

    /**
     * 获取上传凭证并上传文件
     */
    public void reqGetMediaToken(final ImageItem imageLoadModel, final String key, final Event event) {
        // Returns with no request and no callback when hasNetWork reports no connection.
        if (!NetworkManager.getInstance().hasNetWork(context)) {
            return;
        }

        String str = imageLoadModel.sourcePath;
        // The suffix starts at the last dot: "a/b/pic.jpg" gives ".jpg". With no dot, index is -1
        // and substring(0) takes the whole path, so the suffix becomes "." plus the full path.
        int index = str.lastIndexOf(".");
        String suffix = "." + str.substring(index + 1);
        RequestParams params = new RequestParams();
        params.add("suffix", suffix);
        RequestClient.get("https://app.example/api/media/token",
                params, new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onLoadCaches(String response) {
                                super.onLoadCaches(response);
                            }

                            @Override
                            public void onSuccess(Header[] headers,
                                                  String response) {
                                super.onSuccess(headers, response);
                                // Parsing and putFile run in one try, so an exception from either
                                // ends this handler with no further action.
                                try {
                                    JSONObject mJson = JSONObject.parseObject(response);
                                    JSONObject info = mJson.getJSONObject("info");
                                    String token = info.getString("token");
                                    imageLoadModel.qiniuManager.putFile(context, imageLoadModel, null, token, key, event);
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFailure(String arg0, String EntityStr) {
                                super.onFailure(arg0, EntityStr);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                        }));
    }
}
