/*
 * Lets the user choose which of a customer's orders go on an invoice, or shows the orders already
 * on one. In the choosing mode the presenter fetches the customer's orders, and the success event
 * arrives on the main thread. Rows whose code matches a handed-in order are then ticked, and the
 * adapter and the bottom bar are refreshed. Order.isChecked is the only record of what is ticked:
 * the all box, the totals and the returned result are all worked out from it. The adapter also
 * receives the all box and both total views.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.InvoiceApplyOrderListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.InvoiceApplyModel.Order;
import cn.com.jalvetix.presenter.InvoiceAppplyPresenter;
import cn.com.jalvetix.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The orders of an invoice application. pageType 1: the customer's (extra customerId) orders not
 * yet invoiced, to tick; those of extra data come ticked; 确定 answers the ticked ones (data) and
 * their sum (money). pageType 2: the application's orders (extra data), read only.
 */
public class InvoiceApplyOrderActivity extends BaseActivity {

    private InvoiceAppplyPresenter presenter;
    private InvoiceApplyOrderListAdapter adapter;
    private CheckBox cBoxAll;
    private TextView tvAllPrice;
    private TextView tvAllPriceContent;
    private int pageType;

    @Override
    protected int getRootView() {
        return R.layout.activity_invoice_apply_order;
    }

    @Override
    protected void initView() {
        // A missing extra means the choosing mode; any value other than 1 takes the read-only
        // branches below.
        pageType = getIntent().getIntExtra("pageType", 1);
        tvTitle.setText("开票订单");
        cBoxAll = (CheckBox) findViewById(R.id.cbox_check_all);
        tvAllPrice = (TextView) findViewById(R.id.tv_all_price);
        tvAllPriceContent = (TextView) findViewById(R.id.tv_all_price_content);
        // Starts with no rows; they come from initData or from the fetch result.
        adapter = new InvoiceApplyOrderListAdapter(this, null, pageType, cBoxAll, tvAllPrice, tvAllPriceContent);
        ((ListView) findViewById(R.id.lv_order)).setAdapter(adapter);
        if (pageType == 1) {
            tvRight.setText("确定");
            tvRight.setOnClickListener(this);
            cBoxAll.setOnClickListener(this);
        } else {
            // The read-only mode has no totals or all box, and no click listeners are set on 确定 or
            // on the box.
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        }
        presenter = new InvoiceAppplyPresenter(this);
    }

    @Override
    protected void initData() {
        // Read in both modes but used here only by the read-only list; the choosing mode reads the
        // extra again when the fetch succeeds.
        List<Order> given = (List<Order>) getIntent().getSerializableExtra("data");
        if (pageType == 1) {
            presenter.reqGetUnInvoiceOrders(getIntent().getStringExtra("customerId"));
        } else {
            // A missing extra shows an empty list instead of handing null to the adapter.
            adapter.setData(given == null ? new ArrayList<Order>() : given);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_ORDER_LIST_UNINVOICE_SUCCESS) {
            List<Order> given = (List<Order>) getIntent().getSerializableExtra("data");
            // Matching is by order code, not by object. For example, handed-in codes A and C
            // against fetched A, B and C tick A and C and untick B.
            List<String> codes = new ArrayList<>();
            if (given != null) {
                for (Order o : given) {
                    codes.add(o.code);
                }
            }
            for (Order o : presenter.unInvoiceOrders) {
                o.isChecked = codes.contains(o.code);
            }
            adapter.setData(presenter.unInvoiceOrders);
            // Recounts so that the bar and the all box match the pre-ticked rows.
            showTotal();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cbox_check_all) {
            // The CheckBox has already toggled by the time onClick runs, so isChecked() is its new
            // state, and that state is copied onto every row.
            for (Order o : adapter.getData()) {
                o.isChecked = cBoxAll.isChecked();
            }
            adapter.notifyDataSetChanged();
            showTotal();
        } else if (v.getId() == R.id.btn_right) {
            // Collected in adapter order; the result holds the Order objects themselves, with
            // isChecked still true.
            ArrayList<Order> checked = new ArrayList<>();
            for (Order o : adapter.getData()) {
                if (o.isChecked) {
                    checked.add(o);
                }
            }
            // money is the formatted sum of the ticked prices, the same figure the bottom bar
            // shows.
            setResult(RESULT_OK, new Intent().putExtra("data", (Serializable) checked)
                    .putExtra("money", StringUtil.formatStringPrice(sum(checked))));
            finish();
        }
    }

    /** Count and sum of the ticked orders in the bottom bar; the all box ticked when all are. */
    private void showTotal() {
        List<Order> checked = new ArrayList<>();
        for (Order o : adapter.getData()) {
            if (o.isChecked) {
                checked.add(o);
            }
        }
        // An empty list leaves the box unticked. With 3 rows and 3 ticked the box is ticked; with
        // 2 of 3 ticked it is not.
        cBoxAll.setChecked(!checked.isEmpty() && checked.size() == adapter.getCount());
        tvAllPrice.setText(checked.size() + "个订单，共");
        tvAllPriceContent.setText(StringUtil.formatStringPrice(sum(checked)) + "元");
    }

    /**
     * Adds the prices as int; an empty list gives 0, which showTotal still formats and shows.
     */
    private static int sum(List<Order> orders) {
        int s = 0;
        for (Order o : orders) {
            s += o.price;
        }
        return s;
    }
}
