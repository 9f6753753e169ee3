/*
 * Covers the second order step for order o2, whose first step was already submitted. open starts
 * ConfirmOrderPartTwoActivity with testingStatus -1 and waits until the order's details have
 * loaded. The tests then fill each section through its sub-screen (diseases, examinee, sample,
 * report address, invoice) using the child/answer pattern, and submit or save. Submitting moves
 * the order to testingStatus 1 and opens the payment screen; saving leaves it at -1 and keeps the
 * consent image key. The static mDataList on the activity carries the uploaded image between the
 * screen and the assertions.
 */
package cn.com.jalvetix.orders;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.toast;
import static cn.com.jalvetix.TestSupport.waitFor;
import static cn.com.jalvetix.orders.OrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.common.InvoiceQueryActivity;
import cn.com.jalvetix.activity.mine.ReceivingAddressActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderAddExamineeSample;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDiseaseInfoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDiseaseInfoItemActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderExamineeInfoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartTwoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderSubmitActivity;
import cn.com.jalvetix.view.MyItemView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubbackend.StubBackend;

/** Step two (completing an order whose step one was submitted): its sub-screens, save, submit. */
@RunWith(RobolectricTestRunner.class)
public class StepTwoTest {

    /**
     * The detail request is asynchronous, so the helper returns only once o2's order number is on
     * screen.
     */
    private static ConfirmOrderPartTwoActivity open(String id) {
        Intent i = new Intent().putExtra("id", id).putExtra("testingType", "1").putExtra("testingStatus", -1);
        ConfirmOrderPartTwoActivity a = start(ConfirmOrderPartTwoActivity.class, i);
        waitFor("detail", () -> text(a, R.id.tv_order_num_value).equals("20200101002"));
        return a;
    }

    /**
     * Reads the value column of one of the screen's MyItemView rows, where sub-screen results are
     * shown.
     */
    private static String center(android.app.Activity a, int id) {
        return ((MyItemView) a.findViewById(id)).getCenterTextValue();
    }

