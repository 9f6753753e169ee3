/*
 * Shared helpers for the approvals tests. reset must run before each test, because it replaces the
 * static backend b that apply and order read from. login blanks the cached dictionary and regions,
 * requests them again and waits until both are filled, so screens that read those settings see
 * fresh data. The remaining helpers cast found views to MyItemView, TextView, EditText or
 * ListView, and answer and confirm run the main looper so that posted UI work finishes before the
 * next assertion.
 */
package cn.com.jalvetix.approvals;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.presenter.GlobalPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.view.MyItemView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubbackend.StubBackend;

/** Shared set-up of the approvals tests: the stand-in's seed (the department head u4 logs in with HEAD_PHONE). */
final class Fixture {

    static final String HEAD_PHONE = "13800000004";
    /**
     * Set only by reset; it stays null, and apply and order would fail, if a test skips reset.
     */
    static StubBackend b;

    private Fixture() {
    }

    static void reset() {
        b = TestSupport.reset();
    }

    /** Logs in as the login screen does (profile with its role code), then loads the dictionary and regions. */
    static void login(String phone) {
        Context ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(phone);
        // Blanked so the wait below only ends once this login's own requests have stored both
        // lists.
        SPUtil.setSharedSettingMode(ctx, "dict_root", "");
        SPUtil.setSharedSettingMode(ctx, "region_root", "");
        new GlobalPresenter(ctx).reqGetDict();
        new GlobalPresenter(ctx).reqGetRegion();
        TestSupport.waitFor("dict", () -> !SPUtil.getSharedSettingMode(ctx, "dict_root", "").isEmpty()
                && !SPUtil.getSharedSettingMode(ctx, "region_root", "").isEmpty());
    }

    /** Data rows of a list, without header and footer views (MyListView has a footer). */
    static int rows(ListView lv) {
        // For example, an adapter counting 3 items with one footer gives 2 rows; a list without an
        // adapter gives 0.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount();
    }

    static JSONObject apply(String applyId) {
        return b.find("approvals", "applyId", applyId);
    }

    static JSONObject order(String id) {
        return b.find("orders", "id", id);
    }

    static String center(Activity a, int id) {
        return ((MyItemView) a.findViewById(id)).getCenterTextValue();
    }

    static String center(View v, int id) {
        return ((MyItemView) v.findViewById(id)).getCenterTextValue();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** Answers the screen the activity started last (a picker) with RESULT_OK and the extras. */
    static void answer(Activity a, String... extras) {
        Intent started = TestSupport.nextStarted(a);
        Intent result = new Intent();
        // The extras come in key/value pairs; an odd count makes extras[i + 1] run past the end of
        // the array and throw.
        for (int i = 0; i < extras.length; i += 2) {
            result.putExtra(extras[i], extras[i + 1]);
        }
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps 确定 on the latest confirm dialog. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View sure = d.findViewById(R.id.dialog_btn_sure);
        (sure != null && sure.isShown() ? sure : d.findViewById(R.id.dialog_btn_confirm)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
