/*
 * Wraps the app's order endpoints for its screens. Each req method reads the user id and the saved
 * access token from shared preferences and sends one asynchronous GET, POST or DELETE through
 * RequestClient; none of them returns a value. Results come back through an anonymous
 * LoadDatahandler. A body whose status is 200 is parsed with fastjson into one of the public
 * fields, and then an Event constant is posted on the default EventBus, so a subscriber should
 * read the field only once that event arrives. Any other status shows the server message as a
 * toast, and failures are only logged. Several methods write the same field, so whichever response
 * arrives last overwrites the earlier ones.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;
import android.util.Log;

import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.IdNameModel;
import cn.com.jalvetix.model.OrderInfoModel;
import cn.com.jalvetix.model.OrderListItemModel;
import cn.com.jalvetix.model.OrderSnapshotModel;
import cn.com.jalvetix.model.ProductConfigModel;
import cn.com.jalvetix.model.ProductRelationModel;
import cn.com.jalvetix.model.ReduceListItemModel;
import cn.com.jalvetix.model.SubmitKJOrderModel;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.net.LoadCacheResponseLoginouthandler;
import cn.com.jalvetix.net.LoadDatahandler;
import cn.com.jalvetix.net.RequestClient;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.http.Header;

/**
 * Keeps no request state besides the result fields. Each field holds the last successful response
 * of its endpoints until it is overwritten, and no method here resets one to null, so a value from
 * an earlier call stays readable until the next event.
 */
public class OrderPresenter extends BasePresenter {
    private List<SubmitOrderModel.IdName> itemModels;
    /**
     * Written by five list loaders: search, plain list, filter, my orders and delay list. Its
     * contents belong to whichever of those responses was parsed last, so check which event
     * arrived before reading it.
     */
    public List<OrderListItemModel> orderListItemModels;
    /**
     * Amount rules for the product ids passed to reqGetProductsConfig, parsed from its list array.
     */
    public List<ProductConfigModel> productConfigModels;
    /**
     * Parsed from the info object of the product relation response. It stays null until that
     * request first succeeds.
     */
    public ProductRelationModel productRelationModel;
    /**
     * Written by both reqGetOrderDetail and reqGetRegionOrderDetail from the info object of the
     * same detail endpoint. The event that was posted tells which call produced it.
     */
    public OrderInfoModel orderInfoModel;
    /**
     * Copied from info.status of the pay status endpoint. As an int it starts at 0, so the value
     * alone cannot show whether a response has arrived yet.
     */
    public int orderPayStatus;
    /**
     * Set from info.orderId by reqPostSubmitOrder, reqPostOrderStepOne and reqPostSubmitKJOrder.
     * The methods that take an orderId parameter shadow this field with it, so they neither read
     * nor change the field.
     */
    public String orderId;
    /**
     * Id and name pairs from reqGetSearchList. The caller chooses the endpoint path, so what the
     * entries mean depends on that path.
     */
    public List<IdNameModel> searchList;
    /**
     * Filled by reqGetSamplePurpose from the list array of its response.
     */
    public List<Item> SamplePurPoseList;
    /**
     * Parsed from the extra object of the detail response into a SubmitOrderModel.
     * reqGetOrderDetail turns a literal "null" text in orderMultiCenter into a real null;
     * reqGetRegionOrderDetail keeps the value as parsed.
     */
    public SubmitOrderModel orderExtraModel;
    /**
     * The info object of the research detail endpoint, filled by reqGetKJOrderDetail.
     */
    public SubmitKJOrderModel submitKJOrderModel;
    /**
     * Written by both reqGetSampleTypeInfo and reqGetSampleTypeInfoOld. They post the same event,
     * so a subscriber cannot tell which endpoint supplied the list.
     */
    public List<Item> SampleTypeList;
    /**
     * Items from the multicenter endpoint. Before the event is posted, each item's value is
     * overwritten with its id.
     */
    public List<Item> multiCenterList;
    /**
     * Taken from info.qrCode by reqPostAlipayPrecreateSign.
     */
    public String qrCodeString;
    /**
     * Taken from info.signInfo by reqPostAlipaySign and stored as the text received.
     */
    public String signInfo;
    /**
     * Filled by reqGetOrderReduceList from the list array of the history endpoint.
     */
    public List<ReduceListItemModel> reduceListItemModels;
    /**
     * Written by reqGetOrderSnapshot and reqGetOrderResearchSnapshot. Both post
     * NET_ORDER_SNAPSHOT_SUCCESS, so the event does not say which one filled it.
     */
    public List<OrderSnapshotModel> orderSnapshotModels;

