/*
 * Drives the photo-picking widgets under Robolectric: the camera and album popup from
 * ImagePickUtils, the HorizontalListView row fed by ImagePublishAdapter, and the whole album flow
 * from MySamplePackSubmitActivity through bucket and image choice to upload and deletion in
 * ImageZoomActivity. Every test starts from TestSupport.reset(), which also hands back the
 * StubBackend that the upload test inspects. Media stands in for the device's picture store.
 * Activities the code starts are caught through Robolectric's shadows and then launched by hand
 * with the intents they were given.
 */
package cn.com.jalvetix.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.jalvetix.R;
import cn.com.jalvetix.TestSupport;
import cn.com.jalvetix.activity.mine.MySamplePackSubmitActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.imagepick.adapter.ImagePublishAdapter;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.imagepick.util.ImagePickUtils;
import cn.com.jalvetix.imagepick.view.ImageBucketChooseActivity;
import cn.com.jalvetix.imagepick.view.ImageChooseActivity;
import cn.com.jalvetix.imagepick.view.ImageZoomActivity;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.view.HorizontalListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubbackend.StubBackend;

/** Photo slots: camera, album, upload to the stand-in, full-screen view with delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

    /**
     * Comes from TestSupport.reset() in setUp; the upload test looks up the uploaded key in its
     * "media" table.
     */
    private StubBackend backend;
    /**
     * A bare Activity that hosts the popup and the row test, so those tests need no app screen.
     */
    private Activity caller;

    @Before
    public void setUp() {
        backend = TestSupport.reset();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The device's pictures: two in "Camera", one in "Download", all in this folder. */
    public static class Media extends ContentProvider {
        /**
         * Static so a test can set it before Robolectric creates the provider; only the upload
         * test writes real files here (a.jpg and b.jpg, never d.png).
         */
        static String dir = "/sdcard";


        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            String[][] rows = {{"1", dir + "/a.jpg", "Camera"}, {"2", dir + "/b.jpg", "Camera"}, {"3", dir + "/d.png", "Download"}};
            for (String[] r : rows) {
                c.addRow(r);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * The last popup the application showed, which is the chooser opened by promptSelectImgDialog
     * or by a tap on the row's add cell.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void cameraSavesWhereGetImagePathTells() {
        // The 100 passed here comes back as the camera intent's request code.
        ImagePickUtils.promptSelectImgDialog(Event.NET_SAMPLE_SUBMIT_PHOTO, 0, caller, new ArrayList<>(), 100, 5);
        popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(100, camera.requestCode);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The path is read after the click. The file it names must match the URI given to the
        // camera: it must have the same last segment and be served by the app's FileProvider
        // authority.
        assertTrue(ImagePickUtils.getImagePath().endsWith(".jpg"));
        assertEquals("cn.com.jalvetix.fileprovider", out.getAuthority());
        assertTrue(ImagePickUtils.getImagePath().endsWith(out.getLastPathSegment()));
    }

    @Test
    public void photoRowShowsAnAddCellUntilFullAndTapsReportTheCell() {
        HorizontalListView row = new HorizontalListView(caller, null);
        caller.setContentView(row);
        List<ImageItem> list = new ArrayList<>(List.of(new ImageItem()));
        // With a limit of 2 and one item, the row shows the photo plus an add cell, so two
        // children are expected.
        ImagePublishAdapter adapter = new ImagePublishAdapter(caller, list, 2);
        row.setAdapter(adapter);
        List<Integer> taps = new ArrayList<>();
        row.setOnItemClickListener((parent, view, position, id) -> taps.add(position));
        TestSupport.waitFor("cells", () -> row.getChildCount() == 2);
        View add = row.getChildAt(1);
        // A real down and up pair is sent, 5 px inside the add cell, so that the row's own touch
        // handling has to map the x position to cell 1.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, add.getLeft() + 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, add.getLeft() + 5, 5, 0));
        assertEquals(List.of(1), taps);
        list.add(new ImageItem());
        // After a second item is added the row still has two cells, but now both are photos and
        // there is no add cell.
        adapter.setData(list);
        TestSupport.waitFor("full row", () -> row.getChildCount() == 2 && adapter.getCount() == 2);
    }

    @Test
    public void albumPhotosOfAFormUploadAndOneIsViewedAndDeleted() throws Exception {
        TestSupport.login(TestSupport.STAFF_PHONE);
        // Makes the Camera rows point at files that exist, written into the app's files folder.
        Media.dir = caller.getFilesDir().getAbsolutePath();
        for (String f : new String[]{"a.jpg", "b.jpg"}) {
            Files.write(new File(Media.dir, f).toPath(), ("photo " + f).getBytes());
        }
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        MySamplePackSubmitActivity form = TestSupport.start(MySamplePackSubmitActivity.class, new Intent());
        HorizontalListView row = (HorizontalListView) form.findViewById(R.id.sample_submit_photo_select);
        // With no photos yet, cell 0 is the add cell, so this opens the chooser popup.
        row.performItemClick(null, 0, 0);
        popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent toBuckets = TestSupport.nextStarted(form);
        assertEquals(5, toBuckets.getIntExtra("can_add_image_size", 0));
        Activity buckets = TestSupport.start(ImageBucketChooseActivity.class, toBuckets);
        ListView lv = (ListView) buckets.findViewById(R.id.bucket_list);
        assertEquals("Camera(2)", lv.getAdapter().getItem(0));
        lv.performItemClick(null, 0, 0);
        Activity choose = TestSupport.start(ImageChooseActivity.class, TestSupport.nextStarted(buckets));
        GridView grid = (GridView) choose.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        TestSupport.click(choose, R.id.finish_btn);
        assertTrue(buckets.isFinishing() && choose.isFinishing());
        List<ImageItem> photos = MyApplication.currentDataList;
        TestSupport.waitFor("uploads", () -> photos.size() == 2 && photos.get(0).isUploadFinish && photos.get(1).isUploadFinish);
        assertEquals("图片上传成功", TestSupport.toast());
        assertNotNull(backend.find("media", "key", photos.get(1).key));
        assertTrue(SPUtil.getSharedSettingMode(form, "picture_path", "").startsWith("media/"));
        // Two photos plus the add cell, which stays because the limit of five is not reached.
        assertEquals(3, row.getAdapter().getCount());

        // Position 1 is the second of two photos, which is why the zoom title is "2/2".
        row.performItemClick(null, 1, 1);
        ImageZoomActivity zoom = TestSupport.start(ImageZoomActivity.class, TestSupport.nextStarted(form));
        assertEquals("2/2", ((android.widget.TextView) zoom.findViewById(R.id.tv_title)).getText().toString());
        // The first key is kept so that the check below proves the delete removed the second
        // photo.
        String kept = photos.get(0).key;
        TestSupport.click(zoom, R.id.btn_right);
        TestSupport.waitFor("deleted", () -> "图片删除成功".equals(TestSupport.toast()));
        assertEquals(kept, photos.get(0).key);
        assertEquals(2, row.getAdapter().getCount());
    }
}
