/*
 * Sends product-list requests through JsonCall, choosing the business or client path with side()
 * from MyApplication.userMode and adding the stored user id with userParams. Each Answer fills a
 * public field before posting its event. The report lookup may chain a second request from inside
 * the first answer, so its event comes only after both have succeeded.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.MyProductListWrapperItemModel;
import cn.com.jalvetix.model.OrderSnapshotModel;
import cn.com.jalvetix.utils.SPUtil;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered products of the user: a staff user (userMode 2) sees the products of the orders
 * they look after (business paths), anyone else their own (client paths). Also the report behind
 * a product's data url and a courier's tracking.
 */
public class MyProductPresenter extends BasePresenter {

    public List<OrderSnapshotModel> myProductSnapshotList;
    /** Filled by the list per status and by the search. */
    public List<MyProductListWrapperItemModel> myProductListWrapperItemModels;
    /** Where the report can be fetched; reqPdf tells a PDF (shown as is) from a Word file. */
    public String previewUrl;
    public boolean reqPdf;
    /** The courier's tracking, one "time  text" line per step. */
    public List<String> expressTraces;

    public MyProductPresenter(Context context) {
        super(context);
    }

    /** Counts per product status for a testing type. */
    public void reqGetMyProductSnapshot(String testingType) {
        RequestParams params = userParams();
        params.put("testingType", testingType);
        // For example, with userMode 2 the path is /product/business/snapshot; with any other mode
        // it is /product/client/snapshot.
        JsonCall.get(this, context, side() + "/snapshot", params, body -> {
            myProductSnapshotList = JsonCall.list(body, OrderSnapshotModel.class);
            EventBus.getDefault().post(Event.NET_PRODUCT_SNAPSHOT_SUCCESS);
        });
    }

    /** The products of a testing type in a status, each order's products after its title row. */
    public void reqGetMyProductList(String testingType, String productStatus) {
        RequestParams params = userParams();
        params.put("testingType", testingType);
        params.put("productStatus", productStatus);
        JsonCall.get(this, context, side() + "/list", params, body -> {
            // Shares myProductListWrapperItemModels with the search; whichever of the two answered
            // last is what the field holds.
            myProductListWrapperItemModels = JsonCall.list(body, MyProductListWrapperItemModel.class);
            EventBus.getDefault().post(Event.NET_PRODUCT_LIST_SUCCESS);
        });
    }

    /** Products whose name, order number or examinee matches the keyword, grouped as the list. */
    public void reqSearchMyProduct(String keyword) {
        RequestParams params = userParams();
        params.put("keyword", keyword);
        JsonCall.get(this, context, side() + "/search", params, body -> {
            myProductListWrapperItemModels = JsonCall.list(body, MyProductListWrapperItemModel.class);
            EventBus.getDefault().post(Event.NET_PRODUCT_SEARCH_SUCCESS);
        });
    }

    /**
     * Finds the report of a data url. A PDF report is then asked for its content address. Posts
     * NET_PRODUCT_REPORT_DOWNLOAD_SUCCESS when it is for downloading, else NET_PRODUCT_REPORT_SUCCESS.
     */
    public void reqGetViewReport(final String dataUrl, boolean download) {
        final Event event = download ? Event.NET_PRODUCT_REPORT_DOWNLOAD_SUCCESS : Event.NET_PRODUCT_REPORT_SUCCESS;
        final RequestParams params = new RequestParams();
        params.put("dataUrl", dataUrl);
        JsonCall.get(this, context, "/product/reportByDataUrl", params, body -> {
            JSONObject info = body.getJSONObject("info");
            // getBooleanValue yields false when pdf is absent, so such an answer is handled as a
            // Word file and no second request is made.
            reqPdf = info.getBooleanValue("pdf");
            if (!reqPdf) {
                previewUrl = info.getString("previewUrl");
                EventBus.getDefault().post(event);
                return;
            }
            // The same params object, holding only dataUrl, is sent again. Inside the lambda, this
            // is the presenter, so the chained call shows its own loading view. previewUrl is set
            // from the PDF answer before the shared event is posted.
            JsonCall.get(this, context, "/product/reportPdf", params, pdf -> {
                previewUrl = pdf.getJSONObject("info").getString("previewUrl");
                EventBus.getDefault().post(event);
            });
        });
    }

    /** A courier's tracking by waybill number and company. */
    public void reqGetExpress(String transferNo, String transferCompany) {
        RequestParams params = new RequestParams();
        params.put("no", transferNo);
        params.put("company", transferCompany);
        JsonCall.get(this, context, "/express/search", params, body -> {
            // A new list is built on every answer, so a second lookup does not append to the
            // earlier tracking.
            expressTraces = new ArrayList<>();
            for (JSONObject step : JsonCall.list(body, JSONObject.class)) {
                // Example: time 10:00 and context Picked up give the line "10:00  Picked up", with
                // two spaces between.
                expressTraces.add(step.getString("time") + "  " + step.getString("context"));
            }
            EventBus.getDefault().post(Event.NET_EXPRESS_SEARCH_SUCCESS);
        });
    }

    private String side() {
        // userMode is read on each call, so a change of mode switches paths for later requests
        // without recreating the presenter.
        return MyApplication.userMode == 2 ? "/product/business" : "/product/client";
    }

    private RequestParams userParams() {
        RequestParams params = new RequestParams();
        // Read from shared settings at call time; every snapshot, list and search call carries it.
        params.put("userId", SPUtil.getSharedSettingMode(context, "userId", ""));
        return params;
    }
}
