/*
 * Runs account activation on the same form layout as the password reset. The phone number comes
 * from the intent, and a code is requested in two steps: a verify token, then a dynamic code with
 * the purpose "register". Submitting sends the number, passwords and code through
 * LoginPresenter.reqPostRegisterPwd. On success the returned role is saved to shared settings and
 * to MyApplication.userMode, and user details are requested. The app then either tells an existing
 * main screen to switch role or starts MainActivity, and this screen closes.
 */
package cn.com.jalvetix.activity.start;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.GlobalPresenter;
import cn.com.jalvetix.presenter.LoginPresenter;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.SPUtil;

import de.greenrobot.event.EventBus;

/**
 * @desc 激活账号
 */
public class RegisterActivity extends BaseActivity {

    private EditText  mRegiterNumEt;
    private EditText  mRegiterCodeEt;
    private Button    mRegiterCodebtn;
    private EditText  mRegisterPwdEt;
    private EditText  mRegiterPwdAgEt;
    private Button    mRegiterBtn;
    private TimeCount time;
    private GlobalPresenter globalPresenter;
    private LoginPresenter  loginPresenter;
    private UserPresenter   userPresenter;
    private String          code;
    /**
     * Role from the login model, kept as a string so it can be stored in shared settings.
     */
    private String          role;

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("用户激活");
        // mRegiterNumEt is assigned here and filled in initView, so this must run before initView.
        mRegiterNumEt = (EditText) findViewById(R.id.register_tell_number);
        mRegiterCodeEt = (EditText) findViewById(R.id.register_code);
        mRegiterCodebtn = (Button) findViewById(R.id.register_get_code);
        mRegisterPwdEt = (EditText) findViewById(R.id.register_pwd);
        mRegiterPwdAgEt = (EditText) findViewById(R.id.register_pwd_again);
        mRegiterBtn = (Button) findViewById(R.id.btn_login);
        mRegiterBtn.setText("激活");
        mRegiterCodebtn.setOnClickListener(this);
        mRegiterBtn.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        loginPresenter = new LoginPresenter(RegisterActivity.this);
        globalPresenter = new GlobalPresenter(RegisterActivity.this);
        userPresenter = new UserPresenter(this);
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        mRegiterNumEt.setText(phoneNumber);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_get_code:
                String number = mRegiterNumEt.getText().toString().trim();
                // A code is only requested when loginPresenter.checkLogin accepts the number
                // together with the fixed string "test".
                if (loginPresenter.checkLogin(
                        number,
                        "test")) {
                    globalPresenter.reqGetVerifyToken(number);
                }
                break;
            case R.id.btn_login:
                String phoneNumber = mRegiterNumEt.getText().toString().trim();
                String pwd = mRegisterPwdEt.getText().toString().trim();
                code = mRegiterCodeEt.getText().toString().trim();
                String pwdAg = mRegiterPwdAgEt.getText().toString().trim();
                loginPresenter.reqPostRegisterPwd(phoneNumber, pwd, pwdAg, code);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_GET_VERIFY_TOKEN_SUCCESS:
                String phoneNumberToken = mRegiterNumEt.getText().toString().trim();
                String verifyToken = globalPresenter.getRegisterCodeModel().verifyToken;
                // The token from the first step goes into the code request, with the purpose
                // "register".
                globalPresenter.getDynamicCode(phoneNumberToken, "register", verifyToken);
                break;
            case NET_GET_REGISTER_CODE_SUCCESS:
                // The expiry is read straight from the model, in seconds, and passed to the
                // countdown.
                setTimeCount(globalPresenter.getRegisterCodeModel().getExpiredIn());
                break;
            case NET_REGISTER_PWD_SUCCESS:
                // The same role is stored twice: as a string under "app_user_mode" in shared
                // settings, and as an int in MyApplication.userMode.
                role = Integer.toString(loginPresenter.getLoginModel().getRole());
                SPUtil.setSharedSettingMode(RegisterActivity.this, "app_user_mode", role);
                MyApplication.userMode = loginPresenter.getLoginModel().getRole();
                // The user-detail request reads the userId from shared settings, with an empty
                // string as the default.
                userPresenter.getUserDetail(SPUtil.getSharedSettingMode(getApplicationContext(), "userId", ""));
                // A non-null MyApplication.mainActivity gets the switch-role event through
                // EventBus. Otherwise MainActivity is started, and either way this screen
                // finishes.
                if (MyApplication.mainActivity != null) {
                    EventBus.getDefault().post(Event.SWITCH_ROLE_FOR_MAIN);
                } else {
                    Intent intentMain = new Intent();
                    intentMain.setClass(RegisterActivity.this, MainActivity.class);
                    startActivity(intentMain);
                }
                finish();
                break;
            default:
                break;
        }
    }

    public void setTimeCount(int expiredIn) {
        // expiredIn is in seconds: 60 becomes 60000 ms, with one tick per second.
        time = new TimeCount(expiredIn * 1000, 1000);//构造CountDownTimer对象
        time.start();
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {
    }

    class TimeCount extends CountDownTimer{
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长, 和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Once the countdown ends, the code button shows "重新获取" and can be pressed again.
            mRegiterCodebtn.setText("重新获取");
            mRegiterCodebtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            // While ticking, the button is unclickable and shows the whole seconds left: 4999 ms
            // shows "4s".
            mRegiterCodebtn.setClickable(false);
            String s = millisUntilFinished/1000+"s";
            mRegiterCodebtn.setText(s);
        }
    }
}
