/*
 * Runs the order form for a testing order in three modes: placing a new order, editing a saved
 * one, and viewing one read-only. initTitle reads the mode and contract flags from the launching
 * intent. initView wires the views, and initData resets the shared static order model, then either
 * loads products from the intent (new or copied order) or asks the order presenter for the stored
 * order. Child screens write straight into the static submitOrderModel and image lists;
 * onActivityResult only refreshes labels from them. Network results arrive as Event values in
 * onEventMainThread, which recomputes family-sample fees, fills the form or moves on to payment,
 * while save and submit serialize submitOrderModel to JSON through collectUploadData.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.mine.MyOrderActivity;
import cn.com.jalvetix.activity.mine.ReceivingAddressActivity;
import cn.com.jalvetix.activity.workbench.MultiChoiceActivity;
import cn.com.jalvetix.adapter.PayRecordAdapter;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.barcode.MipcaActivityCapture;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.imagepick.adapter.ImagePublishAdapter;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.imagepick.util.ImagePickUtils;
import cn.com.jalvetix.imagepick.view.SelectPicPopupWindow;
import cn.com.jalvetix.model.MyMap;
import cn.com.jalvetix.model.OrderInfoModel;
import cn.com.jalvetix.model.ProductConfigModel;
import cn.com.jalvetix.model.ProductRelationModel;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.net.QiniuManager;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.presenter.MediaPresenter;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.presenter.ReceivingAddressPresenter;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.TextWatcherUtils;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.HorizontalListView;
import cn.com.jalvetix.view.MyItemView;
import cn.com.jalvetix.view.pickview.PickerActivity1;

import com.alibaba.fastjson.JSONObject;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 下单，查看订单详情
 */
