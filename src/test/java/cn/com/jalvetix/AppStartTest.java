/*
 * Drives the real login and main screens under Robolectric against StubBackend, with
 * TestSupport.reset run before each test. The tests type into the login fields, click through
 * TestSupport.click and wait on the main looper until a stored preference, toast, dialog or
 * finishing screen shows the answer arrived. Results are read from SPUtil preferences and from
 * MyApplication's static fields, so state left by one test would leak into the next without the
 * reset.
 */
package cn.com.jalvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;


import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.start.LoginActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher does: the login screen, a login against the stand-in backend,
 * then the main screen with the dictionaries loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void launcherLogsInAndOpensMainScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A null here means the manifest declares no launcher screen.
        assertNotNull(launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(cls, launch).setup().get();
        assertTrue(login instanceof LoginActivity);

        ((EditText) login.findViewById(R.id.et_phone)).setText(TestSupport.STAFF_PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText(TestSupport.PASSWORD);
        TestSupport.click(login, R.id.btn_login);
        // The login screen finishing is the sign of success; the intent it started is checked
        // next.
        TestSupport.waitFor("main screen", () -> login.isFinishing());

        Intent next = TestSupport.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // STAFF_PHONE belongs to the role-2 user of the seed data, so the login must have stored
        // that role.
        assertEquals(2, MyApplication.userMode);

        // the main screen asks for the dictionaries, regions and config
        MyApplication.sampleY = 0;
        // The controller is kept so the screen can be recreated later.
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next).setup();
        Activity main = c.get();
        TestSupport.waitFor("dictionary, regions and config", () ->
                !SPUtil.getSharedSettingMode(login, "dict_root", "").isEmpty()
                        && !SPUtil.getSharedSettingMode(login, "region_root", "").isEmpty() && MyApplication.sampleY == 20000);
        // This lookup only works once dict_root has been stored, which the wait above ensures.
        assertEquals("女", new DictPresenter(login).getDataValueFromDict("1", "SEX"));
        assertEquals(1, MyApplication.sampleX);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_groups).getVisibility());
        // The mine tab shows one title bar, the screen's own, with the tab's name.
        main.findViewById(R.id.main_groups).findViewWithTag(MainActivity.GROUP_MINE).performClick();
        TestSupport.settle(0);
        assertEquals("我的", ((android.widget.TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.tv_title).getParent()).getVisibility());
        // Turning the device keeps one copy of each tab.
        c.recreate();
        // A recreate that added tabs again instead of reusing them would raise this count above 8.
        assertEquals(8, c.get().getFragmentManager().getFragments().size());
        // A cold start (the process gone, a screen restored without the login) keeps the role.
        MyApplication.userMode = 0;
        // Rerunning the application's start-up with userMode cleared proves that it restores role
        // 2 without a new login.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(2, MyApplication.userMode);
    }

    @Test
    public void wrongPasswordStaysOnLoginWithServerMessage() {
        // Starts the login screen directly rather than through the launcher intent.
        LoginActivity login = TestSupport.start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone)).setText(TestSupport.USER_PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        TestSupport.click(login, R.id.btn_login);
        // The toast must carry the server's exact refusal text.
        TestSupport.waitFor("refusal", () -> "密码错误".equals(TestSupport.toast()));
        assertTrue(!login.isFinishing());
        // A refused login must leave no access token stored.
        assertEquals("", SPUtil.getSharedSettingMode(login, "X-JalveTix-Access-Token", ""));
    }

    @Test
    public void badPhoneIsRefusedBeforeAnyRequest() {
        LoginActivity login = TestSupport.start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone)).setText("2380000000");
        ((EditText) login.findViewById(R.id.et_password)).setText(TestSupport.PASSWORD);
        TestSupport.click(login, R.id.btn_login);
        // Gives the screen time to show a toast, since nothing is awaited here.
        TestSupport.settle(300);
        assertEquals("请输入正确手机号", TestSupport.toast());
    }

    @Test
    public void expiredTokenAsksToLogInAgain() {
        // Logs in first so that a token and user id are stored.
        TestSupport.login(TestSupport.USER_PHONE);
        Activity main = TestSupport.start(MainActivity.class, new Intent());
        // The test expects StubBackend to refuse this token as expired on the next request.
        SPUtil.setSharedSettingMode(main, "X-JalveTix-Access-Token", "expired");
        new cn.com.jalvetix.presenter.GlobalPresenter(main).reqGetDict();
        TestSupport.waitFor("re-login dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The refusal must also clear the stored user id.
        assertEquals(null, SPUtil.getSharedSettingMode(main, "userId", null));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        // The dialog's confirm button must start LoginActivity with offline set to true.
        Intent relogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertTrue(relogin.getBooleanExtra("offline", false));
    }
}
