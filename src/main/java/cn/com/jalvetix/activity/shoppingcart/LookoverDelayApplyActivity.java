/*
 * Loads one delay-payment application by the applyId extra and renders it as a single multi-line
 * text. The presenter is created and the request is sent in initData. The answer arrives as
 * NET_ORDER_DELAYAPLYVIEW_SUCCESS and is read from approvalPresenter.approvalDelayDetailModel.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.ApprovalDelayDetailModel;
import cn.com.jalvetix.presenter.ApprovalPresenter;
import cn.com.jalvetix.utils.StringUtil;

/**
 * 查看延迟付款申请 "applyId": the order, the promised date, the reason and how far the approval got.
 */
public class LookoverDelayApplyActivity extends BaseActivity {

    private ApprovalPresenter approvalPresenter;

    @Override
    protected int getRootView() {
        return R.layout.activity_lookover_delay_apply;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("延迟付款申请");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The result is not returned here; it arrives later through onEventMainThread.
        approvalPresenter = new ApprovalPresenter(this);
        approvalPresenter.reqGetOrderDelayApplyView(getIntent().getStringExtra("applyId"));
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        if (event == Event.NET_ORDER_DELAYAPLYVIEW_SUCCESS) {
            ApprovalDelayDetailModel m = approvalPresenter.approvalDelayDetailModel;
            // Indexed by checkStatus. 0 gives 待审核 and 3 gives 审核中. A value outside 0..3, such as 5
            // or -1, shows --- instead of throwing.
            String[] states = {"待审核", "审核通过", "审核未通过", "审核中"};
            ((TextView) findViewById(R.id.tv_delay_detail)).setText("订单编号：" + m.orderNo
                    + "\n客户姓名：" + m.customerName
                    + "\n订单金额：" + StringUtil.formatStringPrice(m.orderAmount) + "元"
                    + "\n预计付款时间：" + m.delayTime
                    + "\n申请原因：" + m.applyReason
                    + "\n申请时间：" + m.applyTime
                    + "\n审核状态：" + (m.checkStatus >= 0 && m.checkStatus < 4 ? states[m.checkStatus] : "---")
                    + "\n主管意见：" + RefundDetailActivity.opinion(m.chargerCheckStatus, m.chargerOpinion)
                    + "\n经理意见：" + RefundDetailActivity.opinion(m.managerCheckStatus, m.managerOpinion));
        }
    }
}
