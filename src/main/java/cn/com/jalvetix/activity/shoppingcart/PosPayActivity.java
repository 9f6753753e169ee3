/*
 * Records an offline payment for an order: two typed numbers plus one photo of the slip. The photo
 * comes either from the camera (onActivityResult, using ImagePickUtils.getImagePath) or from the
 * picker's event (MyApplication.mDataList). Both paths go through upload, which replaces the
 * single receipt and starts its upload through MediaPresenter. Commit checks the fields, then that
 * a picture exists and has finished uploading, before posting. payType, pictureEvent and fill are
 * the hooks TransferPayActivity overrides.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.com.jalvetix.R;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.imagepick.util.ImagePickUtils;
import cn.com.jalvetix.net.QiniuManager;
import cn.com.jalvetix.presenter.MediaPresenter;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.UIUtils;

/**
 * POS机付款 (pay type 3) of the order "orderId" (with "couponId"): the POS number, the reference
 * number and a photo of the card slip; the payment is then recorded for finance to confirm.
 */
public class PosPayActivity extends BaseActivity {

    /**
     * The request code given to the picker and matched in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 0x51;
    /**
     * Protected so a subclass can change the hints and visibility or read the fields in its own
     * fill.
     */
    protected EditText etFirst, etSecond;
    private ImageView ivReceipt;
    /**
     * Holds at most one item, because upload clears it before adding.
     */
    private final List<ImageItem> receipt = new ArrayList<>();
    private OrderPresenter orderPresenter;
    private MediaPresenter mediaPresenter;

    @Override
    protected int getRootView() {
        return R.layout.activity_offline_pay;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("POS机付款");
    }

    @Override
    protected void initView() {
        etFirst = (EditText) findViewById(R.id.et_first);
        etSecond = (EditText) findViewById(R.id.et_second);
        ivReceipt = (ImageView) findViewById(R.id.iv_receipt);
        ivReceipt.setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        etFirst.setHint("请输入POS机号");
        etSecond.setHint("请输入交易参考号");
        ((TextView) findViewById(R.id.tv_receipt)).setText("POS刷卡凭条");
    }

    @Override
    protected void initData() {
        orderPresenter = new OrderPresenter(this);
        mediaPresenter = new MediaPresenter(this);
    }

    /**
     * Passed to reqPostPayOffline along with the body.
     */
    protected int payType() {
        return 3;
    }

    /**
     * The same value goes to the picker and is matched in onEventMainThread, so this screen reacts
     * only to picks made under its own event.
     */
    protected Event pictureEvent() {
        return Event.UPDATE_SELECT_PIC_POS_PAY;
    }

    /** The typed numbers into jo, or a message when one is missing. */
    protected String fill(JSONObject jo) {
        // Checked in form order. With both fields empty, only the POS number message is returned.
        if (TextUtils.isEmpty(etFirst.getText().toString().trim())) {
            return "请输入POS机号";
        }
        if (TextUtils.isEmpty(etSecond.getText().toString().trim())) {
            return "请输入交易参考号";
        }
        // The trimmed values are written only after both checks pass. A null return tells onClick
        // that the form is complete.
        jo.put("posNo", etFirst.getText().toString().trim());
        jo.put("referNo", etSecond.getText().toString().trim());
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_receipt) {
            // A new picture replaces the one taken before.
            ImagePickUtils.promptSelectImgDialog(pictureEvent(), 0, this, new ArrayList<ImageItem>(), REQUEST_CAMERA, 1);
        } else if (v.getId() == R.id.btn_commit) {
            JSONObject jo = new JSONObject();
            // The checks run in order: typed fields, picture present, upload finished. Only the
            // first failure is shown.
            String missing = fill(jo);
            if (missing != null) {
                UIUtils.showToast(missing);
            } else if (receipt.isEmpty()) {
                // The label is read from the view, so the subclass's slip label is the one named.
                UIUtils.showToast("请上传" + ((TextView) findViewById(R.id.tv_receipt)).getText());
            } else if (!receipt.get(0).isUploadFinish) {
                UIUtils.showToast("图片尚未上传成功");
            } else {
                // Missing orderId or couponId extras are put as null.
                jo.put("orderId", getIntent().getStringExtra("orderId"));
                jo.put("couponId", getIntent().getStringExtra("couponId"));
                // The uploaded picture's key, not its local path, is what gets sent.
                jo.put("picture", receipt.get(0).key);
                orderPresenter.reqPostPayOffline(payType(), jo);
            }
        }
    }

    private void upload(ImageItem item) {
        // A new pick always replaces the previous receipt, even one whose upload is still pending.
        receipt.clear();
        receipt.add(item);
        item.qiniuManager = new QiniuManager();
        ImagePickUtils.showImage(ivReceipt, item.sourcePath, 200);
        // Asks for an upload token for this item under picture_path and names
        // UPLOAD_PICTURE_SUCCESS as the event for completion.
        mediaPresenter.reqGetMediaToken(item, "picture_path", Event.UPLOAD_PICTURE_SUCCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs RESULT_OK and a non-empty path. A cancelled camera leaves the current receipt as
        // it was.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && !TextUtils.isEmpty(ImagePickUtils.getImagePath())) {
            ImageItem item = new ImageItem();
            item.sourcePath = ImagePickUtils.getImagePath();
            upload(item);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // Only the first item of the application-wide selection list is used.
        if (event == pictureEvent() && MyApplication.mDataList != null && !MyApplication.mDataList.isEmpty()) {
            upload(MyApplication.mDataList.get(0));
        } else if (event == Event.UPLOAD_PICTURE_SUCCESS && !receipt.isEmpty() && receipt.get(0).isUploadFinish) {
            UIUtils.showToast("图片上传成功");
        } else if (event == Event.NET_ORDER_PAY_OFFLINE_SUCCESS) {
            finish();
        }
    }
}
