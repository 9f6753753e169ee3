/*
 * Shows the shipments of one materials application. initData creates the presenter and asks for
 * the transport information of the applyId extra. The success event then puts the presenter's list
 * into the adapter.
 */
package cn.com.jalvetix.activity.workbench;

import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.LogisticsInformationAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.MaterialsApplyPresenter;
import cn.com.jalvetix.utils.UIUtils;

/**
 * 物流信息：一个物料申请的各次发货（extra applyId）。
 */
public class LogisticsInformationActivity extends BaseActivity {

    private LogisticsInformationAdapter adapter;
    private MaterialsApplyPresenter materialsApplyPresenter;

    @Override
    protected int getRootView() {
        return R.layout.activity_logistics_information;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("物流信息");
    }

    @Override
    protected void initView() {
        // Empty until the result arrives.
        adapter = new LogisticsInformationAdapter(this, null);
        ((ListView) findViewById(R.id.lv_logistics)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The presenter exists only from this point on; the event handler reads its list only
        // after a success event.
        materialsApplyPresenter = new MaterialsApplyPresenter(this);
        materialsApplyPresenter.reqGetTransportInformation(getIntent().getStringExtra("applyId"));
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_LOGISTICS_INFORMATION_LIST_SUCCESS) {
            adapter.setData(materialsApplyPresenter.logisticsInformationModels);
            // An empty result still replaces the rows, and a toast is shown so the screen is not
            // left silently blank.
            if (adapter.getCount() == 0) {
                UIUtils.showToast("暂无物流信息");
            }
        }
    }
}
