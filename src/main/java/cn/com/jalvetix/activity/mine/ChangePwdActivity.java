/*
 * Sends the stored user id and the three trimmed password fields to LoginPresenter when commit is
 * tapped. The screen closes only when NET_CHANGE_PWD_SUCCESS arrives on the event bus, and any
 * other outcome leaves the form open with its text.
 */
package cn.com.jalvetix.activity.mine;

import android.view.View;
import android.widget.EditText;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.LoginPresenter;
import cn.com.jalvetix.utils.SPUtil;

/**
 * 修改密码：old, new and confirmed password; the presenter checks them.
 */
public class ChangePwdActivity extends BaseActivity {

    private EditText etOld, etNew, etSure;
    private LoginPresenter loginPresenter;

    @Override
    protected int getRootView() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("修改密码");
    }

    @Override
    protected void initView() {
        etOld = (EditText) findViewById(R.id.et_old_pwd);
        etNew = (EditText) findViewById(R.id.et_new_pwd);
        etSure = (EditText) findViewById(R.id.et_new_pwd_sure);
        findViewById(R.id.bt_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The presenter reports through bus events, and onEventMainThread below picks out the one
        // for this request.
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_commit) {
            // Each field is trimmed, so "  abc " is sent as "abc". Whether the passwords match and
            // are valid is left to the presenter.
            loginPresenter.putChangePwd(SPUtil.getSharedSettingMode(this, "userId", ""),
                    etOld.getText().toString().trim(), etNew.getText().toString().trim(), etSure.getText().toString().trim());
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // Other events, including a failed request, keep the typed passwords on screen for another
        // try.
        if (event == Event.NET_CHANGE_PWD_SUCCESS) {
            finish();
        }
    }
}
