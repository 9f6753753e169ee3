/*
 * Logs the user in and moves on to the main screen. Two links open registration or password
 * recovery with the typed phone carried over. The login button posts the phone and password
 * through LoginPresenter. Any of the four login success events stores the role, fetches the user
 * detail, and then either tells a running MainActivity to switch role or starts it, before
 * closing. Back behaves differently when the "offline" extra is set.
 */
package cn.com.jalvetix.activity.start;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.LoginPresenter;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.SPUtil;

import de.greenrobot.event.EventBus;

/**
 * 登录：phone and password, then the main screen. Opened with "offline" after the session
 * expired: back then leaves the app instead of returning to a screen that needs the session.
 */
public class LoginActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etPassword;
    private LoginPresenter loginPresenter;

    @Override
    protected int getRootView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText(R.string.login);
        // The back arrow is hidden, so leaving goes through the system back handled in
        // onBackPressed.
        llBack.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        // account links
        View.OnClickListener link = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both links. Any id other than tv_register opens
                // ForgetPswActivity.
                Class<?> cls = v.getId() == R.id.tv_register ? RegisterActivity.class : ForgetPswActivity.class;
                startActivity(new Intent(LoginActivity.this, cls).putExtra("phoneNumber", etPhone.getText().toString().trim()));
            }
        };
        findViewById(R.id.tv_register).setOnClickListener(link);
        findViewById(R.id.tv_forget_psw).setOnClickListener(link);
    }

    @Override
    protected void initData() {
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                // No push SDK runs here, so there is no registration id to send.
                loginPresenter.postLogin(etPhone.getText().toString().trim(), etPassword.getText().toString(), "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_LOGIN_SUCCESS_200:
            case NET_LOGIN_SUCCESS_201:
            case NET_LOGIN_SUCCESS_202:
            case NET_LOGIN_SUCCESS_408:
                // All four success codes are treated alike here.
                int role = loginPresenter.getLoginModel().getRole();
                // The role is stored both in shared settings and in MyApplication.userMode.
                SPUtil.setSharedSettingMode(this, "app_user_mode", String.valueOf(role));
                MyApplication.userMode = role;
                // The detail request is built on the application context, and this activity
                // finishes a few lines later without waiting for it.
                new UserPresenter(MyApplication.getContext()).getUserDetail(loginPresenter.getLoginModel().getUserId());
                // When a MainActivity already exists, it gets SWITCH_ROLE_FOR_MAIN instead of a
                // second instance being started.
                if (MyApplication.mainActivity != null) {
                    EventBus.getDefault().post(Event.SWITCH_ROLE_FOR_MAIN);
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("offline", false)) {
            // finishAffinity closes this activity and the ones below it in the task that share its
            // affinity.
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }
}
