/*
 * Helpers for the account tests, which drive presenters against StubBackend and read the results
 * back from shared settings. reset clears the static main screen and then resets the backend.
 * loginWith blanks the stored access token, posts the login, waits, and counts any non-empty token
 * as success. dictAndRegions requests both lists and waits until both settings are filled. type
 * and text cast the found view to TextView, so the id must name one.
 */
package cn.com.jalvetix.account;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.presenter.GlobalPresenter;
import cn.com.jalvetix.presenter.LoginPresenter;
import cn.com.jalvetix.utils.SPUtil;

import org.robolectric.RuntimeEnvironment;

import stubbackend.StubBackend;

/** Small helpers shared by the account tests. */
final class Ui {

    private Ui() {
    }

    /** A fresh backend, no main screen left from an earlier test. */
    static StubBackend reset() {
        // Cleared so a main screen kept in the static field by an earlier test cannot reach this
        // one.
        MyApplication.mainActivity = null;
        return TestSupport.reset();
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static String sp(String key) {
        return SPUtil.getSharedSettingMode(ctx(), key, "");
    }

    /** Logs in with the given password; true when the backend accepted it. */
    static boolean loginWith(String phone, String password) {
        // Blanked first, so a token left by an earlier login cannot make the result true when this
        // login fails.
        SPUtil.setSharedSettingMode(ctx(), "X-JalveTix-Access-Token", "");
        new LoginPresenter(ctx()).postLogin(phone, password, "");
        // Gives the asynchronous login reply time to arrive and store its token before the token
        // is read.
        TestSupport.settle(1500);
        return !sp("X-JalveTix-Access-Token").isEmpty();
    }

    /** Fetches the dictionary and the regions as the login screen does. */
    static void dictAndRegions() {
        GlobalPresenter g = new GlobalPresenter(ctx());
        g.reqGetDict();
        g.reqGetRegion();
        TestSupport.waitFor("dict and regions", () -> !sp("dict_root").isEmpty() && !sp("region_root").isEmpty());
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
