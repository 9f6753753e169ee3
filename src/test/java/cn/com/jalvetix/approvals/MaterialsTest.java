/*
 * These Robolectric tests cover materials applications against the StubBackend that Fixture resets
 * before each test. A staff member fills in the edit screen by answering the area picker and the
 * two-level material picker. Each material picker reply carries name_1/name_2 labels and
 * value_1/value_2 codes, and rows are added, checked for duplicates and deleted before submitting.
 * The second test opens a seeded application and follows its logistics button to the shipment
 * list.
 */
package cn.com.jalvetix.approvals;

import static cn.com.jalvetix.approvals.Fixture.answer;
import static cn.com.jalvetix.approvals.Fixture.apply;
import static cn.com.jalvetix.approvals.Fixture.center;
import static cn.com.jalvetix.approvals.Fixture.confirm;
import static cn.com.jalvetix.approvals.Fixture.list;
import static cn.com.jalvetix.approvals.Fixture.text;
import static cn.com.jalvetix.approvals.Fixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.workbench.LogisticsInformationActivity;
import cn.com.jalvetix.activity.workbench.MaterialsApplyEditActivity;
import cn.com.jalvetix.activity.workbench.MaterialsApplyListActivity;
import cn.com.jalvetix.model.region.DistrictsTransferModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Materials applications: apply with rows from the two-level picker, list, view, shipments.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {

    @Before
    public void setUp() {
        Fixture.reset();
    }

    @Test
    public void materialsApplicationWithTwoLevelRows() {
        Fixture.login(TestSupport.STAFF_PHONE);
        MaterialsApplyListActivity listScreen = TestSupport.start(MaterialsApplyListActivity.class, null);
        ListView lv = list(listScreen, R.id.lv_apply);
        TestSupport.waitFor("list", () -> Fixture.rows(lv) == 1);
        TestSupport.click(listScreen, R.id.btn_right);
        MaterialsApplyEditActivity e = TestSupport.start(MaterialsApplyEditActivity.class, TestSupport.nextStarted(listScreen));
        // The receiver field is pre-filled from the logged-in staff profile.
        assertEquals("王销售", text(e, R.id.et_receive_man));

        TestSupport.click(e, R.id.et_area_gloable);
        DistrictsTransferModel area = new DistrictsTransferModel();
        area.pId = "110000"; area.cId = "110100"; area.dId = "110108";
        area.pName = "北京市"; area.cName = "北京市"; area.dName = "海淀区";
        // The area picker returns a DistrictsTransferModel under "data", holding the ids and names
        // of province, city and district.
        shadowOf(e).receiveResult(TestSupport.nextStarted(e), Activity.RESULT_OK, new Intent().putExtra("data", area));
        type(e, R.id.et_area_detail_gloable, "中关村大街1号");

        ListView rows = list(e, R.id.lv_material_detail);
        rows.getChildAt(0).findViewById(R.id.ll_material).performClick();
        // The row click starts the picker asynchronously, so the test waits for the started intent
        // before reading it.
        TestSupport.waitFor("picker", () -> shadowOf(e).peekNextStartedActivity() != null);
        // The picker receives the material dictionary as the cascadeDict extra.
        assertTrue(shadowOf(e).peekNextStartedActivity().getStringExtra("cascadeDict").contains("采血管"));
        answer(e, "name_1", "耗材", "name_2", "采血管", "value_1", "1", "value_2", "11");
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_apply_amount)).setText("5");

        TestSupport.click(e, R.id.tv_add_material_detail);
        TestSupport.click(e, R.id.btn_right);
        confirm();
        // The new second row has no material or amount yet, so submitting after the confirm dialog
        // ends in the missing-fields toast.
        assertEquals("请完善信息后提交~", TestSupport.toast());
        rows.getChildAt(1).findViewById(R.id.ll_material).performClick();
        TestSupport.waitFor("picker", () -> shadowOf(e).peekNextStartedActivity() != null);
        // The same pair as row 0 is refused with the duplicate toast, and row 1 stays unset.
        answer(e, "name_1", "耗材", "name_2", "采血管", "value_1", "1", "value_2", "11");
        assertEquals("请不要重复添加", TestSupport.toast());
        rows.getChildAt(1).findViewById(R.id.ll_material).performClick();
        TestSupport.waitFor("picker", () -> shadowOf(e).peekNextStartedActivity() != null);
        answer(e, "name_1", "宣传品", "name_2", "宣传册", "value_1", "2", "value_2", "21");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_apply_amount)).setText("3");
        // A third row, then the second deleted: the third moves up with its names and amount.
        TestSupport.click(e, R.id.tv_add_material_detail);
        rows.getChildAt(2).findViewById(R.id.ll_material).performClick();
        TestSupport.waitFor("picker", () -> shadowOf(e).peekNextStartedActivity() != null);
        answer(e, "name_1", "宣传品", "name_2", "易拉宝", "value_1", "2", "value_2", "22");
        ((EditText) rows.getChildAt(2).findViewById(R.id.et_apply_amount)).setText("2");
        rows.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After row 1 is deleted, the third row's picked name shows at position 1.
        assertEquals("易拉宝", center(rows.getChildAt(1), R.id.itemview_material_name));
        TestSupport.click(e, R.id.btn_right);
        confirm();
        TestSupport.waitFor("submitted", e::isFinishing);

        TestSupport.waitFor("new row", () -> Fixture.rows(lv) == 2);
        lv.performItemClick(null, 0, 0);
        Intent open = TestSupport.nextStarted(listScreen);
        MaterialsApplyEditActivity d = TestSupport.start(MaterialsApplyEditActivity.class, open);
        // The detail has loaded once the receive code, which starts with "WL", is shown.
        TestSupport.waitFor("detail", () -> text(d, R.id.tv_receive_code).startsWith("WL"));
        // The saved area comes back as its three names joined with commas.
        assertEquals("北京市,北京市,海淀区", text(d, R.id.et_area_gloable));
        ListView shown = list(d, R.id.lv_material_detail);
        // Only the two rows left after the deletion are saved.
        assertEquals(2, Fixture.rows(shown));
        assertEquals("易拉宝", center(shown.getChildAt(1), R.id.itemview_material_name));
        assertEquals("2", text(shown.getChildAt(1), R.id.et_apply_amount));
    }

    @Test
    public void shipmentsOfAnApplication() {
        Fixture.login(TestSupport.STAFF_PHONE);
        MaterialsApplyListActivity listScreen = TestSupport.start(MaterialsApplyListActivity.class, null);
        ListView lv = list(listScreen, R.id.lv_apply);
        TestSupport.waitFor("list", () -> Fixture.rows(lv) == 1);
        lv.performItemClick(null, 0, 0);
        MaterialsApplyEditActivity d = TestSupport.start(MaterialsApplyEditActivity.class, TestSupport.nextStarted(listScreen));
        // For an existing application the right button opens logistics instead of submitting.
        assertEquals("查看物流", text(d, R.id.btn_right));
        TestSupport.click(d, R.id.btn_right);
        LogisticsInformationActivity l = TestSupport.start(LogisticsInformationActivity.class, TestSupport.nextStarted(d));
        ListView ships = list(l, R.id.lv_logistics);
        TestSupport.waitFor("shipments", () -> Fixture.rows(ships) == 1);
        // The seeded application has a single shipment, and its row shows the transport method.
        assertEquals("运输方式：快递", text(ships.getChildAt(0), R.id.style));
    }
}
