/*
 * Issues the user-account requests: profile, customers, messages, business contact, vouchers,
 * feedback and company search. Each method builds its query with params and attaches the token
 * read from preferences. It then passes a handler built from an Event, a boolean and an optional
 * Ok callback, which parses the reply's info or list into one public field. Several requests read
 * the signed-in userId from preferences instead of taking it as an argument, so they rely on that
 * key having been saved. getUserDetail also copies parts of the profile into preferences for other
 * code to read.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ActiveUserModel;
import cn.com.jalvetix.model.AttachUserModel;
import cn.com.jalvetix.model.BusinessContactModel;
import cn.com.jalvetix.model.CompanyModel;
import cn.com.jalvetix.model.MessageNoticeModel;
import cn.com.jalvetix.model.UserInfoModel;
import cn.com.jalvetix.model.UserVoucherModel;
import cn.com.jalvetix.net.LoadCacheResponseLoginouthandler;
import cn.com.jalvetix.net.RequestClient;
import cn.com.jalvetix.utils.SPUtil;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 用户业务：个人信息、客户、消息通知、业务联系、抵用券、意见反馈
 */
public class UserPresenter extends BasePresenter {

    private static final String HOST = "https://app.example/app-api";

    public UserInfoModel userInfoModel;
    /**
     * Kept apart from userInfoModel so that opening a customer's details does not overwrite the
     * signed-in user's profile.
     */
    public UserInfoModel clientInfoModel;
    public List<MessageNoticeModel> messageNoticeModels;
    /**
     * Unread messages and the full message list are held in separate fields, filled by different
     * requests.
     */
    public List<MessageNoticeModel> messageNoticeAllModels;
    public MessageNoticeModel messageNoticeModel;
    public BusinessContactModel businessContactModel;
    public List<UserVoucherModel> userVoucherModels;
    public List<ActiveUserModel> activeUserModels;
    public List<ActiveUserModel> unActiveUserModels;
    public List<AttachUserModel> attachUserModels;
    public List<CompanyModel> companyModels;

    public UserPresenter(Context context) {
        super(context);
    }

    private String token() {
        // Read on every request, so a token saved after construction is used; empty when none is
        // stored.
        return SPUtil.getSharedSettingMode(context, "X-JalveTix-Access-Token", "");
    }

