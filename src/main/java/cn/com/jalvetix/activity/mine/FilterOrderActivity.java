/*
 * Fetches, for the order type passed in "requestType", how many orders sit in each testing status
 * and lists them. A radio group offers a payment state. Tapping a status row hands both choices,
 * the type and a combined title to OrderListActivity in filter mode.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.MyOrderAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.OrderSnapshotModel;
import cn.com.jalvetix.presenter.OrderPresenter;

/**
 * 订单筛选: how many orders of the type ("requestType") are in each testing status; a payment
 * state may be picked first. A status row opens OrderListActivity filtered by both.
 */
public class FilterOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private OrderPresenter orderPresenter;
    private MyOrderAdapter adapter;
    private RadioGroup rgChild;
    /**
     * Read from the intent, with -1 when missing. The value 4 selects the research snapshot; any
     * other value is sent as text to the order snapshot request.
     */
    private int requestType;

    @Override
    protected int getRootView() {
        return R.layout.activity_filter_order;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("订单筛选");
    }

    @Override
    protected void initView() {
        requestType = getIntent().getIntExtra("requestType", -1);
        rgChild = (RadioGroup) findViewById(R.id.rgroup_child);
        ListView listView = (ListView) findViewById(R.id.lv_status);
        adapter = new MyOrderAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        orderPresenter = new OrderPresenter(this);
        if (requestType == 4) {
            orderPresenter.reqGetOrderResearchSnapshot();
        } else {
            // The concatenation turns the int into its decimal text, so 2 becomes "2".
            orderPresenter.reqGetOrderSnapshot("" + requestType);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // Only this event fills the list, whichever snapshot request initData made, and it reads
        // the presenter's orderSnapshotModels.
        if (event == Event.NET_ORDER_SNAPSHOT_SUCCESS) {
            adapter.setData(orderPresenter.orderSnapshotModels);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderSnapshotModel group = adapter.getItem(position);
        // The checked payment button carries its filter value in its tag. An empty tag stands for
        // no payment filter.
        RadioButton child = (RadioButton) findViewById(rgChild.getCheckedRadioButtonId());
        Intent intent = new Intent(this, OrderListActivity.class);
        intent.putExtra("isFilter", true);
        intent.putExtra("groupStatus", "" + group.status);
        intent.putExtra("childStatus", (String) child.getTag());
        intent.putExtra("requestType", requestType);
        // For example, a status row named A with child button text B and a non-empty tag gives the
        // title "A-B". With an empty tag the title is just "A".
        intent.putExtra("title", group.name + ("".equals(child.getTag()) ? "" : "-" + child.getText()));
        startActivity(intent);
    }
}
