/*
 * Covers research (KJ) orders end to end. A new order is started from the main workbench through
 * the contract list, filled with a customer, one sample with a product, and an address, then
 * submitted, found in the order list and reopened. A saved order is edited to drop its sample, and
 * a submitted one is checked to be read-only. Screens are chained through child and answer for
 * result requests and through nextStarted for plain starts. Every backend check reads the stub's
 * tables after the screen has finished.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.mine.MyOrderActivity;
import cn.com.jalvetix.activity.mine.ReceivingAddressActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmAddProductActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderCustomerNameActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderKJActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderKJSampleActivity;
import cn.com.jalvetix.activity.shoppingcart.MyContractListActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubbackend.StubBackend;

/** Research (KJ) orders: create from the main screen with samples and products, edit, view. */
@RunWith(RobolectricTestRunner.class)
public class ResearchOrderTest {

    /** Opens the main screen's 科技服务下单 entry: the research contracts list. */
    private static MyContractListActivity researchContracts() {
        // The workbench entry is looked up by its label rather than a fixed position, so
        // reordering the menu does not break this helper.
        MainActivity main = start(MainActivity.class, new Intent());
        ListView wb = (ListView) main.findViewById(R.id.main_workbench);
        @SuppressWarnings("unchecked") int i = ((ArrayAdapter<String>) wb.getAdapter()).getPosition("科技服务下单");
        shadowOf(wb).performItemClick(i);
        return start(MyContractListActivity.class, nextStarted(main));
    }

