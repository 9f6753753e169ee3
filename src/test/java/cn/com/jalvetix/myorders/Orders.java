/*
 * Shared set-up for the my-orders tests. asUser resets the store into b and logs in the plain
 * user, and order adds orders to b's orders table. The other helpers count and build list rows,
 * read text, and click while running posted main-looper work, so the tests can assert right after
 * a tap.
 */
package cn.com.jalvetix.myorders;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.presenter.GlobalPresenter;
import cn.com.jalvetix.utils.SPUtil;

import com.alibaba.fastjson.JSONObject;

import static org.robolectric.Shadows.shadowOf;

import stubbackend.StubBackend;

/** Set-up shared by the my-orders tests: a login and orders of the plain user u2 in the store. */
final class Orders {

    /**
     * Set by each asUser call and read by order and the tests, so asUser must run before either of
     * them.
     */
    static StubBackend b;

    private Orders() {
    }

    /** Fresh store, u2 (plain user) logged in. */
    static StubBackend asUser() {
        b = TestSupport.reset();
        TestSupport.login(TestSupport.USER_PHONE);
        MyApplication.userMode = 1;
        return b;
    }

    /** The dictionary the order forms read, loaded as after a login. */
    static void dict() {
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        // Clearing the stored dictionary first means the wait below ends only once the fresh
        // request has written it.
        SPUtil.setSharedSettingMode(ctx, "dict_root", "");
        new GlobalPresenter(ctx).reqGetDict();
        TestSupport.waitFor("dict", () -> !SPUtil.getSharedSettingMode(ctx, "dict_root", "").isEmpty());
    }

    /** A submitted, unpaid 临床遗传 order of u2 with one product at the given price (cents). */
    static JSONObject order(String id, int price) {
        // Each order starts at testing status 1, unpaid, with no delay, holding one product whose
        // price is the given value in cents.
        JSONObject o = JSONObject.parseObject("{\"userId\":\"u2\",\"ownerId\":\"u2\",\"ownerName\":\"李医生\",\"orderType\":1,"
                + "\"testingStatus\":1,\"paymentStatus\":0,\"paymentDelayStatus\":0,\"settlementType\":1,\"submitTime\":\"2026-12-01 10:00:00\","
                + "\"examinee\":{\"name\":\"王五\"},\"products\":[{\"id\":\"p1\",\"name\":\"全外显子组测序\",\"price\":" + price + "}]}");
        o.put("id", id);
        // The order number is NO followed by the id, so t1 becomes NOt1.
        o.put("orderNo", "NO" + id);
        b.table("orders").add(o);
        return o;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Rows of a list, without a load-more footer. */
    static int count(ListView lv) {
        // A list with no adapter yet counts as empty. Footer views are subtracted so that a
        // load-more footer is not counted as a row.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /** Row view of a list (laid out by its adapter). */
    static View row(ListView lv, int position) {
        // Passing a null convertView makes the adapter bind a new view, so this is not the view
        // shown on screen. Taps on it still reach the adapter's handlers.
        return lv.getAdapter().getView(position, null, lv);
    }

    static void tap(View v) {
        v.performClick();
        // Idling the main looper runs the work the click posted, so its toasts, dialogs and
        // started screens exist on return.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
