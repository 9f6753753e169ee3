/*
 * Sends the sample-management HTTP requests for the current user and hands each reply to the UI
 * through public fields plus EventBus notifications. Each req method reads the stored user id and
 * access token from shared settings. It then sends either a GET with RequestParams or a POST with
 * a JSON body, and wraps an anonymous LoadDatahandler in LoadCacheResponseLoginouthandler. That
 * handler shows the loading view on start and hides it on finish. On a reply whose status is 200
 * it parses the list or info member with fastjson into a field and posts an Event constant; on any
 * other status it toasts the server message. Results arrive through callbacks, not return values,
 * so a screen should read a field only after the matching event reaches it.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.OrderSnapshotModel;
import cn.com.jalvetix.model.SampleLookupModel;
import cn.com.jalvetix.model.SamplePackDetailModel;
import cn.com.jalvetix.model.SamplePackModel;
import cn.com.jalvetix.model.SampleReturnDetailModel;
import cn.com.jalvetix.model.SampleReturnModel;
import cn.com.jalvetix.model.SampleTransportModel;
import cn.com.jalvetix.net.LoadCacheResponseLoginouthandler;
import cn.com.jalvetix.net.LoadDatahandler;
import cn.com.jalvetix.net.RequestClient;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;

/**
 * Each public field below is the output slot of one or more req methods. The method overwrites the
 * field on a status-200 reply and only then posts its event, so the assignment happens before the
 * post. A failed call or a non-200 reply leaves whatever value an earlier reply stored.
 */
public class SamplePresenter extends BasePresenter {

    /**
     * Snapshot list written by reqGetSampleSnapshot from the reply's list member; read it on
     * NET_SAMPLE_SNAPSHOT_SUCCESS.
     */
    public List<OrderSnapshotModel> sampleSnapshotModels;
    /**
     * Shared by reqGetSampleLookup, reqGetSampleDealed and reqGetSampleSearch. The first two post
     * the same NET_SAMPLE_LOOKUP_SUCCESS event, so the event alone does not say which request
     * filled the list, and a later reply from any of the three replaces an earlier one.
     */
    public List<SampleLookupModel> sampleLookupModels;
    /**
     * Return-application records written by reqGetSampleReturnList; the only list here parsed as
     * SampleReturnModel.
     */
    public List<SampleReturnModel> sampleReturnModelList;
    /**
     * Samples belonging to one return application, written by reqGetSampleRecordList with
     * SampleLookupModel elements.
     */
    public List<SampleLookupModel> sampleReturnListModels;
    /**
     * Samples matching a searchCondition that have no return application yet, written by
     * reqGetSampleReturn.
     */
    public List<SampleLookupModel> sampleReturnModels;
    /**
     * Package records written by reqGetSamplePackList.
     */
    public List<SamplePackModel> samplePackModels;
    /**
     * Samples inside one package, written by reqGetSamplePackDetailList; the package itself goes
     * to samplePackDetailModel.
     */
    public List<SampleLookupModel> samplePackDetailList;
    /**
     * Single object parsed from the info member by reqGetSamplePackDetail.
     */
    public SamplePackDetailModel samplePackDetailModel;
    /**
     * Logistics data parsed from the info member by reqGetSampleExpressInfo.
     */
    public SampleTransportModel sampleTransportModel;
    /**
     * Single sample written by reqGetSampleScan. It is kept apart from sampleLookupModels, so a
     * scan does not replace a lookup list, and the reverse also holds.
     */
    public SampleLookupModel sampleLookupModel;
    /**
     * Detail of one return application, written by reqGetSampleReturnDetail.
     */
    public SampleReturnDetailModel sampleReturnDetailModel;


    public SamplePresenter(Context context) {
        super(context);
    }

    /**
     * URL 编码查询参数值；null 原样返回
     */
    private static String encodeParam(String value) {
        // A null value stays null. Concatenating the result into a URL then writes the four
        // letters null, not an empty value.
        if (value == null) {
            return null;
        }
        try {
            // Form-style encoding turns a space into a plus sign and reserved characters into
            // percent escapes. For example, "a b&c" becomes "a+b%26c", so an ampersand inside a
            // value cannot start a new query parameter.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run. If it did run, the raw value would go into the URL as given.
            return value;
        }
    }