    @Test
    public void researchOrderFromTheMainScreenIsSubmittedAndListed() {
        // A plain user has no research contracts, so the list comes back empty and shows the
        // empty-state toast.
        as(false);
        researchContracts();
        waitFor("empty state", () -> "暂无数据".equals(toast()));

        // Logging in again resets the backend; this phone in mode 2 sees a single research
        // contract.
        StubBackend b = as("13800000005", 2);
        MyContractListActivity contracts = researchContracts();
        ListView cl = (ListView) contracts.findViewById(R.id.knowledge_list_view);
        // Footer views are subtracted so only data rows are counted.
        waitFor("research contracts", () -> cl.getCount() - cl.getFooterViewsCount() == 1);
        // The row is built from the adapter so its order button can be reached.
        View row = cl.getAdapter().getView(0, null, cl);
        assertEquals("HT2026004", ((TextView) row.findViewById(R.id.tv_contract_code)).getText().toString());
        tap(row.findViewById(R.id.btn_order));
        // Kept as a controller so the form can be paused and resumed after the sample screen
        // closes.
        ActivityController<ConfirmOrderKJActivity> c = Robolectric.buildActivity(ConfirmOrderKJActivity.class, nextStarted(contracts)).setup();
        ConfirmOrderKJActivity kj = c.get();
        // Submitting with no customer is refused first.
        click(kj, R.id.confirm_order_commit);
        assertEquals("请填写客户姓名后提交", toast());
        click(kj, R.id.itemview_customer_name);
        ConfirmOrderCustomerNameActivity cust = child(kj, ConfirmOrderCustomerNameActivity.class);
        ListView custs = (ListView) cust.findViewById(R.id.lv_customer);
        waitFor("customers", () -> custs.getAdapter().getCount() == 1);
        shadowOf(custs).performItemClick(0);
        answer(kj, cust);

        click(kj, R.id.btn_add);
        ConfirmOrderKJSampleActivity s = start(ConfirmOrderKJSampleActivity.class, nextStarted(kj));
        type(s, R.id.et_sample_no, "300000001");
        type(s, R.id.et_sample_name, "S1");
        type(s, R.id.et_sample_size, "1.5");
        click(s, R.id.btn_right);
        // Sample type and relation are still missing, so saving is refused.
        assertEquals("请完善信息后保存", toast());
        click(s, R.id.rl_sample_type);
        picked(s, "外周血", "st1");
        click(s, R.id.tv_sample_relation_content);
        picked(s, "父亲", "1");
        click(s, R.id.btn_right);
        // With its fields complete, a sample still needs at least one product.
        assertEquals("请至少添加一个产品", toast());
        click(s, R.id.btn_add);
        ConfirmAddProductActivity add = child(s, ConfirmAddProductActivity.class);
        // The product picker hides its search bar for research products.
        assertEquals(View.GONE, add.findViewById(R.id.ll_search).getVisibility());
        ListView products = (ListView) add.findViewById(R.id.lv_product);
        waitFor("research products", () -> products.getAdapter().getCount() == 1);
        tap(products.getAdapter().getView(0, null, products).findViewById(R.id.item_shopping_cart_check));
        click(add, R.id.btn_right);
        answer(s, add);
        click(s, R.id.btn_right);
        // Saving the complete sample closes the sample screen.
        assertTrue(s.isFinishing());

        // Resuming makes the form pick up the new sample, and the product's price gives the
        // 8000.00元 total.
        c.pause().resume();
        assertEquals("8000.00元", text(kj, R.id.tv_total_price));
        click(kj, R.id.rl_customer_receipt_address);
        ReceivingAddressActivity addr = child(kj, ReceivingAddressActivity.class);
        ListView lv = (ListView) addr.findViewById(R.id.lv_address);
        waitFor("addresses", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        shadowOf(lv).performItemClick(0);
        answer(kj, addr);
        assertEquals("吴教授", text(kj, R.id.tv_address_name));

        click(kj, R.id.confirm_order_commit);
        // Submitting asks for confirmation first.
        confirm();
        waitFor("submitted", kj::isFinishing);
        // The new order is the last row of the orders table.
        JSONObject o = b.table("orders").getJSONObject(b.table("orders").size() - 1);
        assertEquals("k4", o.getString("contractId"));
        assertEquals("c4", o.getString("ownerId"));
        // testingStatus 1 marks the order submitted. The sample keeps its picked type value st1
        // and its relation label, and groupName holds the default group.
        assertEquals(1, o.getIntValue("testingStatus"));
        JSONObject sample = o.getJSONArray("samples").getJSONObject(0);
        assertEquals("st1", sample.getString("sampleTypeId"));
        assertEquals("默认组", sample.getString("groupName"));
        assertEquals("父亲", sample.getString("familyRelation"));
        assertEquals("p10", sample.getJSONArray("products").getJSONObject(0).getString("productId"));
        // After submitting, the app opens the order list itself on tab 4.
        Intent mine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(4, mine.getIntExtra("orderTab", 0));
        MyOrderActivity orders = start(MyOrderActivity.class, mine);
        ListView ol = (ListView) orders.findViewById(R.id.my_order_list_view);
        waitFor("科技服务 orders", () -> ol.getCount() - ol.getFooterViewsCount() == 1);
        cn.com.jalvetix.model.OrderListItemModel listed = (cn.com.jalvetix.model.OrderListItemModel) ol.getAdapter().getItem(0);
        assertEquals(o.getString("id"), listed.id);
        // The row counts the samples' products, as the form does, and carries the submit time.
        assertEquals(800000, listed.price);
        // 800000 hundredths match the 8000.00元 the form showed, and the single product gives a
        // count of 1.
        assertEquals(1, listed.productCount);
        assertTrue(listed.submitTime != null);
        // Tapping the row reopens the order in the KJ screen, which is confirmed once its contract
        // number loads.
        shadowOf(ol).performItemClick(0);
        ConfirmOrderKJActivity view = start(ConfirmOrderKJActivity.class, nextStarted(orders));
        waitFor("contract number", () -> "HT2026004".equals(((cn.com.jalvetix.view.MyItemView) view.findViewById(R.id.itemview_contract_No)).getCenterTextValue()));
    }

    @Test
    public void editSavedResearchOrderRemovingItsSample() {
        StubBackend b = as(true);
        // pageType 1 with status 0 opens the saved order o3 for editing.
        Intent i = new Intent().putExtra("id", "o3").putExtra("pageType", 1).putExtra("testingStatus", 0);
        ConfirmOrderKJActivity kj = start(ConfirmOrderKJActivity.class, i);
        ListView lv = (ListView) kj.findViewById(R.id.lv_sample);
        waitFor("detail", () -> lv.getAdapter().getCount() == 1);
        // The screen may ask for the detail more than once: let every answer land first.
        cn.com.jalvetix.TestSupport.settle(500);
        // An editable saved order shows its delete button.
        assertTrue(kj.findViewById(R.id.confirm_order_delete).isShown());
        // The row's icon removes the sample once the confirmation dialog is accepted.
        tap(lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_add_or_delete));
        confirm();
        assertEquals(0, lv.getAdapter().getCount());
        click(kj, R.id.confirm_order_save);
        waitFor("saved", kj::isFinishing);
        // The order saved in the backend has no samples left.
        assertEquals(0, order(b, "id", "o3").getJSONArray("samples").size());
    }

    @Test
    public void submittedResearchOrderIsOnlyShown() {
        StubBackend b = as(true);
        // The stored status is set to submitted to agree with the intent's pageType 2 and status
        // 1.
        order(b, "id", "o3").put("testingStatus", 1);
        Intent i = new Intent().putExtra("id", "o3").putExtra("pageType", 2).putExtra("testingStatus", 1);
        ConfirmOrderKJActivity kj = start(ConfirmOrderKJActivity.class, i);
        waitFor("detail", () -> "KJ20200101".equals(((cn.com.jalvetix.view.MyItemView) kj.findViewById(R.id.itemview_order_No)).getCenterTextValue()));
        // A submitted order offers neither adding samples nor submitting again, while its address
        // is still shown.
        assertFalse(kj.findViewById(R.id.btn_add).isShown());
        assertFalse(kj.findViewById(R.id.confirm_order_commit).isShown());
        assertEquals("李医生", text(kj, R.id.tv_address_name));
    }
}
