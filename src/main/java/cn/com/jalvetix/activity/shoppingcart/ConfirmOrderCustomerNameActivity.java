/*
 * Lists the user's customers, limited to contractId when given and filtered by an optional
 * keyword, and applies the tapped customer to an order being built elsewhere. pageSource picks the
 * adapter's type and which static order model receives the owner's id and name. Except for source
 * 3, the picked customer is also returned as "data" with RESULT_OK and the screen closes. The
 * static models of the order screens must already exist when a matching pageSource is used.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.ConfirmOrderCustomerNameAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.BookingSMUserModel;
import cn.com.jalvetix.presenter.CustomerPresenter;
import cn.com.jalvetix.utils.UIUtils;

/**
 * Picks the customer an order is for. pageSource tells whose model takes the pick: 0 or 1 (with
 * contractId) step one (isOne) or step two, 2 the research order, 5 the order being modified;
 * 4 (invoice) gets the customer back as "data"; 3 only lists the contract's customers.
 */
public class ConfirmOrderCustomerNameActivity extends BaseActivity {

    /**
     * Defaults to 0 when the extra is missing, which means the step-one/step-two order flow.
     */
    private int pageSource;
    private String contractId;
    private boolean isOne;
    private EditText etSearch;
    private ConfirmOrderCustomerNameAdapter adapter;
    private CustomerPresenter customerPresenter;

    @Override
    protected int getRootView() {
        return R.layout.activity_confirm_order_customer_name;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("选择客户");
    }

    @Override
    protected void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_search).setOnClickListener(this);
        ((ListView) findViewById(R.id.lv_customer)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(adapter.getItem(position));
            }
        });
    }

    @Override
    protected void initData() {
        pageSource = getIntent().getIntExtra("pageSource", 0);
        contractId = getIntent().getStringExtra("contractId");
        isOne = getIntent().getBooleanExtra("isOne", false);
        // Adapter type from pageSource: 0 and 1 give 0, 2 gives 1, 4 gives 2, 5 gives 3, and any
        // other value, including 3, gives -1.
        int type = pageSource <= 1 ? 0 : pageSource == 2 ? 1 : pageSource == 4 ? 2 : pageSource == 5 ? 3 : -1;
        adapter = new ConfirmOrderCustomerNameAdapter(this, null, type);
        adapter.setIsOne(isOne);
        ((ListView) findViewById(R.id.lv_customer)).setAdapter(adapter);
        customerPresenter = new CustomerPresenter(this);
        // First load with an empty keyword. A search keeps the same contractId and only changes
        // the keyword.
        customerPresenter.reqGetMyUsers("", contractId);
    }

    private void choose(BookingSMUserModel user) {
        switch (pageSource) {
            case 0:
            case 1:
                // isOne chooses between the two step screens' static models. Both exist in
                // parallel, so the wrong flag writes to the other order.
                if (isOne) {
                    ConfirmOrderPartOneActivity.submitOrderModel.ownerId = user.userId;
                    ConfirmOrderPartOneActivity.submitOrderModel.ownerName = user.name;
                } else {
                    ConfirmOrderPartTwoActivity.submitOrderModel.ownerId = user.userId;
                    ConfirmOrderPartTwoActivity.submitOrderModel.ownerName = user.name;
                }
                break;
            case 2:
                ConfirmOrderKJActivity.submitKJOrderModel.ownerId = user.userId;
                ConfirmOrderKJActivity.submitKJOrderModel.ownerName = user.name;
                break;
            case 5:
                ModifyOrderActivity.submitOrderModel.ownerId = user.userId;
                ModifyOrderActivity.submitOrderModel.ownerName = user.name;
                break;
            case 3:
                // Source 3 returns before setResult, so a tap leaves the screen open and changes
                // nothing.
                return;
        }
        // Sources with no case of their own, such as 4, reach this line with no model written, and
        // only receive the customer through "data".
        setResult(RESULT_OK, new Intent().putExtra("data", user));
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_search) {
            UIUtils.foldUpKey(this);
            customerPresenter.reqGetMyUsers(etSearch.getText().toString().trim(), contractId);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_MY_USER_LIST_SUCCESS) {
            adapter.setData(customerPresenter.customers);
            // The list is shown before the toast, so an empty answer also clears earlier results.
            if (customerPresenter.customers == null || customerPresenter.customers.isEmpty()) {
                UIUtils.showToast("暂无数据");
            }
        }
    }
}
