/*
 * Shows the samples of the package named by the "packageId" extra, using the list and presenter
 * inherited from BaseSampleListActivity. reload fetches the package detail, and the success event
 * hands the result to showList with mode 6.
 */
package cn.com.jalvetix.activity.mine;

import cn.com.jalvetix.R;
import cn.com.jalvetix.constants.Event;

/**
 * 包裹样本: the samples of one package (extra "packageId"), each shown as its own status.
 */
public class MySamplePackSampleListActivity extends BaseSampleListActivity {

    private String packageId;

    @Override
    protected int getRootView() {
        return R.layout.activity_sample_list;
    }

    @Override
    protected void initView() {
        tvTitle.setText("包裹样本");
        initList(R.id.sample_list);
        // The id is read after initList but before initData calls reload, which sends it.
        packageId = getIntent().getStringExtra("packageId");
    }

    @Override
    protected void initData() {
        reload();
    }

    @Override
    protected void reload() {
        samplePresenter.reqGetSamplePackDetailList(packageId);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_SAMPLE_PACK_DETAIL_LIST_SUCCESS) {
            showList(samplePresenter.samplePackDetailList, 6);
        }
    }
}
