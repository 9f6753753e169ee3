/*
 * Robolectric tests of invoice applications, run as the staff user against the backend object
 * returned by TestSupport.reset. The assertions read that object's invoiceApplies and orders
 * tables. Child screens are driven by hand: Flow.request takes the edit screen's pending request
 * for a result, the test starts that screen with the request's intent, and Flow.deliver hands its
 * result back. answer feeds a result straight to the edit screen. The tests cover per-order and
 * per-contract applications, the validation messages, the company lookup for a special invoice, a
 * read-only sent application and a rejected one.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.common.InvoiceQueryActivity;
import cn.com.jalvetix.activity.common.LogisticsActivity;
import cn.com.jalvetix.activity.workbench.InvoiceApplyContractActivity;
import cn.com.jalvetix.activity.workbench.InvoiceApplyEditActivity;
import cn.com.jalvetix.activity.workbench.InvoiceApplyListActivity;
import cn.com.jalvetix.activity.workbench.InvoiceApplyOrderActivity;
import cn.com.jalvetix.model.BookingSMUserModel;
import cn.com.jalvetix.model.LogisticsTransferModel;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubbackend.StubBackend;

/** Invoice applications from the workbench: per order, per contract, and their details. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceApplyTest {

    private StubBackend b;

    @Before
    public void setUp() {
        // The backend is kept so the tests can read back what a submit stored.
        b = TestSupport.reset();
        TestSupport.login(TestSupport.STAFF_PHONE);
    }

    /**
     * Fills content, title, tax number and email, enough for a submit that passes. Tests then
     * retype single fields to trigger the validation messages.
     */
    private static void fillTitle(Activity e) {
        type(e, R.id.et_content, "技术服务费");
        type(e, R.id.et_title, "北京协和医院");
        type(e, R.id.et_company_duty, "12100000400000624D");
        type(e, R.id.et_email, "zhang@h1.example");
    }

    @Test
    public void perOrderApplicationInvoicesTheTickedOrders() {
        InvoiceApplyListActivity list = Flow.entry("发票申请", InvoiceApplyListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.knowledge_list_view);
        waitFor("applications", () -> rows(lv) == 2);
        // The two seeded applications are shown by contract number in row 0 and by customer in row
        // 1.
        assertEquals("开票合同编号：HT2026001", rowText(lv, 0, R.id.tv_name));
        assertEquals("客户：张主任", rowText(lv, 1, R.id.tv_name));
        click(list, R.id.btn_right);
        // The right-hand button asks for the invoicing method, and item 0 starts a per-order
        // application.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        InvoiceApplyEditActivity e = Flow.follow(list, InvoiceApplyEditActivity.class);
        click(e, R.id.rl_open_order);
        // "请先填写客户" means "fill in the customer first". The order picker needs a chosen customer.
        assertEquals("请先填写客户", TestSupport.toast());
        click(e, R.id.itemview_name);
        BookingSMUserModel c1 = new BookingSMUserModel();
        c1.userId = "c1";
        c1.name = "张主任";
        c1.phoneNum = "13900000001";
        // The customer is returned as if the picker had sent it. This makes the screen load the
        // customer's default address, which is waited for next.
        answer(e, Activity.RESULT_OK, new Intent().putExtra("data", c1));
        waitFor("customer's default address", () -> text(e.getWindow().getDecorView(), R.id.et_area_detail_gloable).equals("帅府园1号"));
        click(e, R.id.rl_open_order);
        ShadowActivity.IntentForResult req = Flow.request(e);
        InvoiceApplyOrderActivity orders = TestSupport.start(InvoiceApplyOrderActivity.class, req.intent);
        ListView ol = (ListView) orders.findViewById(R.id.lv_order);
        waitFor("orders", () -> rows(ol) == 1);
        click(orders, R.id.cbox_check_all);
        // The only order is ticked, and its total shows as 1200.00 yuan.
        assertEquals("1200.00元", text(orders.getWindow().getDecorView(), R.id.tv_all_price_content));
        click(orders, R.id.btn_right);
        Flow.deliver(e, req, orders);
        assertEquals("1200.00", text(e.getWindow().getDecorView(), R.id.et_money));
        fillTitle(e);
        click(e, R.id.btn_right);
        Flow.confirm();
        waitFor("applied", e::isFinishing);
        // Index 2 is the first entry after the two seeded applications. Its amount is in cents, so
        // 1200.00 × 100 = 120000, and order o7 now points at the new application.
        JSONObject ap = b.table("invoiceApplies").getJSONObject(2);
        assertEquals(120000, ap.getIntValue("invoiceAmount"));
        assertEquals("张主任", ap.getString("customerName"));
        assertEquals(ap.getString("id"), b.find("orders", "id", "o7").getString("invoiceApplyId"));
        waitFor("list reloaded", () -> rows(lv) == 3);
        // The reloaded list puts the new application first, labelled "（含1个订单）" (contains 1 order).
        assertEquals("（含1个订单）", rowText(lv, 0, R.id.tv_order_num));
    }

    @Test
    public void contractApplicationTakesTheTypedAmountButNotZero() {
        // pageType 1 with invoiceMethod "1" opens a new contract application straight away.
        InvoiceApplyEditActivity e = TestSupport.start(InvoiceApplyEditActivity.class,
                new Intent().putExtra("pageType", 1).putExtra("invoiceMethod", "1"));
        click(e, R.id.rl_contract_no);
        ShadowActivity.IntentForResult req = Flow.request(e);
        InvoiceApplyContractActivity contracts = TestSupport.start(InvoiceApplyContractActivity.class, req.intent);
        ListView lv = (ListView) contracts.findViewById(R.id.knowledge_list_view);
        waitFor("contracts", () -> rows(lv) == 1);
        // "可开票订单：1" means one order can be invoiced on the contract.
        assertEquals("可开票订单：1", rowText(lv, 0, R.id.item_order_num));
        Flow.tapRow(lv, 0);
        Flow.deliver(e, req, contracts);
        assertEquals("HT2026001", text(e.getWindow().getDecorView(), R.id.tv_contract_no));
        fillTitle(e);
        type(e, R.id.et_email, "zhang");
        type(e, R.id.et_money, "0");
        click(e, R.id.btn_right);
        Flow.confirm();
        // With both the email and the amount invalid, the email is reported first, so the email
        // check runs before the amount check.
        assertEquals("邮箱格式不正确", TestSupport.toast());
        type(e, R.id.et_email, "zhang@h1.example");
        click(e, R.id.btn_right);
        Flow.confirm();
        // "开票金额不能为0" means the amount may not be zero.
        assertEquals("开票金额不能为0", TestSupport.toast());
        type(e, R.id.et_money, "2.10");
        click(e, R.id.btn_right);
        Flow.confirm();
        waitFor("applied", e::isFinishing);
        JSONObject ap = b.table("invoiceApplies").getJSONObject(2);
        // "2.10" is stored as 210 cents, and the contract's order o8 is linked to the new
        // application.
        assertEquals(210, ap.getIntValue("invoiceAmount"));
        assertEquals("HT2026001", ap.getString("contractNo"));
        assertEquals(ap.getString("id"), b.find("orders", "id", "o8").getString("invoiceApplyId"));
    }

    @Test
    public void specialInvoiceTakesTheCompanyFromTheExactTitleQuery() {
        InvoiceApplyEditActivity e = TestSupport.start(InvoiceApplyEditActivity.class,
                new Intent().putExtra("pageType", 1).putExtra("invoiceMethod", "0"));
        click(e, R.id.miv_invoice_type);
        // Type "2" is the paper special invoice. It shows the company section and hides the choice
        // of title type.
        answer(e, Activity.RESULT_OK, new Intent().putExtra("name_1", "纸质专用发票").putExtra("value_1", "2"));
        assertEquals(View.VISIBLE, e.findViewById(R.id.ll_invoice_professional).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.ll_title_type).getVisibility());
        type(e, R.id.et_title, "华康医学");
        click(e, R.id.tv_query2);
        // A four-character title is refused without a query, because the message asks for at least
        // 6 characters.
        assertEquals("发票抬头长度至少为6", TestSupport.toast());
        type(e, R.id.et_title, "华康医学科技有限公司");
        click(e, R.id.tv_query2);
        ShadowActivity.IntentForResult req = Flow.request(e);
        InvoiceQueryActivity q = TestSupport.start(InvoiceQueryActivity.class, req.intent);
        ListView lv = (ListView) q.findViewById(R.id.lv_invoice);
        // The exact ten-character title gives a single match. Picking it fills the tax number and
        // the bank on the form.
        waitFor("taxpayer", () -> lv.getCount() == 1);
        Flow.tapRow(lv, 0);
        Flow.deliver(e, req, q);
        assertEquals("91110108MA01ABCD1X", text(e.getWindow().getDecorView(), R.id.et_duty_num));
        assertEquals("工商银行北京分行", text(e.getWindow().getDecorView(), R.id.et_blank));
        click(e, R.id.btn_right);
        Flow.confirm();
        // "请完善信息后提交~" asks for the form to be completed before submitting, and the form is still
        // incomplete here.
        assertEquals("请完善信息后提交~", TestSupport.toast());
    }

    @Test
    public void sentApplicationIsReadOnlyAndShowsItsCourier() {
        InvoiceApplyListActivity list = Flow.entry("发票申请", InvoiceApplyListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.knowledge_list_view);
        waitFor("applications", () -> rows(lv) == 2);
        Flow.tapRow(lv, 1);
        InvoiceApplyEditActivity e = Flow.follow(list, InvoiceApplyEditActivity.class);
        waitFor("detail", () -> text(e.getWindow().getDecorView(), R.id.et_title).equals("北京协和医院"));
        // The sent application shows 1 order, an amount of 3000.00, and a title that can no longer
        // be edited.
        assertEquals("1", text(e.getWindow().getDecorView(), R.id.tv_order_num));
        assertEquals("3000.00", text(e.getWindow().getDecorView(), R.id.et_money));
        assertFalse(e.findViewById(R.id.et_title).isEnabled());
        assertEquals("张主任", text(e.getWindow().getDecorView(), R.id.tv_invoice_get_mam));
        // Drains every start already recorded, so that the checks below see only what the taps
        // start.
        while (shadowOf(e).getNextStartedActivityForResult() != null) {
            // the list's start of this screen is left out
        }
        click(e, R.id.ll_item_right);
        // Tapping the receiver starts no picker, so the screen stays read-only.
        assertEquals(null, shadowOf(e).getNextStartedActivityForResult());
        click(e, R.id.btn_right);
        // On a sent application, the right-hand button opens courier tracking for its transfer
        // number.
        Intent go = nextStarted(e);
        assertEquals(LogisticsActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("SF100200300", ((LogisticsTransferModel) go.getSerializableExtra("data")).transferNo);
        LogisticsActivity track = TestSupport.start(LogisticsActivity.class, go);
        assertEquals("快递公司：SF", text(track.getWindow().getDecorView(), R.id.tv_logistics_first));
        waitFor("tracking", () -> ((ListView) track.findViewById(R.id.lv_logistics)).getCount() == 2);
    }

    @Test
    public void rejectedApplicationShowsTheCheckOpinion() {
        // pageType 2 with status 2 opens application f2 as a rejected one, which shows the
        // checker's opinion row.
        InvoiceApplyEditActivity e = TestSupport.start(InvoiceApplyEditActivity.class,
                new Intent().putExtra("pageType", 2).putExtra("applyId", "f2").putExtra("status", 2));
        waitFor("detail", () -> text(e.getWindow().getDecorView(), R.id.tv_contract_no).equals("HT2026001"));
        assertEquals(View.VISIBLE, e.findViewById(R.id.rl_check_opinion).getVisibility());
        assertEquals("金额与订单不符", text(e.getWindow().getDecorView(), R.id.tv_check_opinion));
        assertEquals("1000.00", text(e.getWindow().getDecorView(), R.id.et_money));
    }
}
