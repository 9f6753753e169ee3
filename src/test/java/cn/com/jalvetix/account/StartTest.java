/*
 * Tests account activation and password reset, both reached from the login screen and both using
 * an SMS code that the stub backend records in its smsCodes object. setUp does no login, because
 * these flows run before the user is signed in. fromLogin types a phone on the login screen,
 * follows a link and starts whatever activity the link opened, so the phone carries over. fill
 * then requests a code, reads it from the backend and completes the form. Each flow is confirmed
 * by logging in with the new password through Ui.loginWith.
 */
package cn.com.jalvetix.account;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.toast;
import static cn.com.jalvetix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.start.ForgetPswActivity;
import cn.com.jalvetix.activity.start.LoginActivity;
import cn.com.jalvetix.activity.start.RegisterActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubbackend.StubBackend;

/** Activating an account and resetting a forgotten password with an SMS code, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Backend whose db holds the sent SMS codes, keyed by phone number.
     */
    private StubBackend b;

    @Before
    public void setUp() {
        b = Ui.reset();
    }

    /** Opens the screen through the login screen's link, with the phone typed there. */
    private Activity fromLogin(int link, String phone) throws Exception {
        // The target class comes from the started intent, so one helper serves both the register
        // link and the forgot-password link.
        LoginActivity login = start(LoginActivity.class, null);
        Ui.type(login, R.id.et_phone, phone);
        click(login, link);
        Intent i = nextStarted(login);
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    /** Asks for a code and fills the form with it. */
    private void fill(Activity a, String phone, String pwd, String pwdAgain) {
        click(a, R.id.register_get_code);
        // Waits until the backend has stored a code for this phone, and then until the button
        // label ends in s, which shows that the countdown has started.
        waitFor("sms code", () -> b.db.getJSONObject("smsCodes") != null && b.db.getJSONObject("smsCodes").containsKey(phone));
        waitFor("countdown", () -> Ui.text(a, R.id.register_get_code).endsWith("s"));
        // Types the code the backend recorded, so no real SMS is needed.
        Ui.type(a, R.id.register_code, b.db.getJSONObject("smsCodes").getString(phone));
        Ui.type(a, R.id.register_pwd, pwd);
        Ui.type(a, R.id.register_pwd_again, pwdAgain);
    }

    @Test
    public void activateWithSmsCode() throws Exception {
        Activity a = fromLogin(R.id.tv_register, "13800000003");
        assertTrue(a instanceof RegisterActivity);
        // The phone typed on the login screen is carried into the register form.
        assertEquals("13800000003", Ui.text(a, R.id.register_tell_number));
        fill(a, "13800000003", "abc123", "abc123");
        click(a, R.id.btn_login);
        waitFor("activated", a::isFinishing);
        Intent main = nextStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Activation signs the user in: userId u3 is stored at once, and the profile is stored
        // later, asynchronously.
        assertEquals("u3", Ui.sp("userId"));
        waitFor("profile", () -> Ui.sp("userInfo").contains("赵新"));
        // Starting the main screen with the intent that activation launched fills the dict_root
        // and region_root preferences.
        start(MainActivity.class, main);
        waitFor("dictionaries and regions", () -> !Ui.sp("dict_root").isEmpty() && !Ui.sp("region_root").isEmpty());
        assertTrue(Ui.loginWith("13800000003", "abc123"));
    }

    @Test
    public void activateFormChecks() throws Exception {
        // The seven-digit phone from the intent fails the format check when a code is requested.
        Activity a = start(RegisterActivity.class, new Intent().putExtra("phoneNumber", "1380000"));
        click(a, R.id.register_get_code);
        assertEquals("请输入正确手机号", toast());
        Ui.type(a, R.id.register_tell_number, "13800000003");
        // The local checks run in order: a missing code, then a password length outside 6 to 16
        // (five characters fails), then a mismatch.
        click(a, R.id.btn_login);
        assertEquals("验证码不能为空", toast());
        Ui.type(a, R.id.register_code, "000000");
        Ui.type(a, R.id.register_pwd, "12345");
        click(a, R.id.btn_login);
        assertEquals("请确认密码为6-16位", toast());
        Ui.type(a, R.id.register_pwd, "123456");
        Ui.type(a, R.id.register_pwd_again, "1234567");
        click(a, R.id.btn_login);
        assertEquals("两次输入的密码不一致，请重新输入", toast());
        // a code nobody sent is refused by the server
        Ui.type(a, R.id.register_pwd_again, "123456");
        click(a, R.id.btn_login);
        waitFor("refused", () -> "验证码错误".equals(toast()));
        assertFalse(a.isFinishing());
        // an account already active gets no code
        Ui.type(a, R.id.register_tell_number, "13800000002");
        click(a, R.id.register_get_code);
        waitFor("refused", () -> "账号已激活".equals(toast()));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        Activity a = fromLogin(R.id.tv_forget_psw, "13800000002");
        assertTrue(a instanceof ForgetPswActivity);
        fill(a, "13800000002", "newpass1", "newpass1");
        click(a, R.id.btn_login);
        waitFor("reset", a::isFinishing);
        // The reset screen closes with a toast asking the user to log in again; the old password
        // no longer works.
        assertEquals("成功，请重新登录", toast());
        assertFalse(Ui.loginWith("13800000002", "123456"));
        assertTrue(Ui.loginWith("13800000002", "newpass1"));
        JSONObject codes = b.db.getJSONObject("smsCodes");
        assertFalse("a code is used once", codes.containsKey("13800000002"));
    }
}
