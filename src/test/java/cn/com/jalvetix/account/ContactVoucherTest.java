/*
 * Checks the business-contact, attached-account and voucher screens against the stub backend, with
 * a staff login in setUp before each test. The contact tests inspect the dial intents that the
 * call buttons start instead of placing calls. The voucher tests go through the shows helper,
 * which waits for the adapter to reach the expected size and first coupon, since list loads finish
 * asynchronously and the list carries one footer row. The last test reaches the voucher screen
 * from the workbench list by matching its entry label.
 */
package cn.com.jalvetix.account;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.login;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.toast;
import static cn.com.jalvetix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.mine.AccountManagerActivity;
import cn.com.jalvetix.activity.mine.BusinessConnectionActivity;
import cn.com.jalvetix.activity.mine.VoucherActivity;
import cn.com.jalvetix.model.UserVoucherModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Business contacts with dialling, the attached accounts, and vouchers by status or for payment. */
@RunWith(RobolectricTestRunner.class)
public class ContactVoucherTest {

    @Before
    public void setUp() {
        // The returned backend is not kept, because these tests check only what the screens show
        // and start.
        Ui.reset();
        login(TestSupport.STAFF_PHONE);
    }

    @Test
    public void businessContactsAndDialling() {
        BusinessConnectionActivity a = start(BusinessConnectionActivity.class, null);
        ListView lv = (ListView) a.findViewById(R.id.lv_business_connect);
        waitFor("contacts", () -> lv.getAdapter().getCount() == 2);
        assertEquals("业务QQ：800012345", Ui.text(a, R.id.tv_qq));
        // The header call button starts an ACTION_DIAL intent with a tel: URI; ACTION_DIAL only
        // opens the dialler, so nothing is called.
        click(a, R.id.iv_call);
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
        // The rows must be laid out before the second row's own call button can be tapped; that
        // button dials that contact's number.
        shadowOf(lv).populateItems();
        lv.getChildAt(1).findViewById(R.id.iv_call).performClick();
        assertEquals("tel:13700000002", nextStarted(a).getDataString());
    }

    @Test
    public void attachedAccounts() {
        AccountManagerActivity a = start(AccountManagerActivity.class, null);
        ListView lv = (ListView) a.findViewById(R.id.lv_account);
        // Only the row count is checked: one attached account.
        waitFor("accounts", () -> lv.getAdapter().getCount() == 1);
    }

    /** Waits until the list shows count vouchers, the first being couponId (the footer is one more row). */
    private void shows(ListView lv, int count, String couponId) {
        // The null check covers the moment before the adapter is set. Example: shows(lv, 2, "cp1")
        // passes only once the adapter has 3 rows and row 0 has couponId cp1.
        waitFor(count + " vouchers", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count + 1
                && couponId.equals(((UserVoucherModel) lv.getAdapter().getItem(0)).couponId));
    }

    @Test
    public void vouchersByStatus() {
        VoucherActivity a = start(VoucherActivity.class, null);
        ListView lv = (ListView) a.findViewById(R.id.voucher_list_view);
        // The first tab shows one voucher, cp1; the second and third tabs each show one, cp3 and
        // then cp2.
        shows(lv, 1, "cp1");
        // Tapped as a user does: RadioGroup.check would also report the tab being left.
        a.findViewById(R.id.rbtn_second).performClick();
        shows(lv, 1, "cp3");
        a.findViewById(R.id.rbtn_third).performClick();
        shows(lv, 1, "cp2");
    }

    @Test
    public void pickVoucherForPayment() {
        // Pay mode with price 4000 and cp2 passed as extraCouponId; the list then shows two
        // vouchers, with cp1 first.
        Intent i = new Intent().putExtra("isPay", true).putExtra("price", 4000).putExtra("consumerId", "u1")
                .putExtra("couponId", "").putExtra("extraCouponId", "cp2");
        VoucherActivity a = start(VoucherActivity.class, i);
        ListView lv = (ListView) a.findViewById(R.id.voucher_list_view);
        shows(lv, 2, "cp1");
        // Picking cp1 is refused with the toast saying the voucher amount cannot exceed the order
        // amount, and the screen stays open; idling lets the click's posted work show that toast.
        shadowOf(lv).performItemClick(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("使用的抵用券金额不能大于订单金额", toast());
        assertFalse(a.isFinishing());
        // Picking the second row, cp2, finishes the screen with RESULT_OK and that model in the
        // item extra.
        shadowOf(lv).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("cp2", ((UserVoucherModel) shadowOf(a).getResultIntent().getSerializableExtra("item")).couponId);
    }

    @Test
    public void workbenchOpensAccountEntries() {
        MainActivity main = start(MainActivity.class, new Intent().putExtra(MainActivity.EXTRA_GROUP, MainActivity.GROUP_WORKBENCH));
        ListView entries = (ListView) main.findViewById(R.id.main_workbench);
        // Finds the voucher entry by its label rather than by a fixed position; every matching row
        // is clicked.
        for (int p = 0; p < entries.getAdapter().getCount(); p++) {
            if ("抵用券".equals(entries.getAdapter().getItem(p))) {
                shadowOf(entries).performItemClick(p);
            }
        }
        assertEquals(VoucherActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
