/*
 * Checks the notice list's paging and refresh, and that reading a notice lowers the unread badge
 * both on screen and on the server. The test adds eleven read notices to the backend's notices
 * table so the data spans more than one page. It then drives loading more and refreshing through
 * the listeners that the list and the refresh layout hold, read by reflection. Tapping a notice
 * updates the open main screen's badge, starts the detail screen and marks the notice read in the
 * backend; a new settings screen then confirms the server-side count.
 */
package cn.com.jalvetix.account;

import static cn.com.jalvetix.TestSupport.login;
import static cn.com.jalvetix.TestSupport.nextStarted;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.mine.SettingActivity;
import cn.com.jalvetix.activity.mine.messageNotice.MessageNoticeDetailActivity;
import cn.com.jalvetix.activity.mine.messageNotice.MyMessageNoticeActivity;
import cn.com.jalvetix.interf.ILoadingMore;
import cn.com.jalvetix.model.MessageNoticeModel;
import cn.com.jalvetix.view.MyListView;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubbackend.StubBackend;

import static org.robolectric.Shadows.shadowOf;

/** The notice list (refresh, load more) and reading a notice, which lowers the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Backend whose notices table is extended before the list screen starts.
     */
    private StubBackend b;

    @Before
    public void setUp() {
        b = Ui.reset();
        login(TestSupport.STAFF_PHONE);
    }

    /** The list's own listener (what the user's scroll or pull would call). */
    private static Object field(Object o, Class<?> cls, String name) throws Exception {
        // Looks the field up on cls rather than on o's runtime class, so private fields declared
        // on a superclass of o can be read.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void browseAndReadNotices() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent().putExtra(MainActivity.EXTRA_GROUP, MainActivity.GROUP_MINE));
        // Waiting on the badge first makes sure the main screen has loaded the unread count of 2
        // before any notices are added.
        waitFor("unread badge", () -> "2".equals(Ui.text(main, R.id.tv_num)));
        // eleven more (read) notices than fit on one page of ten
        for (int i = 10; i < 21; i++) {
            // delFlag 1 marks these notices as read, as it does for n2 once it is read, so the
            // unread count stays at 2.
            JSONObject n = JSONObject.parseObject("{userId:'u1',handleStrategy:'无',content:'旧通知',delFlag:1}");
            n.put("id", "old" + i);
            n.put("sampleCode", "OLD" + i);
            n.put("noticeTime", "2026-10-" + i + " 08:00:00");
            b.table("notices").add(n);
        }
        MyMessageNoticeActivity a = start(MyMessageNoticeActivity.class, null);
        ListView lv = (ListView) a.findViewById(R.id.my_order_list_view);
        // The adapter count is 11 for the first page, 15 after the next page loads, and 11 again
        // after a refresh.
        waitFor("first page", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 11);
        // The first row is notice S0002, whose id is n2.
        assertEquals("S0002", ((MessageNoticeModel) lv.getAdapter().getItem(0)).sampleCode);
        ((ILoadingMore) field(lv, MyListView.class, "loadingMore")).onLoad();
        waitFor("second page", () -> lv.getAdapter().getCount() == 15);
        ((SwipeRefreshLayout.OnRefreshListener) field(a.findViewById(R.id.swip_refresh_layout), SwipeRefreshLayout.class, "mListener")).onRefresh();
        waitFor("refreshed", () -> lv.getAdapter().getCount() == 11);

        shadowOf(lv).performItemClick(0);
        // Idling lets the click's posted work lower the main screen's badge from 2 to 1 before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", Ui.text(main, R.id.tv_num));
        Intent detail = nextStarted(a);
        assertEquals("n2", detail.getStringExtra("id"));
        MessageNoticeDetailActivity d = start(MessageNoticeDetailActivity.class, detail);
        waitFor("detail", () -> "样本编号：S0002".equals(Ui.text(d, R.id.tv_sample_code)));
        assertEquals("处理策略：补充信息", Ui.text(d, R.id.tv_deal_stragey));
        // By now n2's delFlag in the backend is 1.
        assertEquals(1, b.find("notices", "id", "n2").getIntValue("delFlag"));
        // the server counts it read too: the badge stays at 1 when the tab asks again
        SettingActivity settings = start(SettingActivity.class, null);
        waitFor("unread count", () -> "1".equals(Ui.text(settings, R.id.tv_num)));
    }
}
