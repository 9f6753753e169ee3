/*
 * Checks the team order statistics screen, which counts each person's orders from the stub store.
 * It drills from the statistics screen to a sub-team and then to one representative's order list,
 * where it filters the list by month and by status. Before each test, setUp seeds orders for u4
 * and u5. The count helper reads the same store, so the expected numbers follow whatever rows it
 * holds. A second test checks that a user asking for a team outside their own gets a refusal and
 * no rows.
 */
package cn.com.jalvetix.approvals;

import static cn.com.jalvetix.approvals.Fixture.center;
import static cn.com.jalvetix.approvals.Fixture.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.workbench.RegionOrderActivity;
import cn.com.jalvetix.activity.workbench.RegionOrderListActivity;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Team order statistics counted from the store's orders, drill-down to a sub-team and to one
 * person's orders filtered by status and month.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionOrderTest {

    @Before
    public void setUp() {
        // Resets the store first, so the orders added below never pile up on top of another test's
        // rows.
        Fixture.reset();
        // u4's single order has a fixed submit time, so it counts in the totals but plays no part
        // in the month filter used later.
        Fixture.b.table("orders").add(JSONObject.parseObject("{\"id\":\"o-u4\",\"userId\":\"u4\",\"orderNo\":\"DD4\",\"testingStatus\":2,"
                + "\"paymentStatus\":2,\"submitTime\":\"2026-11-03 10:00:00\",\"products\":[{\"id\":\"p1\",\"name\":\"全外显子测序\",\"price\":88050}]}"));
        // Two of u5's orders in the month the date dialog opens on, one long before.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        // Each triple is order number, testingStatus and submit day. Later the status filter is
        // expected to keep DD3 (status 2) and drop DD1 (status 5).
        String[][] orders = {{"DD1", "5", month + "-01"}, {"DD2", "2", "2000-01-20"}, {"DD3", "2", month + "-05"}};
        for (String[] o : orders) {
            // The price is stored as 150000 and is expected to show as "1500.00元", which is 150000
            // divided by 100 with two decimals.
            Fixture.b.table("orders").add(JSONObject.parseObject("{\"id\":\"o-" + o[0] + "\",\"userId\":\"u5\",\"orderNo\":\"" + o[0]
                    + "\",\"testingStatus\":" + o[1] + ",\"submitTime\":\"" + o[2] + " 09:00:00\",\"products\":[{\"id\":\"p1\",\"name\":\"全外显子组测序\",\"price\":150000}]}"));
        }
    }

    @Test
    public void teamCountsAndDrillDownToAPersonsOrders() {
        Fixture.login(TestSupport.STAFF_PHONE);
        // With a null intent, the screen shows the logged-in staff member's own team.
        RegionOrderActivity root = TestSupport.start(RegionOrderActivity.class, null);
        ListView rows = (ListView) root.findViewById(R.id.region_order_list_view);
        // Rows arrive asynchronously, so the test polls until both rows (leader and sub-leader)
        // are present.
        TestSupport.waitFor("team", () -> Fixture.rows(rows) == 2);
        assertEquals("部门主管订单统计", text(root, R.id.tv_title));
        // u1 leads u4, who leads the representative u5, who serves the doctor u2.
        assertEquals(count("u1", "u4", "u5", "u2") + "单", text(rows.getChildAt(0), R.id.item_region_order_num));
        // Row 1 splits u4's own orders (individual) from the orders of everyone below u4
        // (subordinate).
        assertEquals(count("u4") + "", center(rows.getChildAt(1), R.id.item_region_order_individual));
        assertEquals(count("u5", "u2") + "", center(rows.getChildAt(1), R.id.item_region_order_subordinate));

        // Tapping the subordinate count starts the same screen for u4. The test starts it by hand
        // from the captured intent, because Robolectric only records started activities.
        rows.getChildAt(1).findViewById(R.id.item_region_order_subordinate).performClick();
        Intent sub = TestSupport.nextStarted(root);
        assertEquals("u4", sub.getStringExtra("userId"));
        RegionOrderActivity team = TestSupport.start(RegionOrderActivity.class, sub);
        ListView teamRows = (ListView) team.findViewById(R.id.region_order_list_view);
        TestSupport.waitFor("sub-team", () -> Fixture.rows(teamRows) == 2);
        View rep = teamRows.getChildAt(1);
        // The representative's row hides the subordinate column, so the only way to drill down is
        // through the individual count.
        assertEquals(View.GONE, rep.findViewById(R.id.item_region_order_subordinate).getVisibility());
        rep.findViewById(R.id.item_region_order_individual).performClick();

        RegionOrderListActivity orders = TestSupport.start(RegionOrderListActivity.class, TestSupport.nextStarted(team));
        ListView lv = (ListView) orders.findViewById(R.id.region_order_list_listV);
        // With no month chosen yet, the list holds every one of u5's orders, which is three with
        // this seed.
        TestSupport.waitFor("orders", () -> Fixture.rows(lv) == count("u5"));
        assertEquals("1500.00元", text(lv.getChildAt(0), R.id.tv_price));

        TestSupport.click(orders, R.id.btn_right_point);
        // The date dialog is confirmed at the month it opens on, so only DD1 and DD3 remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.date_choose_sure).performClick();
        TestSupport.waitFor("this month", () -> Fixture.rows(lv) == 2);
        TestSupport.click(orders, R.id.tv_title);
        // The status menu is the content view of the most recent popup window.
        ListView statuses = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Item 4 is expected to select the status under which only DD3 stays and the title reads
        // "检测中订单".
        statuses.performItemClick(null, 4, 4);
        TestSupport.waitFor("testing this month", () -> Fixture.rows(lv) == 1);
        assertEquals("检测中订单", text(orders, R.id.tv_title));
        assertEquals("订单编号：DD3", text(lv.getChildAt(0), R.id.tv_order_code));
        // A team member's order opens for the manager.
        lv.performItemClick(null, 0, 0);
        // The order screen starts asynchronously, so the test waits until an intent has been
        // recorded before reading it.
        TestSupport.waitFor("order opened", () -> shadowOf(orders).peekNextStartedActivity() != null);
        // The order is opened by its store id, not by its order number.
        assertEquals("o-DD3", TestSupport.nextStarted(orders).getStringExtra("id"));
    }

    @Test
    public void foreignTeamIsRefused() {
        // The head logs in and asks for u1's team with role code "2". The expected result is a
        // refusal toast and an empty list.
        Fixture.login(Fixture.HEAD_PHONE);
        RegionOrderActivity other = TestSupport.start(RegionOrderActivity.class,
                new Intent().putExtra("userId", "u1").putExtra("roleTypeCode", "2"));
        TestSupport.waitFor("refusal", () -> "无权查看该团队".equals(TestSupport.toast()));
        assertEquals(0, Fixture.rows((ListView) other.findViewById(R.id.region_order_list_view)));
    }

    /** Orders in the store placed by these users. */
    private static int count(String... users) {
        // Adds up the matching store rows for each user. A user passed twice is counted twice.
        int n = 0;
        for (String u : users) {
            n += Fixture.b.where("orders", "userId", u).size();
        }
        return n;
    }
}