    /**
     * 获取我的样本快照
     */
    public void reqGetSampleSnapshot() {

        // The user id is read from shared settings on every call and defaults to an empty string
        // when nothing is stored, so the request then carries an empty userId.
        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        // The access token is also read on each call, empty if absent, and passed to RequestClient
        // with the params. LoadCacheResponseLoginouthandler wraps the anonymous LoadDatahandler,
        // whose overrides below receive the callbacks.
        RequestClient.get("https://app.samplelab.example/lab-api/my_sample/snap_shot", params, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the loading view; the matching dismiss is in onFinish.
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                // The body is parsed as one JSON object whose status, list or info, and message
                // members drive the branches below.
                JSONObject object = JSONObject.parseObject(responseString);

                // fastjson's getIntValue yields 0 when status is absent, so a reply without it
                // falls into the else branch and toasts the message.
                if (object.getIntValue("status") == 200) {
                    String list = object.getString("list");
                    // The field is written before the event is posted, so subscribers see the new
                    // list. If the reply has no list member, getString gives null, parseArray
                    // returns null, and the field becomes null.
                    sampleSnapshotModels = JSON.parseArray(list, OrderSnapshotModel.class);
                    EventBus.getDefault().post(Event.NET_SAMPLE_SNAPSHOT_SUCCESS);
                } else {
                    // On a non-200 status the field keeps its previous value and no event is
                    // posted; only the server's message text is shown.
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                // Failures are only logged in this override: it shows no toast and posts no event,
                // so a screen waiting on the event gets no signal from here.
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so the loading view from onStart is hidden
                // either way.
                dismissLoadingView();
            }
        }));
    }


    /**
     * 样本查询
     */
    public void reqGetSampleLookup(int status, String sampleCode) {
        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        // The int status is sent as packageStatus and the sampleCode argument as sampleId, so the
        // server filters by package status and by sample id.
        params.put("packageStatus", status);
        params.put("sampleId", sampleCode);
        // Logs the status filter at info level before the request goes out.
        LogUtils.i(status+"----status");
        // Same handler chain as reqGetSampleSnapshot: loading view around the call, a status
        // check, a field write, then the event.
        RequestClient.get("https://app.samplelab.example/lab-api/my_sample/lookup", params, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                if (object.getIntValue("status") == 200) {
                    String list = object.getString("list");
                    // Overwrites the list that reqGetSampleDealed and reqGetSampleSearch also
                    // write.
                    sampleLookupModels = JSON.parseArray(list, SampleLookupModel.class);
                    // Same event as reqGetSampleDealed, so one subscriber method handles both
                    // replies.
                    EventBus.getDefault().post(Event.NET_SAMPLE_LOOKUP_SUCCESS);
                } else {
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }

    /**
     * 已反馈的异常样本
     */
    public void reqGetSampleDealed() {
        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        RequestParams params = new RequestParams();
        // Only the user id is sent; no filter is passed for this list.
        params.put("userId",userId);

        RequestClient.get("https://app.samplelab.example/lab-api/my_sample/dealed_error_sample", params, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                if (object.getIntValue("status") == 200) {
                    String list = object.getString("list");
                    // Writes the same field and posts the same event as reqGetSampleLookup, so a
                    // lookup screen can show this list without a separate handler. If both
                    // requests are in flight, the later reply decides the contents.
                    sampleLookupModels = JSON.parseArray(list, SampleLookupModel.class);
                    EventBus.getDefault().post(Event.NET_SAMPLE_LOOKUP_SUCCESS);
                } else {
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }

    /**
     * 扫码查询
     */
    public void reqGetSampleScan(String sampleCode) {
        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        // The scanned code is sent as sampleCode, not as sampleId as in reqGetSampleLookup.
        params.put("sampleCode", sampleCode);
        RequestClient.get("https://app.samplelab.example/lab-api/my_sample/scan_sample", params, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                if (object.getIntValue("status") == 200) {
                    // This endpoint answers with one object under info, not a list.
                    String info=object.getString("info");
                   // Stored in sampleLookupModel, which is separate from the sampleLookupModels
                   // list.
                   sampleLookupModel=JSON.parseObject(info,SampleLookupModel.class);
                    EventBus.getDefault().post(Event.NET_SAMPLE_SCAN_SUCCESS);
                } else {
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }

    /**
     * 按样本编号搜索
     */
    public void reqGetSampleSearch(String sampleCode) {
        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        // The typed code is sent as sampleCode; RequestParams form-encodes it into the GET query.
        params.put("sampleCode", sampleCode);
        RequestClient.get("https://app.samplelab.example/lab-api/my_sample/search_by_sample_code", params, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                if (object.getIntValue("status") == 200) {
                    String list=object.getString("list");
                    // Writes sampleLookupModels like reqGetSampleLookup but posts
                    // NET_SAMPLE_SEARCH_SUCCESS. A subscriber can therefore tell a search result
                    // from a lookup result, even though both are read from the same field.
                    sampleLookupModels=JSON.parseArray(list,SampleLookupModel.class);
                    EventBus.getDefault().post(Event.NET_SAMPLE_SEARCH_SUCCESS);
                } else {
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }



    /**
     * 提交打包送样
     * @param jsonObject 提交内容
     */

    public void reqPostSampleSubmit(JSONObject jsonObject) {
        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");

        // userId goes in the query string, and the caller's jsonObject is handed to
        // RequestClient.post as the request content along with the context and the token.
        RequestClient.post(context, "https://app.samplelab.example/lab-api/my_sample/package_transport_submit?userId="+userId, jsonObject, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                if (object.getIntValue("status") == 200) {
                    // A successful submit stores no field; it toasts the server message and posts
                    // NET_PACK_SUBMIT_SUCCESS.
                    UIUtils.showToast(object.getString("message"));
                    EventBus.getDefault().post(Event.NET_PACK_SUBMIT_SUCCESS);
                } else {
                    // Both branches toast the server message, so the user sees its text either
                    // way; only the event tells the two apart.
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }



    /**
     * 送样管理：记录
     * 获取打包送样列表信息
     * */

    public void reqGetSamplePackList() {

        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        RequestParams params=new RequestParams();
        params.put("userId",userId);
        RequestClient.get("https://app.samplelab.example/lab-api/my_sample/package_record", params, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                if (object.getIntValue("status") == 200) {
                    String list = object.getString("list");
                    // Fills samplePackModels, which subscribers read on
                    // NET_SAMPLE_PACK_LIST_SUCCESS.
                    samplePackModels = JSON.parseArray(list, SamplePackModel.class);
                    EventBus.getDefault().post(Event.NET_SAMPLE_PACK_LIST_SUCCESS);
                } else {
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }


    /**
     * 获取退检申请列表信息
     * */
    public void reqGetSampleReturnList() {

        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        RequestParams params=new RequestParams();
        params.put("userId",userId);

        RequestClient.get("https://app.samplelab.example/lab-api/my_sample/sample_back_record", params, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                if (object.getIntValue("status") == 200) {
                    String list = object.getString("list");
                    // Parsed as SampleReturnModel, while the other return-related lists in this
                    // class use SampleLookupModel.
                    sampleReturnModelList = JSON.parseArray(list, SampleReturnModel.class);
                    EventBus.getDefault().post(Event.NET_SAMPLE_RETURN_LIST_SUCCESS);
                } else {
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }

    /**
     * 获取退检记录详情信息
     * */
    public void reqGetSampleRecordList(String applyId) {

        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        RequestParams params=new RequestParams();
        params.put("userId",userId);
        // applyId selects the return application whose samples are listed.
        params.put("applyId",applyId);
        RequestClient.get("https://app.samplelab.example/lab-api/my_sample/back_sample_detail", params, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                if (object.getIntValue("status") == 200) {
                    String list = object.getString("list");
                    // Fills sampleReturnListModels, then posts NET_RETURN_RECORD_LIST_SUCCESS.
                    sampleReturnListModels = JSON.parseArray(list, SampleLookupModel.class);
                    EventBus.getDefault().post(Event.NET_RETURN_RECORD_LIST_SUCCESS);
                } else {
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }

    /**
     * 获取打包包详情
     * */

    public void reqGetSamplePackDetail(String packageId) {

        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        RequestParams params=new RequestParams();
        params.put("userId",userId);
        // packageId selects the package. reqGetSamplePackDetailList takes the same id to fetch the
        // samples inside it, and the two results land in different fields with different events.
        params.put("packageId",packageId);
        RequestClient.get("https://app.samplelab.example/lab-api/my_sample/package_detail", params, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                if (object.getIntValue("status") == 200) {
                    String info=object.getString("info");
                    // info holds a single object, parsed into samplePackDetailModel.
                    samplePackDetailModel= JSON.parseObject(info,SamplePackDetailModel.class);
                    EventBus.getDefault().post(Event.NET_SAMPLE_PACK_DETAIL_SUCCESS);
                } else {
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }

    /**
     * 获取退检详情
     * */

    public void reqGetSampleReturnDetail(String applyId) {

        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        RequestParams params=new RequestParams();
        params.put("userId",userId);
        // applyId is the same key that reqGetSampleRecordList uses for the sample list of that
        // application.
        params.put("applyId",applyId);
        RequestClient.get("https://app.samplelab.example/lab-api/my_sample/back_detail", params, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                if (object.getIntValue("status") == 200) {
                    String info=object.getString("info");
                    sampleReturnDetailModel= JSON.parseObject(info,SampleReturnDetailModel.class);
                    EventBus.getDefault().post(Event.NET_SAMPLE_RETURN_DETAIL_SUCCESS);
                } else {
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }


    /**
     * 退检申请 快速查找
     * 未退检申请的样本
     * */

    public void reqGetSampleReturn(String  searchCondition) {
        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        // RequestParams form-encodes the free-text searchCondition when it builds the GET query,
        // so no encodeParam call is needed here.
        params.put("searchCondition", searchCondition);
        RequestClient.get("https://app.samplelab.example/lab-api/my_sample/unback_apply_sample", params, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                if (object.getIntValue("status") == 200) {
                    String list = object.getString("list");
                    // Fills sampleReturnModels, the candidate list for a new return application,
                    // then posts NET_SAMPLE_RETURN_SUCCESS.
                    sampleReturnModels = JSON.parseArray(list, SampleLookupModel.class);
                    EventBus.getDefault().post(Event.NET_SAMPLE_RETURN_SUCCESS);
                } else {
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }


    /**
     * 获取打包包详情样本详情
     * 包裹内样本详情
     * */

    public void reqGetSamplePackDetailList(String packageId) {

        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        RequestParams params=new RequestParams();
        params.put("userId",userId);
        params.put("packageId",packageId);
        RequestClient.get("https://app.samplelab.example/lab-api/my_sample/package_sample_detail", params, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                if (object.getIntValue("status") == 200) {
                    String list=object.getString("list");
                    // Fills samplePackDetailList, which is separate from the single
                    // samplePackDetailModel that reqGetSamplePackDetail writes.
                    samplePackDetailList= JSON.parseArray(list,SampleLookupModel.class);
                    EventBus.getDefault().post(Event.NET_SAMPLE_PACK_DETAIL_LIST_SUCCESS);
                } else {
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }


    /***
     * 提交退检申请列表信息
     * */
    public void reqPostSampleReturnSubmit(JSONObject jsonObject) {
        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");

        // Same shape as reqPostSampleSubmit: userId in the query string and the caller's JSON
        // object as the content.
        RequestClient.post(context, "https://app.samplelab.example/lab-api/my_sample/sample_back_submit?userId="+userId, jsonObject, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                if (object.getIntValue("status") == 200) {
                    UIUtils.showToast(object.getString("message"));
                    // Nothing is stored; the server message is toasted, then
                    // NET_SAMPLE_RETURN_SUBMIT_SUCCESS is posted.
                    EventBus.getDefault().post(Event.NET_SAMPLE_RETURN_SUBMIT_SUCCESS);
                } else {
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }


    /***
     * 获取样本的物流信息
     * */
    public void reqGetSampleExpressInfo(String sampleId,int type) {
        String userId= SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");

        RequestParams params=new RequestParams();

        params.put("sampleId",sampleId);
        // type is sent as an int next to sampleId.
        params.put("type",type);

        RequestClient.get("https://app.samplelab.example/lab-api/my_sample/express_info",params, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                if (object.getIntValue("status") == 200) {
                    String info=object.getString("info");
                    // Parses info into sampleTransportModel before posting
                    // NET_MY_SAMPLE_EXPRESS_INFO_SUCCESS.
                    sampleTransportModel=JSON.parseObject(info,SampleTransportModel.class);
                    EventBus.getDefault().post(Event.NET_MY_SAMPLE_EXPRESS_INFO_SUCCESS);
                } else {
                    // On any non-200 status a fixed no-logistics message replaces the server's
                    // message text.
                    UIUtils.showToast("无物流信息");

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }


    /**
     *样本类型调整补送上传新样本
     * */
    public void reqGetSampleAddNew(String sampleTypeId,String oldSampleCode,String newSampleCode,String samplingTime,int tableType,double sampleSize) {
        // The string values go through encodeParam before being joined into the query string. The double sampleSize uses
        // Java's default formatting, so 2 becomes "2.0" and 0.0001 becomes "1.0E-4".
        String url="https://app.samplelab.example/lab-api/my_sample/add_new_sample?oldSampleCode="+encodeParam(oldSampleCode)+"&newSampleCode="+encodeParam(newSampleCode)+"" +
                "&samplingTime="+encodeParam(samplingTime)+"&tableType="+tableType+"&sampleTypeId="+encodeParam(sampleTypeId)+"&sampleSize="+sampleSize+"" +
                "&userId="+ SPUtil.getSharedSettingMode(context, "userId", "");
        // The JSON body is empty; every value travels in the query string built above.
        JSONObject jsonObject=new JSONObject();
        // Posted like the other submissions, with the current token and the same loading-view
        // callbacks.
        RequestClient.post(context, url, jsonObject, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                int status=object.getIntValue("status");
                // Closes the loading view before either toast appears. onFinish then calls
                // dismissLoadingView again once the request completes.
                dismissLoadingView();
                if (status == 200) {
                    UIUtils.showToast(object.getString("message"));
                    // Posts NET_SAMPLE_ADD_NEW_SUCCESS; no field is written.
                    EventBus.getDefault().post(Event.NET_SAMPLE_ADD_NEW_SUCCESS);
                } else {
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }


    /***提交不补送新样本的原因
     * */


    public void reqPostUnSendingReason(String sampleId,int sampleTableType,String remark) {

        // remark is free text, so it goes through encodeParam. For example, "late, lost" becomes
        // "late%2C+lost", which keeps commas, spaces and ampersands from splitting the query.
        String url="https://app.samplelab.example/lab-api/my_sample/no_new_sample_remark?sampleId="+sampleId+"&sampleTableType="+sampleTableType+"" +
                "&remark="+encodeParam(remark)+"&userId="+ SPUtil.getSharedSettingMode(context, "userId", "");

        // Empty JSON body, as in reqGetSampleAddNew; the values are carried in the URL.
        JSONObject jsonObject=new JSONObject();
        RequestClient.post(context, url, jsonObject, SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", ""), new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onSuccess(Header[] headers, String responseString) {
                super.onSuccess(headers, responseString);
                JSONObject object = JSONObject.parseObject(responseString);
                int status=object.getIntValue("status");
                // Closes the loading view early, before the toast, just as reqGetSampleAddNew
                // does.
                dismissLoadingView();
                if (status == 200) {
                    UIUtils.showToast(object.getString("message"));
                    // Posts NET_SAMPLE_UNSENDING_SUCCESS after the toast; nothing is stored.
                    EventBus.getDefault().post(Event.NET_SAMPLE_UNSENDING_SUCCESS);
                } else {
                    UIUtils.showToast(object.getString("message"));

                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                LogUtils.e(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingView();
            }
        }));
    }

}
