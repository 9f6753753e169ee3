/*
 * Sends invoice-application requests through JsonCall and keeps each answer in a public field that
 * the screen reads after the matching event. Each lambda fills its field from the body before
 * posting, so a subscriber never sees the previous result. The apply call stores nothing and only
 * posts its event.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.InvoiceApplyListItemModel;
import cn.com.jalvetix.model.InvoiceApplyModel;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Invoice applications: apply, one application's detail, the user's applications (paged) and a
 * customer's orders not yet invoiced.
 */
public class InvoiceAppplyPresenter extends BasePresenter {

    public InvoiceApplyModel invoiceApplyModel;
    public List<InvoiceApplyListItemModel> invoiceApplyList;
    public List<InvoiceApplyModel.Order> unInvoiceOrders;

    public InvoiceAppplyPresenter(Context context) {
        super(context);
    }

    public void reqPostInvoiceApply(JSONObject apply) {
        // The application JSON goes as the POST body, and JsonCall.post adds the stored user id to
        // the query.
        JsonCall.post(this, context, "/apply/invoice", apply, JsonCall.post(Event.NET_APPLY_INVOICE_SUCCESS));
    }

    public void reqGetInvoiceApplyDetail(String applyId) {
        RequestParams params = new RequestParams();
        params.put("applyId", applyId);
        JsonCall.get(this, context, "/apply/invoice", params, body -> {
            // info is taken as a JSON string and parsed into the model; this replaces any earlier
            // detail.
            invoiceApplyModel = JSONObject.parseObject(body.getString("info"), InvoiceApplyModel.class);
            EventBus.getDefault().post(Event.NET_APPLY_INVOICE_DETAIL_SUCCESS);
        });
    }

    public void reqGetInvoiceApplyList(int offset, int limit) {
        RequestParams params = new RequestParams();
        params.put("offset", offset);
        params.put("limit", limit);
        JsonCall.get(this, context, "/apply/invoice/list", params, body -> {
            // JsonCall.list reads info.list and returns an empty list rather than null when either
            // is absent, so the field is never null after this event.
            invoiceApplyList = JsonCall.list(body, InvoiceApplyListItemModel.class);
            EventBus.getDefault().post(Event.NET_APPLY_INVOICE_LIST_SUCCESS);
        });
    }

    public void reqGetUnInvoiceOrders(String customerId) {
        RequestParams params = new RequestParams();
        params.put("customerId", customerId);
        JsonCall.get(this, context, "/order/list/unInvoice", params, body -> {
            // Entries use the nested Order type of InvoiceApplyModel, the same shape the
            // application detail carries.
            unInvoiceOrders = JsonCall.list(body, InvoiceApplyModel.Order.class);
            EventBus.getDefault().post(Event.NET_ORDER_LIST_UNINVOICE_SUCCESS);
        });
    }
}
