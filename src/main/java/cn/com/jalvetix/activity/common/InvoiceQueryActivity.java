/*
 * Lets the user look up an invoice title and returns the chosen InvoiceModel to the caller.
 * actionStart passes the title and an exact flag. initData hands both to the presenter and tells
 * the adapter which mode it is in. Either success event, fuzzy or exact, then fills the list. The
 * user picks a row by tapping it or by the confirm button; both paths go through back, which sets
 * RESULT_OK and finishes.
 */
package cn.com.jalvetix.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.InvoiceListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.InvoiceModel;
import cn.com.jalvetix.presenter.InvoiceQueryPresenter;
import cn.com.jalvetix.utils.UIUtils;

/**
 * Looks up the taxpayer behind an invoice title (all names containing it, or with exact the one
 * with this name and its bank and address details); the chosen one goes back as "model".
 */
public class InvoiceQueryActivity extends BaseActivity {

    private InvoiceListAdapter adapter;
    private InvoiceQueryPresenter presenter;

    /**
     * Starts for a result: the caller's onActivityResult with this requestCode receives the pick
     * under the extra "model".
     */
    public static void actionStart(Activity activity, int requestCode, String title, boolean exact) {
        Intent intent = new Intent(activity, InvoiceQueryActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("exact", exact);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_invoice_query;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("发票抬头查询");
        tvRight.setText("确定");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Starts with no data; rows come only from the success event.
        adapter = new InvoiceListAdapter(this, null);
        ListView lv = (ListView) findViewById(R.id.lv_invoice);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                back(adapter.getItem(position));
            }
        });
    }

    @Override
    protected void initData() {
        boolean exact = getIntent().getBooleanExtra("exact", false);
        // The adapter learns the mode before any rows arrive, so it draws them for that mode from
        // the start.
        adapter.setExact(exact);
        presenter = new InvoiceQueryPresenter(this);
        presenter.reqGetInvoiceTitle(getIntent().getStringExtra("title"), exact);
    }

    private void back(InvoiceModel model) {
        setResult(RESULT_OK, new Intent().putExtra("model", model));
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_right) {
            // The ticked row (fuzzy list) or the only row (exact answer).
            if (adapter.getData() != null) {
                for (InvoiceModel m : adapter.getData()) {
                    // With a single row, the first item is returned whether ticked or not. With
                    // several rows, the first ticked one in list order wins.
                    if (m.isSelect || adapter.getCount() == 1) {
                        back(m);
                        return;
                    }
                }
            }
            // Reached when the list is empty or nothing is ticked.
            UIUtils.showToast("请选择发票抬头");
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_INVOICE_DUTY_FUZZY_SUCCESS || event == Event.NET_INVOICE_DUTY_EXACT_SUCCESS) {
            // The list is replaced even when the answer is empty, which clears any earlier rows.
            adapter.setData(presenter.invoiceModels);
            if (presenter.invoiceModels == null || presenter.invoiceModels.isEmpty()) {
                UIUtils.showToast("未查询到该发票抬头");
            }
        }
    }
}
