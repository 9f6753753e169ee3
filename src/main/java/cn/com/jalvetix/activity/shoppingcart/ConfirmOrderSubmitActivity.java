/*
 * Runs the payment step for one order, with amounts kept in integer cents. initView and initData
 * read the order, price and any preselected coupon from the launching Intent, then ask
 * UserPresenter for the user's vouchers. Clicks either open another payment screen with orderId
 * and the current couponId, or ask OrderPresenter for an Alipay signature, a face-to-face QR
 * string, or a full-coupon payment. Presenter results come back as Event values in
 * onEventMainThread, which reads the presenter's public fields. Alipay app payment runs on a
 * worker thread and reports through mHandler, and voucher choices return through onActivityResult
 * and replace couponId. A successful payment finishes both this screen and
 * MyApplication.confirmOrderActivity.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.mine.VoucherActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.UserVoucherModel;
import cn.com.jalvetix.model.pay.PayResult;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.AppUtil;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Payment screen for one order. Amounts are integer cents, shown as
 * yuan. Payment can go through the Alipay app, a face-to-face QR code, POS, transfer, Wangfujing,
 * a delay application, or a zero-price voucher payment.
 */
public class ConfirmOrderSubmitActivity extends BaseActivity {
  /**
   * Message code that the pay thread posts to mHandler, and the only code handleMessage acts on.
   */
  private static final int SDK_PAY_FLAG = 1;

  /**
   * Request code for VoucherActivity, matched in onActivityResult.
   */
  private static final int REQUEST_VOUCHER_CODE = 0x1145;
  private OrderPresenter orderPresenter;
  private UserPresenter userPresenter;
  /**
   * payPrice is the amount due in cents from the Intent, or -1 when the extra is missing.
   */
  private int payPrice, lastPrice;
  private LinearLayout payLL;
  /**
   * couponId starts as the Intent's coupon, is replaced by a picked voucher or set to "" when the
   * user declines one, and is sent with every Alipay, QR, POS, transfer and full-coupon request.
   */
  private String couponId, extraCouponId;
  private TextView tvAllPrice, tvPayPrice, tvVoucherPrice, tvVoucherNumber;
  private Button uploadBN;
  private String consumerId;
  /**
   * A nonzero reduction blocks voucher selection in onClick.
   */
  private int reducePrice;
  /**
   * Discount of the preselected coupon, shown as a negative amount and added back to show the
   * order total.
   */
  private int couponAmount;
  private int testingStatus;
  private String orderId;//订单ID
  private String orderNo;//订单号
  private String requestType;


  @Override
  protected void initView() {
    tvTitle.setText("支付");
    boolean isDelayHide = getIntent().getBooleanExtra("isDelayHide", false);
    consumerId = getIntent().getStringExtra("consumerId");
    extraCouponId = getIntent().getStringExtra("couponId");
    requestType = getIntent().getStringExtra("requestType");
    couponId = extraCouponId;
    reducePrice = getIntent().getIntExtra("reducePrice", 0);
    couponAmount = getIntent().getIntExtra("couponAmount", 0);
    testingStatus = getIntent().getIntExtra("testingStatus",0);

    tvAllPrice = (TextView) findViewById(R.id.order_submit_all_price);
    tvPayPrice = (TextView) findViewById(R.id.order_submit_price_et);

    tvVoucherPrice = (TextView) findViewById(R.id.order_submit_voucher_et);
    tvVoucherNumber = (TextView) findViewById(R.id.order_submit_voucher_number);
    payLL = (LinearLayout) findViewById(R.id.ll_pay);
    uploadBN = (Button) findViewById(R.id.bn_upload);

    findViewById(R.id.order_submit_zhifubao).setOnClickListener(this);
    findViewById(R.id.order_submit_voucher_rl).setOnClickListener(this);
    findViewById(R.id.order_submit_pos).setOnClickListener(this);
    findViewById(R.id.order_submit_transfer).setOnClickListener(this);
    findViewById(R.id.order_submit_apply_for_delay).setOnClickListener(this);
    findViewById(R.id.order_submit_barcode).setOnClickListener(this);

    findViewById(R.id.order_submit_wangfujing).setOnClickListener(this);
    uploadBN.setOnClickListener(this);

    // The delay option stays visible only when userMode is 2 and the caller did not pass
    // isDelayHide=true.
    if (MyApplication.userMode != 2 || isDelayHide) {
      findViewById(R.id.order_submit_apply_for_delay).setVisibility(View.GONE);
    }
    if (couponAmount != 0) {
      tvVoucherPrice.setText("-" + StringUtil.formatStringPrice(couponAmount) + "元");
    }
  }

