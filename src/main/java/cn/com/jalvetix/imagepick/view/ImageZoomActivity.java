/*
 * Pages through a picture list, one ImageView per page decoded to about 1080 pixels wide, and
 * keeps the title as current/total. In form mode mDataList is the very list in
 * MyApplication.currentDataList, so a deletion changes that shared list directly, and the posted
 * event tells the form to refresh. In album mode the list comes from the Intent and the delete
 * button is never set up.
 */
package cn.com.jalvetix.imagepick.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.imagepick.util.ImagePickUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures full screen, swiped sideways: an album's selection ("album" with "image_list"), or
 * the form's pictures (MyApplication.currentDataList), which can be deleted unless "canDelete" is
 * false. A deletion posts DELETE_IMAGE_SUCCESS.
 */
public class ImageZoomActivity extends BaseActivity {

    private List<ImageItem> mDataList;
    private ViewPager mPager;
    private boolean canDelete;

    @Override
    protected int getRootView() {
        return R.layout.act_image_zoom;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView() {
        boolean album = getIntent().getBooleanExtra("album", false);
        mDataList = album ? (List<ImageItem>) getIntent().getSerializableExtra("image_list") : MyApplication.currentDataList;
        // A missing list becomes empty, so the adapter and the title never touch null.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // Album mode overrides the extra; otherwise deletion is on unless the caller passes false.
        canDelete = !album && getIntent().getBooleanExtra("canDelete", true);
        if (canDelete) {
            tvRight.setText("删除");
            tvRight.setOnClickListener(this);
        }
        mPager = (ViewPager) findViewById(R.id.zoom_pager);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDataList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ImageZoomActivity.this);
                ImagePickUtils.showImage(iv, mDataList.get(position).sourcePath, 1080);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so
                // a deleted picture's page is not kept.
                return POSITION_NONE;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // The listener is added first, so moving to the start position can update the title; the
        // explicit showTitle covers position 0, which fires no page change.
        mPager.setCurrentItem(getIntent().getIntExtra("current_img_position", 0));
        showTitle();
    }

    private void showTitle() {
        tvTitle.setText((mPager.getCurrentItem() + 1) + "/" + mDataList.size());
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Example: deleting the third of three pictures leaves two; the pager then falls back to
        // the last page and the title reads 2/2.
        if (v.getId() == R.id.btn_right && canDelete && !mDataList.isEmpty()) {
            mDataList.remove(mPager.getCurrentItem());
            EventBus.getDefault().post(Event.DELETE_IMAGE_SUCCESS);
            // Removing the last picture closes the screen rather than leaving an empty pager.
            if (mDataList.isEmpty()) {
                finish();
            } else {
                mPager.getAdapter().notifyDataSetChanged();
                showTitle();
            }
        }
    }
}
