/*
 * Collects transport details for the batch of samples handed over in the launching intent and
 * posts them as one JSON request. The transport type chosen in a picker activity comes back
 * through onActivityResult. Its value decides which input sections are shown and which fields
 * checkEdit insists on. Photos arrive either from the camera (TakePhoto result) or from the image
 * picker (NET_SAMPLE_SUBMIT_PHOTO event). Each new photo gets its own QiniuManager and an
 * immediate media-token request, and submitting is refused while any photo still lacks
 * isUploadFinish. After NET_PACK_SUBMIT_SUCCESS the screen opens the pack record list and finishes
 * itself.
 */
package cn.com.jalvetix.activity.mine;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalvetix.R;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.barcode.MipcaActivityCapture;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.imagepick.adapter.ImagePublishAdapter;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.imagepick.util.ImagePickUtils;
import cn.com.jalvetix.model.SampleLookupModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.net.QiniuManager;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.presenter.MediaPresenter;
import cn.com.jalvetix.presenter.SamplePresenter;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.HorizontalListView;
import cn.com.jalvetix.view.MyItemView;
import cn.com.jalvetix.view.pickview.PickerActivity1;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MySamplePackSubmitActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private LinearLayout mSubmitNameLl, mSubmitTellLl, mSubmitPhotoLl, mSubmitNoLl;
    private MyItemView mSubmitType, mSubmitDate;
    private Button mSubmitBtn;
    private EditText mSubmitNo, mSubmitName, mSubmitTell, mSubmitRemark;
    private ImagePublishAdapter imagePublishAdapter;
    private HorizontalListView mSubmitPhotoListView;
    private List<ImageItem> mPhotoList;
    private DictPresenter dictPresenter;
    private SamplePresenter samplePresenter;

    private TextView mScanning;
    /**
     * Request code for the transport-type picker; onActivityResult matches on it to read the
     * chosen name and value.
     */
    public static final int SelectDepartmentCode = 2124;
    /**
     * Dictionary value returned by the picker. "0" switches the form to name and phone fields, and
     * any other non-empty value switches it to express number and photos. Null or empty means no
     * choice yet, which checkEdit rejects first.
     */
    private String transportValue;
    /**
     * Samples received from the previous screen, sent unchanged as the "list" field of the
     * request; stays null when the intent carries no extras.
     */
    private List<SampleLookupModel> sampleList;
    private MediaPresenter mediaPresenter;
    /**
     * The three request codes let onActivityResult and onRequestPermissionsResult tell apart the
     * permission prompt, the camera shot and the barcode scan.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 0xe;
    private static final int TakePhoto = 0xc8e;
    private static final int SCANNING_CAMERA_CODE = 31432;

    @Override
    protected int getRootView() {
        return R.layout.activity_sample_pack_submit;
    }

    @Override
    protected void initView() {
        tvTitle.setText("提交运输");
        mSubmitNameLl = (LinearLayout) findViewById(R.id.sample_submit_name_ll);
        mSubmitTellLl = (LinearLayout) findViewById(R.id.sample_submit_tell_ll);
        mSubmitPhotoLl = (LinearLayout) findViewById(R.id.sample_submit_photo_ll);
        mSubmitNoLl = (LinearLayout) findViewById(R.id.sample_submit_no_ll);

        mSubmitType = (MyItemView) findViewById(R.id.sample_submit_type);
        mSubmitDate = (MyItemView) findViewById(R.id.sample_submit_date);

        mSubmitBtn = (Button) findViewById(R.id.sample_submit_btn);
        mSubmitNo = (EditText) findViewById(R.id.sample_submit_no_et);
        mSubmitName = (EditText) findViewById(R.id.sample_submit_name_et);
        mSubmitTell = (EditText) findViewById(R.id.sample_submit_tell_et);
        mSubmitRemark = (EditText) findViewById(R.id.sample_submit_remark_et);
        mSubmitPhotoListView = (HorizontalListView) findViewById(R.id.sample_submit_photo_select);

        mScanning = (TextView) findViewById(R.id.confirm_order_scanning);

        // Without extras the bundle is null, and sampleList is left null rather than empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sampleList = (List<SampleLookupModel>) bundle.getSerializable("sampleList");
        }

        dictPresenter = new DictPresenter(this);
        samplePresenter = new SamplePresenter(this);
        mediaPresenter = new MediaPresenter(this);
        mPhotoList = new ArrayList<>();

        // Every listener is this activity; onClick dispatches on the view id.
        mSubmitType.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mSubmitPhotoListView.setOnItemClickListener(this);
        mSubmitDate.setOnClickListener(this);
        mScanning.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The adapter is given the same mPhotoList instance that is later mutated, and the cap of
        // 5 matches the limit used in onActivityResult and the picker dialog calls.
        imagePublishAdapter = new ImagePublishAdapter(this, mPhotoList, 5);
        mSubmitPhotoListView.setAdapter(imagePublishAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sample_submit_date:
                // The dialog opens on today's date. DatePicker months are zero-based, hence the +1
                // below, and nothing is zero-padded, so month index 2 and day 7 become "-3-7".
                Calendar c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mSubmitDate.setCenterText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.sample_submit_type:
                // The presenter fills the list with TRANSPORT_TYPE dictionary entries, which are
                // passed to the picker as "first_list"; the selection comes back under
                // SelectDepartmentCode.
                ArrayList<Item> list = new ArrayList<>();
                dictPresenter.getDataFromDict(list, "TRANSPORT_TYPE");

                Intent intent = new Intent(MySamplePackSubmitActivity.this.getApplicationContext(), PickerActivity1.class);
                intent.putExtra("first_list", list);
                startActivityForResult(intent, SelectDepartmentCode);
                break;
            case R.id.sample_submit_btn:
                UIUtils.foldUpKey(this);
                submitData();
                break;
            case R.id.confirm_order_scanning:
                // The scanned text is written into the express number field in onActivityResult.
                startActivityForResult(new Intent(this, MipcaActivityCapture.class), SCANNING_CAMERA_CODE);//参数二为只作为自己所用
                break;
            default:
                break;
        }
    }

    /**
     * Reads the trimmed form fields and the upload key of every photo in list order, validates
     * them, then builds the request body. Only the fields that match the chosen transport type are
     * added.
     */
    private void submitData() {

        JSONObject json = new JSONObject();
        List<String> list = new ArrayList<>();

        String expressNo = mSubmitNo.getText().toString().trim();
        String sendDate = mSubmitDate.getCenterTextValue();
        String remark = mSubmitRemark.getText().toString().trim();

        String transportName = mSubmitName.getText().toString().trim();
        String transportPhone = mSubmitTell.getText().toString().trim();

        // Keys are taken from all photos before validation; a photo whose upload has not finished
        // blocks the request in checkEdit.
        for (int i = 0; i < mPhotoList.size(); i++) {
            list.add(mPhotoList.get(i).key);

        }

        // Type, date, remark and samples are always sent. For "0" the carrier name and phone are
        // added; for every other value the photo keys and express number are added, and the "1"
        // branch and the else branch put the same fields.
        if (checkEdit(expressNo, sendDate, transportName, transportPhone, list)) {
            json.put("transportType", transportValue);
            json.put("sendDate", sendDate);
            json.put("remark", remark);
            json.put("list", sampleList);

            if ("0".equals(transportValue)) {
                json.put("transportName", transportName);
                json.put("transportPhone", transportPhone);
            } else if ("1".equals(transportValue)) {
                json.put("expressPicture", list);
                json.put("expressNo", expressNo);
            } else {
                json.put("expressPicture", list);
                json.put("expressNo", expressNo);
            }
            // The server reply is not handled here; success arrives later as
            // NET_PACK_SUBMIT_SUCCESS in onEventMainThread.
            samplePresenter.reqPostSampleSubmit(json);
            LogUtils.e(json.toString());
        }
    }

    /**
     * Stops at the first failing rule with a toast, so the order decides which message appears.
     * Express number and photos are required only for "1"; other non-"0" types show those sections
     * but pass when they are empty. Name and phone are required only for "0", and the date is
     * required for every type.
     */
    private boolean checkEdit(String expressNo, String sendDate, String transportName,
                              String transportPhone, List<String> list) {
        if (TextUtils.isEmpty(transportValue)) {
            UIUtils.showToast("运输方式不能为空");
            return false;
        }
        if (TextUtils.isEmpty(expressNo) && "1".equals(transportValue)) {
            UIUtils.showToast("快递单号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(transportName) && "0".equals(transportValue)) {
            UIUtils.showToast("运输人姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(transportPhone) && "0".equals(transportValue)) {
            UIUtils.showToast("运输人电话不能为空");
            return false;
        }
        if (TextUtils.isEmpty(sendDate)) {
            UIUtils.showToast("寄送日期不能为空");
            return false;
        }
        if (list.size() == 0 && "1".equals(transportValue)) {
            UIUtils.showToast("请选择图片");
            return false;
        }

        // Runs for every type, including "0" where the photo section is hidden, so photos added
        // before switching type still have to finish uploading.
        for (ImageItem item : mPhotoList) {
            if (item.isUploadFinish == false) {
                UIUtils.showToast("图片尚未上传成功");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A cancelled scan gives null data and returns early; resultCode is not checked, so
            // any non-null "result" extra overwrites the express number.
            case SCANNING_CAMERA_CODE:
                if (data == null) {
                    return;
                }
                String result = data.getStringExtra("result");
                if (result != null) {
                    mSubmitNo.setText(result);
                }
                break;
            case SelectDepartmentCode:
                // "name_1" is the label shown, and "value_1" is the code that drives validation
                // and the request. Visibility is set here so the form matches the rules in
                // checkEdit.
                if (resultCode == RESULT_OK) {
                    mSubmitType.setCenterText(data.getStringExtra("name_1"));
                    transportValue = data.getStringExtra("value_1");
                    if ("0".equals(transportValue)) {
                        mSubmitNameLl.setVisibility(View.VISIBLE);
                        mSubmitTellLl.setVisibility(View.VISIBLE);
                        mSubmitNoLl.setVisibility(View.GONE);
                        mSubmitPhotoLl.setVisibility(View.GONE);
                    } else if ("1".equals(transportValue)) {
                        mSubmitNameLl.setVisibility(View.GONE);
                        mSubmitTellLl.setVisibility(View.GONE);
                        mSubmitNoLl.setVisibility(View.VISIBLE);
                        mSubmitPhotoLl.setVisibility(View.VISIBLE);
                    } else {
                        mSubmitNameLl.setVisibility(View.GONE);
                        mSubmitTellLl.setVisibility(View.GONE);
                        mSubmitNoLl.setVisibility(View.VISIBLE);
                        mSubmitPhotoLl.setVisibility(View.VISIBLE);
                    }

                } else if (resultCode == 1852) {
                    transportValue = "";
                    mSubmitType.setCenterText("");
                }
                break;
            case TakePhoto:
                // Adds the camera shot only while fewer than 5 photos exist and a path is
                // available. The new item is the last element, so the token request targets it and
                // passes UPLOAD_PICTURE_SUCCESS, the event this activity answers by refreshing the
                // list.
                if (mPhotoList.size() < 5 && resultCode == RESULT_OK && !TextUtils.isEmpty(ImagePickUtils.getImagePath())) {
                    ImageItem item = new ImageItem();
                    item.sourcePath = ImagePickUtils.getImagePath();
                    item.qiniuManager = new QiniuManager();
                    mPhotoList.add(item);
                    imagePublishAdapter.setData(mPhotoList);
                    mediaPresenter.reqGetMediaToken(mPhotoList.get(mPhotoList.size() - 1), "picture_path", Event.UPLOAD_PICTURE_SUCCESS);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both camera and storage must already be granted. Otherwise permissions are requested,
        // and the dialog opens from onRequestPermissionsResult instead, with the tapped position
        // replaced by the photo count.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ImagePickUtils.promptSelectImgDialog(Event.NET_SAMPLE_SUBMIT_PHOTO, position, this, mPhotoList, TakePhoto, 5);
            // The application-wide reference shares this same list instance with the picker flow.
            MyApplication.currentDataList = mPhotoList;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_SAMPLE_SUBMIT_PHOTO:
                // Picked images arrive in MyApplication.mDataList and are appended after the
                // existing photos.
                mPhotoList.addAll(MyApplication.mDataList);
                imagePublishAdapter.setData(mPhotoList);

                // The loop starts at the old size, so only the new items get an uploader and a
                // token request. For example, 2 existing photos plus 3 picked gives size 5, and i
                // runs from 2 to 4.
                for (int i = mPhotoList.size() - MyApplication.mDataList.size(); i < mPhotoList.size(); i++) {
                    mPhotoList.get(i).qiniuManager = new QiniuManager();
                    mediaPresenter.reqGetMediaToken(mPhotoList.get(i), "picture_path", Event.UPLOAD_PICTURE_SUCCESS);
                }
                break;

            case UPLOAD_PICTURE_SUCCESS:
                // Re-setting the data redraws the items so their upload state is shown.
                imagePublishAdapter.setData(mPhotoList);
                UIUtils.showToast("图片上传成功");
                break;

            case NET_PACK_SUBMIT_SUCCESS:
                startActivity(new Intent(this, MySamplePackRecordActivity.class));
                finish();
                break;

            // Redraws the list object the adapter already holds, without calling setData.
            case DELETE_IMAGE_SUCCESS:
                imagePublishAdapter.notifyDataSetChanged();
                UIUtils.showToast("图片删除成功");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // Index 0 is the camera and index 1 is storage, in the order they were requested.
                // The dialog opens at position mPhotoList.size(), the slot after the last photo.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    ImagePickUtils.promptSelectImgDialog(Event.NET_SAMPLE_SUBMIT_PHOTO, mPhotoList.size(), this, mPhotoList, TakePhoto, 5);
                    MyApplication.currentDataList = mPhotoList;
                } else {
                    Toast.makeText(this, "请赋予使用相机权限", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }
}
