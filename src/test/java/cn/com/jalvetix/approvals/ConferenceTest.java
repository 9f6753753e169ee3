/*
 * These Robolectric tests cover conference applications against the StubBackend that Fixture
 * resets before each test. A doctor fills in the edit screen by answering pickers through
 * Fixture.answer and ticking dialog items through pickInDialog. The doctor then submits through
 * the confirm dialog and reopens the new record from the list screen, whose ListView refreshes
 * after the edit screen finishes. The feedback test marks ap4 as passed in the backend before
 * login, then writes feedback and views it again read-only.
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
import static org.robolectric.Shadows.shadowOf;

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

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Conference applications: apply with participants, list, view, feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {

    @Before
    public void setUp() {
        Fixture.reset();
    }

    /** Ticks one entry of the multi-choice dialog that opens (not the loading dialog), then 确定. */
    private static void pickInDialog(String title, int which) {
        // The loading dialog can be the latest dialog for a moment, so the test waits until the
        // latest one carries the expected title.
        TestSupport.waitFor(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem ticks the entry at index which; positions follow the dialog's item list,
        // which is loaded from the dictionary.
        shadowOf(d).clickOnItem(which);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the callbacks that the positive button posts, so the chosen text is in the item
        // view before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doctorAppliesForConferenceThenSeesIt() {
        Fixture.login(TestSupport.USER_PHONE);
        ConferenceApplyListActivity listScreen = TestSupport.start(ConferenceApplyListActivity.class, null);
        // The seed gives this doctor exactly one conference application.
        TestSupport.waitFor("list", () -> Fixture.rows(list(listScreen, R.id.lv_apply)) == 1);
        TestSupport.click(listScreen, R.id.btn_right);
        ConferenceApplyEditActivity e = TestSupport.start(ConferenceApplyEditActivity.class, TestSupport.nextStarted(listScreen));

        TestSupport.click(e, R.id.btn_right);
        confirm();
        // Here the confirm dialog opens first and the toast about missing fields comes after
        // confirming, unlike the approval screens.
        assertEquals("请完善信息后提交~", TestSupport.toast());

        TestSupport.click(e, R.id.itemview_confer_type);
        // Simulates the type picker returning a label in name_1 and its code in value_1.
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
        // The new application is at position 0 of the refreshed list of two.
        lv.performItemClick(null, 0, 0);
        Intent open = TestSupport.nextStarted(listScreen);
        // A fresh application opens with applyStatus 0, and its detail hides the block with the
        // approval information.
        assertEquals(0, open.getIntExtra("applyStatus", -1));
        ApprovalConferenceDetailActivity d = TestSupport.start(ApprovalConferenceDetailActivity.class, open);
        TestSupport.waitFor("detail", () -> "产前筛查培训".equals(text(d, R.id.et_confer_theme)));
        assertEquals("培训会", center(d, R.id.itemview_confer_type));
        assertEquals("医学部", text(d, R.id.et_confer_dept));
        assertEquals("采血管", text(d, R.id.et_carrying_material));
        assertEquals("4", text(d, R.id.tv_person_count));
        assertEquals(View.GONE, d.findViewById(R.id.ll_apply_info).getVisibility());
        // The backend assigned the new record to first-level u4 and second-level u1.
        JSONObject created = Fixture.b.find("approvals", "meetingTheme", "产前筛查培训");
        assertEquals("u4", created.getString("chargerId"));
        assertEquals("u1", created.getString("managerId"));
    }

    @Test
    public void doctorGivesFeedbackOnPassedConference() {
        // Sets the second-level pass directly on the record, so the detail offers the feedback
        // button.
        apply("ap4").put("managerCheckStatus", 1);
        Fixture.login(TestSupport.USER_PHONE);
        ConferenceApplyListActivity listScreen = TestSupport.start(ConferenceApplyListActivity.class, null);
        ListView lv = list(listScreen, R.id.lv_apply);
        TestSupport.waitFor("list", () -> Fixture.rows(lv) == 1);
        lv.performItemClick(null, 0, 0);
        ApprovalConferenceDetailActivity d = TestSupport.start(ApprovalConferenceDetailActivity.class, TestSupport.nextStarted(listScreen));
        assertEquals("回馈意见", text(d, R.id.btn_right));
        TestSupport.click(d, R.id.btn_right);
        Intent open = TestSupport.nextStarted(d);
        // The feedback screen takes status as a String: "0" opens it for editing, and "1" below
        // opens it for viewing saved content.
        assertEquals("0", open.getStringExtra("status"));
        ConferenceFeedbackActivity f = TestSupport.start(ConferenceFeedbackActivity.class, open);
        TestSupport.click(f, R.id.btn_right);
        assertEquals("请完善信息后提交~", TestSupport.toast());
        type(f, R.id.et_dispatch_person, "周主管");
        type(f, R.id.et_talk_actual, "讲解了临床案例");
        TestSupport.click(f, R.id.btn_right);
        // Submitting feedback closes both the feedback screen and the detail screen beneath it.
        TestSupport.waitFor("feedback", () -> f.isFinishing() && d.isFinishing());
        assertEquals("周主管", apply("ap4").getString("dispatchUsers"));

        ConferenceFeedbackActivity v = TestSupport.start(ConferenceFeedbackActivity.class,
                new Intent().putExtra("applyId", "ap4").putExtra("status", "1"));
        TestSupport.waitFor("content", () -> "讲解了临床案例".equals(text(v, R.id.et_talk_actual)));
        // The list screen from before refreshes, and ap4 then shows applyStatus 4.
        TestSupport.waitFor("list", () -> ((cn.com.jalvetix.model.ConferenceApplyListItemModel) lv.getAdapter().getItem(0)).applyStatus == 4);
    }
}
