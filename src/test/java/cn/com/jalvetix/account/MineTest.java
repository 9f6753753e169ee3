/*
 * Covers the mine tab of MainActivity and the settings, password, profile, feedback and about
 * screens against the stub backend, logged in as staff. mineTab opens the tab and waits until the
 * user's name is shown, since the profile loads asynchronously. started clicks a view and returns
 * the class of the activity it started, so navigation is checked by name without running the
 * target. The logout tests check the preference values that Ui.sp reads back, and the password
 * test logs in again through Ui.loginWith to confirm the change.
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
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.mine.AboutJalveTixActivity;
import cn.com.jalvetix.activity.mine.ChangePwdActivity;
import cn.com.jalvetix.activity.mine.EditUserInfoActivity;
import cn.com.jalvetix.activity.mine.FeedbackActivity;
import cn.com.jalvetix.activity.mine.SettingActivity;
import cn.com.jalvetix.activity.mine.messageNotice.MyMessageNoticeActivity;
import cn.com.jalvetix.activity.start.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubbackend.StubBackend;

/** The mine tab, settings, logging out, password change, profile, feedback and about. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Backend used to read the users and feedback tables after saves.
     */
    private StubBackend b;

    @Before
    public void setUp() {
        b = Ui.reset();
        login(TestSupport.STAFF_PHONE);
    }

    private MainActivity mineTab() {
        MainActivity main = start(MainActivity.class, new Intent().putExtra(MainActivity.EXTRA_GROUP, MainActivity.GROUP_MINE));
        // The null check matters because the tab's views may not exist yet when waiting starts.
        waitFor("name", () -> main.findViewById(R.id.tv_username) != null && "王销售".equals(Ui.text(main, R.id.tv_username)));
        return main;
    }

    /**
     * Clicks a view and returns the class name of the activity that the click started.
     */
    private String started(Activity a, int id) {
        click(a, id);
        return nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void mineTabShowsUserAndOpensItsEntries() {
        MainActivity main = mineTab();
        // The badge shows the unread notice count, 2 with the seeded data.
        waitFor("unread badge", () -> "2".equals(Ui.text(main, R.id.tv_num)));
        assertEquals(EditUserInfoActivity.class.getName(), started(main, R.id.rl_mine_avatar));
        assertEquals(MyMessageNoticeActivity.class.getName(), started(main, R.id.rl_message_notice));
        assertEquals(ChangePwdActivity.class.getName(), started(main, R.id.mitem_modify_psw));
        assertEquals(FeedbackActivity.class.getName(), started(main, R.id.mitem_feedback));
        assertEquals(AboutJalveTixActivity.class.getName(), started(main, R.id.mitem_about));
        // The version entry only shows a toast that starts with the version label; it starts no
        // screen.
        click(main, R.id.mitem_version);
        assertTrue(toast().startsWith("当前版本:"));
        // Logout is checked last because it finishes the main screen and sets the stored userId
        // and access token to empty strings.
        assertEquals(LoginActivity.class.getName(), started(main, R.id.btn_logout));
        assertTrue(main.isFinishing());
        assertEquals("", Ui.sp("userId"));
        assertEquals("", Ui.sp("X-JalveTix-Access-Token"));
    }

    @Test
    public void settingsShowBadgeAndLogOut() {
        SettingActivity a = start(SettingActivity.class, null);
        // The settings screen shows the same unread badge and logs out the same way, also emptying
        // userInfo.
        waitFor("unread badge", () -> "2".equals(Ui.text(a, R.id.tv_num)));
        assertEquals(LoginActivity.class.getName(), started(a, R.id.btn_logout));
        assertEquals("退出登录", toast());
        assertTrue(a.isFinishing());
        assertEquals("", Ui.sp("userInfo"));
    }

    @Test
    public void changePassword() {
        ChangePwdActivity a = start(ChangePwdActivity.class, null);
        // The checks run in order: an empty old password, then new passwords that do not match,
        // both refused locally.
        click(a, R.id.bt_commit);
        assertEquals("旧密码不能为空", toast());
        Ui.type(a, R.id.et_old_pwd, "123456");
        Ui.type(a, R.id.et_new_pwd, "654321");
        Ui.type(a, R.id.et_new_pwd_sure, "654322");
        click(a, R.id.bt_commit);
        assertEquals("两次输入的新密码不一致，请重新输入", toast());
        Ui.type(a, R.id.et_old_pwd, "1234567");
        Ui.type(a, R.id.et_new_pwd_sure, "654321");
        click(a, R.id.bt_commit);
        // A wrong old password is refused by the server, so its toast has to be awaited, and the
        // screen stays open.
        waitFor("wrong old password", () -> "旧密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        // With the right old password the change is saved and the screen closes; afterwards only
        // the new password logs in.
        Ui.type(a, R.id.et_old_pwd, "123456");
        click(a, R.id.bt_commit);
        waitFor("changed", a::isFinishing);
        assertFalse(Ui.loginWith(TestSupport.STAFF_PHONE, "123456"));
        assertTrue(Ui.loginWith(TestSupport.STAFF_PHONE, "654321"));
    }

    @Test
    public void editProfileReloadsMineTab() {
        MainActivity main = mineTab();
        click(main, R.id.rl_mine_avatar);
        EditUserInfoActivity a = start(EditUserInfoActivity.class, nextStarted(main));
        assertEquals("王销售", Ui.text(a, R.id.et_name));
        // An empty name is refused before saving.
        Ui.type(a, R.id.et_name, "");
        click(a, R.id.btn_right);
        assertEquals("请完善信息后提交~", toast());
        Ui.type(a, R.id.et_name, "王经理");
        click(a, R.id.btn_right);
        waitFor("saved", a::isFinishing);
        assertEquals("保存成功", toast());
        // Saving the profile makes the still-open mine tab reload and show the new name, which the
        // backend also holds.
        waitFor("mine tab reloaded", () -> "王经理".equals(Ui.text(main, R.id.tv_username)));
        assertEquals("王经理", b.find("users", "userId", "u1").getString("name"));
    }

    @Test
    public void sendFeedback() {
        FeedbackActivity a = start(FeedbackActivity.class, null);
        // An empty feedback is refused; a sent one is stored under the user's id.
        click(a, R.id.bt_commit);
        assertEquals("请输入反馈内容", toast());
        Ui.type(a, R.id.et_feedback, "希望增加报告推送");
        click(a, R.id.bt_commit);
        waitFor("sent", a::isFinishing);
        assertEquals("希望增加报告推送", b.find("feedback", "userId", "u1").getString("content"));
    }

    @Test
    public void aboutShowsVersion() {
        AboutJalveTixActivity a = start(AboutJalveTixActivity.class, null);
        // The about screen shows the same version-label prefix as the toast on the mine tab.
        assertTrue(Ui.text(a, R.id.tv_version).startsWith("当前版本:"));
    }
}
