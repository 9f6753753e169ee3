/*
 * Unlike the AppApiPresenter subclasses, this presenter goes through JsonCall: each get, post or
 * delete takes the presenter, its context, a path and a callback that receives the parsed body,
 * and two calls also pass a finish event. Reading callbacks fill one field, with JsonCall.list or
 * a parse of body.info, and then post their success event themselves, so the field is always set
 * before the event. Write calls pass JsonCall.post(event) and keep nothing. Of the calls here,
 * only reqGetMyContractList puts userId into its params.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ContractDetailModel;
import cn.com.jalvetix.model.ContractListItemModel;
import cn.com.jalvetix.model.InvoiceApplyContractModel;
import cn.com.jalvetix.model.OrderListItemModel;
import cn.com.jalvetix.model.SubmitContractModel;
import cn.com.jalvetix.utils.SPUtil;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Contracts: the user's contracts of a testing type (paged), contracts by status (paged), their
 * full form and detail, drafts, submission, deletion, the original document, party B, the orders
 * placed on a contract and the contracts with orders still to invoice. Results go to the public
 * fields, then the event.
 */
public class ContractPresenter extends BasePresenter {

    /**
     * Holds one page per answer and is replaced each time, so callers that page must merge the
     * pages themselves.
     */
    public List<ContractListItemModel> myContractList;
    /** Where the contract's original document can be viewed. */
    public String previewUrl;
    /**
     * Results of reqGetContractTypeList, replaced by each page in the same way as myContractList.
     */
    public List<ContractListItemModel> contractTypeListItemModels;
    /**
     * The editable form loaded by reqGetContractFullDetail.
     */
    public SubmitContractModel submitContractModel;
    /**
     * Detail from reqGetContractDetail, which uses a different endpoint and model from the full
     * form.
     */
    public ContractDetailModel contractDetailModel;
    /**
     * Party B choices, typed as the nested bean of SubmitContractModel.
     */
    public List<SubmitContractModel.ContractPartyBModelBean> contractPartyBModelBean;
    public List<OrderListItemModel> orderListItemModels;
    public List<InvoiceApplyContractModel> unInvoiceContracts;

    public ContractPresenter(Context context) {
        super(context);
    }

    /** NET_CONTRACT_MYLIST_FINISH follows every answer. */
    public void reqGetMyContractList(int testingType, int offset, int limit) {
        RequestParams params = new RequestParams();
        // userId is read from SP and put first; testingType is an int here, while UserInfoModel
        // keeps it as a String.
        params.put("userId", SPUtil.getSharedSettingMode(context, "userId", ""));
        params.put("testingType", testingType);
        params.put("offset", offset);
        params.put("limit", limit);
        // The lambda fills the field before posting the success event, so listeners can read it at
        // once; the finish event is handed to JsonCall separately.
        JsonCall.get(this, context, "/contract/myList", params, body -> {
            myContractList = JsonCall.list(body, ContractListItemModel.class);
            EventBus.getDefault().post(Event.NET_CONTRACT_MYLIST_SUCCESS);
        }, Event.NET_CONTRACT_MYLIST_FINISH);
    }

    public void reqGetContractOriginal(String originalNo) {
        RequestParams params = new RequestParams();
        params.put("originalNo", originalNo);
        JsonCall.get(this, context, "/contract/original", params, body -> {
            // Info must be present: previewUrl is read through it without a null check.
            previewUrl = body.getJSONObject("info").getString("previewUrl");
            EventBus.getDefault().post(Event.NET_CONTRACT_ORIGINAL_SUCCESS);
        });
    }

    /** status: 0 draft, 1 in progress, 2 confirmed, 3 expired. */
    public void reqGetContractTypeList(int status, int offset, int limit) {
        RequestParams params = new RequestParams();
        // This list is not narrowed by testing type or by userId here, only by status and paging.
        params.put("status", status);
        params.put("offset", offset);
        params.put("limit", limit);
        JsonCall.get(this, context, "/contract/typeList", params, body -> {
            contractTypeListItemModels = JsonCall.list(body, ContractListItemModel.class);
            EventBus.getDefault().post(Event.NET_CONTRACT_TYPELIST_SUCCESS);
        });
    }

