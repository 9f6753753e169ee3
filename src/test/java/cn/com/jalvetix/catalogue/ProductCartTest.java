/*
 * Covers product browsing per testing type, product detail and the shopping cart, as the plain
 * user whose cart the store seeds with p2, plus two staff cases. Each test gets a fresh
 * StubBackend from TestSupport.reset. cartRows reads the backend directly, so the UI's cart
 * actions can be checked against the stored rows. The main screen's fragments are read by index: 0
 * is the genetic tab and 1 is the oncology tab.
 */
package cn.com.jalvetix.catalogue;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.waitFor;
import static cn.com.jalvetix.catalogue.Screens.rows;
import static cn.com.jalvetix.catalogue.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.detection.DiseaseDetailActivity;
import cn.com.jalvetix.activity.detection.ProductDetailActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.activity.shoppingcart.MyContractListActivity;
import cn.com.jalvetix.activity.shoppingcart.ShoppingCartActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.model.MyMap;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.view.MyListView;
import cn.com.jalvetix.view.SwipeMenuListView.SwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubbackend.StubBackend;

/** Products per testing type, product detail and the cart, as the plain user (cart seeded with p2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class ProductCartTest {

    /**
     * The fresh store from reset. Tests add rows to it and read it back to confirm what the
     * screens wrote.
     */
    private StubBackend backend;

    @Before
    public void setUp() {
        backend = TestSupport.reset();
        TestSupport.login(TestSupport.USER_PHONE);
        MyApplication.userMode = 1;
    }

    private int cartRows() {
        // Counts the stored cart rows of u2, the user these tests log in as.
        return backend.where("cart", "userId", "u2").size();
    }

    @Test
    public void browseLoadMoreSearchAndOpenProduct() {
        MainActivity main = start(MainActivity.class, new Intent());
        List<Fragment> tabs = main.getFragmentManager().getFragments();
        MyListView genetic = (MyListView) tabs.get(0).getView().findViewById(R.id.my_listview);
        ListView oncology = (ListView) tabs.get(1).getView().findViewById(R.id.my_listview);
        // The first pages are five genetic products and two oncology products.
        waitFor("first pages", () -> rows(genetic) == 5 && rows(oncology) == 2);
        // The badge counts the seeded p2 already in the cart.
        waitFor("cart badge", () -> "1".equals(text(tabs.get(0).getView(), R.id.tv_cart_count)));

        // Reporting an idle scroll state asks for the next page, which adds one more row and makes
        // six.
        genetic.onScrollStateChanged(genetic, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("next page", () -> rows(genetic) == 6);

        ((EditText) tabs.get(0).getView().findViewById(R.id.et_search)).setText("耳聋");
        tabs.get(0).getView().findViewById(R.id.search_layout).performClick();
        waitFor("search result", () -> rows(genetic) == 1);
        assertEquals("遗传性耳聋基因检测", text(genetic.getAdapter().getView(0, null, genetic), R.id.tv_name));

        Screens.tapRow(genetic, 0);
        Intent detail = nextStarted(main);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p2", detail.getStringExtra("productId"));

        // An empty answer clears the rows and must not make another tab add its page again.
        ((EditText) tabs.get(0).getView().findViewById(R.id.et_search)).setText("无此产品");
        tabs.get(0).getView().findViewById(R.id.search_layout).performClick();
        waitFor("empty answer", () -> "暂无数据".equals(TestSupport.toast()));
        // Gives late replies time to land, so the check that oncology still has 2 rows would catch
        // a page being added twice.
        TestSupport.settle(300);
        assertEquals(0, rows(genetic));
        assertEquals(2, rows(oncology));

        tabs.get(0).getView().findViewById(R.id.rl_shopping_cart).performClick();
        Intent cart = nextStarted(main);
        assertEquals(ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
        // The cart opens for the tab's testing type, which is "1" for the genetic tab.
        assertEquals("1", cart.getStringExtra("testingType"));
    }

    @Test
    public void detailAddsToCartAndOpensDisease() {
        ProductDetailActivity d = start(ProductDetailActivity.class, new Intent().putExtra("productId", "p1"));
        ListView diseases = (ListView) d.findViewById(R.id.lv_detection_disease);
        waitFor("detail", () -> "全外显子组测序".equals(text(d, R.id.tv_product_name)) && rows(diseases) == 3);
        waitFor("badge", () -> "1".equals(text(d, R.id.tv_cart_count)));
        // p1's detail shows 3000.00元. It is also the amount the cart total later adds for p1.
        assertEquals("3000.00元", text(d, R.id.tv_product_price));

        click(d, R.id.bt_add_to_cart);
        waitFor("badge after add", () -> "2".equals(text(d, R.id.tv_cart_count)));
        assertEquals(2, cartRows());
        // Adding the same product twice is refused with a toast and leaves the store at two rows.
        click(d, R.id.bt_add_to_cart);
        waitFor("refusal", () -> "产品已在购物车中".equals(TestSupport.toast()));
        assertEquals(2, cartRows());

        click(d, R.id.bt_buy_now);
        Intent buy = nextStarted(d);
        assertEquals(ConfirmOrderPartOneActivity.class.getName(), buy.getComponent().getClassName());
        MyMap chosen = (MyMap) buy.getSerializableExtra("productList");
        assertEquals("全外显子组测序", chosen.getMap().get("1p1").getProductName());

        Screens.tapRow(diseases, 0);
        DiseaseDetailActivity disease = Screens.follow(d, DiseaseDetailActivity.class);
        waitFor("disease", () -> "乳腺癌".equals(text(disease, R.id.tv_detail_name)));
    }

    @Test
    public void cartSelectsTotalsDeletesAndClears() {
        // Adds p1 to u2's cart, so the cart holds p2 and p1.
        JSONObject p1 = new JSONObject();
        p1.put("userId", "u2");
        p1.put("testingType", "1");
        p1.put("productId", "p1");
        backend.table("cart").add(p1);
        ShoppingCartActivity c = start(ShoppingCartActivity.class, new Intent().putExtra("testingType", "1"));
        SwipeMenuListView lv = (SwipeMenuListView) c.findViewById(R.id.shopping_cart_list_view);
        waitFor("cart", () -> rows(lv) == 2);

        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_shopping_cart_check).performClick();
        // Runs pending main-looper work, so the footer total is updated before the check.
        TestSupport.settle(0);
        assertEquals("1200.00元", text(c, R.id.shopping_cart_foot_price));
        click(c, R.id.shopping_cart_foot_check);
        // Select-all adds p1's 3000 to p2's 1200, which gives 4200.00元.
        assertEquals("4200.00元", text(c, R.id.shopping_cart_foot_price));

        // Swipe the second row left, then tap its 删除 button.
        waitFor("rows laid out", () -> lv.getChildCount() >= 2);
        ViewGroup row = (ViewGroup) lv.getChildAt(1);
        // Aims every touch at the vertical middle of the second row.
        float y = row.getTop() + row.getHeight() / 2f;
        // Presses at x=300 and drags to x=50, a 250-pixel swipe to the left that opens the row's
        // swipe menu.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            // The arguments are downTime, eventTime, action, x, y and metaState. The fixed zero
            // times keep the gesture deterministic.
            MotionEvent e = MotionEvent.obtain(0, 0, step[0], step[1], y, 0);
            lv.dispatchTouchEvent(e);
            // Returns the event to the MotionEvent pool after dispatch.
            e.recycle();
        }
        assertEquals("删除", ((TextView) row.getChildAt(1)).getText().toString());
        row.getChildAt(1).performClick();
        waitFor("row deleted", () -> rows(lv) == 1);
        // p1 was deleted and p2 stays selected, so the total falls back to 1200.00元 and the store
        // keeps one row.
        assertEquals("1200.00元", text(c, R.id.shopping_cart_foot_price));
        assertEquals(1, cartRows());

        Screens.tapRow(lv, 0);
        Intent product = nextStarted(c);
        assertEquals("p2", product.getStringExtra("productId"));
        // A product opened from the cart carries isShoppingCart=true.
        assertTrue(product.getBooleanExtra("isShoppingCart", false));

        click(c, R.id.btn_right);
        // Clearing the cart needs the confirm button of the dialog that appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confirm).performClick();
        waitFor("cart cleared", () -> rows(lv) == 0);
        assertEquals("0.00元", text(c, R.id.shopping_cart_foot_price));
        // An empty cart also unchecks select-all.
        assertFalse(((CheckBox) c.findViewById(R.id.shopping_cart_foot_check)).isChecked());
        assertEquals(0, cartRows());
    }

    @Test
    public void checkoutHandsSelectionToOrderFormAndOrderedProductLeavesCart() {
        ShoppingCartActivity c = start(ShoppingCartActivity.class, new Intent().putExtra("testingType", "1"));
        ListView lv = (ListView) c.findViewById(R.id.shopping_cart_list_view);
        waitFor("cart", () -> rows(lv) == 1);
        click(c, R.id.shopping_cart_foot_check);
        click(c, R.id.shopping_cart_foot_commit);
        ConfirmOrderPartOneActivity order = Screens.follow(c, ConfirmOrderPartOneActivity.class);
        // Only the seeded p2 is in the cart, so the order form shows one product.
        assertEquals("共1个产品", text(order, R.id.tv_product_num));
        ((EditText) order.findViewById(R.id.et_order_num)).setText("20201010002");
        ((EditText) order.findViewById(R.id.et_shoujianren_name)).setText("王五");
        ((EditText) order.findViewById(R.id.et_shoujianren_sample)).setText("123456789");
        click(order, R.id.tv_commit);
        // The order form finishes itself once submitted. The cart then reloads empty, showing that
        // the ordered product left the store's cart.
        waitFor("order submitted", order::isFinishing);
        waitFor("cart reloaded", () -> rows(lv) == 0);
        assertEquals("0.00元", text(c, R.id.shopping_cart_foot_price));
        assertEquals(0, cartRows());
    }

    @Test
    public void staffOrdersAgainstContractsOnlyInTheirTestingType() {
        TestSupport.login(TestSupport.STAFF_PHONE);
        MyApplication.userMode = 2;
        SPUtil.setSharedSettingMode(RuntimeEnvironment.getApplication(), "app_testing_type", "1");
        MainActivity main = start(MainActivity.class, new Intent());
        List<Fragment> tabs = main.getFragmentManager().getFragments();
        // Staff in testing type 1 see the cart and the contract-order entry only on the type 1
        // tab. Both are hidden on the oncology tab.
        assertEquals(View.VISIBLE, tabs.get(0).getView().findViewById(R.id.rl_shopping_cart).getVisibility());
        assertEquals(View.GONE, tabs.get(1).getView().findViewById(R.id.rl_shopping_cart).getVisibility());
        assertEquals(View.GONE, tabs.get(1).getView().findViewById(R.id.itemview_contract_order).getVisibility());
        tabs.get(0).getView().findViewById(R.id.itemview_contract_order).performClick();
        MyContractListActivity contracts = Screens.follow(main, MyContractListActivity.class);
        ListView lv = (ListView) contracts.findViewById(R.id.knowledge_list_view);
        waitFor("contracts", () -> rows(lv) == 1);
        assertEquals("HT2026001", text(lv.getAdapter().getView(0, null, lv), R.id.item_contract_no));
        Screens.tapRow(lv, 0);
        // Tapping a contract starts the next screen with its contractId.
        assertEquals("k1", nextStarted(contracts).getStringExtra("contractId"));
    }

    @Test
    public void productFromKnowledgeOffersBuyingOnlyWhereAllowed() {
        ProductDetailActivity research = start(ProductDetailActivity.class,
                new Intent().putExtra("productId", "p10").putExtra("isKnowledge", true));
        waitFor("research product", () -> "全基因组重测序".equals(text(research, R.id.tv_product_name)));
        // p10 opened from knowledge has add-to-cart disabled and the cart icon hidden.
        assertFalse(research.findViewById(R.id.bt_add_to_cart).isEnabled());
        assertEquals(View.GONE, research.findViewById(R.id.rl_shopping_cart).getVisibility());

        TestSupport.login(TestSupport.STAFF_PHONE);
        MyApplication.userMode = 2;
        // Staff set to testing type 2 open p1, a product outside that type, so buying and adding
        // are hidden.
        SPUtil.setSharedSettingMode(RuntimeEnvironment.getApplication(), "app_testing_type", "2");
        ProductDetailActivity other = start(ProductDetailActivity.class,
                new Intent().putExtra("productId", "p1").putExtra("isKnowledge", true));
        waitFor("other type", () -> "全外显子组测序".equals(text(other, R.id.tv_product_name)));
        assertEquals(View.GONE, other.findViewById(R.id.bt_buy_now).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.bt_add_to_cart).getVisibility());
    }

    @Test
    public void emptySelectionCannotCheckOut() {
        ShoppingCartActivity c = start(ShoppingCartActivity.class, new Intent().putExtra("testingType", "1"));
        waitFor("cart", () -> rows((ListView) c.findViewById(R.id.shopping_cart_list_view)) == 1);
        click(c, R.id.shopping_cart_foot_commit);
        assertEquals("请选择产品，再下单", TestSupport.toast());
        // Without a selected product, checkout shows a toast and starts no activity.
        assertEquals(null, nextStarted(c));
    }
}
