package cn.com.jalvetix.barcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.utils.UIUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a bar or QR code from a picture (chosen from the gallery) or takes the code typed in,
 * and returns it as RESULT_OK with "result".
 */
public class MipcaActivityCapture extends BaseActivity {

    private static final int REQUEST_PICTURE = 1;
    private EditText mCodeEt;

    @Override
    protected int getRootView() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initView() {
        tvTitle.setText("扫一扫");
        mCodeEt = (EditText) findViewById(R.id.capture_code);
        findViewById(R.id.capture_confirm).setOnClickListener(this);
        findViewById(R.id.capture_picture).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.capture_confirm:
                String code = mCodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    UIUtils.showToast("请输入条码");
                } else {
                    returnResult(code);
                }
                break;
            case R.id.capture_picture:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICTURE);
                break;
        }
    }

    private void returnResult(String code) {
        setResult(RESULT_OK, new Intent().putExtra("result", code));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String code = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            code = decode(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            // an unreadable picture is told as not recognised
        }
        if (code == null) {
            UIUtils.showToast("未识别到条码");
        } else {
            returnResult(code);
        }
    }

    /** The code in the picture, or null. */
    private static String decode(Bitmap bitmap) throws Exception {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
    }
}