    public void reqDeleteContract(String contractId) {
        RequestParams params = new RequestParams();
        params.put("contractId", contractId);
        // Delete sends query params and no body; the one-argument JsonCall.post(event) only builds
        // the callback, as in the draft and submit calls, and no field is set.
        JsonCall.delete(this, context, "/contract/delete", params, JsonCall.post(Event.NET_CONTRACT_DELETE_SUCCESS));
    }

    /** The whole form of a contract, by its id (the callers' extra is named contractNo). */
    public void reqGetContractFullDetail(String id) {
        RequestParams params = new RequestParams();
        params.put("contractId", id);
        JsonCall.get(this, context, "/contract/fullDetail", params, body -> {
            // Info is parsed from text into SubmitContractModel, replacing the earlier form
            // object.
            submitContractModel = JSONObject.parseObject(body.getString("info"), SubmitContractModel.class);
            EventBus.getDefault().post(Event.NET_CONTRACT_FULL_DETAIL_SUCCESS);
        });
    }

    public void reqGetContractDetail(String contractId) {
        RequestParams params = new RequestParams();
        params.put("contractId", contractId);
        JsonCall.get(this, context, "/contract/detail", params, body -> {
            contractDetailModel = JSONObject.parseObject(body.getString("info"), ContractDetailModel.class);
            EventBus.getDefault().post(Event.NET_CONTRACT_DETAIL_SUCCESS);
        });
    }

    public void reqPostDraftContract(JSONObject contract) {
        // The contract JSON is sent as the caller built it; draft and submit differ only in path
        // and event.
        JsonCall.post(this, context, "/contract/draft", contract, JsonCall.post(Event.NET_CONTRACT_DRAFT_SUCCESS));
    }

    public void reqPostSubmitContract(JSONObject contract) {
        JsonCall.post(this, context, "/contract/submit", contract, JsonCall.post(Event.NET_CONTRACT_SUBMIT_SUCCESS));
    }

    public void reqGetContractPartyB() {
        // No parameters are put, not even userId.
        JsonCall.get(this, context, "/contract/partyBList", new RequestParams(), body -> {
            contractPartyBModelBean = JsonCall.list(body, SubmitContractModel.ContractPartyBModelBean.class);
            EventBus.getDefault().post(Event.NET_CONTRACT_PARTYB_SUCCESS);
        });
    }

    /** The orders placed on a contract, paged. */
    public void reqGetContractOrderList(String contractId, int offset, int limit) {
        RequestParams params = new RequestParams();
        // Orders of one contract, paged by offset and limit; each answer replaces
        // orderListItemModels.
        params.put("contractId", contractId);
        params.put("offset", offset);
        params.put("limit", limit);
        JsonCall.get(this, context, "/order/contractList", params, body -> {
            orderListItemModels = JsonCall.list(body, OrderListItemModel.class);
            EventBus.getDefault().post(Event.NET_ORDER_CONTRACTLIST_SUCCESS);
        });
    }

    /** Contracts with orders not yet invoiced; NET_CONTRACT_UNINVOICE_FINISH follows every answer. */
    public void reqGetUnInvoiceContracts(int offset, int limit) {
        RequestParams params = new RequestParams();
        // Only paging values are put here, with no userId or status.
        params.put("offset", offset);
        params.put("limit", limit);
        JsonCall.get(this, context, "/contract/unInvoice", params, body -> {
            unInvoiceContracts = JsonCall.list(body, InvoiceApplyContractModel.class);
            EventBus.getDefault().post(Event.NET_CONTRACT_UNINVOICE_SUCCESS);
        }, Event.NET_CONTRACT_UNINVOICE_FINISH);
    }
}
