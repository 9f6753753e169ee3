/*
 * Runs the password-reset form, which opens with the phone number taken from the intent extra
 * "phoneNumber". Getting a code takes two network rounds: first a verify token, then a dynamic
 * code for that number with the purpose "resetpwd". The code's expiry then starts a countdown on
 * the code button. Submitting sends the number, both password fields and the code to
 * LoginPresenter. On success the screen shows a toast and closes.
 */
package cn.com.jalvetix.activity.start;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.RegisterCodeModel;
import cn.com.jalvetix.presenter.GlobalPresenter;
import cn.com.jalvetix.presenter.LoginPresenter;
import cn.com.jalvetix.utils.UIUtils;

/**
 * @desc 忘记密码
 */
public class ForgetPswActivity extends BaseActivity {

    private EditText  mRegiterNumEt;
    private EditText  mRegiterCodeEt;
    private Button    mRegiterCodebtn;
    private EditText  mRegisterPwdEt;
    private EditText  mRegiterPwdAgEt;
    private Button    mRegiterBtn;
    /**
     * Countdown that drives the text and clickability of the code button.
     */
    private TimeCount time;
    private GlobalPresenter globalPresenter;
    private LoginPresenter  loginPresenter;
    private String          code;

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("忘记密码");
        // The views are looked up here rather than in initView, and initView writes into
        // mRegiterNumEt. So this lookup must run before initView.
        mRegiterNumEt = (EditText) findViewById(R.id.register_tell_number);
        mRegiterCodeEt = (EditText) findViewById(R.id.register_code);
        mRegiterCodebtn = (Button) findViewById(R.id.register_get_code);
        mRegisterPwdEt = (EditText) findViewById(R.id.register_pwd);
        mRegiterPwdAgEt = (EditText) findViewById(R.id.register_pwd_again);
        mRegiterBtn = (Button) findViewById(R.id.btn_login);
        mRegiterBtn.setText(R.string.submit);
        mRegiterCodebtn.setOnClickListener(this);
        mRegiterBtn.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        loginPresenter = new LoginPresenter(ForgetPswActivity.this);
        globalPresenter = new GlobalPresenter(ForgetPswActivity.this);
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
                        "test") ) {
                    globalPresenter.reqGetVerifyToken(number);
                }
                break;
            case R.id.btn_login:
                String phoneNumber = mRegiterNumEt.getText().toString().trim();
                String pwd = mRegisterPwdEt.getText().toString().trim();
                code = mRegiterCodeEt.getText().toString().trim();
                String pwdAg = mRegiterPwdAgEt.getText().toString().trim();
                // All four fields are sent trimmed; success comes back as NET_FORGET_PWD_SUCCESS.
                loginPresenter.reqPostResetPwd(phoneNumber, pwd , pwdAg , code);
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_GET_VERIFY_TOKEN_SUCCESS:
                String phoneNumberToken = mRegiterNumEt.getText().toString().trim();
                // The second step reuses the token from the first response and requests a code
                // with the purpose "resetpwd".
                String verifyToken = globalPresenter.getRegisterCodeModel().verifyToken;
                globalPresenter.getDynamicCode(phoneNumberToken, "resetpwd", verifyToken);
                break;
            case NET_GET_REGISTER_CODE_SUCCESS:
                RegisterCodeModel registerCodeModel = globalPresenter.getRegisterCodeModel();
                // The countdown starts only if a code model is present.
                if(registerCodeModel!=null){
                    setTimeCount(registerCodeModel.getExpiredIn());
                }
                break;
            case NET_FORGET_PWD_SUCCESS:
                UIUtils.showToast("成功，请重新登录");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 倒计时函数
     * @param expiredIn 验证码过期时间
     */
    public void setTimeCount(int expiredIn) {
        // expiredIn is in seconds: 60 becomes 60000 ms, with one tick every 1000 ms.
        time = new TimeCount(expiredIn * 1000, 1000);//构造CountDownTimer对象
        time.start();//开始计时
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer{
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长, 和计时的时间间隔

        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Once the countdown ends, the button can be pressed again to request a new code.
            mRegiterCodebtn.setText("重新获取");
            mRegiterCodebtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            // The button stays unclickable while the countdown runs, so no second code can be
            // requested.
            mRegiterCodebtn.setClickable(false);
            // The seconds are truncated: 59400 ms left shows "59s".
            String s = millisUntilFinished/1000+"s";
            mRegiterCodebtn.setText(s);
        }
    }
    @Override
    protected int getRootView() {
        // Uses the same layout as RegisterActivity; the title and button text are what set the two
        // screens apart.
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {
    }
}
