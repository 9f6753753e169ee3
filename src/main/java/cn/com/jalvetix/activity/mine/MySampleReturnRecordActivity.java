/*
 * Lists the user's sample return records in a pull-to-refresh list. initData requests the list,
 * both on start and on each swipe refresh. The NET_SAMPLE_RETURN_LIST_SUCCESS event hands the
 * presenter's list to the adapter and stops the spinner. Tapping a row opens the detail screen
 * with that record's applyId and sample count.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.SampleReturnRecordAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.SampleReturnModel;
import cn.com.jalvetix.presenter.SamplePresenter;
import cn.com.jalvetix.view.MyListView;

import java.util.List;

public class MySampleReturnRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SwipeRefreshLayout mSwipeView;
    private MyListView mListView;
    private SamplePresenter mSamplePresenter;
    private SampleReturnRecordAdapter mReturnRecordAdapter;

    @Override
    protected int getRootView() {
        return R.layout.activity_return_record;
    }

    @Override
    protected void initView() {
        tvTitle.setText("返样记录");
        mSwipeView = (SwipeRefreshLayout) findViewById(R.id.sample_return_record_swipe);
        mListView = (MyListView) findViewById(R.id.sample_return_record_list_view);
        mSamplePresenter = new SamplePresenter(this);

        // The adapter starts with null data and is filled when the first list response arrives.
        mReturnRecordAdapter = new SampleReturnRecordAdapter(this, null);
        mListView.setAdapter(mReturnRecordAdapter);

        mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reuses the initial load, so a pull reissues the same list request.
                initData();
            }
        });
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        mSamplePresenter.reqGetSampleReturnList();
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_SAMPLE_RETURN_LIST_SUCCESS:
                List<SampleReturnModel> mSampleReturnModelList = mSamplePresenter.sampleReturnModelList;
                if (mSampleReturnModelList != null) {
                    mReturnRecordAdapter.setData(mSampleReturnModelList);
                }
                // The spinner is stopped even when the list is null, so a failed parse still ends
                // the refresh.
                mSwipeView.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MySampleReturnDetailActivity.class);
        SampleReturnModel sampleReturnModel = mReturnRecordAdapter.getItem(position);
        // A null item gives no navigation; the detail screen needs the applyId and the count from
        // this row.
        if (sampleReturnModel != null) {
            intent.putExtra("sampleCount", sampleReturnModel.sampleCount);
            intent.putExtra("applyId", sampleReturnModel.applyId);
            startActivity(intent);
        }
    }
}
