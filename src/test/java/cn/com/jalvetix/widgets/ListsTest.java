package cn.com.jalvetix.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.view.PopWindowsManager;
import cn.com.jalvetix.view.SwipeMenuListView.SwipeMenuItem;
import cn.com.jalvetix.view.SwipeMenuListView.SwipeMenuListView;
import cn.com.jalvetix.view.optionmenu.OrderMenu;
import cn.com.jalvetix.view.optionmenu.OrderMenuItem;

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

/** Swipe menus, drop-down menus and list dialogs, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest {

    private Activity activity;
    private final List<Object> got = new ArrayList<>();

    @Subscribe
    public void onEvent(Event event) {
        got.add(event);
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_multi_choice);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void swipingARowShowsItsMenuAndATapReportsRowAndButton() {
        SwipeMenuListView list = new SwipeMenuListView(activity);
        ((ViewGroup) activity.findViewById(R.id.multi_choice_list).getParent()).addView(list, new LinearLayout.LayoutParams(-1, -1));
        activity.findViewById(R.id.multi_choice_list).setVisibility(View.GONE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("A", "B", "C")));
        list.setMenuCreator(menu -> {
            SwipeMenuItem delete = new SwipeMenuItem(activity);
            delete.setBackground(new ColorDrawable(0xFFFF0000));
            delete.setWidth(102);
            delete.setTitle("删除");
            delete.setTitleSize(15);
            delete.setTitleColor(0xFFFFFFFF);
            menu.addMenuItem(delete);
        });
        list.setOnMenuItemClickListener((position, menu, index) -> got.add(position + ":" + menu.getMenuItem(index).getTitle()));
        TestSupport.waitFor("rows", () -> list.getChildCount() >= 3);
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 250, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        assertEquals(102, row.getScrollX());
        assertEquals(0, list.getChildAt(0).getScrollX());
        row.getChildAt(1).performClick();
        assertEquals(Arrays.asList("1:删除"), got);
        assertEquals(0, row.getScrollX());
    }

    @Test
    public void titleDropDownPicksAnItemAndTellsItClosed() {
        EventBus.getDefault().register(this);
        List<Item> items = Arrays.asList(new Item("全部", "", null), new Item("暂存", "0", null));
        PopWindowsManager pm = new PopWindowsManager(activity);
        pm.initPopWindows(activity.findViewById(R.id.tv_title), items, (parent, view, position, id) -> {
            got.add(items.get(position).getName());
            pm.dismissPopWindows();
        });
        ListView lv = (ListView) latestPopup().getContentView();
        TestSupport.waitFor("rows", () -> lv.getChildCount() == 2);
        assertEquals("暂存", ((TextView) lv.getChildAt(1).findViewById(R.id.pop_itemview)).getText().toString());
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("暂存", Event.POP_WINDOW_DISMISS), got);
    }

    @Test
    public void orderMenuTellsWhichEntryWasPicked() {
        OrderMenu menu = new OrderMenu(activity, activity);
        menu.setItemList(Arrays.asList(new OrderMenuItem("退款记录"), new OrderMenuItem("减免记录"), new OrderMenuItem("延迟记录")));
        menu.setOnItemSelectListener(position -> got.add(position));
        menu.showMenu();
        PopupWindow popup = latestPopup();
        ListView lv = (ListView) popup.getContentView();
        TestSupport.waitFor("rows", () -> lv.getChildCount() == 3);
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        assertEquals(Arrays.asList(2), got);
        assertFalse(popup.isShowing());
    }

    @Test
    public void listDialogShowsTheStringsAndReportsTheTappedRow() {
        MyDialogUtils dialogs = new MyDialogUtils(activity);
        dialogs.showCheckDialog(6, R.string.dialog_tips, null, Arrays.asList("R001", "R002"), null, null,
                (parent, view, position, id) -> got.add(parent.getItemAtPosition(position)), false, -1, 0);
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals(View.VISIBLE, lv.getVisibility());
        TestSupport.waitFor("rows", () -> lv.getChildCount() == 2);
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertEquals(Arrays.asList("R002"), got);
        assertTrue(dialogs.isShowing());
    }

    @Test
    public void sampleDialogTakesTypeCodeDateAndSizeAndScans() {
        Item blood = new Item("血液", "1", null);
        blood.setId("d11");
        blood.receiveUnit = "ml";
        MyDialogUtils dialogs = new MyDialogUtils(activity, Arrays.asList(new Item("唾液", "3", null), blood));
        dialogs.showCheckDialog(v -> got.add(dialogs.getSampleTypeId() + "/" + dialogs.getSampleCode() + "/" + dialogs.getSampleSize()), null);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.rl_type).performClick();
        ListView types = (ListView) d.findViewById(R.id.listview);
        TestSupport.waitFor("types", () -> types.getChildCount() >= 2);
        types.performItemClick(types.getChildAt(1), 1, 1);
        assertEquals("血液 ml", ((TextView) d.findViewById(R.id.dialog_content_type_edit)).getText() + " "
                + ((TextView) d.findViewById(R.id.tv_cell)).getText());
        assertEquals(View.GONE, types.getVisibility());
        d.findViewById(R.id.dialog_content_code_scan).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyDialogUtils.SCANNING_CAMERA_CODE_DIALOG, scan.requestCode);
        assertEquals("cn.com.jalvetix.barcode.MipcaActivityCapture", scan.intent.getComponent().getClassName());
        dialogs.setSampleCode("S0001");
        ((TextView) d.findViewById(R.id.dialog_sample_size)).setText("2");
        assertFalse(dialogs.getSampleTime().isEmpty());
        d.findViewById(R.id.dialog_btn_confirm).performClick();
        assertEquals(Arrays.asList("d11/S0001/2"), got);
    }
}
