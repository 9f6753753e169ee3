/*
 * Shared helpers for the catalogue tests: counting a list's data rows, reading a TextView's text,
 * tapping rows, following a started screen and picking from the showing list dialog. The tap
 * helpers call TestSupport.settle with 0 before returning, so callers can assert right after a
 * tap.
 */
package cn.com.jalvetix.catalogue;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;

import org.robolectric.shadows.ShadowDialog;

/** Small helpers the catalogue tests share. */
final class Screens {

    private Screens() {
    }

    /** Data rows of a list (footers left out). */
    static int rows(ListView lv) {
        // Footers are counted by getCount, so they are subtracted: eleven items with one footer
        // gives 10 rows.
        return lv.getCount() - lv.getFooterViewsCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Taps a row as the user would. */
    static void tapRow(ListView lv, int position) {
        // Passing null for the view clicks by position only; the id is set to the position too.
        lv.performItemClick(null, position, position);
        TestSupport.settle(0);
    }

    /** The screen a tap started, checked for its class, then started itself. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // The assertion fails before starting anything if the tap led to another screen class.
        Intent next = TestSupport.nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return TestSupport.start(cls, next);
    }

    /** Picks the first entry of the list dialog that is showing. */
    static void pickFromDialog() {
        // Only the newest dialog is used, and its list must carry the dialog_list id, or the cast
        // or click fails.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = (ListView) d.findViewById(R.id.dialog_list);
        list.performItemClick(null, 0, 0);
        TestSupport.settle(0);
    }
}
