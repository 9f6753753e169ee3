/*
 * Lets the user send a written complaint about one order. initTitle turns the title bar's right
 * text into a submit button. A click packs the order id and the trimmed text into a JSON body for
 * OrderPresenter. The presenter's success event then closes the screen with RESULT_OK.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.OrderPresenter;

/** Reports a problem with an order ("orderId"); RESULT_OK once the report is taken. */
public class ConfirmOrderFeedbackActivity extends BaseActivity {

    private EditText etContent;
    private OrderPresenter orderPresenter;
    private String orderId;

    @Override
    protected int getRootView() {
        return R.layout.activity_confirm_order_feedback;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("问题反馈");
        tvRight.setText("提交");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        etContent = (EditText) findViewById(R.id.et_feedback);
    }

    @Override
    protected void initData() {
        // Read once at start-up, before any click. A missing extra leaves null, and null is what
        // goes into the body as orderId.
        orderId = getIntent().getStringExtra("orderId");
        orderPresenter = new OrderPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // tvRight is the only view that initTitle gives this listener. Only the btn_right id
        // triggers the submit.
        if (v.getId() == R.id.btn_right) {
            JSONObject jo = new JSONObject();
            jo.put("orderId", orderId);
            jo.put("content", etContent.getText().toString().trim());
            orderPresenter.reqPostOrderFeedback(jo);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        // Only the feedback success event is handled here. Any other event leaves the screen open,
        // so the user can press submit again.
        super.onEventMainThread(event);
        if (event == Event.NET_ORDER_FEEDBACK_SUCCESS) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
