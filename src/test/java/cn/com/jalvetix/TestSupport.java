/*
 * Gives tests one way to reset process-wide state, run the Robolectric main looper until a
 * condition holds, and drive screens and logins. reset must run before each test, because
 * EventBus's default instance, MyApplication.mainActivity and FileProvider's cache are static and
 * outlive each test in the same process. waitFor and settle both idle the main looper in 20 ms
 * steps: the first fails at its deadline, the second simply returns.
 */
package cn.com.jalvetix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import cn.com.jalvetix.presenter.LoginPresenter;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.SPUtil;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

/**
 * Shared test helpers: a fresh stand-in backend and EventBus per test, waiting on the main
 * looper for answers, logging in through the app's own LoginPresenter.
 */
public final class TestSupport {

    /** Staff user (role 2) and plain user (role 1) of stubs/backend/seed.json; password 123456. */
    public static final String STAFF_PHONE = "13800000001";
    public static final String USER_PHONE = "13800000002";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /** Call from @Before: the store back to its seed, no subscribers left from earlier tests. */
    public static StubBackend reset() {
        try {
            // Nulling the static singleton makes the next EventBus.getDefault build a fresh bus
            // with none of the earlier subscribers.
            Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
            // Screens of earlier tests are never destroyed: none of them is the main screen now.
            cn.com.jalvetix.application.MyApplication.mainActivity = null;
            // FileProvider keeps each authority's roots for the process; every test has new folders.
            Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            // The device's DNS server is the stand-in's: the Qiniu SDK resolves its upload hosts itself.
            ShadowSystemProperties.override("net.dns1", System.getProperty("stub.ip", "127.0.0.1"));
            // The StubBackend from its own reset is passed back; callers may ignore it.
            return StubBackend.reset();
        } catch (Exception e) {
            // Wrapped unchecked so tests can call reset without declaring the reflection
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until cond holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs whatever is queued on the main looper, including answers posted from
            // network threads; the sleep below gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one that holds at the last moment
            // still passes; the failure message adds the latest toast.
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending requests answer for a while (for checks that something did NOT happen). */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in through LoginPresenter and fetches the user detail, as the login screen does. */
    public static void login(String phone) {
        final android.content.Context ctx = RuntimeEnvironment.getApplication();
        // Cleared first so the wait below only ends once a fresh token has been stored.
        SPUtil.setSharedSettingMode(ctx, "X-JalveTix-Access-Token", "");
        new LoginPresenter(ctx).postLogin(phone, PASSWORD, "");
        waitFor("login", () -> !SPUtil.getSharedSettingMode(ctx, "X-JalveTix-Access-Token", "").isEmpty());
        // Cleared so the next wait can tell that a new detail has arrived.
        SPUtil.setSharedSettingMode(ctx, "userInfo", "");
        // Reads the user id that the login above stored.
        new UserPresenter(ctx).getUserDetail(SPUtil.getSharedSettingMode(ctx, "userId", ""));
        waitFor("user detail", () -> !SPUtil.getSharedSettingMode(ctx, "userInfo", "").isEmpty());
    }

    /** Starts a screen through its whole start-up (create, start, resume, visible). */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // setup runs create, start, resume and visible before the screen is returned.
        return c.setup().get();
    }

    /** The latest toast's text, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen the given one started, or null. */
    public static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // fail throws, so performClick never runs on a missing view.
        if (v == null) {
            fail("no view " + id);
        }
        v.performClick();
        // Runs the work the click posted, so its immediate effects are visible to the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
