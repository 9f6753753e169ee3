/*
 * Static helpers shared by the sample tests, reading an ExpandableListView through its adapter
 * rather than through drawn children, so rows scrolled off screen still count. Samples are
 * addressed by group and child index, and clickIn idles the main looper so what a click posts has
 * run before the caller checks. dialog, toastIs and started wrap Robolectric's record of the
 * latest dialog, toast and started screen, and loadDict, rows and pickToday serve the other sample
 * screens.
 */
package cn.com.jalvetix.samples;

import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.com.jalvetix.model.SampleLookupModel;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the sample tests: reading and clicking the per-order sample lists. */
final class Samples {

    private Samples() {
    }

    /** The sample codes the list shows, in order, comma-joined. */
    static String codes(ExpandableListView lv) {
        // Walks every group and child in adapter order, so the result follows display order; a
        // list whose adapter isn't set yet gives an empty string. Example: groups {A: 1, 2} and
        // {B: 5} give "1,2,5". Each child is cast to SamplesBean.
        List<String> out = new ArrayList<>();
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                out.add(((SampleLookupModel.SamplesBean) a.getChild(g, c)).sampleCode);
            }
        }
        return String.join(",", out);
    }

    /** A sample's row as the list draws it. */
    static View row(ExpandableListView lv, int group, int child) {
        // No view is passed for reuse, so each call builds a new row from the adapter rather than
        // returning the one on screen; buttons in it act through whatever listeners getChildView
        // attaches.
        return lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
    }

    /** Clicks the view with the given id inside a sample's row. */
    static void clickIn(ExpandableListView lv, int group, int child, int id) {
        row(lv, group, child).findViewById(id).performClick();
        // Idling the main looper runs work the click posted, such as showing a dialog or starting
        // a screen, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a sample's row. */
    static void tap(ExpandableListView lv, int group, int child) {
        // performItemClick takes a flat position, so the group and child are packed and converted
        // first; getFlatListPosition only finds a child whose group is expanded.
        lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Loads the dictionaries as the login screen does. */
    static void loadDict() {
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        new cn.com.jalvetix.presenter.GlobalPresenter(ctx).reqGetDict();
        // The dictionaries count as loaded once the "dict_root" setting is non-empty.
        waitFor("dictionaries", () -> !cn.com.jalvetix.utils.SPUtil.getSharedSettingMode(ctx, "dict_root", "").isEmpty());
    }

    /** Rows a list shows (without its footer). */
    static int rows(android.widget.ListView lv) {
        // getCount includes footer views, so they are subtracted to leave only data rows.
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /** Picks today in the date dialog the screen opened. */
    static void pickToday() {
        ((android.app.DatePickerDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click runs the date callbacks the positive button triggers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the given toast. */
    static void toastIs(String message) {
        waitFor(message, () -> message.equals(cn.com.jalvetix.TestSupport.toast()));
    }

    static Dialog dialog() {
        // getLatestDialog returns the most recently created dialog, which may already be
        // dismissed, so callers check isShowing when that matters.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the screen starts another one; checks which, returns its intent. */
    static Intent started(Activity a, Class<?> cls) {
        // A one-element array lets the lambda keep what nextStarted returned, since a lambda
        // cannot assign a local; that intent's component is then compared with cls by class name.
        Intent[] got = new Intent[1];
        waitFor(cls.getSimpleName(), () -> (got[0] = nextStarted(a)) != null);
        assertEquals(cls.getName(), got[0].getComponent().getClassName());
        return got[0];
    }
}
