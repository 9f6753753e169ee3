/*
 * Drives the sample-tracking hub through Robolectric as a logged-in staff user, against seed data
 * spread over five status tabs. Each test opens the hub through openHub, which waits until the
 * default to-send list is drawn. It then switches tabs or searches, and reads the list back
 * through the Samples helpers codes, row and clickIn. Screens the hub starts are caught with
 * started, and barcode results are handed back with receiveResult, so scanning needs no camera.
 * Checks poll with waitFor because the lists and counts fill in after the clicks that request
 * them.
 */
package cn.com.jalvetix.samples;

import static cn.com.jalvetix.TestSupport.STAFF_PHONE;
import static cn.com.jalvetix.TestSupport.login;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.toast;
import static cn.com.jalvetix.TestSupport.waitFor;
import static cn.com.jalvetix.samples.Samples.clickIn;
import static cn.com.jalvetix.samples.Samples.codes;
import static cn.com.jalvetix.samples.Samples.dialog;
import static cn.com.jalvetix.samples.Samples.row;
import static cn.com.jalvetix.samples.Samples.started;
import static cn.com.jalvetix.samples.Samples.text;
import static cn.com.jalvetix.samples.Samples.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.common.LogisticsActivity;
import cn.com.jalvetix.activity.mine.MySampleSendingActivity;
import cn.com.jalvetix.barcode.MipcaActivityCapture;
import cn.com.jalvetix.model.LogisticsTransferModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The tracking hub: counts, lists per status, search, scan, logistics, abnormal samples. */
@RunWith(RobolectricTestRunner.class)
public class SampleTrackingTest {

    /**
     * The hub under test and two of its views, set only by openHub, so every test calls it before
     * touching them.
     */
    private MySampleSendingActivity hub;
    private ExpandableListView list;
    private LinearLayout tabs;

    @Before
    public void setUp() {
        // Reset comes first so changes one test makes, such as a declined or replaced sample,
        // don't carry into the next test's counts; every test then runs as the staff user.
        TestSupport.reset();
        login(STAFF_PHONE);
    }

    private void openHub() {
        // Launched with an empty intent, the hub opens on its first tab; the wait on the two
        // to-send codes proves the first load has finished before any test clicks.
        hub = start(MySampleSendingActivity.class, new Intent());
        list = (ExpandableListView) hub.findViewById(R.id.sample_sending_list);
        tabs = (LinearLayout) hub.findViewById(R.id.sample_sending_tabs);
        waitFor("to-send list", () -> codes(list).equals("100000001,100000002"));
    }

