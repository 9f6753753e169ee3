/*
 * Robolectric tests of finding orders as the plain user. Each test seeds orders with order(id,
 * amount) and puts extra fields on the returned object. It then drives FilterOrderActivity,
 * OrderListActivity or SearchOrderActivity and waits for their lists to load.
 */
package cn.com.jalvetix.myorders;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.waitFor;
import static cn.com.jalvetix.myorders.Orders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.mine.FilterOrderActivity;
import cn.com.jalvetix.activity.mine.OrderListActivity;
import cn.com.jalvetix.activity.mine.SearchOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Finding orders: status counts then a filtered list, and the search form. */
@RunWith(RobolectricTestRunner.class)
public class FindOrdersTest {

    @Test
    public void statusCountsOpenTheFilteredList() {
        asUser();
        order("t1", 120000);
        // Only t2 gets paymentStatus 2, so t1 alone keeps the unpaid state the filter looks for.
        order("t2", 5000).put("paymentStatus", 2);
        FilterOrderActivity a = start(FilterOrderActivity.class, new Intent().putExtra("requestType", 1));
        ListView lv = (ListView) a.findViewById(R.id.lv_status);
        waitFor("counts", () -> count(lv) == 7);
        assertEquals("待检测", ((TextView) row(lv, 2).findViewById(R.id.item_my_order_title)).getText().toString());
        // Row 2, "待检测" (awaiting testing), counts both seeded orders.
        assertEquals("2", ((TextView) row(lv, 2).findViewById(R.id.item_my_order_count)).getText().toString());
        click(a, R.id.rbtn_unpaid);
        shadowOf(lv).performItemClick(2);
        Intent open = nextStarted(a);
        // Choosing unpaid and then row 2 opens a list titled with both parts, "awaiting testing -
        // unpaid".
        assertEquals("待检测-待付款", open.getStringExtra("title"));
        OrderListActivity list = start(OrderListActivity.class, open);
        ListView rows = (ListView) list.findViewById(R.id.my_listview);
        waitFor("filtered", () -> count(rows) == 1);
        assertEquals("订单编号：NOt1", ((TextView) row(rows, 0).findViewById(R.id.tv_order_code)).getText().toString());
        // Rows of a filtered list hide the order status.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.order_status).getVisibility());
    }

    @Test
    public void delayedPaymentFilterListsOrdersWithAnApprovedDelay() {
        asUser();
        order("t1", 120000).put("paymentDelayStatus", 1);
        order("t2", 5000).put("paymentDelayStatus", 2);
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra("title", "待检测-延期付款").putExtra("requestType", 1)
                .putExtra("isFilter", true).putExtra("groupStatus", "1").putExtra("childStatus", "3"));
        ListView rows = (ListView) list.findViewById(R.id.my_listview);
        // Child status "3" lists only the order whose paymentDelayStatus is 2, and not the one
        // with 1.
        waitFor("approved delays", () -> count(rows) == 1);
        assertEquals("订单编号：NOt2", ((TextView) row(rows, 0).findViewById(R.id.tv_order_code)).getText().toString());
    }

    @Test
    public void searchFormFindsByExamineeAndProduct() {
        asUser();
        order("t1", 120000);
        SearchOrderActivity a = start(SearchOrderActivity.class, new Intent().putExtra("requestType", 1));
        // The form appears only after a delay, so 600 ms of main-looper time is run before reading
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View form = popup.getContentView();
        ((EditText) form.findViewById(R.id.popup_order_examinee)).setText("王五");
        tap(form.findViewById(R.id.popup_btn_sure));
        ListView lv = (ListView) a.findViewById(R.id.my_listview);
        waitFor("found", () -> count(lv) == 1);
        assertEquals("全外显子组测序", ((TextView) row(lv, 0).findViewById(R.id.tv_product_name_list)).getText().toString());
        // Tapping the title opens the form again, and the reset clears the examinee so that only
        // the product term applies.
        tap(a.findViewById(R.id.tv_title));
        tap(form.findViewById(R.id.popup_btn_reset));
        ((EditText) form.findViewById(R.id.popup_order_product)).setText("外显子");
        tap(form.findViewById(R.id.popup_btn_sure));
        waitFor("all exome orders", () -> count(lv) == 3);
        // a search screen left at once shows no form after it has gone
        Robolectric.buildActivity(SearchOrderActivity.class, new Intent().putExtra("requestType", 1)).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The latest popup is still the first form, so the destroyed screen raised none.
        assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
