/*
 * These Robolectric tests run the approval screens against the StubBackend that Fixture resets
 * before each test. Each test logs in through Fixture.login, starts a screen with TestSupport,
 * types into fields and taps buttons, and uses Fixture.confirm to accept the dialog that asks for
 * confirmation. It then checks the seeded approvals and orders through Fixture.apply and
 * Fixture.order. Amounts are typed in yuan with two decimals and checked in the backend in cents.
 */
package cn.com.jalvetix.approvals;

import static cn.com.jalvetix.approvals.Fixture.apply;
import static cn.com.jalvetix.approvals.Fixture.center;
import static cn.com.jalvetix.approvals.Fixture.confirm;
import static cn.com.jalvetix.approvals.Fixture.order;
import static cn.com.jalvetix.approvals.Fixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.workbench.ApprovalConferenceDetailActivity;
import cn.com.jalvetix.activity.workbench.ApprovalDelayDetailActivity;
import cn.com.jalvetix.activity.workbench.ApprovalListActivity;
import cn.com.jalvetix.activity.workbench.ApprovalReduceDetailActivity;
import cn.com.jalvetix.activity.workbench.ApprovalRefundDetailActivity;
import cn.com.jalvetix.activity.workbench.ApproveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The approval hub, its lists and the decisions on reduction, refund, delay and conference
 * applications, by the department head (role "3", first level) and the regional manager (role
 * "2", second level).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsTest {

    @Before
    public void setUp() {
        Fixture.reset();
    }

    /**
     * Detail screens take the application id and status 1, the same status the "pre" list passes
     * on to its detail screens.
     */
    private static Intent detail(Class<?> cls, String applyId) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("applyId", applyId).putExtra("status", 1);
    }

    @Test
    public void hubCountsFromWorkbenchAndOpensList() {
        Fixture.login(TestSupport.STAFF_PHONE);
        MainActivity main = TestSupport.start(MainActivity.class,
                new Intent().putExtra(MainActivity.EXTRA_GROUP, MainActivity.GROUP_WORKBENCH));
        ListView entries = (ListView) main.findViewById(R.id.main_workbench);
        // Stays -1 when the entry is missing; when the label occurs more than once, the last match
        // is kept.
        int at = -1;
        for (int i = 0; i < Fixture.rows(entries); i++) {
            if ("审批处理".equals(entries.getAdapter().getItem(i))) {
                at = i;
            }
        }
        entries.performItemClick(null, at, at);
        Intent open = TestSupport.nextStarted(main);
        assertEquals(ApproveActivity.class.getName(), open.getComponent().getClassName());

        ApproveActivity hub = TestSupport.start(ApproveActivity.class, open);
        // The counts come from an asynchronous request, so the test waits until the first tile has
        // any text.
        TestSupport.waitFor("counts", () -> !center(hub, R.id.itemview_approval_pre).isEmpty());
        // u1 decides the second level of ap2, ap3, ap4 (first level passed); its own ap5, ap6 passed, ap7 waits for u0.
        assertEquals("3", center(hub, R.id.itemview_approval_pre));
        assertEquals("0", center(hub, R.id.itemview_approval_done));
        assertEquals("1", center(hub, R.id.itemview_approval_ing));
        assertEquals("2", center(hub, R.id.itemview_approval_passed));

        TestSupport.click(hub, R.id.itemview_approval_pre);
        Intent list = TestSupport.nextStarted(hub);
        // The "pre" tile opens the list with status 1; the default of 0 would make a missing extra
        // fail here.
        assertEquals(1, list.getIntExtra("status", 0));
        ApprovalListActivity lists = TestSupport.start(ApprovalListActivity.class, list);
        ListView lv = (ListView) lists.findViewById(R.id.lv_apply);
        TestSupport.waitFor("list", () -> Fixture.rows(lv) == 3);
        int delay = -1;
        // The list order is not assumed, so the row for ap3 is found by comparing applyId with the
        // backend record.
        for (int i = 0; i < 3; i++) {
            if (apply("ap3").getString("applyId").equals(((cn.com.jalvetix.model.ApprovalListItemModel) lv.getAdapter().getItem(i)).applyId)) {
                delay = i;
            }
        }
        lv.performItemClick(null, delay, delay);
        Intent next = TestSupport.nextStarted(lists);
        assertEquals(ApprovalDelayDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ap3", next.getStringExtra("applyId"));
    }

    @Test
    public void doctorSeesNoToMeSection() {
        Fixture.login(TestSupport.USER_PHONE);
        ApproveActivity hub = TestSupport.start(ApproveActivity.class, null);
        assertEquals(View.GONE, hub.findViewById(R.id.ll_to_me).getVisibility());
    }

    @Test
    public void reductionPassesBothLevelsInCentsAndReducesTheOrder() {
        Fixture.login(Fixture.HEAD_PHONE);
        ApprovalReduceDetailActivity d = TestSupport.start(ApprovalReduceDetailActivity.class, detail(ApprovalReduceDetailActivity.class, "ap1"));
        TestSupport.waitFor("detail", () -> !center(d, R.id.itemview_approval_detail_ordernum).isEmpty());
        assertEquals("3000.00元", center(d, R.id.itemview_approval_detail_money_act));
        // The first-level field comes pre-filled with 200.00 before the head edits it.
        assertEquals("200.00", Fixture.text(d, R.id.et_approval_detail_reduce_fact));
        type(d, R.id.et_approval_detail_reduce_fact, "");
        TestSupport.click(d, R.id.tv_recept);
        // An empty amount is rejected with a toast before any confirm dialog opens, so no
        // confirm() call is needed here.
        assertEquals("请输入实际允许减免金额后提交", TestSupport.toast());

        type(d, R.id.et_approval_detail_reduce_fact, "2.10");
        type(d, R.id.et_approval_detail_reduce_advice, "可以");
        TestSupport.click(d, R.id.tv_recept);
        confirm();
        TestSupport.waitFor("first level", d::isFinishing);
        // "2.10" yuan is stored as 210 cents in chargerAmount, and chargerCheckStatus 1 records
        // the head's pass.
        assertEquals(210, apply("ap1").getIntValue("chargerAmount"));
        assertEquals(1, apply("ap1").getIntValue("chargerCheckStatus"));
        // The first level leaves the order untouched; reduceAmount is only written after the
        // second level.
        assertNull(order("o1").get("reduceAmount"));

        Fixture.login(TestSupport.STAFF_PHONE);
        ApprovalReduceDetailActivity m = TestSupport.start(ApprovalReduceDetailActivity.class, detail(ApprovalReduceDetailActivity.class, "ap1"));
        // The manager's screen shows the first-level pass, and the head's field is disabled, so
        // the manager types into the second field.
        TestSupport.waitFor("detail", () -> "通过".equals(Fixture.text(m, R.id.tv_approval_status)));
        assertFalse(m.findViewById(R.id.et_approval_detail_reduce_fact).isEnabled());
        type(m, R.id.et_approval_detail_reduce_fact1, "1.05");
        TestSupport.click(m, R.id.tv_recept);
        confirm();
        TestSupport.waitFor("second level", m::isFinishing);
        // The second level's 1.05 yuan, not the head's 2.10, reaches the order as 105 cents.
        assertEquals(105, order("o1").getIntValue("reduceAmount"));
    }

    @Test
    public void managerCannotDecideBeforeTheFirstLevel() {
        Fixture.login(TestSupport.STAFF_PHONE);
        ApprovalReduceDetailActivity m = TestSupport.start(ApprovalReduceDetailActivity.class, detail(ApprovalReduceDetailActivity.class, "ap1"));
        TestSupport.waitFor("detail", () -> !center(m, R.id.itemview_approval_detail_ordernum).isEmpty());
        TestSupport.click(m, R.id.tv_recept);
        confirm();
        // For ap1 the backend refuses the manager's decision while the first level is still open,
        // and the screen stays open with the refusal toast.
        TestSupport.waitFor("refusal", () -> "您无权审批该申请或已审批".equals(TestSupport.toast()));
        assertFalse(m.isFinishing());
        assertEquals(0, apply("ap1").getIntValue("managerCheckStatus"));
    }

    @Test
    public void refundPerProductWithinRefundableAmount() {
        Fixture.login(TestSupport.STAFF_PHONE);
        ApprovalRefundDetailActivity d = TestSupport.start(ApprovalRefundDetailActivity.class, detail(ApprovalRefundDetailActivity.class, "ap2"));
        // The second field is pre-filled with the refundable amount, 3000.00.
        TestSupport.waitFor("detail", () -> "3000.00".equals(Fixture.text(d, R.id.et_approval_detail_reduce_fact1)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.itemview_approval_detail_refund_num).getVisibility());
        // 3000.01 is one cent over the refundable amount, and the check fires before the confirm
        // dialog.
        type(d, R.id.et_approval_detail_reduce_fact1, "3000.01");
        TestSupport.click(d, R.id.tv_recept);
        assertEquals("实际允许退款金额不能大于可退金额", TestSupport.toast());

        ListView products = (ListView) d.findViewById(R.id.lv_product);
        View row = products.getChildAt(0);
        // With rbt_no chosen on the first product and an empty reason, submission stops at the
        // reason toast.
        row.findViewById(R.id.rbt_no).performClick();
        ((android.widget.EditText) row.findViewById(R.id.et_reason_value)).setText("");
        type(d, R.id.et_approval_detail_reduce_fact1, "600.10");
        TestSupport.click(d, R.id.tv_recept);
        assertEquals("请填写取消检测产品原因", TestSupport.toast());

        ((android.widget.EditText) row.findViewById(R.id.et_reason_value)).setText("继续检测");
        TestSupport.click(d, R.id.tv_recept);
        confirm();
        TestSupport.waitFor("decision", d::isFinishing);
        // 600.10 yuan becomes 60010 cents in both the application's managerAmount and the order's
        // refundAmount.
        assertEquals(60010, apply("ap2").getIntValue("managerAmount"));
        assertEquals(0, apply("ap2").getJSONArray("products").getJSONObject(0).getIntValue("cancelProduct"));
        assertEquals(60010, order("o2").getIntValue("refundAmount"));
    }

    @Test
    public void delayRejectedByManager() {
        Fixture.login(TestSupport.STAFF_PHONE);
        ApprovalDelayDetailActivity d = TestSupport.start(ApprovalDelayDetailActivity.class, detail(ApprovalDelayDetailActivity.class, "ap3"));
        TestSupport.waitFor("detail", () -> "2027-01-15".equals(center(d, R.id.itemview_approval_detail_delay_time)));
        // The manager sees the bottom bar with its buttons, while the first-level advice is
        // read-only.
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_bottom).getVisibility());
        assertFalse(d.findViewById(R.id.et_approval_detail_reduce_advice).isEnabled());
        type(d, R.id.et_approval_detail_reduce_advice1, "请按期付款");
        TestSupport.click(d, R.id.tv_reject);
        confirm();
        TestSupport.waitFor("decision", d::isFinishing);
        // Rejecting stores managerCheckStatus 2 with the typed opinion and sets the order's
        // paymentDelayStatus to 3.
        assertEquals(2, apply("ap3").getIntValue("managerCheckStatus"));
        assertEquals("请按期付款", apply("ap3").getString("managerOpinion"));
        assertEquals(3, order("o1").getIntValue("paymentDelayStatus"));
    }

    @Test
    public void conferenceApprovedMovesToDoneList() {
        Fixture.login(TestSupport.STAFF_PHONE);
        // Only create() runs at first, so the button can be clicked before the detail request has
        // been answered.
        org.robolectric.android.controller.ActivityController<ApprovalConferenceDetailActivity> c = org.robolectric.Robolectric
                .buildActivity(ApprovalConferenceDetailActivity.class, detail(ApprovalConferenceDetailActivity.class, "ap4").putExtra("pageType", 2)).create();
        // Accepting before the detail has come does nothing.
        c.get().findViewById(R.id.tv_recept).performClick();
        // Completing the lifecycle lets the detail load, after which the accept button works.
        ApprovalConferenceDetailActivity d = c.start().resume().visible().get();
        TestSupport.waitFor("detail", () -> "学术会议".equals(center(d, R.id.itemview_confer_type)));
        // Full-width commas are replaced so the comparison does not depend on which comma
        // separates the items.
        assertEquals("采血管,运输箱", Fixture.text(d, R.id.et_carrying_material).replace("，", ","));
        assertEquals("22", Fixture.text(d, R.id.tv_person_count));
        type(d, R.id.et_approval_detail_reduce_advice1, "同意召开");
        TestSupport.click(d, R.id.tv_recept);
        confirm();
        TestSupport.waitFor("decision", d::isFinishing);
        assertEquals(1, apply("ap4").getIntValue("managerCheckStatus"));

        // Once ap4 is approved, the done list (status 2) holds ap4 as its only row.
        ApprovalListActivity done = TestSupport.start(ApprovalListActivity.class,
                new Intent().putExtra("status", 2));
        ListView lv = (ListView) done.findViewById(R.id.lv_apply);
        TestSupport.waitFor("done list", () -> Fixture.rows(lv) == 1);
        assertTrue(((cn.com.jalvetix.model.ApprovalListItemModel) lv.getAdapter().getItem(0)).applyId.equals("ap4"));
    }
}