    /**
     * Takes alternating keys and values and drops any pair whose value is null, so
     * params("userId", "5", "customerId", null) sends only userId=5. A trailing key without a
     * value is ignored, because the loop needs both i and i+1 in range.
     */
    private RequestParams params(String... kv) {
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                params.put(kv[i], kv[i + 1]);
            }
        }
        return params;
    }

    /**
     * 个人信息：kept as JSON under "userInfo", the avatar under "userAvatar".
     */
    public void getUserDetail(String userId) {
        RequestClient.get(HOST + "/userInfo/getUserDetail", params("userId", userId), token(),
                handler(Event.NET_USERINFO_GETUSERDETAIL_SUCCESS, false, new EventHandler.Ok() {
                    public void ok(JSONObject jo) {
                        userInfoModel = JSONObject.parseObject(jo.getString("info"), UserInfoModel.class);
                        // The raw info JSON is stored rather than the parsed model, so readers of
                        // userInfo must parse it again.
                        SPUtil.setSharedSettingMode(context, "userInfo", jo.getString("info"));
                        // A missing avatar is stored as "" rather than null, so the key stays set
                        // and readers get "" instead of their own default.
                        SPUtil.setSharedSettingMode(context, "userAvatar", userInfoModel.avatar == null ? "" : userInfoModel.avatar);
                        SPUtil.setSharedSettingMode(context, "app_testing_type", userInfoModel.testingType);
                        SPUtil.setSharedSettingMode(context, "analysisType", userInfoModel.isAnalysis);
                    }
                }));
    }

    /** 客户详情 */
    public void ReqGetMyUserDetail(String customerId) {
        RequestClient.get(HOST + "/userInfo/getMyUserDetail",
                params("userId", SPUtil.getSharedSettingMode(context, "userId", ""), "customerId", customerId), token(),
                handler(Event.NET_USERINFO_GETUSERDETAIL_SUCCESS, true, new EventHandler.Ok() {
                    public void ok(JSONObject jo) {
                        clientInfoModel = JSONObject.parseObject(jo.getString("info"), UserInfoModel.class);
                    }
                }));
    }

    /** 添加客户 */
    public void addUser(String userId, JSONObject json) {
        RequestClient.post(context, HOST + "/userInfo/addUser?userId=" + userId, json, token(),
                handler(Event.NET_USERINFO_ADDUSER_SUCCESS, true, null));
    }

    /** 修改客户或本人（customerId 等于 userId）的信息 */
    public void updateUserInfo(String userId, String customerId, JSONObject json) {
        // Both ids are joined straight into the URL; when users update their own data, the same id
        // is passed twice.
        RequestClient.put(context, HOST + "/userInfo/update?userId=" + userId + "&customerId=" + customerId, json, token(),
                handler(Event.NET_USERINFO_UPDATE_SUCCESS, true, null));
    }

    /** 未读消息 */
    public void reqGetMessageNoticeList() {
        RequestClient.get(HOST + "/message/getMsgNotReadList",
                params("userId", SPUtil.getSharedSettingMode(context, "userId", "")), token(),
                handler(Event.NET_GET_MESSAGENOTICE_LIST_SUCCESS, false, new EventHandler.Ok() {
                    public void ok(JSONObject jo) {
                        messageNoticeModels = JSONObject.parseArray(jo.getString("list"), MessageNoticeModel.class);
                    }
                }));
    }

    /** 全部消息，从 offset 起一页 */
    public void reqGetAllMessageNoticeList(int offset) {
        RequestClient.get(HOST + "/message/getMsgList",
                params("userId", SPUtil.getSharedSettingMode(context, "userId", ""), "offset", String.valueOf(offset), "limit", "10"), token(),
                handler(Event.NET_GET_ALL_MESSAGENOTICE_LIST_SUCCESS, true, new EventHandler.Ok() {
                    public void ok(JSONObject jo) {
                        // Each reply replaces the list, so pages are not accumulated in this
                        // field.
                        messageNoticeAllModels = JSONObject.parseArray(jo.getString("list"), MessageNoticeModel.class);
                    }
                }));
    }

    /** 消息详情（读过即不再算未读） */
    public void ReqGetMessageDetail(String id) {
        RequestClient.get(HOST + "/message/detail",
                params("userId", SPUtil.getSharedSettingMode(context, "userId", ""), "id", id), token(),
                handler(Event.NET_GET_NOTICE_DETAIL_SUCCESS, true, new EventHandler.Ok() {
                    public void ok(JSONObject jo) {
                        messageNoticeModel = JSONObject.parseObject(jo.getString("info"), MessageNoticeModel.class);
                    }
                }));
    }

    /** 业务联系 */
    public void getMyBusinessList(String userId) {
        RequestClient.get(HOST + "/userInfo/listMyBusiness", params("userId", userId), token(),
                handler(Event.NET_USERINFO_LISTMYBUSINESS_SUCCESS, true, new EventHandler.Ok() {
                    public void ok(JSONObject jo) {
                        businessContactModel = JSONObject.parseObject(jo.getString("info"), BusinessContactModel.class);
                    }
                }));
    }

    /** 抵用券：couponStatus 0 未使用 / 1 已使用；extraCouponId 为已选中的券 */
    public void ReqGetMyUserListCoupon(String userId, String couponStatus, String extraCouponId) {
        RequestClient.get(HOST + "/userInfo/listCoupon",
                params("userId", userId, "couponStatus", couponStatus, "extraCouponId", extraCouponId), token(), voucherHandler());
    }

    /** 已过期的抵用券 */
    public void ReqGetMyUserOverdueCoupon(String userId) {
        RequestClient.get(HOST + "/userInfo/overdueCoupon", params("userId", userId), token(), voucherHandler());
    }

    /**
     * Shared by both voucher requests: the current and the expired list use the same event and the
     * same field, so userVoucherModels holds whichever reply was handled last.
     */
    private LoadCacheResponseLoginouthandler voucherHandler() {
        return handler(Event.NET_USER_VOUCHER_SUCCESS, true, new EventHandler.Ok() {
            public void ok(JSONObject jo) {
                userVoucherModels = JSONObject.parseArray(jo.getString("list"), UserVoucherModel.class);
            }
        });
    }

    /** 已激活的客户 */
    public void reqGetActiveUsers(String userId) {
        RequestClient.get(HOST + "/userInfo/getActiveUsers", params("userId", userId), token(),
                handler(Event.NET_USERINFO_GETACTIVEUSERS_SUCCESS, true, new EventHandler.Ok() {
                    public void ok(JSONObject jo) {
                        activeUserModels = JSONObject.parseArray(jo.getString("list"), ActiveUserModel.class);
                    }
                }));
    }

    /** 未激活的客户 */
    public void reqGetUnActiveUsers(String userId) {
        RequestClient.get(HOST + "/userInfo/getUnActiveUsers", params("userId", userId), token(),
                handler(Event.NET_USERINFO_GETUNACTIVEUSERS_SUCCESS, true, new EventHandler.Ok() {
                    public void ok(JSONObject jo) {
                        // Unactivated customers use the same model type as activated ones but a
                        // separate field and event.
                        unActiveUserModels = JSONObject.parseArray(jo.getString("list"), ActiveUserModel.class);
                    }
                }));
    }

    /** 本账号下的附属用户 */
    public void reqGetMyAttachUsers(String userId) {
        RequestClient.get(HOST + "/userInfo/listMyAttachUser", params("userId", userId), token(),
                handler(Event.NET_USERINFO_LISTMYATTACHUSER_SUCCESS, true, new EventHandler.Ok() {
                    public void ok(JSONObject jo) {
                        attachUserModels = JSONObject.parseArray(jo.getString("list"), AttachUserModel.class);
                    }
                }));
    }

    /** 意见反馈 */
    public void reqPostFeedback(String userId, String content) {
        // The body carries only the content key; userId travels in the URL.
        JSONObject json = new JSONObject();
        json.put("content", content);
        RequestClient.post(context, HOST + "/userInfo/feedback?userId=" + userId, json, token(),
                handler(Event.NET_USERINFO_FEEDBACK_SUCCESS, true, null));
    }

    /** 按名称查找医院或公司 */
    public void reqGetCompanySearch(String name) {
        // Only the first 20 matches are asked for, since offset is fixed at 0 and no further page
        // can be requested.
        RequestClient.get(HOST + "/company/search", params("name", name, "offset", "0", "limit", "20"), token(),
                handler(Event.NET_COMPANY_SEARCH_SUCCESS, true, new EventHandler.Ok() {
                    public void ok(JSONObject jo) {
                        companyModels = JSONObject.parseArray(jo.getString("list"), CompanyModel.class);
                    }
                }));
    }

    /**
     * Builds a new EventHandler per request; ok may be null for requests whose reply is not kept.
     */
    private LoadCacheResponseLoginouthandler handler(Event event, boolean loading, EventHandler.Ok ok) {
        return new LoadCacheResponseLoginouthandler(context, new EventHandler(this, event, loading, ok));
    }
}
