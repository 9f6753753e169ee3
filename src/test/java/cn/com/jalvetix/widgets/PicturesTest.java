package cn.com.jalvetix.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.imagepick.adapter.ImagePublishAdapter;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.imagepick.util.ImagePickUtils;
import cn.com.jalvetix.imagepick.view.ImageBucketChooseActivity;
import cn.com.jalvetix.imagepick.view.ImageChooseActivity;
import cn.com.jalvetix.imagepick.view.ImageZoomActivity;
import cn.com.jalvetix.net.QiniuManager;
import cn.com.jalvetix.presenter.MediaPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.view.HorizontalListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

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

/** Photo slots: camera, album, full-screen view with delete, and the upload to the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

    private StubBackend backend;
    private Activity caller;
    private final List<Event> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Event event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        backend = TestSupport.reset();
        EventBus.getDefault().register(this);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The device's pictures: two in "Camera", one in "Download". */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            String[][] rows = {{"1", "/sdcard/DCIM/a.jpg", "Camera"}, {"2", "/sdcard/DCIM/b.jpg", "Camera"}, {"3", "/sdcard/d.png", "Download"}};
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

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void cameraSavesWhereGetImagePathTells() {
        ImagePickUtils.promptSelectImgDialog(Event.NET_SAMPLE_SUBMIT_PHOTO, 0, caller, new ArrayList<>(), 100, 5);
        popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(100, camera.requestCode);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(ImagePickUtils.getImagePath().endsWith(".jpg"));
        assertEquals("cn.com.jalvetix.fileprovider", out.getAuthority());
        assertTrue(ImagePickUtils.getImagePath().endsWith(out.getLastPathSegment()));
    }

    @Test
    public void photoRowShowsAnAddCellUntilFullAndTapsReportTheCell() {
        HorizontalListView row = new HorizontalListView(caller, null);
        caller.setContentView(row);
        List<ImageItem> list = new ArrayList<>(List.of(new ImageItem()));
        ImagePublishAdapter adapter = new ImagePublishAdapter(caller, list, 2);
        row.setAdapter(adapter);
        List<Integer> taps = new ArrayList<>();
        row.setOnItemClickListener((parent, view, position, id) -> taps.add(position));
        TestSupport.waitFor("cells", () -> row.getChildCount() == 2);
        View add = row.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, add.getLeft() + 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, add.getLeft() + 5, 5, 0));
        assertEquals(List.of(1), taps);
        list.add(new ImageItem());
        adapter.setData(list);
        TestSupport.waitFor("full row", () -> row.getChildCount() == 2 && adapter.getCount() == 2);
    }

    @Test
    public void albumPicksReachTheCallerWithItsEvent() {
        Robolectric.setupContentProvider(Media.class, "media");
        List<ImageItem> list = new ArrayList<>();
        list.add(new ImageItem());
        ImagePickUtils.promptSelectImgDialog(Event.UPDATE_SELECT_PIC_AGREEMENT, 1, caller, list, 100, 5);
        popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent toBuckets = TestSupport.nextStarted(caller);
        assertEquals(4, toBuckets.getIntExtra("can_add_image_size", 0));
        Activity buckets = TestSupport.start(ImageBucketChooseActivity.class, toBuckets);
        ListView lv = (ListView) buckets.findViewById(R.id.bucket_list);
        assertEquals("Camera(2)", lv.getAdapter().getItem(0));
        lv.performItemClick(null, 0, 0);
        Activity choose = TestSupport.start(ImageChooseActivity.class, TestSupport.nextStarted(buckets));
        GridView grid = (GridView) choose.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        TestSupport.click(choose, R.id.finish_btn);
        assertEquals(List.of(Event.UPDATE_SELECT_PIC_AGREEMENT), events);
        assertEquals(2, MyApplication.mDataList.size());
        assertTrue(buckets.isFinishing() && choose.isFinishing());
    }

    @Test
    public void zoomedPictureCanBeDeleted() {
        List<ImageItem> list = new ArrayList<>(List.of(new ImageItem(), new ImageItem()));
        ImagePickUtils.promptSelectImgDialog(Event.UPDATE_SELECT_PIC_AGREEMENT, 1, caller, list, 100, 5);
        MyApplication.currentDataList = list;
        Intent toZoom = TestSupport.nextStarted(caller);
        assertEquals(ImageZoomActivity.class.getName(), toZoom.getComponent().getClassName());
        ImageZoomActivity zoom = TestSupport.start(ImageZoomActivity.class, toZoom);
        assertEquals("2/2", ((android.widget.TextView) zoom.findViewById(R.id.tv_title)).getText().toString());
        TestSupport.click(zoom, R.id.btn_right);
        assertEquals(1, list.size());
        assertEquals(List.of(Event.DELETE_IMAGE_SUCCESS), events);
    }

    @Test
    public void photoUploadsThroughMediaPresenterToTheStandIn() throws Exception {
        TestSupport.login(TestSupport.STAFF_PHONE);
        File photo = new File(caller.getFilesDir(), "consent.jpg");
        Files.write(photo.toPath(), "photo bytes".getBytes());
        ImageItem item = new ImageItem();
        item.sourcePath = photo.getAbsolutePath();
        item.qiniuManager = new QiniuManager();
        new MediaPresenter(caller).reqGetMediaToken(item, "picture_path", Event.UPLOAD_PICTURE_SUCCESS);
        TestSupport.waitFor("upload", () -> item.isUploadFinish);
        assertTrue(item.key, item.key.matches("media/\\d+\\.jpg"));
        assertEquals(item.key, SPUtil.getSharedSettingMode(caller, "picture_path", ""));
        assertNotNull(backend.find("media", "key", item.key));
        assertEquals(Event.UPLOAD_PICTURE_SUCCESS, events.get(events.size() - 1));
    }
}
