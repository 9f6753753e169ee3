/*
 * Drives the delivery-address screens under Robolectric against a stub backend, checking both what
 * the lists show and what the backend's recipients table holds afterwards. Each test starts from
 * the backend taken from Ui.reset and a staff login done in setUp. The list helper waits on the
 * adapter count because rows arrive asynchronously, and row reads the adapter item so assertions
 * go by data, not by drawn views. The tests cover switching the default and deleting, adding with
 * a district picked through an activity result, editing an existing entry, and returning a pick to
 * the order screen.
 */
package cn.com.jalvetix.account;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.login;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.toast;
import static cn.com.jalvetix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.mine.AddAddressActivity;
import cn.com.jalvetix.activity.mine.ReceivingAddressActivity;
import cn.com.jalvetix.activity.shoppingcart.ModifyOrderActivity;
import cn.com.jalvetix.model.ReceiverAddressModel;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.model.region.DistrictsTransferModel;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubbackend.StubBackend;

/** Delivery addresses: list, set default, delete, add, edit, and pick one for an order. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Backend handle used to read the recipients table directly after UI actions; it is assigned
     * fresh in setUp before every test.
     */
    private StubBackend b;

    @Before
    public void setUp() {
        // Login follows the reset, so each test begins logged in against the backend held in b.
        b = Ui.reset();
        login(TestSupport.STAFF_PHONE);
    }

    /**
     * Finds the address list and waits until its adapter holds exactly count rows, with a
     * description built from count, for example "2 addresses".
     */
    private ListView list(Activity a, int count) {
        ListView lv = (ListView) a.findViewById(R.id.lv_address);
        waitFor(count + " addresses", () -> lv.getAdapter().getCount() == count);
        return lv;
    }

    /**
     * Reads the model at position i from the adapter rather than from laid-out rows, so it works
     * before populateItems has run.
     */
    private ReceiverAddressModel row(ListView lv, int i) {
        return (ReceiverAddressModel) lv.getAdapter().getItem(i);
    }

    @Test
    public void setDefaultAndDelete() {
        ReceivingAddressActivity a = start(ReceivingAddressActivity.class, null);
        // The seeded list holds two addresses, with r1 first.
        ListView lv = list(a, 2);
        assertEquals("r1", row(lv, 0).id);
        // The rows must be laid out before getChildAt can return a view; populateItems does that
        // for the shadow list.
        shadowOf(lv).populateItems();
        // Taps the default control on the second row, which is r2.
        lv.getChildAt(1).findViewById(R.id.item_receive_address_default).performClick();
        // The list re-sorts so that the new default r2 comes first with isDefault 1, while the
        // backend clears the flag on r1.
        waitFor("new default first", () -> "r2".equals(row(lv, 0).id) && row(lv, 0).isDefault == 1);
        assertEquals(0, b.find("recipients", "id", "r1").getIntValue("isDefault"));

        // After the re-sort r1 sits at position 1; a long press there opens the delete dialog, and
        // confirming it drops the list to one row and removes r1 from the backend.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list(a, 1);
        assertEquals(null, b.find("recipients", "id", "r1"));
    }

    @Test
    public void addAddress() {
        ReceivingAddressActivity list = start(ReceivingAddressActivity.class, null);
        click(list, R.id.btn_right);
        Intent i = nextStarted(list);
        // The add screen is opened with source 0; the -1 default would show that the extra was
        // never set.
        assertEquals(0, i.getIntExtra("source", -1));
        AddAddressActivity a = start(AddAddressActivity.class, i);
        // Submitting the empty form is refused with the incomplete-form toast.
        click(a, R.id.bt_commit);
        assertEquals("请完善信息后提交~", toast());
        Ui.type(a, R.id.et_receiver, "李收货");
        Ui.type(a, R.id.et_contact_num, "13911112222");
        Ui.type(a, R.id.et_district_detail, "中关村南大街5号");
        // The district row starts a picker; its answer is delivered with receiveResult instead of
        // running the picker screen.
        click(a, R.id.rl_district);
        DistrictsTransferModel d = new DistrictsTransferModel();
        d.pId = "110000";
        d.cId = "110100";
        d.dId = "110108";
        d.pName = "北京市";
        d.cName = "北京市";
        d.dName = "海淀区";
        shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().putExtra("data", d));
        // The picked province, city and district names are shown joined by commas.
        assertEquals("北京市,北京市,海淀区", Ui.text(a, R.id.tv_district));
        click(a, R.id.bt_commit);
        waitFor("added", a::isFinishing);
        // The new record is the user's third recipient (index 2), stored with the district names
        // and the detail concatenated without separators, and not marked as default.
        JSONObject added = b.where("recipients", "ownerId", "u1").get(2);
        assertEquals("北京市北京市海淀区中关村南大街5号", added.getString("address"));
        assertEquals(0, added.getIntValue("isDefault"));
        // A fresh list screen reloads from the backend and shows the new address as its third row.
        ReceivingAddressActivity again = start(ReceivingAddressActivity.class, null);
        assertEquals("李收货", row(list(again, 3), 2).name);
    }

    @Test
    public void editAddress() {
        // Loads the dictionary and region data this test relies on before any screen starts.
        Ui.dictAndRegions();
        ReceivingAddressActivity list = start(ReceivingAddressActivity.class, null);
        // Tapping the first row, r1, starts the edit screen; idling the main looper lets the
        // click's posted work run before nextStarted is read.
        shadowOf(list(list, 2)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        AddAddressActivity a = start(AddAddressActivity.class, nextStarted(list));
        // The started intent carries the existing address, so the detail field is prefilled.
        assertEquals("建国路88号", Ui.text(a, R.id.et_district_detail));
        Ui.type(a, R.id.et_receiver, "王经理");
        click(a, R.id.bt_commit);
        waitFor("saved", a::isFinishing);
        JSONObject r1 = b.find("recipients", "id", "r1");
        assertEquals("王经理", r1.getString("name"));
        // Changing only the name keeps r1 as the default.
        assertEquals(1, r1.getIntValue("isDefault"));
    }

    /** The order being modified reads the pick from its own order model. */
    @Test
    public void pickForOrder() {
        // The order model is a static field, set before the list screen starts so that there is an
        // order to write the picked address into.
        ModifyOrderActivity.submitOrderModel = new SubmitOrderModel();
        // With isReturn set, a tap returns the picked address instead of opening the editor.
        ReceivingAddressActivity a = start(ReceivingAddressActivity.class, new Intent().putExtra("isReturn", true));
        // Marks the order screen as the caller, as when the pick is made from an order being
        // modified.
        shadowOf(a).setCallingActivity(new ComponentName(a, ModifyOrderActivity.class));
        shadowOf(list(a, 2)).performItemClick(1);
        // The tap finishes the screen with RESULT_OK and the r2 model in the data extra, and
        // copies r2's concatenated address into the static order model.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("r2", ((ReceiverAddressModel) shadowOf(a).getResultIntent().getSerializableExtra("data")).id);
        assertTrue(a.isFinishing());
        assertEquals("上海市上海市徐汇区漕溪北路1号", ModifyOrderActivity.submitOrderModel.recipientAddress);
    }
}
