/*
 * Shows the user's invoice applications in pages of ten. initData chooses the offset from the
 * reload flag: 0 when reloading, otherwise the current row count. The list event then either
 * replaces or appends. A successful new application sets reload so the list restarts from the top.
 * 申请开票 asks for the invoicing method before opening the edit screen as new, and a row opens the
 * same screen for its existing application.
 */
package cn.com.jalvetix.activity.workbench;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.InvoiceApplyListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.InvoiceApplyListItemModel;
import cn.com.jalvetix.presenter.InvoiceAppplyPresenter;
import cn.com.jalvetix.view.MyListView;

/**
 * The user's invoice applications, paged. 申请开票 starts a new one for the chosen invoicing
 * method ("0" one invoice per order, "1" concentrated); a row opens its detail.
 */
public class InvoiceApplyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int LIMIT = 10;
    private InvoiceAppplyPresenter presenter;
    private InvoiceApplyListAdapter adapter;
    private MyListView listView;
    /**
     * false for the first load and load-more. Set true only by NET_APPLY_INVOICE_SUCCESS, then
     * cleared when the list arrives.
     */
    private boolean reload;

    @Override
    protected int getRootView() {
        return R.layout.activity_knowledge_list;
    }

    @Override
    protected void initView() {
        tvTitle.setText("发票申请");
        tvRight.setText("申请开票");
        tvRight.setOnClickListener(this);
        listView = (MyListView) findViewById(R.id.knowledge_list_view);
        adapter = new InvoiceApplyListAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadingInterFace(new ILoadingMore() {
            @Override
            public void onLoad() {
                initData();
            }
        });
        presenter = new InvoiceAppplyPresenter(this);
    }

    @Override
    protected void initData() {
        // Example: 30 rows shown and load-more give offset 30; after a successful application the
        // offset is 0.
        presenter.reqGetInvoiceApplyList(reload ? 0 : adapter.getCount(), LIMIT);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_APPLY_INVOICE_LIST_SUCCESS) {
            if (reload) {
                adapter.setData(presenter.invoiceApplyList);
            } else {
                adapter.addData(presenter.invoiceApplyList);
            }
            // Cleared so that later load-more calls append again.
            reload = false;
            listView.onLoadComplete();
        } else if (event == Event.NET_APPLY_INVOICE_SUCCESS) {
            reload = true;
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_right) {
            new AlertDialog.Builder(this).setTitle("开票方式").setItems(new String[]{"一单一票", "集中开票"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(InvoiceApplyListActivity.this, InvoiceApplyEditActivity.class);
                            intent.putExtra("pageType", 1);
                            // which is the dialog index, so 一单一票 sends "0" and 集中开票 sends "1".
                            intent.putExtra("invoiceMethod", String.valueOf(which));
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InvoiceApplyListItemModel item = adapter.getItem(position);
        Intent intent = new Intent(this, InvoiceApplyEditActivity.class);
        // pageType 2 opens the existing application. The edit screen receives its id and status,
        // while a new one gets pageType 1 and invoiceMethod.
        intent.putExtra("pageType", 2);
        intent.putExtra("applyId", item.id);
        intent.putExtra("status", item.status);
        startActivity(intent);
    }
}
