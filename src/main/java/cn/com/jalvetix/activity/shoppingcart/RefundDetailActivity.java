/*
 * Shows one refund application and, while it is pending, lets the user change the amount and
 * reason or cancel it. initView fills the header from intent extras and sets editability from
 * type. initData asks for the detail, passing isEdit. Either detail success event fills products,
 * amounts and approval opinions and keeps the detail for commit. Commit and cancel go through
 * ApprovalPresenter, and their success events close the screen with a toast.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ApprovalProductItemModel;
import cn.com.jalvetix.model.ApprovalRefundDetailModel;
import cn.com.jalvetix.presenter.ApprovalPresenter;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;

/**
 * 退款申请详情: one refund application ("id") of the user. "type" is its check status (0 待审核,
 * 3 审核中, 1 审核通过, 2 审核未通过); a pending one can still be changed or cancelled.
 */
public class RefundDetailActivity extends BaseActivity {

    private ApprovalPresenter approvalPresenter;
    /**
     * Stays null until a detail event arrives. Commit tolerates that by sending an empty
     * productIds array.
     */
    private ApprovalRefundDetailModel detail;
    private EditText etAmount, etReason;
    private String applyId;
    private boolean isEdit;

    @Override
    protected int getRootView() {
        return R.layout.activity_refund_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("退款详情");
    }

    @Override
    protected void initView() {
        applyId = getIntent().getStringExtra("id");
        // A missing type gives -1, so only an explicit 0 makes the screen editable.
        isEdit = getIntent().getIntExtra("type", -1) == 0;
        ((TextView) findViewById(R.id.tv_order_no)).setText("订单编号：" + getIntent().getStringExtra("orderNo"));
        ((TextView) findViewById(R.id.tv_name)).setText("客户姓名：" + getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_time)).setText("申请时间：" + getIntent().getStringExtra("time"));
        etAmount = (EditText) findViewById(R.id.et_refund_amount);
        etReason = (EditText) findViewById(R.id.et_refund_reason);
        // The fields stay disabled for non-pending applications but still show the loaded values.
        etAmount.setEnabled(isEdit);
        etReason.setEnabled(isEdit);
        findViewById(R.id.ll_edit).setVisibility(isEdit ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        approvalPresenter = new ApprovalPresenter(this);
        // isEdit is forwarded with the request. Both possible detail success events are handled
        // alike below.
        approvalPresenter.reqGetRefundApplyDetail(applyId, isEdit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_commit:
                String amount = etAmount.getText().toString().trim();
                double value = StringUtil.convertToDouble(amount, -1);
                // A result below zero is refused. Zero passes and is sent as 0.
                if (value < 0) {
                    UIUtils.showToast("请输入退款金额");
                    return;
                }
                JSONObject jo = new JSONObject();
                jo.put("applyId", applyId);
                // The typed value is scaled by 100 and rounded in float. For example, 12.34
                // becomes 1234.
                jo.put("refundAmount", Math.round((float) value * 100));
                jo.put("refundReason", etReason.getText().toString().trim());
                JSONArray ids = new JSONArray();
                // The product ids come from the loaded detail, not from anything the user edits
                // here.
                if (detail != null && detail.products != null) {
                    for (ApprovalProductItemModel p : detail.products) {
                        ids.add(p.productId);
                    }
                }
                jo.put("productIds", ids);
                approvalPresenter.reqPostOrderRefundChange(jo);
                break;
            case R.id.tv_cancel:
                // Cancel needs only the application id.
                approvalPresenter.reqPostOrderRefundApplyCancel(applyId);
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_GET_ORDER_REFUNDAPPLY_DETAIL_SUCCESS:
            case NET_EDIT_ORDER_REFUNDAPPLY_DETAIL_SUCCESS:
                // Kept so that a later commit can list its product ids.
                detail = approvalPresenter.refundApplyDetailModel;
                StringBuilder products = new StringBuilder();
                if (detail.products != null) {
                    for (ApprovalProductItemModel p : detail.products) {
                        // Names are joined with 、, so products A and B show as A、B.
                        products.append(products.length() > 0 ? "、" : "").append(p.productName);
                    }
                }
                ((TextView) findViewById(R.id.tv_products)).setText("退款产品：" + products);
                ((TextView) findViewById(R.id.tv_refundable)).setText("可退金额：" + StringUtil.formatStringPrice(detail.refundableAmount) + "元");
                // The editable amount field is refilled from the server's value each time a detail
                // event arrives.
                etAmount.setText(StringUtil.formatStringPrice(detail.refundAmount));
                etReason.setText(detail.refundReason);
                ((TextView) findViewById(R.id.tv_progress)).setText("主管意见：" + opinion(detail.chargerCheckStatus, detail.chargerOpinion)
                        + "\n经理意见：" + opinion(detail.managerCheckStatus, detail.managerOpinion));
                break;
            case NET_ORDER_ORDERREFUND_APPLYCOMMIT_SUCCESS:
                UIUtils.showToast("修改成功");
                finish();
                break;
            case NET_ORDER_ORDERREFUND_APPLYCANCEL_SUCCESS:
                UIUtils.showToast("已取消申请");
                finish();
                break;
        }
    }

    /** One approval level: 0 pending, 1 passed, 2 refused, with its opinion. */
    static String opinion(int status, String opinion) {
        // Any status other than 1 or 2 shows as pending. For example, opinion(1, "ok") gives
        // 通过（ok）, and opinion(0, "") gives 待审核.
        String s = status == 1 ? "通过" : status == 2 ? "未通过" : "待审核";
        return TextUtils.isEmpty(opinion) ? s : s + "（" + opinion + "）";
    }
}
