/*
 * Tests of contract management from the main screen's workbench against the stub backend: status
 * tabs with paging, swipe deletion of a draft, filling and submitting a new contract, saving and
 * deleting a draft, and the read-only view of a contract in progress. Each test starts from
 * manage(), which waits for the draft tab's one row. newContract fills every field of the add form
 * through Flow's type, answer, request and deliver helpers, standing in for the picker screens by
 * feeding results to onActivityResult. Submitted values are checked in the backend's contracts
 * table, so amounts typed in yuan are read back in hundredths.
 */
package cn.com.jalvetix.contracts;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.waitFor;
import static cn.com.jalvetix.contracts.Flow.answer;
import static cn.com.jalvetix.contracts.Flow.rowText;
import static cn.com.jalvetix.contracts.Flow.rows;
import static cn.com.jalvetix.contracts.Flow.text;
import static cn.com.jalvetix.contracts.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.shoppingcart.ConfirmAddProductActivity;
import cn.com.jalvetix.activity.shoppingcart.ContractDetailActivity;
import cn.com.jalvetix.activity.workbench.AddContractActivity;
import cn.com.jalvetix.activity.workbench.ContractEditProductActivity;
import cn.com.jalvetix.activity.workbench.ContractManageActivity;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.view.MyItemView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.Serializable;
import java.util.Arrays;

import stubbackend.StubBackend;

/** Contract management from the workbench: tabs, paging source, drafts, submission, deletion. */
@RunWith(RobolectricTestRunner.class)
public class ContractManageTest {

    private StubBackend b;

    @Before
    public void setUp() {
        // The reset gives each test a fresh contracts table holding k1, k2 and k3.
        b = TestSupport.reset();
        TestSupport.login(TestSupport.STAFF_PHONE);
        Flow.dict();
    }

    private ContractManageActivity manage() {
        // The first tab lists drafts; its one row is draft k2, whose number is shown as dashes.
        ContractManageActivity m = Flow.entry("合同管理", ContractManageActivity.class);
        ListView lv = (ListView) m.findViewById(R.id.contract_manage_list_view);
        waitFor("drafts", () -> rows(lv) == 1);
        return m;
    }

    /**
     * The management list of the given screen.
     */
    private static ListView list(Activity m) {
        return (ListView) m.findViewById(R.id.contract_manage_list_view);
    }

    @Test
    public void tabsListContractsByStatusAndOpenTheirScreens() {
        ContractManageActivity m = manage();
        ListView lv = list(m);
        assertEquals("合同编号：- -", rowText(lv, 0, R.id.item_contract_no));
        // Ten copies of expired k3 with a later end date fill the tab past one page; they keep
        // k3's contract number.
        for (int i = 0; i < 10; i++) {
            JSONObject more = (JSONObject) b.find("contracts", "id", "k3").clone();
            more.put("id", "k3" + i);
            more.put("effectiveEnd", "2099-1-1");
            b.table("contracts").add(more);
        }
        ((RadioButton) m.findViewById(R.id.rbtn_third)).setChecked(true);
        // The first page stops at ten rows, all of them copies, and k1 comes only with the next
        // page.
        waitFor("first page", () -> rows(lv) == 10 && rowText(lv, 9, R.id.item_contract_no).endsWith("HT2025007"));
        ((ILoadingMore) ReflectionHelpers.getField(lv, "loadingMore")).onLoad();
        waitFor("next page", () -> rows(lv) == 11 && rowText(lv, 10, R.id.item_contract_no).endsWith("HT2026001"));
        Flow.tapRow(lv, 10);
        Intent detail = nextStarted(m);
        assertEquals(ContractDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Rows of this tab open the detail with source 2 and the contract id.
        assertEquals(2, detail.getIntExtra("source", -1));
        assertEquals("k1", detail.getStringExtra("contractId"));
        ((RadioButton) m.findViewById(R.id.rbtn_forth)).setChecked(true);
        // Only the original k3 stays in the expired tab, as the copies end later.
        waitFor("expired", () -> rows(lv) == 1 && rowText(lv, 0, R.id.item_contract_no).endsWith("HT2025007"));
        ((RadioButton) m.findViewById(R.id.rbtn_second)).setChecked(true);
        waitFor("none in progress", () -> rows(lv) == 0);
    }

    @Test
    public void swipingADraftDeletesIt() {
        ContractManageActivity m = manage();
        ListView lv = list(m);
        // Touch events need a laid-out child to hit, unlike the adapter-built rows used elsewhere.
        waitFor("row laid out", () -> lv.getChildCount() >= 1);
        ViewGroup row = (ViewGroup) lv.getChildAt(0);
        // The swipe runs across the vertical middle of the first row.
        float y = row.getTop() + row.getHeight() / 2f;
        // Each pair is an action and an x coordinate: down at 300, moves to 250 then 50, up at 50,
        // a leftward drag of 250.
        for (float[] t : new float[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 50},
                {MotionEvent.ACTION_UP, 50}}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent e = MotionEvent.obtain(now, now, (int) t[0], t[1], y, 0);
            lv.dispatchTouchEvent(e);
            // Obtained events are recycled once dispatched.
            e.recycle();
        }
        // The row's second child is clicked once the swipe has moved the row.
        row.getChildAt(1).performClick();
        waitFor("draft gone", () -> rows(lv) == 0);
        // The draft is gone from the backend table too, not only from the list.
        assertNull(b.find("contracts", "id", "k2"));
    }

