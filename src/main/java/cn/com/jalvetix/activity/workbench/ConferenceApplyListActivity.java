/*
 * Lists the user's own conference applications in pages of ten, with 新建 opening the edit screen.
 * initData loads from offset 0 and sets isRefresh, while load-more clears it and asks for the next
 * page at the current count. The shared success event then replaces or appends accordingly. Submit
 * and feedback success events reload from the first page. A row opens
 * ApprovalConferenceDetailActivity in pageType 1 with its applyStatus and applyId.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.ConferenceApplyListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.ConferenceApplyListItemModel;
import cn.com.jalvetix.presenter.ConferenceApplyPresenter;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;

/**
 * 我的会议申请：列表（可加载更多），右上角新建；行打开会议申请详情（医生端查看, pageType 1）。
 */
public class ConferenceApplyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int LIMIT = 10;

    private MyListView mListView;
    private ConferenceApplyListAdapter adapter;
    private ConferenceApplyPresenter conferenceApplyPresenter;
    /**
     * true on a first load or reload, false while a further page is loading.
     */
    private boolean isRefresh = true;

    @Override
    protected int getRootView() {
        return R.layout.activity_apply_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("会议申请");
        tvRight.setText("新建");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mListView = (MyListView) findViewById(R.id.lv_apply);
        adapter = new ConferenceApplyListAdapter(this, null);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                isRefresh = false;
                // Example: 10 rows shown request offset 10, limit 10.
                conferenceApplyPresenter.reqGetConferenceApplyList(adapter.getCount(), LIMIT);
            }
        });
    }

    @Override
    protected void initData() {
        conferenceApplyPresenter = new ConferenceApplyPresenter(this);
        isRefresh = true;
        conferenceApplyPresenter.reqGetConferenceApplyList(0, LIMIT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_right) {
            startActivity(new Intent(this, ConferenceApplyEditActivity.class));
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_MEETING_CATEGORYLIST_SUCCESS:
                if (isRefresh) {
                    adapter.setData(conferenceApplyPresenter.conferenceApplyListItemModels);
                    // The empty toast appears only when the first page is empty.
                    if (adapter.getCount() == 0) {
                        UIUtils.showToast("暂无数据");
                    }
                } else {
                    adapter.addData(conferenceApplyPresenter.conferenceApplyListItemModels);
                }
                // Called on both paths so the list leaves its loading state.
                mListView.onLoadComplete();
                break;
            // When this screen receives a new submission or a feedback result, it reloads from the
            // top.
            case NET_MEETING_APPLYSUBMIT_SUCCESS:
            case NET_MEETING_FEEDBACK_SUCCESS:
                initData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConferenceApplyListItemModel item = adapter.getItem(position);
        Intent intent = new Intent(this, ApprovalConferenceDetailActivity.class);
        // pageType 1 opens the detail in the applicant's view, unlike the approval list, which
        // uses 2. applyStatus is passed so the detail can show state without waiting for its own
        // request.
        intent.putExtra("pageType", 1);
        intent.putExtra("applyStatus", item.applyStatus);
        intent.putExtra("applyId", item.applyId);
        startActivity(intent);
    }
}
