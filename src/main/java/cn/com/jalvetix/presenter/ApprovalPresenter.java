/*
 * Wraps each approval and order-application endpoint in one method. GET methods use an OnOk that
 * parses the body's info object or list array with fastjson into one field, and POST methods send
 * a JSONObject built from their arguments and keep nothing. A screen registers for the event,
 * fires the request and reads the field once the success event arrives. Fields keep their last
 * value until the next success overwrites them, and several methods share one field, so the latest
 * answer of any of them wins.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ApprovalDelayDetailModel;
import cn.com.jalvetix.model.ApprovalListItemModel;
import cn.com.jalvetix.model.ApprovalReduceDetailModel;
import cn.com.jalvetix.model.ApprovalRefundDetailModel;
import cn.com.jalvetix.model.CheckSnapshotModel;
import cn.com.jalvetix.model.RefundRecordListItemModel;
import cn.com.jalvetix.model.ShoppingCartModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 审批：审批数量、审批列表、减免/退款/延迟付款/会议审批，以及订单侧的减免、退款、延迟付款申请与记录。
 * Each call stores its result in a public field, then posts its Event; a body status other than
 * 200 shows the message, a failed request is only logged.
 */
public class ApprovalPresenter extends AppApiPresenter {

    /**
     * Filled only by reqGetCheckSnapshot, from the body's info object.
     */
    public CheckSnapshotModel checkSnapshotModel;
    /**
     * Replaced, not appended, by each reqGetCheckCategoryList page, so a paging screen must merge
     * pages itself.
     */
    public List<ApprovalListItemModel> approvalListItemModels;
    /**
     * Shared by reqGetCheckReduceApplyDetail and reqGetOrderReduceApplyView; it holds whichever of
     * the two answered last.
     */
    public ApprovalReduceDetailModel approvalReduceDetailModel;
    /**
     * Checker side only; the applicant's refund detail goes to refundApplyDetailModel instead.
     */
    public ApprovalRefundDetailModel approvalRefundDetailModel;
    /**
     * Shared by reqGetCheckDelayApplyDetail and reqGetOrderDelayApplyView, which call different
     * paths.
     */
    public ApprovalDelayDetailModel approvalDelayDetailModel;
    /**
     * Set by reqGetRefundList; it is null until that call's first successful answer.
     */
    public List<RefundRecordListItemModel> refundRecordList;
    /**
     * Products of an order that can still be refunded, parsed as ShoppingCartModel items from the
     * body's list.
     */
    public List<ShoppingCartModel> refundProductList;
    /** 订单侧查看的退款申请详情（查看或编辑） */
    public ApprovalRefundDetailModel refundApplyDetailModel;

    public ApprovalPresenter(Context context) {
        super(context);
    }

