/*
 * Walks the my-orders screens as the plain user. The workbench entry opens the order screen, whose
 * tabs list the user's orders by group. A row's pay button hands the order to the pay screen, and
 * the right menu leads to the records. A draft is opened from the list and deleted, and an order
 * is modified from its row. Each test starts from asUser; the draft and modify tests also load the
 * dictionary the order forms need. Screens are started by hand from the intents the previous
 * screen started.
 */
package cn.com.jalvetix.myorders;

import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.toast;
import static cn.com.jalvetix.TestSupport.waitFor;
import static cn.com.jalvetix.myorders.Orders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.mine.MyOrderActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderSubmitActivity;
import cn.com.jalvetix.activity.shoppingcart.ModifyOrderActivity;
import cn.com.jalvetix.activity.mine.OrderListActivity;
import android.widget.EditText;
import com.alibaba.fastjson.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My orders: the workbench entry, the tabs, a row's pay button, deleting a draft, modifying. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListTest {

    @Test
    public void workbenchOpensMyOrdersAndATabListsItsOrders() {
        asUser();
        order("t1", 120000);
        MainActivity main = start(MainActivity.class, new Intent().putExtra(MainActivity.EXTRA_GROUP, MainActivity.GROUP_WORKBENCH));
        ListView entries = (ListView) main.findViewById(R.id.main_workbench);
        // The entry is found by its label, so the test does not depend on its position in the
        // workbench list.
        for (int p = 0; p < entries.getAdapter().getCount(); p++) {
            if ("我的订单".equals(entries.getAdapter().getItem(p))) {
                shadowOf(entries).performItemClick(p);
            }
        }
        MyOrderActivity a = start(MyOrderActivity.class, nextStarted(main));
        ListView lv = (ListView) a.findViewById(R.id.my_order_list_view);
        // Only orders already in the reset store show on the first tab, because t1 belongs to the
        // other group.
        waitFor("临床肿瘤 orders (seed: one unpaid, one in the lab)", () -> count(lv) == 2);
        // Row order is not fixed, so the paid row is taken to be whichever one hides its pay
        // button.
        int paid = row(lv, 0).findViewById(R.id.bt_go_to_pay).getVisibility() == View.GONE ? 0 : 1;
        assertEquals("付款状态：已付款", ((android.widget.TextView) row(lv, paid).findViewById(R.id.tv_check_state)).getText().toString());
        assertEquals(View.VISIBLE, row(lv, 1 - paid).findViewById(R.id.bt_go_to_pay).getVisibility());
        TestSupport.click(a, R.id.rbtn_second);
        // The second tab holds t1 and two orders from the reset store.
        waitFor("临床遗传 orders", () -> count(lv) == 3);
        View row = row(lv, 0);
        assertEquals("订单编号：NOt1", ((android.widget.TextView) row.findViewById(R.id.tv_order_code)).getText().toString());
        assertEquals("付款状态：待付款", ((android.widget.TextView) row.findViewById(R.id.tv_check_state)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.bt_go_to_pay).getVisibility());
        tap(row.findViewById(R.id.bt_go_to_pay));
        Intent pay = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The pay button starts the pay screen with the order's id and its 120000-cent price, and
        // no extra that hides the delay option.
        assertEquals(ConfirmOrderSubmitActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(120000, pay.getIntExtra("payPrice", 0));
        assertEquals("t1", pay.getStringExtra("orderId"));
        assertTrue(!pay.hasExtra("isDelayHide"));

        TestSupport.click(a, R.id.btn_right);
        ListView menu = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The menu popup's rows are counted as laid-out children, so the wait ends once all three
        // exist.
        waitFor("menu", () -> menu.getChildCount() == 3);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Intent records = nextStarted(a);
        assertEquals(cn.com.jalvetix.activity.mine.MyOrderRefundActivity.class.getName(), records.getComponent().getClassName());
        // The first menu entry opens the refund records for requestType 1.
        assertEquals(1, records.getIntExtra("requestType", 0));
    }

    @Test
    public void draftOpenedFromTheListIsDeleted() {
        asUser();
        dict();
        // The controller is kept so the screen can be paused and resumed later, which makes it
        // reload its list.
        org.robolectric.android.controller.ActivityController<MyOrderActivity> c = org.robolectric.Robolectric
                .buildActivity(MyOrderActivity.class, new Intent().putExtra("orderTab", 1)).setup();
        ListView lv = (ListView) c.get().findViewById(R.id.my_order_list_view);
        waitFor("临床遗传 orders", () -> count(lv) == 2);
        // The draft is told apart by its order code, because row order is not fixed.
        int draft = "订单编号：20200101001".equals(((android.widget.TextView) row(lv, 0).findViewById(R.id.tv_order_code)).getText().toString()) ? 0 : 1;
        shadowOf(lv).performItemClick(draft);
        ConfirmOrderPartOneActivity one = start(ConfirmOrderPartOneActivity.class, nextStarted(c.get()));
        waitFor("draft", () -> text(one, R.id.et_order_num).equals("20200101001"));
        TestSupport.click(one, R.id.tv_cancel);
        // Cancelling a draft asks for confirmation first; confirming deletes it and finishes the
        // draft screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confirm));
        waitFor("deleted", one::isFinishing);
        // Pausing and resuming makes the list load again, now without the deleted order.
        c.pause().resume();
        waitFor("list without the draft", () -> count(lv) == 1);
        // The deleted draft is order o1, and it is gone from the orders table.
        assertEquals(null, b.find("orders", "id", "o1"));
    }

    @Test
    public void modifyFromTheRowChangesTheOrder() {
        asUser();
        dict();
        JSONObject o = order("t1", 120000);
        // The modify screen needs these detail fields, so they are merged into t1 before the list
        // opens.
        o.putAll(JSONObject.parseObject("{\"feedbackCount\":0,\"billingType\":\"0\",\"recipientName\":\"李医生\",\"recipientPhone\":\"13800000002\","
                + "\"recipientAddress\":\"北京\",\"examinee\":{\"name\":\"王五\",\"sex\":\"1\",\"diagnosis\":[{\"name\":\"癫痫\"}],\"phenotype\":[],\"geneLocus\":[],\"consentFigures\":[],\"familyFigures\":[],\"recordFigures\":[]},"
                + "\"primarySamples\":[{\"sampleTypeId\":\"st1\",\"sampleTypeName\":\"外周血\",\"sampleCode\":\"100000009\"}],\"subsidiarySamples\":[]}"));
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra("title", "待检测").putExtra("requestType", 1)
                .putExtra("isFilter", true).putExtra("groupStatus", "1").putExtra("childStatus", ""));
        ListView lv = (ListView) list.findViewById(R.id.my_listview);
        waitFor("row", () -> count(lv) == 1);
        View modify = row(lv, 0).findViewById(R.id.bt_modify);
        assertEquals(View.VISIBLE, modify.getVisibility());
        tap(modify);
        ModifyOrderActivity m = start(ModifyOrderActivity.class, nextStarted(list));
        waitFor("detail", () -> text(m, R.id.tv_order_num_value).equals("NOt1"));
        ((EditText) m.findViewById(R.id.et_special_remark)).setText("请加急");
        TestSupport.click(m, R.id.tv_commit);
        // Commit raises a confirmation dialog, and the change is sent only after it is confirmed.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confirm));
        waitFor("modified", m::isFinishing);
        // The assertion reads the same object that was added to the table, so it sees what the
        // modify wrote there.
        assertEquals("请加急", o.getString("specialRemark"));
        // Modifying leaves the order at testing status 1.
        assertEquals(1, o.getIntValue("testingStatus"));
    }
}
