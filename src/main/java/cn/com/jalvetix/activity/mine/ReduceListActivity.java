/*
 * Lists the user's reduction applications for one check status and reloads them on pull-to-refresh
 * or on a tab change. Both paths run initData, which tells the adapter the status and asks
 * OrderPresenter for that list. The answer comes back as events: the success event hands the
 * presenter's reduceListItemModels to the adapter, and the finish event stops the refresh spinner.
 */
package cn.com.jalvetix.activity.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.ReduceRecordListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.UIUtils;

/**
 * 减免申请记录 ("title"): the user's reduction applications by check status (0 待审核, 1 审核通过,
 * 2 审核未通过); a row opens its order.
 */
public class ReduceListActivity extends BaseActivity {

    private OrderPresenter orderPresenter;
    private ReduceRecordListAdapter adapter;
    private SwipeRefreshLayout swipRefreshLayout;
    /**
     * Status sent with every request. It starts at 0, so the first load shows the pending
     * applications before any tab is touched.
     */
    private int checkStatus;

    @Override
    protected int getRootView() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initView() {
        orderPresenter = new OrderPresenter(this);
        // Starts with no rows; setData fills it once the success event arrives.
        adapter = new ReduceRecordListAdapter(this, null);
        ((ListView) findViewById(R.id.my_listview)).setAdapter(adapter);
        swipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_refresh_layout);
        swipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the status already selected; the spinner stays until
                // NET_ORDER_REDUCE_FINISH.
                initData();
            }
        });
        RadioGroup rGroup = (RadioGroup) findViewById(R.id.rgroup);
        rGroup.setVisibility(View.VISIBLE);
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to a status: rbtn_pass gives 1, rbtn_unpass gives 2, and
                // any other button gives 0.
                checkStatus = checkedId == R.id.rbtn_pass ? 1 : checkedId == R.id.rbtn_unpass ? 2 : 0;
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter shows the approved amount for type 1, the "审核通过" tab.
        adapter.setType(checkStatus);
        orderPresenter.reqGetOrderReduceList(checkStatus);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_ORDER_REDUCE_SUCCESS:
                // The toast only warns; the adapter is still given the null or empty list, so the
                // rows of the previous tab are replaced.
                if (orderPresenter.reduceListItemModels == null || orderPresenter.reduceListItemModels.isEmpty()) {
                    UIUtils.showToast("暂无数据");
                }
                adapter.setData(orderPresenter.reduceListItemModels);
                break;
            case NET_ORDER_REDUCE_FINISH:
                // Handled apart from success, so the spinner also stops when a request does not
                // succeed.
                swipRefreshLayout.setRefreshing(false);
                break;
        }
    }
}
