/*
 * Requests the materials-apply data through the get and put helpers of AppApiPresenter, passing
 * each a path, parameters and the event that belongs to it. The OnOk read callbacks fill the
 * public fields from the body; the put call stores nothing. Lists here are read from the body's
 * top-level list, not from info.
 */
package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.LogisticsInformationModel;
import cn.com.jalvetix.model.MaterialsApplyListItemModel;
import cn.com.jalvetix.model.MaterialsApplyModel;
import cn.com.jalvetix.model.dict.CascadeDict;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 物料申请：物料类别（两级）、提交申请、我的申请列表、详情、发货物流。
 */
public class MaterialsApplyPresenter extends AppApiPresenter {

    public CascadeDict cascadeDict;
    public List<MaterialsApplyListItemModel> materialsApplyListItemModels;
    public MaterialsApplyModel materialsApplyModel;
    public List<LogisticsInformationModel> logisticsInformationModels;

    public MaterialsApplyPresenter(Context context) {
        super(context);
    }

    /**
     * 物料类别：类型 → 物料
     */
    public void reqGetMaterialsCategoryList() {
        get("/material/categoryList", new RequestParams(), Event.NET_APPLY_GETMATERIALSTYPE_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                // info is read as a string and parsed into CascadeDict, so an answer without info
                // leaves the field null.
                cascadeDict = JSON.parseObject(body.getString("info"), CascadeDict.class);
            }
        });
    }

    /**
     * 提交物料申请（MaterialsApplyModel 的 JSON）
     */
    public void reqPutMaterialsApply(JSONObject jo) {
        // The application JSON is handed over as is. No field is filled, so the screen acts on the
        // event alone.
        put("/apply/materialsApply", jo, Event.NET_APPLY_MATERIALSAPPLY_SUCCESS);
    }

    /**
     * 我的物料申请列表
     */
    public void reqGetMaterialsApplyList(int offset, int limit) {
        // offset and limit page the list; a later page replaces materialsApplyListItemModels
        // rather than adding to it.
        RequestParams params = new RequestParams();
        params.put("offset", offset);
        params.put("limit", limit);
        get("/apply/listMaterialsApply", params, Event.NET_APPLY_LISTMATERIALSAPPLY_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                materialsApplyListItemModels = JSON.parseArray(body.getString("list"), MaterialsApplyListItemModel.class);
            }
        });
    }

    /**
     * 物料申请详情
     */
    public void reqGetMaterialsApplyDetail(String applyId) {
        RequestParams params = new RequestParams();
        params.put("applyId", applyId);
        get("/apply/getMaterialsDetail", params, Event.NET_APPLY_GETMATERIALSDETAIL_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                // The detail replaces any earlier one, so opening a second application overwrites
                // materialsApplyModel.
                materialsApplyModel = JSON.parseObject(body.getString("info"), MaterialsApplyModel.class);
            }
        });
    }

    /**
     * 物料申请的发货物流
     */
    public void reqGetTransportInformation(String applyId) {
        RequestParams params = new RequestParams();
        params.put("applyId", applyId);
        get("/apply/getTransportInformation", params, Event.NET_LOGISTICS_INFORMATION_LIST_SUCCESS, new OnOk() {
            @Override
            public void read(JSONObject body) {
                // Steps are parsed as LogisticsInformationModel from the top-level list, the same
                // place the list call above reads from.
                logisticsInformationModels = JSON.parseArray(body.getString("list"), LogisticsInformationModel.class);
            }
        });
    }
}
