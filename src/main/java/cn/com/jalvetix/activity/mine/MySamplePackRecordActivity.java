/*
 * Lists the sample packages fetched by SamplePresenter and opens MySamplePackDetailActivity for
 * the tapped one, passing its id and sample count. The adapter starts empty and is filled when
 * NET_SAMPLE_PACK_LIST_SUCCESS arrives.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.SamplePackRecordAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.SamplePackModel;
import cn.com.jalvetix.presenter.SamplePresenter;

/**
 * 打包记录: the packages sent; a row opens the package's detail.
 */
public class MySamplePackRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SamplePresenter samplePresenter;
    private SamplePackRecordAdapter mAdapter;

    @Override
    protected int getRootView() {
        return R.layout.activity_sample_pack_record;
    }

    @Override
    protected void initView() {
        tvTitle.setText("打包记录");
        ListView listView = (ListView) findViewById(R.id.sample_pack_record_list);
        mAdapter = new SamplePackRecordAdapter(this, null);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // The presenter is built here because initData uses it straight away, so initView has to
        // run before initData.
        samplePresenter = new SamplePresenter(this);
    }

    @Override
    protected void initData() {
        samplePresenter.reqGetSamplePackList();
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_SAMPLE_PACK_LIST_SUCCESS) {
            // Each success replaces the whole list with the presenter's samplePackModels.
            mAdapter.setData(samplePresenter.samplePackModels);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SamplePackModel model = mAdapter.getItem(position);
        Intent intent = new Intent(this, MySamplePackDetailActivity.class);
        // Both values come from the tapped row's model, not from a new request.
        intent.putExtra("packageId", model.packageId);
        intent.putExtra("sampleCount", model.sampleCount);
        startActivity(intent);
    }
}