    /**
     * Hands the context to BasePresenter. Every method below reads the inherited context field for
     * preferences, requests and handlers.
     */
    public OrderPresenter(Context context) {
        super(context);
    }

    /**
     * Returns the list as it is held: whatever reqGetOrderDiseaseList last stored, or null before
     * that request first succeeds.
     */
    public List<SubmitOrderModel.IdName> getItemModels() {
        return itemModels;
    }

    /**
     * Posts the order body jo to one of three endpoints chosen by type: 0 goes to submit, 1 to
     * nativeSubmit and 2 to modify, each with the user id appended as a query parameter. The
     * switch has no default, so type must be one of those three values or url stays the empty
     * string. type is final because the anonymous handler reads it later to choose the success
     * event.
     */
    public void reqPostSubmitOrder(JSONObject jo,final int type) {
        // The user id is read through this presenter's context here, while most other methods read
        // it through MyApplication.getContext(). Both use the same preference key and an empty
        // default.
        String ut=SPUtil.getSharedSettingMode(context, "userId", "");
        String url="";
        switch (type) {
            case 0:
                url = "https://app.example/app-api/order/submit" + "?userId=" + ut;
                break;
            case 1:
                url = "https://app.example/app-api/order/nativeSubmit" + "?userId=" + ut;
                break;
            case 2:
                url = "https://app.example/app-api/order/modify" + "?userId=" + ut;
                break;
        }
        // The saved access token is passed to RequestClient as its own argument. When none has
        // been saved, the empty string is passed instead.
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.post(context,
                url, jo,auth, new LoadCacheResponseLoginouthandler(
                        context, new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(Header[] headers, String s) {
                        super.onSuccess(headers, s);
                        // This jo is the parsed response and shadows the request body of the same
                        // name in the enclosing method. fastjson's getIntValue yields 0 when
                        // status is absent, so such a body falls into the else branch.
                        JSONObject jo = JSONObject.parseObject(s);
                        if (jo.getIntValue("status") == 200) {
                            String message = jo.getString("message");
                            String info=jo.getString("info");
                            // info is read as a string and parsed a second time to reach the
                            // orderId inside it.
                            JSONObject io=JSONObject.parseObject(info);
                            orderId = io.getString("orderId");
                            // Traced: type 0 posts NET_ORDER_SUBMIT_SUCCESS, while types 1 and 2
                            // both post NET_ORDER_DRAFT_STEP_TWO_SUCCESS, so subscribers cannot
                            // tell a modify from a native submit. orderId is assigned before
                            // either event, so listeners already see the new id.
                            if(type==0){
                                EventBus.getDefault().post(Event.NET_ORDER_SUBMIT_SUCCESS);
                            }else {
                                EventBus.getDefault().post(Event.NET_ORDER_DRAFT_STEP_TWO_SUCCESS);
                            }
                            UIUtils.showToast(message);
                        } else {
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                        }
                    }

                    // Errors reported here only reach the log. No toast is shown, unlike the
                    // branch for a status other than 200 above.
                    @Override
                    public void onFailure( String errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        LogUtils.e(errorMsg);
                    }

                    // Hides the loading view that onStart showed. Every handler in this class
                    // makes this same pair of calls.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingView();
                    }
                }));
    }



    /**
     * Sends jo to the product relation endpoint with neither user id nor access token, using the
     * RequestClient.post overload without an auth argument. On status 200 the info object becomes
     * productRelationModel and NET_PRODUCT_RELATION_SUCCESS is posted; no success toast is shown.
     */
    public void reqPostProductRelation(JSONObject jo) {
        String url = "https://app.example/app-api/product/product_relation";
        RequestClient.post(context,
                url, jo, new LoadCacheResponseLoginouthandler(
                        context, new LoadDatahandler() {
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
                            String info = jo.getString("info");
                            // Replaces any earlier model completely. A response without info gives
                            // a null model here, and the event is still posted.
                            productRelationModel = JSONObject.parseObject(info, ProductRelationModel.class);
                            EventBus.getDefault().post(Event.NET_PRODUCT_RELATION_SUCCESS);
                        } else {
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure( String errorCode, String errorMsg) {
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
     * Saves jo as a draft for the current user. Only the message is used from the response, shown
     * as a toast on success and failure alike, so the caller learns of success only through
     * NET_ORDER_DRAFT_SUCCESS.
     */
    public void reqPostDraftOrder(JSONObject jo) {
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        String url = "https://app.example/app-api/order/draft"+ "?userId=" + ut;
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.post(context,
                url, jo,auth, new LoadCacheResponseLoginouthandler(
                        context, new LoadDatahandler() {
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
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                            EventBus.getDefault().post(Event.NET_ORDER_DRAFT_SUCCESS);
                        } else {
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure( String errorCode, String errorMsg) {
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
     * Posts jo to submitQuick. On status 200 it stores the returned orderId, shows a toast and
     * posts NET_ORDER_POST_ONE_SUCCESS. This is the same orderId field that reqPostSubmitOrder
     * writes. A response other than 200 leaves the previous orderId in place.
     */
    public void reqPostOrderStepOne(JSONObject jo) {
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        String url = "https://app.example/app-api/order/submitQuick"+ "?userId=" + ut;
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.post(context,
                url, jo,auth, new LoadCacheResponseLoginouthandler(
                        context, new LoadDatahandler() {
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
                            String message = jo.getString("message");
                            String info=jo.getString("info");
                            JSONObject io=JSONObject.parseObject(info);
                            // Assigned before the toast and the event, so subscribers to
                            // NET_ORDER_POST_ONE_SUCCESS see the id returned by this call.
                            orderId = io.getString("orderId");
                            UIUtils.showToast(message);
                            EventBus.getDefault().post(Event.NET_ORDER_POST_ONE_SUCCESS);
                        } else {
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure( String errorCode, String errorMsg) {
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
     * Fetches one order, sending the order id and user id as GET parameters. A 200 body yields two
     * models, info into orderInfoModel and extra into orderExtraModel, and then
     * NET_ORDER_DETAIL_SUCCESS is posted.
     */
    public void reqGetOrderDetail(String orderId) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        params.put("userId", ut);
        String url = "https://app.example/app-api/order/detail";
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String info = jo.getString("info");
                                    // extra sits beside info at the top level of the response, not
                                    // inside it, so it is read from jo separately.
                                    String extra = jo.getString("extra");
                                    orderInfoModel = JSONObject.parseObject(info, OrderInfoModel.class);
                                    orderExtraModel = JSONObject.parseObject(extra, SubmitOrderModel.class);
                                    // The response can hold the text "null" for orderMultiCenter.
                                    // Replacing it with a real null lets code that tests for null
                                    // treat it the same as a missing value.
                                    if("null".equals(orderExtraModel.orderMultiCenter)){
                                        orderExtraModel.orderMultiCenter=null;
                                    }
                                    EventBus.getDefault().post(Event.NET_ORDER_DETAIL_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Requests sample purposes for a set of products. The ids are joined with commas into one
     * query parameter: ["a","b"] gives ?productIds=a,b, an empty list gives ?productIds= with no
     * value, and null adds no query at all. params stays empty because the query is already in the
     * URL.
     */
    public void reqGetSamplePurpose(List<String> productIds) {
        RequestParams params = new RequestParams();
        String url="https://app.example/app-api/order/samplePurposeByProductIds";
        if(productIds!=null){
            String ids=Stream.of(productIds).collect(Collectors.joining(","));
            url=url+"?productIds="+ids;
        }
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    // Replaces the earlier list with the parsed Item entries;
                                    // nothing is merged.
                                    SamplePurPoseList = JSONObject.parseArray(list, Item.class);
                                    EventBus.getDefault().post(Event.NET_ORDER_SAMPLE_PURPOSE_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Unlike the methods that join ids with commas, this one repeats the productIds[] key once for
     * each id. Traced for ["a","b","c"]: i=0 appends ?productIds[]=a, i=1 appends &productIds[]=b
     * and i=2 appends &productIds[]=c. An empty or null list leaves the bare URL.
     */
    public void reqGetProductsConfig(List<String> productIds) {
        RequestParams params = new RequestParams();
        String url = "https://app.example/app-api/order/getAmountRulesByProductIds";
        if (productIds != null) {
            for (int i = 0; i < productIds.size(); i++) {
                // The first id needs ? to open the query string; each later id needs & to add to
                // it.
                if (i == 0) {
                    url = url + "?productIds[]=" + productIds.get(i);
                } else {
                    url = url + "&productIds[]=" + productIds.get(i);
                }
            }
        }
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    // Replaces productConfigModels as a whole; the previous list
                                    // is not merged.
                                    productConfigModels = JSONObject.parseArray(list, ProductConfigModel.class);
                                    EventBus.getDefault().post(Event.NET_ORDER_PRODUCT_CONFIG_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Same request and parsing as reqGetOrderDetail, on the same detail endpoint, but it posts
     * NET_REGION_ORDER_DETAIL_SUCCESS instead and keeps orderExtraModel.orderMultiCenter exactly
     * as parsed. Both methods write orderInfoModel and orderExtraModel, so whichever response
     * lands last decides their contents.
     */
    public void reqGetRegionOrderDetail(String orderId) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        params.put("userId", ut);
        String url = "https://app.example/app-api/order/detail";
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String info = jo.getString("info");
                                    String extra = jo.getString("extra");
                                    orderInfoModel = JSONObject.parseObject(info, OrderInfoModel.class);
                                    orderExtraModel = JSONObject.parseObject(extra, SubmitOrderModel.class);
                                    EventBus.getDefault().post(Event.NET_REGION_ORDER_DETAIL_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Loads a research order by order id and user id. Only info is read, parsed straight into a
     * SubmitKJOrderModel, and then NET_ORDER_RESEARCH_DETAIL_SUCCESS is posted.
     */
    public void reqGetKJOrderDetail(String orderId) {
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        params.put("userId", ut);
        String url = "https://app.example/app-api/order/research/detail";
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String info = jo.getString("info");
                                    // Overwrites any research order loaded before. No other method
                                    // here writes this field.
                                    submitKJOrderModel = JSONObject.parseObject(info,SubmitKJOrderModel.class);
                                    EventBus.getDefault().post(Event.NET_ORDER_RESEARCH_DETAIL_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * The research counterpart of reqPostDraftOrder: the same flow against the research draft
     * endpoint, posting NET_ORDER_RESEARCH_DRAFT_SUCCESS on status 200 and toasting the message
     * either way.
     */
    public void reqPostDraftKJOrder(JSONObject jo) {
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        String url = "https://app.example/app-api/order/research/draft"+ "?userId=" + ut;
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.post(context,
                url, jo,auth, new LoadCacheResponseLoginouthandler(
                        context, new LoadDatahandler() {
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
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                            EventBus.getDefault().post(Event.NET_ORDER_RESEARCH_DRAFT_SUCCESS);
                        } else {
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure( String errorCode, String errorMsg) {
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
     * Submits a research order and stores info.orderId in the shared orderId field, the same field
     * the ordinary submit paths write. As in reqPostSubmitOrder, the event is posted before the
     * toast.
     */
    public void reqPostSubmitKJOrder(JSONObject jo) {
        String ut=SPUtil.getSharedSettingMode(context, "userId", "");
        String url = "https://app.example/app-api/order/research/submit"+ "?userId=" + ut;
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.post(context,
                url, jo,auth, new LoadCacheResponseLoginouthandler(
                        context, new LoadDatahandler() {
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
                            String message = jo.getString("message");
                            String info=jo.getString("info");
                            JSONObject io=JSONObject.parseObject(info);
                            orderId = io.getString("orderId");
                            EventBus.getDefault().post(Event.NET_ORDER_RESEARCH_SUBMIT_SUCCESS);
                            UIUtils.showToast(message);
                        } else {
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure( String errorCode, String errorMsg) {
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
     * Fetches snapshots, filtered by the given type text plus the user id. The list array becomes
     * orderSnapshotModels and NET_ORDER_SNAPSHOT_SUCCESS is posted.
     */
    public void reqGetOrderSnapshot(String type) {
        RequestParams params = new RequestParams();
        params.put("type",type);
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        params.put("userId", ut);
        String url = "https://app.example/app-api/order/snapshot";
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    // JSON.parseArray is the same static fastjson method that
                                    // other methods here reach through JSONObject, which extends
                                    // JSON.
                                    orderSnapshotModels = JSON.parseArray(list, OrderSnapshotModel.class);
                                    EventBus.getDefault().post(Event.NET_ORDER_SNAPSHOT_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Research variant with no type parameter. It fills the same orderSnapshotModels field and
     * posts the same event as reqGetOrderSnapshot, so a subscriber listening for both cannot tell
     * their sources apart.
     */
    public void reqGetOrderResearchSnapshot() {
        RequestParams params = new RequestParams();
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        params.put("userId", ut);
        String url = "https://app.example/app-api/order/research/snapshot";
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    orderSnapshotModels = JSON.parseArray(list, OrderSnapshotModel.class);
                                    EventBus.getDefault().post(Event.NET_ORDER_SNAPSHOT_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Deletes an order by putting the user id and order id in the query string and passing null
     * params to RequestClient.delete. Success shows a toast and posts NET_ORDER_DELETE_SUCCESS. No
     * result field is touched, so a list loaded here earlier still holds the deleted order until
     * it is fetched again.
     */
    public void reqDeleteOrder(String orderId){
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        String url = "https://app.example/app-api/order/delete"+"?userId=" + ut+"&orderId="+orderId;
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.delete(url, null,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
                                    EventBus.getDefault().post(Event.NET_ORDER_DELETE_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Runs an order search with paging by offset and limit. Each filter is passed to params
     * exactly as given. Results land in the shared orderListItemModels and are announced with
     * NET_SEARCH_ORDER_LIST_SUCCESS.
     */
    public void reqGetOrderSearchList(String code, String startTime, String endTime,
                                      String company, String customerName, String examineeName,
                                      String productName,int offset, int limit) {
        RequestParams params = new RequestParams();
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        params.put("userId", ut);
        params.put("code", code);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("company", company);
        params.put("customerName", customerName);
        params.put("examineeName", examineeName);
        params.put("productName", productName);
        params.put("offset" ,offset);
        params.put("limit" ,limit);
        // The saved app_testing_type preference is added as type only when MyApplication.userMode
        // is 2. In every other mode the type parameter is left out.
        if(MyApplication.userMode==2){
            String type=SPUtil.getSharedSettingMode(MyApplication.getContext(), "app_testing_type", "");
            params.put("type" ,type);
        }
        String url = "https://app.example/app-api/order/search";
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    // Overwrites the list shared with the other four list loaders;
                                    // pages are not appended here, so any paging accumulation has
                                    // to happen in the subscriber.
                                    orderListItemModels= JSONObject.parseArray(list, OrderListItemModel.class);
                                    EventBus.getDefault().post(Event.NET_SEARCH_ORDER_LIST_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Pages through orders by numeric type and status for the current user. It posts
     * NET_ORDER_LIST_SUCCESS, the same event reqGetOrderDelayList posts, and both write
     * orderListItemModels.
     */
    public void reqGetOrderList(int type,int status, int offset ,int limit) {
        RequestParams params = new RequestParams();
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        params.put("userId", ut);
        params.put("type",type);
        params.put("status",status);
        params.put("offset" ,offset);
        params.put("limit" ,limit);
        String url = "https://app.example/app-api/order/list";
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    orderListItemModels= JSONObject.parseArray(list, OrderListItemModel.class);
                                    EventBus.getDefault().post(Event.NET_ORDER_LIST_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Filters orders by four status texts plus type on the orderList endpoint, which
     * reqGetMyOrderList also calls. It additionally sends replenishStatus and posts
     * NET_FILTER_ORDER_LIST_SUCCESS instead of the other method's event.
     */
    public void reqGetFilterOrderList(String testingStatus, String paymentStatus, String paymentDelayStatus,
                            String replenishStatus, int type, int offset ,int limit) {
        RequestParams params = new RequestParams();
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        params.put("userId", ut);
        params.put("testingStatus",testingStatus);
        params.put("paymentStatus",paymentStatus);
        params.put("paymentDelayStatus",paymentDelayStatus);
        params.put("replenishStatus",replenishStatus);
        params.put("type",type);
        params.put("offset" ,offset);
        params.put("limit" ,limit);
        String url = "https://app.example/app-api/order/orderList";
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    orderListItemModels= JSONObject.parseArray(list, OrderListItemModel.class);
                                    EventBus.getDefault().post(Event.NET_FILTER_ORDER_LIST_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Uses the same orderList endpoint and parsing as reqGetFilterOrderList, without
     * replenishStatus. Both fill orderListItemModels, so the separate NET_MY_ORDER_LIST_SUCCESS
     * event is the only thing that tells the two results apart.
     */
    public void reqGetMyOrderList(String testingStatus, String paymentStatus, String paymentDelayStatus,
                                      int type, int offset ,int limit) {
        RequestParams params = new RequestParams();
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        params.put("userId", ut);
        params.put("testingStatus",testingStatus);
        params.put("paymentStatus",paymentStatus);
        params.put("paymentDelayStatus",paymentDelayStatus);
        params.put("type",type);
        params.put("offset" ,offset);
        params.put("limit" ,limit);
        String url = "https://app.example/app-api/order/orderList";
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    orderListItemModels= JSONObject.parseArray(list, OrderListItemModel.class);
                                    EventBus.getDefault().post(Event.NET_MY_ORDER_LIST_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Fetches the delay list, filtered by orderType and checkStatus with paging. The result reuses
     * orderListItemModels and NET_ORDER_LIST_SUCCESS, so a subscriber to that event cannot tell
     * whether reqGetOrderList or this method produced the list.
     */
    public void reqGetOrderDelayList(int orderType, int checkStatus, int offset, int limit) {
        RequestParams params = new RequestParams();
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        params.put("userId", ut);
        params.put("orderType",orderType);
        params.put("checkStatus",checkStatus);
        params.put("offset" ,offset);
        params.put("limit" ,limit);
        String url = "https://app.example/app-api/order/delayList";
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    orderListItemModels= JSONObject.parseArray(list, OrderListItemModel.class);
                                    EventBus.getDefault().post(Event.NET_ORDER_LIST_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Fetches the reduction apply history for one checkStatus. It sends no paging parameters; the
     * list array becomes reduceListItemModels.
     */
    public void reqGetOrderReduceList(int checkStatus) {
        RequestParams params = new RequestParams();
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        params.put("userId", ut);
        params.put("checkStatus",checkStatus);
        String url = "https://app.example/app-api/order/reduceApply/history";
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    reduceListItemModels= JSONObject.parseArray(list, ReduceListItemModel.class);
                                    EventBus.getDefault().post(Event.NET_ORDER_REDUCE_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
                                // Posted from onFinish after the loading view is hidden, not from
                                // onSuccess, so it does not depend on the status check. No other
                                // handler here posts an event in onFinish.
                                EventBus.getDefault().post(Event.NET_ORDER_REDUCE_FINISH);
                            }
                        }));
    }

    /**
     * Name search where the caller supplies the endpoint path. The path is appended to the API
     * base with no separator, so a path of /x gives the base followed by /x; the caller must
     * include the leading slash. q is sent as name, together with offset and limit.
     */
    public void reqGetSearchList(String url, String q, int offset,int limit) {
        RequestParams params = new RequestParams();
        params.put("name", q);
        params.put("offset",offset);
        params.put("limit",limit);
        url="https://app.example/app-api"+url;
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    // Parsed as IdNameModel items whatever path was used, so every
                                    // endpoint passed in must return that id and name shape in its
                                    // list array.
                                    searchList = JSONObject.parseArray(list, IdNameModel.class);
                                    EventBus.getDefault().post(Event.NET_ORDER_SEARCH_LIST_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Joins productIds with commas into one productIds parameter on the sampleTypeByProductIds
     * endpoint; null skips the query. The result goes to SampleTypeList, and
     * NET_ORDER_SAMPLETYPE_SUCCESS is posted.
     */
    public void reqGetSampleTypeInfo(List<String> productIds) {
        RequestParams params = new RequestParams();
        String url="https://app.example/app-api/order/sampleTypeByProductIds";
        if(productIds!=null){
            String ids=Stream.of(productIds).collect(Collectors.joining(","));
            url=url+"?productIds="+ids;
        }
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    SampleTypeList = JSONObject.parseArray(list, Item.class);
                                    EventBus.getDefault().post(Event.NET_ORDER_SAMPLETYPE_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Identical to reqGetSampleTypeInfo except for the sampleType endpoint path. It writes the
     * same field and posts the same event.
     */
    public void reqGetSampleTypeInfoOld(List<String> productIds) {
        RequestParams params = new RequestParams();
        String url="https://app.example/app-api/order/sampleType";
        if(productIds!=null){
            String ids=Stream.of(productIds).collect(Collectors.joining(","));
            url=url+"?productIds="+ids;
        }
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    SampleTypeList = JSONObject.parseArray(list, Item.class);
                                    EventBus.getDefault().post(Event.NET_ORDER_SAMPLETYPE_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Searches one of three catalogs by name with paging. selectType picks the endpoint: disease,
     * phenotype or gene. selectType must not be null, because a switch on a null String throws
     * NullPointerException. It must also be one of those three words, because no default assigns
     * url.
     */
    public void reqGetOrderDiseaseList(String q, int offset, int limit, String selectType) {
        String url = null;
        switch (selectType) {
            case "disease":
                url = "https://app.example/app-api/order/disease/list";
                break;
            case "phenotype":
                url = "https://app.example/app-api/order/phenotype/list";
                break;
            case "gene":
                url = "https://app.example/app-api/order/gene/list";
                break;
        }
        RequestParams params = new RequestParams();
        params.put("name", q);
        params.put("offset", offset);
        params.put("limit", limit);
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    // Each entry becomes a SubmitOrderModel.IdName, whichever of
                                    // the three catalogs answered. Callers tell the catalogs apart
                                    // only by the selectType they passed.
                                    itemModels = JSON.parseArray(list, SubmitOrderModel.IdName.class);
                                    EventBus.getDefault().post(Event.NET_DISEASE_LIST_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Records an offline payment: payType and user id go in the query string, and jo goes in the
     * body. Success shows the server message as a toast and posts NET_ORDER_PAY_OFFLINE_SUCCESS;
     * no field changes.
     */
    public void reqPostPayOffline(int payType, JSONObject jo) {
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        // payType is appended as decimal text; for example 3 gives &payType=3 after the user id.
        String url = "https://app.example/app-api/order/pay/offline"+ "?userId=" + ut+"&payType="+payType;
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.post(context,
                url, jo,auth, new LoadCacheResponseLoginouthandler(
                        context, new LoadDatahandler() {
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
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                            EventBus.getDefault().post(Event.NET_ORDER_PAY_OFFLINE_SUCCESS);
                        } else {
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure( String errorCode, String errorMsg) {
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
     * Builds the request body itself from orderId and couponId instead of taking JSON from the
     * caller. Its parameters run orderId then couponId, the reverse of reqPayFullCoupon. On status
     * 200 it stores info.signInfo and posts NET_ORDER_PAY_ALIPAY_SIGN_SUCCESS without a toast.
     */
    public void reqPostAlipaySign(String orderId, String couponId) {
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        String url = "https://app.example/app-api/order/pay/alipay/sign"+ "?userId=" + ut;
        JSONObject jo=new JSONObject();
        jo.put("orderId",orderId);
        jo.put("couponId",couponId);
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.post(context,
                url, jo,auth, new LoadCacheResponseLoginouthandler(
                        context, new LoadDatahandler() {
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
                            String info=jo.getString("info");
                            JSONObject jsonObject=JSONObject.parseObject(info);
                            signInfo = jsonObject.getString("signInfo");
                            EventBus.getDefault().post(Event.NET_ORDER_PAY_ALIPAY_SIGN_SUCCESS);
                        } else {
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure( String errorCode, String errorMsg) {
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
     * Sends the same body as reqPostAlipaySign but to the precreate endpoint. The reply carries
     * info.qrCode, which is stored in qrCodeString before
     * NET_ORDER_PAY_ALIPAY_PRECREATE_SIGN_SUCCESS is posted.
     */
    public void reqPostAlipayPrecreateSign(String orderId, String couponId) {
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        String url = "https://app.example/app-api/order/pay/alipayPrecreate/sign"+ "?userId=" + ut;
        JSONObject jo=new JSONObject();
        jo.put("orderId",orderId);
        jo.put("couponId",couponId);
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.post(context,
                url, jo,auth, new LoadCacheResponseLoginouthandler(
                        context, new LoadDatahandler() {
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
                            String info=jo.getString("info");
                            JSONObject jsonObject=JSONObject.parseObject(info);
                            qrCodeString = jsonObject.getString("qrCode");
                            EventBus.getDefault().post(Event.NET_ORDER_PAY_ALIPAY_PRECREATE_SIGN_SUCCESS);
                        } else {
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure( String errorCode, String errorMsg) {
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
     * Asks for one order's payment state, sending the order id and user id as GET parameters. The
     * token is read before the URL here, unlike the other methods; the order of these two reads
     * has no effect.
     */
    public void reqGetOrderPayStatus(String orderId) {
        RequestParams params = new RequestParams();
        params.put("orderId",orderId);
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        params.put("userId",ut);
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        String url = "https://app.example/app-api/order/pay/status";
        RequestClient.get(url, params,auth,
                new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String info = jo.getString("info");
                                    JSONObject infoObj = JSON.parseObject(info);
                                    // Two status keys are in play. The outer one decided the
                                    // branch above; this inner one is the payment state stored for
                                    // subscribers. A 200 response can therefore still report any
                                    // payment state.
                                    orderPayStatus = infoObj.getInteger("status");
                                    EventBus.getDefault().post(Event.NET_ORDER_PAY_STATUS_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Pays an order entirely with a coupon. couponId comes first, the reverse of the two sign
     * methods, though the body is built with the same two keys. Success shows a toast and posts
     * NET_ORDER_PAY_FULLCOUNPON_SUCCESS.
     */
    public void reqPayFullCoupon(String couponId, String orderId) {
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        String url = "https://app.example/app-api/order/pay/fullCouponPay"+ "?userId=" + ut;
        JSONObject jo=new JSONObject();
        jo.put("orderId",orderId);
        jo.put("couponId",couponId);
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.post(context,
                url, jo,auth, new LoadCacheResponseLoginouthandler(
                        context, new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingView();
                    }

                    @Override
                    public void onSuccess(Header[] headers, String s) {
                        super.onSuccess(headers, s);
                        // Writes the raw response body to the Android log under the tag status-->
                        // before it is parsed.
                        Log.e("status-->",s);
                        JSONObject jo = JSONObject.parseObject(s);
                        if (jo.getIntValue("status") == 200) {
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                            EventBus.getDefault().post(Event.NET_ORDER_PAY_FULLCOUNPON_SUCCESS);
                        } else {
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure( String errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        LogUtils.e(errorMsg);
                        // errorMsg is logged twice, once through LogUtils and once under the
                        // status--> tag.
                        Log.e("status-->",errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingView();
                    }
                }));
    }

    /**
     * Joins productIds with commas like the sample methods; null sends the bare URL. The result
     * becomes multiCenterList and NET_ORDER_MULTICENTER_SUCCESS is posted.
     */
    public void reqGetMultiCenterInfo(List<String> productIds) {
        RequestParams params = new RequestParams();
        String url="https://app.example/app-api/order/productInfo/multicenter";
        if(productIds!=null){
            String ids=Stream.of(productIds).collect(Collectors.joining(","));
            url=url+"?productIds="+ids;
        }
        // this request is sent without the access token
        RequestClient.get(url, new LoadCacheResponseLoginouthandler(context,
                        new LoadDatahandler() {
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
                                    String list = jo.getString("list");
                                    multiCenterList = JSONObject.parseArray(list, Item.class);
                                    // Copies each item's id into its value. Afterwards getValue
                                    // and getId return the same thing for every entry, so code
                                    // that selects items by value matches on ids.
                                    for (Item item : multiCenterList) {
                                        item.setValue(item.getId());
                                    }
                                    EventBus.getDefault().post(Event.NET_ORDER_MULTICENTER_SUCCESS);
                                } else {
                                    String message = jo.getString("message");
                                    UIUtils.showToast(message);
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
     * Posts feedback JSON built by the caller for the current user. On status 200 it shows a toast
     * and posts NET_ORDER_FEEDBACK_SUCCESS, leaving every field unchanged.
     */
    public void reqPostOrderFeedback(JSONObject jo) {
        String ut=SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId", "");
        String url = "https://app.example/app-api/order/feedback"+ "?userId=" + ut;
        String auth=SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
        RequestClient.post(context,
                url, jo,auth, new LoadCacheResponseLoginouthandler(
                        context, new LoadDatahandler() {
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
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                            EventBus.getDefault().post(Event.NET_ORDER_FEEDBACK_SUCCESS);
                        } else {
                            String message = jo.getString("message");
                            UIUtils.showToast(message);
                        }
                    }

                    @Override
                    public void onFailure( String errorCode, String errorMsg) {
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
