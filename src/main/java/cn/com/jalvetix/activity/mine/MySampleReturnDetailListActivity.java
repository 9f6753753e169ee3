package cn.com.jalvetix.activity.mine;

import cn.com.jalvetix.R;
import cn.com.jalvetix.constants.Event;

/**
 * 返样样本: the samples of one return application (extra "applyId") with how each return went.
 */
public class MySampleReturnDetailListActivity extends BaseSampleListActivity {

    private String applyId;

    @Override
    protected int getRootView() {
        return R.layout.activity_sample_list;
    }

    @Override
    protected void initView() {
        tvTitle.setText("返样样本");
        initList(R.id.sample_list);
        applyId = getIntent().getStringExtra("applyId");
    }

    @Override
    protected void initData() {
        reload();
    }

    @Override
    protected void reload() {
        samplePresenter.reqGetSampleRecordList(applyId);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_RETURN_RECORD_LIST_SUCCESS) {
            showList(samplePresenter.sampleReturnListModels, 7);
        }
    }
}
