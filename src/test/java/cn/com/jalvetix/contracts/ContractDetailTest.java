/*
 * Tests of a confirmed contract's detail screen against the stub backend, logged in as staff with
 * dictionaries loaded. One test opens the detail directly with source 2 and checks its terms, its
 * file, its form and its order list. Another reaches it from the main screen's detection tab
 * through the contract list, where its right button leads to the customer picker and its commit
 * button to the order form. The last checks that a contract is refused to a user who is not staff.
 * Each screen is reached through Flow.follow, which checks the started class before starting it.
 */
package cn.com.jalvetix.contracts;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.waitFor;
import static cn.com.jalvetix.contracts.Flow.rowText;
import static cn.com.jalvetix.contracts.Flow.rows;
import static cn.com.jalvetix.contracts.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.common.ViewReportActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderCustomerNameActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ContractDetailActivity;
import cn.com.jalvetix.activity.shoppingcart.ContractOrderListActivity;
import cn.com.jalvetix.activity.shoppingcart.MyContractListActivity;
import cn.com.jalvetix.activity.workbench.AddContractActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubbackend.StubBackend;

/** A confirmed contract's detail: its file, form and orders, and ordering against it. */
@RunWith(RobolectricTestRunner.class)
public class ContractDetailTest {

    private StubBackend b;

    @Before
    public void setUp() {
        // The backend is reset before each test so edits to its tables, such as the testingType
        // changes below, don't leak into other tests.
        b = TestSupport.reset();
        TestSupport.login(TestSupport.STAFF_PHONE);
        Flow.dict();
    }

    /**
     * Opens contract k1 with the given source and waits until its contract number is shown, the
     * sign that the load has finished.
     */
    private static ContractDetailActivity detail(int source) {
        ContractDetailActivity d = TestSupport.start(ContractDetailActivity.class,
                new Intent().putExtra("contractId", "k1").putExtra("source", source));
        waitFor("detail", () -> text(d.getWindow().getDecorView(), R.id.tv_contract_no).equals("合同编号：HT2026001"));
        return d;
    }

    @Test
    public void viewedContractShowsItsTermsFileFormAndOrders() {
        ContractDetailActivity d = detail(2);
        View root = d.getWindow().getDecorView();
        assertEquals("结算方式：月结", text(root, R.id.tv_pay_method));
        assertEquals("甲方：北京协和医院", text(root, R.id.tv_contract_a));
        assertEquals("合同有效期：2026-1-1 至 2099-12-31", text(root, R.id.tv_contract_time));
        // With source 2 the bottom bar holding the commit button is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.rl_bottom).getVisibility());
        ListView products = (ListView) d.findViewById(R.id.lv_product_list);
        // The price is read from a row view built by the adapter, so no layout pass is needed.
        assertEquals("2500.00元", rowText(products, 0, R.id.item_shopping_cart_price));
        click(d, R.id.tv_contract_file);
        ViewReportActivity file = Flow.follow(d, ViewReportActivity.class);
        WebView web = (WebView) file.findViewById(R.id.wb_view_report);
        // The file screen loads the contract's file URL into its WebView; the wait polls the last
        // URL the shadow WebView recorded.
        waitFor("original", () -> "https://reports.example/report/content/ht2026001".equals(shadowOf(web).getLastLoadedUrl()));
        click(d, R.id.ll_contract);
        Intent form = nextStarted(d);
        assertEquals(AddContractActivity.class.getName(), form.getComponent().getClassName());
        // The form opens with status 1, the same value ContractManageTest uses to open a contract
        // read-only.
        assertEquals(1, form.getIntExtra("status", -1));
        // With source 2 the right button lists the contract's orders; opened from the contract
        // list below it leads to the customer picker instead.
        click(d, R.id.btn_right);
        ContractOrderListActivity orders = Flow.follow(d, ContractOrderListActivity.class);
        ListView lv = (ListView) orders.findViewById(R.id.knowledge_list_view);
        waitFor("orders", () -> rows(lv) == 1);
        assertEquals("订单编号：20261101005", rowText(lv, 0, R.id.tv_order_code));
        assertEquals("2500.00元", rowText(lv, 0, R.id.tv_price));
    }

    @Test
    public void contractFromTheDetectionTabOrdersTheTickedProducts() {
        // A draft and an expired contract of the same testing type are not listed to order from.
        b.find("contracts", "id", "k2").put("testingType", "1");
        b.find("contracts", "id", "k3").put("testingType", "1");
        // The user mode and the stored testing type decide which contracts the list offers; the
        // testing type "1" reappears as an extra of the order form.
        MyApplication.userMode = 2;
        SPUtil.setSharedSettingMode(RuntimeEnvironment.getApplication(), "app_testing_type", "1");
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        List<Fragment> tabs = main.getFragmentManager().getFragments();
        // The detection tab is taken as the first fragment of the main screen's fragment manager.
        tabs.get(0).getView().findViewById(R.id.itemview_contract_order).performClick();
        MyContractListActivity list = Flow.follow(main, MyContractListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.knowledge_list_view);
        // One row is left, since the draft k2 and the expired k3, now of the same testing type,
        // are left out.
        waitFor("contracts", () -> rows(lv) == 1);
        Flow.tapRow(lv, 0);
        ContractDetailActivity d = Flow.follow(list, ContractDetailActivity.class);
        // The product list holding one row shows the detail is loaded before its buttons are used.
        waitFor("detail", () -> rows((ListView) d.findViewById(R.id.lv_product_list)) == 1);
        click(d, R.id.btn_right);
        ConfirmOrderCustomerNameActivity customers = Flow.follow(d, ConfirmOrderCustomerNameActivity.class);
        ListView cl = (ListView) customers.findViewById(R.id.lv_customer);
        waitFor("the contract's customers", () -> rows(cl) == 1);
        assertEquals("张主任", ((cn.com.jalvetix.model.BookingSMUserModel) cl.getAdapter().getItem(0)).name);
        // The commit button is on the detail screen, not on the customer screen just opened.
        click(d, R.id.tv_commit);
        assertEquals("请勾选产品后下单", TestSupport.toast());
        // Without ticked products the toast is the only effect and no screen starts.
        assertNull(nextStarted(d));
        ((CheckBox) d.findViewById(R.id.cbox_check_all)).setChecked(true);
        click(d, R.id.tv_commit);
        Intent order = nextStarted(d);
        assertEquals(ConfirmOrderPartOneActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1", order.getStringExtra("testingType"));
        // The settlement method travels as payMethod 2, and the product list as serializable
        // models.
        assertEquals(2, order.getIntExtra("payMethod", -1));
        assertEquals("HT2026001", order.getStringExtra("contractCode"));
        // The price 2500.00 shown on the detail is carried in hundredths: 2500.00 × 100 = 250000.
        assertEquals(250000, ((List<ShoppingCartModel>) order.getSerializableExtra("productList")).get(0).getPrice());
    }

    @Test
    public void anotherUsersContractIsNotShown() {
        // Logging in again as a plain user replaces the staff login from setUp.
        TestSupport.login(TestSupport.USER_PHONE);
        ContractDetailActivity d = TestSupport.start(ContractDetailActivity.class,
                new Intent().putExtra("contractId", "k1").putExtra("source", 2));
        waitFor("refused", () -> "合同不存在".equals(TestSupport.toast()));
        // The number field stays empty, so none of the contract's data reached the screen.
        assertEquals("", text(d.getWindow().getDecorView(), R.id.tv_contract_no));
    }
}
