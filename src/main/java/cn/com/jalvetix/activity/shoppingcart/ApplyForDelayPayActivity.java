/*
 * Collects an expected payment date and a reason for delaying payment on the order passed as
 * "orderId", then sends them through ApprovalPresenter. The date comes from a date picker that
 * only accepts future days and is written into tvDelayTime, which is also where the commit step
 * reads it. The screen closes when the commit-success event arrives.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.ApprovalPresenter;
import cn.com.jalvetix.utils.UIUtils;

/**
 * 申请延迟付款 for the order "orderId": the date it will be paid by and why.
 */
public class ApplyForDelayPayActivity extends BaseActivity {

    private ApprovalPresenter approvalPresenter;
    private TextView tvDelayTime;
    private EditText etReason;

    @Override
    protected int getRootView() {
        return R.layout.activity_apply_delay_pay;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("申请延迟付款");
    }

    @Override
    protected void initView() {
        tvDelayTime = (TextView) findViewById(R.id.tv_delay_time);
        etReason = (EditText) findViewById(R.id.et_delay_reason);
        tvDelayTime.setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Created in initData, so the presenter exists before any commit click.
        approvalPresenter = new ApprovalPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_delay_time:
                // The picker opens on today's date.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar picked = Calendar.getInstance();
                        // picked keeps the clock time it was created with, a moment before the
                        // "now" it is compared with. A past day is always refused, and today is
                        // normally refused too.
                        picked.set(year, month, day);
                        if (picked.before(Calendar.getInstance())) {
                            // On a refused day the text keeps its earlier value, which may be
                            // empty.
                            UIUtils.showToast("付款时间需晚于今天");
                            return;
                        }
                        // DatePicker months count from 0, hence month + 1: month 0, day 5 is shown
                        // as "…-01-05". This text is what gets sent as the time.
                        tvDelayTime.setText(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_commit:
                // The date is only checked for being non-empty; its format comes from the picker
                // step.
                String time = tvDelayTime.getText().toString();
                String reason = etReason.getText().toString().trim();
                if (TextUtils.isEmpty(time)) {
                    UIUtils.showToast("请选择预计付款时间");
                } else if (TextUtils.isEmpty(reason)) {
                    UIUtils.showToast("请输入延迟付款原因");
                } else {
                    // The order id is read from the intent at send time rather than stored in a
                    // field.
                    approvalPresenter.reqPostOrderDelay(getIntent().getStringExtra("orderId"), time, reason);
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // Other events fall to BaseActivity; the screen stays open unless the submit succeeds.
        if (event == Event.NET_ORDER_ORDERDELAY_APPLYCOMMIT_SUCCESS) {
            UIUtils.showToast("延迟付款申请已提交");
            finish();
        }
    }
}
