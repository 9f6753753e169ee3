/*
 * Shows one delayed-payment application and lets the user decide the approval level their role
 * owns. initData reads the stored user info and the intent extras, hides the bottom bar, then asks
 * ApprovalPresenter for the detail. The NET_CHECK_DELAYAPPLY_DETAIL_SUCCESS event fills the views
 * from the presenter's approvalDelayDetailModel. myAdvice is the one rule for which opinion box
 * belongs to the user right now: setDataToView uses it to enable a box and show the bar, and
 * onClick uses it to pick the text to send. A confirmed decision is posted with its result code,
 * and the commit-success event closes the screen.
 */
package cn.com.jalvetix.activity.workbench;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.ApprovalDelayDetailModel;
import cn.com.jalvetix.model.UserInfoModel;
import cn.com.jalvetix.presenter.ApprovalPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.view.MyItemView;

import com.alibaba.fastjson.JSON;

/**
 * 延迟付款申请详情与审批。extras applyId, status (1 待处理 shows 同意/拒绝). As on the other
 * approval details, role "3" (科室主管) decides the first level while it is pending, role "2"
 * (区域经理) the second; role "1" sees no approval sections, role "4" only reads.
 */
public class ApprovalDelayDetailActivity extends BaseActivity {

    private MyItemView itemViewDept, itemViewName, itemViewDate, itemViewOrderNum, itemViewHospital,
            itemViewCustomerName, itemViewMoney, itemViewDelayTime;
    private TextView tvReason, tvApprovalStatus, tvApprovalStatus1;
    private EditText etAdvice, etAdvice1;
    private View lLCharge, lLManager, rlBottom;
    private ApprovalPresenter approvalPresenter;
    /**
     * Parsed from the "userInfo" preference in initData; myAdvice and setDataToView both allow it
     * to be null.
     */
    private UserInfoModel userInfoModel;
    private MyDialogUtils dialogUtils;
    private String applyId;
    /**
     * Taken from the intent, -1 when absent. Only 1 lets the user decide; any other value leaves
     * the screen read-only.
     */
    private int status;

    @Override
    protected int getRootView() {
        return R.layout.activity_approval_delay_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("延迟付款申请");
    }

    @Override
    protected void initView() {
        itemViewDept = (MyItemView) findViewById(R.id.itemview_approval_detail_dept);
        itemViewName = (MyItemView) findViewById(R.id.itemview_approval_detail_name);
        itemViewDate = (MyItemView) findViewById(R.id.itemview_approval_detail_date);
        itemViewOrderNum = (MyItemView) findViewById(R.id.itemview_approval_detail_ordernum);
        itemViewHospital = (MyItemView) findViewById(R.id.itemview_approval_detail_hospital);
        itemViewCustomerName = (MyItemView) findViewById(R.id.itemview_approval_detail_customer_name);
        itemViewMoney = (MyItemView) findViewById(R.id.itemview_approval_detail_money_act);
        itemViewDelayTime = (MyItemView) findViewById(R.id.itemview_approval_detail_delay_time);
        tvReason = (TextView) findViewById(R.id.tv_delay_reason);
        tvApprovalStatus = (TextView) findViewById(R.id.tv_approval_status);
        tvApprovalStatus1 = (TextView) findViewById(R.id.tv_approval_status1);
        etAdvice = (EditText) findViewById(R.id.et_approval_detail_reduce_advice);
        etAdvice1 = (EditText) findViewById(R.id.et_approval_detail_reduce_advice1);
        lLCharge = findViewById(R.id.ll_charge);
        lLManager = findViewById(R.id.ll_manager);
        rlBottom = findViewById(R.id.rl_bottom);
        findViewById(R.id.tv_recept).setOnClickListener(this);
        findViewById(R.id.tv_reject).setOnClickListener(this);
        dialogUtils = new MyDialogUtils(this);
    }

