/*
 * Exercises the first order step under as(false): submitting from the cart, field validation,
 * saving a draft and reopening it, and refusing an order number the backend already holds. Each
 * test builds the step-one screen with stepOne, types into its fields and clicks submit or save.
 * It then waits for the screen to finish and reads the stored order back from the backend.
 * Submitting leads to the payment screen and stores testingStatus -1. Saving a draft leads to the
 * order list and stores testingStatus 0.
 */
package cn.com.jalvetix.orders;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.toast;
import static cn.com.jalvetix.TestSupport.waitFor;
import static cn.com.jalvetix.orders.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderSubmitActivity;
import cn.com.jalvetix.presenter.OrderPresenter;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubbackend.StubBackend;

/** Step one of an order: from the cart, checks, draft, submit, reopen (deleting a draft: MyOrderListTest). */
@RunWith(RobolectricTestRunner.class)
public class StepOneTest {

    @Test
    public void cartOrderSubmitsStepOneThenOpensPayment() {
        StubBackend b = as(false);
        JSONObject inCart = new JSONObject();
        inCart.put("userId", "u2");
        inCart.put("productId", "p1");
        // A cart row for the same user and product, so the test can show that submitting the order
        // removes it from the cart.
        b.table("cart").add(inCart);
        ConfirmOrderPartOneActivity a = stepOne(fromCart(product("p1", "全外显子组测序", 300000)));
        assertEquals("共1个产品", text(a, R.id.tv_product_num));
        click(a, R.id.tv_commit);
        // The order number is checked first, before the examinee name and sample.
        assertEquals("订单编号不能为空", toast());
        type(a, R.id.et_order_num, "20201010001");
        type(a, R.id.et_shoujianren_name, "王五");
        type(a, R.id.et_shoujianren_sample, "12345678");
        click(a, R.id.tv_commit);
        // "12345678" has eight digits, one short of the required nine, so it is refused;
        // "123456789" then passes.
        assertEquals("受检人样本只能为9位", toast());
        type(a, R.id.et_shoujianren_sample, "123456789");
        click(a, R.id.tv_commit);
        waitFor("payment screen", a::isFinishing);
        Intent pay = nextStarted(a);
        assertEquals(ConfirmOrderSubmitActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject o = order(b, "orderNo", "20201010001");
        // The payment screen gets the new order's id, and as payPrice the price of its single
        // product, 300000.
        assertEquals(o.getString("id"), pay.getStringExtra("orderId"));
        assertEquals(300000, pay.getIntExtra("payPrice", -1));
        assertEquals(-1, o.getIntValue("testingStatus"));
        // ownerId is the session user u2, the same user whose cart row was seeded.
        assertEquals("u2", o.getString("ownerId"));
        assertEquals("王五", o.getJSONObject("examinee").getString("name"));
        assertEquals("123456789", o.getJSONArray("primarySamples").getJSONObject(0).getString("sampleCode"));
        assertTrue("ordered product left the cart", b.where("cart", "productId", "p1").isEmpty());
    }

    @Test
    public void draftIsSavedAndReopensWithWhatWasSaved() {
        StubBackend b = as(false);
        ConfirmOrderPartOneActivity a = stepOne(fromCart(product("p1", "全外显子组测序", 300000)));
        click(a, R.id.tv_save);
        // A draft needs an order number before anything else happens.
        assertEquals("请输入订单编号后暂存,谢谢~", toast());
        click(a, R.id.tv_order_num_scan); // the scanner hands back the code it read
        Intent scan = nextStarted(a);
        assertEquals(cn.com.jalvetix.barcode.MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // The scanner's "result" extra fills the order number field, which lets the second save go
        // through.
        shadowOf(a).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("result", "20201010002"));
        type(a, R.id.et_shoujianren_name, "赵六");
        type(a, R.id.et_special_remark, "加急");
        click(a, R.id.tv_save);
        waitFor("order list", a::isFinishing);
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Saving a draft opens the order list on tab 1 and stores testingStatus 0.
        assertEquals(1, list.getIntExtra("orderTab", 0));
        JSONObject o = order(b, "orderNo", "20201010002");
        assertEquals(0, o.getIntValue("testingStatus"));
        // the order list (what "my orders" asks) shows the draft first
        OrderPresenter lists = new OrderPresenter(RuntimeEnvironment.getApplication());
        // Queries the backend the same way the order list does; one other order plus the new draft
        // come back, with the draft first.
        lists.reqGetMyOrderList("0", "", "", 1, 0, 10);
        waitFor("order list", () -> lists.orderListItemModels != null);
        assertEquals(2, lists.orderListItemModels.size());
        assertEquals("20201010002", lists.orderListItemModels.get(0).code);
        assertEquals("赵六", lists.orderListItemModels.get(0).examineeName);

        // Reopening by id with testingStatus 0 loads the draft from the backend instead of the
        // cart. The fields refill asynchronously, so the test waits for the order number.
        Intent open = new Intent().putExtra("id", o.getString("id")).putExtra("testingType", "1").putExtra("testingStatus", 0);
        ConfirmOrderPartOneActivity again = stepOne(open);
        waitFor("detail", () -> text(again, R.id.et_order_num).equals("20201010002"));
        assertEquals("赵六", text(again, R.id.et_shoujianren_name));
        assertEquals("加急", text(again, R.id.et_special_remark));
        assertEquals("共1个产品", text(again, R.id.tv_product_num));
        // A reopened draft shows the cancel button.
        assertTrue(again.findViewById(R.id.tv_cancel).isShown());
    }

    @Test
    public void aTakenOrderNumberIsRefused() {
        as(false);
        ConfirmOrderPartOneActivity a = stepOne(fromCart(product("p1", "全外显子组测序", 300000)));
        // This is the number order o2 carries (StepTwoTest waits for it when opening o2), so the
        // backend rejects it.
        type(a, R.id.et_order_num, "20200101002");
        click(a, R.id.tv_save);
        waitFor("answer", () -> "订单编号已存在".equals(toast()));
        // After the refusal the screen stays open, so the number can be corrected.
        assertFalse(a.isFinishing());
    }
}
