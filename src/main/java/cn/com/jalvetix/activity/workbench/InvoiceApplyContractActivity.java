/*
 * Lets the user pick one contract that still has uninvoiced orders and returns it to the caller.
 * Both the first load and load-more call initData, which asks for the next page at the current
 * adapter count. Every page is appended; nothing ever replaces the list. One event appends data
 * and a separate finish event ends the loading state. A tapped row returns its contractNo and id
 * as RESULT_OK.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.InvoiceApplyContractListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.InvoiceApplyContractModel;
import cn.com.jalvetix.presenter.ContractPresenter;
import cn.com.jalvetix.view.MyListView;

/**
 * Picks the contract to invoice (concentrated invoicing): contracts with orders not yet
 * invoiced, the one chosen before marked (extra selectedContractNo). Answers contractNo and
 * contractId.
 */
public class InvoiceApplyContractActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int LIMIT = 10;
    private ContractPresenter presenter;
    private InvoiceApplyContractListAdapter adapter;
    private MyListView listView;

    @Override
    protected int getRootView() {
        return R.layout.activity_knowledge_list;
    }

    @Override
    protected void initView() {
        tvTitle.setText("选择合同");
        listView = (MyListView) findViewById(R.id.knowledge_list_view);
        // The contract chosen earlier is passed to the adapter so its row can be marked.
        adapter = new InvoiceApplyContractListAdapter(this, null, getIntent().getStringExtra("selectedContractNo"));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                initData();
            }
        });
        // initData uses this presenter, so it must exist before the first load.
        presenter = new ContractPresenter(this);
    }

    @Override
    protected void initData() {
        // The offset is the count of rows already shown: 0 at first, then 10, 20 and so on.
        presenter.reqGetUnInvoiceContracts(adapter.getCount(), LIMIT);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_CONTRACT_UNINVOICE_SUCCESS) {
            adapter.addData(presenter.unInvoiceContracts);
        } else if (event == Event.NET_CONTRACT_UNINVOICE_FINISH) {
            // The loading state ends on this separate event, whether or not a page arrived.
            listView.onLoadComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InvoiceApplyContractModel item = adapter.getItem(position);
        // The caller receives contractNo and contractId, and the screen closes at once.
        setResult(RESULT_OK, new Intent().putExtra("contractNo", item.contractNo).putExtra("contractId", item.id));
        finish();
    }
}
