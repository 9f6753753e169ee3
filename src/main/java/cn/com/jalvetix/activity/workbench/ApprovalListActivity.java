/*
 * Lists approval applications for one status tab and pages through them ten at a time. initTitle
 * reads status, defaulting to 1, and both the title and every list request use it. initData loads
 * from offset 0, and the list's load-more callback requests the next page at the current item
 * count. isRefresh tells the shared success event whether to replace the adapter's data or append
 * to it. Tapping a row opens the detail screen for its applyType, passing applyId and this list's
 * status.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.ApprovalListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.ApprovalListItemModel;
import cn.com.jalvetix.presenter.ApprovalPresenter;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;

/**
 * 审批列表：status 1 待处理, 2 已处理, 3 审批中, 4 未通过, 5 已通过（来自审批处理首页）。
 * A row opens the detail screen of its apply type with the same status.
 */
public class ApprovalListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Indexed by status - 1, so the order must match the status codes 1 to 5.
     */
    private static final String[] TITLES = {"待处理", "已处理", "审批中", "未通过", "已通过"};
    private static final int LIMIT = 10;

    private MyListView mListView;
    private ApprovalListAdapter adapter;
    private ApprovalPresenter approvalPresenter;
    private int status;
    /**
     * Set true by initData and false by load-more. It is read when NET_CHECK_CATEGORY_LIST_SUCCESS
     * arrives.
     */
    private boolean isRefresh = true;

    @Override
    protected int getRootView() {
        return R.layout.activity_apply_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        status = getIntent().getIntExtra("status", 1);
        // The range check keeps an unexpected status from indexing past the array. Example: status
        // 3 shows TITLES[2], 审批中; status 9 shows 审批列表.
        tvTitle.setText(status >= 1 && status <= TITLES.length ? TITLES[status - 1] : "审批列表");
    }

    @Override
    protected void initView() {
        mListView = (MyListView) findViewById(R.id.lv_apply);
        adapter = new ApprovalListAdapter(this, null);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                isRefresh = false;
                // The offset is the number of rows already shown. Example: 20 loaded rows request
                // offset 20 with limit 10.
                approvalPresenter.reqGetCheckCategoryList(status, adapter.getCount(), LIMIT);
            }
        });
    }

    @Override
    protected void initData() {
        approvalPresenter = new ApprovalPresenter(this);
        isRefresh = true;
        approvalPresenter.reqGetCheckCategoryList(status, 0, LIMIT);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_CHECK_CATEGORY_LIST_SUCCESS:
                if (isRefresh) {
                    adapter.setData(approvalPresenter.approvalListItemModels);
                    // The empty toast appears only for an empty first page, not when a later page
                    // comes back empty.
                    if (adapter.getCount() == 0) {
                        UIUtils.showToast("暂无数据");
                    }
                } else {
                    adapter.addData(approvalPresenter.approvalListItemModels);
                }
                // Called on both paths so the list leaves its loading state.
                mListView.onLoadComplete();
                break;
            // A decision moves the application to another list: reload from the first page.
            case NET_CHECK_REDUCECHECK_SUCCESS:
            case NET_CHECK_REFUNDCHECK_SUCCESS:
            case NET_CHECK_DELAYCHECK_SUCCESS:
            case NET_CHECK_MEETINGCHECK_SUCCESS:
                initData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ApprovalListItemModel item = adapter.getItem(position);
        Intent intent;
        // Types 1 to 4 map to the reduce, delay, refund and conference detail screens. The
        // conference screen also gets pageType 2. Any other type is ignored.
        switch (item.applyType) {
            case 1:
                intent = new Intent(this, ApprovalReduceDetailActivity.class);
                break;
            case 2:
                intent = new Intent(this, ApprovalDelayDetailActivity.class);
                break;
            case 3:
                intent = new Intent(this, ApprovalRefundDetailActivity.class);
                break;
            case 4:
                intent = new Intent(this, ApprovalConferenceDetailActivity.class);
                intent.putExtra("pageType", 2);
                break;
            default:
                return;
        }
        intent.putExtra("applyId", item.applyId);
        // The detail screens use this status to decide whether decision controls appear.
        intent.putExtra("status", status);
        startActivity(intent);
    }
}
