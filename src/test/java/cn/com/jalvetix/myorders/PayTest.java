/*
 * Exercises the pay screen's payment ways for order t1, or the stored order o4. It covers the pay
 * app, the QR dialog, a voucher that covers the whole price, POS and transfer with a photographed
 * slip, and the counter bar code. payScreen starts the screen for an order, and each way then
 * drives its dialog or follow-up screen. Results come back by hand through receiveResult. Outcomes
 * are read from the order object: paymentStatus 2 means paid, 1 means a record waiting for
 * confirmation, and payment records are kept in orderPaymentRecord.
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

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderBarCodeActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderSubmitActivity;
import cn.com.jalvetix.activity.mine.VoucherActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDetailTwoActivity;
import cn.com.jalvetix.activity.shoppingcart.PosPayActivity;
import cn.com.jalvetix.activity.shoppingcart.TransferPayActivity;
import cn.com.jalvetix.imagepick.util.ImagePickUtils;
import cn.com.jalvetix.model.UserVoucherModel;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The pay screen: pay app, QR code, full voucher, POS with a slip photo, the counter's bar code. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static ConfirmOrderSubmitActivity payScreen(JSONObject o) {
        // The pay price is the first product's price in cents, and requestType is passed as a
        // string.
        return start(ConfirmOrderSubmitActivity.class, new Intent().putExtra("orderId", o.getString("id"))
                .putExtra("orderNo", o.getString("orderNo")).putExtra("consumerId", "u2").putExtra("requestType", "1")
                .putExtra("payPrice", o.getJSONArray("products").getJSONObject(0).getIntValue("price")));
    }

    private static boolean qrShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The QR dialog is told apart from other dialogs by its iv_cancel view, and it must still
        // be showing.
        return d != null && d.isShowing() && d.findViewById(R.id.iv_cancel) != null;
    }

    @Test
    public void payAppAnswersUnpaidAndTheOrderStaysUnpaid() {
        asUser();
        JSONObject o = order("t1", 120000);
        ConfirmOrderSubmitActivity a = payScreen(o);
        click(a, R.id.order_submit_zhifubao);
        // Before the pay app's package is installed, the button only asks to install it.
        assertEquals("请先安装支付宝~", toast());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.eg.android.AlipayGphone";
        // Registering the package in the shadow package manager makes the app count as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        click(a, R.id.order_submit_zhifubao);
        waitFor("pay app's answer", () -> "用户中途取消".equals(toast()));
        assertEquals(0, o.getIntValue("paymentStatus"));
        // The pay app answered that the user cancelled, so the order stays unpaid and the pay
        // screen stays open.
        assertTrue(!a.isFinishing());
    }

    @Test
    public void qrCodeAsksThePaymentStatusUntilTheOrderIsPaid() {
        asUser();
        JSONObject o = order("t1", 120000);
        ConfirmOrderSubmitActivity a = payScreen(o);
        click(a, R.id.order_submit_barcode);
        waitFor("QR dialog", PayTest::qrShown);
        // Confirming while the order is unpaid only shows the unpaid toast.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_pay));
        waitFor("unpaid", () -> "订单未支付~".equals(toast()));
        click(a, R.id.order_submit_barcode);
        waitFor("QR dialog again", PayTest::qrShown);
        o.put("paymentStatus", 2); // the test's own call: the customer paid while the code showed
        // Closing the dialog asks for the payment status again. Now that it is 2, the screen
        // finishes with a success toast.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_cancel));
        waitFor("paid", a::isFinishing);
        assertEquals("订单支付成功~", toast());
    }

    @Test
    public void fullVoucherPaysAndDroppingItBringsThePayWaysBack() {
        asUser();
        JSONObject o = order("t1", 3050);
        // The coupon's amount is raised to the full 3050-cent price, so it covers the whole order
        // and is the one usable voucher.
        b.find("coupons", "couponId", "cp4").put("amount", "3050");
        ConfirmOrderSubmitActivity a = payScreen(o);
        waitFor("vouchers", () -> text(a, R.id.order_submit_voucher_number).equals("1张可用"));
        click(a, R.id.order_submit_voucher_rl);
        Intent pick = nextStarted(a);
        VoucherActivity choose = start(VoucherActivity.class, pick);
        ListView vouchers = (ListView) choose.findViewById(R.id.voucher_list_view);
        waitFor("usable vouchers", () -> count(vouchers) == 1);
        shadowOf(vouchers).performItemClick(0);
        Intent chosen = shadowOf(choose).getResultIntent();
        UserVoucherModel v = (UserVoucherModel) chosen.getSerializableExtra("item");
        assertEquals("cp4", v.couponId);
        // The chosen voucher is delivered back to the pay screen by hand, as the result of the
        // pick request.
        shadowOf(a).receiveResult(pick, shadowOf(choose).getResultCode(), chosen);
        // 3050 cents is shown as a deduction of 30.50 yuan.
        assertEquals("-30.50元", text(a, R.id.order_submit_voucher_et));
        // Nothing is left to pay, so the payment ways are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ll_pay).getVisibility());
        click(a, R.id.order_submit_voucher_rl);
        // A result with code 1852 and no data drops the voucher, which brings the payment ways
        // back and hides the upload button again.
        shadowOf(a).receiveResult(nextStarted(a), 1852, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bn_upload).getVisibility());
        // A smaller voucher after the full one brings the pay ways back for the rest.
        UserVoucherModel smaller = new UserVoucherModel();
        smaller.couponId = "cp4";
        // Amount 1000 cents is less than the 3050 price, so part of the price is still left to
        // pay.
        smaller.amount = "1000";
        click(a, R.id.order_submit_voucher_rl);
        shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().putExtra("item", v));
        click(a, R.id.order_submit_voucher_rl);
        shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().putExtra("item", smaller));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bn_upload).getVisibility());
        click(a, R.id.order_submit_voucher_rl);
        shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().putExtra("item", v));
        // With the full voucher chosen again, the upload button pays the order outright.
        click(a, R.id.bn_upload);
        waitFor("paid by voucher", a::isFinishing);
        assertEquals(2, o.getIntValue("paymentStatus"));
        // The used coupon's status becomes 1.
        assertEquals("1", b.find("coupons", "couponId", "cp4").getString("status"));
    }

    @Test
    public void posPaymentNeedsItsNumbersAndSlipThenWaitsForFinance() throws Exception {
        asUser();
        JSONObject o = order("t1", 120000);
        ConfirmOrderSubmitActivity a = payScreen(o);
        click(a, R.id.order_submit_pos);
        PosPayActivity pos = start(PosPayActivity.class, nextStarted(a));
        click(pos, R.id.btn_commit);
        // Commit checks the POS number before anything else.
        assertEquals("请输入POS机号", toast());
        ((EditText) pos.findViewById(R.id.et_first)).setText("POS-01");
        ((EditText) pos.findViewById(R.id.et_second)).setText("REF-9");
        click(pos, R.id.btn_commit);
        // With both numbers filled in, the missing slip photo is the next thing checked.
        assertEquals("请上传POS刷卡凭条", toast());
        click(pos, R.id.iv_receipt);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo));
        Intent camera = nextStarted(pos);
        // The camera result carries no data, so the upload reads the file at the image path,
        // written on the next line.
        shadowOf(pos).receiveResult(camera, Activity.RESULT_OK, null);
        // The camera's file, there before the upload starts (decoding it here needs java.io opened to Robolectric).
        Files.write(new File(ImagePickUtils.getImagePath()).toPath(), "slip".getBytes());
        waitFor("slip uploaded", () -> "图片上传成功".equals(toast()));
        click(pos, R.id.btn_commit);
        waitFor("recorded", pos::isFinishing);
        // Recording the POS payment also finishes the pay screen behind it.
        assertTrue(a.isFinishing());
        // Status 1, not 2: the POS payment is recorded but still awaits confirmation.
        assertEquals(1, o.getIntValue("paymentStatus"));
        JSONObject record = o.getJSONArray("orderPaymentRecord").getJSONObject(0);
        assertEquals("3", record.getString("payType"));
        assertEquals("REF-9", record.getString("referNo"));
        // The record keeps payType 3, the reference typed, and the full price in cents.
        assertEquals(120000, record.getIntValue("payAmount"));
    }

    @Test
    public void transferRecordWithItsReceiptShowsOnTheOrderDetail() throws Exception {
        asUser();
        // Uses an order already in the reset store rather than one added by the test.
        JSONObject o = b.find("orders", "id", "o4");
        ConfirmOrderSubmitActivity a = payScreen(o);
        click(a, R.id.order_submit_transfer);
        TransferPayActivity t = start(TransferPayActivity.class, nextStarted(a));
        ((EditText) t.findViewById(R.id.et_first)).setText("TR-77");
        click(t, R.id.btn_commit);
        // The transfer number alone is not enough, because a receipt photo is required.
        assertEquals("请上传银行转账凭条", toast());
        click(t, R.id.iv_receipt);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo));
        shadowOf(t).receiveResult(nextStarted(t), Activity.RESULT_OK, null);
        Files.write(new File(ImagePickUtils.getImagePath()).toPath(), "slip".getBytes());
        waitFor("receipt uploaded", () -> "图片上传成功".equals(toast()));
        click(t, R.id.btn_commit);
        waitFor("recorded", t::isFinishing);
        JSONObject record = o.getJSONArray("orderPaymentRecord").getJSONObject(0);
        assertEquals("4", record.getString("payType"));
        // The uploaded receipt is stored on the record as a non-empty picture value.
        assertTrue(record.getString("picture").length() > 0);
        ConfirmOrderDetailTwoActivity d = start(ConfirmOrderDetailTwoActivity.class, new Intent().putExtra("id", "o4")
                .putExtra("testingType", "2").putExtra("testingStatus", 1));
        ListView records = (ListView) d.findViewById(R.id.lv_order_pay_record);
        // The pay record list has no footer, so the adapter's count is the record count.
        waitFor("payment records", () -> records.getAdapter().getCount() == 1);
        View row = records.getAdapter().getView(0, null, records);
        // The detail row shows the transfer number and the transfer pay way from that record.
        assertEquals("转账号：TR-77", ((android.widget.TextView) row.findViewById(R.id.payNum)).getText().toString());
        assertEquals("支付方式：转账", ((android.widget.TextView) row.findViewById(R.id.payType)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_pay_record).getVisibility());
    }

    @Test
    public void counterBarCodeRecordsItsReferenceNumber() {
        asUser();
        JSONObject o = order("t1", 120000);
        ConfirmOrderSubmitActivity a = payScreen(o);
        click(a, R.id.order_submit_wangfujing);
        ConfirmOrderBarCodeActivity bar = start(ConfirmOrderBarCodeActivity.class, nextStarted(a));
        // The bar code screen shows the order number it was given.
        assertEquals("NOt1", text(bar, R.id.tv_order_no));
        click(bar, R.id.btn_commit);
        assertEquals("请输入交易参考号", toast());
        ((EditText) bar.findViewById(R.id.et_refer_no)).setText("WFJ-1");
        click(bar, R.id.btn_commit);
        waitFor("recorded", bar::isFinishing);
        // A counter payment is recorded with payType 7 and leaves the order at status 1.
        assertEquals("7", o.getJSONArray("orderPaymentRecord").getJSONObject(0).getString("payType"));
        assertEquals(1, o.getIntValue("paymentStatus"));
        // A second bar code screen is started with just the order number.
        ConfirmOrderBarCodeActivity again = start(ConfirmOrderBarCodeActivity.class, new Intent().putExtra("orderNo", "NOt1"));
        ((EditText) again.findViewById(R.id.et_refer_no)).setText("WFJ-2");
        click(again, R.id.btn_commit);
        waitFor("refused", () -> "订单已付款或付款待确认".equals(toast()));
        assertEquals(1, o.getJSONArray("orderPaymentRecord").size());
        // A second payment on an order at status 1 is refused, so no record is added and the
        // screen stays open.
        assertTrue(!again.isFinishing());
    }
}
