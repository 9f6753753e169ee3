/*
 * Drives the after-sale screens end to end against the store that asUser resets: a refund, a
 * reduction and a payment delay are each applied for order t1, and then found again on their
 * record screens. Each test fills a form, commits it, waits for the screen to finish, and then
 * reads the approval record the commit wrote through apply. The refund record is then changed and
 * cancelled from its list. The reduction record has its review fields set directly, so the pass
 * and pending tabs can be checked. The delay record is opened from the delay records list.
 */
package cn.com.jalvetix.myorders;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.toast;
import static cn.com.jalvetix.TestSupport.waitFor;
import static cn.com.jalvetix.myorders.Orders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.mine.MyOrderRefundActivity;
import cn.com.jalvetix.activity.mine.OrderListActivity;
import cn.com.jalvetix.activity.mine.ReduceListActivity;
import cn.com.jalvetix.activity.shoppingcart.ApplyForDelayPayActivity;
import cn.com.jalvetix.activity.shoppingcart.ApplyForReduceActivity;
import cn.com.jalvetix.activity.shoppingcart.ApplyForRefundActivity;
import cn.com.jalvetix.activity.shoppingcart.LookoverDelayApplyActivity;
import cn.com.jalvetix.activity.shoppingcart.RefundDetailActivity;
import cn.com.jalvetix.application.MyApplication;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** After the sale: refund, reduction and delay applications and their records. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    /**
     * Scans the approvals table in store order and returns the first record with the given
     * applyType for order t1, or null when none exists. The tests use type 3 for a refund, 1 for a
     * reduction and 2 for a delay.
     */
    private static JSONObject apply(int type) {
        for (Object x : b.table("approvals")) {
            if (((JSONObject) x).getIntValue("applyType") == type && "t1".equals(((JSONObject) x).getString("orderId"))) {
                return (JSONObject) x;
            }
        }
        return null;
    }

    /**
     * Order t1 costs 120000 cents, that is 1200.00. All amounts typed on the forms are in yuan,
     * and the store keeps them in cents.
     */
    @Test
    public void refundIsAppliedListedChangedAndCancelled() {
        asUser();
        order("t1", 120000);
        ApplyForRefundActivity a = start(ApplyForRefundActivity.class, new Intent().putExtra("orderId", "t1"));
        ListView products = (ListView) a.findViewById(R.id.lv_product);
        // The product list loads asynchronously, and its one row must exist before the test can
        // tick it.
        waitFor("products", () -> count(products) == 1);
        ((EditText) a.findViewById(R.id.et_refund_amount)).setText("100");
        ((EditText) a.findViewById(R.id.et_refund_reason)).setText("受检人放弃");
        // Amount and reason are already filled, so the only check left to fail is that no product
        // was selected.
        click(a, R.id.btn_commit);
        assertEquals("请选择退款产品", toast());
        tap(row(products, 0).findViewById(R.id.item_shopping_cart_check));
        click(a, R.id.btn_commit);
        waitFor("applied", a::isFinishing);
        // The 100 typed in the form is stored as 100 × 100 = 10000 cents.
        assertEquals(10000, apply(3).getIntValue("refundAmount"));

        // requestType 1 selects the plain user's records. The title extra only names the screen.
        MyOrderRefundActivity list = start(MyOrderRefundActivity.class, new Intent().putExtra("title", "退款申请记录").putExtra("requestType", 1));
        ListView lv = (ListView) list.findViewById(R.id.my_listview);
        waitFor("pending refunds", () -> count(lv) == 1);
        // Tapping the pending refund starts the detail screen. Its type extra of 0 is what the
        // next assertion pins.
        shadowOf(lv).performItemClick(0);
        Intent open = nextStarted(list);
        assertEquals(0, open.getIntExtra("type", -1));
        RefundDetailActivity detail = start(RefundDetailActivity.class, open);
        // The detail screen shows the stored 10000 cents back as 100.00, so the field is filled
        // before the test overwrites it.
        waitFor("detail", () -> text(detail, R.id.et_refund_amount).equals("100.00"));
        ((EditText) detail.findViewById(R.id.et_refund_amount)).setText("80");
        click(detail, R.id.tv_commit);
        waitFor("changed", detail::isFinishing);
        // After the change, 80 typed in the form becomes 8000 cents on the same approval record.
        assertEquals(8000, apply(3).getIntValue("refundAmount"));

        // row builds a freshly bound view of the first row, and its cancel button raises a
        // confirmation dialog. The list screen finishes once the cancel is confirmed.
        tap(row(lv, 0).findViewById(R.id.bt_apply_cancel));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confirm));
        waitFor("cancelled", list::isFinishing);
        // Cancelling removes the approval, so no refund record for t1 is left.
        assertEquals(null, apply(3));
    }

    @Test
    public void reductionIsAppliedAndItsRecordShowsTheGrantedAmount() {
        asUser();
        order("t1", 120000);
        // totalPrice is passed in cents, and the amount check compares the typed amount against
        // it.
        ApplyForReduceActivity a = start(ApplyForReduceActivity.class, new Intent().putExtra("orderId", "t1").putExtra("totalPrice", 120000));
        EditText amount = (EditText) a.findViewById(R.id.tv_reduce_content);
        amount.setText("2000");
        // Idling runs the check that the text change posts: 2000 is more than the 1200.00 total,
        // so a toast appears and the field is cleared.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("减免金额不能大于订单金额！", toast());
        assertEquals("", amount.getText().toString());
        // With the field now empty, commit asks for an amount instead of submitting.
        click(a, R.id.btn_commit);
        assertEquals("请输入减免金额后提交", toast());
        amount.setText("2.10");
        ((EditText) a.findViewById(R.id.tv_reduce_reason_content)).setText("老客户");
        click(a, R.id.btn_commit);
        waitFor("applied", a::isFinishing);
        JSONObject ap = apply(1);
        // 2.10 typed in the form is stored as 210 cents.
        assertEquals(210, ap.getIntValue("applyAmount"));

        ReduceListActivity list = start(ReduceListActivity.class, new Intent().putExtra("title", "减免申请记录").putExtra("requestType", 1).putExtra("order_type", 2));
        ListView lv = (ListView) list.findViewById(R.id.my_listview);
        waitFor("pending", () -> count(lv) == 1);
        // The pending list shows 210 cents as 2.1 with the yuan sign, so trailing zeros are
        // dropped.
        assertEquals("2.1元", ((TextView) row(lv, 0).findViewById(R.id.tv_money)).getText().toString());
        // These writes act as an approval: both checks passed and a granted 15000 cents, made on
        // the record object itself.
        ap.put("chargerCheckStatus", 1);
        ap.put("managerCheckStatus", 1);
        ap.put("managerAmount", 15000);
        click(list, R.id.rbtn_pass);
        // The passed tab now lists the record with the granted amount, 15000 / 100 = 150.0, rather
        // than the 210 asked for.
        waitFor("passed", () -> count(lv) == 1 && "¥150.0".equals(((TextView) row(lv, 0).findViewById(R.id.order_price)).getText().toString()));
        click(list, R.id.rbtn_checking);
        // Once the statuses changed, the pending tab has nothing left to show.
        waitFor("none pending", () -> count(lv) == 0);
    }

    @Test
    public void delayIsAppliedThenSeenFromTheDelayRecords() {
        asUser();
        // Overrides the mode 1 that asUser sets, before the delay screen starts.
        MyApplication.userMode = 2;
        order("t1", 120000);
        ApplyForDelayPayActivity a = start(ApplyForDelayPayActivity.class, new Intent().putExtra("orderId", "t1"));
        // No date has been picked yet, so commit stops at the date check.
        click(a, R.id.btn_commit);
        assertEquals("请选择预计付款时间", toast());
        click(a, R.id.tv_delay_time);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 20);
        // Calendar months are zero-based like DatePickerDialog's, so the picker gets a date 20
        // days after today.
        picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The date is read back as the field shows it, so the stored delayTime is compared in the
        // screen's own format.
        String day = text(a, R.id.tv_delay_time);
        ((EditText) a.findViewById(R.id.et_delay_reason)).setText("医院月底付款");
        click(a, R.id.btn_commit);
        waitFor("applied", a::isFinishing);
        assertEquals(day, apply(2).getString("delayTime"));

        // order_type 1 with requestType 1 lists orders that have pending delay applications.
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra("title", "延迟申请记录").putExtra("requestType", 1).putExtra("order_type", 1));
        ListView lv = (ListView) list.findViewById(R.id.my_listview);
        waitFor("pending delay", () -> count(lv) == 1);
        View delay = row(lv, 0).findViewById(R.id.bt_apply_for_delay);
        // The delay button shows on the pending row. Tapping it starts the delay details screen,
        // whose intent is taken from the application.
        assertEquals(View.VISIBLE, delay.getVisibility());
        tap(delay);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LookoverDelayApplyActivity look = start(LookoverDelayApplyActivity.class, view);
        // The details text must contain both the chosen date and the pending review state.
        waitFor("delay detail", () -> text(look, R.id.tv_delay_detail).contains("预计付款时间：" + day));
        assertTrue(text(look, R.id.tv_delay_detail).contains("审核状态：待审核"));
    }
}
