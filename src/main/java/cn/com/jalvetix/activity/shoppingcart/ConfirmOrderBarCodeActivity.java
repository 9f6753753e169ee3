/*
 * Shows an order number both as text and as a CODE_128 bar code, then records an offline payment
 * of type 7 once the user enters the transaction reference number. actionStart is the entry point
 * and puts the order number in the intent. initView reads it and draws the code, and commit posts
 * the order number and reference together through OrderPresenter. The screen closes on the
 * offline-pay success event.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.UIUtils;

/**
 * 王府井付款 (pay type 7): the order number as a bar code for the counter to scan, then the
 * counter's reference number is recorded as the payment.
 */
public class ConfirmOrderBarCodeActivity extends BaseActivity {

    private OrderPresenter orderPresenter;
    private EditText etReferNo;
    private String orderNo;

    /**
     * Use this to open the screen; "orderNo" is the only extra it reads.
     */
    public static void actionStart(Context context, String orderNo) {
        Intent intent = new Intent(context, ConfirmOrderBarCodeActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_confirm_order_barcode;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("王府井付款");
    }

    @Override
    protected void initView() {
        // Read in initView because the bar code is drawn there, before initData runs.
        orderNo = getIntent().getStringExtra("orderNo");
        etReferNo = (EditText) findViewById(R.id.et_refer_no);
        ((TextView) findViewById(R.id.tv_order_no)).setText(orderNo);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_barcode)).setImageBitmap(barcode(orderNo, UIUtils.dip2px(this, 300), UIUtils.dip2px(this, 80)));
    }

    @Override
    protected void initData() {
        orderPresenter = new OrderPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_commit) {
            // Both fields go into the body sent to reqPostPayOffline; the order number always
            // comes from the intent.
            if (TextUtils.isEmpty(etReferNo.getText().toString().trim())) {
                UIUtils.showToast("请输入交易参考号");
                return;
            }
            JSONObject jo = new JSONObject();
            jo.put("orderNo", orderNo);
            jo.put("referNo", etReferNo.getText().toString().trim());
            orderPresenter.reqPostPayOffline(7, jo);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        // Only success closes the screen, so a failed post can be retried with the same number.
        if (event == Event.NET_ORDER_PAY_OFFLINE_SUCCESS) {
            finish();
        }
    }

    /** A CODE_128 picture of the text, or null when it can't be encoded. */
    private static Bitmap barcode(String text, int width, int height) {
        // An empty or null number yields no picture instead of an encoder call.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, width, height);
            // Row-major pixel array: pixel (x, y) sits at y × width + x, so in a matrix 600 wide,
            // (3, 2) is index 1203. Set modules become opaque black and the rest opaque white.
            int[] pixels = new int[m.getWidth() * m.getHeight()];
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }
}