    /** The form of a new contract, filled as far as the given step, then submitted. */
    private AddContractActivity newContract(ContractManageActivity m) {
        // The right button on the management screen opens an empty add form.
        click(m, R.id.btn_right);
        AddContractActivity a = Flow.follow(m, AddContractActivity.class);
        assertEquals("添加合同", text(a.getWindow().getDecorView(), R.id.tv_title));
        type(a, R.id.add_contract_name, "华山医院合作合同");
        type(a, R.id.add_contract_end_date, "2099-1-1");
        // These fields take any text; each gets a distinct value built from its id.
        int[] ids = {R.id.add_contract_first, R.id.add_contract_first_name, R.id.add_contract_first_tell, R.id.add_contract_first_email,
                R.id.add_contract_first_address, R.id.add_contract_first_zipCode, R.id.add_contract_second_name, R.id.add_contract_second_tell};
        for (int id : ids) {
            type(a, id, "x" + id);
        }
        click(a, R.id.add_contract_second);
        // Answering the party B picker with a company name fills the bank field with that
        // company's bank.
        answer(a, Activity.RESULT_OK, new Intent().putExtra("name_1", "华康生物技术有限公司"));
        assertEquals("建设银行北京分行", text(a.getWindow().getDecorView(), R.id.add_contract_second_bank));
        click(a, R.id.add_contract_deliver_forms);
        // The deliver form is chosen by its value "2", which is what the contract stores.
        answer(a, Activity.RESULT_OK, new Intent().putExtra("itemList", (Serializable) Arrays.asList(new Item("电子报告", "2", null))));
        click(a, R.id.add_contract_deliver_type);
        answer(a, Activity.RESULT_OK, new Intent().putExtra("name_1", "快递").putExtra("value_1", "1"));
        click(a, R.id.add_contract_sample_Species);
        answer(a, Activity.RESULT_OK, new Intent().putExtra("name_1", "人").putExtra("value_1", "1"));
        click(a, R.id.add_contract_sample_type);
        Item blood = new Item("外周血", null, null);
        // The sample type is chosen by its id st1, which is what the contract stores.
        blood.setId("st1");
        answer(a, Activity.RESULT_OK, new Intent().putExtra("itemList", (Serializable) Arrays.asList(blood)));
        ((RadioButton) a.findViewById(R.id.rbtn_no)).setChecked(true);
        ((RadioButton) a.findViewById(R.id.rbtn_concentrate)).setChecked(true);
        click(a, R.id.add_contract_settlement);
        answer(a, Activity.RESULT_OK, new Intent().putExtra("name_1", "月结").putExtra("value_1", "2"));
        type(a, R.id.add_contract_settlement_remark, "次月结清");
        click(a, R.id.add_contract_add_product);
        // The product picker is started from the add form's request so its result can be delivered
        // back with the matching request code.
        ShadowActivity.IntentForResult req = Flow.request(a);
        ConfirmAddProductActivity pick = TestSupport.start(ConfirmAddProductActivity.class, req.intent);
        type(pick, R.id.et_search, "心血管");
        click(pick, R.id.tv_search);
        ListView products = (ListView) pick.findViewById(R.id.lv_product);
        waitFor("product found", () -> products.getCount() == 1);
        // The checkbox is clicked on a row view built from the adapter, the same way the other
        // rows are read.
        products.getAdapter().getView(0, null, products).findViewById(R.id.item_shopping_cart_check).performClick();
        click(pick, R.id.btn_right);
        Flow.deliver(a, req, pick);
        // The form's product list shows the picked product, still without a price.
        assertEquals("遗传性心血管病基因检测", Flow.rowText(list(a, R.id.add_contract_product_list_view), 0, R.id.item_add_contract_name));
        return a;
    }

