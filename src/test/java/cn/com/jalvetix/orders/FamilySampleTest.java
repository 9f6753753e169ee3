/*
 * Walks an order through step one and step two with family samples, checking both the fee the form
 * computes and the fee the server reports back. Samples are entered on the add screen through
 * sample, which answers two picker requests. Each step's shared static submitOrderModel is read or
 * appended to directly, so the assertions inspect the same list the screens see. Step one's order
 * is submitted, reopened by id in step two, extended by one sample and saved, then opened in
 * detail to confirm the server stored the new fee.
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

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderAddSubSampleActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderDetailOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartTwoActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderSubSampleActivity;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.view.MyItemView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubbackend.StubBackend;

/** Family samples added in step one and two, and their fee (on the form and on the server). */
@RunWith(RobolectricTestRunner.class)
public class FamilySampleTest {

    /**
     * Fills in one family sample. It picks relation 父亲 (value 1), types the sample code, answers
     * the use picker with its label and purpose value, and presses the given button: add-next or
     * add-and-close.
     */
    private static void sample(ConfirmOrderAddSubSampleActivity s, String code, String use, String purpose, int button) {
        click(s, R.id.add_sub_sample_relation_et);
        picked(s, "父亲", "1");
        type(s, R.id.add_sub_sample_no_et, code);
        click(s, R.id.rl_sample_use);
        picked(s, use, purpose);
        click(s, button);
    }

    @Test
    public void threeTestedFamilySamplesCostTheLadder() {
        StubBackend b = as(false);
        // Built through a controller rather than start, so the screen can later be paused and
        // resumed to refresh its fee.
        ActivityController<ConfirmOrderPartOneActivity> c = Robolectric.buildActivity(ConfirmOrderPartOneActivity.class,
                fromCart(product("p1", "全外显子组测序", 300000))).setup();
        ConfirmOrderPartOneActivity a = c.get();
        type(a, R.id.et_order_num, "20201010005");
        type(a, R.id.et_shoujianren_name, "周八");
        type(a, R.id.et_shoujianren_sample, "423456789");
        click(a, R.id.miv_family_sample);
        ConfirmOrderSubSampleActivity list = child(a, ConfirmOrderSubSampleActivity.class);
        click(list, R.id.btn_right);
        ConfirmOrderAddSubSampleActivity s = start(ConfirmOrderAddSubSampleActivity.class, nextStarted(list));
        // Confirming a blank form is refused because the relation is required.
        click(s, R.id.add_sub_sample_ok);
        assertEquals("家属关系不能为空", toast());
        sample(s, "523456781", "检测", "2", R.id.add_sub_sample_next);
        assertEquals("添加成功", toast());
        // After add-next the form is reset, so the code field is empty again.
        assertEquals("", text(s, R.id.add_sub_sample_no_et));
        // The next sample starts blank: a name and number alone do not take the last one's relation.
        type(s, R.id.add_sub_sample_name_et, "周九");
        type(s, R.id.add_sub_sample_no_et, "523456789");
        click(s, R.id.add_sub_sample_next);
        assertEquals("家属关系不能为空", toast());
        // The rejected entry was not stored, so the shared model holds only the first sample.
        assertEquals(1, ConfirmOrderPartOneActivity.submitOrderModel.subsidiarySamples.size());
        // The name is cleared so the following samples fall back to the owner name the screen
        // derives.
        type(s, R.id.add_sub_sample_name_et, "");
        sample(s, "523456782", "检测", "2", R.id.add_sub_sample_next);
        sample(s, "523456783", "检测", "2", R.id.add_sub_sample_next);
        sample(s, "523456784", "一代验证", "1", R.id.add_sub_sample_next);
        sample(s, "523456785", "本人对照", "3", R.id.add_sub_sample_ok);
        assertTrue(s.isFinishing());
        // Index 2 is the third accepted sample. With no name typed, its owner name is the
        // recipient's name followed by the relation: 周八 + 父亲.
        assertEquals("周八父亲", ConfirmOrderPartOneActivity.submitOrderModel.subsidiarySamples.get(2).ownerName);
        answer(a, list);
        // Five samples were accepted: three for testing (purpose 2), one for 一代验证 (1) and one for
        // 本人对照 (3).
        assertEquals("5", ((MyItemView) a.findViewById(R.id.miv_family_sample)).getCenterTextValue());

        // tiers: from 1 sample 500 yuan each, from 3 samples 300 yuan each: 2 x 500 + 300; of the
        // purpose 1 and 3 samples the config's first is free, the next 200 yuan
        c.pause().resume();
        // The three testing samples cost 1300 yuan; the other two add 0 and 200, giving 1500. The
        // total adds the 3000.00 yuan product, giving 4500.00元.
        waitFor("fee", () -> text(a, R.id.tv_family_sample_price_value).startsWith("1500"));
        assertEquals("4500.00元", text(a, R.id.tv_price));
        click(a, R.id.tv_commit);
        waitFor("submitted", a::isFinishing);
        JSONObject o = order(b, "orderNo", "20201010005");
        // The server received all five samples, not only the testing ones.
        assertEquals(5, o.getJSONArray("subsidiarySamples").size());

        // step two: one more for testing (as the add form leaves it) costs 300 yuan more
        Intent open = new Intent().putExtra("id", o.getString("id")).putExtra("testingType", "1").putExtra("testingStatus", -1);
        ConfirmOrderPartTwoActivity two = start(ConfirmOrderPartTwoActivity.class, open);
        // Step two reads the fee from the server, and it must match the 1500 computed in step one.
        waitFor("server's fee", () -> text(two, R.id.tv_family_sample_price_value).startsWith("1500"));
        click(two, R.id.miv_family_sample);
        ConfirmOrderSubSampleActivity list2 = child(two, ConfirmOrderSubSampleActivity.class);
        // The extra sample is appended straight to step two's shared model while its list screen
        // is open. The list's result is then handed back so the form recomputes.
        SubmitOrderModel.SubsidiarySamplesModel more = new SubmitOrderModel.SubsidiarySamplesModel();
        more.purpose = "2";
        more.sampleCode = "523456786";
        ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.add(more);
        answer(two, list2);
        // The fourth testing sample falls in the 300-yuan tier: 1500 + 300 = 1800, and 3000 + 1800
        // gives 4800.00元.
        waitFor("fee", () -> text(two, R.id.tv_family_sample_price_value).startsWith("1800"));
        assertEquals("4800.00元", text(two, R.id.tv_price));
        click(two, R.id.tv_save);
        waitFor("saved", two::isFinishing);
        // Reopening with the same extras shows the fee as the server stored it after the save.
        ConfirmOrderDetailOneActivity d = start(ConfirmOrderDetailOneActivity.class, open);
        waitFor("server's fee", () -> text(d, R.id.tv_family_sample_price_value).startsWith("1800"));
    }
}
