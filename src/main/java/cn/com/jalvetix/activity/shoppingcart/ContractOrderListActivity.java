/*
 * Pages through the orders placed on one contract. MyListView's load-more callback calls initData
 * again. Each request uses the number of rows already shown as its offset. Each success appends
 * the presenter's latest page and clears the list's loading state.
 */
package cn.com.jalvetix.activity.shoppingcart;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.ContractOrderListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.presenter.ContractPresenter;
import cn.com.jalvetix.view.MyListView;

/**
 * The orders placed on one contract (extra contractId), paged.
 */
public class ContractOrderListActivity extends BaseActivity {

    /**
     * Page size. With 20 rows shown, the next request asks for offset 20 and limit 10.
     */
    private static final int LIMIT = 10;
    private ContractPresenter presenter;
    private ContractOrderListAdapter adapter;
    private MyListView listView;

    @Override
    protected int getRootView() {
        return R.layout.activity_knowledge_list;
    }

    @Override
    protected void initView() {
        tvTitle.setText("订单记录");
        listView = (MyListView) findViewById(R.id.knowledge_list_view);
        adapter = new ContractOrderListAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                initData();
            }
        });
        // initData uses the presenter, so it has to exist before the first load.
        presenter = new ContractPresenter(this);
    }

    @Override
    protected void initData() {
        // The offset is the adapter's current row count, so the first call asks from 0.
        presenter.reqGetContractOrderList(getIntent().getStringExtra("contractId"), adapter.getCount(), LIMIT);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_ORDER_CONTRACTLIST_SUCCESS) {
            adapter.addData(presenter.orderListItemModels);
            // This is the only place in this screen that ends the loading state, and it runs only
            // on success.
            listView.onLoadComplete();
        }
    }
}
