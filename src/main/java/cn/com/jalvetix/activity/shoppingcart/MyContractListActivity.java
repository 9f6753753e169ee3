/*
 * Pages through the user's contracts for a testing type and opens a contract's detail on tap.
 * initView picks the adapter by testingType, wires load-more to initData and creates the
 * presenter. Each initData asks for the next page, using the current row count as the offset. The
 * list event is appended on success, while the loading state is closed on the separate finish
 * event.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.ContractListAdapter;
import cn.com.jalvetix.adapter.MyContractListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.base.MyBaseAdapter;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.ContractListItemModel;
import cn.com.jalvetix.presenter.ContractPresenter;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyListView;

/**
 * The user's contracts of a testing type (extras testingType int, source int), to order against
 * one: a row opens the contract's detail with the same source. Without extras (the workbench
 * entry) the research (4) contracts, each with its 下单 button, and source 0.
 */
public class MyContractListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int LIMIT = 10;
    private ContractPresenter presenter;
    /**
     * Typed as the common base so either adapter class fits. Both hold ContractListItemModel rows.
     */
    private MyBaseAdapter<ContractListItemModel> adapter;
    private MyListView listView;

    @Override
    protected int getRootView() {
        return R.layout.activity_knowledge_list;
    }

    @Override
    protected void initView() {
        tvTitle.setText("合同下单");
        listView = (MyListView) findViewById(R.id.knowledge_list_view);
        // A missing extra counts as 4 and gets ContractListAdapter. Any other type gets
        // MyContractListAdapter with 1.
        adapter = getIntent().getIntExtra("testingType", 4) == 4 ? new ContractListAdapter(this, null) : new MyContractListAdapter(this, null, 1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                initData();
            }
        });
        presenter = new ContractPresenter(this);
    }

    @Override
    protected void initData() {
        // Uses the same default of 4 as initView, so the request and the adapter choice always
        // agree.
        presenter.reqGetMyContractList(getIntent().getIntExtra("testingType", 4), adapter.getCount(), LIMIT);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_CONTRACT_MYLIST_SUCCESS) {
            adapter.addData(presenter.myContractList);
            // The toast shows only when the list is still empty after appending, which means the
            // first page came back empty. An empty later page leaves a count above zero, so no
            // toast appears.
            if (adapter.getCount() == 0) {
                UIUtils.showToast("暂无数据");
            }
        } else if (event == Event.NET_CONTRACT_MYLIST_FINISH) {
            // The loading state is reset on this event rather than on success.
            listView.onLoadComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContractListItemModel item = adapter.getItem(position);
        Intent intent = new Intent(this, ContractDetailActivity.class);
        intent.putExtra("contractId", item.id);
        // The source extra is passed on unchanged, with 0 when this screen was opened without it.
        intent.putExtra("source", getIntent().getIntExtra("source", 0));
        startActivity(intent);
    }
}
