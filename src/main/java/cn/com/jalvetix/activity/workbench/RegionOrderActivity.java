/*
 * Shows order statistics for either the logged-in user or a lower-level user passed in through the
 * intent. initView works out whose figures are shown and which role name prefixes the title, then
 * attaches an empty adapter. initData requests the figures with both the logged-in user id and
 * that customer id. The rows arrive with the NET_REGION_ORDER_SUCCESS event.
 */
package cn.com.jalvetix.activity.workbench;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.RegionOrderAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.RegionOrderModel;
import cn.com.jalvetix.model.UserInfoModel;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.presenter.RegionOrderPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.view.MyListView;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class RegionOrderActivity extends BaseActivity {

    private MyListView mRegionOrderListView;
    private RegionOrderAdapter mRegionOrderAdapter;
    private RegionOrderPresenter regionOrderPresenter;
    /**
     * Logged-in user's id, read from shared settings and always sent as the first request
     * argument.
     */
    private String userId;

    private String roleTypeCode;
    /**
     * Id of the user whose orders are shown: the intent's "userId" if present, otherwise the
     * logged-in user.
     */
    private String customerId;
    private String roleType;

    String Title = "订单统计";

    @Override
    protected void initView() {

        UserInfoModel userInfoModel = JSON.parseObject(SPUtil.getSharedSettingMode(RegionOrderActivity.this, "userInfo", ""), UserInfoModel.class);
        DictPresenter dictPresenter = new DictPresenter(this);  //字典翻译
        userId = SPUtil.getSharedSettingMode(this,"userId", "");

        if (userInfoModel != null){
            roleTypeCode = userInfoModel.roleTypeCode;
        }

        String lower_userId = getIntent().getStringExtra("userId");
        String lower_roleTypeCode = getIntent().getStringExtra("roleTypeCode");

        // When a lower-level userId is passed in, the intent's roleTypeCode replaces the logged-in
        // user's code, even when that extra is absent.
        if (lower_userId != null){
            customerId =  lower_userId;
            roleTypeCode = lower_roleTypeCode;
        }else{
            customerId = userId;
        }

        // The role code is raised by one before the dictionary lookup, so a code of "2" looks up
        // "3" in BUSINESS_ROLE_TYPE; a non-numeric code makes parseInt throw
        // NumberFormatException.
        if (roleTypeCode != null){
            roleTypeCode = Integer.toString(Integer.parseInt(roleTypeCode)+1);
        }

        roleType = dictPresenter.getDataValueFromDict(roleTypeCode,"BUSINESS_ROLE_TYPE");
        // The title is the looked-up role name followed by 订单统计.
        tvTitle.setText(roleType+Title);
        mRegionOrderListView = (MyListView) findViewById(R.id.region_order_list_view);
        mRegionOrderAdapter = new RegionOrderAdapter(this, null);
        mRegionOrderListView.setAdapter(mRegionOrderAdapter);
        regionOrderPresenter = new RegionOrderPresenter(this);

    }

    @Override
    protected void initData() {
        regionOrderPresenter.reqGetRegionOrder(userId,customerId);
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_region_order;
    }


    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_REGION_ORDER_SUCCESS:

                List<RegionOrderModel> regionOrderModels = regionOrderPresenter.regionOrderModels;

                // A null result leaves the list unchanged.
                if (regionOrderModels != null) {
                    mRegionOrderAdapter.setData(regionOrderModels);
                }
                break;
            default:
                break;
        }
    }

}
