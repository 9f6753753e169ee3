/*
 * Requests team order counts and one customer's order pages through the get helper of
 * AppApiPresenter, each time passing a path, request parameters, the Event to raise and an OnOk
 * reader. Each reader parses the reply's list into one of the two public fields.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.RegionOrderListModel;
import cn.com.jalvetix.model.RegionOrderModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 团队订单统计与某人的订单列表。
 */
public class RegionOrderPresenter extends AppApiPresenter {

    public List<RegionOrderModel> regionOrderModels;
    public List<RegionOrderListModel> regionOrderListModels;

    public RegionOrderPresenter(Context context) {
        super(context);
    }

    /**
     * customerId 及其下级每人的个人订单数与下级团队订单数
     */
    public void reqGetRegionOrder(String userId, String customerId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("customerId", customerId);
        get("/order/countOrder", params, Event.NET_REGION_ORDER_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                regionOrderModels = JSON.parseArray(body.getString("list"), RegionOrderModel.class);
            }
        });
    }

    /**
     * customerId 的订单；status 为 null 时不按状态过滤，month 为 null 时不按月份过滤
     */
    public void reqGetRegionOrderList(String userId, String customerId, String status, String month, int pageNo, int limit) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("customerId", customerId);
        params.put("status", status);
        params.put("month", month);
        // pageNo and limit are sent exactly as given; nothing here checks their range.
        params.put("pageNo", pageNo);
        params.put("limit", limit);
        get("/order/listMyOrder", params, Event.NET_REGION_ORDER_LIST_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                // Each reply replaces the whole list rather than appending, so when page 2
                // arrives, page 1 is no longer in this field and paging callers must merge pages
                // themselves.
                regionOrderListModels = JSON.parseArray(body.getString("list"), RegionOrderListModel.class);
            }
        });
    }
}