public class ConfirmOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    /**
     * Request codes tell onActivityResult which child screen returned. They must stay distinct
     * from each other, from the permission code and from 1001, which the copy-order round trip
     * uses.
     */
    private static final int CONFIRM_ORDER_PRODUCT_CODE = 0x00002af9;
    private static final int CustomerReceiptAddress=0x00005945;//客户选择地址
    private static final int SalesmanReceiptAddress=22854;
    private static final int CustomerNameCode = 2454;//客户姓名请求码
    private static final int TAKEPHOTO = 7454;//拍照请求码
    private static final int REQUEST_CODE_MULTI_CENTER = 120;
    private static final int DiseaseCode = 0x00001986;//疾病信息请求码
    private static final int ExamineeSampleCode = 22124;//受检人样本请求码
    private static final int ResultExamineeCode = 0x0000084c;//受检人请求码
    private static final int SubSampleCode = 0x00000b26;//家属样本请求码
    private static final int SCANNING_CAMERA_CODE = 0x00007AC8;//扫码请求码
    /**
     * These statics are public so the child screens opened from here can read and change the same
     * objects. reset() replaces every one of them each time initData runs, so a second instance of
     * this activity, as the copy flow starts, swaps out the first instance's lists. That is why
     * the 1001 result resets and reloads.
     */
    public static ProductRelationModel productRelationModels;
    public static List<ShoppingCartModel> productList;//正式订单列表数据
    public static List<ImageItem> mDataList;//知情同意上传图片
    public static List<ImageItem> mDiseaseDataList;//病例资料上传图片
    public static List<ImageItem> mDiseaseDataListHome;//家系资料上传图片

    public static SubmitOrderModel submitOrderModel;//下单model
    /**
     * initView also treats 7 like 2. Because this field is static, a copy started from the detail
     * view overwrites it with 0, and the 1001 result restores the old value from the returned
     * extra.
     */
    public static int pageType;//0下单，1编辑订单，2订单详情
    private String orderId;//订单id
    private String testingType;//检测类型
    private String contractId;//合同id
    private String contractCode;//合同号
    /**
     * For contract orders, 4 keeps the invoice and reduction views visible and leads to the
     * payment screen after submit. Any other value hides them and closes the form right after a
     * successful submit.
     */
    private int payMethod;//付款方式id
    /**
     * Besides the intent extra, setDataToView and setDataToViewCopy force this to true whenever
     * the loaded model carries a non-empty settleMode.
     */
    private boolean isContractOrder=false;//是否合同订单
    private static final int REQUESTCODE_ANALYSIS_TYPE = 1102;//医保分析选择请求码
    private ReceivingAddressPresenter addressPresenter;//收货地址presenter
    /**
     * Money fields hold hundredths of a yuan. Inputs are multiplied by 100 and labels divide by
     * 100, so "12.5" typed becomes 1250.
     */
    private int totalPrice;//订单总金额
    /**
     * Recomputed from product fee tiers in NET_ORDER_PRODUCT_CONFIG_SUCCESS in the editable modes,
     * or read from the stored order in setDataToView.
     */
    private int samplePrice;//家属样本总金额
    /**
     * Set by the reduction field's watcher or loaded from the order. It is the applied amount,
     * used when reduceStatus is 0.
     */
    private int reducePrice;//减免总金额
    /**
     * Approved reduction from the stored order. The payable sums use it instead of reducePrice
     * when reduceStatus is 1.
     */
    private int checkPrice;//审批减免总金额
    /**
     * Filled by the sampling-fee watcher and from the stored order. collectUploadData re-parses
     * the field text on its own when writing samplingAmount.
     */
    private int amountPrice;//抽样加急价
    private int couponPrice;//优惠券面额

    private SelectPicPopupWindow menuWindow; // 自定义的弹出框
    private static final int REQUEST_CAMERA_PERMISSION = 1103;
    private MediaPresenter mediaPresenter;
    private OrderPresenter orderPresenter;
    private DictPresenter dictPresenter;

    private TextView tvPay,tvSave,tvCommit,tvRefund,tvDelete,tvRemission;
    private MyItemView mSalesmanCustomerName;//业务员客户姓名
    private TextView mCustomerAddressName;//客户收货地址收件人姓名
    private TextView mCustomerAddressTell;//客户收货地址收件人电话
    private TextView mCustomerAddress;//客户收货地址具体地址
    private RelativeLayout mCustomerReceiptAddressRl;//客户收货地址容器
    private MyItemView mivMultiCenter;//多中心编号
    private TextView mScanning;//扫一扫
    private MyItemView mCanyuBucanyu;//是否参与医保分析
    private EditText mJianmianPrice;//减免金额
    private EditText mJianmianReason;//减免原因
    private EditText mSamplingAmount;//加急抽样费用

    private LinearLayout llPayRecord;//付款记录展示
    private ListView lvPayRecord;//付款记录列表
    private RadioButton rbt_post, rbt_unpost;
    private RadioGroup rg_post;
    private ImagePublishAdapter imagePublishAdapter;
    private PayRecordAdapter payRecordAdapter;
    private MyDialogUtils dialogUtils;
    private HorizontalListView hListView;
    private TextView mInvoiceName;
    private EditText mOrderNumTv;
    private TextView mAllPrice,mPrice,mSalesmanReductionPrice,tvCoupon,mCheckPrice;//订单金额，交易金额，申请减免金额，优惠券面额，审批减免金额
    private TextView mSalesmanSamplePrice;//家属样本金额
    private MyItemView mContractCodeView;//合同编号


    private Map<String, ShoppingCartModel> selectProductMap;//传递的选择购物东西集合
    private Collection<ShoppingCartModel> productListCollection;
    /**
     * True while the mail option is checked. checkRequiredText only demands a recipient name while
     * this is true.
     */
    private boolean isPost=true;
    private LinearLayout mSalesmanPriceLl,mSalesmanApplyReductionLl;//业务员申请减免部分
    private View mSalesmanDivider1,mSalesmanDivider2,mSalesmanDivider3;
    private RelativeLayout mProductRl,mOrderNumberRl;//订单产品容器
    private RelativeLayout rlReduceMoney;//减免金额
    private RelativeLayout rlApproveReduceMoney;//审批减免金额

    /**
     * Set once the user has come back from a copied order. It makes onResume skip its
     * recalculation and stops onKeyDown's double-press guard.
     */
    private boolean isBack;//判断是否是返回

    private TextView mProduct, mProductNumber;//订单产品，订单产品数量
    private MyItemView mShoujianrenMessage;//受检人信息
    private MyItemView mJibing;//疾病信息
    private MyItemView mShoujianrenSample;//受检人样本信息
    private MyItemView mFamilySample;//家属样本信息
    private OrderInfoModel orderInfoModel;
    private boolean isDelayHide;//是否延期付款激活码生成
    private boolean isAllHide;//按钮是否全部隐藏
    private boolean isCopy;//复制
    /**
     * -1 unless this instance was opened as a copy. The mode is handed back to the source screen
     * as "oldPageType2" when the copy closes.
     */
    private int oldPageType;//复制的原始详单状态

    @Override
    protected void initTitle() {
        // Every mode flag the later setup reads comes from the launching intent here. Missing
        // extras fall back to pageType 0 (new order), payMethod 0, oldPageType -1 and false flags.
        super.initTitle();

        tvPay = (TextView) findViewById(R.id.confirm_order_pay);
        tvSave = (TextView) findViewById(R.id.confirm_order_save);
        tvCommit = (TextView) findViewById(R.id.confirm_order_commit);
        tvRefund = (TextView) findViewById(R.id.confirm_order_refund);
        tvDelete = (TextView) findViewById(R.id.confirm_order_delete);
        tvRemission = (TextView) findViewById(R.id.confirm_order_remission);
        orderId = getIntent().getStringExtra("id");
        pageType = getIntent().getIntExtra("pageType",0);
        testingType = getIntent().getStringExtra("testingType");
        contractId=getIntent().getStringExtra("contractId");
        contractCode=getIntent().getStringExtra("contractCode");
        payMethod=getIntent().getIntExtra("payMethod",0);
        isContractOrder = getIntent().getBooleanExtra("isContractOrder",false);
        isDelayHide = getIntent().getBooleanExtra("isDelayHide",false);
        isAllHide = getIntent().getBooleanExtra("isAllHide",false);
        isCopy = getIntent().getBooleanExtra("isCopy",false);
        oldPageType=getIntent().getIntExtra("oldPageType", -1);



    }
    /**
     * 设置为禁选状态
     */
    private void setUnable() {
        //业务员客户姓名
        mSalesmanCustomerName.setEnabled(false);
        //订单编号
        mOrderNumTv.setEnabled(false);
        //扫码
        mScanning.setEnabled(false);
        // Hidden as well as disabled, so the scanner cannot overwrite the order number in the
        // read-only view.
        mScanning.setVisibility(View.GONE);
        //是否参与医保分析
        mCanyuBucanyu.setEnabled(false);
        //客户编辑收货地址
        mCustomerReceiptAddressRl.setEnabled(false);
        //发票抬头
        mInvoiceName.setEnabled(false);
        //减免金额
        mJianmianPrice.setEnabled(false);
        //减免原因
        mJianmianReason.setEnabled(false);
        //抽样加急费用
        mSamplingAmount.setEnabled(false);
    }

    @Override
    protected void initView() {
        mivMultiCenter = (MyItemView) findViewById(R.id.miv_multi_center);
        mSamplingAmount=(EditText)findViewById(R.id.et_samplingAmount_num);
        hListView= (HorizontalListView) findViewById(R.id.hlistview);
        mSalesmanCustomerName= (MyItemView) findViewById(R.id.confirm_order_salesman_customer_name);
        mOrderNumTv= (EditText) findViewById(R.id.confirm_order_num_et);
        mScanning= (TextView) findViewById(R.id.confirm_order_scanning);
        mCanyuBucanyu= (MyItemView) findViewById(R.id.confirm_order_canyu_bucanyu);
        lvPayRecord = (ListView) findViewById(R.id.lv_order_pay_record);
        llPayRecord = (LinearLayout) findViewById(R.id.confirm_order_pay_record);
        mSalesmanApplyReductionLl= (LinearLayout) findViewById(R.id.confirm_order_salesman_apply_reduction_ll);
        mSalesmanPriceLl= (LinearLayout) findViewById(R.id.confirm_order_salesman_price_ll);
        mSalesmanDivider1= findViewById(R.id.confirm_order_salesman_divider1);
        mSalesmanDivider2= findViewById(R.id.confirm_order_salesman_divider2);
        mSalesmanDivider3= findViewById(R.id.confirm_order_salesman_divider3);
        mProductRl= (RelativeLayout) findViewById(R.id.confirm_order_product_rl);
        mOrderNumberRl= (RelativeLayout) findViewById(R.id.confirm_order_num_rl);

        mProduct= (TextView) findViewById(R.id.confirm_order_product);
        mProductNumber= (TextView) findViewById(R.id.confirm_order_product_num);
        mShoujianrenMessage= (MyItemView) findViewById(R.id.confirm_order_shoujianren_message);
        mJibing= (MyItemView) findViewById(R.id.confirm_order_jibing);

        mShoujianrenSample= (MyItemView) findViewById(R.id.confirm_order_shoujianren_sample);
        mContractCodeView= (MyItemView) findViewById(R.id.confirm_order_contract_code);
        mFamilySample= (MyItemView) findViewById(R.id.confirm_order_family_sample);
        mCustomerReceiptAddressRl= (RelativeLayout) findViewById(R.id.confirm_order_customer_receipt_address_rl);
        mCustomerAddressName= (TextView) findViewById(R.id.confirm_order_address_name);
        mCustomerAddressTell= (TextView) findViewById(R.id.confirm_order_address_tell);
        mCustomerAddress= (TextView) findViewById(R.id.confirm_order_address);
        mInvoiceName= (TextView) findViewById(R.id.confirm_order_invoice_name);
        mJianmianPrice=(EditText)findViewById(R.id.confirm_order_jianmian_price);
        mJianmianReason=(EditText)findViewById(R.id.confirm_order_jianmian_reason);
        rlReduceMoney = (RelativeLayout) findViewById(R.id.rl_reduce_money);
        rlApproveReduceMoney = (RelativeLayout) findViewById(R.id.rl_reduce_approve_money);

        mAllPrice= (TextView) findViewById(R.id.confirm_order_all_price);
        mPrice= (TextView) findViewById(R.id.confirm_order_price);
        mSalesmanReductionPrice= (TextView) findViewById(R.id.confirm_order_salesman_reduction_price);
        mCheckPrice = (TextView) findViewById(R.id.confirm_order_salesman_reduction_approve_price);
        mSalesmanSamplePrice= (TextView) findViewById(R.id.confirm_order_salesman_sample_price);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);

        //邮寄或自取
        rg_post = (RadioGroup) findViewById(R.id.rgroup_post);
        rbt_post = (RadioButton) findViewById(R.id.rbtn_post);
        rbt_unpost = (RadioButton) findViewById(R.id.rbtn_unpost);
        // Choosing self-pickup clears the recipient name, phone and address in both the model and
        // the labels, so a later save or submit sends empty recipient fields. The listener
        // dereferences submitOrderModel, which reset() creates in initData before any check change
        // can happen.
        rg_post.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_post: // 邮寄
                        isPost=true;
                        mCustomerReceiptAddressRl.setVisibility(View.VISIBLE);
                        findViewById(R.id.view_addr).setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbtn_unpost: //自取
                        isPost=false;
                        mCustomerReceiptAddressRl.setVisibility(View.GONE);
                        findViewById(R.id.view_addr).setVisibility(View.GONE);
                        submitOrderModel.recipientName = "";
                        submitOrderModel.recipientPhone = "";
                        submitOrderModel.recipientAddress = "";
                        mCustomerAddressName.setText(submitOrderModel.recipientName);
                        mCustomerAddressTell.setText(submitOrderModel.recipientPhone);
                        mCustomerAddress.setText(submitOrderModel.recipientAddress);
                        break;
                    default:
                        break;
                }
            }
        });

        // Mode 0 shows commit and save, and mode 1 adds delete. Any mode other than 0, 1, 2 and 7
        // keeps only the layout's defaults here.
        switch (pageType){
            case 0:
                tvTitle.setText("确认下单");
                tvCommit.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvTitle.setText("订单详情");
                tvCommit.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.VISIBLE);
                break;
            case 2:
            // The read-only modes disable both radio buttons, offer "copy order" through the
            // title's right button, keep the analysis row visible and lock the inputs through
            // setUnable.
            case 7:
                //订单详情不可编辑
                for (int i = 0; i < rg_post.getChildCount(); i++) {
                    rg_post.getChildAt(i).setEnabled(false);
                }
                tvTitle.setText("订单详情");
                tvRight.setText("复制订单");
                tvRight.setOnClickListener(this);
                mCanyuBucanyu.setVisibility(View.VISIBLE);
                setUnable();
                break;
        }

        // Salesman-only views are only toggled in the editable modes. The read-only modes leave
        // them as the layout and later code set them.
        if (pageType==0||pageType==1){
            isShowSalesmanView();
        }

        initEvent();

        // A contract order always shows its contract code. Only payMethod 4 keeps the invoice row,
        // the divider and the reduction block.
        if (isContractOrder) {
            if (payMethod != 4) {
                findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                mSalesmanDivider2.setVisibility(View.GONE);
                mSalesmanApplyReductionLl.setVisibility(View.GONE);
            }
            mContractCodeView.setVisibility(View.VISIBLE);
            mContractCodeView.setCenterText(contractCode);
        }
        mivMultiCenter.setOnClickListener(this);

    }
    private void initEvent() {

        mProductRl.setOnClickListener(this);
        mSalesmanCustomerName.setOnClickListener(this);
        mScanning.setOnClickListener(this);
        mShoujianrenMessage.setOnClickListener(this);
        mJibing.setOnClickListener(this);
        mShoujianrenSample.setOnClickListener(this);
        mFamilySample.setOnClickListener(this);
        mCanyuBucanyu.setOnClickListener(this);
        mCustomerReceiptAddressRl.setOnClickListener(this);//编辑地址
        tvSave.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvRemission.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        findViewById(R.id.confirm_order_delete1).setOnClickListener(this);
        tvRefund.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        hListView.setOnItemClickListener(this);
        //监听输入的金额
        mJianmianPrice.addTextChangedListener(new TextWatcherUtils(mJianmianPrice, 2));
        // Runs after the helper watcher on the same field. It turns the typed yuan amount into
        // hundredths, checks it and refreshes the reduction and payable labels.
        mJianmianPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text counts as "0". The value is scaled by 100 and rounded to the nearest
                // integer, so "12.5" becomes 1250 and "0.29", whose float product is just under
                // 29, still yields 29.
                reducePrice= Math.round((float) StringUtil.convertToDouble(TextUtils.isEmpty(mJianmianPrice.getText().toString())?"0":mJianmianPrice.getText().toString(), 0)*100);
                // The reduction may not exceed the total plus the family-sample fee. With total
                // 10000 and sample fee 2000, typing 130 gives 13000 > 12000, so the field is
                // cleared; clearing fires this watcher again with empty text, which sets
                // reducePrice back to 0.
                if(reducePrice>(totalPrice+samplePrice)){
                    UIUtils.showToast("减免金额不能大于订单金额！");
                    mJianmianPrice.setText("");
                    return;
                }
                mSalesmanReductionPrice.setText(reducePrice / 100.0+"元");
                // Payable = total − reduction + sample fee − coupon. For example, 10000 − 1500 +
                // 2000 − 0 = 10500 hundredths, formatted by StringUtil for the label.
                int prices=(totalPrice-reducePrice+samplePrice-couponPrice);
                mPrice.setText(StringUtil.formatStringPrice(prices)+"元");

                // Called after every change so the reduction, coupon and sample-fee rows hide
                // whenever their amount is 0.
                setBottomItemVisiable();
            }
        });

        //监听加急抽样
        mSamplingAmount.addTextChangedListener(new TextWatcherUtils(mSamplingAmount, 2));
        mSamplingAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same yuan-to-hundredths conversion as the reduction field. The payable label is
                // then refreshed with the same formula the reduction watcher uses.
                amountPrice= Math.round((float) StringUtil.convertToDouble(TextUtils.isEmpty(mSamplingAmount.getText().toString())?"0":mSamplingAmount.getText().toString(), 0)*100);
                int prices=(totalPrice-reducePrice+samplePrice-couponPrice);
                mPrice.setText(StringUtil.formatStringPrice(prices)+"元");
                setBottomItemVisiable();
            }
        });

        // Camera and storage are requested together when either one is missing. The outcome is
        // checked in onRequestPermissionsResult under REQUEST_CAMERA_PERMISSION.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
        }

    }

    @Override
    protected void initData() {
        // Starts with no data. setDataToView fills it only when the stored order has payment
        // records.
        payRecordAdapter = new PayRecordAdapter(this, null);
        lvPayRecord.setAdapter(payRecordAdapter);
        UIUtils.resetListViewHeight(lvPayRecord);

        dictPresenter = new DictPresenter(this);
        mediaPresenter =new MediaPresenter(this);
        orderPresenter=new OrderPresenter(this);
        addressPresenter=new ReceivingAddressPresenter(this);
        dialogUtils = new MyDialogUtils(this);

        // Must run before the image adapter is built: the adapter is handed mDataList, which
        // reset() recreates. Building the adapter first would leave it holding the previous or a
        // null list.
        reset();

        imagePublishAdapter = new ImagePublishAdapter(this, mDataList, 5);
        hListView.setAdapter(imagePublishAdapter);
        // testingType must be numeric; Integer.parseInt throws NumberFormatException otherwise.
        if (testingType != null) {
            submitOrderModel.orderType = Integer.parseInt(testingType);
        }

        if (pageType==0){
            // Contract orders pass the product list directly. Cart orders pass a MyMap whose
            // values are appended in the map's iteration order, which then sets the display and
            // upload order.
            if (isContractOrder) {
                productList= (List<ShoppingCartModel>) getIntent().getSerializableExtra("productList");
            } else {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    MyMap ts = (MyMap) bundle.getSerializable("productList");
                    if (ts != null) {
                        selectProductMap = ts.getMap();
                        productListCollection = selectProductMap.values();
                        for (ShoppingCartModel shoppingCartModel : productListCollection) {
                            productList.add(shoppingCartModel);
                        }
                    }
                }
            }
            // A copy takes both models from the intent. It nulls the id so the collected JSON
            // carries no id of the source order.
            if (isCopy) {
                orderInfoModel = (OrderInfoModel) getIntent().getSerializableExtra("orderInfo");
                submitOrderModel = (SubmitOrderModel) getIntent().getSerializableExtra("submitInfo");
                submitOrderModel.id = null;
                setDataToViewCopy();
            }else {
                setProductDataToView();
            }

        }else{
            // Every stored-order mode except editing hides the reduction block. The detail request
            // answers with NET_ORDER_DETAIL_SUCCESS, which fills the form.
            if(pageType!=1){
                mSalesmanApplyReductionLl.setVisibility(View.GONE);
            }
            orderPresenter.reqGetOrderDetail(orderId);
        }

        //非业务员模式下回显保存的医保分析
        if (MyApplication.userMode != 2&&(pageType==0||pageType==1)) {
            String mMedicalAnalysis = SPUtil.getSharedSettingMode(getApplicationContext(), "analysisType", "");
            String name1 = dictPresenter.getDataValueFromDict(mMedicalAnalysis, "ANALYSIS_TYPE");
            submitOrderModel.doctorAssist = mMedicalAnalysis;
            mCanyuBucanyu.setCenterText(name1);
        }


    }

    private void setProductDataToView() {

        // A null or empty list shows the placeholder and requests no relations. Otherwise the
        // names are joined for the label, each product is logged, and the relation request is
        // sent.
        if(productList==null||productList.size()==0){
            mProduct.setText("未选择");
            mProductNumber.setText("共0个产品");
        }else {
            List<String> products = new ArrayList<>();
            for (int j = 0; j <productList.size() ; j++) {
                products.add(productList.get(j).getProductName());
                LogUtils.e(j + "---:"+ productList.get(j).toString());
            }
            //使用工具类拼接字符串
            String productsName = StringUtil.appendString(products);
            mProduct.setText(productsName);
            mProductNumber.setText("共" + productList.size() + "个产品");

            getProductRelation();
        }



    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // When this instance is a copy, it returns result code 1001 with the source mode,
            // which the source instance's onActivityResult uses to reload. onKeyDown does the same
            // on the second back press.
            case R.id.btn_back:
                UIUtils.foldUpKey(this);
                if (isCopy) {
                    Intent intent = new Intent();
                    intent.putExtra("oldPageType2",oldPageType);
                    setResult(1001,intent);
                }
                finish();
                break;
            case R.id.btn_right://复制订单
                // Does nothing until the order detail has loaded. Unregistering keeps this
                // instance from also handling the events the copy's presenters post on the shared
                // EventBus; case 1001 re-registers it.
                if (orderInfoModel == null) break;
                EventBus.getDefault().unregister(this);

                Intent intent = new Intent(ConfirmOrderActivity.this,ConfirmOrderActivity.class);
                intent.putExtra("isCopy",true);

                intent.putExtra("contractId",orderInfoModel.contractId);
                intent.putExtra("pageType",0);
                intent.putExtra("oldPageType",pageType);
                intent.putExtra("testingType",testingType);
                if (orderInfoModel != null){
                    intent.putExtra("orderInfo", orderInfoModel);
                    intent.putExtra("submitInfo", submitOrderModel);

                }
                startActivityForResult(intent,1001);
                break;
            case R.id.confirm_order_salesman_customer_name:
                Intent intent2 = new Intent(this,ConfirmOrderCustomerNameActivity.class);
                // Contract orders limit the customer picker with pageSource 1 and the contract id;
                // other orders use pageSource 0.
                if (isContractOrder) {
                    intent2.putExtra("pageSource",1);
                    intent2.putExtra("contractId", contractId);
                }else {
                    intent2.putExtra("pageSource",0);
                }
                startActivityForResult(intent2, CustomerNameCode);
                break;
            case R.id.confirm_order_product_rl:
                Intent intent1 = new Intent(this,ConfirmProductListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("testingType", testingType);
                // The list goes out as a Serializable extra; the edited list comes back under
                // CONFIRM_ORDER_PRODUCT_CODE and replaces the contents of productList.
                bundle.putSerializable("productList",(Serializable) productList);
                bundle.putString("contractId",contractId);

                intent1.putExtras(bundle);
                startActivityForResult(intent1, CONFIRM_ORDER_PRODUCT_CODE);
                break;
            case R.id.confirm_order_shoujianren_message:
                Intent intent3 = new Intent();
                intent3.setClass(this, ConfirmOrderExamineeInfoActivity.class);
                startActivityForResult(intent3, ResultExamineeCode);
                break;
            case R.id.confirm_order_jibing:
                Intent intent6 = new Intent();
                intent6.setClass(this, ConfirmOrderDiseaseInfoActivity.class);
                startActivityForResult(intent6, DiseaseCode);
                break;
            case R.id.confirm_order_shoujianren_sample:
                Intent intent4 = new Intent();
                intent4.setClass(this, ConfirmOrderAddExamineeSample.class);
                // The sample screen gets type 1 when exactly one primary sample exists, and 0 for
                // none or several.
                if(submitOrderModel.primarySamples.size()==1){
                    intent4.putExtra("type", 1);
                }else{
                    intent4.putExtra("type",0);
                }
                startActivityForResult(intent4, ExamineeSampleCode);
                break;
            case R.id.confirm_order_family_sample:
                Intent intent5 = new Intent(getApplicationContext(), ConfirmOrderSubSampleActivity.class);
                intent5.putExtra("shoujianren", mShoujianrenMessage.getCenterTextValue());
                startActivityForResult(intent5, SubSampleCode);
                break;
            case R.id.confirm_order_customer_receipt_address_rl:
                //编辑地址
                Intent intent7 = new Intent();
                intent7.setClass(this, ReceivingAddressActivity.class);
                intent7.putExtra("isReturn", true);
                // A salesman must pick a customer first. The method returns without opening the
                // address screen. Other users pass whatever ownerId holds, which may be null.
                if (submitOrderModel.ownerId == null && MyApplication.userMode == 2) {
                    UIUtils.showToast("请先选择客户");
                    return;
                } else {
                    intent7.putExtra("consumerId", submitOrderModel.ownerId);
                }
                intent7.putExtra("contactName", submitOrderModel.examinee.contactName);
                intent7.putExtra("contactPhone", submitOrderModel.examinee.contactPhone);
                startActivityForResult(intent7, CustomerReceiptAddress);
                break;
            case R.id.confirm_order_scanning://扫描
                Intent scanningIntent = new Intent(this, MipcaActivityCapture.class);
                startActivityForResult(scanningIntent, SCANNING_CAMERA_CODE);
                break;
            case R.id.confirm_order_canyu_bucanyu:
                //点击进入是否参与医保分析的页面
                ArrayList<Item> firstList = new ArrayList<Item>();
                // The dictionary fills firstList before the picker starts. The picker answers
                // under REQUESTCODE_ANALYSIS_TYPE with either a choice or result code 1852 to
                // clear it.
                dictPresenter.getDataFromDict(firstList, "ANALYSIS_TYPE");
                Intent pickIntent = new Intent(getApplicationContext(), PickerActivity1.class);
                pickIntent.putExtra("first_list", (Serializable) firstList);
                startActivityForResult(pickIntent, REQUESTCODE_ANALYSIS_TYPE);

                break;
            case R.id.confirm_order_pay://支付
                // Payment is refused when a reduction exists and brings the amount to zero. For
                // example, amount 5000 − reduceAmount 5000 + sample fee 0 = 0. Both figures come
                // from the loaded order models.
                if(submitOrderModel.reduceAmount!=0&&((orderInfoModel.amount-submitOrderModel.reduceAmount+orderInfoModel.subsidiarySampleAmount)==0)) {
                    UIUtils.showToast("付款为0，请等待审批");
                    return;
                }

                Intent intent8 = new Intent(getApplicationContext(), ConfirmOrderSubmitActivity.class);
                intent8.putExtra("orderId", orderId);
                intent8.putExtra("orderNo", orderInfoModel.orderNo);
                intent8.putExtra("requestType", testingType);
                intent8.putExtra("couponAmount", submitOrderModel.couponAmount);
                intent8.putExtra("testingStatus", submitOrderModel.testingStatus);
                // reduceStatus selects which reduction to send: 0 the applied amount, 1 the
                // approved amount, 2 none. Other values add no extra.
                if (submitOrderModel.reduceStatus == 0) {
                    intent8.putExtra("reducePrice", reducePrice);
                } else if (submitOrderModel.reduceStatus == 1) {
                    intent8.putExtra("reducePrice", checkPrice);
                }else if(submitOrderModel.reduceStatus==2){
                    intent8.putExtra("reducePrice", 0);
                }
                intent8.putExtra("couponId", submitOrderModel.couponId);


                // A salesman pays on behalf of the order's owner; other users pay as the user id
                // kept in shared preferences.
                if (MyApplication.userMode == 2) {
                    intent8.putExtra("consumerId", submitOrderModel.ownerId);
                } else {
                    intent8.putExtra("consumerId", SPUtil.getSharedSettingMode(this, "userId", ""));
                }

                // The editable modes use the in-memory sums and leave out the coupon here. For
                // example, total 10000, status 1, approved 3000, sample 500 gives 7500. Other
                // modes use the stored order's figures with the same status rules.
                if (pageType == 0||pageType==1) {
                    intent8.putExtra("totalPrice", totalPrice);
                    intent8.putExtra("payPrice", totalPrice - (submitOrderModel.reduceStatus == 1 ? checkPrice : submitOrderModel.reduceStatus == 2 ? 0 : reducePrice)+samplePrice);
                }else{
                    intent8.putExtra("totalPrice", orderInfoModel.amount);
                    if(submitOrderModel.reduceStatus==0){
                        intent8.putExtra("payPrice", orderInfoModel.amount-submitOrderModel.reduceAmount+orderInfoModel.subsidiarySampleAmount);
                    }else if(submitOrderModel.reduceStatus==1){
                        intent8.putExtra("payPrice", orderInfoModel.amount-submitOrderModel.checkAmount+orderInfoModel.subsidiarySampleAmount);
                    }else  if(submitOrderModel.reduceStatus==2){
                        intent8.putExtra("payPrice", orderInfoModel.amount+orderInfoModel.subsidiarySampleAmount);
                    }
                }
                // The delay flag is passed on if the intent set it or the order has any non-zero
                // paymentDelayStatus.
                if ( isDelayHide|| submitOrderModel.paymentDelayStatus != 0){
                    intent8.putExtra("isDelayHide", true);
                }
                startActivity(intent8);
                break;
            case R.id.confirm_order_refund://退款
                Intent intentRefund = new Intent(getApplicationContext(), ApplyForRefundActivity.class);
                intentRefund.putExtra("orderId", orderId);
                startActivity(intentRefund);
                break;
            case R.id.confirm_order_remission://减免
                Intent intent9 = new Intent(getApplicationContext(), ApplyForReduceActivity.class);
                intent9.putExtra("orderId", orderId);
                // The reduction screen gets the total including the family-sample fee, the same
                // ceiling the reduction watcher enforces.
                intent9.putExtra("totalPrice", totalPrice+samplePrice);
                startActivity(intent9);
                break;
            case R.id.confirm_order_delete://删除
            case R.id.confirm_order_delete1:
                // Deletion is only requested after confirmation; NET_ORDER_DELETE_SUCCESS then
                // closes the screen.
                dialogUtils.showCheckDialog(4, R.string.dialog_tips, "确认取消订单？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                        orderPresenter.reqDeleteOrder(orderId);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                    }
                }, null, true, -1, R.drawable.icon_full);
                break;

            case R.id.confirm_order_save://保存
                //判断所有数据是否已经输入
                if (TextUtils.isEmpty(mOrderNumTv.getText().toString())) {
                    UIUtils.showToast("请输入订单编号后暂存,谢谢~");
                    return;
                }
                if(!StringUtil.CheckOrderNumber(mOrderNumTv.getText().toString())){
                    UIUtils.showToast("订单编号只能为11到13位");
                    return;
                }
                if (productList.size() == 0) {
                    UIUtils.showToast("请添加产品");
                    return;
                }
                for (int i = 0; i < submitOrderModel.subsidiarySamples.size(); i++) {
                    if (TextUtils.isEmpty(submitOrderModel.subsidiarySamples.get(i).purpose)) {
                        UIUtils.showToast("存在样本用途为空的家属样本，请检查！");
                        return;
                    }
                }
                String requestJSONSave = collectUploadData();
                orderPresenter.reqPostDraftOrder(JSONObject.parseObject(requestJSONSave));
                break;
            case R.id.confirm_order_commit://提交
                //判断所有数据是否已经输入
                dialogUtils.showCheckDialog(4, R.string.dialog_tips, "确认提交订单？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                        if (checkRequiredText()) {
                            String requestJSONCommit = collectUploadData();
                            orderPresenter.reqPostSubmitOrder(JSONObject.parseObject(requestJSONCommit), 0);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                    }
                }, null, true, -1, R.drawable.icon_full);
                break;

            case R.id.miv_multi_center: // 多中心编号
                // Products are sent as their ids. The presenter answers with
                // NET_ORDER_MULTICENTER_SUCCESS, which opens the multi-choice screen.
                List<String> productIds = new ArrayList<>();
                if (productList != null) {
                    for (ShoppingCartModel item : productList) {
                        productIds.add(item.getProductId());
                    }
                }
                orderPresenter.reqGetMultiCenterInfo(productIds);
                break;
        }
    }

    /**
     * 采集上传数据
     */
    private String collectUploadData(){
        // Consent image keys are rebuilt from mDataList on every call. Submit refuses while any
        // image is unfinished, but the draft path collects whatever keys are present.
        submitOrderModel.examinee.consentFigures.clear();
        for (int j = 0; j < mDataList.size(); j++) {
            submitOrderModel.examinee.consentFigures.add(mDataList.get(j).key);
        }
        // Products are rebuilt from productList with only id and price, replacing whatever the
        // model held.
        submitOrderModel.products.clear();
        for (int i = 0; i < productList.size(); i++) {
            SubmitOrderModel.ProductsBean productsBeans = new SubmitOrderModel.ProductsBean();
            productsBeans.id = productList.get(i).getProductId();
            productsBeans.price = productList.get(i).getPrice();
            submitOrderModel.products.add(productsBeans);
        }

        //申请减免
        if (!TextUtils.isEmpty(mJianmianPrice.getText().toString())) {
            if (submitOrderModel.reduceApply == null) {
                submitOrderModel.reduceApply = new SubmitOrderModel.ReduceApplyModel();
            }
            submitOrderModel.reduceApply.amount = reducePrice;
            submitOrderModel.reduceApply.reason = mJianmianReason.getText().toString();
        }
        //发票抬头
        submitOrderModel.invoiceTitle = mInvoiceName.getText().toString().trim();
        //抽样费用
        if (!TextUtils.isEmpty(mSamplingAmount.getText().toString())) {
            // Same conversion as the sampling watcher. An empty field leaves samplingAmount at its
            // current model value.
            submitOrderModel.samplingAmount = Math.round((float) StringUtil.convertToDouble(TextUtils.isEmpty(mSamplingAmount.getText().toString()) ? "0" : mSamplingAmount.getText().toString(), 0) * 100);
        }

        //订单编号
        submitOrderModel.orderNo = mOrderNumTv.getText().toString().trim();
        //将提交的model转换成json
        String requestJSONCommit = JSONObject.toJSON(submitOrderModel).toString();
        LogUtils.e("提交---"+requestJSONCommit);
        return requestJSONCommit;
    }

    /**
     * 根据登录模式是否是业务员身份判断业务员view是否展示
     */
    private void isShowSalesmanView() {
        // userMode 2 (salesman) shows customer choice, reduction rows and multi-center. Everyone
        // else also loses the three dividers.
        if (MyApplication.userMode == 2) {
            mSalesmanCustomerName.setVisibility(View.VISIBLE);
            //业务员申请减免相关的布局
            mSalesmanApplyReductionLl.setVisibility(View.VISIBLE);
            rlReduceMoney.setVisibility(View.VISIBLE);
            rlApproveReduceMoney.setVisibility(View.VISIBLE);
            mivMultiCenter.setVisibility(View.VISIBLE);
        } else {
            mSalesmanCustomerName.setVisibility(View.GONE);
            //业务员申请减免相关的布局
            mSalesmanApplyReductionLl.setVisibility(View.GONE);
            rlReduceMoney.setVisibility(View.GONE);
            rlApproveReduceMoney.setVisibility(View.GONE);
            mSalesmanDivider1.setVisibility(View.GONE);
            mSalesmanDivider2.setVisibility(View.GONE);
            mSalesmanDivider3.setVisibility(View.GONE);

            mivMultiCenter.setVisibility(View.GONE);
        }
    }

    /**
     * 重置model
     */
    private void reset(){
        // Every list in the model is allocated here so later code can call size, clear and add on
        // them without null checks. contractId comes from the intent.
        submitOrderModel = new SubmitOrderModel();
        submitOrderModel.contractId = contractId;
        productRelationModels=new ProductRelationModel();
        productList =new ArrayList<>();
        submitOrderModel.primarySamples = new ArrayList<>();
        submitOrderModel.subsidiarySamples = new ArrayList<>();
        submitOrderModel.products = new ArrayList<>();
        submitOrderModel.reduceApply = new SubmitOrderModel.ReduceApplyModel();
        submitOrderModel.examinee = new SubmitOrderModel.ExamineeModel();
        submitOrderModel.examinee.geneLocus = new ArrayList<>();
        submitOrderModel.examinee.diagnosis = new ArrayList<>();
        submitOrderModel.examinee.phenotype = new ArrayList<>();
        submitOrderModel.examinee.origin = new ArrayList<>();
        submitOrderModel.examinee.consentFigures = new ArrayList<>();
        submitOrderModel.examinee.familyFigures = new ArrayList<>();
        submitOrderModel.examinee.recordFigures = new ArrayList<>();
        productList =new ArrayList<>();

        // New image list instances, so any adapter still holding the old lists must be given the
        // new ones; initData builds the adapter after this call.
        mDataList = new ArrayList<>();
        mDiseaseDataList = new ArrayList<>();
        mDiseaseDataListHome = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE_MULTI_CENTER: // 多中心编号
                // Values and names are joined with commas in the same order. For example, items
                // (A, x) and (B, y) give "A,B" and "x,y". NET_ORDER_MULTICENTER_SUCCESS splits
                // both strings and pairs them by index.
                if (resultCode == RESULT_OK && data != null){
                    List<Item> itemList = (List<Item>) data.getExtras().getSerializable("itemList");
                    submitOrderModel.orderMultiCenter = Stream.of(itemList).map(Item::getValue).collect(Collectors.joining(","));
                    String orderMultiCenterName = Stream.of(itemList).map(Item::getName).collect(Collectors.joining(","));
                    submitOrderModel.orderMultiCenterName = orderMultiCenterName;
                    mivMultiCenter.setCenterText(orderMultiCenterName);
                }

                break;
            case TAKEPHOTO://拍照获取图片
                // A photo is kept only while fewer than 5 images exist, the camera returned OK and
                // a path was recorded. The upload token is requested for that new last item, and
                // UPLOAD_PICTURE_SUCCESS refreshes the adapter.
                if (mDataList.size() < 5) {
                    if (resultCode == RESULT_OK && !TextUtils.isEmpty(ImagePickUtils.getImagePath())) {
                        ImageItem addImg = new ImageItem();
                        addImg.sourcePath = ImagePickUtils.getImagePath();
                        addImg.qiniuManager= new QiniuManager();
                        mDataList.add(addImg);
                        mediaPresenter.reqGetMediaToken(mDataList.get(mDataList.size() - 1), "picture_path", Event.UPLOAD_PICTURE_SUCCESS);
                    }
                }
                break;
            case SCANNING_CAMERA_CODE://扫码
                // The scanned text replaces the order number whenever the scanner returned any;
                // the result code is not checked.
                if (data != null){
                    String msg = data.getStringExtra("result");
                    if (msg != null){
                        mOrderNumTv.setText(msg);
                    }

                }
                break;
            case REQUESTCODE_ANALYSIS_TYPE:
                // OK stores the chosen value in the model and its name in the label, while code
                // 1852 clears both.
                if (resultCode == RESULT_OK) {
                    String name1 = data.getStringExtra("name_1");
                    String value1 = data.getStringExtra("value_1");
                    submitOrderModel.doctorAssist = value1;
                    mCanyuBucanyu.setCenterText(name1);
                }else if ( resultCode == 1852 ){
                    submitOrderModel.doctorAssist = "";
                    mCanyuBucanyu.setCenterText("");
                }
                break;

            case CONFIRM_ORDER_PRODUCT_CODE:
                // The returned list replaces the contents of the static list in place, keeping the
                // same list object, before relations are requested. The labels are refreshed even
                // when no data came back.
                if (data != null) {
                    List<ShoppingCartModel> shoppingCartModels = (List<ShoppingCartModel>) data.getSerializableExtra("productList");
                    productList.clear();
                    productList.addAll(shoppingCartModels);
                    getProductRelation();
                }
                setProductDataToView();
                break;
            // The examinee, sample, disease, customer and address cases read fields the child
            // screens wrote straight into the model. The result code is ignored, so backing out
            // still refreshes the labels.
            case ResultExamineeCode:
                String name = submitOrderModel.examinee.name;
                mShoujianrenMessage.setCenterText(name);
                break;
            case ExamineeSampleCode:
                // A count of zero leaves the label as it was.
                if (submitOrderModel.primarySamples.size() != 0) {
                    mShoujianrenSample.setCenterText(submitOrderModel.primarySamples.size() + "");
                }
                break;
            case SubSampleCode:
                if (submitOrderModel.subsidiarySamples.size() != 0) {
                    mFamilySample.setCenterText(submitOrderModel.subsidiarySamples.size() + "");
                }
                break;
            case DiseaseCode:
                //疾病信息
                setListDataToView(submitOrderModel.examinee.diagnosis, mJibing.getCenterTextView());
                break;
            case CustomerNameCode:
                //业务员客户姓名
                mSalesmanCustomerName.setCenterText(submitOrderModel.ownerName);

                //从字典获取医保分析的值并回显
                String oausName = dictPresenter.getDataValueFromDict(submitOrderModel.doctorAssist, "ANALYSIS_TYPE");
                mCanyuBucanyu.setCenterText(oausName);
                break;
            case CustomerReceiptAddress://编辑地址回调
                //客户收货地址
                mCustomerAddressName.setText(submitOrderModel.recipientName);
                mCustomerAddressTell.setText(submitOrderModel.recipientPhone);
                mCustomerAddress.setText(submitOrderModel.recipientAddress);
                break;
            // The copy instance reset the shared statics, so this instance resets them again,
            // re-registers with EventBus and marks itself as returned. It then restores the mode
            // from the result (-1 if the extra is missing) and reloads the order.
            case 1001://从复制订单返回
                reset();
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                isCopy = false;
                isBack = true;
                if (data != null) {
                    pageType = data.getIntExtra("oldPageType2", -1);
                }
                orderPresenter.reqGetOrderDetail(orderId);
                break;

        }
    }

    /**
     * 获取多产品之间的产品关系
     */
    private void getProductRelation(){
        // Ids are posted as {"list": [...]}; the answer arrives as NET_PRODUCT_RELATION_SUCCESS.
        List<String> productIds = new ArrayList<>();
        for (int i = 0; i < productList.size();i++){
            productIds.add(productList.get(i).getProductId());
        }
        JSONObject object = new JSONObject();
        object.put("list",productIds);
        orderPresenter.reqPostProductRelation(object);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // In the editable modes any tile opens the picker. In other modes only positions other
        // than mDataList.size(), the slot after the last image, do. The list is also shared
        // through MyApplication for the picker.
        if (pageType == 0 || pageType == 1 || position != mDataList.size()) {
            ImagePickUtils.promptSelectImgDialog(Event.UPDATE_SELECT_PIC_AGREEMENT, position, this,mDataList, TAKEPHOTO,5);
            MyApplication.currentDataList = mDataList;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        switch (event){
            case NET_ORDER_MULTICENTER_SUCCESS:
                List<Item> multiCenterList = orderPresenter.multiCenterList;
                Intent jumpIntent = new Intent(this, MultiChoiceActivity.class);
                Bundle bundle = new Bundle();
                List<Item> choiceItems = new ArrayList<>();
                // The earlier choice is rebuilt by pairing the split value and name strings by
                // index, so both must hold the same number of comma-separated parts.
                if (!TextUtils.isEmpty(submitOrderModel.orderMultiCenter)) {
                    List<String> choiceIds = Arrays.asList(submitOrderModel.orderMultiCenter.split(","));
                    List<String> choiceNames = Arrays.asList(submitOrderModel.orderMultiCenterName.split(","));
                    for (int i = 0; i < choiceIds.size(); i++) {
                        Item item = new Item();
                        item.setValue(choiceIds.get(i));
                        item.setName(choiceNames.get(i));
                        choiceItems.add(item);
                    }
                }
                bundle.putSerializable("selectItems", (Serializable) choiceItems);
                bundle.putSerializable("multiCenterList", (Serializable) multiCenterList);
                jumpIntent.putExtra("choiceType", "MULTI_CHOICE_MULTI_CENTER");
                jumpIntent.putExtra("title", "多中心编号");
                jumpIntent.putExtras(bundle);
                startActivityForResult(jumpIntent,REQUEST_CODE_MULTI_CENTER);
                break;
            case NET_ORDER_SUBMIT_SUCCESS://提交成功
                //应付金额为0时直接结束
                if (submitOrderModel.reduceStatus == 0) {
                    if (totalPrice - reducePrice + samplePrice - couponPrice == 0) {
                        UIUtils.showToast("提交订单成功");
                        finish();
                        return;
                    }
                } else if (submitOrderModel.reduceStatus == 1) {
                    if (totalPrice - checkPrice + samplePrice - couponPrice == 0) {
                        UIUtils.showToast("提交订单成功");
                        finish();
                        return;
                    }
                } else if (submitOrderModel.reduceStatus == 2 && totalPrice + samplePrice - couponPrice == 0) {
                    UIUtils.showToast("提交订单成功");
                    finish();
                    return;
                }
                // Contract orders without payMethod 4 also end here, without the payment screen.
                if (isContractOrder && payMethod != 4) {
                    finish();
                    return;
                }
                Intent submitIntent = new Intent();
                submitIntent.setClass(this, ConfirmOrderSubmitActivity.class);
                // The new order id is only known after submit, so it is taken from the presenter
                // before it is passed on.
                orderId = orderPresenter.orderId;
                submitIntent.putExtra("orderId", orderId);
                submitIntent.putExtra("orderNo", mOrderNumTv.getText().toString().trim());
                submitIntent.putExtra("requestType", testingType);
                submitIntent.putExtra("couponAmount", submitOrderModel.couponAmount);
                if (submitOrderModel.reduceStatus == 0) {
                    submitIntent.putExtra("reducePrice", reducePrice);
                } else if (submitOrderModel.reduceStatus == 1) {
                    submitIntent.putExtra("reducePrice", checkPrice);
                } else if (submitOrderModel.reduceStatus == 2) {
                    submitIntent.putExtra("reducePrice", 0);
                }
                submitIntent.putExtra("couponId", submitOrderModel.couponId);
                if (MyApplication.userMode == 2) {
                    submitIntent.putExtra("consumerId", submitOrderModel.ownerId);
                } else {
                    submitIntent.putExtra("consumerId", SPUtil.getSharedSettingMode(this, "userId", ""));
                }
                // payPrice is only sent in the editable modes and leaves out the coupon, which is
                // passed separately as couponAmount.
                if (pageType == 0 || pageType == 1) {
                    submitIntent.putExtra("totalPrice", totalPrice);
                    if (submitOrderModel.reduceStatus == 0) {
                        submitIntent.putExtra("payPrice", totalPrice - reducePrice + samplePrice);
                    } else if (submitOrderModel.reduceStatus == 1) {
                        submitIntent.putExtra("payPrice", totalPrice - checkPrice + samplePrice);
                    } else if (submitOrderModel.reduceStatus == 2) {
                        submitIntent.putExtra("payPrice", totalPrice + samplePrice);
                    }
                }
                startActivity(submitIntent);
                finish();
                break;
            case NET_ORDER_DRAFT_SUCCESS://暂存成功
                Intent orderIntent = new Intent(MyApplication.getContext(), MyOrderActivity.class);
                // Opens the order list on the tab matching testingType, or tab 2 when none was
                // given.
                orderIntent.putExtra("orderTab", !TextUtils.isEmpty(testingType) ? Integer.parseInt(testingType) : 2);
                startActivity(orderIntent);
                finish();
                break;
            case NET_PRODUCT_RELATION_SUCCESS:
                ProductRelationModel productRelationModel = orderPresenter.productRelationModel;
                // The static holder is only replaced while it is non-null; reset() always
                // allocates one.
                if (productRelationModels != null) {
                    productRelationModels = productRelationModel;
                }
                break;

            case NET_ORDER_DETAIL_SUCCESS:
                // setDataToView is skipped when the presenter has no extra model.
                if (orderPresenter.orderExtraModel != null){
                    setDataToView();
                }
                break;

            case NET_ORDER_DELETE_SUCCESS:
                finish();
                break;
            case NET_USERINFO_RECIPIENT_DEFAULT_ADDRESS_SUCCESS:
                // The default address fills the model only when one exists; the labels then show
                // the model's values either way.
                if(addressPresenter.defaultAddress!=null){
                    submitOrderModel.recipientName = addressPresenter.defaultAddress.name;
                    submitOrderModel.recipientPhone = addressPresenter.defaultAddress.mobile;
                    submitOrderModel.recipientAddress = addressPresenter.defaultAddress.address;
                }
                //地址信息
                mCustomerAddressName.setText(submitOrderModel.recipientName);
                mCustomerAddressTell.setText(submitOrderModel.recipientPhone);
                mCustomerAddress.setText(submitOrderModel.recipientAddress);
                break;
            case UPDATE_SELECT_PIC_AGREEMENT:   //知情同意书添加图片
                // The picker leaves the new images in MyApplication.mDataList. The loop starts at
                // the first appended index: with 2 existing images and 3 new ones, it runs from 5
                // − 3 = 2 to 4, and each new image gets its own upload manager and token request.
                mDataList.addAll(MyApplication.mDataList);
                imagePublishAdapter.setData(mDataList);
                for (int i = mDataList.size() - MyApplication.mDataList.size(); i < mDataList.size(); i++) {
                    mDataList.get(i).qiniuManager= new QiniuManager();
                    mediaPresenter.reqGetMediaToken(mDataList.get(i), "picture_path", Event.UPLOAD_PICTURE_SUCCESS);
                }
                break;
            case UPLOAD_PICTURE_SUCCESS://上传成功

                imagePublishAdapter.setData(mDataList);
                UIUtils.showToast("图片上传成功");
                break;
            case DELETE_IMAGE_SUCCESS:
                imagePublishAdapter.notifyDataSetChanged();
                UIUtils.showToast("图片删除成功");
                break;
            // Family samples with purpose "1", "2" and "3" are counted separately. Purpose "2" is
            // billed by each product's tiers, and purposes "1" and "3" together by the app-wide
            // rule below.
            case NET_ORDER_PRODUCT_CONFIG_SUCCESS:
                List<ProductConfigModel> configList = orderPresenter.productConfigModels;

                int customerSubNum = 0;//用途为2的家属样本数量，按产品配置计费
                for (int x = 0; x < submitOrderModel.subsidiarySamples.size(); x++) {
                    if (submitOrderModel.subsidiarySamples.get(x).purpose.equals("2")) {
                        customerSubNum += 1;
                    }
                }

                int customerBloodNum = 0;//用途为1的家属样本数量
                for (int x = 0; x < submitOrderModel.subsidiarySamples.size(); x++) {
                    if (submitOrderModel.subsidiarySamples.get(x).purpose.equals("1")) {
                        customerBloodNum += 1;
                    }
                }

                int customerAdultNum = 0;//用途为3的家属样本数量
                for (int x = 0; x < submitOrderModel.subsidiarySamples.size(); x++) {
                    if (submitOrderModel.subsidiarySamples.get(x).purpose.equals("3")) {
                        customerAdultNum += 1;
                    }
                }

                int summary = customerBloodNum + customerAdultNum;

                int rateA = 0;
                // Samples beyond MyApplication.sampleX cost MyApplication.sampleY each, and
                // nothing is charged at or below that count. For example, with sampleX 2, sampleY
                // 500 and 5 samples, (5 − 2) × 500 = 1500.
                if ((summary - MyApplication.sampleX) * MyApplication.sampleY > 0) {
                    rateA = (summary - MyApplication.sampleX) * MyApplication.sampleY;//费用
                }

                int rateB = 0;
                if (customerSubNum > 0 && configList.size() > 0) {
                    for (int i = 0; i < configList.size(); i++) {
                        // Each product's tiers are sorted by ascending count so that index and the
                        // gaps below follow tier order.
                        Collections.sort(configList.get(i).items, new Comparator<ProductConfigModel.ProductConfig>() {
                            @Override
                            public int compare(ProductConfigModel.ProductConfig lhs,
                                               ProductConfigModel.ProductConfig rhs) {
                                return Integer.valueOf(lhs.count).compareTo(rhs.count);
                            }
                        });

                        //定位家属样本范围
                        int index = 0;
                        // index ends on the last tier whose count is at most the sample count. If
                        // none qualifies, it stays at tier 0.
                        for (int n = 0; n < configList.get(i).items.size(); n++) {
                            if (customerSubNum >= configList.get(i).items.get(n).count) {
                                index = n;
                            }
                        }
                        //家属样本费用
                        int a = 0;
                        // Each tier before index adds its span times the previous tier's price.
                        // With tiers (1, 300), (3, 200) and 4 samples: index = 1, a = (3 − 1) ×
                        // 300 = 600, b = (4 − 3 + 1) × 200 = 400, so this product adds 1000.
                        for (int k = 0; k < configList.get(i).items.size() && k <= index; k++) {
                            int aa = 0;
                            if (k > 0) {
                                aa = (configList.get(i).items.get(k).count - configList.get(i).items.get(k - 1).count) * configList.get(i).items.get(k - 1).amount;//以前的费用
                            }
                            a = a + aa;
                        }
                        int b = ((customerSubNum - configList.get(i).items.get(index).count) + 1) * configList.get(i).items.get(index).amount;//剩余部分
                        int c = a + b;//单个产品费用
                        rateB = rateB + c;
                    }

                }

                // The total family fee feeds the label and the payable sum, which picks the
                // reduction by reduceStatus and subtracts the coupon.
                samplePrice = rateA + rateB;
                mSalesmanSamplePrice.setText((samplePrice / 100.0) + "元");//家属样本费用
                if(submitOrderModel.reduceStatus==0){
                    mPrice.setText(StringUtil.formatStringPrice(totalPrice - reducePrice + samplePrice-couponPrice) + "元");
                }else if(submitOrderModel.reduceStatus==1){
                    mPrice.setText(StringUtil.formatStringPrice(totalPrice - checkPrice + samplePrice-couponPrice) + "元");
                }else if(submitOrderModel.reduceStatus==2){
                    mPrice.setText(StringUtil.formatStringPrice(totalPrice + samplePrice-couponPrice) + "元");
                }
                setBottomItemVisiable();
                break;

        }

        super.onEventMainThread(event);
    }

    //订单详情信息
    private void setDataToView() {
        // The presenter's model replaces the shared static model, so child screens opened later
        // edit the stored order's data.
        submitOrderModel = orderPresenter.orderExtraModel;
        orderInfoModel = orderPresenter.orderInfoModel;
        if(!TextUtils.isEmpty(submitOrderModel.settleMode)) {
            isContractOrder = true;
        }

        if (isContractOrder) {
            // settleMode must be numeric here; Integer.parseInt throws NumberFormatException
            // otherwise.
            payMethod= Integer.parseInt(submitOrderModel.settleMode);
            if (payMethod != 4) {
                findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                mSalesmanDivider2.setVisibility(View.GONE);
                mSalesmanApplyReductionLl.setVisibility(View.GONE);
            }
            mContractCodeView.setVisibility(View.VISIBLE);
            mContractCodeView.setCenterText(orderInfoModel.contractCode);
        }

        // The product list is rebuilt from the stored order's products, refund status included,
        // reusing the same static list object.
        productList.clear();
        for (int i = 0; i < submitOrderModel.products.size(); i++) {
            ShoppingCartModel shoppingCartModel = new ShoppingCartModel();
            shoppingCartModel.setProductId(submitOrderModel.products.get(i).id);
            shoppingCartModel.setPrice(submitOrderModel.products.get(i).price);
            shoppingCartModel.setDescription(submitOrderModel.products.get(i).description);
            shoppingCartModel.setProductName(submitOrderModel.products.get(i).name);
            shoppingCartModel.refundStatus = submitOrderModel.products.get(i).refundStatus;
            productList.add(shoppingCartModel);
        }

        List<String> productIds = new ArrayList<>();
        if (productList != null) {
            for (ShoppingCartModel item : productList) {
                productIds.add(item.getProductId());
            }
        }
        // Fee tiers are only fetched in the editable modes. The read-only view keeps the fee
        // stored with the order.
        if (pageType == 0 || pageType == 1) {
            orderPresenter.reqGetProductsConfig(productIds);
        }

        if (submitOrderModel.settlementType == 1 && submitOrderModel.paymentStatus == 0) {
            // 已终止且未延期时不显示付款
            if (submitOrderModel.testingStatus == 4 && submitOrderModel.paymentDelayStatus == 0) {
                tvPay.setVisibility(View.GONE);
            } else {
                tvPay.setVisibility(View.VISIBLE);
            }
            // 已终止不显示删除
            if (submitOrderModel.testingStatus != 4) {
                tvDelete.setVisibility(View.VISIBLE);
            } else {
                tvDelete.setVisibility(View.GONE);
            }
            // 未申请过减免、详情页、未终止且为业务员时显示减免
            if (orderInfoModel.isReduceApply == 0 && pageType == 2 && submitOrderModel.testingStatus != 4 && MyApplication.userMode == 2) {
                tvRemission.setVisibility(View.VISIBLE);
            } else {
                tvRemission.setVisibility(View.GONE);
            }
        } else if (submitOrderModel.settlementType == 2) {
            switch (pageType) {
                case 1: // 编辑
                    tvDelete.setVisibility(View.VISIBLE);
                    break;
                case 2: // 详情
                    if (submitOrderModel.testingStatus != 4 && submitOrderModel.schedulePaymentStatus == 0)
                        findViewById(R.id.confirm_order_delete1).setVisibility(View.VISIBLE);
                    break;
            }
        }else {
            tvPay.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
        }

        // 退款按钮
        if (isRefundBtnVisiable() && MyApplication.userMode == 2 && submitOrderModel.paymentStatus == 2 && submitOrderModel.settlementType == 1 ) {
            if (((orderInfoModel.amount - submitOrderModel.reduceAmount + orderInfoModel.subsidiarySampleAmount) - orderInfoModel.couponAmount) == 0){
                tvRefund.setVisibility(View.GONE);
            }else {
                tvRefund.setVisibility(View.VISIBLE);
            }
        } else {
            tvRefund.setVisibility(View.GONE);
        }

        //隐藏所有按钮
        if (isAllHide) {
            tvPay.setVisibility(View.GONE);
            tvRefund.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvRemission.setVisibility(View.GONE);
            tvSave.setVisibility(View.GONE);
            tvCommit.setVisibility(View.GONE);
            findViewById(R.id.confirm_order_delete1).setVisibility(View.GONE);
        }

        //知情同意书采集编辑数据到view
        mDataList.clear();
        for (int i = 0; i < submitOrderModel.examinee.consentFigures.size(); i++) {
            ImageItem addImg = new ImageItem();
            addImg.sourcePath = submitOrderModel.examinee.consentFigures.get(i);
            addImg.key = submitOrderModel.examinee.consentFigures.get(i);
            addImg.isUploadFinish = true;
            mDataList.add(addImg);
        }

        //家系数据采集编辑数据到view
        mDiseaseDataListHome.clear();
        for (int i = 0; i < submitOrderModel.examinee.familyFigures.size(); i++) {
            ImageItem addImg = new ImageItem();
            addImg.sourcePath = submitOrderModel.examinee.familyFigures.get(i);
            addImg.key = submitOrderModel.examinee.familyFigures.get(i);
            addImg.isUploadFinish = true;
            mDiseaseDataListHome.add(addImg);
        }

        //病例资料采集编辑数据到view
        mDiseaseDataList.clear();
        for (int i = 0; i < submitOrderModel.examinee.recordFigures.size(); i++) {
            ImageItem addImg = new ImageItem();
            addImg.sourcePath = submitOrderModel.examinee.recordFigures.get(i);
            addImg.key = submitOrderModel.examinee.recordFigures.get(i);
            addImg.isUploadFinish = true;
            mDiseaseDataList.add(addImg);
        }

        setProductDataToView();

        if (orderInfoModel != null) {
            //客户姓名
            mSalesmanCustomerName.setCenterText(orderInfoModel.ownerName);
            //订单编号
            mOrderNumTv.setText(orderInfoModel.orderNo);
            //受检人信息
            mShoujianrenMessage.setCenterText(orderInfoModel.examineeName);
            //疾病信息
            mJibing.setCenterText(orderInfoModel.diagnosisTitle);
            //受检人样本信息
            if (orderInfoModel.primarySampleCount != 0) {
                mShoujianrenSample.setCenterText(orderInfoModel.primarySampleCount + "");
            }
            //家属样本信息
            if (orderInfoModel.subsidiarySampleCount != 0) {
                mFamilySample.setCenterText(orderInfoModel.subsidiarySampleCount + "");
            }

            //从字典获取医保分析的值并回显
            String oausName = dictPresenter.getDataValueFromDict(orderInfoModel.doctorAssist, "ANALYSIS_TYPE");
            mCanyuBucanyu.setCenterText(oausName);

            // Mail or pickup is inferred from whether a recipient name is stored. Checking the
            // pickup button fires the listener, which clears the recipient fields in the model.
            if (pageType != 0) {
                if (TextUtils.isEmpty(submitOrderModel.recipientName)){
                    rbt_unpost.setChecked(true);
                    mCustomerReceiptAddressRl.setVisibility(View.GONE);
                    findViewById(R.id.view_addr).setVisibility(View.GONE);
                }else {
                    mCustomerReceiptAddressRl.setVisibility(View.VISIBLE);
                    findViewById(R.id.view_addr).setVisibility(View.VISIBLE);
                    rbt_post.setChecked(true);
                    mCustomerAddressName.setText(submitOrderModel.recipientName);
                    mCustomerAddressTell.setText(submitOrderModel.recipientPhone);
                    mCustomerAddress.setText(submitOrderModel.recipientAddress);
                }
            }
            //发票抬头
            mInvoiceName.setText(submitOrderModel.invoiceTitle);
            //订单总金额
            totalPrice = orderInfoModel.amount;
            mAllPrice.setText(StringUtil.formatStringPrice(totalPrice) + "元");

            //减免价格
            reducePrice = submitOrderModel.reduceAmount;
            checkPrice = submitOrderModel.checkAmount;

            //家属样本费用
            samplePrice = orderInfoModel.subsidiarySampleAmount;

            //抽样加急费用
            amountPrice = orderInfoModel.samplingAmount;

            if (reducePrice != 0) {
                // The field shows yuan, e.g. 1250 becomes "12.5"; the watcher converts it back to
                // 1250.
                mJianmianPrice.setText(reducePrice / 100.0 + "");
            }

            //优惠券面额
            couponPrice = orderInfoModel.couponAmount;
            tvCoupon.setText(couponPrice / 100.0 + "元");

            if (amountPrice != 0) {
                mSamplingAmount.setText(amountPrice / 100.0 + "");
            }

            // A non-zero stored reduction hides the reduction button, overriding the settlement
            // rules above.
            if (submitOrderModel.reduceAmount != 0) {
                tvRemission.setVisibility(View.GONE);
            }

            //减免原因
            if (submitOrderModel.reduceApply != null && submitOrderModel.reduceApply.reason != null) {
                mJianmianReason.setText(submitOrderModel.reduceApply.reason);
            }

            //家属样本费用
            mSalesmanSamplePrice.setText((samplePrice / 100.0) + "元");

            // Status 0 hides the approved row. Status 1 shows the approved amount, and status 2
            // shows zero and charges with no reduction.
            if(submitOrderModel.reduceStatus==0){
                rlApproveReduceMoney.setVisibility(View.GONE);
                mPrice.setText(StringUtil.formatStringPrice(totalPrice - reducePrice + samplePrice-couponPrice) + "元");
            }else if(submitOrderModel.reduceStatus==1){
                rlApproveReduceMoney.setVisibility(View.VISIBLE);
                //审批减免费用
                mCheckPrice.setText(checkPrice / 100.0 + "元");
                mPrice.setText(StringUtil.formatStringPrice(totalPrice - checkPrice + samplePrice-couponPrice) + "元");
            }else if(submitOrderModel.reduceStatus==2){
                rlApproveReduceMoney.setVisibility(View.VISIBLE);
                //审批减免费用
                mCheckPrice.setText("0.00元");
                mPrice.setText(StringUtil.formatStringPrice(totalPrice + samplePrice-couponPrice) + "元");
            }
            if (submitOrderModel.orderPaymentRecord != null && submitOrderModel.orderPaymentRecord.size() > 0) {
                llPayRecord.setVisibility(View.VISIBLE);
                payRecordAdapter.setData(submitOrderModel.orderPaymentRecord);
                UIUtils.resetListViewHeight(lvPayRecord);
            }
        }
        // The label shows the joined value string of the stored order, not the names. Any
        // exception while setting it falls back to a blank.
        mivMultiCenter.setMaxLine(Integer.MAX_VALUE); // 支持多行


        try {
            if (TextUtils.isEmpty(submitOrderModel.orderMultiCenter)) {
                mivMultiCenter.setCenterText(" ");
            } else {
                mivMultiCenter.setCenterText(submitOrderModel.orderMultiCenter);
            }
        } catch (Exception ex){
            mivMultiCenter.setCenterText(" ");
        }




        //知情同意书采集编辑数据到view
        imagePublishAdapter.setData(mDataList);

        setBottomItemVisiable();
    }


    //复制订单时的数据回显
    private void setDataToViewCopy() {
        // Same contract handling as setDataToView, with the contract code taken from the source
        // order's info.
        if(!TextUtils.isEmpty(submitOrderModel.settleMode)) {
            isContractOrder = true;
        }

        if (isContractOrder) {
            payMethod= Integer.parseInt(submitOrderModel.settleMode);
            if (payMethod != 4) {
                findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                mSalesmanDivider2.setVisibility(View.GONE);
                mSalesmanApplyReductionLl.setVisibility(View.GONE);
            }
            mContractCodeView.setVisibility(View.VISIBLE);
            mContractCodeView.setCenterText(orderInfoModel.contractCode);
        }


        //知情同意书采集编辑数据到view
        mDataList.clear();
        // The source order's uploaded image keys are reused, so the copy needs no new upload for
        // them.
        for (int i = 0; i < submitOrderModel.examinee.consentFigures.size(); i++) {
            ImageItem addImg = new ImageItem();
            addImg.sourcePath = submitOrderModel.examinee.consentFigures.get(i);
            addImg.key = submitOrderModel.examinee.consentFigures.get(i);
            addImg.isUploadFinish = true;
            mDataList.add(addImg);
        }

        //家系数据采集编辑数据到view
        mDiseaseDataListHome.clear();
        for (int i = 0; i < submitOrderModel.examinee.familyFigures.size(); i++) {
            ImageItem addImg = new ImageItem();
            addImg.sourcePath = submitOrderModel.examinee.familyFigures.get(i);
            addImg.key = submitOrderModel.examinee.familyFigures.get(i);
            addImg.isUploadFinish = true;
            mDiseaseDataListHome.add(addImg);
        }

        //病例资料采集编辑数据到view
        mDiseaseDataList.clear();
        for (int i = 0; i < submitOrderModel.examinee.recordFigures.size(); i++) {
            ImageItem addImg = new ImageItem();
            addImg.sourcePath = submitOrderModel.examinee.recordFigures.get(i);
            addImg.key = submitOrderModel.examinee.recordFigures.get(i);
            addImg.isUploadFinish = true;
            mDiseaseDataList.add(addImg);
        }

        setProductDataToView();

        if (orderInfoModel != null) {
            //业务员客户姓名
            mSalesmanCustomerName.setCenterText(orderInfoModel.ownerName);
            //订单编号
            mOrderNumTv.setText("");
            //受检人信息
            mShoujianrenMessage.setCenterText(orderInfoModel.examineeName);
            //疾病信息
            mJibing.setCenterText(orderInfoModel.diagnosisTitle);
            //受检人样本信息
            if (orderInfoModel.primarySampleCount != 0) {
                mShoujianrenSample.setCenterText(orderInfoModel.primarySampleCount + "");
            }
            //家属样本信息
            if (orderInfoModel.subsidiarySampleCount != 0) {
                mFamilySample.setCenterText(orderInfoModel.subsidiarySampleCount + "");
            }

            //从字典获取医保分析的值并回显
            String oausName = dictPresenter.getDataValueFromDict(orderInfoModel.doctorAssist, "ANALYSIS_TYPE");
            mCanyuBucanyu.setCenterText(oausName);

            if (TextUtils.isEmpty(submitOrderModel.recipientName)){
                rbt_unpost.setChecked(true);
                mCustomerReceiptAddressRl.setVisibility(View.GONE);
                findViewById(R.id.view_addr).setVisibility(View.GONE);
            }else {
                mCustomerReceiptAddressRl.setVisibility(View.VISIBLE);
                findViewById(R.id.view_addr).setVisibility(View.VISIBLE);
                rbt_post.setChecked(true);
                mCustomerAddressName.setText(submitOrderModel.recipientName);
                mCustomerAddressTell.setText(submitOrderModel.recipientPhone);
                mCustomerAddress.setText(submitOrderModel.recipientAddress);
            }

            //发票抬头
            mInvoiceName.setText(submitOrderModel.invoiceTitle);


            //订单总金额
            orderInfoModel.amount = 0;
            submitOrderModel.reduceAmount = 0;
            submitOrderModel.checkAmount = 0;
            orderInfoModel.subsidiarySampleAmount = 0;
            orderInfoModel.samplingAmount = 0;
            totalPrice = orderInfoModel.amount;
            mAllPrice.setText(StringUtil.formatStringPrice(totalPrice) + "元");

            //申请减免费用
            reducePrice = submitOrderModel.reduceAmount;
            //审批减免费用
            checkPrice = submitOrderModel.checkAmount;

            //家属样本费用
            samplePrice = orderInfoModel.subsidiarySampleAmount;

            //抽样加急费用
            amountPrice = orderInfoModel.samplingAmount;

            //清空之前的详单产品数据
            productList =new ArrayList<>();

            //家属样本费用
            mSalesmanSamplePrice.setText((samplePrice / 100.0) + "元");
        }

        // Status fields, payment records, products and the multi-center choice are cleared, so the
        // copied JSON carries none of the source order's progress.
        submitOrderModel.settlementType = 0;
        submitOrderModel.paymentDelayStatus = 0;
        submitOrderModel.paymentStatus =0;

        submitOrderModel.testingStatus =0;
        submitOrderModel.schedulePaymentStatus =0;
        submitOrderModel.orderPaymentRecord =null;
        submitOrderModel.products = new ArrayList<>();
        submitOrderModel.orderMultiCenter = "";
        submitOrderModel.orderMultiCenterName = "";

        imagePublishAdapter.setData(mDataList);

        List<String> productIds = new ArrayList<>();

        // The fee configuration is requested with an empty id list, which makes the config result
        // recompute the family fee for the copy.
        orderPresenter.reqGetProductsConfig(productIds);

        setBottomItemVisiable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        imagePublishAdapter.notifyDataSetChanged();
        // Only the editable modes recalculate, and not after returning from a copy. The stored
        // figures from setDataToView are kept then.
        if (pageType == 0 || pageType == 1) {
            if (isBack) return;

            //订单总金额
            calculateOrderPrice();

            // The invoice title defaults to the examinee's name while the field is empty.
            if (TextUtils.isEmpty(mInvoiceName.getText().toString())) {
                mInvoiceName.setText(submitOrderModel.examinee.name);
            }

            List<String> productIds = new ArrayList<>();
            if (productList != null) {
                for (ShoppingCartModel item : productList) {
                    productIds.add(item.getProductId());
                }
            }
            if (pageType == 0 || pageType == 1) {
                // The fee configuration is re-requested on every resume, so family fees follow any
                // change made on the sample screen.
                orderPresenter.reqGetProductsConfig(productIds);
            }

            mAllPrice.setText(StringUtil.formatStringPrice(totalPrice) + "元");

            // The same ceiling as the reduction watcher, rechecked because the product total may
            // have changed on the product screen.
            if (reducePrice > (totalPrice + samplePrice)) {
                UIUtils.showToast("减免金额不能大于订单金额！");
                mJianmianPrice.setText("");
                return;
            }
            int prices = (totalPrice - reducePrice + samplePrice - couponPrice);
            mPrice.setText(StringUtil.formatStringPrice(prices) + "元");

            setBottomItemVisiable();
        }
    }

    /**
     * Sums the price of every product in hundredths and stores it as the order total. For example,
     * 3000 + 4500 gives 7500, and an empty list gives 0.
     */
    private int calculateOrderPrice() {
        int price = 0;
        for (int i = 0; i < productList.size(); i++) {
            price += productList.get(i).getPrice();
        }
        totalPrice = price;
        return totalPrice;
    }


    @Override
    protected int getRootView() {
        return R.layout.activity_confirm_order;
    }

    /**
     * 将名称列表拼接后显示到TextView
     */
    public void setListDataToView(List<SubmitOrderModel.IdName> names,TextView textView) {
        // The names are joined by StringUtil.appendString in list order; an empty list gives
        // whatever that helper returns for no items.
        List<String> itemNames=new ArrayList<>();

        for (int i = 0; i < names.size(); i++) {
            itemNames.add(names.get(i).name);
        }
        //使用工具类拼接字符串
        String itemsName = StringUtil.appendString(itemNames);
        textView.setText(itemsName);

    }

    /**
     * 检查输入内容是否有必输项未输入
     * @return false有必输项未输入，true已输入
     */
    private boolean checkRequiredText(){
        // The checks run in a fixed order, so only the first missing item is reported. At least
        // one of diagnosis, phenotype or medical history must be present.
        String salesmanName = mSalesmanCustomerName.getCenterTextValue();
        String orderNum = mOrderNumTv.getText().toString().trim();
        String shoujianrenMessage =mShoujianrenMessage.getCenterTextValue();
        String shoujianrenSample = mShoujianrenSample.getCenterTextValue();
        String invoiceName = mInvoiceName.getText().toString().trim();
        String customerAddressName = mCustomerAddressName.getText().toString().trim();
        if (productList.size() == 0) {
            UIUtils.showToast("请添加产品");
            return false;
        } else if (submitOrderModel.examinee.diagnosis.size() == 0 && submitOrderModel.examinee.phenotype.size() == 0 && TextUtils.isEmpty(submitOrderModel.examinee.medicalHistory)) {
            UIUtils.showToast("请确保在疾病信息中，临床诊断、临床表型、病史摘要至少填写一项");
            return false;
        } else if (salesmanName.isEmpty() && MyApplication.userMode == 2) {
            UIUtils.showToast("客户姓名不能为空");
            return false;
        } else if (orderNum.isEmpty()) {
            UIUtils.showToast("订单编号不能为空");
            return false;
        } else if (!StringUtil.CheckOrderNumber(orderNum)) {
            UIUtils.showToast("订单编号只能为11到13位");
            return false;
        } else if (shoujianrenMessage.isEmpty()) {
            UIUtils.showToast("受检人信息不能为空");
            return false;
        } else if (shoujianrenSample.isEmpty()) {
            UIUtils.showToast("受检人样本不能为空");
            return false;
        } else if (invoiceName.isEmpty()) {
            UIUtils.showToast("发票抬头不能为空");
            return false;
        } else if (customerAddressName.isEmpty()&&isPost) {
            UIUtils.showToast("收货地址不能为空");
            return false;
        } else {
            //判断图片是否全部上传完成
            for (ImageItem item : mDataList) {
                if (!item.isUploadFinish) {
                    UIUtils.showToast("图片尚未上传成功");
                    return false;
                }
            }
            for (int i = 0; i < submitOrderModel.subsidiarySamples.size(); i++) {
                if (TextUtils.isEmpty(submitOrderModel.subsidiarySamples.get(i).purpose)) {
                    UIUtils.showToast("存在样本用途为空的家属样本，请检查！");
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION://相机权限请求
                // Both permissions must be granted; any denial or empty result shows a toast and
                // nothing else.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "请赋予使用相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Time of the last back press that showed the exit hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pageType == 0 || pageType == 1) {
                //从复制订单返回后不再拦截返回键
                if (!isBack) {
                    // In the editable modes a second back press within 2000 ms leaves the form;
                    // the first press only shows the hint. A copy also reports 1001 here, as the
                    // back button does.
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        UIUtils.showToast("再按一次退出下单");
                        exitTime = System.currentTimeMillis();
                    } else {
                        if (isCopy) {
                            Intent intent = new Intent();
                            intent.putExtra("oldPageType2", oldPageType);
                            setResult(1001, intent);
                        }
                        finish();
                    }
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Refund is hidden if any product has refund status 1 or 2, or if all products have status 3.
     * For example, two products both at 3 make n reach 2 and return false. A null or empty product
     * list returns true.
     */
    private boolean isRefundBtnVisiable(){
        boolean isVisible = true;

        if (submitOrderModel.products != null) {
            int n = 0;

            for (SubmitOrderModel.ProductsBean bean : submitOrderModel.products) {
                if (bean.refundStatus == 1 || bean.refundStatus == 2) {
                    isVisible = false;
                    break;
                }

                if (bean.refundStatus == 3)  n++;

                if (n == submitOrderModel.products.size()) {
                    isVisible = false;
                    break;
                }

            }
        }
        return isVisible;
    }

    /**
     * Each optional money row hides when its amount is 0 and shows otherwise.
     */
    private void setBottomItemVisiable() {
        if (reducePrice == 0) {
            rlReduceMoney.setVisibility(View.GONE);
        } else {
            rlReduceMoney.setVisibility(View.VISIBLE);
        }

        if (couponPrice == 0) {    // 优惠券价格
            findViewById(R.id.rl_coupon).setVisibility(View.GONE);
        }else {
            findViewById(R.id.rl_coupon).setVisibility(View.VISIBLE);
        }

        if (samplePrice == 0) {
            findViewById(R.id.rl_sample_price).setVisibility(View.GONE);
        }else {
            findViewById(R.id.rl_sample_price).setVisibility(View.VISIBLE);
        }
    }
}