  @Override
  protected int getRootView() {
    return R.layout.activity_order_submit;
  }

  @Override
  protected void initData() {
    orderPresenter = new OrderPresenter(this);
    userPresenter = new UserPresenter(this);
    orderId = getIntent().getStringExtra("orderId");
    orderNo = getIntent().getStringExtra("orderNo");
    payPrice = getIntent().getIntExtra("payPrice", -1);

    tvPayPrice.setText(StringUtil.formatStringPrice(payPrice) + "元");
    lastPrice=payPrice;
    // With a preselected coupon the due price already has the discount removed, so the total adds
    // it back. For example, payPrice 8000 and couponAmount 2000 show 8000 due and 10000 in total.
    if(extraCouponId !=null) {
      tvAllPrice.setText(StringUtil.formatStringPrice(payPrice+couponAmount)+"元");
    }else {
      tvAllPrice.setText(StringUtil.formatStringPrice(payPrice)+"元");
    }
    // The voucher list arrives later as NET_USER_VOUCHER_SUCCESS, which fills in the count of
    // usable vouchers.
    userPresenter.ReqGetMyUserListCoupon(consumerId, "0", extraCouponId);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.order_submit_zhifubao:

        // The signature is only requested when Alipay is installed. It returns as
        // NET_ORDER_PAY_ALIPAY_SIGN_SUCCESS, which starts pay().
        if (AppUtil.isAlipayInstalled(getApplicationContext())) {
          orderPresenter.reqPostAlipaySign(orderId, couponId);
        } else {
          UIUtils.showToast("请先安装支付宝~");
        }
        break;
      case R.id.order_submit_pos:
        // POS and transfer get the current couponId, so a voucher picked here applies on those
        // screens too.
        Intent posIntent = new Intent(getApplicationContext(), PosPayActivity.class);
        posIntent.putExtra("orderId", orderId);
        posIntent.putExtra("couponId", couponId);
        posIntent.putExtra("requestType", requestType);
        posIntent.putExtra("testingStatus",testingStatus);
        startActivity(posIntent);
        break;
      case R.id.order_submit_transfer:
        Intent TransferIntent = new Intent(getApplicationContext(), TransferPayActivity.class);
        TransferIntent.putExtra("orderId", orderId);
        TransferIntent.putExtra("couponId", couponId);
        TransferIntent.putExtra("requestType", requestType);
        TransferIntent.putExtra("testingStatus",testingStatus);
        startActivity(TransferIntent);
        break;
      case R.id.order_submit_voucher_rl:
        Intent intent = new Intent(this, VoucherActivity.class);
        // VoucherActivity gets the undiscounted due price and both coupon ids so it can match
        // vouchers to this order.
        intent.putExtra("price", payPrice);
        intent.putExtra("isPay", true);
        intent.putExtra("consumerId", consumerId);
        intent.putExtra("couponId", couponId);
        intent.putExtra("extraCouponId", extraCouponId);
        if (reducePrice == 0) {
          startActivityForResult(intent, REQUEST_VOUCHER_CODE);
        } else {
          UIUtils.showToast("该订单申请了减免，不可使用抵用券");
        }
        break;
      case R.id.order_submit_apply_for_delay:
        Intent intentAfd = new Intent(getApplicationContext(), ApplyForDelayPayActivity.class);
        intentAfd.putExtra("orderId", orderId);
        startActivity(intentAfd);
        break;
      case R.id.order_submit_barcode:
        //面对面付款
        orderPresenter.reqPostAlipayPrecreateSign(orderId, couponId);
        break;
      case R.id.order_submit_wangfujing:
        //王府井付款
        ConfirmOrderBarCodeActivity.actionStart(this, orderNo);
        break;
      case R.id.bn_upload:
        //零元购 付款
        orderPresenter.reqPayFullCoupon(couponId, orderId);
        break;
      default:
        break;
    }
  }


  @Override
  public void onEventMainThread(Event event) {
    super.onEventMainThread(event);
    switch (event) {
      //支付宝签名
      case NET_ORDER_PAY_ALIPAY_SIGN_SUCCESS:
        // An empty signature is ignored with no message.
        if (!TextUtils.isEmpty(orderPresenter.signInfo)) {
          pay(orderPresenter.signInfo);
        }
        break;
      case NET_ORDER_PAY_ALIPAY_PRECREATE_SIGN_SUCCESS: {
        if (orderPresenter.qrCodeString != null) {
          // The QR bitmap is a 150dp square, converted to pixels for this device.
          Bitmap bitmap = generateBitmap(orderPresenter.qrCodeString,
              UIUtils.dip2px(getApplicationContext(), 150), UIUtils.dip2px(getApplicationContext(), 150));
          if(dialogUtils == null) {
            dialogUtils = new MyDialogUtils(this);
          }
          // Both dialog buttons ask the server for the order's pay status and close the dialog.
          // The answer arrives as NET_ORDER_PAY_STATUS_SUCCESS.
          dialogUtils.showBarCodeDialog(bitmap, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              orderPresenter.reqGetOrderPayStatus(orderId);
              dialogUtils.dismissDialog();
            }
          }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              orderPresenter.reqGetOrderPayStatus(orderId);
              dialogUtils.dismissDialog();
            }
          });
        } else {
          UIUtils.showToast("获取支付信息失败，请稍后重试~");
        }
        break;
      }
      case NET_ORDER_PAY_STATUS_SUCCESS:
        // Status 1 counts as paid and status 0 as unpaid. Any other value shows nothing.
        if (orderPresenter.orderPayStatus == 1) {
          UIUtils.showToast("订单支付成功~");
          // The earlier confirm screen is held in a static field, so finishing it along with this
          // one takes the user back past both.
          if (MyApplication.confirmOrderActivity != null) {
            MyApplication.confirmOrderActivity.finish();
          }
          finish();
        } else if (orderPresenter.orderPayStatus == 0) {
          UIUtils.showToast("订单未支付~");
        }
        break;
      //查询用户抵用券
      case NET_USER_VOUCHER_SUCCESS:

        List<UserVoucherModel> list = userPresenter.userVoucherModels;
        if (list != null) {
          tvVoucherNumber.setText(list.size() + "张可用");
        }
        break;
      case NET_ORDER_ORDERDELAY_APPLYCOMMIT_SUCCESS:
      // A committed delay application and an offline payment both close the payment flow the same
      // way a paid order does.
      case NET_ORDER_PAY_OFFLINE_SUCCESS:
        if (MyApplication.confirmOrderActivity != null) {
          MyApplication.confirmOrderActivity.finish();
        }
        finish();
        break;
      case NET_ORDER_PAY_FULLCOUNPON_SUCCESS:
        if (MyApplication.confirmOrderActivity != null) {
          MyApplication.confirmOrderActivity.finish();
        }
        finish();
        break;
    }
  }


  /**
   * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
   * the main thread, so the toasts and finish() below run on the UI thread.
   */
  private Handler mHandler = new Handler() {
    @SuppressWarnings("unused")
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          @SuppressWarnings("unchecked")
          PayResult payResult = new PayResult((Map<String, String>) msg.obj);
          String resultInfo = payResult.getResult();
          String resultStatus = payResult.getResultStatus();
          // 判断resultStatus 为9000则代表支付成功
          if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(ConfirmOrderSubmitActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            if (MyApplication.confirmOrderActivity != null) {
              MyApplication.confirmOrderActivity.finish();
            }

            finish();
          } else if (TextUtils.equals(resultStatus, "4000")){
            UIUtils.showToast("订单支付失败");
          } else if (TextUtils.equals(resultStatus, "6001")) {
            UIUtils.showToast("用户中途取消");
          }
          break;
        }
        default:
          break;
      }
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_VOUCHER_CODE) {
      if (resultCode == Activity.RESULT_OK) {
        if (data != null) {
          UserVoucherModel voucherModel = (UserVoucherModel) data.getExtras().getSerializable("item");
          // The voucher amount is a decimal string of cents. A non-numeric value would make
          // parseInt throw NumberFormatException.
          int price = Integer.parseInt(voucherModel.amount);
          tvVoucherPrice.setText("-" + StringUtil.formatStringPrice(price) + "元");
          couponId = voucherModel.couponId;

          int voucherValue = Integer.parseInt(voucherModel.amount);
          // For example, payPrice 5000 and a 2000 voucher show 3000 and keep the payment options.
          // A 5000 voucher gives 0, which hides the options and shows the zero-price button.
          tvPayPrice.setText(StringUtil.formatStringPrice(payPrice - voucherValue) + "元");
          // Only an exact zero switches to the zero-price button. A voucher larger than the price
          // gives a negative amount and keeps the options shown.
          if (payPrice - voucherValue == 0) {
            payLL.setVisibility(View.GONE);
            uploadBN.setVisibility(View.VISIBLE);
          } else {
            payLL.setVisibility(View.VISIBLE);
            uploadBN.setVisibility(View.GONE);
          }
          // The voucher count is hidden while a voucher is in use and shown again when it is
          // declined.
          tvVoucherNumber.setVisibility(View.GONE);

        }

      } else if (resultCode == 1852) {
        // 不使用抵用券
        tvVoucherPrice.setText("");
        // Declining sets the empty string rather than null, and that empty value is then sent with
        // later requests.
        couponId = "";
        // The due price is restored from the total's text, so with a preselected coupon it shows
        // the undiscounted total.
        tvPayPrice.setText(tvAllPrice.getText().toString());
        tvVoucherNumber.setVisibility(View.VISIBLE);
        payLL.setVisibility(View.VISIBLE);
        uploadBN.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 支付宝支付
   */
  private void pay(final String orderInfo) {
    Runnable payRunnable = new Runnable() {
      @Override
      public void run() {
        PayTask alipay = new PayTask(ConfirmOrderSubmitActivity.this);
        // payV2 blocks until the Alipay flow ends, which is why it runs on this separate thread
        // and not on the UI thread.
        Map<String, String> result = alipay.payV2(orderInfo, true);
        LogUtils.i("msp", result.toString());
        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        // The result is handed back to the UI thread through mHandler.
        mHandler.sendMessage(msg);
      }
    };

    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  /**
   * Created on first use when the QR dialog is shown, then reused by later QR requests.
   */
  MyDialogUtils dialogUtils;


  /**
   * Encodes content as a UTF-8 QR code of the given pixel size. It returns null if encoding fails.
   */
  private Bitmap generateBitmap(String content, int width, int height) {
    QRCodeWriter writer = new QRCodeWriter();
    Hashtable<EncodeHintType, Object> hashtable = new Hashtable<EncodeHintType, Object>();
    hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
    try {
      BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hashtable);
      // Row-major pixels: index y * width + x. Set modules become 0 (black) and all others
      // 0xffffffff (white).
      int[] pixels = new int[width * height];
      // 下面这里按照二维码的算法，逐个生成二维码的图片，
      // 两个for循环是图片横列扫描的结果
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          if (matrix.get(x, y)) {
            pixels[y * width + x] = 0;
          } else {
            pixels[y * width + x] = 0xffffffff;
          }
        }
      }
      // The stride equals width because each row of pixels is exactly width values long.
      Bitmap bitmap = Bitmap.createBitmap(pixels, 0,
          width, width, height,
          Bitmap.Config.RGB_565);

      return bitmap;
    } catch (WriterException e) {
      e.printStackTrace();
      return null;
    }
  }
}
