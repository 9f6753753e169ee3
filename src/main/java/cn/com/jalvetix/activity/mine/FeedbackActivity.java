/*
 * Collects free-text feedback and posts it with the stored user id through UserPresenter. An empty
 * entry is refused locally. The screen thanks the user and closes only when
 * NET_USERINFO_FEEDBACK_SUCCESS arrives.
 */
package cn.com.jalvetix.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.UIUtils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private EditText etContent;
    private UserPresenter userPresenter;

    @Override
    protected int getRootView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("意见反馈");
    }

    @Override
    protected void initView() {
        etContent = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.bt_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        userPresenter = new UserPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_commit) {
            String content = etContent.getText().toString().trim();
            // The text is trimmed first, so an entry of only spaces or line breaks counts as empty
            // and sends nothing.
            if (TextUtils.isEmpty(content)) {
                UIUtils.showToast("请输入反馈内容");
                return;
            }
            userPresenter.reqPostFeedback(SPUtil.getSharedSettingMode(this, "userId", ""), content);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // Without this event, for example after a failed request, the typed text stays for another
        // try.
        if (event == Event.NET_USERINFO_FEEDBACK_SUCCESS) {
            UIUtils.showToast("感谢您的反馈");
            finish();
        }
    }
}
