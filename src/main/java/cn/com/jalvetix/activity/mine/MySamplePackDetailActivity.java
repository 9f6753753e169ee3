/*
 * Shows the details of one sample package, whose id comes from the launching intent. initData
 * requests the details, and onEventMainThread stores the returned model and calls
 * showTransportView. That method shows either courier fields (name, phone) or express fields
 * (number, photos), depending on whether the transport type is "0". The stored model also feeds
 * the tracking screen opened from the progress view, and the photo list built from it feeds the
 * image viewer. Clicks made before the details arrive find a null model or an empty photo list.
 */
package cn.com.jalvetix.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.common.LogisticsActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.imagepick.adapter.ImagePublishAdapter;
import cn.com.jalvetix.imagepick.adapter.ImageShowAdapter;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.imagepick.view.ImageZoomActivity;
import cn.com.jalvetix.model.LogisticsTransferModel;
import cn.com.jalvetix.model.SamplePackDetailModel;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.presenter.SamplePresenter;
import cn.com.jalvetix.view.HorizontalListView;
import cn.com.jalvetix.view.MyItemView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：我的送样</p>
 */
public class MySamplePackDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds one ImageItem per express picture of the package. The same list is given to the photo
     * strip's adapter and handed to the zoom viewer.
     */
    private List<ImageItem> mPhotoList;

    private MyItemView mPackDetailRl;
    private TextView mPackDetailNoProgress;
    private LinearLayout mSubmitNameLl;
    private LinearLayout mSubmitTellLl;
    private LinearLayout mSubmitPhotoLl;
    private LinearLayout mSubmitNoLl;
    private MyItemView mSubmitType;
    private MyItemView mSubmitDate;
    private TextView mSubmitNo;
    private TextView mSubmitName;
    private TextView mSubmitTell;
    private TextView mSubmitRemark;
    private HorizontalListView mSubmitPhotoListView;

    private SamplePresenter samplePresenter;
    private DictPresenter dictPresenter;
    private ImagePublishAdapter imagePublishAdapter;
    private ImageShowAdapter imageShowAdapter;
    private String packageId;
    private SamplePackDetailModel samplePackDetailModel;
    /**
     * Taken from the launching intent rather than from the detail response, with 0 when the extra
     * is absent.
     */
    private int sampleCount;
    /**
     * The transport type from the last detail response, used to choose which field group
     * showTransportView shows.
     */
    private String transportValue;

    @Override
    protected int getRootView() {
        return R.layout.activity_sample_pack_detail;
    }


    @Override
    protected void initView() {
        tvTitle.setText("包裹详情");
        mPackDetailRl = (MyItemView) findViewById(R.id.sample_pack_detail_rl);
        mPackDetailNoProgress = (TextView) findViewById(R.id.sample_pack_detail_no_progress);

        // mPhotoList is still null at this point because it is assigned further down. The strip
        // therefore receives the list only through setData in showTransportView.
        imageShowAdapter = new ImageShowAdapter(this, mPhotoList);
        mSubmitNameLl = (LinearLayout) findViewById(R.id.sample_pack_detail_name_ll);
        mSubmitTellLl = (LinearLayout) findViewById(R.id.sample_pack_detail_tell_ll);
        mSubmitPhotoLl = (LinearLayout) findViewById(R.id.sample_pack_detail_photo_ll);
        mSubmitNoLl = (LinearLayout) findViewById(R.id.sample_pack_detail_no_ll);
        mSubmitType = (MyItemView) findViewById(R.id.sample_pack_detail_type);
        mSubmitDate = (MyItemView) findViewById(R.id.sample_pack_detail_date);
        mSubmitNo = (TextView) findViewById(R.id.sample_pack_detail_no_et);
        mSubmitName = (TextView) findViewById(R.id.sample_pack_detail_name_et);
        mSubmitTell = (TextView) findViewById(R.id.sample_pack_detail_tell_et);
        mSubmitRemark = (TextView) findViewById(R.id.sample_pack_detail_remark_et);
        mSubmitPhotoListView = (HorizontalListView) findViewById(R.id.sample_pack_detail_select);

        // Every request and every screen started from here is keyed by this package id.
        packageId = getIntent().getStringExtra("packageId");
        sampleCount = getIntent().getIntExtra("sampleCount", 0);

        samplePresenter = new SamplePresenter(this);
        dictPresenter = new DictPresenter(this);
        mPhotoList = new ArrayList<ImageItem>();
        imagePublishAdapter = new ImagePublishAdapter(this, mPhotoList, 9);

        mPackDetailRl.setOnClickListener(this);
        mPackDetailNoProgress.setOnClickListener(this);
        mSubmitPhotoListView.setAdapter(imageShowAdapter);
        mSubmitPhotoListView.setOnItemClickListener(this);
    }

    private void showTransportView(SamplePackDetailModel data) {
        // "0": delivered by a person (name and phone); otherwise by express (number and photos)
        if ("0".equals(transportValue)) {
            mSubmitNameLl.setVisibility(View.VISIBLE);
            mSubmitTellLl.setVisibility(View.VISIBLE);
            mSubmitNoLl.setVisibility(View.GONE);
            mSubmitPhotoLl.setVisibility(View.GONE);

            mSubmitName.setText(data.transportName);
            mSubmitTell.setText(data.transportPhone);
        } else {
            mSubmitNameLl.setVisibility(View.GONE);
            mSubmitTellLl.setVisibility(View.GONE);
            mSubmitNoLl.setVisibility(View.VISIBLE);
            mSubmitPhotoLl.setVisibility(View.VISIBLE);

            // Each picture string is used as both the source path and the key, and each item is
            // marked as already uploaded, so the viewer treats it as a remote image rather than a
            // pending upload.
            for (int i = 0; i < data.expressPicture.size(); i++) {
                ImageItem imageItem = new ImageItem();
                imageItem.sourcePath = data.expressPicture.get(i);
                imageItem.key = data.expressPicture.get(i);
                imageItem.isUploadFinish = true;
                mPhotoList.add(imageItem);
            }
            mSubmitNo.setText(data.expressNo);
            imageShowAdapter.setData(mPhotoList);
        }
        // Turns the transport type code into its display text through the TRANSPORT_TYPE
        // dictionary.
        String typeValue = dictPresenter.getDataValueFromDict(data.transportType, "TRANSPORT_TYPE");
        mSubmitType.setCenterText(typeValue);
        mSubmitDate.setCenterText(data.sendDate);
        mSubmitRemark.setText(data.remark);
        mPackDetailRl.setCenterText(sampleCount + "");
    }


    @Override
    protected void initData() {
        samplePresenter.reqGetSamplePackDetail(packageId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sample_pack_detail_rl:
                Intent intent = new Intent(this, MySamplePackSampleListActivity.class);
                intent.putExtra("packageId", packageId);
                startActivity(intent);
                break;
            case R.id.sample_pack_detail_no_progress:
                // Taps made before the detail response arrives do nothing.
                if (samplePackDetailModel == null) {
                    break;
                }
                LogisticsTransferModel logisticsTransferModel = new LogisticsTransferModel();
                // This uses the same "0" test as showTransportView. Courier delivery is sent as
                // transfer type 2 with the person and phone. Otherwise it is sent as type 1 with
                // the express number, and the transport type code goes in as the company.
                if ("0".equals(samplePackDetailModel.transportType)) {
                    logisticsTransferModel.transferType = 2;
                    logisticsTransferModel.transferPerson = samplePackDetailModel.transportName;
                    logisticsTransferModel.transferPhoneNum = samplePackDetailModel.transportPhone;
                } else {
                    logisticsTransferModel.transferType = 1;
                    logisticsTransferModel.transferNo = samplePackDetailModel.expressNo;
                    logisticsTransferModel.transferCompany = samplePackDetailModel.transportType;
                }
                Intent it = new Intent(this, LogisticsActivity.class);
                it.putExtra("data", logisticsTransferModel);
                startActivity(it);
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_SAMPLE_PACK_DETAIL_SUCCESS:
                // The presenter's model is copied even when it is null, so a later progress tap is
                // still ignored. The view is updated only for a non-null model.
                samplePackDetailModel = samplePresenter.samplePackDetailModel;
                if (samplePackDetailModel != null) {
                    transportValue = samplePackDetailModel.transportType;
                    showTransportView(samplePackDetailModel);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ImageZoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("image_list", (Serializable) mPhotoList);
        // Only the starting position and a read-only flag go through the intent. The photo list
        // itself reaches the viewer through MyApplication.currentDataList, which is set just after
        // the viewer is started.
        intent.putExtra("current_img_position", position);
        intent.putExtra("canDelete", false);
        startActivity(intent);
        MyApplication.currentDataList = mPhotoList;
    }
}
