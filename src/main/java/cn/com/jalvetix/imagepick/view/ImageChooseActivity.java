/*
 * Lets the user pick up to a capped number of images from a list passed in by intent and shown in
 * a grid. Each tap toggles the item's selected flag and an entry in a map keyed by image id, and
 * new picks are refused once the cap is reached. The finish button closes the bucket-chooser
 * screen held in MyApplication, stores the selections as MyApplication.mDataList and posts the
 * Event from the intent over EventBus. The preview button opens ImageZoomActivity on a copy of the
 * selections.
 */
package cn.com.jalvetix.imagepick.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalvetix.R;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.imagepick.adapter.ImageGridAdapter;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageChooseActivity extends Activity {

	private ImageBucketChooseActivity mBucketChooseActivity;
	private ImageGridAdapter mAdapter;
	private Button mFinishBtn;
	private GridView mGridView;
	private List<ImageItem> mDataList = new ArrayList<>();// 图像聚合的数据list
	/**
	 * Current selections keyed by imageId, so toggling an item adds or removes exactly one entry;
	 * its size is the count on the finish button and is checked against availableSize.
	 */
	private HashMap<String, ImageItem> selectedImgs = new HashMap<>();// 已经添加图片的list
	private TextView mBucketNameTv;
	private String mBucketName;
	private Button mPreviewBtn;
	private LinearLayout cancelTv;
	private int availableSize;
	private Event event;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_choose);
		// Clears the shared result list; it is set again only when the finish button is pressed.
		MyApplication.mDataList=null;
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		event=(Event)getIntent().getSerializableExtra("event");
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		mBucketName = getIntent().getStringExtra("buck_name");
		if (TextUtils.isEmpty(mBucketName)) {
			mBucketName = "请选择";
		}
		// Upper bound on selections, which is 9 when the caller passes no "can_add_image_size"
		// extra.
		availableSize=getIntent().getIntExtra("can_add_image_size", 9);
		initView();
		initListener();
	}

	private void initView() {
		mBucketNameTv = (TextView) findViewById(R.id.tv_title);
		mBucketNameTv.setText(mBucketName);

		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageGridAdapter(ImageChooseActivity.this, mDataList);
		mGridView.setAdapter(mAdapter);
		mFinishBtn = (Button) findViewById(R.id.finish_btn);
		mPreviewBtn = (Button) findViewById(R.id.bt_preview);
		cancelTv = (LinearLayout) findViewById(R.id.btn_back);
		mFinishBtn.setText("确定(" + selectedImgs.size() + "/" + availableSize + ")");
		mAdapter.notifyDataSetChanged();
	}

	// 初始化"完成"、返回、预览按钮和图片列表的点击事件
	private void initListener() {

		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closes the bucket-chooser screen and drops its shared reference, so finishing
				// here leaves both screens.
				MyApplication.mBucketChooseActivity.finish();
				MyApplication.mBucketChooseActivity=null;
				// A fresh list of the selections is stored before the event is posted, so
				// subscribers reading MyApplication.mDataList find it.
				MyApplication.mDataList=new ArrayList<>(selectedImgs.values());
				EventBus.getDefault().post(event);
				finish();
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private File file;

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = mDataList.get(position);
				file=new File(item.sourcePath);
				// Records the file's byte length on the item; File.length gives 0 for a missing
				// file.
				item.size=file.length();
				// The map starts empty, so an item that arrived already flagged selected is just
				// cleared on its first tap.
				if (item.isSelected) {
					item.isSelected = false;
					selectedImgs.remove(item.imageId);
				} else if (selectedImgs.size() < availableSize) {
					item.isSelected = true;
					selectedImgs.put(item.imageId, item);
				} else {
					Toast.makeText(ImageChooseActivity.this, "最多选择"+availableSize+"张图片", Toast.LENGTH_SHORT).show();
					return;
				}

				mFinishBtn.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
				mAdapter.notifyDataSetChanged();
			}
		});

		cancelTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 预览已选择的图片
		mPreviewBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectedImgs == null || selectedImgs.isEmpty()) {
					UIUtils.showToast("您还未选择图片哦~");
				} else {
					Intent intent = new Intent(ImageChooseActivity.this, ImageZoomActivity.class);
					intent.putExtra("album", true);
					intent.putExtra("image_list", new ArrayList<>(selectedImgs.values()));
					startActivity(intent);
				}
			}
		});

	}

}