    @Override
    protected void initData() {
        userInfoModel = JSON.parseObject(SPUtil.getSharedSettingMode(this, "userInfo", ""), UserInfoModel.class);
        applyId = getIntent().getStringExtra("applyId");
        status = getIntent().getIntExtra("status", -1);
        // Hidden until the detail arrives, so no decision can start before setDataToView has
        // checked the model and the user's role.
        rlBottom.setVisibility(View.GONE);
        approvalPresenter = new ApprovalPresenter(this);
        // The reply comes back as an event, not a return value. The model is read from the
        // presenter in onEventMainThread.
        approvalPresenter.reqGetCheckDelayApplyDetail(applyId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_recept || v.getId() == R.id.tv_reject) {
            // 1 for 同意 and 2 for 拒绝. The code is passed unchanged to reqPostDelaycheckCommit.
            final int result = v.getId() == R.id.tv_recept ? 1 : 2;
            final EditText advice = myAdvice(approvalPresenter.approvalDelayDetailModel);
            // Null means the detail is not loaded, the user info is missing, or the user's level
            // is no longer pending. The tap is then ignored and no dialog opens.
            if (advice == null) {
                return;
            }
            dialogUtils.showCheckDialog(4, R.string.dialog_tips, result == 1 ? "是否同意？" : "是否拒绝？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogUtils.dismissDialog();
                    // The opinion text is read when the confirm button is pressed, not when 同意 or
                    // 拒绝 was tapped, so edits made while the dialog is open are included.
                    approvalPresenter.reqPostDelaycheckCommit(applyId, advice.getText().toString(), result);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogUtils.dismissDialog();
                }
            }, null, true, -1, R.drawable.icon_full);
        }
    }

    /** The opinion box of the level this user may decide now, or null. */
    private EditText myAdvice(ApprovalDelayDetailModel model) {
        // Both models arrive on their own paths, so either can still be null when this is called
        // from onClick.
        if (model == null || userInfoModel == null) {
            return null;
        }
        // Example: role "3" with chargerCheckStatus 0 gets etAdvice. Once that level is 1 or 2, a
        // role "3" user falls through and ends with null.
        if (model.chargerCheckStatus == 0 && "3".equals(userInfoModel.roleTypeCode)) {
            return etAdvice;
        }
        // Only the manager level's own status is tested here. Role "2" gets etAdvice1 while
        // managerCheckStatus is 0.
        if (model.managerCheckStatus == 0 && "2".equals(userInfoModel.roleTypeCode)) {
            return etAdvice1;
        }
        return null;
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_CHECK_DELAYAPPLY_DETAIL_SUCCESS:
                if (approvalPresenter.approvalDelayDetailModel != null) {
                    setDataToView(approvalPresenter.approvalDelayDetailModel);
                }
                break;
            case NET_CHECK_DELAYCHECK_SUCCESS:
                finish();
                break;
        }
    }

    private void setDataToView(ApprovalDelayDetailModel data) {
        itemViewDept.setCenterText(data.applyDept);
        itemViewName.setCenterText(data.applyName);
        itemViewDate.setCenterText(data.applyTime);
        itemViewOrderNum.setCenterText(data.orderNo);
        itemViewHospital.setCenterText(data.inspectionUnit);
        itemViewCustomerName.setCenterText(data.customerName);
        // Price formatted by StringUtil, then the 元 suffix is appended.
        itemViewMoney.setCenterText(StringUtil.formatStringPrice(data.orderAmount) + "元");
        itemViewDelayTime.setCenterText(data.delayTime);
        tvReason.setText(data.applyReason);
        showStatus(tvApprovalStatus, data.chargerCheckStatus);
        showStatus(tvApprovalStatus1, data.managerCheckStatus);
        // Both saved opinions are always shown, whether or not the box is editable.
        etAdvice.setText(data.chargerOpinion);
        etAdvice1.setText(data.managerOpinion);

        // Example: role "3", status 1, chargerCheckStatus 0 gives mine = etAdvice. etAdvice is
        // enabled, etAdvice1 is disabled and the bar is shown. With status 2 the same user gets
        // null, and everything is read-only.
        EditText mine = status == 1 ? myAdvice(data) : null;
        etAdvice.setEnabled(mine == etAdvice);
        etAdvice1.setEnabled(mine == etAdvice1);
        rlBottom.setVisibility(mine != null ? View.VISIBLE : View.GONE);
        // A missing user or role "1" sees neither approval section.
        if (userInfoModel == null || "1".equals(userInfoModel.roleTypeCode)) {
            lLCharge.setVisibility(View.GONE);
            lLManager.setVisibility(View.GONE);
        } else if ("2".equals(userInfoModel.roleTypeCode) && data.chargerCheckStatus == 0) {
            lLCharge.setVisibility(View.GONE);
        }
    }

    private void showStatus(TextView tv, int checkStatus) {
        // 1 is shown as passed and 2 as rejected. Any other value, including 0, is shown as
        // pending in grey.
        if (checkStatus == 1) {
            tv.setText("通过");
            tv.setTextColor(getResources().getColor(R.color.common_title_bg));
        } else if (checkStatus == 2) {
            tv.setText("未通过");
            tv.setTextColor(Color.RED);
        } else {
            tv.setText("待审批");
            tv.setTextColor(Color.parseColor("#888888"));
        }
    }
}
