/*
 * Lists the device's albums by scanning MediaStore once in initView and grouping every image by
 * bucket name. Rows come newest first, so the LinkedHashMap keeps albums in the order their newest
 * picture was met. names keeps the same order, so a row position finds its bucket. The screen
 * registers itself in MyApplication.mBucketChooseActivity so the next screen can close it, and it
 * forwards the caller's extras on each tap.
 */
package cn.com.jalvetix.imagepick.view;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.imagepick.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's photo albums; tapping one opens its pictures in ImageChooseActivity, which closes
 * this screen when the choice is confirmed.
 */
public class ImageBucketChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final Map<String, ArrayList<ImageItem>> buckets = new LinkedHashMap<>();
    private final List<String> names = new ArrayList<>();

    @Override
    protected int getRootView() {
        return R.layout.act_image_bucket_choose;
    }

    @Override
    protected void initView() {
        tvTitle.setText("相册");
        MyApplication.mBucketChooseActivity = this;
        ListView listView = (ListView) findViewById(R.id.bucket_list);
        listView.setOnItemClickListener(this);
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Column indices 0, 1 and 2 below follow the order of columns.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty.
        if (c != null) {
            while (c.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = c.getString(0);
                item.sourcePath = c.getString(1);
                String bucket = c.getString(2);
                if (!buckets.containsKey(bucket)) {
                    buckets.put(bucket, new ArrayList<ImageItem>());
                }
                buckets.get(bucket).add(item);
            }
            c.close();
        }
        // rows holds the display labels and names the matching keys, both in map order.
        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, ArrayList<ImageItem>> e : buckets.entrySet()) {
            names.add(e.getKey());
            // Each label is the album name plus its picture count, e.g. "name(12)".
            rows.add(e.getKey() + "(" + e.getValue().size() + ")");
        }
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_pop_window, R.id.pop_itemview, rows));
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ImageChooseActivity.class);
        intent.putExtra("image_list", buckets.get(names.get(position)));
        intent.putExtra("buck_name", names.get(position));
        // 9 is used when the caller gave no room count.
        intent.putExtra("can_add_image_size", getIntent().getIntExtra("can_add_image_size", 9));
        intent.putExtra("event", getIntent().getSerializableExtra("event"));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Clears the slot only if it still points here, so a newer instance that took it over
        // stays registered.
        if (MyApplication.mBucketChooseActivity == this) {
            MyApplication.mBucketChooseActivity = null;
        }
        super.onDestroy();
    }
}
