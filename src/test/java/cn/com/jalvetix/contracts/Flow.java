/*
 * Helpers shared by the contract and invoice tests. They open screens as a user would, read list
 * rows and fields, type into fields, and stand in for picker screens. For result flows, request
 * takes the newest for-result request from an activity's shadow, and answer or deliver hand a
 * result back to that activity's onActivityResult with the matching request code. Because request
 * consumes the entry it returns, each request must be answered once, in order. Helpers that act on
 * the UI call TestSupport.settle with 50 before returning.
 */
package cn.com.jalvetix.contracts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.MainActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Helpers the contract and invoice tests share. */
final class Flow {

    private Flow() {
    }

    /** Loads the dictionaries as the login screen does. */
    static void dict() {
        // The application context serves both the presenter and the shared settings lookup.
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        new cn.com.jalvetix.presenter.GlobalPresenter(c).reqGetDict();
        // The dictionaries count as loaded once the dict_root setting is no longer empty.
        TestSupport.waitFor("dict", () -> !cn.com.jalvetix.utils.SPUtil.getSharedSettingMode(c, "dict_root", "").isEmpty());
    }

    /** Opens a workbench entry of the main screen by its name, as the user taps it. */
    static <T extends Activity> T entry(String name, Class<T> cls) {
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        ListView lv = (ListView) main.findViewById(R.id.main_workbench);
        // getPosition returns -1 for a name not in the workbench list; the tap then starts nothing
        // and follow fails.
        @SuppressWarnings("unchecked") int i = ((ArrayAdapter<String>) lv.getAdapter()).getPosition(name);
        lv.performItemClick(null, i, i);
        return follow(main, cls);
    }

    /** The screen a tap started, checked for its class, then started itself. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = TestSupport.nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The started screen runs with the same intent the tap produced, so its extras reach it
        // unchanged.
        return TestSupport.start(cls, next);
    }

    /** Data rows of a list (footers left out). */
    static int rows(ListView lv) {
        return lv.getCount() - lv.getFooterViewsCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A row's text as the list's adapter shows it. */
    static String rowText(ListView lv, int position, int id) {
        // A fresh row view is built from the adapter for each read, so rows off screen or not yet
        // laid out can still be read.
        return text(lv.getAdapter().getView(position, null, lv), id);
    }

    static void tapRow(ListView lv, int position) {
        lv.performItemClick(null, position, position);
        TestSupport.settle(50);
    }

    /**
     * The text is set directly on the view; no key events are sent.
     */
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Answers the screen's latest request as the started screen would. */
    static void answer(Activity a, int resultCode, Intent data) {
        // The request consumed here is the one answered, so the picker screen itself never runs.
        int code = request(a).requestCode;
        // onActivityResult is called reflectively, as tests can't call it directly.
        ReflectionHelpers.callInstanceMethod(a, "onActivityResult", ClassParameter.from(int.class, code),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data));
        TestSupport.settle(50);
    }

    /** Hands a finished screen's result back to the screen that asked for it. */
    static void deliver(Activity host, ShadowActivity.IntentForResult req, Activity done) {
        // The result code and intent are those the finished screen set through setResult, as its
        // shadow records them.
        ReflectionHelpers.callInstanceMethod(host, "onActivityResult", ClassParameter.from(int.class, req.requestCode),
                ClassParameter.from(int.class, shadowOf(done).getResultCode()), ClassParameter.from(Intent.class, shadowOf(done).getResultIntent()));
        TestSupport.settle(50);
    }

    /** The screen's newest request for a result (plain starts left out), waiting for it. */
    static ShadowActivity.IntentForResult request(Activity a) {
        TestSupport.waitFor("a request", () -> {
            // Entries with a negative request code are dropped as plain starts, so only a real
            // for-result request ends the wait.
            while (shadowOf(a).peekNextStartedActivityForResult() != null && shadowOf(a).peekNextStartedActivityForResult().requestCode < 0) {
                shadowOf(a).getNextStartedActivityForResult();
            }
            return shadowOf(a).peekNextStartedActivityForResult() != null;
        });
        // The waited-for entry is consumed, so a second call waits for a newer request.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Confirms the app's check dialog. */
    static void confirm() {
        // Only the newest dialog is used, and it must contain dialog_btn_confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confirm).performClick();
        TestSupport.settle(50);
    }
}