    @Test
    public void completeStepTwoAndSubmit() {
        StubBackend b = as(false);
        ConfirmOrderPartTwoActivity a = open("o2");
        // A lone decimal point in the reduction counts as no reduction.
        type(a, R.id.et_jianmian_price, ".");
        // The reduction label is recomputed on each edit, and a lone "." counts as zero.
        assertEquals("0.0元", text(a, R.id.tv_reduction_price_value));
        // Clears the field again so the reduction plays no part in the later submit.
        type(a, R.id.et_jianmian_price, "");
        click(a, R.id.tv_commit);
        // Submit asks for confirmation first. After confirming, the disease rule is the first
        // check that fails.
        confirm();
        assertEquals("请确保在疾病信息中，临床诊断、临床表型、病史摘要至少填写一项", toast());

        // diseases: the disease screen, then its picker
        click(a, R.id.miv_jibing);
        ConfirmOrderDiseaseInfoActivity dis = child(a, ConfirmOrderDiseaseInfoActivity.class);
        click(dis, R.id.miv_disease);
        ConfirmOrderDiseaseInfoItemActivity pick = child(dis, ConfirmOrderDiseaseInfoItemActivity.class);
        ListView found = (ListView) pick.findViewById(R.id.disease_m_listview);
        // Three diseases plus one footer view make four adapter entries.
        waitFor("diseases", () -> found.getAdapter().getCount() == 3 + 1); // and the list's footer
        // Adds the entry at position 2, which is stored later with id dz3; the selected-count
        // label becomes 1.
        tap(found.getAdapter().getView(2, null, found).findViewById(R.id.iv_add_or_delete));
        assertEquals("已选疾病(1)", text(pick, R.id.tv_disease_selected));
        click(pick, R.id.btn_right);
        answer(dis, pick);
        click(dis, R.id.btn_right);
        answer(a, dis);
        // The chosen disease's name returns through both screens to the step-two row.
        assertEquals("遗传性耳聋", center(a, R.id.miv_jibing));

        // examinee
        click(a, R.id.miv_shoujianren_message);
        ConfirmOrderExamineeInfoActivity ex = child(a, ConfirmOrderExamineeInfoActivity.class);
        type(ex, R.id.examinee_case_name_et, "李四");
        type(ex, R.id.examinee_case_contact_et, "李三");
        type(ex, R.id.examinee_case_tell_et, "13800000009");
        click(ex, R.id.examinee_case_submit);
        // Name, contact and phone are typed, so sex is the first missing field.
        assertEquals("请选择性别", toast());
        click(ex, R.id.examinee_case_sex);
        picked(ex, "女", "1");
        click(ex, R.id.examinee_case_birth);
        date(1990, 5, 20);
        click(ex, R.id.examinee_case_nation);
        picked(ex, "汉族", "1");
        click(ex, R.id.examinee_case_address);
        // The address row starts a region picker for result. The test does not run the picker; it
        // replies with a DistrictsTransferModel holding province, city and district codes and
        // names.
        org.robolectric.shadows.ShadowActivity.IntentForResult region = org.robolectric.Shadows.shadowOf(ex).getNextStartedActivityForResult();
        cn.com.jalvetix.model.region.DistrictsTransferModel d = new cn.com.jalvetix.model.region.DistrictsTransferModel();
        d.pId = "110000";
        d.cId = "110100";
        d.dId = "110108";
        d.pName = "北京市";
        d.cName = "北京市";
        d.dName = "海淀区";
        org.robolectric.Shadows.shadowOf(ex).receiveResult(region.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("data", d));
        type(ex, R.id.examinee_case_tell_et, "1380000");
        click(ex, R.id.examinee_case_submit);
        // A seven-digit phone is refused; the eleven-digit one is then accepted.
        assertEquals("请输入正确的联系电话", toast());
        type(ex, R.id.examinee_case_tell_et, "13800000009");
        type(ex, R.id.examinee_case_email_et, "li.example");
        click(ex, R.id.examinee_case_submit);
        // An email without "@" is refused, while an empty field is accepted, so the email is
        // optional.
        assertEquals("邮箱格式不正确", toast());
        type(ex, R.id.examinee_case_email_et, "");
        click(ex, R.id.examinee_case_submit);
        answer(a, ex);
        // The examinee name returns as the row's value.
        assertEquals("李四", center(a, R.id.miv_shoujianren_message));

        // the examinee's sample (step one gave its code)
        click(a, R.id.miv_shoujianren_sample);
        ConfirmOrderAddExamineeSample s = child(a, ConfirmOrderAddExamineeSample.class);
        // The sample screen is prefilled with the sample code that step one stored for o2.
        assertEquals("100000002", text(s, R.id.add_examinee_sample_no_et));
        click(s, R.id.rl_sample_type);
        click(s, R.id.add_examinee_sample_check);
        // The storage note depends on the sample type, so viewing it is refused until a type is
        // picked.
        assertEquals("请选择样本类型后再查看样本保存方式", toast());
        picked(s, "外周血", "st1");
        click(s, R.id.add_examinee_sample_check);
        assertEquals("4℃保存", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_txt)).getText().toString());
        // Confirming the storage note only closes it.
        while (nextStarted(s) != null) { } // the screens this test started so far
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confirm));
        // The queue of started intents was emptied just before, so null here shows that confirming
        // the note started no screen.
        assertEquals(null, nextStarted(s));
        click(s, R.id.add_examinee_sample_date_et);
        date(2020, 6, 1);
        type(s, R.id.add_examinee_sample_number_et, "2");
        click(s, R.id.add_examinee_sample_ok);
        assertTrue(s.isFinishing());
        answer(a, s);
        // After one sample entry the row shows 1, even though the number field held 2.
        assertEquals("1", center(a, R.id.miv_shoujianren_sample));

        // report address and invoice
        click(a, R.id.rl_address);
        ReceivingAddressActivity addr = child(a, ReceivingAddressActivity.class);
        ListView lv = (ListView) addr.findViewById(R.id.lv_address);
        // The address list's adapter may not be set until the request returns, hence the null
        // check.
        waitFor("addresses", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        org.robolectric.Shadows.shadowOf(lv).performItemClick(0);
        answer(a, addr);
        // The chosen address shows province, city, district and street joined without separators.
        assertEquals("北京市北京市海淀区中关村1号", text(a, R.id.tv_address_name));
        assertEquals("电子", center(a, R.id.miv_invoice_type)); // what detail two calls billing type 1
        type(a, R.id.et_invoice, "华康医学科技有限公司");
        type(a, R.id.et_company_duty, "91110108MA01ABCD1X");
        type(a, R.id.et_email, "li@app.example");

        click(a, R.id.tv_commit);
        confirm();
        waitFor("submitted", a::isFinishing);
        assertEquals(ConfirmOrderSubmitActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        JSONObject o = order(b, "id", "o2");
        // Submitting moves the order from -1 to 1.
        assertEquals(1, o.getIntValue("testingStatus"));
        JSONObject e = o.getJSONObject("examinee");
        assertEquals("1", e.getString("sex"));
        assertEquals("1990-5-20", e.getString("birthDay"));
        // The region codes are stored as a three-element array in province, city, district order.
        assertEquals("[\"110000\",\"110100\",\"110108\"]", e.getJSONArray("origin").toJSONString());
        assertEquals("dz3", e.getJSONArray("diagnosis").getJSONObject(0).getString("id"));
        JSONObject sample = o.getJSONArray("primarySamples").getJSONObject(0);
        assertEquals("st1", sample.getString("sampleTypeId"));
        // The storage note shown in the dialog is saved with the sample as sampleTypeMessage.
        assertEquals("4℃保存", sample.getString("sampleTypeMessage"));
        assertEquals("ml", sample.getString("receiveUnit"));
        // The test never types recipientName on this screen, so it comes from the chosen report
        // address.
        assertEquals("李医生", o.getString("recipientName"));
        assertEquals("华康医学科技有限公司", o.getString("invoiceTitle"));
    }

    @Test
    public void invoiceTitleIsLookedUp() {
        as(false);
        ConfirmOrderPartTwoActivity a = open("o2");
        type(a, R.id.et_invoice, "华康");
        click(a, R.id.tv_query);
        // A two-character title is under the six-character minimum. The six-character title that
        // follows is accepted and opens the query screen.
        assertEquals("发票抬头长度至少为6", toast());
        type(a, R.id.et_invoice, "华康医学科技");
        click(a, R.id.tv_query);
        InvoiceQueryActivity q = child(a, InvoiceQueryActivity.class);
        ListView lv = (ListView) q.findViewById(R.id.lv_invoice);
        // The taxpayer lookup is asynchronous; one match is expected.
        waitFor("taxpayers", () -> lv.getAdapter().getCount() == 1);
        org.robolectric.Shadows.shadowOf(lv).performItemClick(0);
        answer(a, q);
        // Picking the match fills both the full invoice title and the tax number.
        assertEquals("华康医学科技有限公司", text(a, R.id.et_invoice));
        assertEquals("91110108MA01ABCD1X", text(a, R.id.et_company_duty));
    }

    @Test
    public void savingStepTwoKeepsItOpenWithItsConsentImage() throws Exception {
        StubBackend b = as(false);
        ConfirmOrderPartTwoActivity a = open("o2");
        type(a, R.id.et_hospitalNo, "ZY2020");
        android.widget.AdapterView<?> images = (android.widget.AdapterView<?>) a.findViewById(R.id.hlistview);
        // Clicking the first image slot opens a popup whose take-photo button starts the camera.
        images.performItemClick(null, 0, 0);
        tap(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.btn_take_photo));
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult();
        // Other activities may have been started for result before the camera, so the loop skips
        // intents until the image-capture one.
        while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction())) {
            camera = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult();
        }
        // The camera returns no data intent.
        org.robolectric.Shadows.shadowOf(a).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        // The picture bytes are written to the path ImagePickUtils.getImagePath() returns, and the
        // test then waits for the upload flag.
        java.nio.file.Files.write(new java.io.File(cn.com.jalvetix.imagepick.util.ImagePickUtils.getImagePath()).toPath(), "form".getBytes());
        // The upload runs asynchronously. Because mDataList is static on the activity, its first
        // entry can be checked from the test.
        waitFor("consent image uploaded", () -> ConfirmOrderPartTwoActivity.mDataList.get(0).isUploadFinish);
        click(a, R.id.tv_save);
        waitFor("saved", a::isFinishing);
        JSONObject o = order(b, "id", "o2");
        assertEquals("ZY2020", o.getString("hospitalNo"));
        // Saving, unlike submitting, leaves testingStatus at -1.
        assertEquals(-1, o.getIntValue("testingStatus"));
        assertTrue(o.getJSONArray("subsidiarySamples").size() == 1);
        String key = o.getJSONObject("examinee").getJSONArray("consentFigures").getString(0);
        // The consent figure saved on the examinee is the key the upload produced, and it is
        // non-empty.
        assertEquals(ConfirmOrderPartTwoActivity.mDataList.get(0).key, key);
        assertTrue(key.length() > 0);
    }
}
