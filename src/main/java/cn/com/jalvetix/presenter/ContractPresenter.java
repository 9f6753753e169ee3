package cn.com.jalvetix.presenter;

import android.content.Context;

import cn.com.jalvetix.base.BasePresenter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ContractListItemModel;
import cn.com.jalvetix.utils.SPUtil;

import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Contracts: the user's contracts of a testing type (paged) and a contract's original document.
 * Only the calls the catalogue screens make; results go to the public fields, then the event.
 */
public class ContractPresenter extends BasePresenter {

    public List<ContractListItemModel> myContractList;
    /** Where the contract's original document can be viewed. */
    public String previewUrl;

    public ContractPresenter(Context context) {
        super(context);
    }

    /** NET_CONTRACT_MYLIST_FINISH follows every answer. */
    public void reqGetMyContractList(int testingType, int offset, int limit) {
        RequestParams params = new RequestParams();
        params.put("userId", SPUtil.getSharedSettingMode(context, "userId", ""));
        params.put("testingType", testingType);
        params.put("offset", offset);
        params.put("limit", limit);
        JsonCall.get(this, context, "/contract/myList", params, body -> {
            myContractList = JsonCall.list(body, ContractListItemModel.class);
            EventBus.getDefault().post(Event.NET_CONTRACT_MYLIST_SUCCESS);
        }, Event.NET_CONTRACT_MYLIST_FINISH);
    }

    public void reqGetContractOriginal(String originalNo) {
        RequestParams params = new RequestParams();
        params.put("originalNo", originalNo);
        JsonCall.get(this, context, "/contract/original", params, body -> {
            previewUrl = body.getJSONObject("info").getString("previewUrl");
            EventBus.getDefault().post(Event.NET_CONTRACT_ORIGINAL_SUCCESS);
        });
    }
}
