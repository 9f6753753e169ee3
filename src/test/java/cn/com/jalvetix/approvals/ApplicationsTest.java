package cn.com.jalvetix.approvals;

import static cn.com.jalvetix.approvals.Fixture.apply;
import static cn.com.jalvetix.approvals.Fixture.center;
import static cn.com.jalvetix.approvals.Fixture.confirm;
import static cn.com.jalvetix.approvals.Fixture.text;
import static cn.com.jalvetix.approvals.Fixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.workbench.ApprovalConferenceDetailActivity;
import cn.com.jalvetix.activity.workbench.ConferenceApplyEditActivity;
import cn.com.jalvetix.activity.workbench.ConferenceApplyListActivity;
import cn.com.jalvetix.activity.workbench.ConferenceFeedbackActivity;
import cn.com.jalvetix.activity.workbench.LogisticsInformationActivity;
import cn.com.jalvetix.activity.workbench.MaterialsApplyEditActivity;
import cn.com.jalvetix.activity.workbench.MaterialsApplyListActivity;
import cn.com.jalvetix.model.region.DistrictsTransferModel;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Conference applications (apply with participants, list, view, feedback) and materials
 * applications (apply with rows from the two-level picker, list, view, shipments).
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest {

    @Before
    public void setUp() {
        Fixture.reset();
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** Answers the screen the activity started last (a picker) with RESULT_OK and the extras. */
    private static void answer(Activity a, String... extras) {
        Intent started = TestSupport.nextStarted(a);
        Intent result = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            result.putExtra(extras[i], extras[i + 1]);
        }
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks one entry of the multi-choice dialog that opens (not the loading dialog), then 确定. */
    private static void pickInDialog(String title, int which) {
        TestSupport.waitFor(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(which);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doctorAppliesForConferenceThenSeesIt() {
        Fixture.login(TestSupport.USER_PHONE, "李医生", "1");
        ConferenceApplyListActivity listScreen = TestSupport.start(ConferenceApplyListActivity.class, null);
        TestSupport.waitFor("list", () -> Fixture.rows(list(listScreen, R.id.lv_apply)) == 1);
        TestSupport.click(listScreen, R.id.btn_right);
        ConferenceApplyEditActivity e = TestSupport.start(ConferenceApplyEditActivity.class, TestSupport.nextStarted(listScreen));

        TestSupport.click(e, R.id.btn_right);
        confirm();
        assertEquals("请完善信息后提交~", TestSupport.toast());

        TestSupport.click(e, R.id.itemview_confer_type);
        answer(e, "name_1", "培训会", "value_1", "2");
        type(e, R.id.et_confer_time, "2027-01-10 09:00");
        type(e, R.id.et_confer_location, "第一会议室");
        type(e, R.id.et_host_man, "李医生");
        type(e, R.id.et_confer_theme, "产前筛查培训");
        TestSupport.click(e, R.id.itemview_confer_dept);
        pickInDialog("支持部门", 1);
        assertEquals("医学部", center(e, R.id.itemview_confer_dept));
        TestSupport.click(e, R.id.itemview_carrying_material);
        pickInDialog("携带物料", 0);
        View row = list(e, R.id.lv_conference_person).getChildAt(0);
        row.findViewById(R.id.itemview_person_type).performClick();
        answer(e, "name_1", "专家", "value_1", "3");
        ((EditText) list(e, R.id.lv_conference_person).getChildAt(0).findViewById(R.id.et_person_amount)).setText("4");
        TestSupport.click(e, R.id.btn_right);
        confirm();
        TestSupport.waitFor("submitted", e::isFinishing);

        ListView lv = list(listScreen, R.id.lv_apply);
        TestSupport.waitFor("new row", () -> Fixture.rows(lv) == 2);
        lv.performItemClick(null, 0, 0);
        Intent open = TestSupport.nextStarted(listScreen);
        assertEquals(0, open.getIntExtra("applyStatus", -1));
        ApprovalConferenceDetailActivity d = TestSupport.start(ApprovalConferenceDetailActivity.class, open);
        TestSupport.waitFor("detail", () -> "产前筛查培训".equals(text(d, R.id.et_confer_theme)));
        assertEquals("培训会", center(d, R.id.itemview_confer_type));
        assertEquals("医学部", text(d, R.id.et_confer_dept));
        assertEquals("采血管", text(d, R.id.et_carrying_material));
        assertEquals("4", text(d, R.id.tv_person_count));
        assertEquals(View.GONE, d.findViewById(R.id.ll_apply_info).getVisibility());
        JSONObject created = Fixture.b.find("approvals", "meetingTheme", "产前筛查培训");
        assertEquals("u4", created.getString("chargerId"));
        assertEquals("u1", created.getString("managerId"));
    }

    @Test
    public void doctorGivesFeedbackOnPassedConference() {
        apply("ap4").put("managerCheckStatus", 1);
        Fixture.login(TestSupport.USER_PHONE, "李医生", "1");
        ConferenceApplyListActivity listScreen = TestSupport.start(ConferenceApplyListActivity.class, null);
        ListView lv = list(listScreen, R.id.lv_apply);
        TestSupport.waitFor("list", () -> Fixture.rows(lv) == 1);
        lv.performItemClick(null, 0, 0);
        ApprovalConferenceDetailActivity d = TestSupport.start(ApprovalConferenceDetailActivity.class, TestSupport.nextStarted(listScreen));
        assertEquals("回馈意见", text(d, R.id.btn_right));
        TestSupport.click(d, R.id.btn_right);
        Intent open = TestSupport.nextStarted(d);
        assertEquals("0", open.getStringExtra("status"));
        ConferenceFeedbackActivity f = TestSupport.start(ConferenceFeedbackActivity.class, open);
        TestSupport.click(f, R.id.btn_right);
        assertEquals("请完善信息后提交~", TestSupport.toast());
        type(f, R.id.et_dispatch_person, "周主管");
        type(f, R.id.et_talk_actual, "讲解了临床案例");
        TestSupport.click(f, R.id.btn_right);
        TestSupport.waitFor("feedback", () -> f.isFinishing() && d.isFinishing());
        assertEquals("周主管", apply("ap4").getString("dispatchUsers"));

        ConferenceFeedbackActivity v = TestSupport.start(ConferenceFeedbackActivity.class,
                new Intent().putExtra("applyId", "ap4").putExtra("status", "1"));
        TestSupport.waitFor("content", () -> "讲解了临床案例".equals(text(v, R.id.et_talk_actual)));
        TestSupport.waitFor("list", () -> ((cn.com.jalvetix.model.ConferenceApplyListItemModel) lv.getAdapter().getItem(0)).applyStatus == 4);
    }

    @Test
    public void materialsApplicationWithTwoLevelRows() {
        Fixture.login(TestSupport.STAFF_PHONE, "王销售", "2");
        MaterialsApplyListActivity listScreen = TestSupport.start(MaterialsApplyListActivity.class, null);
        ListView lv = list(listScreen, R.id.lv_apply);
        TestSupport.waitFor("list", () -> Fixture.rows(lv) == 1);
        TestSupport.click(listScreen, R.id.btn_right);
        MaterialsApplyEditActivity e = TestSupport.start(MaterialsApplyEditActivity.class, TestSupport.nextStarted(listScreen));
        assertEquals("王销售", text(e, R.id.et_receive_man));

        TestSupport.click(e, R.id.et_area_gloable);
        DistrictsTransferModel area = new DistrictsTransferModel();
        area.pId = "110000"; area.cId = "110100"; area.dId = "110108";
        area.pName = "北京市"; area.cName = "北京市"; area.dName = "海淀区";
        shadowOf(e).receiveResult(TestSupport.nextStarted(e), Activity.RESULT_OK, new Intent().putExtra("data", area));
        type(e, R.id.et_area_detail_gloable, "中关村大街1号");

        ListView rows = list(e, R.id.lv_material_detail);
        rows.getChildAt(0).findViewById(R.id.ll_material).performClick();
        TestSupport.waitFor("picker", () -> shadowOf(e).peekNextStartedActivity() != null);
        assertTrue(shadowOf(e).peekNextStartedActivity().getStringExtra("cascadeDict").contains("采血管"));
        answer(e, "name_1", "耗材", "name_2", "采血管", "value_1", "1", "value_2", "11");
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_apply_amount)).setText("5");

        TestSupport.click(e, R.id.tv_add_material_detail);
        TestSupport.click(e, R.id.btn_right);
        confirm();
        assertEquals("请完善信息后提交~", TestSupport.toast());
        rows.getChildAt(1).findViewById(R.id.ll_material).performClick();
        TestSupport.waitFor("picker", () -> shadowOf(e).peekNextStartedActivity() != null);
        answer(e, "name_1", "耗材", "name_2", "采血管", "value_1", "1", "value_2", "11");
        assertEquals("请不要重复添加", TestSupport.toast());
        rows.getChildAt(1).findViewById(R.id.ll_material).performClick();
        TestSupport.waitFor("picker", () -> shadowOf(e).peekNextStartedActivity() != null);
        answer(e, "name_1", "宣传品", "name_2", "宣传册", "value_1", "2", "value_2", "21");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_apply_amount)).setText("3");
        TestSupport.click(e, R.id.btn_right);
        confirm();
        TestSupport.waitFor("submitted", e::isFinishing);

        TestSupport.waitFor("new row", () -> Fixture.rows(lv) == 2);
        lv.performItemClick(null, 0, 0);
        Intent open = TestSupport.nextStarted(listScreen);
        MaterialsApplyEditActivity d = TestSupport.start(MaterialsApplyEditActivity.class, open);
        TestSupport.waitFor("detail", () -> text(d, R.id.tv_receive_code).startsWith("WL"));
        assertEquals("北京市,北京市,海淀区", text(d, R.id.et_area_gloable));
        ListView shown = list(d, R.id.lv_material_detail);
        assertEquals(2, Fixture.rows(shown));
        assertEquals("宣传册", center(shown.getChildAt(1), R.id.itemview_material_name));
        assertEquals("3", text(shown.getChildAt(1), R.id.et_apply_amount));
    }

    @Test
    public void shipmentsOfAnApplication() {
        Fixture.login(TestSupport.STAFF_PHONE, "王销售", "2");
        MaterialsApplyListActivity listScreen = TestSupport.start(MaterialsApplyListActivity.class, null);
        ListView lv = list(listScreen, R.id.lv_apply);
        TestSupport.waitFor("list", () -> Fixture.rows(lv) == 1);
        lv.performItemClick(null, 0, 0);
        MaterialsApplyEditActivity d = TestSupport.start(MaterialsApplyEditActivity.class, TestSupport.nextStarted(listScreen));
        assertEquals("查看物流", text(d, R.id.btn_right));
        TestSupport.click(d, R.id.btn_right);
        LogisticsInformationActivity l = TestSupport.start(LogisticsInformationActivity.class, TestSupport.nextStarted(d));
        ListView ships = list(l, R.id.lv_logistics);
        TestSupport.waitFor("shipments", () -> Fixture.rows(ships) == 1);
        assertEquals("运输方式：快递", text(ships.getChildAt(0), R.id.style));
    }
}
