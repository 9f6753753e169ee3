package cn.com.jalvetix.approvals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.presenter.ApprovalPresenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The order-side calls of ApprovalPresenter (their screens come with the my-orders issue):
 * reduction, refund and delay applications reach the approvers, records list by check status,
 * a pending refund can be changed and cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSideTest {

    private ApprovalPresenter p;

    @Before
    public void setUp() {
        Fixture.reset();
        Fixture.login(TestSupport.STAFF_PHONE, "王销售", "2");
        p = new ApprovalPresenter(RuntimeEnvironment.getApplication());
    }

    private static JSONObject mine(int type) {
        for (JSONObject a : Fixture.b.where("approvals", "applicantId", "u1")) {
            if (a.getIntValue("applyType") == type && !a.getString("applyId").matches("ap\\d")) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void applicationsReachApproversAndRecordsFollow() {
        p.reqPostOrderReduce("o1", "2100", "老客户");
        p.reqPostOrderDelay("o2", "2027-02-01", "月底付款");
        TestSupport.waitFor("applied", () -> mine(1) != null && mine(2) != null);
        assertEquals("u0", mine(1).getString("managerId"));
        assertEquals(1, Fixture.order("o2").getIntValue("paymentDelayStatus"));
        p.reqGetOrderDelayApplyView(mine(2).getString("applyId"));
        TestSupport.waitFor("delay view", () -> p.approvalDelayDetailModel != null);
        assertEquals("2027-02-01", p.approvalDelayDetailModel.delayTime);

        Fixture.order("o1").put("products", JSONArray.parseArray("[{\"id\":\"p1\",\"name\":\"全外显子组测序\",\"price\":100000},"
                + "{\"id\":\"p2\",\"name\":\"肿瘤靶向基因检测\",\"price\":50000}]"));
        p.reqGetRefundProductList("o1");
        TestSupport.waitFor("products", () -> p.refundProductList != null);
        assertEquals("肿瘤靶向基因检测", p.refundProductList.get(1).getProductName());
        JSONObject refund = new JSONObject();
        refund.put("orderId", "o1");
        refund.put("refundAmount", 160000);
        refund.put("refundReason", "放弃检测");
        refund.put("productIds", JSONArray.parseArray("[\"p2\"]"));
        p.reqPostOrderRefund(refund);
        TestSupport.waitFor("over the refundable amount", () -> "退款金额不正确".equals(TestSupport.toast()));
        refund.put("refundAmount", 50000);
        p.reqPostOrderRefund(refund);
        TestSupport.waitFor("refund applied", () -> mine(3) != null);
        String applyId = mine(3).getString("applyId");
        assertEquals(1, mine(3).getJSONArray("products").size());

        p.reqGetRefundList(0);
        TestSupport.waitFor("pending records", () -> p.refundRecordList != null);
        assertEquals(applyId, p.refundRecordList.get(0).applyId);
        refund.put("applyId", applyId);
        refund.put("refundAmount", 40000);
        p.reqPostOrderRefundChange(refund);
        TestSupport.waitFor("changed", () -> mine(3).getIntValue("refundAmount") == 40000);
        p.reqPostOrderRefundApplyCancel(applyId);
        TestSupport.waitFor("cancelled", () -> mine(3) == null);

        p.refundRecordList = null;
        p.reqGetRefundList(1);
        TestSupport.waitFor("passed records", () -> p.refundRecordList != null);
        assertEquals("ap6", p.refundRecordList.get(0).applyId);
        assertEquals(100000, p.refundRecordList.get(0).applyAmount);
        assertNull(Fixture.order("o1").get("reduceAmount"));
    }
}
