/*
 * Lets the user request a price reduction on an order, giving an amount and a reason. The order id
 * and totalPrice come from intent extras. A text watcher clears any amount that, in hundredths,
 * exceeds totalPrice. The commit button sends the amount to ApprovalPresenter as a whole number of
 * hundredths. When NET_ORDER_ORDERREDUCE_APPLYCOMMIT_SUCCESS arrives, this screen closes, along
 * with MyApplication.confirmOrderActivity when that is set.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.com.jalvetix.R;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.ApprovalPresenter;
import cn.com.jalvetix.utils.TextWatcherUtils;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;

/**
 * Description:申请减免
 */
public class ApplyForReduceActivity extends BaseActivity {

    private EditText etReduceNum;
    private EditText etReduceReason;
    private ApprovalPresenter approvalPresenter;
    private String orderId;
    /**
     * This value is compared with the entered amount multiplied by 100, so it is held in
     * hundredths of the currency unit.
     */
    private int totalPrice;

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("申请减免");
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_applyfor_reduce;
    }

    @Override
    protected void initView() {
        etReduceNum = (EditText) findViewById(R.id.tv_reduce_content);
        etReduceReason = (EditText) findViewById(R.id.tv_reduce_reason_content);
        findViewById(R.id.btn_commit).setOnClickListener(this);

        // The amount field ends up with two watchers: this one, added in initView, and the limit
        // check added in initData.
        etReduceNum.addTextChangedListener(new TextWatcherUtils(etReduceNum, 2));
    }

    @Override
    protected void initData() {
        approvalPresenter = new ApprovalPresenter(this);
        orderId = getIntent().getStringExtra("orderId");
        totalPrice = getIntent().getIntExtra("totalPrice", -1);
        etReduceNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text counts as "0". The amount is scaled to hundredths and rounded. For
                // example, "12.3" becomes 1230, which is then compared with totalPrice.
                int reduceNum = Math.round((float) StringUtil.convertToDouble(TextUtils.isEmpty(etReduceNum.getText().toString()) ? "0" : etReduceNum.getText().toString(), 0) * 100);
                if (reduceNum > totalPrice) {
                    UIUtils.showToast("减免金额不能大于订单金额！");
                    // Clearing the text fires this watcher again with an empty field. That gives
                    // 0, which passes whenever totalPrice is not negative.
                    etReduceNum.setText("");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_commit://点击提交申请
                String reduceNum = etReduceNum.getText().toString();
                String reduceReason = etReduceReason.getText().toString();
                // -1 is passed as the fallback, so text that yields it is refused in the same way
                // as any negative amount.
                if (StringUtil.convertToDouble(reduceNum, -1) < 0) {
                    UIUtils.showToast("请输入减免金额后提交");
                } else {
                    // The amount is sent as an integer count of hundredths. For example, "5.5"
                    // becomes "550".
                    reduceNum = Math.round(Float.parseFloat(reduceNum) * 100) + "";
                    approvalPresenter.reqPostOrderReduce(orderId, reduceNum, reduceReason);
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_ORDER_ORDERREDUCE_APPLYCOMMIT_SUCCESS://申请减免
                // On success both this screen and the confirm-order screen (when one is open) close.
                if (MyApplication.confirmOrderActivity != null) {
                    MyApplication.confirmOrderActivity.finish();
                }
                finish();
                break;
        }
    }

}
