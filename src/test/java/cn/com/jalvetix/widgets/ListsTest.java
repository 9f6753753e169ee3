/*
 * Exercises list widgets in a bare host or through one real screen: paging on scroll in the
 * contract list, the title drop-down from PopWindowsManager, and two MyDialogUtils dialogs. Most
 * tests host the widget in a plain Activity and record what click callbacks and EventBus events
 * deliver in the shared got list, then compare it to the expected sequence. Native graphics mode
 * gives views real sizes, which the drag test uses to place its touches.
 */
package cn.com.jalvetix.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.workbench.ContractManageActivity;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.view.PopWindowsManager;
import cn.com.jalvetix.view.SwipeMenuListView.SwipeMenuListView;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubbackend.StubBackend;

/** Load more on scroll, drop-down menus and list dialogs, driven as a user would (swipe-delete: ContractManageTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest {

    private Activity activity;
    /**
     * Click results and events land here in arrival order, so one list also checks the order
     * between a callback and the event that follows it.
     */
    private final List<Object> got = new ArrayList<>();

    /**
     * Only called once a test registers this instance; only the drop-down test does.
     */
    @Subscribe
    public void onEvent(Event event) {
        got.add(event);
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        // A plain Activity taken through its lifecycle hosts the widgets; the layout supplies
        // views such as tv_title for a popup to anchor to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_multi_choice);
    }

    private static PopupWindow latestPopup() {
        // Popup windows sit outside the activity's view tree, so the application shadow's record
        // of the latest one is used to reach its content.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Builds one event at the current time with no meta state; obtain takes it from a shared
        // pool, so it is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags the list upwards by dy pixels and lets go slowly (no fling). */
    private static void dragUp(ListView lv, int dy) {
        long t = SystemClock.uptimeMillis();
        // Touches start near the bottom so an upward drag stays inside the list.
        float x = lv.getWidth() / 2f, y = lv.getHeight() * 0.9f;
        // Each step is {action, distance moved, ms after start}; y falls as distance grows, so the
        // finger moves up. Example with dy 400 and height 800: down at y 720, moves to 520 then
        // 320, up at 320 at 2000 ms. The long pause after the last move leaves no velocity, so the
        // list scrolls only as far as the finger went.
        float[][] steps = {{MotionEvent.ACTION_DOWN, 0, 0}, {MotionEvent.ACTION_MOVE, dy / 2f, 100}, {MotionEvent.ACTION_MOVE, dy, 200},
                {MotionEvent.ACTION_UP, dy, 2000}};
        for (float[] s : steps) {
            MotionEvent e = MotionEvent.obtain(t, t + (long) s[2], (int) s[0], x, y - s[1], 0);
            lv.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void scrollingAListScreenToItsEndLoadsTheNextPage() {
        StubBackend b = TestSupport.reset();
        TestSupport.login(TestSupport.STAFF_PHONE);
        // Adds eleven copies of contract k2 under new ids so there are enough contracts that the
        // first page fills with ten rows.
        for (int i = 0; i < 11; i++) {
            JSONObject k = (JSONObject) b.find("contracts", "id", "k2").clone();
            k.put("id", "kd" + i);
            b.table("contracts").add(k);
        }
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        ListView entries = (ListView) main.findViewById(R.id.main_workbench);
        // Finds the contract entry by its label; the same index is passed as both position and id.
        @SuppressWarnings("unchecked") int i = ((ArrayAdapter<String>) entries.getAdapter()).getPosition("合同管理");
        entries.performItemClick(null, i, i);
        // The workbench click only records the intent; starting the contract screen from that very
        // intent passes on its extras.
        Activity m = TestSupport.start(ContractManageActivity.class, TestSupport.nextStarted(main));
        SwipeMenuListView lv = (SwipeMenuListView) m.findViewById(R.id.contract_manage_list_view);
        // The adapter holds one row beyond the contracts, so count - 1 == 10 means a full first
        // page; childCount > 0 confirms rows are laid out before any drag.
        TestSupport.waitFor("first page", () -> lv.getAdapter() != null && lv.getAdapter().getCount() - 1 == 10 && lv.getChildCount() > 0);
        // Drags half a list height at a time, at most ten times, and stops as soon as the count
        // moves off ten; settle gives the scroll and the page request time between drags.
        for (int n = 0; n < 10 && lv.getAdapter().getCount() - 1 == 10; n++) {
            dragUp(lv, lv.getHeight() / 2);
            TestSupport.settle(100);
        }
        // Twelve contract rows means the second page was appended to the first, not swapped in.
        TestSupport.waitFor("second page", () -> lv.getAdapter().getCount() - 1 == 12);
    }

    @Test
    public void titleDropDownPicksAnItemAndTellsItClosed() {
        EventBus.getDefault().register(this);
        List<Item> items = Arrays.asList(new Item("全部", "", null), new Item("暂存", "0", null));
        PopWindowsManager pm = new PopWindowsManager(activity);
        // The listener records the picked name and dismisses the popup itself; the assertion below
        // expects that dismissal to post POP_WINDOW_DISMISS.
        pm.initPopWindows(activity.findViewById(R.id.tv_title), items, (parent, view, position, id) -> {
            got.add(items.get(position).getName());
            pm.dismissPopWindows();
        });
        // initPopWindows already shows the popup, so its content list can be read straight away.
        ListView lv = (ListView) latestPopup().getContentView();
        TestSupport.waitFor("rows", () -> lv.getChildCount() == 2);
        assertEquals("暂存", ((TextView) lv.getChildAt(1).findViewById(R.id.pop_itemview)).getText().toString());
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        // Idling runs anything the click or the dismissal posted; the expected order is the picked
        // name first, then the close event.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("暂存", Event.POP_WINDOW_DISMISS), got);
    }

    @Test
    public void listDialogShowsTheStringsAndReportsTheTappedRow() {
        MyDialogUtils dialogs = new MyDialogUtils(activity);
        // Given a list of strings, the dialog shows them as rows; the listener records the adapter
        // item at the tapped position.
        dialogs.showCheckDialog(6, R.string.dialog_tips, null, Arrays.asList("R001", "R002"), null, null,
                (parent, view, position, id) -> got.add(parent.getItemAtPosition(position)), false, -1, 0);
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals(View.VISIBLE, lv.getVisibility());
        TestSupport.waitFor("rows", () -> lv.getChildCount() == 2);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertEquals(Arrays.asList("R002"), got);
        // The listener doesn't dismiss the dialog, and a row tap alone leaves it open.
        assertTrue(dialogs.isShowing());
    }

    @Test
    public void sampleDialogTakesTypeCodeDateAndSizeAndScans() {
        Item blood = new Item("血液", "1", null);
        // The id set here differs from the value "1", so the reported "d11" proves getSampleTypeId
        // returns the id; receiveUnit is shown beside the type.
        blood.setId("d11");
        blood.receiveUnit = "ml";
        MyDialogUtils dialogs = new MyDialogUtils(activity, Arrays.asList(new Item("唾液", "3", null), blood));
        dialogs.showCheckDialog(v -> got.add(dialogs.getSampleTypeId() + "/" + dialogs.getSampleCode() + "/" + dialogs.getSampleSize()), null);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Tapping the type row reveals the type list; picking index 1 fills the type and unit
        // fields and hides the list again.
        d.findViewById(R.id.rl_type).performClick();
        ListView types = (ListView) d.findViewById(R.id.listview);
        TestSupport.waitFor("types", () -> types.getChildCount() >= 2);
        types.performItemClick(types.getChildAt(1), 1, 1);
        assertEquals("血液 ml", ((TextView) d.findViewById(R.id.dialog_content_type_edit)).getText() + " "
                + ((TextView) d.findViewById(R.id.tv_cell)).getText());
        assertEquals(View.GONE, types.getVisibility());
        d.findViewById(R.id.dialog_content_code_scan).performClick();
        // The scan is started from the host activity for a result under
        // SCANNING_CAMERA_CODE_DIALOG; the code is then set directly with setSampleCode rather
        // than through a scan result.
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyDialogUtils.SCANNING_CAMERA_CODE_DIALOG, scan.requestCode);
        assertEquals("cn.com.jalvetix.barcode.MipcaActivityCapture", scan.intent.getComponent().getClassName());
        dialogs.setSampleCode("S0001");
        ((TextView) d.findViewById(R.id.dialog_sample_size)).setText("2");
        // The sample time is already filled in, so confirming needs no date pick.
        assertFalse(dialogs.getSampleTime().isEmpty());
        d.findViewById(R.id.dialog_btn_confirm).performClick();
        // The confirm listener reads type id, code and size from the dialog, giving "d11/S0001/2".
        assertEquals(Arrays.asList("d11/S0001/2"), got);
    }
}