    @Test
    public void newContractIsSubmittedWithItsPricedProducts() {
        ContractManageActivity m = manage();
        AddContractActivity a = newContract(m);
        click(a, R.id.add_contract_commit);
        // A product line without a price blocks submission before anything is sent.
        assertEquals("请完善产品信息", TestSupport.toast());
        // The product line is priced on its own screen.
        Flow.tapRow(list(a, R.id.add_contract_product_list_view), 0);
        ShadowActivity.IntentForResult req = Flow.request(a);
        ContractEditProductActivity e = TestSupport.start(ContractEditProductActivity.class, req.intent);
        type(e, R.id.edit_product_price, "2.10");
        type(e, R.id.edit_product_number, "3");
        click(e, R.id.edit_product_complete);
        // The edit screen multiplies price by number: 2.10 × 3 = 6.30.
        assertEquals("6.30", shadowOf(e).getResultIntent().getStringExtra("signAmount"));
        Flow.deliver(a, req, e);
        assertEquals("2.10元", Flow.rowText(list(a, R.id.add_contract_product_list_view), 0, R.id.item_add_contract_price));
        click(a, R.id.add_contract_commit);
        waitFor("submitted", a::isFinishing);
        JSONObject c = b.find("contracts", "name", "华山医院合作合同");
        // Submitting stores status 1; a saved draft keeps status 0.
        assertEquals(1, c.getIntValue("status"));
        assertEquals("1", c.getString("testingType"));
        assertEquals("1", c.getString("invoiceMethod"));
        assertEquals(1, c.getIntValue("hospitalAdmited"));
        assertEquals("[\"2\"]", c.getJSONArray("deliverForms").toJSONString());
        assertEquals("[\"st1\"]", c.getJSONObject("contractSampleModel").getJSONArray("sampleTypes").toJSONString());
        assertEquals("华康生物技术有限公司", c.getJSONObject("contractPartyBModel").getString("companyName"));
        JSONObject line = c.getJSONArray("contractProductModelList").getJSONObject(0);
        // Amounts go to the backend in hundredths: 2.10 gives 210 and 6.30 gives 630.
        assertEquals("210", line.getString("contractPrice"));
        assertEquals("630", line.getString("signAmount"));
        ((RadioButton) m.findViewById(R.id.rbtn_second)).setChecked(true);
        // The new contract now counts in the second tab, which was empty before.
        waitFor("in progress", () -> rows(list(m)) == 1);
    }

