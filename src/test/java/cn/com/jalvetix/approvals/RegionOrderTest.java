package cn.com.jalvetix.approvals;

import static cn.com.jalvetix.approvals.Fixture.center;
import static cn.com.jalvetix.approvals.Fixture.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.workbench.RegionOrderActivity;
import cn.com.jalvetix.activity.workbench.RegionOrderListActivity;
import cn.com.jalvetix.model.RegionOrderListModel;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Team order statistics counted from the store's orders, drill-down to a sub-team and to one
 * person's orders filtered by status and month.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionOrderTest {

    @Before
    public void setUp() {
        Fixture.reset();
        Fixture.b.table("orders").add(JSONObject.parseObject("{\"id\":\"o-u4\",\"userId\":\"u4\",\"code\":\"DD4\",\"testingStatus\":2,"
                + "\"paymentStatus\":2,\"price\":88050,\"submitTime\":\"2026-11-03 10:00:00\",\"products\":[{\"productName\":\"全外显子测序\"}]}"));
        Fixture.b.find("orders", "id", "o-ap1").putAll(JSONObject.parseObject("{\"code\":\"DD1\",\"testingStatus\":5,\"submitTime\":\"2026-12-01 09:00:00\"}"));
        Fixture.b.find("orders", "id", "o-ap2").putAll(JSONObject.parseObject("{\"code\":\"DD2\",\"testingStatus\":2,\"submitTime\":\"2026-11-20 09:00:00\"}"));
        Fixture.b.find("orders", "id", "o-ap3").putAll(JSONObject.parseObject("{\"code\":\"DD3\",\"testingStatus\":2,\"submitTime\":\"2026-12-05 09:00:00\"}"));
    }

    @Test
    public void teamCountsAndDrillDownToAPersonsOrders() {
        Fixture.login(TestSupport.STAFF_PHONE, "王销售", "2");
        RegionOrderActivity root = TestSupport.start(RegionOrderActivity.class, null);
        ListView rows = (ListView) root.findViewById(R.id.region_order_list_view);
        TestSupport.waitFor("team", () -> Fixture.rows(rows) == 2);
        // u1 has no orders itself; below it u4 has 1 and u4's representative u5 has 3.
        assertEquals("4单", text(rows.getChildAt(0), R.id.item_region_order_num));
        assertEquals("1", center(rows.getChildAt(1), R.id.item_region_order_individual));
        assertEquals("3", center(rows.getChildAt(1), R.id.item_region_order_subordinate));

        rows.getChildAt(1).findViewById(R.id.item_region_order_subordinate).performClick();
        Intent sub = TestSupport.nextStarted(root);
        assertEquals("u4", sub.getStringExtra("userId"));
        RegionOrderActivity team = TestSupport.start(RegionOrderActivity.class, sub);
        ListView teamRows = (ListView) team.findViewById(R.id.region_order_list_view);
        TestSupport.waitFor("sub-team", () -> Fixture.rows(teamRows) == 2);
        View rep = teamRows.getChildAt(1);
        assertEquals(View.GONE, rep.findViewById(R.id.item_region_order_subordinate).getVisibility());
        rep.findViewById(R.id.item_region_order_individual).performClick();

        RegionOrderListActivity orders = TestSupport.start(RegionOrderListActivity.class, TestSupport.nextStarted(team));
        ListView lv = (ListView) orders.findViewById(R.id.region_order_list_listV);
        TestSupport.waitFor("orders", () -> Fixture.rows(lv) == 3);
        assertEquals("1500.00元", text(lv.getChildAt(0), R.id.tv_price));
    }

    @Test
    public void foreignTeamIsRefused() {
        Fixture.login(Fixture.HEAD_PHONE, "周主管", "3");
        RegionOrderActivity other = TestSupport.start(RegionOrderActivity.class,
                new Intent().putExtra("userId", "u1").putExtra("roleTypeCode", "2"));
        TestSupport.waitFor("refusal", () -> "无权查看该团队".equals(TestSupport.toast()));
        assertEquals(0, Fixture.rows((ListView) other.findViewById(R.id.region_order_list_view)));
    }

    static RegionOrderListModel row(ListView lv, int i) {
        return (RegionOrderListModel) lv.getAdapter().getItem(i);
    }
}
