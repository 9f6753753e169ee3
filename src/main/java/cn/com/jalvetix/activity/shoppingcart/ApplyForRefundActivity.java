/*
 * Loads the products of an order that can be refunded, lets the user tick them and enter an amount
 * and reason, and posts the refund as a JSON body. initData asks ApprovalPresenter for the product
 * list, and the success event fills the adapter. On commit, the ticked product ids, the amount
 * converted to fen and the reason are packed together. A second success event closes the screen.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.ApplyRefundListAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.presenter.ApprovalPresenter;
import cn.com.jalvetix.utils.TextWatcherUtils;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;

/**
 * 申请退款: the products of the order ("orderId") that can still be refunded; one is picked, an
 * amount (yuan) and a reason are given and the application is sent.
 */
public class ApplyForRefundActivity extends BaseActivity {

    private ApprovalPresenter approvalPresenter;
    private ApplyRefundListAdapter adapter;
    private EditText etAmount, etReason;
    private String orderId;

    @Override
    protected int getRootView() {
        return R.layout.activity_apply_refund;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("申请退款");
    }

    @Override
    protected void initView() {
        adapter = new ApplyRefundListAdapter(this, null);
        ((ListView) findViewById(R.id.lv_product)).setAdapter(adapter);
        etAmount = (EditText) findViewById(R.id.et_refund_amount);
        etReason = (EditText) findViewById(R.id.et_refund_reason);
        // The watcher is built with etAmount and 2, limiting how the amount can be typed. The
        // cents conversion below relies on it being a decimal.
        etAmount.addTextChangedListener(new TextWatcherUtils(etAmount, 2));
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        orderId = getIntent().getStringExtra("orderId");
        approvalPresenter = new ApprovalPresenter(this);
        approvalPresenter.reqGetRefundProductList(orderId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the commit button is handled here; other clicks have already gone to BaseActivity.
        if (v.getId() != R.id.btn_commit) {
            return;
        }
        JSONArray ids = new JSONArray();
        // Before the product list arrives the adapter holds no data, so the selection stays empty
        // and the "choose a product" toast shows.
        if (adapter.getData() != null) {
            for (ShoppingCartModel p : adapter.getData()) {
                if (p.isCheckBoxIsChecked()) {
                    ids.add(p.getProductId());
                }
            }
        }
        String amount = etAmount.getText().toString().trim();
        if (ids.isEmpty()) {
            UIUtils.showToast("请选择退款产品");
        } else if (StringUtil.convertToDouble(amount, -1) < 0) {
            UIUtils.showToast("请输入退款金额");
        } else if (TextUtils.isEmpty(etReason.getText().toString().trim())) {
            UIUtils.showToast("请输入退款原因");
        } else {
            JSONObject jo = new JSONObject();
            jo.put("orderId", orderId);
            // Yuan to fen: "12.34" becomes 1233.9999 as a float, and Math.round makes it 1234.
            jo.put("refundAmount", Math.round(Float.parseFloat(amount) * 100));
            jo.put("refundReason", etReason.getText().toString().trim());
            jo.put("productIds", ids);
            approvalPresenter.reqPostOrderRefund(jo);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_ORDER_REFUND_PRODUCTLIST_SUCCESS:
                adapter.setData(approvalPresenter.refundProductList);
                break;
            // Success closes the screen. Other outcomes keep the form as it is so it can be sent
            // again.
            case NET_ORDER_ORDERREFUND_APPLYCOMMIT_SUCCESS:
                UIUtils.showToast("退款申请已提交");
                finish();
                break;
        }
    }
}
