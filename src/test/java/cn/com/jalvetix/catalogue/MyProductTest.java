/*
 * Robolectric tests of the plain user's product screens. setUp resets the shared test state, logs
 * in the user phone, sets userMode to 1 and grants storage permissions. The list helpers go
 * through the overview: they wait for its 8 status rows, switch to a testing-type tab, and wait
 * until the chosen status shows a count of "1". They then tap that status, follow into the list
 * and wait for its two rows, an order row and then its product row. The tests cover courier and
 * pickup tracking, PDF viewing with cleanup of old report files, downloads, Word reports, search
 * rows, a contract original and the staff overview.
 */
package cn.com.jalvetix.catalogue;

import static cn.com.jalvetix.TestSupport.click;
import static cn.com.jalvetix.TestSupport.start;
import static cn.com.jalvetix.TestSupport.waitFor;
import static cn.com.jalvetix.catalogue.Screens.follow;
import static cn.com.jalvetix.catalogue.Screens.rows;
import static cn.com.jalvetix.catalogue.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.MainActivity;
import cn.com.jalvetix.activity.common.LogisticsActivity;
import cn.com.jalvetix.activity.common.ProductSearchActivity;
import cn.com.jalvetix.activity.common.ViewReportActivity;
import cn.com.jalvetix.activity.mine.MyProductActivity;
import cn.com.jalvetix.activity.workbench.MyProductListActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The plain user's ordered products: counts, lists, couriers, reports, search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class MyProductTest {

    /** Where the app keeps report files (a fresh folder per test). */
    private static File report(String name) {
        return new File(Environment.getExternalStorageDirectory(), "jalvetix_android/file/" + name);
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(TestSupport.USER_PHONE);
        // The plain-user tests run in mode 1, and the staff test switches to 2.
        MyApplication.userMode = 1;
        // The report tests read and write files under external storage, so the permissions are
        // granted before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The overview, opened from the main screen's workbench as the user does. */
    private static MyProductActivity fromWorkbench() {
        MainActivity main = start(MainActivity.class, new Intent().putExtra(MainActivity.EXTRA_GROUP, MainActivity.GROUP_WORKBENCH));
        ListView entries = (ListView) main.findViewById(R.id.main_workbench);
        // The entry is found by its label, "检测产品" (testing products), rather than by a fixed
        // index, so the test still reaches it if the workbench order changes.
        @SuppressWarnings("unchecked") int i = ((ArrayAdapter<String>) entries.getAdapter()).getPosition("检测产品");
        Screens.tapRow(entries, i);
        return follow(main, MyProductActivity.class);
    }

    /** The list of a status (1..8) of a testing type, reached through the overview. */
    private MyProductListActivity list(int tab, int status) {
        // Starts the overview directly, without going through the workbench.
        return list(start(MyProductActivity.class, new Intent()), tab, status);
    }

    private MyProductListActivity list(MyProductActivity overview, int tab, int status) {
        ListView lv = (ListView) overview.findViewById(R.id.lv);
        // There is one row per status, so status n sits at row n - 1.
        waitFor("overview", () -> rows(lv) == 8);
        click(overview, tab);
        // The counts load after the tab switch, and tapping earlier could open the previous tab's
        // list. For status 7 this reads the count on row 6.
        waitFor("counts", () -> "1".equals(text(lv.getAdapter().getView(status - 1, null, lv), R.id.item_my_order_count)));
        Screens.tapRow(lv, status - 1);
        MyProductListActivity l = follow(overview, MyProductListActivity.class);
        waitFor("products", () -> rows((ListView) l.findViewById(R.id.lv)) == 2);
        return l;
    }

    private View productRow(MyProductListActivity l) {
        ListView lv = (ListView) l.findViewById(R.id.lv);
        // Row 1 is the product row, because row 0 holds the order number.
        return lv.getAdapter().getView(1, null, lv);
    }

    @Test
    public void countsListAndCourierTracking() {
        MyProductListActivity l = list(fromWorkbench(), R.id.rbtn_second, 7);
        // Tab two, status 7, opens the list titled "已完成产品" (completed products).
        assertEquals("已完成产品", text(l, R.id.tv_title));
        ListView lv = (ListView) l.findViewById(R.id.lv);
        assertEquals("20200101001", text(lv.getAdapter().getView(0, null, lv), R.id.tv_order_num));
        View row = productRow(l);
        assertEquals("全外显子组测序", text(row, R.id.tv_product_name));
        // The courier link opens LogisticsActivity. Its first line names the courier company, and
        // the tracking entries arrive later, so the count of 2 is waited for.
        row.findViewById(R.id.tv_courier).performClick();
        LogisticsActivity track = follow(l, LogisticsActivity.class);
        assertEquals("快递公司：SF", text(track, R.id.tv_logistics_first));
        waitFor("tracking", () -> rows((ListView) track.findViewById(R.id.lv_logistics)) == 2);
    }

    @Test
    public void selfPickupShowsContact() {
        // On the first tab the same link shows a pickup person and a contact phone in place of a
        // courier.
        MyProductListActivity l = list(R.id.rbtn_first, 7);
        productRow(l).findViewById(R.id.tv_courier).performClick();
        LogisticsActivity pickup = follow(l, LogisticsActivity.class);
        assertEquals("自取人：李医生", text(pickup, R.id.tv_logistics_first));
        assertEquals("联系电话：13800000002", text(pickup, R.id.tv_logistics_second));
    }

    @Test
    public void pdfReportShowsInWebViewAndOldReportsAreCleared() throws Exception {
        File old = report("old.pdf");
        File recent = report("recent.pdf");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile() && recent.createNewFile());
        // Backdates the old file by 10 × 24 × 3600 × 1000 = 864,000,000 ms, ten days. The recent
        // file keeps the current time, so only the old one should be removed once a report is
        // opened.
        old.setLastModified(System.currentTimeMillis() - 10 * 24 * 3600 * 1000L);
        MyProductListActivity l = list(R.id.rbtn_second, 7);
        productRow(l).findViewById(R.id.tv_report).performClick();
        // The report link raises a choice dialog, and the report screen opens only after a pick.
        Screens.pickFromDialog();
        ViewReportActivity report = follow(l, ViewReportActivity.class);
        assertEquals("查看报告", text(report, R.id.tv_title));
        WebView web = (WebView) report.findViewById(R.id.wb_view_report);
        // The report is loaded as a page in the web view, at the content address for report r1001.
        waitFor("report page", () -> "https://reports.example/report/content/r1001".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void downloadSavesPdfReport() throws Exception {
        // The list is built through an ActivityController so the test can destroy this instance
        // later.
        ActivityController<MyProductListActivity> c = Robolectric.buildActivity(MyProductListActivity.class,
                list(R.id.rbtn_second, 7).getIntent()).setup();
        MyProductListActivity l = c.get();
        waitFor("products", () -> rows((ListView) l.findViewById(R.id.lv)) == 2);
        productRow(l).findViewById(R.id.tv_download_report).performClick();
        Screens.pickFromDialog();
        File pdf = report("r1001.pdf");
        waitFor("downloaded report", () -> pdf.length() > 0);
        // "%PDF" is the header every PDF file starts with, which shows that real report bytes were
        // saved.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "US-ASCII").startsWith("%PDF"));
        // once closed, the list takes no part in another list's download
        c.pause().stop().destroy();
        // The file is deleted so that its return would show the destroyed list also handled the
        // next download.
        assertTrue(pdf.delete());
        MyProductListActivity other = list(R.id.rbtn_first, 7);
        productRow(other).findViewById(R.id.tv_download_report).performClick();
        Screens.pickFromDialog();
        waitFor("other report", () -> report("r1004.pdf").length() > 0);
        // Gives any late handler time to write before the absence check.
        TestSupport.settle(500);
        assertFalse(pdf.exists());
    }

    @Test
    public void wordReportStopsAtRefusedLicence() {
        // A Word report is fetched as a .docx file. The screen then ends with both the web view
        // and the failure view hidden, and it writes no .html file next to the .docx.
        ViewReportActivity report = start(ViewReportActivity.class, new Intent().putExtra("reportUrl", "data/r1003"));
        waitFor("word file fetched", () -> report("r1003.docx").length() > 0);
        TestSupport.settle(500);
        assertEquals(View.GONE, report.findViewById(R.id.wb_view_report).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.fail).getVisibility());
        assertFalse(report("r1003.html").exists());
    }

    @Test
    public void searchShowsStatusAndOnlyTheActionsItAllows() {
        MyProductActivity overview = start(MyProductActivity.class, new Intent());
        // The overview's right-hand button opens the search screen.
        click(overview, R.id.btn_right_point);
        ProductSearchActivity s = follow(overview, ProductSearchActivity.class);
        ((EditText) s.findViewById(R.id.et_search)).setText("王五");
        click(s, R.id.iv_search);
        ListView lv = (ListView) s.findViewById(R.id.lv);
        // The search is asynchronous; two rows are an order row followed by its product row.
        waitFor("found", () -> rows(lv) == 2);
        View row = lv.getAdapter().getView(1, null, lv);
        // "已完成" means completed.
        assertEquals("已完成", text(row, R.id.tv_product_status));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_report).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_download_report).getVisibility());
    }

    @Test
    public void contractOriginalShowsInWebView() {
        TestSupport.login(TestSupport.STAFF_PHONE);
        // With an originalNo extra the screen is titled "合同原件" (contract original) and loads the
        // content address for that number.
        ViewReportActivity v = start(ViewReportActivity.class, new Intent().putExtra("originalNo", "ht2026001"));
        assertEquals("合同原件", text(v, R.id.tv_title));
        WebView web = (WebView) v.findViewById(R.id.wb_view_report);
        waitFor("original", () -> "https://reports.example/report/content/ht2026001".equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void staffSeesProductsOfOrdersTheyLookAfter() {
        TestSupport.login(TestSupport.STAFF_PHONE);
        MyApplication.userMode = 2;
        // Presets the testing type in shared settings, because the staff overview hides the tab
        // group and shows a single set of counts.
        SPUtil.setSharedSettingMode(RuntimeEnvironment.getApplication(), "app_testing_type", "1");
        MyProductActivity overview = start(MyProductActivity.class, new Intent());
        ListView lv = (ListView) overview.findViewById(R.id.lv);
        assertEquals(View.GONE, overview.findViewById(R.id.rgroup).getVisibility());
        // For this staff login, statuses 1 and 7 each count one product.
        waitFor("staff counts", () -> rows(lv) == 8
                && "1".equals(text(lv.getAdapter().getView(0, null, lv), R.id.item_my_order_count))
                && "1".equals(text(lv.getAdapter().getView(6, null, lv), R.id.item_my_order_count)));
    }
}