    /**
     * A list of the given screen by its id.
     */
    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    @Test
    public void submissionStopsAtTheFirstMissingFieldAndAtReversedDates() {
        ContractManageActivity m = manage();
        AddContractActivity a = newContract(m);
        // Clearing one field makes the first check that fails name that field.
        type(a, R.id.add_contract_first_email, "");
        click(a, R.id.add_contract_commit);
        assertEquals("邮箱不能为空", TestSupport.toast());
        type(a, R.id.add_contract_first_email, "a@b.cn");
        // The product line is given a price through the form's static model, so the product check
        // passes and the date check is reached.
        AddContractActivity.submitContractModel.contractProductModelList.get(0).contractPrice = "100";
        type(a, R.id.add_contract_start_date, "2099-10-2");
        type(a, R.id.add_contract_end_date, "2099-9-30");
        click(a, R.id.add_contract_commit);
        // A start date after the end date, 2 October against 30 September, is refused and the form
        // stays open.
        assertEquals("合同起始日期不能大于终止日期", TestSupport.toast());
        assertFalse(a.isFinishing());
        // The product line's own screen can drop it; then the contract lacks products.
        Flow.tapRow(list(a, R.id.add_contract_product_list_view), 0);
        ShadowActivity.IntentForResult req = Flow.request(a);
        ContractEditProductActivity e = TestSupport.start(ContractEditProductActivity.class, req.intent);
        // The edit screen opens with the price the line now holds.
        assertEquals("1.0", text(e.getWindow().getDecorView(), R.id.edit_product_price));
        // The right button of the edit screen removes the line instead of pricing it.
        click(e, R.id.btn_right);
        Flow.deliver(a, req, e);
        assertEquals(0, rows(list(a, R.id.add_contract_product_list_view)));
        click(a, R.id.add_contract_commit);
        // With no product line left, submission stops on the missing products.
        assertEquals("请至少添加一个产品", TestSupport.toast());
    }

    @Test
    public void draftOpensFilledAndSavesOrIsDeletedAfterConfirming() {
        ContractManageActivity m = manage();
        // Tapping a draft opens the add form in edit mode, filled from the backend.
        Flow.tapRow(list(m), 0);
        AddContractActivity a = Flow.follow(m, AddContractActivity.class);
        waitFor("draft loaded", () -> text(a.getWindow().getDecorView(), R.id.add_contract_name).equals("肿瘤检测合作合同"));
        assertEquals("编辑合同", text(a.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(((RadioButton) a.findViewById(R.id.rbtn_yes)).isChecked());
        // The draft's product line has no price, so its row shows a prompt instead of an amount.
        assertEquals("请填写产品单价", rowText(list(a, R.id.add_contract_product_list_view), 0, R.id.item_add_contract_price));
        type(a, R.id.add_contract_name, "肿瘤检测合作合同二期");
        click(a, R.id.add_contract_sample_type);
        Item blood = new Item("外周血", null, null);
        blood.setId("st1");
        answer(a, Activity.RESULT_OK, new Intent().putExtra("itemList", (Serializable) Arrays.asList(blood)));
        // Saving as a draft writes the edits to k2 but leaves its status at 0.
        click(a, R.id.add_contract_draft);
        waitFor("saved", a::isFinishing);
        assertEquals("肿瘤检测合作合同二期", b.find("contracts", "id", "k2").getString("name"));
        assertEquals(0, b.find("contracts", "id", "k2").getIntValue("status"));

        // The management screen is still open, and its first row is still draft k2.
        Flow.tapRow(list(m), 0);
        AddContractActivity again = Flow.follow(m, AddContractActivity.class);
        waitFor("draft loaded", () -> text(again.getWindow().getDecorView(), R.id.add_contract_name).length() > 0);
        // The sample type chosen before saving comes back when the draft is reopened.
        assertEquals("外周血", ((MyItemView) again.findViewById(R.id.add_contract_sample_type)).getCenterTextValue());
        click(again, R.id.add_contract_delete);
        // Deleting goes through the app's check dialog, and nothing is removed until it is
        // confirmed.
        Flow.confirm();
        waitFor("deleted", again::isFinishing);
        assertNull(b.find("contracts", "id", "k2"));
    }

    @Test
    public void contractInProgressOpensReadOnly() {
        // The backend record is set to status 1 to match the status extra the form is opened with.
        b.find("contracts", "id", "k2").put("status", 1);
        AddContractActivity a = TestSupport.start(AddContractActivity.class,
                new Intent().putExtra("status", 1).putExtra("contractNo", "k2"));
        waitFor("loaded", () -> text(a.getWindow().getDecorView(), R.id.add_contract_name).equals("肿瘤检测合作合同"));
        assertEquals("合同详情", text(a.getWindow().getDecorView(), R.id.tv_title));
        assertFalse(a.findViewById(R.id.add_contract_name).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.add_contract_footer_rl).getVisibility());
        ((MyItemView) a.findViewById(R.id.add_contract_second)).performClick();
        // A short settle gives a click time to start a screen before the check that none started.
        TestSupport.settle(300);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
