/*
 * Searches for samples that can still be returned and shows them grouped by order in an expandable
 * list, always fully expanded. Ticks live in the static selectSamples list, which other classes
 * can read, and the counter sums the samples in it. A new search keeps earlier ticks visible by
 * marking matching sample ids as checked. Next opens MySampleReturnSubmitActivity only when
 * something is ticked. After a successful submit the selection is cleared and the search runs
 * again.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.SampleSendingAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.SampleLookupModel;
import cn.com.jalvetix.presenter.SamplePresenter;
import cn.com.jalvetix.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请返样: find samples that have no return application yet, tick them, go on to the form.
 */
public class MySampleReturnActivity extends BaseActivity {

    /** The ticked samples, per order; the return form sends them. */
    public static List<SampleLookupModel> selectSamples = new ArrayList<>();

    private EditText mSearchEt;
    private TextView mCount;
    private ExpandableListView mListView;
    private SampleSendingAdapter mAdapter;
    private SamplePresenter samplePresenter;

    @Override
    protected int getRootView() {
        return R.layout.activity_sample_return;
    }

    @Override
    protected void initView() {
        tvTitle.setText("申请返样");
        tvRight.setText("返样记录");
        tvRight.setOnClickListener(this);
        // The list is reset on every start of the screen, because the static list would otherwise
        // carry ticks over from an earlier visit.
        selectSamples = new ArrayList<>();
        mSearchEt = (EditText) findViewById(R.id.sample_return_search_et);
        mCount = (TextView) findViewById(R.id.sample_return_count);
        mListView = (ExpandableListView) findViewById(R.id.sample_return_list);
        findViewById(R.id.sample_return_search).setOnClickListener(this);
        findViewById(R.id.sample_return_next).setOnClickListener(this);
        samplePresenter = new SamplePresenter(this);
        // The adapter starts with no data; the first request from initData fills it.
        mAdapter = new SampleSendingAdapter(this, null, -1, null, null);
        mListView.setAdapter(mAdapter);
        showCount();
    }

    @Override
    protected void initData() {
        // This is also called after each search tap and after a submit, always with the field's
        // current trimmed text.
        samplePresenter.reqGetSampleReturn(mSearchEt.getText().toString().trim());
    }

    private void showCount() {
        int n = 0;
        // Counts samples, not orders. For example, two orders with 2 and 3 ticked samples show
        // 已选5个样本.
        for (SampleLookupModel m : selectSamples) {
            n += m.samples.size();
        }
        mCount.setText("已选" + n + "个样本");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right:
                startActivity(new Intent(this, MySampleReturnRecordActivity.class));
                break;
            case R.id.sample_return_search:
                UIUtils.foldUpKey(this);
                initData();
                break;
            case R.id.sample_return_next:
                if (selectSamples.isEmpty()) {
                    UIUtils.showToast("请选择要返样的样本");
                    return;
                }
                startActivity(new Intent(this, MySampleReturnSubmitActivity.class));
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_SAMPLE_RETURN_SUCCESS:
                List<SampleLookupModel> list = samplePresenter.sampleReturnModels;
                // A null result leaves the previous list on screen.
                if (list == null) {
                    break;
                }
                // A sample found again keeps its tick (and is not added twice).
                for (SampleLookupModel order : list) {
                    for (SampleLookupModel.SamplesBean bean : order.samples) {
                        for (SampleLookupModel picked : selectSamples) {
                            for (SampleLookupModel.SamplesBean p : picked.samples) {
                                // Matching is by sampleId text, so the same sample in a new result
                                // object still shows as ticked. Ticks are only set here, never
                                // cleared.
                                if (p.sampleId.equals(bean.sampleId)) {
                                    bean.isChecked = true;
                                }
                            }
                        }
                    }
                }
                mAdapter.setData(list);
                // Every group is expanded after each load so the samples show without tapping
                // their order.
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }
                break;
            case ADD_RETURN_SAMPLE:
                // This only refreshes the counter text; the list itself is not fetched again.
                showCount();
                break;
            case NET_SAMPLE_RETURN_SUBMIT_SUCCESS:
                // The ticked samples were sent: start afresh.
                selectSamples = new ArrayList<>();
                showCount();
                // Repeats the search so the list is fetched again after the submit.
                initData();
                break;
            default:
                break;
        }
    }
}