    /**
     * 审批数量快照
     */
    public void reqGetCheckSnapshot() {
        get("/check/snapshot", new RequestParams(), Event.NET_CHECK_SNAPSHOT_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                // Info is taken as text and parsed into the model, replacing any earlier snapshot
                // before the success event.
                checkSnapshotModel = JSON.parseObject(body.getString("info"), CheckSnapshotModel.class);
            }
        });
    }

    /**
     * 审批列表；status 1 待处理, 2 已处理, 3 审批中, 4 未通过, 5 已通过
     */
    public void reqGetCheckCategoryList(int status, int offset, int limit) {
        RequestParams params = new RequestParams();
        // Sent as ints; offset and limit go through unchanged, so the caller does the paging
        // arithmetic.
        params.put("status", status);
        params.put("offset", offset);
        params.put("limit", limit);
        get("/check/category/list", params, Event.NET_CHECK_CATEGORY_LIST_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                approvalListItemModels = JSON.parseArray(body.getString("list"), ApprovalListItemModel.class);
            }
        });
    }

    /**
     * Builds the one-parameter query shared by every detail and view call below; get adds userId
     * later.
     */
    private RequestParams apply(String applyId) {
        RequestParams params = new RequestParams();
        params.put("applyId", applyId);
        return params;
    }

    /**
     * 减免申请详情
     */
    public void reqGetCheckReduceApplyDetail(String applyId) {
        get("/check/reduceApply/detail", apply(applyId), Event.NET_CHECK_REDUCEAPPLY_DETAIL_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                approvalReduceDetailModel = JSON.parseObject(body.getString("info"), ApprovalReduceDetailModel.class);
            }
        });
    }

    /**
     * 减免审批；amount 为实际允许减免金额（分），result 1 同意, 2 拒绝
     */
    public void reqPostReducecheckCommit(String applyId, int amount, String opinion, int result) {
        JSONObject jo = new JSONObject();
        jo.put("applyId", applyId);
        // Amount goes as an int in cents, so allowing 50.00 is sent as 5000; the answer body is
        // not kept, and only NET_CHECK_REDUCECHECK_SUCCESS reports the outcome.
        jo.put("amount", amount);
        jo.put("opinion", opinion);
        jo.put("result", result);
        post("/check/reduceCheck", jo, Event.NET_CHECK_REDUCECHECK_SUCCESS);
    }

    /**
     * 退款申请详情
     */
    public void reqGetCheckRefundApplyDetail(String applyId) {
        get("/check/refundApply/detail", apply(applyId), Event.NET_CHECK_REFUNDAPPLY_DETAIL_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                approvalRefundDetailModel = JSON.parseObject(body.getString("info"), ApprovalRefundDetailModel.class);
            }
        });
    }

    /**
     * 退款审批；cancelProduct 1 取消检测产品，cancelProductRemark 为原因
     */
    public void reqPostRefundcheckCommit(String applyId, int amount, String opinion, int result,
                                         int cancelProduct, String cancelProductRemark) {
        JSONObject jo = new JSONObject();
        jo.put("applyId", applyId);
        jo.put("amount", amount);
        jo.put("opinion", opinion);
        jo.put("result", result);
        // Same shape as the reduce check plus two product-cancel fields; cancelProductRemark is
        // sent even when cancelProduct is not 1.
        jo.put("cancelProduct", cancelProduct);
        jo.put("cancelProductRemark", cancelProductRemark);
        post("/check/refundCheck", jo, Event.NET_CHECK_REFUNDCHECK_SUCCESS);
    }

    /**
     * 延迟付款申请详情
     */
    public void reqGetCheckDelayApplyDetail(String applyId) {
        get("/check/delayApply/detail", apply(applyId), Event.NET_CHECK_DELAYAPPLY_DETAIL_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                approvalDelayDetailModel = JSON.parseObject(body.getString("info"), ApprovalDelayDetailModel.class);
            }
        });
    }

    /**
     * 延迟付款审批；result 1 同意, 2 拒绝
     */
    public void reqPostDelaycheckCommit(String applyId, String opinion, int result) {
        // No amount here, unlike the reduce and refund checks: a delay decision carries only the
        // opinion and the result.
        JSONObject jo = new JSONObject();
        jo.put("applyId", applyId);
        jo.put("opinion", opinion);
        jo.put("result", result);
        post("/check/delayCheck", jo, Event.NET_CHECK_DELAYCHECK_SUCCESS);
    }

    /**
     * 会议审批；result 1 同意, 2 拒绝
     */
    public void reqPostMeetingCheckCommit(String applyId, String opinion, int result) {
        // Same body as the delay check; only the path and the event differ.
        JSONObject jo = new JSONObject();
        jo.put("applyId", applyId);
        jo.put("opinion", opinion);
        jo.put("result", result);
        post("/check/meetingCheck", jo, Event.NET_CHECK_MEETINGCHECK_SUCCESS);
    }

    /**
     * 退款申请记录；checkStatus 0 待审核, 3 审核中, 1 审核通过, 2 审核未通过
     */
    public void reqGetRefundList(int checkStatus) {
        RequestParams params = new RequestParams();
        // One request returns the whole history for that status, with no offset or limit.
        params.put("checkStatus", checkStatus);
        get("/order/refundApply/history", params, Event.NET_ORDER_REFUNDAPPLY_APPLYCANCEL_SUCCESS,
                Event.NET_ORDER_REFUNDAPPLY_APPLYCANCEL_FINISH, new OnOk() {
                    @Override
                    public void read(JSONObject body) {
                        // This list is reported by NET_ORDER_REFUNDAPPLY_APPLYCANCEL_SUCCESS and
                        // also passes a finish event, unlike the other calls here, which pass
                        // none.
                        refundRecordList = JSON.parseArray(body.getString("list"), RefundRecordListItemModel.class);
                    }
                });
    }

    /**
     * 取消退款申请
     */
    public void reqPostOrderRefundApplyCancel(String applyId) {
        JSONObject jo = new JSONObject();
        // Only applyId goes in the body; a successful cancel posts
        // NET_ORDER_ORDERREFUND_APPLYCANCEL_SUCCESS, a different event from the history list's.
        jo.put("applyId", applyId);
        post("/order/orderRefund/applyCancel", jo, Event.NET_ORDER_ORDERREFUND_APPLYCANCEL_SUCCESS);
    }

    /**
     * 申请减免；amount 为减免金额（分）
     */
    public void reqPostOrderReduce(String orderId, String amount, String reason) {
        JSONObject jo = new JSONObject();
        jo.put("orderId", orderId);
        // Amount is a String here, unlike the int amounts of the check calls, so a value such as
        // "5000" goes into the JSON as text.
        jo.put("amount", amount);
        jo.put("reason", reason);
        post("/order/orderReduce/applyCommit", jo, Event.NET_ORDER_ORDERREDUCE_APPLYCOMMIT_SUCCESS);
    }

    /**
     * 查看减免申请（申请人），结果在 approvalReduceDetailModel
     */
    public void reqGetOrderReduceApplyView(String applyId) {
        get("/check/reduceApply/detail", apply(applyId), Event.NET_ORDER_REDUCEAPLYVIEW_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                // The applicant's view reads the same endpoint as the checker's detail and writes
                // the same field; only the event differs.
                approvalReduceDetailModel = JSON.parseObject(body.getString("info"), ApprovalReduceDetailModel.class);
            }
        });
    }

    /**
     * 可退款产品列表
     */
    public void reqGetRefundProductList(String orderId) {
        RequestParams params = new RequestParams();
        // orderId alone selects the order, and get adds userId.
        params.put("orderId", orderId);
        get("/order/refund/productList", params, Event.NET_ORDER_REFUND_PRODUCTLIST_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                refundProductList = JSON.parseArray(body.getString("list"), ShoppingCartModel.class);
            }
        });
    }

    /**
     * 申请退款；jo: orderId, refundAmount（分）, refundReason, productIds
     */
    public void reqPostOrderRefund(JSONObject jo) {
        // The caller builds the whole body, which is sent as is, with userId only in the query.
        post("/order/orderRefund/applyCommit", jo, Event.NET_ORDER_ORDERREFUND_APPLYCOMMIT_SUCCESS);
    }

    /**
     * 修改退款申请；jo: applyId, refundAmount（分）, refundReason, productIds
     */
    public void reqPostOrderRefundChange(JSONObject jo) {
        // Posts the same success event as reqPostOrderRefund, so a listener cannot tell a change
        // from a new application by the event alone.
        post("/order/orderRefund/updateRefundById", jo, Event.NET_ORDER_ORDERREFUND_APPLYCOMMIT_SUCCESS);
    }

    /**
     * 退款申请详情（申请人）；isEdit 时发 NET_EDIT_ORDER_REFUNDAPPLY_DETAIL_SUCCESS
     */
    public void reqGetRefundApplyDetail(String applyId, boolean isEdit) {
        get("/order/refundApply/detail", apply(applyId), isEdit ? Event.NET_EDIT_ORDER_REFUNDAPPLY_DETAIL_SUCCESS
                : Event.NET_GET_ORDER_REFUNDAPPLY_DETAIL_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                // Either event fills refundApplyDetailModel; isEdit only chooses which event is
                // posted, so the view and edit screens share one field.
                refundApplyDetailModel = JSON.parseObject(body.getString("info"), ApprovalRefundDetailModel.class);
            }
        });
    }

    /**
     * 申请延迟付款；delayTime 为预计付款日期
     */
    public void reqPostOrderDelay(String orderId, String delayTime, String reason) {
        JSONObject jo = new JSONObject();
        jo.put("orderId", orderId);
        // delayTime is passed through as text; no date format is checked here.
        jo.put("delayTime", delayTime);
        jo.put("reason", reason);
        post("/order/orderDelay/applyCommit", jo, Event.NET_ORDER_ORDERDELAY_APPLYCOMMIT_SUCCESS);
    }

    /**
     * 查看延迟付款申请（申请人），结果在 approvalDelayDetailModel
     */
    public void reqGetOrderDelayApplyView(String applyId) {
        get("/order/delayAplyView", apply(applyId), Event.NET_ORDER_DELAYAPLYVIEW_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                // Writes approvalDelayDetailModel, the same field as the checker's detail, though
                // the answer comes from a different path.
                approvalDelayDetailModel = JSON.parseObject(body.getString("info"), ApprovalDelayDetailModel.class);
            }
        });
    }
}
