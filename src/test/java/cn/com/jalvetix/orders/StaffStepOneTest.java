/*
 * Drives the first order step under as(true), where a customer and multi-center numbers must be
 * chosen before submitting and the product list can be edited. Each test opens
 * ConfirmOrderPartOneActivity from a cart intent and walks its sub-screens the same way: click a
 * row, take the child activity it started, then pass that child's result back with answer.
 * Afterwards it checks the screen and the order the backend stored. The screen reports one
 * validation toast at a time, so each test satisfies the checks in the order the screen makes
 * them.
 */
package cn.com.jalvetix.orders;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.toast;
import static cn.com.jalvetix.TestSupport.waitFor;
import static cn.com.jalvetix.orders.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.List;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmAddProductActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderCustomerNameActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmProductListActivity;
import cn.com.jalvetix.activity.workbench.MultiChoiceActivity;
import cn.com.jalvetix.model.ShoppingCartModel;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubbackend.StubBackend;

/** Step one as staff: customer, multi-center numbers, changing the products. */
@RunWith(RobolectricTestRunner.class)
public class StaffStepOneTest {

    /**
     * Fills the order number, examinee name and nine-digit sample code, so that submit gets past
     * those checks and stops at the customer and multi-center checks.
     */
    private static void fill(Activity a) {
        type(a, R.id.et_order_num, "20201010003");
        type(a, R.id.et_shoujianren_name, "孙七");
        type(a, R.id.et_shoujianren_sample, "223456789");
    }

    @Test
    public void staffPicksCustomerAndMultiCenterThenSubmits() {
        StubBackend b = as(true);
        ConfirmOrderPartOneActivity a = stepOne(fromCart(product("p1", "全外显子组测序", 300000)));
        fill(a);
        click(a, R.id.tv_commit);
        // With the typed fields valid, the customer is the first missing item the screen reports.
        assertEquals("客户姓名不能为空", toast());

        click(a, R.id.miv_customer_name);
        ConfirmOrderCustomerNameActivity c = child(a, ConfirmOrderCustomerNameActivity.class);
        ListView lv = (ListView) c.findViewById(R.id.lv_customer);
        // The customer list loads asynchronously, so the test waits for its single row before
        // clicking it.
        waitFor("customers", () -> lv.getAdapter().getCount() == 1);
        shadowOf(lv).performItemClick(0);
        // Picking a row finishes the picker by itself; answer then delivers its result to the
        // order screen.
        assertTrue(c.isFinishing());
        answer(a, c);
        assertEquals("张主任", ((cn.com.jalvetix.view.MyItemView) a.findViewById(R.id.miv_customer_name)).getCenterTextValue());

        click(a, R.id.tv_commit);
        assertEquals("多中心编号不能为空！", toast());
        click(a, R.id.miv_multi_center);
        // The multi-center screen is started only after some loading, so the test waits for a
        // pending started-for-result intent before taking the child.
        waitFor("multi-center list", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        MultiChoiceActivity m = child(a, MultiChoiceActivity.class);
        ListView choices = (ListView) m.findViewById(R.id.multi_choice_list);
        assertEquals(2, choices.getAdapter().getCount());
        // Ticks the second entry's checkbox. The stored value later holds two comma-joined ids, so
        // the tick adds to an id already held instead of replacing it.
        tap(choices.getAdapter().getView(1, null, choices).findViewById(R.id.item_multi_choice_cb));
        click(m, R.id.btn_right);
        answer(a, m);

        click(a, R.id.tv_commit);
        waitFor("submitted", a::isFinishing);
        JSONObject o = order(b, "orderNo", "20201010003");
        assertEquals("c1", o.getString("ownerId"));
        assertEquals("3c7db39728a011ebac0b7cd30ae017ba,mc1", o.getString("orderMultiCenter"));
        // The customer chosen earlier becomes the order's ownerId and is also passed to the next
        // screen as consumerId.
        assertEquals("c1", nextStarted(a).getStringExtra("consumerId"));
    }

    @Test
    public void productsCanBeRemovedAndAdded() {
        as(true);
        // Two cart products give a count label of 2.
        ConfirmOrderPartOneActivity a = stepOne(fromCart(product("p1", "全外显子组测序", 300000), product("p2", "遗传性耳聋基因检测", 120000)));
        assertEquals("共2个产品", text(a, R.id.tv_product_num));
        click(a, R.id.rl_product);
        ConfirmProductListActivity list = child(a, ConfirmProductListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv_product);
        // Tapping the icon on row 0 only asks for confirmation; confirming the dialog is what
        // removes p1, leaving one row.
        tap(lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_add_or_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confirm));
        assertEquals(1, lv.getAdapter().getCount());

        click(list, R.id.btn_add);
        ConfirmAddProductActivity add = child(list, ConfirmAddProductActivity.class);
        ListView products = (ListView) add.findViewById(R.id.lv_product);
        // Six products are offered. Index 1 is p2, which is still on the order, so ticking it is
        // refused with a toast instead of adding a duplicate.
        waitFor("products", () -> products.getAdapter().getCount() == 6);
        // p2 is already on the order; p3 is taken.
        tap(products.getAdapter().getView(1, null, products).findViewById(R.id.item_shopping_cart_check));
        assertEquals("产品已在产品清单", toast());
        tap(products.getAdapter().getView(2, null, products).findViewById(R.id.item_shopping_cart_check));
        click(add, R.id.btn_right);
        answer(list, add);
        // The list is back to two: p1 removed, p3 added.
        assertEquals(2, lv.getAdapter().getCount());

        click(list, R.id.btn_right);
        answer(a, list);
        assertEquals("共2个产品", text(a, R.id.tv_product_num));
        // The result is read from the static productList on ConfirmOrderPartOneActivity, in order:
        // the surviving p2 first, then the added p3.
        List<ShoppingCartModel> now = ConfirmOrderPartOneActivity.productList;
        assertEquals("p2", now.get(0).getProductId());
        assertEquals("p3", now.get(1).getProductId());
    }
}