    /**
     * Joins the tab labels, each a status name with its count in brackets, so one string
     * comparison checks every count at once.
     */
    private String tabTexts() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            out.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return String.join(",", out);
    }

    private void tab(int i, String codes) {
        // The tabs are checked for all five children before clicking, because clicking index i
        // before they exist would reach a missing child; the expected codes must be comma-joined
        // in display order, as codes returns them. Example: tab(3, "100000005") clicks the fourth
        // tab and expects its single abnormal sample.
        waitFor("tabs", () -> tabs.getChildCount() == 5);
        tabs.getChildAt(i).performClick();
        waitFor("list of tab " + i, () -> codes(list).equals(codes));
    }

    @Test
    public void tracksSamplesFromTheWorkbench() {
        Activity main = start(MainActivity.class, new Intent());
        ListView entries = (ListView) main.findViewById(R.id.main_workbench);
        // The entry is found by its label rather than a fixed index; pos stays -1 if no entry
        // carries that label.
        int pos = -1;
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if ("我的样本".equals(entries.getAdapter().getItem(i))) {
                pos = i;
            }
        }
        entries.performItemClick(null, pos, 0);
        // The workbench click only records the intent to open the hub; started checks its target,
        // and openHub then launches the hub itself.
        started(main, MySampleSendingActivity.class);
        openHub();
        waitFor("counts", () -> tabTexts().equals("待寄送(2),运输中(1),已收样(2),异常(1),已返样(1)"));
        // Index 2 is the received tab; its first row's status line carries the receive time.
        tab(2, "100000004,100000008");
        assertEquals("收样时间：2026-11-20 10:00", text(row(list, 0, 0), R.id.item_sample_child_status));

        ((EditText) hub.findViewById(R.id.sample_sending_search_et)).setText("10000000");
        hub.findViewById(R.id.sample_sending_search).performClick();
        // A prefix shared by every code returns all samples across statuses, in the order the
        // result groups them rather than in numeric order: 5 comes before 3 and 4.
        waitFor("search", () -> codes(list).equals("100000001,100000002,100000005,100000003,100000004,100000006,100000007,100000008"));

        // The scan button starts the capture screen for a result; receiveResult returns the code
        // in the "result" extra as the scanner would, and the hub narrows the list to that one
        // sample.
        hub.findViewById(R.id.sample_sending_scan).performClick();
        Intent scan = started(hub, MipcaActivityCapture.class);
        shadowOf(hub).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "100000005"));
        waitFor("scan", () -> codes(list).equals("100000005"));
        // A code that matches no sample shows a toast instead of changing the list.
        shadowOf(hub).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "999999999"));
        waitFor("unknown code", () -> "未找到该样本".equals(toast()));
    }

    @Test
    public void showsASamplesLogistics() {
        openHub();
        // Tab 1 holds the single in-transit sample; its right-hand button opens the logistics
        // screen with a LogisticsTransferModel under "data", here transfer type 1 and the sending
        // transfer number.
        tab(1, "100000003");
        clickIn(list, 0, 0, R.id.item_sample_child_right);
        LogisticsTransferModel m = (LogisticsTransferModel) started(hub, LogisticsActivity.class).getExtras().get("data");
        assertEquals(1, m.transferType);
        assertEquals("SF1000000001", m.transferNo);
        // Found by its code, a returned sample shows its way back.
        ((EditText) hub.findViewById(R.id.sample_sending_search_et)).setText("100000007");
        hub.findViewById(R.id.sample_sending_search).performClick();
        waitFor("found", () -> codes(list).equals("100000007"));
        clickIn(list, 0, 0, R.id.item_sample_child_right);
        m = (LogisticsTransferModel) started(hub, LogisticsActivity.class).getExtras().get("data");
        // The returned sample's model carries a different transfer number from the sending one
        // checked above.
        assertEquals("YT2000000002", m.transferNo);
    }

    @Test
    public void readsAnAbnormalSamplesReason() {
        openHub();
        tab(3, "100000005");
        clickIn(list, 0, 0, R.id.item_sample_child_right);
        // On the abnormal tab the same right-hand button opens a dialog with the recorded reason
        // instead of a new screen.
        assertEquals("样本溶血", text(dialog().getWindow().getDecorView(), R.id.dialog_content_txt));
    }

    @Test
    public void declinesToResendWithAReason() {
        openHub();
        tab(3, "100000005");
        clickIn(list, 0, 0, R.id.item_sample_child_unSending);
        View d = dialog().getWindow().getDecorView();
        // Confirming with an empty reason shows a validation toast and leaves the dialog open, so
        // the same decor view d serves the second attempt.
        d.findViewById(R.id.dialog_btn_confirm).performClick();
        toastIs("原因不能不能为空");
        ((EditText) d.findViewById(R.id.dialog_unSending_reason)).setText("受检者已出院");
        d.findViewById(R.id.dialog_btn_confirm).performClick();
        // Once a reason is given the sample leaves the abnormal tab, whose count falls from 1 to 0
        // and whose list empties; startsWith checks the first four counts and ignores the last.
        waitFor("handled", () -> tabTexts().startsWith("待寄送(2),运输中(1),已收样(2),异常(0)") && codes(list).isEmpty());
        // The handled view lists samples already dealt with, the declined one first; its status
        // line shows the typed reason after the label and a newline, and the abnormal action bar
        // is hidden.
        hub.findViewById(R.id.sample_sending_handled).performClick();
        waitFor("handled list", () -> codes(list).equals("100000005,100000006"));
        assertEquals("不送样备注原因：\n受检者已出院", text(row(list, 0, 0), R.id.item_sample_child_status));
        assertEquals(View.GONE, row(list, 0, 0).findViewById(R.id.item_sample_child_abnormal_rl).getVisibility());
    }

    @Test
    public void sendsAReplacementSample() {
        openHub();
        tab(3, "100000005");
        clickIn(list, 0, 0, R.id.item_sample_child_addNewSample);
        // The form is a new dialog built on click; waiting for its code field makes sure the
        // latest dialog is the form and not one shown earlier.
        waitFor("replacement form", () -> dialog() != null && dialog().isShowing()
                && dialog().findViewById(R.id.dialog_content_code_edit) != null);
        View d = dialog().getWindow().getDecorView();
        ((EditText) d.findViewById(R.id.dialog_content_code_edit)).setText("12345");
        ((EditText) d.findViewById(R.id.dialog_sample_size)).setText("2");
        // Checks run in a fixed order: with no type picked, the type message appears first even
        // though the five-digit code is also wrong.
        d.findViewById(R.id.dialog_btn_confirm).performClick();
        toastIs("样本类型不能为空");
        ListView types = (ListView) d.findViewById(R.id.listview);
        assertTrue(types.getAdapter().getCount() > 0);
        types.performItemClick(null, 0, 0);
        d.findViewById(R.id.dialog_btn_confirm).performClick();
        // With a type picked, the same five-digit code now fails the nine-digit rule.
        toastIs("样本编号只能为9位");
        // The dialog's scan is started from the hub, so the result goes to the hub, which writes
        // the scanned code into the dialog's code field.
        d.findViewById(R.id.dialog_content_code_scan).performClick();
        shadowOf(hub).receiveResult(started(hub, MipcaActivityCapture.class), Activity.RESULT_OK,
                new Intent().putExtra("result", "100000099"));
        assertEquals("100000099", ((EditText) d.findViewById(R.id.dialog_content_code_edit)).getText().toString());
        d.findViewById(R.id.dialog_btn_confirm).performClick();
        // A valid replacement clears the abnormal tab and raises the to-send count from 2 to 3,
        // with the new code listed last.
        waitFor("replaced", () -> tabTexts().startsWith("待寄送(3),运输中(1),已收样(2),异常(0)"));
        tab(0, "100000001,100000002,100000099");
    }
}
