/*
 * Lists refund applications, filtered by review status through four tabs. Each tab sends one
 * status code to ApprovalPresenter.reqGetRefundList: pending 0, in review 3, approved 1, rejected
 * 2. Results come back as events: a list-success event fills the adapter, a finish event stops the
 * refresh spinner, and a separate event closes the screen. The same tab-to-code mapping appears in
 * the refresh listener, the tab listener and the detail intent's "type" extra, so the three must
 * change together.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.RefundDetailActivity;
import cn.com.jalvetix.adapter.RefundRecordListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.RefundRecordListItemModel;
import cn.com.jalvetix.presenter.ApprovalPresenter;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;

/**
 * 退款申请列表Activity
 */

public class MyOrderRefundActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ApprovalPresenter approvalPresenter;
    private RadioGroup mRgroup;
    private RadioButton jkscRbtn;
    private RadioButton kjfwRbtn;
    private RadioButton lczlRbtn;
    private RadioButton lcycRbtn;

    private MyListView mListView;
    private int requestType;
    private RefundRecordListAdapter adapter;
    private SwipeRefreshLayout swipRefreshLayout;


    @Override
    protected int getRootView() {
        return R.layout.activity_my_order_refund;
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        // The type defaults to -1 when the caller omits it. It is used only to configure the
        // adapter in initData.
        requestType = getIntent().getIntExtra("requestType", -1);


        approvalPresenter = new ApprovalPresenter(this);
        mRgroup = (RadioGroup) findViewById(R.id.rgroup);
        lczlRbtn = (RadioButton) findViewById(R.id.rbtn_first);
        lcycRbtn = (RadioButton) findViewById(R.id.rbtn_second);
        jkscRbtn = (RadioButton) findViewById(R.id.rbtn_third);
        kjfwRbtn = (RadioButton) findViewById(R.id.rbtn_forth);
        lczlRbtn.setText("待审核");
        lcycRbtn.setText("审核中");
        jkscRbtn.setText("审核通过");
        kjfwRbtn.setText("审核未通过");

        mListView = (MyListView) findViewById(R.id.my_listview);
        mListView.setOnItemClickListener(this);

        swipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swip_refresh_layout);
        swipRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh re-requests the status of whichever tab is checked, using the same
                // codes as the tab listener.
                if (lczlRbtn.isChecked()) {
                    //待审核
                    approvalPresenter.reqGetRefundList(0);
                } else if (lcycRbtn.isChecked()) {
                    //审核中
                    approvalPresenter.reqGetRefundList(3);
                } else if (jkscRbtn.isChecked()) {
                    //审核通过
                    approvalPresenter.reqGetRefundList(1);
                } else if (kjfwRbtn.isChecked()) {
                    //审核不通过
                    approvalPresenter.reqGetRefundList(2);
                }
            }
        });

        mRgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_first:
                        //待审核
                        approvalPresenter.reqGetRefundList(0);
                        break;
                    case R.id.rbtn_second:
                        //审核中
                        approvalPresenter.reqGetRefundList(3);
                        break;
                    case R.id.rbtn_third:
                        //审核通过
                        approvalPresenter.reqGetRefundList(1);
                        break;
                    case R.id.rbtn_forth:
                        //审核不通过
                        approvalPresenter.reqGetRefundList(2);
                        break;
                }
            }
        });
        // The listener is already attached, so this check immediately requests status 0. initData
        // also requests status 0.
        mRgroup.check(R.id.rbtn_first);

    }

    @Override
    protected void initData() {
        // The adapter is created here rather than in initView. The list-success handler writes to
        // it, so responses must arrive after initData has run.
        adapter = new RefundRecordListAdapter(this, null);
        adapter.setType(requestType);
        mListView.setAdapter(adapter);
        //请求数据
        approvalPresenter.reqGetRefundList(0);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_ORDER_REFUNDAPPLY_APPLYCANCEL_SUCCESS:
                // An empty or null result shows a toast and clears the list, so data from a
                // previously selected tab is not left on screen.
                if (approvalPresenter.refundRecordList == null || approvalPresenter.refundRecordList.size() == 0) {
                    UIUtils.showToast("暂时没有数据");
                    adapter.setData(null);
                } else {
                    adapter.setData(approvalPresenter.refundRecordList);
                }
                break;
            case NET_ORDER_ORDERREFUND_APPLYCANCEL_SUCCESS:
                this.finish();
                break;
            // The spinner is stopped only by this event, not by the list-success event.
            case NET_ORDER_REFUNDAPPLY_APPLYCANCEL_FINISH:
                swipRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, RefundDetailActivity.class);
        RefundRecordListItemModel itemModel = adapter.getItem(position);
        if (itemModel != null) {
            intent.putExtra("id", itemModel.applyId);
            intent.putExtra("name", itemModel.customerName);
            intent.putExtra("orderNo", itemModel.orderNo);
            intent.putExtra("time", itemModel.applyTime);
            // The "type" extra is the status code of the checked tab, for example 3 for "审核中". If
            // the item is null, the detail screen opens with no extras.
            if (lczlRbtn.isChecked()) {
                //待审核
                intent.putExtra("type", 0);
            } else if (lcycRbtn.isChecked()) {
                //审核中
                intent.putExtra("type", 3);
            } else if (jkscRbtn.isChecked()) {
                //审核通过
                intent.putExtra("type", 1);
            } else if (kjfwRbtn.isChecked()) {
                //审核不通过
                intent.putExtra("type", 2);
            }

        }
        startActivity(intent);
    }
}
