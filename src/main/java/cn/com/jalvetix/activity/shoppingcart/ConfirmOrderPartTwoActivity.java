/*
 * Runs the second step of placing or copying an order. It loads an existing order, lets the user
 * edit the customer, examinee, samples, products, invoice, delivery, reduction and consent photos,
 * and then submits or saves the result. Requests go out through the presenters, and their replies
 * come back as Event values in onEventMainThread. Child screens start with startActivityForResult,
 * and several result handlers read from the public static submitOrderModel rather than from the
 * returned intent. Money is held as integers in hundredths and shown after dividing by 100.0. The
 * payable total is totalPrice minus a reduction, plus samplePrice, minus couponPrice.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.common.InvoiceQueryActivity;
import cn.com.jalvetix.activity.mine.ReceivingAddressActivity;
import cn.com.jalvetix.activity.workbench.MultiChoiceActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.barcode.MipcaActivityCapture;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.imagepick.adapter.ImagePublishAdapter;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.imagepick.util.ImagePickUtils;
import cn.com.jalvetix.model.InvoiceModel;
import cn.com.jalvetix.model.OrderInfoModel;
import cn.com.jalvetix.model.ProductConfigModel;
import cn.com.jalvetix.model.ProductRelationModel;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.net.QiniuManager;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.presenter.LoadingPresenter;
import cn.com.jalvetix.presenter.MediaPresenter;
import cn.com.jalvetix.presenter.OrderPresenter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Clicks on the numbered views go through onClick, which first calls the base class handler.
 * OnItemClickListener serves only the horizontal photo strip of consent images.
 */
public class ConfirmOrderPartTwoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Shows the yes/no confirmation before an order is committed; both buttons close it through
     * dismissDialog.
     */
    private MyDialogUtils dialogUtils;
    private RelativeLayout rlAddress, rlProduct, rlDuty, rlEmail, rlCoupon, rlSamplePrice, rlReduceApproveMoney, rlReduceMoney, rlOrderNum,
            rlOrderNumCopy;
    private RadioGroup rgAddress, rgTitleType;
    private HorizontalListView hListView;
    private LinearLayout llAddress, llTitleType;
    private TextView tvCommit, tvPrice, tvFamilySamplePrice, tvReductionPrice, tvAddressName, tvAddressPeople, tvAddressPhone, tvProduct,
            tvProductNum, tvSave, tvAllPrice, tvCoupon, tvOrderNum, tvOrderNumScanCopy, tvReduceApprovePrice, tvQuery, tvFeedback;
    private MyItemView mivCustomerName, mivMultiCenter, mivShoujianrenMsg, mivJibing, mivShoujianrenSample, mivFamilySample, mivReportType,
            mivInvoiceType, mivContractCode;
    private EditText etCompanyDuty, etEmail, etJianmianPrice, etJianmianReason, etSamplingAmountNum,
            etInvoice, etInspectionDepartment, etHospitalNo, etBedNo, etOutpatientNo, etSpecialRemark, etOrderNumCopy;
    private RadioButton rbtnPost, rbtnUnpost, rbtnSingle, rbtnCompany;
    /**
     * Tells checkRequiredText whether a recipient is required. It starts true and the delivery
     * radio group toggles it.
     */
    private boolean isPost = true;
    /**
     * Shared across screens and replaced with a fresh instance on every initData.
     */
    public static ProductRelationModel productRelationModels;
    private boolean isCompany = true;
    /**
     * Sampling fee in hundredths, parsed from etSamplingAmountNum or loaded from the order. The
     * displayed total never adds it in, and collectUploadData parses the field text again on its
     * own.
     */
    private int amountPrice;
    /**
     * Requested reduction in hundredths. The reduction watcher rewrites it on every edit, for
     * example "12.34" becomes 1234 and an empty field becomes 0.
     */
    private int reducePrice;
    /**
     * Sum of the product prices in hundredths. It is loaded from the order amount when editing,
     * set to 0 for a copy, and recomputed by calculateOrderPrice in onResume for a copy.
     */
    private int totalPrice;
    /**
     * Family sample fee in hundredths, recomputed when NET_ORDER_PRODUCT_CONFIG_SUCCESS arrives.
     * setBottomItemVisiable hides its row while it is 0.
     */
    private int samplePrice;
    /**
     * Coupon deduction in hundredths; only setDataToView assigns it, so a copy keeps the initial
     * 0.
     */
    private int couponPrice;
    /**
     * Checked reduction in hundredths. It replaces reducePrice in the totals whenever reduceStatus
     * is 1.
     */
    private int checkPrice;
    /**
     * Counts the image uploads still in flight. Each UPLOAD_PICTURE_SUCCESS decrements it, and the
     * loading dialog closes when it reaches 0.
     */
    private int count = 0;
    /**
     * Invoice head type sent as headType: "0" from the single radio, "1" from the company radio.
     * The default "1" makes the tax row required when billing is on.
     */
    private String invoiceType = "1";
    /**
     * Billing type value from the BILLING_TYPE dictionary or the loaded order. "0" turns off every
     * invoice check and hides the invoice rows.
     */
    private String billingType;
    public static int pageType;
    /**
     * Consent images, shared with the image picker through MyApplication.currentDataList. Adapter,
     * picker and photo result all cap it at 5 items.
     */
    public static List<ImageItem> mDataList;
    public static List<ImageItem> mDiseaseDataList;
    public static List<ImageItem> mDiseaseDataListHome;
    private Collection<ShoppingCartModel> productListCollection;
    /**
     * Selected products, shared statically. Prices and ids are read from it in collectUploadData
     * and calculateOrderPrice.
     */
    public static List<ShoppingCartModel> productList;
    private Map<String, ShoppingCartModel> selectProductMap;
    /**
     * Shared draft of the whole order. initData fills it with empty lists, and the order detail
     * reply later replaces it with the presenter's model.
     */
    public static SubmitOrderModel submitOrderModel;
    private ImagePublishAdapter imagePublishAdapter;
    LoadingPresenter loadingPresenter;
    private DictPresenter dictPresenter;
    private OrderPresenter orderPresenter;
    private MediaPresenter mediaPresenter;
    private String orderId;
    private String testingType;
    private OrderInfoModel orderInfoModel;
    private LinearLayout llReduction;
    private String contractCode;
    private String contractId;
    private boolean isContractOrder;
    private boolean isCopy;
    /**
     * Filled from the BILLING_TYPE dictionary in initData and offered as the choices in the
     * invoice-type picker.
     */
    private ArrayList<Item> dicrItems = new ArrayList<>();
    /**
     * Settlement mode. In a contract order any value other than 4 hides the invoice and reduction
     * sections and skips the payment screen.
     */
    private int payMethod;
    private LinearLayout llContract;
    private boolean isDelayHide;


    /**
     * Reads isCopy from the intent here, so the title and every later copy/edit branch in this
     * class depend on that extra.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        isCopy = getIntent().getBooleanExtra("isCopy", false);
        tvTitle.setText(isCopy ? "复制订单" : "完善订单");
    }
    @Override
    protected int getRootView() {
        return R.layout.activity_confirm_order_part_two;
    }

    /**
     * Binds the views, wires the two radio groups and the two money watchers, and requests camera
     * and storage permission if either is missing.
     */
    @Override
    protected void initView() {
        llReduction = (LinearLayout) findViewById(R.id.ll_salesman_apply_reduction);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        llTitleType = (LinearLayout) findViewById(R.id.ll_title_type);
        llContract = (LinearLayout) findViewById(R.id.ll_contract);
        loadingPresenter = new LoadingPresenter();
        rlOrderNum = (RelativeLayout) findViewById(R.id.rl_order_num);
        rlOrderNumCopy = (RelativeLayout) findViewById(R.id.rl_order_num_copy);
        rlReduceApproveMoney = (RelativeLayout) findViewById(R.id.rl_reduce_approve_money);
        rlReduceMoney = (RelativeLayout) findViewById(R.id.rl_reduce_money);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        rlProduct = (RelativeLayout) findViewById(R.id.rl_product);
        rlDuty = (RelativeLayout) findViewById(R.id.rl_duty);
        rlEmail = (RelativeLayout) findViewById(R.id.rl_email);
        rlSamplePrice = (RelativeLayout) findViewById(R.id.rl_sample_price);
        rlCoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        tvOrderNumScanCopy = (TextView) findViewById(R.id.tv_order_num_scan);
        tvAddressName = (TextView) findViewById(R.id.tv_address_name);
        tvAddressPeople = (TextView) findViewById(R.id.tv_address_people);
        tvAddressPhone = (TextView) findViewById(R.id.tv_address_phone);
        tvProduct = (TextView) findViewById(R.id.tv_product);
        tvProductNum = (TextView) findViewById(R.id.tv_product_num);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvAllPrice = (TextView) findViewById(R.id.tv_all_price_value);
        tvReductionPrice = (TextView) findViewById(R.id.tv_reduction_price_value);
        tvFamilySamplePrice = (TextView) findViewById(R.id.tv_family_sample_price_value);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num_value);
        tvReduceApprovePrice = (TextView) findViewById(R.id.tv_reduce_approve_money_value);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon_value);
        tvQuery = (TextView) findViewById(R.id.tv_query);
        tvFeedback = (TextView) findViewById(R.id.tv_feedback);
        mivContractCode = (MyItemView) findViewById(R.id.miv_contract_code);
        mivCustomerName = (MyItemView) findViewById(R.id.miv_customer_name);
        mivMultiCenter = (MyItemView) findViewById(R.id.miv_multi_center);
        mivShoujianrenMsg = (MyItemView) findViewById(R.id.miv_shoujianren_message);
        mivJibing = (MyItemView) findViewById(R.id.miv_jibing);
        mivShoujianrenSample = (MyItemView) findViewById(R.id.miv_shoujianren_sample);
        mivFamilySample = (MyItemView) findViewById(R.id.miv_family_sample);
        mivReportType = (MyItemView) findViewById(R.id.miv_report_type);
        mivInvoiceType = (MyItemView) findViewById(R.id.miv_invoice_type);
        etSamplingAmountNum = (EditText) findViewById(R.id.et_samplingAmount_num);
        etInvoice = (EditText) findViewById(R.id.et_invoice);
        etInspectionDepartment = (EditText) findViewById(R.id.et_inspectionDepartment);
        etHospitalNo = (EditText) findViewById(R.id.et_hospitalNo);
        etBedNo = (EditText) findViewById(R.id.et_bedNo);
        etOutpatientNo = (EditText) findViewById(R.id.et_outpatientNo);
        etSpecialRemark = (EditText) findViewById(R.id.et_special_remark);
        etCompanyDuty = (EditText) findViewById(R.id.et_company_duty);
        etEmail = (EditText) findViewById(R.id.et_email);
        etJianmianPrice = (EditText) findViewById(R.id.et_jianmian_price);
        etJianmianReason = (EditText) findViewById(R.id.et_jianmian_reason);
        etOrderNumCopy = (EditText) findViewById(R.id.et_order_num);
        hListView = (HorizontalListView) findViewById(R.id.hlistview);
        // The 5 here matches the limit used in onItemClick and in the photo result, so the strip
        // never offers more slots than the picker fills.
        imagePublishAdapter = new ImagePublishAdapter(this, mDataList, 5);
        hListView.setAdapter(imagePublishAdapter);
        rgAddress = findViewById(R.id.rgroup_post);
        rbtnPost = findViewById(R.id.rbtn_post);
        rbtnUnpost = findViewById(R.id.rbtn_unpost);
        // Switching to no delivery blanks the recipient in the shared model and on screen. A later
        // switch back leaves those fields empty until the address screen returns.
        rgAddress.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int type) {

                switch (type) {
                    case R.id.rbtn_post:
                        isPost = true;
                        rlAddress.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbtn_unpost:
                        isPost = false;
                        rlAddress.setVisibility(View.GONE);
                        // Clearing the model as well as the labels keeps collectUploadData from
                        // sending an address the user turned off.
                        submitOrderModel.recipientName = "";
                        submitOrderModel.recipientPhone = "";
                        submitOrderModel.recipientAddress = "";
                        tvAddressPeople.setText(submitOrderModel.recipientName);
                        tvAddressPhone.setText(submitOrderModel.recipientPhone);
                        tvAddressName.setText(submitOrderModel.recipientAddress);

                        break;
                    default:
                        break;
                }
            }
        });

        rgTitleType = findViewById(R.id.rgroup_type);
        rbtnSingle = findViewById(R.id.rbtn_single);
        rbtnCompany = findViewById(R.id.rbtn_company);
        // invoiceType follows the radio choice, and the tax row is shown only for the company
        // choice. setDataToView and setDataToViewCopy call setChecked, which also runs this
        // listener.
        rgTitleType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int type) {

                switch (type) {
                    case R.id.rbtn_single:
                        invoiceType = "0";
                        rlDuty.setVisibility(View.GONE);
                        break;
                    case R.id.rbtn_company:
                        invoiceType = "1";
                        rlDuty.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        // A tap on any photo slot opens the picker dialog in onItemClick, which passes the slot
        // position along.
        hListView.setOnItemClickListener(this);

        // Every one of these views is dispatched by id in onClick.
        rlProduct.setOnClickListener(this);
        mivCustomerName.setOnClickListener(this);
        mivMultiCenter.setOnClickListener(this);
        mivShoujianrenMsg.setOnClickListener(this);
        mivJibing.setOnClickListener(this);
        mivShoujianrenSample.setOnClickListener(this);
        mivFamilySample.setOnClickListener(this);
        mivReportType.setOnClickListener(this);
        mivInvoiceType.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
        tvOrderNumScanCopy.setOnClickListener(this);
        tvQuery.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);


        etJianmianPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field counts as "0", so deleting the text drops the reduction to 0 and
                // still refreshes the total.
                String textValue = TextUtils.isEmpty(etJianmianPrice.getText().toString()) ? "0" : etJianmianPrice.getText().toString();
                // Converts the typed amount to hundredths through float and rounding, for example
                // "12.5" gives 1250.
                reducePrice = Math.round(100 * (float) StringUtil.convertToDouble(textValue, 0));
                // A reduction may not exceed the goods plus the family sample fee. With totalPrice
                // 10000 and samplePrice 2000, 12001 is rejected and 12000 is accepted.
                if (reducePrice > totalPrice + samplePrice) {
                    UIUtils.showToast("减免金额不能大于订单金额！");
                    // Clearing the text fires this watcher again with an empty field, which resets
                    // reducePrice to 0 and re-renders the total.
                    etJianmianPrice.setText("");
                    return;
                }
                tvReductionPrice.setText(reducePrice / 100.0 + "元");

                // Example: totalPrice 10000, reducePrice 1250, samplePrice 3000 and couponPrice
                // 500 give 11250 hundredths before formatting.
                int allPrice = totalPrice - reducePrice + samplePrice - couponPrice;
                StringUtil.formatStringPrice(allPrice);
                tvPrice.setText(StringUtil.formatStringPrice(allPrice) + "元");
                // Keeps the reduction, coupon and sample rows in step with the amounts just
                // recomputed.
                setBottomItemVisiable();
            }
        });
        // Watchers run in the order added, so this TextWatcherUtils instance sees each edit before
        // the price watcher below.
        etSamplingAmountNum.addTextChangedListener(new TextWatcherUtils(etSamplingAmountNum, 2));
        etSamplingAmountNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only amountPrice changes here. The total is re-rendered from the other four
                // amounts so that the sampling field cannot move the displayed price.
                String textValue = TextUtils.isEmpty(etSamplingAmountNum.getText().toString()) ? "0" : etSamplingAmountNum.getText().toString();
                amountPrice = Math.round(100 * (float) StringUtil.convertToDouble(textValue, 0));
                int allPrice = totalPrice - reducePrice + samplePrice - couponPrice;
                StringUtil.formatStringPrice(allPrice);
                tvPrice.setText(StringUtil.formatStringPrice(allPrice) + "元");

                setBottomItemVisiable();
            }
        });


        // Both permissions are requested together whenever either one is missing, and the answer
        // is handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_CAMERA_PERMISSION);
        }

    }

    /**
     * Builds an empty order, creates the presenters, reads the intent extras and asks for the
     * order detail. The reply then refills the form through setDataToView or setDataToViewCopy.
     */
    @Override
    protected void initData() {

        // Every list in the draft is created non-null here, because later code calls size(),
        // clear() and get(0) on them without null checks.
        submitOrderModel = new SubmitOrderModel();
        productRelationModels = new ProductRelationModel();
        productList = new ArrayList<>();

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

        // The static lists are replaced rather than cleared, so any other screen holding an old
        // reference keeps the previous contents.
        productList = new ArrayList<>();
        mDataList = new ArrayList<>();
        mDiseaseDataList = new ArrayList<>();
        mDiseaseDataListHome = new ArrayList<>();
        dictPresenter = new DictPresenter(this);
        mediaPresenter = new MediaPresenter(this);
        orderPresenter = new OrderPresenter(this);
        dialogUtils = new MyDialogUtils(this);

        // contractId is copied into the draft at once, so even a save before the detail arrives
        // carries it.
        isContractOrder = getIntent().getBooleanExtra("isContractOrder", false);
        contractId = getIntent().getStringExtra("contractId");
        submitOrderModel.contractId = contractId;
        payMethod = getIntent().getIntExtra("payMethod", 0);
        contractCode = getIntent().getStringExtra("contractCode");
        orderId = getIntent().getStringExtra("id");
        testingType = getIntent().getStringExtra("testingType");
        isDelayHide = getIntent().getBooleanExtra("isDelayHide", false);

        // A copy shows an editable order-number field with a scan button. An edit shows the
        // existing number read-only.
        if (isCopy) {
            rlOrderNum.setVisibility(View.GONE);
            rlOrderNumCopy.setVisibility(View.VISIBLE);
        } else {
            rlOrderNum.setVisibility(View.VISIBLE);
            rlOrderNumCopy.setVisibility(View.GONE);
        }
        // testingType arrives as a string and must parse as an int when present. A missing extra
        // leaves orderType at the model's default.
        if (testingType != null) {
            submitOrderModel.orderType = Integer.parseInt(testingType);
        }
        // Runs before the contract branch, so for a contract order whose payMethod is not 4 the
        // reduction section ends up hidden even when userMode is 2.
        isShowSalesmanView();
        if (isContractOrder) {

            if (payMethod != 4) {
                findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                llReduction.setVisibility(View.GONE);
            }
            mivContractCode.setVisibility(View.VISIBLE);
            mivContractCode.setCenterText(contractCode);

        }
        // Picks the dictionary entry whose value is "1" as the default billing type and shows its
        // name. If none matches, billingType stays null.
        dictPresenter.getDataFromDict(dicrItems, "BILLING_TYPE");
        for (int i = 0; i < dicrItems.size(); i++) {
            if (TextUtils.equals("1", dicrItems.get(i).getValue())) {
                mivInvoiceType.setCenterText(dicrItems.get(i).getName());
                billingType = dicrItems.get(i).getValue();
            }
        }
        // The reply arrives as NET_ORDER_DETAIL_SUCCESS and fills the form only when the presenter
        // produced orderExtraModel.
        orderPresenter.reqGetOrderDetail(orderId);


    }

    /**
     * When MyApplication.userMode is 2, shows the customer, reduction, reduction-amount and
     * multi-center rows; otherwise hides them. checkRequiredText applies the same userMode test to
     * the customer name and multi-center checks.
     */
    private void isShowSalesmanView() {

        if (MyApplication.userMode == 2) {
            mivCustomerName.setVisibility(View.VISIBLE);
            llReduction.setVisibility(View.VISIBLE);
            rlReduceMoney.setVisibility(View.VISIBLE);
            mivMultiCenter.setVisibility(View.VISIBLE);
        } else {
            mivCustomerName.setVisibility(View.GONE);
            llReduction.setVisibility(View.GONE);
            rlReduceMoney.setVisibility(View.GONE);
            mivMultiCenter.setVisibility(View.GONE);
        }
    }

    /**
     * Request codes used to tell the results apart in onActivityResult;
     * REQUEST_CODE_CAMERA_PERMISSION goes to onRequestPermissionsResult instead.
     */
    private static final int REQUEST_CODE_PHOTO = 100;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 101;
    private static final int REQUEST_CODE_ADDRESS = 102;
    private static final int REQUEST_CODE_CUSTOMER = 103;
    private static final int REQUEST_CODE_SHOUJIANREN_MSG = 104;
    private static final int REQUEST_CODE_SHOUJIANREN_SAMPLE = 105;
    private static final int REQUEST_CODE_DISEASE = 106;
    private static final int REQUEST_CODE_FAMILY_SAMPLE = 107;
    private static final int REQUEST_CODE_INVOICE_TYPE = 108;
    private static final int REQUEST_CODE_PRODUCT = 109;
    private static final int REQUEST_CODE_ORDER_SCAN = 110;
    private static final int REQUEST_CODE_INVOICE_DUTY = 111;
    private static final int REQUEST_CODE_MULTI_CENTER = 120;
    private static final int REQUEST_CODE_ORDER_FEEDBACK = 121;

    /**
     * Each branch opens a child screen, sends a request or validates and submits. Most child
     * screens report back through onActivityResult under the matching request code.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.miv_multi_center:
                //多中心编号。
                List<String> productIds = new ArrayList<>();
                if (productList != null) {
                    for (ShoppingCartModel spcart : productList) {
                        productIds.add(spcart.getProductId());
                    }
                }
                orderPresenter.reqGetMultiCenterInfo(productIds);
                break;

            case R.id.miv_customer_name:
                Intent mCustomerNameIntent = new Intent(this, ConfirmOrderCustomerNameActivity.class);
                // For a contract order the customer list is opened with pageSource 1 and the
                // contract id; otherwise pageSource is 0.
                if(isContractOrder){
                    mCustomerNameIntent.putExtra("pageSource",1);
                    mCustomerNameIntent.putExtra("contractId",contractId);
                }else {
                    mCustomerNameIntent.putExtra("pageSource",0);
                }
                mCustomerNameIntent.putExtra("isOne",false);
                startActivityForResult(mCustomerNameIntent, REQUEST_CODE_CUSTOMER);
                break;
            case R.id.rl_address:
                Intent mAddressIntent = new Intent();
                mAddressIntent.setClass(this, ReceivingAddressActivity.class);
                mAddressIntent.putExtra("isReturn", true);
                // When userMode is 2 the address list needs a chosen customer, so the screen
                // refuses to open until ownerId is set.
                if (submitOrderModel.ownerId == null && MyApplication.userMode == 2) {
                    UIUtils.showToast("请先选择客户");
                    return;
                }
                mAddressIntent.putExtra("consumerId", submitOrderModel.ownerId);
                mAddressIntent.putExtra("contactName", submitOrderModel.examinee.contactName);
                mAddressIntent.putExtra("contactPhone", submitOrderModel.examinee.contactPhone);
                startActivityForResult(mAddressIntent, REQUEST_CODE_ADDRESS);
                break;
            case R.id.tv_order_num_scan:
                startActivityForResult(new Intent(this, MipcaActivityCapture.class), REQUEST_CODE_ORDER_SCAN);
                break;
            case R.id.rl_product:
                Intent mProductIntent = new Intent(this, ConfirmProductListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("testingType", testingType);
                // The current product list travels as a Serializable extra, and the result handler
                // copies the returned list back into productList in place.
                bundle.putSerializable("productList", (Serializable) productList);
                bundle.putString("contractId", contractId);
                bundle.putBoolean("isShow", isCopy);

                mProductIntent.putExtras(bundle);
                startActivityForResult(mProductIntent, REQUEST_CODE_PRODUCT);
                break;
            case R.id.miv_shoujianren_message:
                Intent mShoujianrenIntent = new Intent();
                mShoujianrenIntent.setClass(this, ConfirmOrderExamineeInfoActivity.class);
                mShoujianrenIntent.putExtra("isEdit", true);
                startActivityForResult(mShoujianrenIntent, REQUEST_CODE_SHOUJIANREN_MSG);
                break;
            case R.id.miv_jibing:
                Intent mJibingIntent = new Intent();
                mJibingIntent.setClass(this, ConfirmOrderDiseaseInfoActivity.class);
                mJibingIntent.putExtra("isEdit", true);
                startActivityForResult(mJibingIntent, REQUEST_CODE_DISEASE);
                break;
            case R.id.miv_shoujianren_sample:
                Intent mShoujianrenSampleIntent = new Intent();
                mShoujianrenSampleIntent.setClass(this, ConfirmOrderAddExamineeSample.class);
                // Passes type 1 when exactly one primary sample already exists, and 0 for none or
                // several.
                if (submitOrderModel.primarySamples.size() == 1) {
                    mShoujianrenSampleIntent.putExtra("type", 1);
                } else {
                    mShoujianrenSampleIntent.putExtra("type", 0);
                }
                mShoujianrenSampleIntent.putExtra("isEdit", true);
                startActivityForResult(mShoujianrenSampleIntent, REQUEST_CODE_SHOUJIANREN_SAMPLE);
                break;
            case R.id.miv_family_sample:
                Intent mFamilySampleIntent = new Intent();
                mFamilySampleIntent.setClass(this, ConfirmOrderSubSampleActivity.class);
                mFamilySampleIntent.putExtra("shoujianren", mivShoujianrenMsg.getCenterTextValue());
                // Sends the current family-sample list, and the result handler then reads the
                // count back from submitOrderModel.subsidiarySamples.
                mFamilySampleIntent.putExtra("sampleList", (Serializable) submitOrderModel.subsidiarySamples);
                mFamilySampleIntent.putExtra("fromType", 2);
                mFamilySampleIntent.putExtra("isCopy", isCopy);
                startActivityForResult(mFamilySampleIntent, REQUEST_CODE_FAMILY_SAMPLE);
                break;
            case R.id.miv_invoice_type:
                // The picker receives the dictionary items. Its result returns name_1 and value_1,
                // which become the label and billingType.
                Intent intentData = new Intent(getApplicationContext(), PickerActivity1.class);
                intentData.putExtra("first_list", dicrItems);
                intentData.putExtra("isClear", false);
                startActivityForResult(intentData, REQUEST_CODE_INVOICE_TYPE);
                break;
            case R.id.tv_commit:
                // Validation and submission happen only after the user confirms. Mode 0 here marks
                // a full submit, and the reply arrives as NET_ORDER_SUBMIT_SUCCESS.
                dialogUtils.showCheckDialog(4, R.string.dialog_tips, "确认提交订单？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                        if (checkRequiredText()) {
                            String m = collectUploadData();
                            orderPresenter.reqPostSubmitOrder(JSONObject.parseObject(m), 0);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                    }
                }, null, true, -1, R.drawable.icon_full);

                break;
            case R.id.tv_save:
                // Saving skips checkRequiredText and only waits for every consent image to finish
                // uploading before sending mode 1.
                for (ImageItem item : mDataList) {
                    if (!item.isUploadFinish) {
                        UIUtils.showToast("图片尚未上传成功");
                        return;
                    }
                }
                String uploadData = collectUploadData();
                orderPresenter.reqPostSubmitOrder(JSONObject.parseObject(uploadData), 1);
                break;
            case R.id.tv_query:
                // The invoice lookup needs a title of at least six characters after trimming, so
                // "ABC" is refused and "ABCDEF" passes.
                if (TextUtils.isEmpty(etInvoice.getText().toString())){
                    UIUtils.showToast("请先填写发票抬头");
                    return;
                }
                if (etInvoice.getText().toString().trim().length()<6){
                    UIUtils.showToast("发票抬头长度至少为6");
                    return;
                }
                InvoiceQueryActivity.actionStart(this,REQUEST_CODE_INVOICE_DUTY,etInvoice.getText().toString(),false);
                break;
            case R.id.tv_feedback:
                // Passes the order id. An OK result adds one to feedbackCount and refreshes the
                // label.
                Intent mFeedbackIntent = new Intent(this, ConfirmOrderFeedbackActivity.class);
                mFeedbackIntent.putExtra("orderId",orderId);
                startActivityForResult(mFeedbackIntent, REQUEST_CODE_ORDER_FEEDBACK);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the form into submitOrderModel and returns it as JSON text; callers parse it back
     * into a JSONObject for the presenter.
     */
    private String collectUploadData() {
        // Consent images are sent as their upload keys, rebuilt from mDataList on every call so
        // removed images drop out.
        submitOrderModel.examinee.consentFigures.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            submitOrderModel.examinee.consentFigures.add(mDataList.get(i).key);
        }

        // Products are rebuilt as id and price pairs only, in productList order.
        submitOrderModel.products.clear();
        for (int i = 0; i < productList.size(); i++) {
            SubmitOrderModel.ProductsBean purchaseModel = new SubmitOrderModel.ProductsBean();
            purchaseModel.id = productList.get(i).getProductId();
            purchaseModel.price = productList.get(i).getPrice();
            submitOrderModel.products.add(purchaseModel);
        }

        // With an empty reduction field the existing reduceApply is left as it is, so a reduction
        // loaded from the server is not overwritten.
        if (!TextUtils.isEmpty(etJianmianPrice.getText().toString())) {
            if (submitOrderModel.reduceApply == null) {
                submitOrderModel.reduceApply = new SubmitOrderModel.ReduceApplyModel();
            }
            submitOrderModel.reduceApply.amount = reducePrice;
            submitOrderModel.reduceApply.reason = etJianmianReason.getText().toString();
        }
        submitOrderModel.invoiceTitle = etInvoice.getText().toString().trim();

        // The sampling fee is re-parsed from the field in hundredths. With an empty field the
        // loaded samplingAmount stays unchanged.
        if (!TextUtils.isEmpty(etSamplingAmountNum.getText().toString())) {
            String textValue = TextUtils.isEmpty(etSamplingAmountNum.getText().toString()) ? "0" : etSamplingAmountNum.getText().toString();
            submitOrderModel.samplingAmount = Math.round(100 * (float) StringUtil.convertToDouble(textValue, 0));
        }
        // A copy takes the number typed or scanned into etOrderNumCopy, and an edit takes the
        // number loaded into tvOrderNum.
        submitOrderModel.orderNo = (isCopy ? etOrderNumCopy.getText().toString() : tvOrderNum.getText().toString()).trim();
        submitOrderModel.billingType = billingType;
        submitOrderModel.headType = invoiceType;
        submitOrderModel.dutyParagraph = etCompanyDuty.getText().toString().trim();
        submitOrderModel.mailBox = etEmail.getText().toString().trim();
        submitOrderModel.inspectionDepartment = etInspectionDepartment.getText().toString().trim();
        submitOrderModel.hospitalNo = etHospitalNo.getText().toString().trim();
        submitOrderModel.bedNo = etBedNo.getText().toString().trim();
        submitOrderModel.outpatientNo = etOutpatientNo.getText().toString().trim();
        submitOrderModel.specialRemark = etSpecialRemark.getText().toString().trim();

        // Serializes the model with fastjson and logs the full payload before returning it.
        String str = JSONObject.toJSON(submitOrderModel).toString();
        LogUtils.e("提交---" + str);
        return str;
    }

    /**
     * Handles presenter and upload events on the main thread after the base class has seen them.
     */
    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            // A successful save (mode 1) closes the screen without going on to payment.
            case NET_ORDER_DRAFT_STEP_TWO_SUCCESS:
                finish();
                break;
            // After a submit the screen closes with a toast when paymentStatus is non-zero, or
            // when the payable amount under the current reduceStatus is 0. Otherwise it goes on to
            // the payment screen, unless this is a contract order whose payMethod is not 4.
            case NET_ORDER_SUBMIT_SUCCESS:

                //应付金额为0时不进入提交订单页面
                if (submitOrderModel.paymentStatus == 0) {              //满足三个条件之一都不跳转提交订单页面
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
                    } else if (submitOrderModel.reduceStatus == 2) {
                        if (totalPrice  + samplePrice - couponPrice == 0) {
                            UIUtils.showToast("提交订单成功");
                            finish();
                            return;
                        }

                    }
                }else {
                    UIUtils.showToast("提交订单成功");
                    finish();
                    return;
                }

                //合同单

                if (isContractOrder) {
                    // A contract order settled by any method other than 4 closes here without
                    // opening the payment screen.
                    if (payMethod != 4 ){
                        finish();
                        return;
                    }
                }

                // The order id comes from the presenter's submit reply, not from the id this
                // screen was opened with.
                Intent intent = new Intent();
                intent.setClass(ConfirmOrderPartTwoActivity.this, ConfirmOrderSubmitActivity.class);
                orderId = orderPresenter.orderId;
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderNo", isCopy ? etOrderNumCopy.getText().toString().trim() : tvOrderNum.getText().toString());
                intent.putExtra("requestType", testingType);
                intent.putExtra("couponAmount", submitOrderModel.couponAmount);
                // The reduction passed on follows reduceStatus: 0 sends the typed reducePrice, 1
                // sends checkPrice, 2 sends 0. Any other status sends no extra.
                if (submitOrderModel.reduceStatus == 0) {
                    intent.putExtra("reducePrice", reducePrice);
                } else if (submitOrderModel.reduceStatus == 1) {
                    intent.putExtra("reducePrice", checkPrice);
                } else if (submitOrderModel.reduceStatus == 2) {
                    intent.putExtra("reducePrice", 0);
                }
                intent.putExtra("couponId", submitOrderModel.couponId);

                // When userMode is 2 the order is billed to the chosen owner; otherwise to the
                // stored userId setting.
                if (MyApplication.userMode == 2){
                    intent.putExtra("consumerId", submitOrderModel.ownerId);             //业务员替消费者下单的情况下。
                }else {
                    intent.putExtra("consumerId", SPUtil.getSharedSettingMode(this,"userId", ""));
                }

                intent.putExtra("totalPrice", totalPrice);
                // payPrice leaves the coupon out; couponAmount and couponId travel as separate
                // extras.
                if (submitOrderModel.reduceStatus == 0) {
                    intent.putExtra("payPrice", totalPrice - reducePrice + samplePrice);
                } else if (submitOrderModel.reduceStatus == 1) {
                    intent.putExtra("payPrice", totalPrice - checkPrice + samplePrice);
                } else if (submitOrderModel.reduceStatus == 2) {
                    intent.putExtra("payPrice", totalPrice  + samplePrice);
                }
                startActivity(intent);
                finish();
                break;
            // MyApplication.mDataList holds the newly picked images. They are appended to the
            // shared list and each one starts its own token request and upload.
            case NET_SAMPLE_SUBMIT_PHOTO:

                mDataList.addAll(MyApplication.mDataList);
                imagePublishAdapter.setData(mDataList);
                count = MyApplication.mDataList.size();
                // del is the index of the first appended image. Example: 2 existing plus 3 new
                // gives size 5 and del 2, so items 2 to 4 upload and count becomes 3.
                int del = mDataList.size() - MyApplication.mDataList.size();
                for (int i = del; i < mDataList.size(); i++) {
                    mDataList.get(i).qiniuManager = new QiniuManager();
                    mediaPresenter.reqGetMediaToken(mDataList.get(i), "picture_path", Event.UPLOAD_PICTURE_SUCCESS);
                    // showLoading runs once per new image, and only the last
                    // UPLOAD_PICTURE_SUCCESS, when count reaches 0, dismisses it.
                    loadingPresenter.showLoading(this, "上传中", false, null);
                }
                break;
            case UPLOAD_PICTURE_SUCCESS:
                // The dialog closes only when every upload in the batch has reported back; a photo
                // taken directly starts with count 1.
                count--;
                if (count == 0) {
                    loadingPresenter.dismissLoading(this);
                }

                imagePublishAdapter.setData(mDataList);
                UIUtils.showToast("图片上传成功");
                break;
            case DELETE_IMAGE_SUCCESS:

                imagePublishAdapter.notifyDataSetChanged();
                UIUtils.showToast("图片删除成功");
                break;
            case NET_ORDER_DETAIL_SUCCESS:

                // With no extra model the form keeps the empty draft from initData; otherwise the
                // copy or edit loader fills it.
                if (orderPresenter.orderExtraModel != null) {
                    if (isCopy) {
                        setDataToViewCopy();
                    } else {
                        setDataToView();
                    }
                }
                break;
            // Recomputes samplePrice from the family samples and the per-product tier tables, then
            // refreshes the total for the current reduceStatus.
            case NET_ORDER_PRODUCT_CONFIG_SUCCESS:
                List<ProductConfigModel> productConfigModels = orderPresenter.productConfigModels;
                //家属样本
                int totalSizeOfRelations = 0;
                // Purposes "3" and "1" count toward the flat surcharge, and purpose "2" counts
                // toward the tiered product price. Samples with any other purpose are not priced.
                int totalSizeOfOther = 0;
                int totalSizeOfSubSample = 0;
                int totalSizePriceRe = 0;
                int totalPriceX = 0;
                for (int i = 0; i < submitOrderModel.subsidiarySamples.size(); i++) {
                    if ("3".equals(submitOrderModel.subsidiarySamples.get(i).purpose)) {
                        totalSizeOfRelations++;
                    }
                }
                for (int i = 0; i < submitOrderModel.subsidiarySamples.size(); i++) {
                    if ("1".equals(submitOrderModel.subsidiarySamples.get(i).purpose)) {
                        totalSizeOfOther++;
                    }
                }
                for (int i = 0; i < submitOrderModel.subsidiarySamples.size(); i++) {
                    if ("2".equals(submitOrderModel.subsidiarySamples.get(i).purpose)) {
                        totalSizeOfSubSample++;
                    }
                }
                int sampleCount=0;
                sampleCount=totalSizeOfRelations+totalSizeOfOther;
                // Only samples beyond MyApplication.sampleX are charged, sampleY each. Example: 5
                // samples, sampleX 2 and sampleY 500 give (5-2)*500 = 1500, while 2 samples give
                // 0.
                if ((sampleCount - MyApplication.sampleX) * MyApplication.sampleY > 0) {
                    totalPriceX = (sampleCount - MyApplication.sampleX) * MyApplication.sampleY;
                } else {
                    totalPriceX = 0;
                }

                if (totalSizeOfSubSample > 0) {
                    //有阶梯价格
                    if (productConfigModels.size() > 0) {
                        for (int i = 0; i < productConfigModels.size(); i++) {
                            // Products without tier items add nothing to the tiered price.
                            if (productConfigModels.get(i).items == null || productConfigModels.get(i).items.size() <= 0)
                                continue;
                            // Sorts the tiers by ascending count in place, so the index search and
                            // segment sums below can assume rising thresholds.
                            Collections.sort(productConfigModels.get(i).items, new Comparator<ProductConfigModel.ProductConfig>() {
                                @Override
                                public int compare(ProductConfigModel.ProductConfig o1, ProductConfigModel.ProductConfig o2) {

                                    return Integer.valueOf(o1.count).compareTo(Integer.valueOf(o2.count));
                                }
                            });


                            // currentIndex ends on the last tier whose count does not exceed the
                            // sample count. Counts 1, 3 and 5 with 4 samples give index 1; with
                            // fewer samples than the first count it stays 0.
                            int currentIndex = 0;
                            for (int j = 0; j < productConfigModels.get(i).items.size(); j++) {
                                if (totalSizeOfSubSample >= productConfigModels.get(i).items.get(j).count) {
                                    currentIndex = j;
                                }
                            }

                            // priceFirst sums the completed tiers below currentIndex, each tier's
                            // amount times the width to the next threshold.
                            int priceFirst = 0;
                            for (int j = 0; j < productConfigModels.get(i).items.size() && j <= currentIndex; j++) {

                                if (j > 0) {
                                    //分段
                                    priceFirst += productConfigModels.get(i).items.get(j - 1).amount * (productConfigModels.get(i).items.get(j).count - productConfigModels.get(i).items.get(j - 1).count);
                                }
                            }
                            // Adds the samples from the current tier's threshold upward. With
                            // tiers count 1 at 1000 and count 3 at 800 and 4 samples: 1000*(3-1) +
                            // (4-3+1)*800 = 3600, summed over every product.
                            totalSizePriceRe += priceFirst + (totalSizeOfSubSample - productConfigModels.get(i).items.get(currentIndex).count + 1) * (productConfigModels.get(i).items.get(currentIndex).amount);

                        }
                    }
                }
                // The family sample fee is the flat surcharge plus all the tiered product prices,
                // in hundredths.
                samplePrice = totalPriceX + totalSizePriceRe;
                tvFamilySamplePrice.setText(samplePrice / 100.0 + "元");
                //计算总价
                if (submitOrderModel.reduceStatus == 0) {
                    // The reduction in the total matches the submit branch: reducePrice for status
                    // 0, checkPrice for 1, none for 2.
                    int t = totalPrice - reducePrice + samplePrice - couponPrice;
                    tvPrice.setText(StringUtil.formatStringPrice(t) + "元");
                } else if (submitOrderModel.reduceStatus == 1) {
                    int t = totalPrice - checkPrice + samplePrice - couponPrice;
                    tvPrice.setText(StringUtil.formatStringPrice(t) + "元");
                } else if (submitOrderModel.reduceStatus == 2) {
                    int t = totalPrice  + samplePrice - couponPrice;
                    tvPrice.setText(StringUtil.formatStringPrice(t) + "元");
                }
                //更新UI
                setBottomItemVisiable();
                break;
            case NET_ORDER_MULTICENTER_SUCCESS:
                // Opens the multi-choice picker with the presenter's list and the current
                // selection. The result comes back under REQUEST_CODE_MULTI_CENTER.
                List<?> dicrItemMultis = orderPresenter.multiCenterList;

                Intent multiIntent = new Intent(this, MultiChoiceActivity.class);
                Bundle multiBundle = new Bundle();

                List<Item> itemselect = new ArrayList<>();
                // A saved selection is rebuilt by splitting the value and name strings on commas
                // and pairing them by index, so both must split into the same number of parts.
                // With no saved selection, the first entry whose id equals the fixed id literal is
                // preselected, if any.
                if (!TextUtils.isEmpty(submitOrderModel.orderMultiCenter)) {
                    List<String> orderMultiCenterList = Arrays.asList(submitOrderModel.orderMultiCenter.split(","));
                    List<String> orderMultiCenterListName = Arrays.asList(submitOrderModel.orderMultiCenterName.split(","));
                    for (int i = 0; i < orderMultiCenterList.size(); i++) {
                        Item item = new Item();
                        item.setValue(orderMultiCenterList.get(i));
                        item.setName(orderMultiCenterListName.get(i));
                        itemselect.add(item);
                    }
                } else {
                    //默认选择
                    Stream.of(orderPresenter.multiCenterList).filter(multiCenter -> multiCenter.getId().equals("3c7db39728a011ebac0b7cd30ae017ba")).findFirst().map(multiCenter -> {
                        Item item = new Item();
                        item.setValue(multiCenter.getValue());
                        item.setName(multiCenter.getName());
                        itemselect.add(item);

                        return null;
                    }).orElse(null);
                }
                // The preselection and the full list go in one bundle; the picker returns its
                // choice under itemList.
                multiBundle.putSerializable("selectItems", (Serializable) itemselect);
                multiBundle.putSerializable("multiCenterList", (Serializable) dicrItemMultis);
                multiIntent.putExtra("choiceType", "MULTI_CHOICE_MULTI_CENTER");
                multiIntent.putExtra("title","多中心编号");
                multiIntent.putExtras(multiBundle);
                startActivityForResult(multiIntent, REQUEST_CODE_MULTI_CENTER);
                break;
        }
    }

    /**
     * Fills the form for editing an existing order. It replaces the shared draft with the server
     * model and derives the prices from orderInfoModel.
     */
    private void setDataToView() {

        // From here on submitOrderModel is the presenter's object, so the child screens and
        // collectUploadData work on the loaded order.
        submitOrderModel = orderPresenter.orderExtraModel;
        orderInfoModel = orderPresenter.orderInfoModel;

        // A non-empty settleMode makes this a contract order even if the intent said otherwise,
        // and the string must parse as an int.
        if (!TextUtils.isEmpty(submitOrderModel.settleMode)) {
            isContractOrder = true;
        }
        if (isContractOrder) {

            payMethod = Integer.parseInt(submitOrderModel.settleMode);
            if (payMethod != 4) {
                findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                llReduction.setVisibility(View.GONE);
            }
            mivContractCode.setVisibility(View.VISIBLE);
            mivContractCode.setCenterText(orderInfoModel.contractCode);
        }
        // An empty invoice title falls back to the examinee's name.
        if (TextUtils.isEmpty(submitOrderModel.invoiceTitle)) {
            etInvoice.setText(submitOrderModel.examinee.name);
        } else {
            etInvoice.setText(submitOrderModel.invoiceTitle);
        }

        // setChecked fires the title-type listener, which sets invoiceType again and shows or
        // hides the tax row.
        if (!TextUtils.isEmpty(submitOrderModel.headType)) {
            invoiceType = submitOrderModel.headType;
            switch (submitOrderModel.headType) {
                case "0":
                    //个人
                    rbtnSingle.setChecked(true);
                    break;
                case "1":
                    rbtnCompany.setChecked(true); //企业
                    etCompanyDuty.setText(submitOrderModel.dutyParagraph);
                    break;
                default:
                    break;
            }
        }
        // Billing "0" hides all invoice rows, "1" shows the email row with the saved address, and
        // "2" shows the title rows without email. Unknown values leave the layout unchanged.
        if (!TextUtils.isEmpty(submitOrderModel.billingType)) {
            billingType = submitOrderModel.billingType;
            switch (submitOrderModel.billingType) {
                case "0":
                    mivInvoiceType.setCenterText("不需要");
                    rlEmail.setVisibility(View.GONE);
                    rlDuty.setVisibility(View.GONE);
                    llTitleType.setVisibility(View.GONE);
                    findViewById(R.id.rl_invoice).setVisibility(View.GONE);


                    break;
                case "1":
                    mivInvoiceType.setCenterText("电子");
                    llTitleType.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_invoice).setVisibility(View.VISIBLE);

                    rlEmail.setVisibility(View.VISIBLE);
                    etEmail.setText(submitOrderModel.mailBox);
                    break;
                case "2":
                    mivInvoiceType.setCenterText("纸质");

                    llTitleType.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_invoice).setVisibility(View.VISIBLE);

                    rlEmail.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        //知情同意书
        mDataList.clear();
        // Images loaded from the server use their key as the path and are marked finished, so the
        // upload checks in save and submit let them pass.
        for (int i = 0; i < submitOrderModel.examinee.consentFigures.size(); i++) {
            ImageItem item = new ImageItem();
            item.sourcePath = submitOrderModel.examinee.consentFigures.get(i);
            item.key = submitOrderModel.examinee.consentFigures.get(i);
            item.isUploadFinish = true;
            mDataList.add(item);
        }
        //家族病
        mDiseaseDataListHome.clear();
        for (int i = 0; i < submitOrderModel.examinee.familyFigures.size(); i++) {
            ImageItem item = new ImageItem();
            item.sourcePath = submitOrderModel.examinee.familyFigures.get(i);
            item.key = submitOrderModel.examinee.familyFigures.get(i);
            item.isUploadFinish = true;
            mDiseaseDataListHome.add(item);
        }

        mDiseaseDataList.clear();
        for (int i = 0; i < submitOrderModel.examinee.recordFigures.size(); i++) {
            ImageItem item = new ImageItem();
            item.sourcePath = submitOrderModel.examinee.recordFigures.get(i);
            item.key = submitOrderModel.examinee.recordFigures.get(i);
            item.isUploadFinish = true;
            mDiseaseDataList.add(item);
        }

        // Products are rebuilt from the server lines with id, price, description, name and refund
        // status.
        productList.clear();
        for (int i = 0; i < submitOrderModel.products.size(); i++) {
            ShoppingCartModel cartModel = new ShoppingCartModel();
            cartModel.setProductId(submitOrderModel.products.get(i).id);
            cartModel.setPrice(submitOrderModel.products.get(i).price);
            cartModel.setDescription(submitOrderModel.products.get(i).description);
            cartModel.setProductName(submitOrderModel.products.get(i).name);
            cartModel.refundStatus = submitOrderModel.products.get(i).refundStatus;
            productList.add(cartModel);
        }

        List<String> productIds = new ArrayList<>();
        if (productList != null) {
            for (ShoppingCartModel spcart : productList) {
                productIds.add(spcart.getProductId());
            }
        }

        // Also sends the product-relation request through getProductRelation.
        setProductDataToView();

        if (orderInfoModel != null) {

            mivCustomerName.setCenterText(orderInfoModel.ownerName);
            tvOrderNum.setText(orderInfoModel.orderNo);
            if (orderInfoModel.primarySampleCount != 0) {
                mivShoujianrenSample.setCenterText(orderInfoModel.primarySampleCount + "");
            }
            mivShoujianrenMsg.setCenterText(orderInfoModel.examineeName);
            if (orderInfoModel.subsidiarySampleCount != 0) {
                mivFamilySample.setCenterText(orderInfoModel.subsidiarySampleCount + "");
            }
            mivJibing.setCenterText(orderInfoModel.diagnosisTitle);


            // All amounts in this block are in hundredths as the server sent them, so the
            // displayed prices need no further scaling.
            totalPrice = orderInfoModel.amount;
            tvAllPrice.setText(StringUtil.formatStringPrice(totalPrice) + "元");

            reducePrice = submitOrderModel.reduceAmount;
            checkPrice = submitOrderModel.checkAmount;

            samplePrice = orderInfoModel.subsidiarySampleAmount;
            amountPrice = orderInfoModel.samplingAmount;
            //送检费
            if (amountPrice != 0) {
                // Setting the text fires the sampling watcher, which stores amountPrice and
                // re-renders the total from the amounts present at that moment.
                etSamplingAmountNum.setText(amountPrice / 100.0 + "");
            }
            tvFamilySamplePrice.setText(samplePrice / 100.0 + "元");

            couponPrice = orderInfoModel.couponAmount;
            // Example: amount 20000, reduceAmount 2000, sample fee 1500 and coupon 500 give 19000.
            int t = totalPrice - reducePrice + samplePrice - couponPrice;
            tvPrice.setText(StringUtil.formatStringPrice(t) + "元");


            if (reducePrice != 0) {
                tvReductionPrice.setText(reducePrice / 100.0 + "");
            }
            // Without a reduceApply the reduction can be edited unless testingStatus is -1 and
            // paymentStatus is non-zero. With one, the fields are locked and show the applied
            // amount and reason.
            if (submitOrderModel.reduceApply == null) {
                if (submitOrderModel.testingStatus == -1 && submitOrderModel.paymentStatus != 0) {
                    this.etJianmianPrice.setEnabled(false);
                    etJianmianReason.setEnabled(false);
                }else {
                    this.etJianmianPrice.setEnabled(true);
                    etJianmianReason.setEnabled(true);
                }
            } else {
                this.etJianmianPrice.setEnabled(false);
                etJianmianReason.setEnabled(false);
                // This setText fires the reduction watcher, which sets reducePrice from
                // reduceApply.amount and may clear the field when it exceeds totalPrice plus
                // samplePrice.
                etJianmianPrice.setText(submitOrderModel.reduceApply.amount / 100.0+"");
                etJianmianReason.setText(submitOrderModel.reduceApply.reason);
            }


            // No recipient name means no delivery. Checking rbtnUnpost runs the listener, which
            // clears isPost and the recipient fields.
            if (TextUtils.isEmpty(submitOrderModel.recipientName)) {
                rbtnUnpost.setChecked(true);
                rlAddress.setVisibility(View.GONE);
            } else {
                rlAddress.setVisibility(View.VISIBLE);
                findViewById(R.id.view_addr).setVisibility(View.VISIBLE);
                rbtnPost.setChecked(true);
                tvAddressPeople.setText(submitOrderModel.recipientName);
                tvAddressPhone.setText(submitOrderModel.recipientPhone);
                tvAddressName.setText(submitOrderModel.recipientAddress);
            }
            tvCoupon.setText(couponPrice / 100.0 + "元");
            // When the contract invoice method is "1" the invoice block is hidden and both invoice
            // types are blanked; checkRequiredText skips the invoice checks for this case.
            if (isContractOrder && TextUtils.equals("1", orderInfoModel.contractInvoiceMethod)) {
                llContract.setVisibility(View.GONE);
                billingType = "";
                invoiceType = "";
            } else {
                llContract.setVisibility(View.VISIBLE);
            }
        }
        //多中心编号中心显示。
        mivMultiCenter.setMaxLine(Integer.MAX_VALUE);
        // Any exception while showing the multi-center names leaves the row blank instead of
        // stopping the load.
        try {
            if (TextUtils.isEmpty(submitOrderModel.orderMultiCenter)){
                mivMultiCenter.setCenterText("");
            }else {
                mivMultiCenter.setCenterText(submitOrderModel.orderMultiCenterName);
            }
        }catch (Exception e){
            //如果赋值失败，显示为空。
            mivMultiCenter.setCenterText("");

        }
        // The label shows the server's feedback count, and a successful feedback screen raises it
        // by one.
        tvFeedback.setText("问题反馈("+submitOrderModel.feedbackCount+")");
        if (!TextUtils.isEmpty(submitOrderModel.inspectionDepartment)) {
            etInspectionDepartment.setText(submitOrderModel.inspectionDepartment);
        }
        if (!TextUtils.isEmpty(submitOrderModel.hospitalNo)) {
            etHospitalNo.setText(submitOrderModel.hospitalNo);
        }
        if (!TextUtils.isEmpty(submitOrderModel.bedNo)) {
            etBedNo.setText(submitOrderModel.bedNo);
        }

        if (!TextUtils.isEmpty(submitOrderModel.outpatientNo)) {
            etOutpatientNo.setText(submitOrderModel.outpatientNo);
        }
        // The adapter receives the rebuilt consent list before the bottom rows are updated.
        imagePublishAdapter.setData(mDataList);
        if (!TextUtils.isEmpty(submitOrderModel.specialRemark)) {
            etSpecialRemark.setText(submitOrderModel.specialRemark);
        }
        setBottomItemVisiable();
    }

    /**
     * Fills the form from an existing order to make a new one. It keeps the people, samples,
     * address and invoice data, and clears the prices, products, status fields, id and
     * multi-center choice.
     */
    private void setDataToViewCopy() {
        // As in setDataToView, the shared draft becomes the loaded order object, which this method
        // then resets into a new order.
        submitOrderModel = orderPresenter.orderExtraModel;
        orderInfoModel = orderPresenter.orderInfoModel;
        if (!TextUtils.isEmpty(submitOrderModel.settleMode)) {
            isContractOrder = true;
        }
        if (isContractOrder) {
            payMethod = Integer.parseInt(submitOrderModel.settleMode);
            if (payMethod != 4) {
                findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                llReduction.setVisibility(View.GONE);
            }

            mivContractCode.setVisibility(View.VISIBLE);
            mivContractCode.setCenterText(orderInfoModel.contractCode);
        }
        if (!TextUtils.isEmpty(submitOrderModel.headType)) {
            invoiceType = submitOrderModel.headType;
            switch (submitOrderModel.headType) {
                case "0":
                    //个人
                    rbtnSingle.setChecked(true);
                    break;
                case "1":
                    rbtnCompany.setChecked(true); //企业
                    etCompanyDuty.setText(submitOrderModel.dutyParagraph);
                    break;
                default:
                    break;
            }
        }
        if (!TextUtils.isEmpty(submitOrderModel.billingType)) {
            billingType = submitOrderModel.billingType;
            switch (submitOrderModel.billingType) {
                case "0":
                    mivInvoiceType.setCenterText("不需要");
                    rlEmail.setVisibility(View.GONE);
                    rlDuty.setVisibility(View.GONE);
                    llTitleType.setVisibility(View.GONE);
                    findViewById(R.id.rl_invoice).setVisibility(View.GONE);

                    break;
                case "1":
                    mivInvoiceType.setCenterText("电子");
                    llTitleType.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_invoice).setVisibility(View.VISIBLE);

                    rlEmail.setVisibility(View.VISIBLE);
                    etEmail.setText(submitOrderModel.mailBox);
                    break;
                case "2":
                    mivInvoiceType.setCenterText("纸质");
                    findViewById(R.id.rl_invoice).setVisibility(View.VISIBLE);
                    llTitleType.setVisibility(View.VISIBLE);
                    rlEmail.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        //知情同意书
        mDataList.clear();
        for (int i = 0; i < submitOrderModel.examinee.consentFigures.size(); i++) {
            ImageItem item = new ImageItem();
            item.sourcePath = submitOrderModel.examinee.consentFigures.get(i);
            item.key = submitOrderModel.examinee.consentFigures.get(i);
            item.isUploadFinish = true;
            mDataList.add(item);
        }
        //家族病
        mDiseaseDataListHome.clear();
        for (int i = 0; i < submitOrderModel.examinee.familyFigures.size(); i++) {
            ImageItem item = new ImageItem();
            item.sourcePath = submitOrderModel.examinee.familyFigures.get(i);
            item.key = submitOrderModel.examinee.familyFigures.get(i);
            item.isUploadFinish = true;
            mDiseaseDataListHome.add(item);
        }

        mDiseaseDataList.clear();
        for (int i = 0; i < submitOrderModel.examinee.recordFigures.size(); i++) {
            ImageItem item = new ImageItem();
            item.sourcePath = submitOrderModel.examinee.recordFigures.get(i);
            item.key = submitOrderModel.examinee.recordFigures.get(i);
            item.isUploadFinish = true;
            mDiseaseDataList.add(item);
        }

        // productList was emptied in initData and not refilled here, so the product row shows
        // nothing chosen and the relation request carries an empty list.
        setProductDataToView();

        if (orderInfoModel != null) {

            mivCustomerName.setCenterText(orderInfoModel.ownerName);
            // The old order number is not reused; the copy gets a new one through etOrderNumCopy.
            tvOrderNum.setText("");
            mivShoujianrenMsg.setCenterText(orderInfoModel.examineeName);
            mivJibing.setCenterText(orderInfoModel.diagnosisTitle);
            if (orderInfoModel.primarySampleCount != 0) {
                mivShoujianrenSample.setCenterText(orderInfoModel.primarySampleCount + "");
            }
            if (orderInfoModel.subsidiarySampleCount != 0) {
                mivFamilySample.setCenterText(orderInfoModel.subsidiarySampleCount + "");
            }


            if (TextUtils.isEmpty(submitOrderModel.recipientName)) {
                rbtnUnpost.setChecked(true);
                rlAddress.setVisibility(View.GONE);
            } else {
                rlAddress.setVisibility(View.VISIBLE);
                rbtnPost.setChecked(true);
                tvAddressPeople.setText(submitOrderModel.recipientName);
                tvAddressPhone.setText(submitOrderModel.recipientPhone);
                tvAddressName.setText(submitOrderModel.recipientAddress);
            }


            etInvoice.setText(submitOrderModel.invoiceTitle);

            // Prices start at zero. onResume then recomputes totalPrice from the chosen products,
            // and the config reply recomputes samplePrice.
            orderInfoModel.amount = 0;
            submitOrderModel.reduceAmount = 0;
            submitOrderModel.checkAmount = 0;
            orderInfoModel.subsidiarySampleAmount = 0;
            orderInfoModel.samplingAmount = 0;

            totalPrice = orderInfoModel.amount;
            tvAllPrice.setText(StringUtil.formatStringPrice(totalPrice) + "元");

            reducePrice = submitOrderModel.reduceAmount;
            checkPrice = submitOrderModel.checkAmount;

            samplePrice = orderInfoModel.subsidiarySampleAmount;
            amountPrice = orderInfoModel.samplingAmount;
            // A new empty list replaces the shared productList, so earlier references to it stop
            // reflecting later changes.
            productList = new ArrayList<>();
            //家属样本费
            tvFamilySamplePrice.setText(samplePrice / 100.0 + "元");

            // couponPrice is not touched in copy mode, so it keeps its initial 0.
            int t = totalPrice - reducePrice + samplePrice - couponPrice;


            tvPrice.setText(StringUtil.formatStringPrice(t) + "元");

            if (isContractOrder && TextUtils.equals("1", orderInfoModel.contractInvoiceMethod)) {
                llContract.setVisibility(View.GONE);
                billingType = "";
                invoiceType = "";
            } else {
                llContract.setVisibility(View.VISIBLE);
            }

        }
        //复制订单重置相关属性

        submitOrderModel.settlementType = 0;
        // Zeroing the statuses makes the submit handler judge the copy by reduceStatus and payable
        // amount rather than by the old order's payment state.
        submitOrderModel.paymentDelayStatus = 0;
        submitOrderModel.paymentStatus = 0;
        submitOrderModel.testingStatus = 0;
        submitOrderModel.schedulePaymentStatus = 0;
        submitOrderModel.orderPaymentRecord = null;
        submitOrderModel.products = new ArrayList<>();
        // A null id lets the submit request go out as a new order instead of an update.
        submitOrderModel.id = null;
        submitOrderModel.orderMultiCenter="";
        submitOrderModel.orderMultiCenterName="";


        imagePublishAdapter.setData(mDataList);
        // An empty id list asks for tier configs of no products, so the recomputed fee is at most
        // the flat surcharge.
        List<String> productIds = new ArrayList<>();
        orderPresenter.reqGetProductsConfig(productIds);

        if (!TextUtils.isEmpty(submitOrderModel.specialRemark)) {
            etSpecialRemark.setText(submitOrderModel.specialRemark);
        }
        // Hides the reduction, coupon and sample rows, since those amounts are now zero.
        setBottomItemVisiable();
    }

    /**
     * Most branches refresh a label from submitOrderModel, which the child screen is expected to
     * have changed; only the invoice, product, duty, scan and multi-center branches read the
     * returned intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_CODE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The sixth image is ignored, matching the limit of 5 in the adapter and the
                    // picker.
                    if (mDataList.size() >= 5) {
                        return;
                    }
                    if (resultCode == RESULT_OK) {
                        if (!TextUtils.isEmpty(ImagePickUtils.getImagePath())) {
                            // A single camera image sets count to 1, so its upload success alone
                            // closes the loading dialog.
                            count = 1;
                            ImageItem item = new ImageItem();
                            item.sourcePath = ImagePickUtils.getImagePath();
                            item.qiniuManager = new QiniuManager();
                            mDataList.add(item);
                            mediaPresenter.reqGetMediaToken(mDataList.get(mDataList.size() - 1), "picture_path", Event.UPLOAD_PICTURE_SUCCESS);
                            loadingPresenter.showLoading(this, "上传中", false, null);
                        }

                    }
                }
                break;
            case REQUEST_CODE_CUSTOMER:
                // The customer screen writes ownerId and ownerName into submitOrderModel.
                mivCustomerName.setCenterText(submitOrderModel.ownerName);
                break;
            // Refreshes the recipient labels from submitOrderModel only on OK; a cancel keeps the
            // current address.
            case REQUEST_CODE_ADDRESS:
                if (resultCode == RESULT_OK) {
                    tvAddressPeople.setText(submitOrderModel.recipientName);
                    tvAddressPhone.setText(submitOrderModel.recipientPhone);
                    tvAddressName.setText(submitOrderModel.recipientAddress);
                }
                break;
            // Shows the examinee name held in submitOrderModel, not any intent extra.
            case REQUEST_CODE_SHOUJIANREN_MSG:
                if (resultCode == RESULT_OK) {
                    String name = submitOrderModel.examinee.name;
                    mivShoujianrenMsg.setCenterText(name);
                }
                break;
            case REQUEST_CODE_SHOUJIANREN_SAMPLE:
                // A count of zero leaves the previous label untouched rather than showing 0.
                if (resultCode == RESULT_OK) {
                    if (submitOrderModel.primarySamples.size() != 0) {
                        mivShoujianrenSample.setCenterText(submitOrderModel.primarySamples.size() + "");
                    }
                }
                break;
            case REQUEST_CODE_DISEASE:
                // Shows the diagnosis names joined by StringUtil.appendString.
                if (resultCode == RESULT_OK) {
                    setListDataToView(submitOrderModel.examinee.diagnosis, mivJibing.getCenterTextView());
                }
                break;
            case REQUEST_CODE_FAMILY_SAMPLE:
                // As with the primary samples, a count of zero leaves the old label in place.
                if (resultCode == RESULT_OK) {
                    if (submitOrderModel.subsidiarySamples.size() != 0) {
                        mivFamilySample.setCenterText(submitOrderModel.subsidiarySamples.size() + "");
                    }
                    // The family-sample fee follows the list: the config result recomputes it.
                    List<String> productIds = new ArrayList<>();
                    for (ShoppingCartModel spcart : productList) {
                        productIds.add(spcart.getProductId());
                    }
                    orderPresenter.reqGetProductsConfig(productIds);
                }
                break;

            // billingType comes from value_1, and the email, title-type, invoice and tax rows
            // follow it.
            case REQUEST_CODE_INVOICE_TYPE:
                if (resultCode == RESULT_OK) {

                    mivInvoiceType.setCenterText(data.getStringExtra("name_1"));
                    billingType = data.getStringExtra("value_1");
                    if (!TextUtils.isEmpty(billingType)) {
                        switch (billingType) {
                            case "0":
                                rlEmail.setVisibility(View.GONE);
                                etEmail.setText("");
                                rlDuty.setVisibility(View.GONE);
                                llTitleType.setVisibility(View.GONE);
                                findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                                break;
                            case "1":
                                rlEmail.setVisibility(View.VISIBLE);
                                llTitleType.setVisibility(View.VISIBLE);
                                findViewById(R.id.rl_invoice).setVisibility(View.VISIBLE);


                                // An empty email is filled from the examinee's contact email
                                // first, then from the model's mailBox.
                                if (TextUtils.isEmpty(etEmail.getText().toString())) {
                                    if (!TextUtils.isEmpty(submitOrderModel.examinee.contactEmail)) {
                                        etEmail.setText(submitOrderModel.examinee.contactEmail);
                                    } else if (!TextUtils.isEmpty(submitOrderModel.mailBox)) {
                                        etEmail.setText(submitOrderModel.mailBox);
                                    }
                                }

                                // For electronic and paper billing the tax row depends on the
                                // current invoice head type.
                                rlDuty.setVisibility(TextUtils.equals("1", invoiceType) ? View.VISIBLE : View.GONE);

                                break;
                            case "2":
                                rlEmail.setVisibility(View.GONE);
                                etEmail.setText("");

                                llTitleType.setVisibility(View.VISIBLE);
                                findViewById(R.id.rl_invoice).setVisibility(View.VISIBLE);

                                rlDuty.setVisibility(TextUtils.equals("1", invoiceType) ? View.VISIBLE : View.GONE);

                                break;
                        }
                    }
                }
                break;
            // On OK the list is copied into the shared productList in place and relations are
            // requested.
            case REQUEST_CODE_PRODUCT:
                if (resultCode == RESULT_OK) {
                    List<ShoppingCartModel> list = (List<ShoppingCartModel>) data.getSerializableExtra("productList");
                    productList.clear();
                    productList.addAll(list);
                    getProductRelation();
                }
                // setProductDataToView runs even on cancel and sends another relation request, so
                // an OK result sends two.
                setProductDataToView();
                break;
            // The chosen record fills both the title and tax fields.
            case REQUEST_CODE_INVOICE_DUTY:
                if (resultCode==RESULT_OK){
                    InvoiceModel model = (InvoiceModel) data.getSerializableExtra("model");
                    // The values pass through StringUtil.isEmpty before being set.
                    etInvoice.setText(StringUtil.isEmpty(model.nsrmc));
                    etCompanyDuty.setText(StringUtil.isEmpty(model.nsrsbh));
                }
                break;
            // A scanned code replaces the order number of the copy; a null result is ignored.
            case REQUEST_CODE_ORDER_SCAN:
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("result");
                    if (result != null) {
                        etOrderNumCopy.setText(result);
                    }
                }
                break;

            case REQUEST_CODE_MULTI_CENTER:
                if (resultCode == RESULT_OK){
                    if (data!=null){
                        //设置选择的条目。
                        List<Item> selectItems = (List<Item>) data.getExtras().getSerializable("itemList");
                        // Values and names are joined with commas in the same order, which keeps
                        // the index pairing in NET_ORDER_MULTICENTER_SUCCESS valid.
                        String multiCenterValues = Stream.of(selectItems).map(Item::getValue).collect(Collectors.joining(","));
                        submitOrderModel.orderMultiCenter = multiCenterValues;

                        String multiCenterNames = Stream.of(selectItems).map(Item::getName).collect(Collectors.joining(","));
                        submitOrderModel.orderMultiCenterName = multiCenterNames;
                        mivMultiCenter.setCenterText(multiCenterNames);
                    }
                }

                break;
            // Counts a feedback locally instead of reloading the order.
            case REQUEST_CODE_ORDER_FEEDBACK:
                if (resultCode==RESULT_OK){
                    submitOrderModel.feedbackCount++;
                    tvFeedback.setText("问题反馈("+submitOrderModel.feedbackCount+")");
                }
                break;
        }
    }

    /**
     * Sends every selected product id under the key "list" to the product-relation request.
     */
    private void getProductRelation() {
        List<String> productIds = new ArrayList<>();
        for (int i = 0; i < productList.size(); i++) {
            productIds.add(productList.get(i).getProductId());
        }
        JSONObject inputObj = new JSONObject();
        inputObj.put("list", productIds);
        orderPresenter.reqPostProductRelation(inputObj);
    }


    /**
     * With no products the row shows nothing chosen and no relation request is sent; otherwise it
     * shows the joined names and count, then calls getProductRelation.
     */
    private void setProductDataToView() {
        if (productList == null || productList.size() == 0) {
            tvProduct.setText("未选择");
            tvProductNum.setText("共0个产品");
            return;
        }
        List<String> productNameList = new ArrayList<>();
        for (int i = 0; i < productList.size(); i++) {
            productNameList.add(productList.get(i).getProductName());
            LogUtils.e(i + "---:" + productList.get(i).toString());
        }
        String str = StringUtil.appendString(productNameList);
        tvProduct.setText(str);
        tvProductNum.setText("共" + productList.size() + "个产品");
        getProductRelation();
    }

    /**
     * Joins the name of each entry with StringUtil.appendString into the given TextView; an empty
     * list passes an empty name list.
     */
    public void setListDataToView(List<SubmitOrderModel.IdName> data, TextView textView) {
        List<String> itemList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            itemList.add(data.get(i).name);
        }
        String str = StringUtil.appendString(itemList);
        textView.setText(str);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Warns when the answer is empty or either of the two requested permissions was refused.
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "请赋予使用相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the picker for the tapped slot with the same limit of 5. The shared list is published
     * so the picker's result can be merged in NET_ORDER_SUBMIT_PHOTO handling.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ImagePickUtils.promptSelectImgDialog(Event.NET_SAMPLE_SUBMIT_PHOTO, position, this, mDataList, REQUEST_CODE_PHOTO, 5);
        MyApplication.currentDataList = mDataList;
    }

    /**
     * Runs every time the screen returns to the front, so child screens that edited the shared
     * lists or the model are reflected here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        imagePublishAdapter.notifyDataSetChanged();
        // Fills an empty invoice title with the examinee's name, which may have just been set by
        // the examinee screen.
        if (TextUtils.isEmpty(etInvoice.getText().toString())){
            etInvoice.setText(submitOrderModel.examinee.name);
        }

        // Only a copy recomputes prices here; an edit keeps the amounts loaded from the server.
        if (!isCopy) {
            return;
        }
        // The copy's goods total is rebuilt from the current product prices each time, since
        // products are picked anew.
        totalPrice = calculateOrderPrice();

        List<String> productIds = new ArrayList<>();
        if (productList != null) {
            for (ShoppingCartModel spcart : productList) {
                productIds.add(spcart.getProductId());
            }
        }
        // The config reply recomputes samplePrice and re-renders the total asynchronously.
        orderPresenter.reqGetProductsConfig(productIds);

        tvAllPrice.setText(StringUtil.formatStringPrice(totalPrice) + "元");

        // A product change can drop the total below an already typed reduction, in which case the
        // field is cleared and the early return leaves the old payable label.
        if (reducePrice > totalPrice+samplePrice) {
            UIUtils.showToast("减免金额不能大于订单金额！");
            etJianmianPrice.setText("");
            return;
        }
        int t = totalPrice - reducePrice + samplePrice - couponPrice;
        tvPrice.setText(StringUtil.formatStringPrice(t) + "元");
        setBottomItemVisiable();
    }


    /**
     * Sums the product prices into the field and returns the sum. Two products at 19900 and 5000
     * give 24900; an empty list gives 0.
     */
    private int calculateOrderPrice() {
        int totalPrice = 0;
        for (int i = 0; i < productList.size(); i++) {
            totalPrice = totalPrice + productList.get(i).getPrice();
        }
        this.totalPrice = totalPrice;
        return this.totalPrice;
    }

    //判断文本信息
    private boolean checkRequiredText() {
        // Checks run in a fixed order, and the first failure shows its message and returns false,
        // so only one problem is reported at a time.
        String customerNameValue = mivCustomerName.getCenterTextValue();
        String shoujianrenMsgValue = mivShoujianrenMsg.getCenterTextValue();
        String shoujianrenSampleValue = mivShoujianrenSample.getCenterTextValue();
        String invoiceValue = etInvoice.getText().toString().trim();
        String addressValue = tvAddressPeople.getText().toString().trim();
        String hyNumValue = etCompanyDuty.getText().toString().trim();
        String eamilValue = etEmail.getText().toString().trim();
        boolean isContract = false;


        // Contract orders with invoice method "1" are exempt from the title, tax and email checks
        // below.
        if (isContractOrder && TextUtils.equals("1", orderInfoModel.contractInvoiceMethod)) {
            isContract = true;
        }

        // Products, disease data, customer, examinee and primary sample are checked before any
        // invoice or delivery field.
        if (productList.size() == 0) {
            UIUtils.showToast("请添加产品");
            return false;
        }
        else if (submitOrderModel.examinee.diagnosis.size() == 0 && submitOrderModel.examinee.phenotype.size() == 0
                && TextUtils.isEmpty(submitOrderModel.examinee.medicalHistory)) {
            UIUtils.showToast("请确保在疾病信息中，临床诊断、临床表型、病史摘要至少填写一项");
            return false;

        } else if (customerNameValue.isEmpty() && MyApplication.userMode == 2) {
            UIUtils.showToast("客户姓名不能为空");
            return false;
        } else if (shoujianrenMsgValue.isEmpty() || TextUtils.isEmpty(submitOrderModel.examinee.sex)) {
            UIUtils.showToast("请完善受检人信息");
            return false;
        } else if (shoujianrenSampleValue.isEmpty() || submitOrderModel.primarySamples.isEmpty() || TextUtils.isEmpty(submitOrderModel.primarySamples.get(0).sampleTypeId) || TextUtils.isEmpty(submitOrderModel.primarySamples.get(0).sampleCode)) {
            //主样本信息检查，类型，编号

            UIUtils.showToast("请完善受检人样本");
            return false;
        }
        // The invoice title is needed whenever billing is anything but "0", including a null
        // billingType.
        if (!isContract && !TextUtils.equals("0", billingType) && invoiceValue.isEmpty()) {
            UIUtils.showToast("发票抬头不能为空");
            return false;
        } else if (addressValue.isEmpty() && isPost) {
            UIUtils.showToast("收货地址不能为空");
            return false;
        } else if (!isContract && hyNumValue.isEmpty() && !TextUtils.equals(billingType, "0") && TextUtils.equals(invoiceType, "1")) {
            UIUtils.showToast("企业税号不能为空");
            return false;
        } else if (!isContract && eamilValue.isEmpty() && TextUtils.equals(billingType, "1")) {
            UIUtils.showToast("邮箱不能为空");
            return false;
        } else if (!isContract && !eamilValue.isEmpty() && !StringUtil.isEmail(eamilValue)) {
            UIUtils.showToast("邮箱格式不正确");
            return false;
        } else {
            // Also requires every consent image to have finished uploading, matching the save
            // button.
            for (ImageItem item : mDataList) {
                if (!item.isUploadFinish) {
                    UIUtils.showToast("图片尚未上传成功");
                    return false;
                }
            }
            // The three passes run one after another, so a missing date on any family sample is
            // reported before a missing code on another.
            for (int i = 0; i < submitOrderModel.subsidiarySamples.size(); i++) {
                if (TextUtils.isEmpty(submitOrderModel.subsidiarySamples.get(i).sampleDate)){
                    UIUtils.showToast("请完善家属样本信息");
                    return false;
                }
            }
            for (int i = 0; i < submitOrderModel.subsidiarySamples.size(); i++) {
                if (TextUtils.isEmpty(submitOrderModel.subsidiarySamples.get(i).sampleCode)){
                    UIUtils.showToast("存在样本编号为空的家属样本，请检查！");
                    return false;
                }
            }
            for (int i = 0; i < submitOrderModel.subsidiarySamples.size(); i++) {
                if (TextUtils.isEmpty(submitOrderModel.subsidiarySamples.get(i).purpose)){
                    UIUtils.showToast("存在样本用途为空的家属样本，请检查！");
                    return false;
                }
            }
            //多中心编号禁止为空。
            if (MyApplication.userMode == 2 && TextUtils.isEmpty(submitOrderModel.orderMultiCenter)){
                // The multi-center row is shown to staff only, so only staff must choose.
                UIUtils.showToast("多中心编号不能为空！");
                return false;
            }
            return true;
        }
    }

    /**
     * Hides the reduction, coupon and sample-fee rows while their amounts are 0, and shows them
     * otherwise.
     */
    private void setBottomItemVisiable() {
        if (reducePrice == 0) {
            rlReduceMoney.setVisibility(View.GONE);
        } else {
            rlReduceMoney.setVisibility(View.VISIBLE);
        }

        if (couponPrice == 0) {
            rlCoupon.setVisibility(View.GONE);
        } else {
            rlCoupon.setVisibility(View.VISIBLE);
        }
        if (samplePrice == 0) {
            rlSamplePrice.setVisibility(View.GONE);
        } else {
            rlSamplePrice.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Time of the last back press in copy mode.
     */
    private long exitTime;
    /**
     * In copy mode the back key needs two presses within 2000 ms to leave. A press at 0 ms warns,
     * and a press at 1500 ms finishes, while 2500 ms warns again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isCopy) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    UIUtils.showToast("再按一次退出下单");
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
