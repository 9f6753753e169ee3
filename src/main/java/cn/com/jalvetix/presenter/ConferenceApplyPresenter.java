/*
 * Follows the same pattern as ApprovalPresenter: each GET parses the body's list or info into a
 * public field before its event, and each POST only posts its event. The detail and the feedback
 * content parse into the same class, ApprovalConferenceDetailModel, but into separate fields, so
 * loading one never overwrites the other.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ApprovalConferenceDetailModel;
import cn.com.jalvetix.model.ConferenceApplyListItemModel;
import cn.com.jalvetix.model.dict.Item;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 会议申请：我的会议申请列表、参会部门、提交申请、详情、会议回馈与回馈内容。
 */
public class ConferenceApplyPresenter extends AppApiPresenter {

    public List<ConferenceApplyListItemModel> conferenceApplyListItemModels;
    /**
     * Departments come back as generic dictionary Items, so each has a name, a value and a chosen
     * flag that starts false.
     */
    public List<Item> departmentList;
    public ApprovalConferenceDetailModel conferenceDetailModel;
    /** 回馈内容：dispatchUsers, rspPreachContent */
    public ApprovalConferenceDetailModel conferenceFeedbackModel;

    public ConferenceApplyPresenter(Context context) {
        super(context);
    }

    /**
     * 我的会议申请列表
     */
    public void reqGetConferenceApplyList(int offset, int limit) {
        RequestParams params = new RequestParams();
        // No status filter, unlike the approval list; every application of the user is paged only
        // by offset and limit.
        params.put("offset", offset);
        params.put("limit", limit);
        get("/meeting/categoryList", params, Event.NET_MEETING_CATEGORYLIST_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                conferenceApplyListItemModels = JSON.parseArray(body.getString("list"), ConferenceApplyListItemModel.class);
            }
        });
    }

    /**
     * 参会部门
     */
    public void reqGetDepartmentList() {
        get("/department/list", new RequestParams(), Event.NET_DEPARTMENT_LIST_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                departmentList = JSON.parseArray(body.getString("list"), Item.class);
            }
        });
    }

    /**
     * 提交会议申请（ConferenceApplyModel 的 JSON）
     */
    public void reqPostConferenceApply(JSONObject jo) {
        // The caller serializes the form itself; this method only chooses the path and the event.
        post("/meeting/applySubmit", jo, Event.NET_MEETING_APPLYSUBMIT_SUCCESS);
    }

    /**
     * 会议申请详情
     */
    public void reqGetConferenceApplyDetail(String applyId) {
        RequestParams params = new RequestParams();
        params.put("applyId", applyId);
        get("/meeting/detail", params, Event.NET_MEETING_DETAIL_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                conferenceDetailModel = JSON.parseObject(body.getString("info"), ApprovalConferenceDetailModel.class);
            }
        });
    }

    /**
     * 提交会议回馈
     */
    public void reqPostConferenceFeedback(String applyId, String dispatchUsers, String rspPreachContent) {
        JSONObject jo = new JSONObject();
        jo.put("applyId", applyId);
        // dispatchUsers is sent as one string, not as a list, in whatever form the caller built
        // it.
        jo.put("dispatchUsers", dispatchUsers);
        jo.put("rspPreachContent", rspPreachContent);
        post("/meeting/feedback", jo, Event.NET_MEETING_FEEDBACK_SUCCESS);
    }

    /**
     * 会议回馈内容
     */
    public void reqGetConferenceFeedbackContent(String applyId) {
        RequestParams params = new RequestParams();
        // The same applyId-only query as the detail call, built inline here.
        params.put("applyId", applyId);
        get("/meeting/feedbackContent", params, Event.NET_MEETING_FEEDBACKCONTENT_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                conferenceFeedbackModel = JSON.parseObject(body.getString("info"), ApprovalConferenceDetailModel.class);
            }
        });
    }
}
