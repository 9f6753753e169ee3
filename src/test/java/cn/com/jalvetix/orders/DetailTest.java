/*
 * Drives the order detail screens under Robolectric against the stub backend. Each test logs in,
 * may edit the stored order o2 first, and opens a detail screen with an intent from open. It waits
 * for the order number to load, then follows the buttons into payment, feedback, the read-only
 * examinee and disease screens, or a copy. Results are checked both on screen and in the backend's
 * tables. Edits to the stored order must be made before the screen starts, because the screen
 * fetches the order when it opens.
 */
package cn.com.jalvetix.orders;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.toast;
import static cn.com.jalvetix.TestSupport.waitFor;
import static cn.com.jalvetix.orders.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDetailOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDetailTwoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDiseaseInfoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderExamineeInfoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderFeedbackActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartTwoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderSubmitActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubbackend.StubBackend;

/** Viewing orders (detail one and two), paying, feedback, copying. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Builds the extras the detail screens read: the order id, testing type "1" and a testing
     * status. The tests pass -1 for an order still at step one and 1 for a submitted one, matching
     * the status stored on the backend.
     */
    private static Intent open(String id, int status) {
        return new Intent().putExtra("id", id).putExtra("testingType", "1").putExtra("testingStatus", status);
    }

    @Test
    public void stepOneOrderShowsItsAmountsAndGoesToPayment() {
        as(true);
        ConfirmOrderDetailOneActivity d = start(ConfirmOrderDetailOneActivity.class, open("o2", -1));
        // The detail arrives asynchronously, and the order number shows that the backend's answer
        // has been bound, so every later read waits on it.
        waitFor("detail", () -> text(d, R.id.tv_order_num_value).equals("20200101002"));
        assertEquals("李四", text(d, R.id.tv_shoujianren_name_value));
        // one family sample for testing: the product's first tier, 500 yuan
        assertTrue(text(d, R.id.tv_family_sample_price_value).startsWith("500"));
        click(d, R.id.tv_pay);
        Intent pay = nextStarted(d);
        assertEquals(ConfirmOrderSubmitActivity.class.getName(), pay.getComponent().getClassName());
        // Amounts are in hundredths of a yuan, as in FamilySampleTest, where a 300000 product plus
        // 1500 yuan of samples shows as 4500.00元; 350000 is therefore 3500.00 yuan.
        assertEquals(350000, pay.getIntExtra("payPrice", -1));
        click(d, R.id.tv_improve);
        assertEquals(ConfirmOrderPartTwoActivity.class.getName(), nextStarted(d).getComponent().getClassName());
    }

    @Test
    public void submittedOrderTakesFeedback() {
        StubBackend b = as(true);
        // The stored status is raised to 1 before the screen opens, so the backend's copy agrees
        // with the status passed in the intent.
        order(b, "id", "o2").put("testingStatus", 1);
        ConfirmOrderDetailTwoActivity d = start(ConfirmOrderDetailTwoActivity.class, open("o2", 1));
        waitFor("detail", () -> text(d, R.id.tv_order_num_value).equals("20200101002"));
        assertEquals("问题反馈(0)", text(d, R.id.tv_feedback));
        click(d, R.id.tv_feedback);
        // The feedback screen is opened for a result, so child starts it and records its request
        // code for the answer call below.
        ConfirmOrderFeedbackActivity f = child(d, ConfirmOrderFeedbackActivity.class);
        // Sending an empty text must be refused with a toast, and the screen must stay open.
        click(f, R.id.btn_right);
        waitFor("refused", () -> "反馈内容不能为空".equals(toast()));
        type(f, R.id.et_feedback, "样本管破损");
        click(f, R.id.btn_right);
        waitFor("sent", f::isFinishing);
        // Passing the feedback screen's result back makes the detail screen raise its counter from
        // 0 to 1.
        answer(d, f);
        assertEquals("问题反馈(1)", text(d, R.id.tv_feedback));
        // The backend keeps the text, which shows the feedback was actually sent and not only
        // counted on screen.
        assertEquals("样本管破损", b.table("orderFeedback").getJSONObject(0).getString("content"));
    }

    @Test
    public void submittedOrderShowsItsExamineeAndDiseasesReadOnly() {
        StubBackend b = as(true);
        JSONObject o2 = order(b, "id", "o2");
        o2.put("testingStatus", 1);
        JSONObject dz = new JSONObject();
        dz.put("id", "dz1");
        dz.put("name", "遗传性乳腺癌");
        // A one-entry diagnosis list is stored on o2's examinee, so the disease screen has exactly
        // one name to show.
        o2.getJSONObject("examinee").put("diagnosis", new JSONArray(java.util.Collections.singletonList(dz)));
        ConfirmOrderDetailTwoActivity d = start(ConfirmOrderDetailTwoActivity.class, open("o2", 1));
        waitFor("detail", () -> text(d, R.id.tv_order_num_value).equals("20200101002"));
        click(d, R.id.miv_shoujianren_message);
        // These sub-screens are started plainly, not for a result, so nextStarted picks up their
        // intents rather than child.
        ConfirmOrderExamineeInfoActivity ex = start(ConfirmOrderExamineeInfoActivity.class, nextStarted(d));
        assertEquals("李四", text(ex, R.id.examinee_case_name_et));
        // Read-only means the field is disabled and the submit button is hidden, not just that the
        // values are filled in.
        assertFalse(ex.findViewById(R.id.examinee_case_name_et).isEnabled());
        assertFalse(ex.findViewById(R.id.examinee_case_submit).isShown());
        // The detail screen is still live, so its second button can be clicked after the examinee
        // screen was started.
        click(d, R.id.miv_jibing);
        ConfirmOrderDiseaseInfoActivity dis = start(ConfirmOrderDiseaseInfoActivity.class, nextStarted(d));
        assertEquals("遗传性乳腺癌", ((cn.com.jalvetix.view.MyItemView) dis.findViewById(R.id.miv_disease)).getCenterTextValue());
        assertFalse(dis.findViewById(R.id.btn_right).isShown());
    }

    @Test
    public void copyOfAnOrderIsSavedAsANewOrder() {
        StubBackend b = as(true);
        order(b, "id", "o2").put("testingStatus", 1);
        ConfirmOrderDetailTwoActivity d = start(ConfirmOrderDetailTwoActivity.class, open("o2", 1));
        waitFor("detail", () -> text(d, R.id.tv_order_num_value).equals("20200101002"));
        // The right-hand button copies the order into a fresh step-two form.
        click(d, R.id.btn_right);
        ConfirmOrderPartTwoActivity copy = start(ConfirmOrderPartTwoActivity.class, nextStarted(d));
        waitFor("copied", () -> "李四".equals(((cn.com.jalvetix.view.MyItemView) copy.findViewById(R.id.miv_shoujianren_message)).getCenterTextValue()));
        // The copy brings over the examinee but no products, so the count reads zero.
        assertEquals("共0个产品", text(copy, R.id.tv_product_num));
        // A new order number is typed so the copy can be found by it after saving.
        type(copy, R.id.et_order_num, "20201010009");
        click(copy, R.id.tv_save);
        waitFor("saved", copy::isFinishing);
        JSONObject o = order(b, "orderNo", "20201010009");
        // The copy gets a new id and keeps the examinee and the one family sample, while the
        // original o2 keeps its order number.
        assertNotEquals("o2", o.getString("id"));
        assertEquals("李四", o.getJSONObject("examinee").getString("name"));
        JSONArray family = o.getJSONArray("subsidiarySamples");
        assertEquals(1, family.size());
        assertEquals("20200101002", order(b, "id", "o2").getString("orderNo"));
    }
}
