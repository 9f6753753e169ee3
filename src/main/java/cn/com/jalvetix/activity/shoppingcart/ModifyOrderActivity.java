/*
 * Loads an existing order into one form so it can be edited, or copied into a new order when the
 * intent extra isCopy is true. initData builds an empty SubmitOrderModel in a static field, reads
 * the intent extras and asks OrderPresenter for the order. The NET_ORDER_DETAIL_SUCCESS event then
 * swaps in the presenter's model and fills the views through setDataToView or setDataToViewCopy.
 * Sub-screens started for results mostly write into the static model and lists, and
 * onActivityResult then copies those values into the views. All money fields hold cents and are
 * recomputed by the text watchers, the product-config event and onResume. Submitting runs
 * checkRequiredText, then collectUploadData, then reqPostSubmitOrder, and the success event either
 * finishes or opens the payment screen.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Intent;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements OnItemClickListener so the horizontal image strip reports taps to onItemClick. Every
 * other clickable view is registered with this activity in initView and lands in onClick.
 */
public class ModifyOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Consent images shown in the strip. setDataToView builds it from examinee.consentFigures, and
     * collectUploadData turns each item's key back into that list. Being static, it is reachable
     * from other classes without an instance, and onItemClick also hands it to
     * MyApplication.currentDataList.
     */
    public static List<ImageItem> mDataList;
    /**
     * Filled from examinee.recordFigures in setDataToView and setDataToViewCopy, with every item
     * marked as already uploaded. This class only fills it.
     */
    public static List<ImageItem> mDiseaseDataList;
    /**
     * Filled from examinee.familyFigures in setDataToView and setDataToViewCopy, with every item
     * marked as already uploaded.
     */
    public static List<ImageItem> mDiseaseDataListHome;
    /**
     * Products of the order. onClick sends it to the product list screen and to the multi-center
     * request. calculateOrderPrice sums its prices, and collectUploadData rebuilds
     * submitOrderModel.products from it with only id and price.
     */
    public static List<ShoppingCartModel> productList;
    public static int pageType;
    /**
     * Replaced by an empty instance in initData; this class sets nothing on it.
     */
    public static ProductRelationModel productRelationModels;
    /**
     * The order being edited. initData creates an empty one, and the detail event then assigns the
     * presenter's orderExtraModel, so from then on both names refer to the same object. Several
     * result handlers read fields straight from it rather than from the returned intent, so they
     * rely on the launched screen having written there.
     */
    public static SubmitOrderModel submitOrderModel;
    /**
     * Sent as a String extra to the disease, examinee and sample screens, while the customer
     * screen gets the int 5 instead.
     */
    public static String PAGESOURCE_MODIFY = "5";
    /**
     * These constants match the literal codes used in onClick, onActivityResult and
     * onRequestPermissionsResult: 0x64 is 100 (photo), 0x65 is 101 (permission), 0x66 is 102
     * (address), 0x67 is 103 (customer), 0x68 is 104, 0x69 is 105, 0x6a is 106, 0x6b is 107, 0x6c
     * is 108, 0x6d is 109, 0x6e is 110, 0x6f is 111, 0x78 is 120 and 0x79 is 121. Those handlers
     * use the literals, so editing a constant here alone does not change any code in use.
     */
    private static final int REQUEST_CODE_ADDRESS = 0x66;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 0x65;
    private static final int REQUEST_CODE_CUSTOMER = 0x67;
    private static final int REQUEST_CODE_DISEASE = 0x6a;
    private static final int REQUEST_CODE_FAMILY_SAMPLE = 0x6b;
    private static final int REQUEST_CODE_INVOICE_DUTY = 0x6f;
    private static final int REQUEST_CODE_INVOICE_TYPE = 0x6c;
    private static final int REQUEST_CODE_MULTI_CENTER = 0x78;
    private static final int REQUEST_CODE_ORDER_FEEDBACK = 0x79;
    private static final int REQUEST_CODE_ORDER_SCAN = 0x6e;
    private static final int REQUEST_CODE_PHOTO = 0x64;
    private static final int REQUEST_CODE_PRODUCT = 0x6d;
    private static final int REQUEST_CODE_SHOUJIANREN_MSG = 0x68;
    private static final int REQUEST_CODE_SHOUJIANREN_SAMPLE = 0x69;
    /**
     * Sampling amount in cents. It is set from etSamplingAmountNum by SamplingAmountWatcher and
     * from orderInfoModel.samplingAmount in setDataToView, but it takes no part in any displayed
     * total.
     */
    private int amountPrice;
    /**
     * Invoice kind: "0" is shown as 不需要, "1" as 电子 and "2" as 纸质. checkRequiredText asks for a
     * title unless it is "0", and asks for an e-mail only when it is "1". Contract orders with
     * contractInvoiceMethod "1" set it to an empty string.
     */
    private String billingType;
    /**
     * Reduction amount in cents that replaces reducePrice in the price formulas whenever
     * submitOrderModel.reduceStatus is 1.
     */
    private int checkPrice;
    private String contractCode;
    private String contractId;
    /**
     * Coupon amount in cents, taken from orderInfoModel.couponAmount and subtracted in every
     * displayed payable price.
     */
    private int couponPrice;
    private MyDialogUtils dialogUtils;
    private DictPresenter dictPresenter;
    private ArrayList<Item> dicrItems;
    private EditText etBedNo;
    private EditText etCompanyDuty;
    private EditText etEmail;
    private EditText etHospitalNo;
    private EditText etInspectionDepartment;
    private EditText etInvoice;
    private EditText etJianmianPrice;
    private EditText etJianmianReason;
    private EditText etOrderNumCopy;
    private EditText etOutpatientNo;
    private EditText etSamplingAmountNum;
    private EditText etSpecialRemark;
    /**
     * Time of the first back press in copy mode; onKeyDown closes the screen only if a second
     * press comes within 2000 ms.
     */
    private long exitTime;
    private HorizontalListView hListView;
    private ImagePublishAdapter imagePublishAdapter;
    private boolean isCompany;
    private boolean isContractOrder;
    private boolean isCopy;
    private boolean isDelayHide;
    /**
     * Whether the order is posted to a recipient. checkRequiredText only demands a recipient when
     * it is true; the address radio group keeps it in step.
     */
    private boolean isPost;
    /**
     * Invoice title type: "1" for the company radio button, which shows the tax-number row, and
     * "0" for the single one. The default "1" matches the constructor's isCompany.
     */
    private String invoiceType;
    private LinearLayout llAddress;
    private LinearLayout llContract;
    private LinearLayout llReduction;
    private LinearLayout llTitleType;
    private MediaPresenter mediaPresenter;
    private MyItemView mivContractCode;
    private MyItemView mivCustomerName;
    private MyItemView mivFamilySample;
    private MyItemView mivInvoiceType;
    private MyItemView mivJibing;
    private MyItemView mivMultiCenter;
    private MyItemView mivReportType;
    private MyItemView mivShoujianrenMsg;
    private MyItemView mivShoujianrenSample;
    private String orderId;
    private OrderInfoModel orderInfoModel;
    private OrderPresenter orderPresenter;
    /**
     * Parsed from submitOrderModel.settleMode for contract orders. Any value other than 4 hides
     * the invoice row and reduction panel, and after submit it finishes without opening the
     * payment screen.
     */
    private int payMethod;
    private Collection<ShoppingCartModel> productListCollection;
    private RadioButton rbtnCompany;
    private RadioButton rbtnPost;
    private RadioButton rbtnSingle;
    private RadioButton rbtnUnpost;
    /**
     * Reduction in cents typed into etJianmianPrice, or the order's reduceAmount when it is
     * loaded. It is used in the formulas when reduceStatus is 0.
     */
    private int reducePrice;
    private RadioGroup rgAddress;
    private RadioGroup rgTitleType;
    private RelativeLayout rlAddress;
    private RelativeLayout rlCoupon;
    private RelativeLayout rlDuty;
    private RelativeLayout rlEmail;
    private RelativeLayout rlOrderNum;
    private RelativeLayout rlOrderNumCopy;
    private RelativeLayout rlProduct;
    private RelativeLayout rlReduceApproveMoney;
    private RelativeLayout rlReduceMoney;
    private RelativeLayout rlSamplePrice;
    /**
     * Charge in cents for subsidiary samples. It is loaded from
     * orderInfoModel.subsidiarySampleAmount and recomputed by the product-config event.
     */
    private int samplePrice;
    private Map<String, ShoppingCartModel> selectProductMap;
    private String testingType;
    /**
     * Sum of product prices in cents. It is taken from orderInfoModel.amount when editing, or from
     * calculateOrderPrice in copy mode.
     */
    private int totalPrice;
    private TextView tvAddressName;
    private TextView tvAddressPeople;
    private TextView tvAddressPhone;
    private TextView tvAllPrice;
    private TextView tvCommit;
    private TextView tvCoupon;
    private TextView tvFamilySamplePrice;
    private TextView tvFeedback;
    private TextView tvOrderNum;
    private TextView tvOrderNumScanCopy;
    private TextView tvPrice;
    private TextView tvProduct;
    private TextView tvProductNum;
    private TextView tvQuery;
    private TextView tvReduceApprovePrice;
    private TextView tvReductionPrice;

    /**
     * Reads isCopy from the intent and titles the screen 复制订单 or 修改订单. isCopy is set nowhere else,
     * and initData, onResume and onKeyDown all branch on it.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        this.isCopy = getIntent().getBooleanExtra("isCopy", false);
        this.tvTitle.setText(this.isCopy ? "复制订单" : "修改订单");
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_modify_order;
    }

    /**
     * Defaults are posting to an address and a company-type invoice title ("1"). They stay in
     * force until setDataToView applies the order's headType and recipient.
     */
    public ModifyOrderActivity() {
        this.isPost = true;
        this.isCompany = true;
        this.invoiceType = "1";
        this.dicrItems = new ArrayList<>();
    }

    /**
     * Binds every view, attaches the radio-group listeners and text watchers, and routes all
     * clicks to onClick. Camera and storage permission are requested together with code 101 if
     * either is missing.
     */
    @Override
    protected void initView() {
        this.llReduction = (LinearLayout) findViewById(R.id.ll_salesman_apply_reduction);
        this.llAddress = (LinearLayout) findViewById(R.id.ll_address);
        this.llTitleType = (LinearLayout) findViewById(R.id.ll_title_type);
        this.llContract = (LinearLayout) findViewById(R.id.ll_contract);
        this.rlOrderNum = (RelativeLayout) findViewById(R.id.rl_order_num);
        this.rlOrderNumCopy = (RelativeLayout) findViewById(R.id.rl_order_num_copy);
        this.rlReduceApproveMoney = (RelativeLayout) findViewById(R.id.rl_reduce_approve_money);
        this.rlReduceMoney = (RelativeLayout) findViewById(R.id.rl_reduce_money);
        this.rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        this.rlProduct = (RelativeLayout) findViewById(R.id.rl_product);
        this.rlDuty = (RelativeLayout) findViewById(R.id.rl_duty);
        this.rlEmail = (RelativeLayout) findViewById(R.id.rl_email);
        this.rlSamplePrice = (RelativeLayout) findViewById(R.id.rl_sample_price);
        this.rlCoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        this.tvOrderNumScanCopy = (TextView) findViewById(R.id.tv_order_num_scan);
        this.tvAddressName = (TextView) findViewById(R.id.tv_address_name);
        this.tvAddressPeople = (TextView) findViewById(R.id.tv_address_people);
        this.tvAddressPhone = (TextView) findViewById(R.id.tv_address_phone);
        this.tvProduct = (TextView) findViewById(R.id.tv_product);
        this.tvProductNum = (TextView) findViewById(R.id.tv_product_num);
        this.tvPrice = (TextView) findViewById(R.id.tv_price);
        this.tvAllPrice = (TextView) findViewById(R.id.tv_all_price_value);
        this.tvReductionPrice = (TextView) findViewById(R.id.tv_reduction_price_value);
        this.tvFamilySamplePrice = (TextView) findViewById(R.id.tv_family_sample_price_value);
        this.tvCommit = (TextView) findViewById(R.id.tv_commit);
        this.tvOrderNum = (TextView) findViewById(R.id.tv_order_num_value);
        this.tvReduceApprovePrice = (TextView) findViewById(R.id.tv_reduce_approve_money_value);
        this.tvCoupon = (TextView) findViewById(R.id.tv_coupon_value);
        this.tvQuery = (TextView) findViewById(R.id.tv_query);
        this.tvFeedback = (TextView) findViewById(R.id.tv_feedback);
        this.mivContractCode = (MyItemView) findViewById(R.id.miv_contract_code);
        this.mivCustomerName = (MyItemView) findViewById(R.id.miv_customer_name);
        this.mivMultiCenter = (MyItemView) findViewById(R.id.miv_multi_center);
        this.mivShoujianrenMsg = (MyItemView) findViewById(R.id.miv_shoujianren_message);
        this.mivJibing = (MyItemView) findViewById(R.id.miv_jibing);
        this.mivShoujianrenSample = (MyItemView) findViewById(R.id.miv_shoujianren_sample);
        this.mivFamilySample = (MyItemView) findViewById(R.id.miv_family_sample);
        this.mivReportType = (MyItemView) findViewById(R.id.miv_report_type);
        this.mivInvoiceType = (MyItemView) findViewById(R.id.miv_invoice_type);
        this.etSamplingAmountNum = (EditText) findViewById(R.id.et_samplingAmount_num);
        this.etInvoice = (EditText) findViewById(R.id.et_invoice);
        this.etInspectionDepartment = (EditText) findViewById(R.id.et_inspectionDepartment);
        this.etHospitalNo = (EditText) findViewById(R.id.et_hospitalNo);
        this.etBedNo = (EditText) findViewById(R.id.et_bedNo);
        this.etOutpatientNo = (EditText) findViewById(R.id.et_outpatientNo);
        this.etCompanyDuty = (EditText) findViewById(R.id.et_company_duty);
        this.etEmail = (EditText) findViewById(R.id.et_email);
        this.etJianmianPrice = (EditText) findViewById(R.id.et_jianmian_price);
        this.etJianmianReason = (EditText) findViewById(R.id.et_jianmian_reason);
        this.etOrderNumCopy = (EditText) findViewById(R.id.et_order_num);
        this.etSpecialRemark = (EditText) findViewById(R.id.et_special_remark);
        this.hListView = (HorizontalListView) findViewById(R.id.hlistview);
        // The adapter and ImagePickUtils are both given 5, the same cap that onActivityResult
        // checks before adding a camera photo. mDataList may be replaced later, so each rebuild
        // calls setData to re-point the adapter.
        this.imagePublishAdapter = new ImagePublishAdapter(this, mDataList, 5);
        this.hListView.setAdapter(this.imagePublishAdapter);
        this.rgAddress = (RadioGroup) findViewById(R.id.rgroup_post);
        this.rbtnPost = (RadioButton) findViewById(R.id.rbtn_post);
        this.rbtnUnpost = (RadioButton) findViewById(R.id.rbtn_unpost);
        this.rgAddress.setOnCheckedChangeListener(new AddressTypeListener());
        this.rgTitleType = (RadioGroup) findViewById(R.id.rgroup_type);
        this.rbtnSingle = (RadioButton) findViewById(R.id.rbtn_single);
        this.rbtnCompany = (RadioButton) findViewById(R.id.rbtn_company);
        this.rgTitleType.setOnCheckedChangeListener(new InvoiceTitleTypeListener());
        this.hListView.setOnItemClickListener(this);
        this.rlProduct.setOnClickListener(this);
        this.mivCustomerName.setOnClickListener(this);
        this.mivMultiCenter.setOnClickListener(this);
        this.mivShoujianrenMsg.setOnClickListener(this);
        this.mivJibing.setOnClickListener(this);
        this.mivShoujianrenSample.setOnClickListener(this);
        this.mivFamilySample.setOnClickListener(this);
        this.mivReportType.setOnClickListener(this);
        this.mivInvoiceType.setOnClickListener(this);
        this.tvCommit.setOnClickListener(this);
        this.rlAddress.setOnClickListener(this);
        this.tvOrderNumScanCopy.setOnClickListener(this);
        this.tvQuery.setOnClickListener(this);
        this.tvFeedback.setOnClickListener(this);
        this.etJianmianPrice.addTextChangedListener(new ReducePriceWatcher());
        // Both watchers run on every edit, in the order they were added. SamplingAmountWatcher
        // then turns the text into cents.
        this.etSamplingAmountNum.addTextChangedListener(new TextWatcherUtils(this.etSamplingAmountNum, 2));
        this.etSamplingAmountNum.addTextChangedListener(new SamplingAmountWatcher());
        // checkSelfPermission returns 0 for granted, so the request is made only when at least one
        // of the two permissions is not yet held.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0 || ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"}, 101);
        }
    }

    /**
     * Creates a fresh empty SubmitOrderModel with non-null lists, so handlers can call size()
     * before the order arrives. It then reads the intent extras, chooses the order-number row for
     * copy or edit, and picks the default billing type. Last, it requests the order detail, and
     * the NET_ORDER_DETAIL_SUCCESS event carries the rest of the loading.
     */
    @Override
    protected void initData() {
        submitOrderModel = new SubmitOrderModel();
        // this.contractId is assigned from the intent only further down this method.
        submitOrderModel.contractId = this.contractId;
        productRelationModels = new ProductRelationModel();
        productList = new ArrayList();
        submitOrderModel.primarySamples = new ArrayList<>();
        submitOrderModel.subsidiarySamples = new ArrayList<>();
        submitOrderModel.products = new ArrayList<>();
        submitOrderModel.reduceApply = new SubmitOrderModel.ReduceApplyModel();
        submitOrderModel.examinee = new SubmitOrderModel.ExamineeModel();
        submitOrderModel.examinee.geneLocus = new ArrayList();
        submitOrderModel.examinee.diagnosis = new ArrayList();
        submitOrderModel.examinee.phenotype = new ArrayList();
        submitOrderModel.examinee.origin = new ArrayList();
        submitOrderModel.examinee.consentFigures = new ArrayList();
        submitOrderModel.examinee.familyFigures = new ArrayList();
        submitOrderModel.examinee.recordFigures = new ArrayList();
        productList = new ArrayList();
        // The three static image lists are replaced with new empty lists here, so anything loaded
        // by an earlier instance is dropped.
        mDataList = new ArrayList();
        mDiseaseDataList = new ArrayList();
        mDiseaseDataListHome = new ArrayList();
        this.dictPresenter = new DictPresenter(this);
        this.mediaPresenter = new MediaPresenter(this);
        this.orderPresenter = new OrderPresenter(this);
        this.dialogUtils = new MyDialogUtils(this);
        Intent intent = getIntent();
        this.isContractOrder = intent.getBooleanExtra("isContractOrder", false);
        this.contractId = getIntent().getStringExtra("contractId");
        this.contractCode = getIntent().getStringExtra("contractCode");
        this.orderId = getIntent().getStringExtra("id");
        this.testingType = getIntent().getStringExtra("testingType");
        this.isDelayHide = getIntent().getBooleanExtra("isDelayHide", false);
        // In copy mode the order number is typed or scanned into etOrderNumCopy. When editing, the
        // read-only tvOrderNum shows the loaded number.
        if (this.isCopy) {
            this.rlOrderNum.setVisibility(View.GONE);
            this.rlOrderNumCopy.setVisibility(View.VISIBLE);
        } else {
            this.rlOrderNum.setVisibility(View.VISIBLE);
            this.rlOrderNumCopy.setVisibility(View.GONE);
        }
        // testingType comes in as a String and must parse as an int; a non-numeric value makes
        // Integer.parseInt throw.
        if (this.testingType != null) {
            submitOrderModel.orderType = Integer.parseInt(this.testingType);
        }
        isShowSalesmanView();
        if (this.isContractOrder) {
            // At this point payMethod still holds its default of 0, so when the isContractOrder
            // extra is true the invoice row and reduction panel are hidden. setDataToView
            // evaluates this again once settleMode is known.
            if (this.payMethod != 4) {
                findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                this.llReduction.setVisibility(View.GONE);
            }
            this.mivContractCode.setVisibility(View.VISIBLE);
            this.mivContractCode.setCenterText(this.contractCode);
        }
        // The dictionary fills dicrItems for BILLING_TYPE. The loop then makes the entry whose
        // value is "1" the initial invoice type. If no entry has that value, the initial value of
        // billingType stays null.
        this.dictPresenter.getDataFromDict(this.dicrItems, "BILLING_TYPE");
        for (int i = 0; i < this.dicrItems.size(); i++) {
            if (TextUtils.equals("1", this.dicrItems.get(i).getValue())) {
                this.mivInvoiceType.setCenterText(this.dicrItems.get(i).getName());
                this.billingType = this.dicrItems.get(i).getValue();
            }
        }
        this.orderPresenter.reqGetOrderDetail(this.orderId);
    }

    /**
     * When MyApplication.userMode is 2, the customer, reduction amount and multi-center rows are
     * shown. In every other mode they and the reduction panel are hidden. checkRequiredText only
     * requires a customer and a multi-center entry in mode 2.
     */
    private void isShowSalesmanView() {
        if (MyApplication.userMode == 2) {
            this.mivCustomerName.setVisibility(View.VISIBLE);
            this.rlReduceMoney.setVisibility(View.VISIBLE);
            this.mivMultiCenter.setVisibility(View.VISIBLE);
            return;
        }
        this.mivCustomerName.setVisibility(View.GONE);
        this.llReduction.setVisibility(View.GONE);
        this.rlReduceMoney.setVisibility(View.GONE);
        this.mivMultiCenter.setVisibility(View.GONE);
    }

    /**
     * Dispatches clicks. Most branches start a sub-screen with one of the literal request codes
     * handled in onActivityResult. The multi-center branch only fires a network request, and the
     * screen opens later from the NET_ORDER_MULTICENTER_SUCCESS event.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.miv_multi_center:
                // Collects the current product ids; an empty productList sends an empty list.
                List<String> arrayList = new ArrayList<>();
                if (productList != null) {
                    for (ShoppingCartModel shoppingCartModel : productList) {
                        arrayList.add(shoppingCartModel.getProductId());
                    }
                }
                this.orderPresenter.reqGetMultiCenterInfo(arrayList);
                return;
            case R.id.miv_customer_name:
                Intent intent = new Intent(this, ConfirmOrderCustomerNameActivity.class);
                intent.putExtra("pageSource", 5);
                intent.putExtra("isOne", false);
                startActivityForResult(intent, 103);
                return;
            case R.id.miv_family_sample:
                Intent intent2 = new Intent(this, ConfirmOrderSubSampleActivity.class);
                intent2.putExtra("shoujianren", this.mivShoujianrenMsg.getCenterTextValue());
                // subsidiarySamples is passed as a Serializable list, and the result handler for
                // 107 reads the count back from the static model.
                intent2.putExtra("sampleList", (Serializable) submitOrderModel.subsidiarySamples);
                intent2.putExtra("fromType", 5);
                intent2.putExtra("isCopy", this.isCopy);
                startActivityForResult(intent2, 107);
                return;
            case R.id.miv_invoice_type:
                Intent intent3 = new Intent(getApplicationContext(), PickerActivity1.class);
                // dicrItems is the list loaded in initData. The picker returns the chosen name and
                // value as name_1 and value_1, which case 108 reads.
                intent3.putExtra("first_list", this.dicrItems);
                intent3.putExtra("isClear", false);
                startActivityForResult(intent3, 108);
                return;
            case R.id.miv_jibing:
                Intent intent4 = new Intent();
                intent4.setClass(this, ConfirmOrderDiseaseInfoActivity.class);
                intent4.putExtra("isEdit", true);
                intent4.putExtra("pageSource", PAGESOURCE_MODIFY);
                startActivityForResult(intent4, 106);
                return;
            case R.id.miv_shoujianren_message:
                Intent intent5 = new Intent();
                intent5.setClass(this, ConfirmOrderExamineeInfoActivity.class);
                intent5.putExtra("isEdit", true);
                intent5.putExtra("pageSource", PAGESOURCE_MODIFY);
                startActivityForResult(intent5, 104);
                return;
            case R.id.miv_shoujianren_sample:
                Intent intent6 = new Intent();
                intent6.setClass(this, ConfirmOrderAddExamineeSample.class);
                // The sample screen gets type 1 when exactly one primary sample exists and 0 for
                // none or several.
                if (submitOrderModel.primarySamples.size() == 1) {
                    intent6.putExtra("type", 1);
                } else {
                    intent6.putExtra("type", 0);
                }
                intent6.putExtra("isEdit", true);
                intent6.putExtra("pageSource", PAGESOURCE_MODIFY);
                startActivityForResult(intent6, 105);
                return;
            case R.id.rl_address:
                Intent intent7 = new Intent();
                intent7.setClass(this, ReceivingAddressActivity.class);
                intent7.putExtra("isReturn", true);
                // When userMode is 2, a customer must be chosen first, because ownerId is passed
                // as consumerId. In other modes a null ownerId is passed through as is.
                if (submitOrderModel.ownerId == null && MyApplication.userMode == 2) {
                    UIUtils.showToast("请先选择客户");
                    return;
                } else {
                    intent7.putExtra("consumerId", submitOrderModel.ownerId);
                }
                intent7.putExtra("contactName", submitOrderModel.examinee.contactName);
                intent7.putExtra("contactPhone", submitOrderModel.examinee.contactPhone);
                startActivityForResult(intent7, 102);
                return;
            case R.id.rl_product:
                Intent intent8 = new Intent(this, ConfirmProductListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("testingType", this.testingType);
                // isShow carries isCopy, and the chosen list comes back under productList in case
                // 109.
                bundle.putSerializable("productList", (Serializable) productList);
                bundle.putString("contractId", this.contractId);
                bundle.putBoolean("isShow", this.isCopy);
                intent8.putExtras(bundle);
                startActivityForResult(intent8, 109);
                return;
            case R.id.tv_commit:
                // The submit action is behind a confirmation dialog. Only confirming runs
                // checkRequiredText, and only a passing check builds the JSON and posts it with
                // mode 2. Cancelling just dismisses.
                this.dialogUtils.showCheckDialog(4, R.string.dialog_tips, "确认修改订单？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ModifyOrderActivity.this.dialogUtils.dismissDialog();
                        if (ModifyOrderActivity.this.checkRequiredText()) {
                            String collectUploadData = ModifyOrderActivity.this.collectUploadData();
                            ModifyOrderActivity.this.orderPresenter.reqPostSubmitOrder(JSONObject.parseObject(collectUploadData), 2);
                        }
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ModifyOrderActivity.this.dialogUtils.dismissDialog();
                    }
                }, null, true, -1, R.drawable.icon_full);
                return;
            case R.id.tv_feedback:
                Intent intent9 = new Intent(this, ConfirmOrderFeedbackActivity.class);
                intent9.putExtra("orderId", this.orderId);
                startActivityForResult(intent9, 121);
                return;
            case R.id.tv_order_num_scan:
                startActivityForResult(new Intent(this, MipcaActivityCapture.class), 110);
                return;
            case R.id.tv_query:
                // The empty check uses the raw text, but the length rule uses the trimmed text.
                // For example, "  ABC  " passes the first check, trims to 3 characters and is
                // rejected as shorter than 6.
                if (TextUtils.isEmpty(this.etInvoice.getText().toString())) {
                    UIUtils.showToast("请先填写发票抬头");
                    return;
                } else if (this.etInvoice.getText().toString().trim().length() < 6) {
                    UIUtils.showToast("发票抬头长度至少为6");
                    return;
                } else {
                    InvoiceQueryActivity.actionStart(this, 111, this.etInvoice.getText().toString(), false);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Copies the form into the static submitOrderModel and returns it as a JSON string. Consent
     * figures and products are rebuilt from scratch, so their earlier contents are dropped.
     * Reduction and sampling amount are written only when their fields are non-empty, which leaves
     * the loaded values in place otherwise.
     */
    private String collectUploadData() {
        submitOrderModel.examinee.consentFigures.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            submitOrderModel.examinee.consentFigures.add(mDataList.get(i).key);
        }
        submitOrderModel.products.clear();
        for (int i2 = 0; i2 < productList.size(); i2++) {
            // Only id and price are sent per product; the name, description and refundStatus
            // loaded in setDataToView are left out.
            SubmitOrderModel.ProductsBean productsBean = new SubmitOrderModel.ProductsBean();
            productsBean.id = productList.get(i2).getProductId();
            productsBean.price = productList.get(i2).getPrice();
            submitOrderModel.products.add(productsBean);
        }
        if (!TextUtils.isEmpty(this.etJianmianPrice.getText().toString())) {
            // reduceApply can be null after loading an order, so it is created on demand before
            // the amount and reason are set.
            if (submitOrderModel.reduceApply == null) {
                submitOrderModel.reduceApply = new SubmitOrderModel.ReduceApplyModel();
            }
            submitOrderModel.reduceApply.amount = this.reducePrice;
            submitOrderModel.reduceApply.reason = this.etJianmianReason.getText().toString();
        }
        submitOrderModel.invoiceTitle = this.etInvoice.getText().toString().trim();
        if (!TextUtils.isEmpty(this.etSamplingAmountNum.getText().toString())) {
            // Converts yuan text to cents. For example, "12.34" becomes 12.34 × 100, rounded to
            // 1234. The fallback to "0" inside never applies here, because the branch only runs
            // for non-empty text.
            submitOrderModel.samplingAmount = Math.round((float) StringUtil.convertToDouble(TextUtils.isEmpty(this.etSamplingAmountNum.getText().toString()) ? "0" : this.etSamplingAmountNum.getText().toString(), 0) * 100.0f);
        }
        // In copy mode the number is taken from the editable field; otherwise it comes from the
        // read-only label filled from the loaded order.
        submitOrderModel.orderNo = (this.isCopy ? this.etOrderNumCopy.getText().toString() : this.tvOrderNum.getText().toString()).trim();
        submitOrderModel.billingType = this.billingType;
        submitOrderModel.headType = this.invoiceType;
        submitOrderModel.dutyParagraph = this.etCompanyDuty.getText().toString().trim();
        submitOrderModel.mailBox = this.etEmail.getText().toString().trim();
        submitOrderModel.inspectionDepartment = this.etInspectionDepartment.getText().toString().trim();
        submitOrderModel.hospitalNo = this.etHospitalNo.getText().toString().trim();
        submitOrderModel.bedNo = this.etBedNo.getText().toString().trim();
        submitOrderModel.outpatientNo = this.etOutpatientNo.getText().toString().trim();
        submitOrderModel.specialRemark = this.etSpecialRemark.getText().toString().trim();
        String json = JSONObject.toJSON(submitOrderModel).toString();
        LogUtils.e("提交---" + json);
        return json;
    }

    /**
     * Reacts to presenter and upload events on the main thread. Submit success decides between
     * finishing and opening payment. Photo events start or reflect uploads, the detail event loads
     * the form, the config event prices subsidiary samples, and the multi-center event opens the
     * chooser.
     */
    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_ORDER_SUBMIT_SUCCESS:
                // The payment branch runs only when paymentStatus is 0. Any other status shows
                // success and closes.
                if (submitOrderModel.paymentStatus == 0) {
                    boolean isFreeOrder = false;
                    // Whether anything is left to pay depends on reduceStatus. Status 0 subtracts
                    // reducePrice, 1 subtracts checkPrice, and 2 applies no reduction. For
                    // example, with a total of 10000, a reduction of 3000, a sample charge of 0
                    // and a coupon of 7000 under status 0, 10000 − 3000 + 0 − 7000 = 0, so the
                    // order counts as free.
                    switch (submitOrderModel.reduceStatus) {
                        case 0:
                            if ((this.totalPrice - this.reducePrice) + this.samplePrice - this.couponPrice == 0) {
                                isFreeOrder = true;
                                break;
                            }
                            break;
                        case 1:
                            if ((this.totalPrice - this.checkPrice) + this.samplePrice - this.couponPrice == 0) {
                                isFreeOrder = true;
                                break;
                            }
                            break;
                        case 2:
                            if ((this.totalPrice + this.samplePrice) - this.couponPrice == 0) {
                                isFreeOrder = true;
                                break;
                            }
                            break;
                    }
                    // Nothing left to pay: no payment page needed
                    if (isFreeOrder) {
                        UIUtils.showToast("提交订单成功");
                        finish();
                        return;
                    }
                    // Contract orders not settled with payMethod 4 close here, so they never reach
                    // the payment screen.
                    if (this.isContractOrder && this.payMethod != 4) {
                        finish();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, ConfirmOrderSubmitActivity.class);
                    // The order id given to the payment screen comes from the presenter after the
                    // submit, not from the intent.
                    this.orderId = this.orderPresenter.orderId;
                    intent.putExtra("orderId", this.orderId);
                    intent.putExtra("orderNo", this.isCopy ? this.etOrderNumCopy.getText().toString().trim() : this.tvOrderNum.getText().toString());
                    intent.putExtra("requestType", this.testingType);
                    intent.putExtra("couponAmount", submitOrderModel.couponAmount);
                    switch (submitOrderModel.reduceStatus) {
                        case 0:
                            intent.putExtra("reducePrice", this.reducePrice);
                            break;
                        case 1:
                            intent.putExtra("reducePrice", this.checkPrice);
                            break;
                        case 2:
                            intent.putExtra("reducePrice", 0);
                            break;
                    }
                    intent.putExtra("couponId", submitOrderModel.couponId);
                    if (MyApplication.userMode == 2) {
                        intent.putExtra("consumerId", submitOrderModel.ownerId);
                    } else {
                        intent.putExtra("consumerId", SPUtil.getSharedSettingMode(this, "userId", ""));
                    }
                    intent.putExtra("totalPrice", this.totalPrice);
                    // payPrice follows the same reduceStatus rule as above but leaves the coupon
                    // out; the coupon travels separately as couponAmount and couponId.
                    switch (submitOrderModel.reduceStatus) {
                        case 0:
                            intent.putExtra("payPrice", (this.totalPrice - this.reducePrice) + this.samplePrice);
                            break;
                        case 1:
                            intent.putExtra("payPrice", (this.totalPrice - this.checkPrice) + this.samplePrice);
                            break;
                        case 2:
                            intent.putExtra("payPrice", this.totalPrice + this.samplePrice);
                            break;
                    }
                    startActivity(intent);
                    finish();
                    return;
                }
                UIUtils.showToast("提交订单成功");
                finish();
                return;
            // A draft save only closes the screen.
            case NET_ORDER_DRAFT_STEP_TWO_SUCCESS:
                finish();
                return;
            case NET_SAMPLE_SUBMIT_PHOTO:
                // Newly picked images are appended from MyApplication.mDataList, and only the
                // appended tail is uploaded. For example, with 2 existing and 3 new images the
                // list grows to 5, and the loop starts at 5 − 3 = 2, giving indices 2, 3 and 4 a
                // QiniuManager and a token request.
                mDataList.addAll(MyApplication.mDataList);
                this.imagePublishAdapter.setData(mDataList);
                for (int size = mDataList.size() - MyApplication.mDataList.size(); size < mDataList.size(); size++) {
                    mDataList.get(size).qiniuManager = new QiniuManager();
                    this.mediaPresenter.reqGetMediaToken(mDataList.get(size), "picture_path", Event.UPLOAD_PICTURE_SUCCESS);
                }
                return;
            case UPLOAD_PICTURE_SUCCESS:
                this.imagePublishAdapter.setData(mDataList);
                UIUtils.showToast("图片上传成功");
                return;
            case DELETE_IMAGE_SUCCESS:
                this.imagePublishAdapter.notifyDataSetChanged();
                UIUtils.showToast("图片删除成功");
                return;
            // Only a non-null orderExtraModel fills the form. Copy mode uses the variant that
            // clears ids, prices and statuses.
            case NET_ORDER_DETAIL_SUCCESS:
                if (this.orderPresenter.orderExtraModel != null) {
                    if (this.isCopy) {
                        setDataToViewCopy();
                    } else {
                        setDataToView();
                    }
                }
                return;
            // Prices the subsidiary samples once the product configs arrive. Samples with purpose
            // "1" or "3" share a flat rule, and samples with purpose "2" are charged by each
            // config's tiers. It then refreshes the sample charge label, the payable price and the
            // visibility of the bottom rows.
            case NET_ORDER_PRODUCT_CONFIG_SUCCESS:
                List<ProductConfigModel> list = this.orderPresenter.productConfigModels;
                int thirdPurposeCount = 0;
                for (int i2 = 0; i2 < submitOrderModel.subsidiarySamples.size(); i2++) {
                    if (submitOrderModel.subsidiarySamples.get(i2).purpose.equals("3")) {
                        thirdPurposeCount++;
                    }
                }
                int firstPurposeCount = 0;
                for (int i4 = 0; i4 < submitOrderModel.subsidiarySamples.size(); i4++) {
                    if (submitOrderModel.subsidiarySamples.get(i4).purpose.equals("1")) {
                        firstPurposeCount++;
                    }
                }
                int secondPurposeCount = 0;
                for (int i6 = 0; i6 < submitOrderModel.subsidiarySamples.size(); i6++) {
                    if (submitOrderModel.subsidiarySamples.get(i6).purpose.equals("2")) {
                        secondPurposeCount++;
                    }
                }
                // Samples of purpose 1 and 3 beyond sampleX are charged sampleY each
                int generalSamplePrice = 0;
                int generalSampleCount = thirdPurposeCount + firstPurposeCount;
                // For example, with 5 such samples, sampleX 2 and sampleY 500, the charge is (5 −
                // 2) × 500 = 1500. When the count does not exceed sampleX, or sampleY is not
                // positive, the product is not positive and the charge stays 0.
                if ((generalSampleCount - MyApplication.sampleX) * MyApplication.sampleY > 0) {
                    generalSamplePrice = (generalSampleCount - MyApplication.sampleX) * MyApplication.sampleY;
                }
                // Samples of purpose 2 are charged by the tiered prices of each product config
                int configSamplePrice = 0;
                // Skipped entirely with no purpose-2 samples or no configs, so the tier charge is
                // then 0.
                if (secondPurposeCount > 0 && list.size() > 0) {
                    configSamplePrice = 0;
                    for (int i10 = 0; i10 < list.size(); i10++) {
                        if (list.get(i10).items != null && list.get(i10).items.size() > 0) {
                            // Tiers are sorted by count in ascending order, in place, on the
                            // presenter's list. The loops below rely on this order.
                            Collections.sort(list.get(i10).items, new Comparator<ProductConfigModel.ProductConfig>() {

                                @Override
                                public int compare(ProductConfigModel.ProductConfig productConfig, ProductConfigModel.ProductConfig productConfig2) {
                                    return Integer.valueOf(productConfig.count).compareTo(Integer.valueOf(productConfig2.count));
                                }
                            });
                            int tierIndex = 0;
                            // Picks the last tier whose count is at most the sample count. If the
                            // sample count is below every tier's count, tierIndex stays 0.
                            for (int i12 = 0; i12 < list.get(i10).items.size(); i12++) {
                                if (secondPurposeCount >= list.get(i10).items.get(i12).count) {
                                    tierIndex = i12;
                                }
                            }
                            int tierPrice = 0;
                            // Adds up the full tiers below the chosen one. Each earlier tier i−1
                            // is charged its amount for the gap in counts up to tier i.
                            for (int i14 = 0; i14 < list.get(i10).items.size() && i14 <= tierIndex; i14++) {
                                if (i14 > 0) {
                                    tierPrice += list.get(i10).items.get(i14 - 1).amount * (list.get(i10).items.get(i14).count - list.get(i10).items.get(i14 - 1).count);
                                }
                            }
                            // The chosen tier is charged its amount for each sample from its own
                            // count upward. For example, with tiers (count 1, amount 100) and
                            // (count 3, amount 80) and 4 samples, tierIndex is 1. The lower tiers
                            // give 100 × (3 − 1) = 200, and the chosen tier adds (4 − 3 + 1) × 80
                            // = 160, so this config costs 360. With one tier (count 2) and 1
                            // sample, (1 − 2 + 1) gives 0.
                            configSamplePrice += tierPrice + (secondPurposeCount - list.get(i10).items.get(tierIndex).count + 1) * list.get(i10).items.get(tierIndex).amount;
                        }
                    }
                }
                this.samplePrice = generalSamplePrice + configSamplePrice;
                // Cents are shown as yuan by dividing by 100.0, so 360 shows as 3.6元.
                this.tvFamilySamplePrice.setText((this.samplePrice / 100.0d) + "元");
                // Uses the same reduceStatus rule as the submit check. For any other status the
                // price label is left unchanged.
                if (submitOrderModel.reduceStatus == 0) {
                    this.tvPrice.setText(StringUtil.formatStringPrice((this.totalPrice - this.reducePrice) + this.samplePrice - this.couponPrice) + "元");
                } else if (submitOrderModel.reduceStatus == 1) {
                    this.tvPrice.setText(StringUtil.formatStringPrice((this.totalPrice - this.checkPrice) + this.samplePrice - this.couponPrice) + "元");
                } else if (submitOrderModel.reduceStatus == 2) {
                    this.tvPrice.setText(StringUtil.formatStringPrice((this.totalPrice + this.samplePrice) - this.couponPrice) + "元");
                }
                setBottomItemVisiable();
                return;
            case NET_ORDER_MULTICENTER_SUCCESS:
                // Prepares the preselected entries for the multi-choice screen, whose answer comes
                // back with code 120.
                List<Item> list2 = this.orderPresenter.multiCenterList;
                Intent intent2 = new Intent(this, MultiChoiceActivity.class);
                Bundle bundle = new Bundle();
                ArrayList arrayList = new ArrayList();
                if (!TextUtils.isEmpty(submitOrderModel.orderMultiCenter)) {
                    // Stored ids and names are comma lists paired by position, so both must have
                    // the same number of entries. For example, "a,b" with "A,B" gives the items
                    // a/A and b/B.
                    List asList = Arrays.asList(submitOrderModel.orderMultiCenter.split(","));
                    List asList2 = Arrays.asList(submitOrderModel.orderMultiCenterName.split(","));
                    for (int i15 = 0; i15 < asList.size(); i15++) {
                        Item item = new Item();
                        item.setValue((String) asList.get(i15));
                        item.setName((String) asList2.get(i15));
                        arrayList.add(item);
                    }
                } else {
                    // With nothing stored yet, the center whose id equals this fixed string is
                    // preselected if the list has one. The map step is used only to add it, and if
                    // none matches the selection stays empty.
                    Stream.of(list2).filter(centerItem -> centerItem.getId().equals("3c7db39728a011ebac0b7cd30ae017ba")).findFirst().map(centerItem -> {
                        Item selectedItem = new Item();
                        selectedItem.setValue(centerItem.getValue());
                        selectedItem.setName(centerItem.getName());
                        arrayList.add(selectedItem);
                        return null;
                    }).orElse(null);
                }
                bundle.putSerializable("selectItems", (Serializable) arrayList);
                bundle.putSerializable("multiCenterList", (Serializable) list2);
                intent2.putExtra("choiceType", "MULTI_CHOICE_MULTI_CENTER");
                intent2.putExtra("title", "多中心编号");
                intent2.putExtras(bundle);
                startActivityForResult(intent2, 120);
                return;
            default:
                return;
        }
    }

    /**
     * Fills the edit form from the loaded order. It adopts the presenter's model as the static
     * submitOrderModel and rebuilds the image and product lists. It also copies prices, recipient,
     * invoice and hospital fields into the views, and decides whether the reduction fields stay
     * editable.
     */
    private void setDataToView() {
        this.submitOrderModel = this.orderPresenter.orderExtraModel;
        this.orderInfoModel = this.orderPresenter.orderInfoModel;
        // A non-empty settleMode marks the order as a contract order whatever the intent said, and
        // settleMode must then parse as an int.
        if (!TextUtils.isEmpty(this.submitOrderModel.settleMode)) {
            this.isContractOrder = true;
        }
        if (this.isContractOrder) {
            this.payMethod = Integer.parseInt(this.submitOrderModel.settleMode);
            if (this.payMethod != 4) {
                findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                this.llReduction.setVisibility(View.GONE);
            }
            this.mivContractCode.setVisibility(View.VISIBLE);
            this.mivContractCode.setCenterText(this.orderInfoModel.contractCode);
        }
        // With no saved invoice title, the examinee's name is offered as the title.
        if (TextUtils.isEmpty(this.submitOrderModel.invoiceTitle)) {
            this.etInvoice.setText(this.submitOrderModel.examinee.name);
        } else {
            this.etInvoice.setText(this.submitOrderModel.invoiceTitle);
        }
        if (!TextUtils.isEmpty(this.submitOrderModel.headType)) {
            this.invoiceType = this.submitOrderModel.headType;
            // Only "0" and "1" check a radio button, which in turn runs InvoiceTitleTypeListener
            // and sets invoiceType and the tax-number row again.
            switch (this.submitOrderModel.headType) {
                case "0":
                    this.rbtnSingle.setChecked(true);
                    break;
                case "1":
                    this.rbtnCompany.setChecked(true);
                    this.etCompanyDuty.setText(this.submitOrderModel.dutyParagraph);
                    break;
                default:
                    break;
            }
        }
        if (!TextUtils.isEmpty(this.submitOrderModel.billingType)) {
            this.billingType = this.submitOrderModel.billingType;
            switch (this.submitOrderModel.billingType) {
                case "0":
                    this.mivInvoiceType.setCenterText("不需要");
                    this.rlEmail.setVisibility(View.GONE);
                    this.rlDuty.setVisibility(View.GONE);
                    this.llTitleType.setVisibility(View.GONE);
                    findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                    break;
                case "1":
                    this.mivInvoiceType.setCenterText("电子");
                    this.llTitleType.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_invoice).setVisibility(View.VISIBLE);
                    this.rlEmail.setVisibility(View.VISIBLE);
                    this.etEmail.setText(this.submitOrderModel.mailBox);
                    break;
                case "2":
                    this.mivInvoiceType.setCenterText("纸质");
                    this.llTitleType.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_invoice).setVisibility(View.VISIBLE);
                    this.rlEmail.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        // Images loaded from the order are marked as uploaded, so checkRequiredText does not block
        // on them. sourcePath and key both hold the stored figure string.
        mDataList.clear();
        for (int i = 0; i < this.submitOrderModel.examinee.consentFigures.size(); i++) {
            ImageItem imageItem = new ImageItem();
            imageItem.sourcePath = this.submitOrderModel.examinee.consentFigures.get(i);
            imageItem.key = this.submitOrderModel.examinee.consentFigures.get(i);
            imageItem.isUploadFinish = true;
            mDataList.add(imageItem);
        }
        mDiseaseDataListHome.clear();
        for (int i2 = 0; i2 < this.submitOrderModel.examinee.familyFigures.size(); i2++) {
            ImageItem imageItem2 = new ImageItem();
            imageItem2.sourcePath = this.submitOrderModel.examinee.familyFigures.get(i2);
            imageItem2.key = this.submitOrderModel.examinee.familyFigures.get(i2);
            imageItem2.isUploadFinish = true;
            mDiseaseDataListHome.add(imageItem2);
        }
        mDiseaseDataList.clear();
        for (int i3 = 0; i3 < this.submitOrderModel.examinee.recordFigures.size(); i3++) {
            ImageItem imageItem3 = new ImageItem();
            imageItem3.sourcePath = this.submitOrderModel.examinee.recordFigures.get(i3);
            imageItem3.key = this.submitOrderModel.examinee.recordFigures.get(i3);
            imageItem3.isUploadFinish = true;
            mDiseaseDataList.add(imageItem3);
        }
        // productList is cleared in place rather than replaced, so any holder of the same list
        // object sees the new contents.
        productList.clear();
        for (int i4 = 0; i4 < this.submitOrderModel.products.size(); i4++) {
            ShoppingCartModel shoppingCartModel = new ShoppingCartModel();
            shoppingCartModel.setProductId(this.submitOrderModel.products.get(i4).id);
            shoppingCartModel.setPrice(this.submitOrderModel.products.get(i4).price);
            shoppingCartModel.setDescription(this.submitOrderModel.products.get(i4).description);
            shoppingCartModel.setProductName(this.submitOrderModel.products.get(i4).name);
            shoppingCartModel.refundStatus = this.submitOrderModel.products.get(i4).refundStatus;
            productList.add(shoppingCartModel);
        }
        List arrayList = new ArrayList();
        if (productList != null) {
            for (ShoppingCartModel shoppingCartModel2 : productList) {
                arrayList.add(shoppingCartModel2.getProductId());
            }
        }
        // Also sends the product relation request through getProductRelation when there are
        // products.
        setProductDataToView();
        if (this.orderInfoModel != null) {
            this.mivCustomerName.setCenterText(this.orderInfoModel.ownerName);
            this.tvOrderNum.setText(this.orderInfoModel.orderNo);
            if (this.orderInfoModel.primarySampleCount != 0) {
                this.mivShoujianrenSample.setCenterText(this.orderInfoModel.primarySampleCount + "");
            }
            this.mivShoujianrenMsg.setCenterText(this.orderInfoModel.examineeName);
            if (this.orderInfoModel.subsidiarySampleCount != 0) {
                this.mivFamilySample.setCenterText(this.orderInfoModel.subsidiarySampleCount + "");
            }
            this.mivJibing.setCenterText(this.orderInfoModel.diagnosisTitle);
            // The total comes from the order's stored amount, not from summing product prices as
            // calculateOrderPrice does in copy mode.
            this.totalPrice = this.orderInfoModel.amount;
            this.tvAllPrice.setText(StringUtil.formatStringPrice(this.totalPrice) + "元");
            this.reducePrice = this.submitOrderModel.reduceAmount;
            this.checkPrice = this.submitOrderModel.checkAmount;
            this.samplePrice = this.orderInfoModel.subsidiarySampleAmount;
            this.amountPrice = this.orderInfoModel.samplingAmount;
            if (this.amountPrice != 0) {
                this.etSamplingAmountNum.setText("" + (this.amountPrice / 100.0d));
            }
            this.couponPrice = this.orderInfoModel.couponAmount;
            this.tvFamilySamplePrice.setText((this.samplePrice / 100.0d) + "元");
            int orderTotal = this.totalPrice;
            int orderReduce = this.reducePrice;
            // This first displayed price always subtracts reducePrice, whatever reduceStatus is,
            // until the product-config event or a watcher recomputes it.
            this.tvPrice.setText(StringUtil.formatStringPrice((orderTotal - orderReduce) + this.samplePrice - this.couponPrice) + "元");
            if (orderReduce != 0) {
                this.tvReductionPrice.setText((this.reducePrice / 100.0d) + "");
            }
            // Reduction fields stay editable only when the order has no reduction request yet and
            // either testingStatus is not −1 or paymentStatus is 0. Otherwise they are locked and
            // show any existing request, with the amount converted from cents.
            if (this.submitOrderModel.reduceApply == null && (this.submitOrderModel.testingStatus != -1 || this.submitOrderModel.paymentStatus == 0)) {
                this.etJianmianPrice.setEnabled(true);
                this.etJianmianReason.setEnabled(true);
            } else {
                this.etJianmianPrice.setEnabled(false);
                this.etJianmianReason.setEnabled(false);
                if (this.submitOrderModel.reduceApply != null) {
                    this.etJianmianPrice.setText((this.submitOrderModel.reduceApply.amount / 100.0d) + "");
                    this.etJianmianReason.setText(this.submitOrderModel.reduceApply.reason);
                }
            }
            // An empty recipient name selects not posting, which through AddressTypeListener also
            // clears the recipient fields in the model.
            if (TextUtils.isEmpty(this.submitOrderModel.recipientName)) {
                this.rbtnUnpost.setChecked(true);
                this.rlAddress.setVisibility(View.GONE);
            } else {
                this.rlAddress.setVisibility(View.VISIBLE);
                findViewById(R.id.view_addr).setVisibility(View.VISIBLE);
                this.rbtnPost.setChecked(true);
                this.tvAddressPeople.setText(this.submitOrderModel.recipientName);
                this.tvAddressPhone.setText(this.submitOrderModel.recipientPhone);
                this.tvAddressName.setText(this.submitOrderModel.recipientAddress);
            }
            this.tvCoupon.setText((this.couponPrice / 100.0d) + "元");
            // For contract orders whose contractInvoiceMethod is "1", billingType and invoiceType
            // are set to empty strings, so checkRequiredText skips every invoice rule for them.
            if (this.isContractOrder && TextUtils.equals("1", this.orderInfoModel.contractInvoiceMethod)) {
                this.llContract.setVisibility(View.GONE);
                this.billingType = "";
                this.invoiceType = "";
            } else {
                this.llContract.setVisibility(View.GONE);
            }
        }
        // The multi-center label may wrap without limit. Any exception while filling it leaves it
        // blank.
        this.mivMultiCenter.setMaxLine(Integer.MAX_VALUE);
        try {
            if (TextUtils.isEmpty(this.submitOrderModel.orderMultiCenter)) {
                this.mivMultiCenter.setCenterText("");
            } else {
                this.mivMultiCenter.setCenterText(this.submitOrderModel.orderMultiCenterName);
            }
        } catch (Exception e) {
            this.mivMultiCenter.setCenterText("");
        }
        this.tvFeedback.setText("问题反馈(" + this.submitOrderModel.feedbackCount + ")");
        if (!TextUtils.isEmpty(this.submitOrderModel.inspectionDepartment)) {
            this.etInspectionDepartment.setText(this.submitOrderModel.inspectionDepartment);
        }
        if (!TextUtils.isEmpty(this.submitOrderModel.hospitalNo)) {
            this.etHospitalNo.setText(this.submitOrderModel.hospitalNo);
        }
        if (!TextUtils.isEmpty(this.submitOrderModel.bedNo)) {
            this.etBedNo.setText(this.submitOrderModel.bedNo);
        }
        if (!TextUtils.isEmpty(this.submitOrderModel.outpatientNo)) {
            this.etOutpatientNo.setText(this.submitOrderModel.outpatientNo);
        }
        this.imagePublishAdapter.setData(mDataList);
        if (!TextUtils.isEmpty(this.submitOrderModel.specialRemark)) {
            this.etSpecialRemark.setText(this.submitOrderModel.specialRemark);
        }
        setBottomItemVisiable();
    }

    /**
     * Fills the form from the source order for a new copy. Unlike setDataToView, it does not
     * rebuild productList from the order, and it sets total, reduction, check, sample and sampling
     * amounts to 0. It also clears the id, the payment and testing statuses, the payment record,
     * the products and the multi-center choice, so none of these carry over into the submitted
     * copy.
     */
    private void setDataToViewCopy() {
        this.submitOrderModel = this.orderPresenter.orderExtraModel;
        this.orderInfoModel = this.orderPresenter.orderInfoModel;
        if (!TextUtils.isEmpty(this.submitOrderModel.settleMode)) {
            this.isContractOrder = true;
        }
        if (this.isContractOrder) {
            this.payMethod = Integer.parseInt(this.submitOrderModel.settleMode);
            if (this.payMethod != 4) {
                findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                this.llReduction.setVisibility(View.GONE);
            }
            this.mivContractCode.setVisibility(View.VISIBLE);
            this.mivContractCode.setCenterText(this.orderInfoModel.contractCode);
        }
        if (!TextUtils.isEmpty(this.submitOrderModel.headType)) {
            this.invoiceType = this.submitOrderModel.headType;
            switch (this.submitOrderModel.headType) {
                case "0":
                    this.rbtnSingle.setChecked(true);
                    break;
                case "1":
                    this.rbtnCompany.setChecked(true);
                    this.etCompanyDuty.setText(this.submitOrderModel.dutyParagraph);
                    break;
                default:
                    break;
            }
        }
        if (!TextUtils.isEmpty(this.submitOrderModel.billingType)) {
            this.billingType = this.submitOrderModel.billingType;
            switch (this.submitOrderModel.billingType) {
                case "0":
                    this.mivInvoiceType.setCenterText("不需要");
                    this.rlEmail.setVisibility(View.GONE);
                    this.rlDuty.setVisibility(View.GONE);
                    this.llTitleType.setVisibility(View.GONE);
                    findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                    break;
                case "1":
                    this.mivInvoiceType.setCenterText("电子");
                    this.llTitleType.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_invoice).setVisibility(View.VISIBLE);
                    this.rlEmail.setVisibility(View.VISIBLE);
                    this.etEmail.setText(this.submitOrderModel.mailBox);
                    break;
                case "2":
                    this.mivInvoiceType.setCenterText("纸质");
                    findViewById(R.id.rl_invoice).setVisibility(View.VISIBLE);
                    this.llTitleType.setVisibility(View.VISIBLE);
                    this.rlEmail.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        mDataList.clear();
        for (int i = 0; i < this.submitOrderModel.examinee.consentFigures.size(); i++) {
            ImageItem imageItem = new ImageItem();
            imageItem.sourcePath = this.submitOrderModel.examinee.consentFigures.get(i);
            imageItem.key = this.submitOrderModel.examinee.consentFigures.get(i);
            imageItem.isUploadFinish = true;
            mDataList.add(imageItem);
        }
        mDiseaseDataListHome.clear();
        for (int i2 = 0; i2 < this.submitOrderModel.examinee.familyFigures.size(); i2++) {
            ImageItem imageItem2 = new ImageItem();
            imageItem2.sourcePath = this.submitOrderModel.examinee.familyFigures.get(i2);
            imageItem2.key = this.submitOrderModel.examinee.familyFigures.get(i2);
            imageItem2.isUploadFinish = true;
            mDiseaseDataListHome.add(imageItem2);
        }
        mDiseaseDataList.clear();
        for (int i3 = 0; i3 < this.submitOrderModel.examinee.recordFigures.size(); i3++) {
            ImageItem imageItem3 = new ImageItem();
            imageItem3.sourcePath = this.submitOrderModel.examinee.recordFigures.get(i3);
            imageItem3.key = this.submitOrderModel.examinee.recordFigures.get(i3);
            imageItem3.isUploadFinish = true;
            mDiseaseDataList.add(imageItem3);
        }
        // Runs while productList is still the list created in initData.
        setProductDataToView();
        if (this.orderInfoModel != null) {
            this.mivCustomerName.setCenterText(this.orderInfoModel.ownerName);
            // The copy needs its own number, typed or scanned into etOrderNumCopy, so the old
            // number is cleared.
            this.tvOrderNum.setText("");
            this.mivShoujianrenMsg.setCenterText(this.orderInfoModel.examineeName);
            this.mivJibing.setCenterText(this.orderInfoModel.diagnosisTitle);
            if (this.orderInfoModel.primarySampleCount != 0) {
                this.mivShoujianrenSample.setCenterText(this.orderInfoModel.primarySampleCount + "");
            }
            if (this.orderInfoModel.subsidiarySampleCount != 0) {
                this.mivFamilySample.setCenterText(this.orderInfoModel.subsidiarySampleCount + "");
            }
            if (TextUtils.isEmpty(this.submitOrderModel.recipientName)) {
                this.rbtnUnpost.setChecked(true);
                this.rlAddress.setVisibility(View.GONE);
            } else {
                this.rlAddress.setVisibility(View.VISIBLE);
                this.rbtnPost.setChecked(true);
                this.tvAddressPeople.setText(this.submitOrderModel.recipientName);
                this.tvAddressPhone.setText(this.submitOrderModel.recipientPhone);
                this.tvAddressName.setText(this.submitOrderModel.recipientAddress);
            }
            this.etInvoice.setText(this.submitOrderModel.invoiceTitle);
            // Zeroing these fields also changes the presenter's models, because the fields here
            // refer to those same objects.
            this.orderInfoModel.amount = 0;
            this.submitOrderModel.reduceAmount = 0;
            this.submitOrderModel.checkAmount = 0;
            this.orderInfoModel.subsidiarySampleAmount = 0;
            this.orderInfoModel.samplingAmount = 0;
            this.totalPrice = this.orderInfoModel.amount;
            this.tvAllPrice.setText(StringUtil.formatStringPrice(this.totalPrice) + "元");
            this.reducePrice = this.submitOrderModel.reduceAmount;
            this.checkPrice = this.submitOrderModel.checkAmount;
            this.samplePrice = this.orderInfoModel.subsidiarySampleAmount;
            this.amountPrice = this.orderInfoModel.samplingAmount;
            productList = new ArrayList();
            this.tvFamilySamplePrice.setText((this.samplePrice / 100.0d) + "元");
            int orderTotal = this.totalPrice;
            int orderReduce = this.reducePrice;
            this.tvPrice.setText(StringUtil.formatStringPrice((orderTotal - orderReduce) + this.samplePrice - this.couponPrice) + "元");
            if (this.isContractOrder && TextUtils.equals("1", this.orderInfoModel.contractInvoiceMethod)) {
                this.llContract.setVisibility(View.GONE);
                this.billingType = "";
                this.invoiceType = "";
            } else {
                // Unlike the edit path, copy mode shows the contract row unless the order is a
                // contract order with contractInvoiceMethod "1".
                this.llContract.setVisibility(View.VISIBLE);
            }
        }
        this.submitOrderModel.settlementType = 0;
        this.submitOrderModel.paymentDelayStatus = 0;
        this.submitOrderModel.paymentStatus = 0;
        this.submitOrderModel.testingStatus = 0;
        this.submitOrderModel.schedulePaymentStatus = 0;
        this.submitOrderModel.orderPaymentRecord = null;
        this.submitOrderModel.products = new ArrayList();
        this.submitOrderModel.id = null;
        this.submitOrderModel.orderMultiCenter = "";
        this.submitOrderModel.orderMultiCenterName = "";
        this.imagePublishAdapter.setData(mDataList);
        ArrayList<String> arrayList = new ArrayList<>();
        // Asks for product configs with no product ids. onResume asks again with the current
        // products after a product pick.
        this.orderPresenter.reqGetProductsConfig(arrayList);
        if (!TextUtils.isEmpty(this.submitOrderModel.specialRemark)) {
            this.etSpecialRemark.setText(this.submitOrderModel.specialRemark);
        }
        setBottomItemVisiable();
    }

    /**
     * Applies each sub-screen's answer. A resultCode of −1 is Activity.RESULT_OK, and every branch
     * ignores other results except 109, which refreshes the product summary anyway.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 100:
                // A camera photo is added only while fewer than 5 images exist and ImagePickUtils
                // has a non-empty path. The new last item is uploaded right away, and
                // UPLOAD_PICTURE_SUCCESS refreshes the strip.
                if (resultCode == -1 && mDataList.size() < 5 && resultCode == -1 && !TextUtils.isEmpty(ImagePickUtils.getImagePath())) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.sourcePath = ImagePickUtils.getImagePath();
                    imageItem.qiniuManager = new QiniuManager();
                    mDataList.add(imageItem);
                    this.mediaPresenter.reqGetMediaToken(mDataList.get(mDataList.size() - 1), "picture_path", Event.UPLOAD_PICTURE_SUCCESS);
                    return;
                }
                return;
            case 102:
                // The address screen is expected to have written the recipient into the static
                // model, since the intent is not read here.
                if (resultCode == -1) {
                    this.tvAddressPeople.setText(submitOrderModel.recipientName);
                    this.tvAddressPhone.setText(submitOrderModel.recipientPhone);
                    this.tvAddressName.setText(submitOrderModel.recipientAddress);
                    return;
                }
                return;
            case 103:
                if (resultCode == -1) {
                    this.mivCustomerName.setCenterText(submitOrderModel.ownerName);
                    return;
                }
                return;
            case 104:
                if (resultCode == -1) {
                    this.mivShoujianrenMsg.setCenterText(submitOrderModel.examinee.name);
                    return;
                }
                return;
            case 105:
                if (resultCode == -1 && submitOrderModel.primarySamples.size() != 0) {
                    this.mivShoujianrenSample.setCenterText(submitOrderModel.primarySamples.size() + "");
                    return;
                }
                return;
            case 106:
                if (resultCode == -1) {
                    setListDataToView(submitOrderModel.examinee.diagnosis, this.mivJibing.getCenterTextView());
                    return;
                }
                return;
            case 107:
                if (resultCode == -1 && submitOrderModel.subsidiarySamples.size() != 0) {
                    this.mivFamilySample.setCenterText(submitOrderModel.subsidiarySamples.size() + "");
                    return;
                }
                return;
            case 108:
                if (resultCode == -1) {
                    // name_1 and value_1 come from the picker started with code 108. Empty fields
                    // are not mapped to any kind, and an unknown value leaves the views unchanged.
                    this.mivInvoiceType.setCenterText(intent.getStringExtra("name_1"));
                    this.billingType = intent.getStringExtra("value_1");
                    if (!TextUtils.isEmpty(this.billingType)) {
                        switch (this.billingType) {
                            case "0":
                                this.rlEmail.setVisibility(View.GONE);
                                // Electronic invoices need the e-mail, so it is cleared whenever
                                // paper or no invoice is chosen.
                                this.etEmail.setText("");
                                this.rlDuty.setVisibility(View.GONE);
                                this.llTitleType.setVisibility(View.GONE);
                                findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                                return;
                            case "1":
                                this.rlEmail.setVisibility(View.VISIBLE);
                                this.llTitleType.setVisibility(View.VISIBLE);
                                findViewById(R.id.rl_invoice).setVisibility(View.VISIBLE);
                                // An empty e-mail field is prefilled with the examinee's contact
                                // e-mail first, or else with the saved mailbox.
                                if (TextUtils.isEmpty(this.etEmail.getText().toString())) {
                                    if (!TextUtils.isEmpty(submitOrderModel.examinee.contactEmail)) {
                                        this.etEmail.setText(submitOrderModel.examinee.contactEmail);
                                    } else if (!TextUtils.isEmpty(submitOrderModel.mailBox)) {
                                        this.etEmail.setText(submitOrderModel.mailBox);
                                    }
                                }
                                // 0 and 8 are View.VISIBLE and View.GONE, so the tax-number row
                                // shows only for company titles.
                                this.rlDuty.setVisibility(TextUtils.equals("1", this.invoiceType) ? 0 : 8);
                                return;
                            case "2":
                                this.rlEmail.setVisibility(View.GONE);
                                this.etEmail.setText("");
                                this.llTitleType.setVisibility(View.VISIBLE);
                                findViewById(R.id.rl_invoice).setVisibility(View.VISIBLE);
                                this.rlDuty.setVisibility(TextUtils.equals("1", this.invoiceType) ? 0 : 8);
                                return;
                            default:
                                return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 109:
                if (resultCode == -1) {
                    List list = (List) intent.getSerializableExtra("productList");
                    // The returned list replaces the contents of productList in place, and the
                    // relation request is then resent for the new ids.
                    productList.clear();
                    productList.addAll(list);
                    getProductRelation();
                }
                setProductDataToView();
                return;
            case 110:
                if (resultCode == -1) {
                    String stringExtra = intent.getStringExtra("result");
                    if (stringExtra != null) {
                        this.etOrderNumCopy.setText(stringExtra);
                        return;
                    }
                    return;
                }
                return;
            case 111:
                if (resultCode == -1) {
                    InvoiceModel invoiceModel = (InvoiceModel) intent.getSerializableExtra("model");
                    // Fills title and tax number from the chosen invoice record.
                    this.etInvoice.setText(StringUtil.isEmpty(invoiceModel.nsrmc));
                    this.etCompanyDuty.setText(StringUtil.isEmpty(invoiceModel.nsrsbh));
                    return;
                }
                return;
            default:
                switch (requestCode) {
                    case 120:
                        if (resultCode == -1 && intent != null) {
                            List<Item> list2 = (List<Item>) intent.getExtras().getSerializable("itemList");
                            // Stores the chosen ids and names as comma-joined strings in the same
                            // order, the pairing the multi-center event splits apart again. An
                            // empty choice gives empty strings, which checkRequiredText rejects in
                            // userMode 2.
                            submitOrderModel.orderMultiCenter = (String) Stream.of(list2).map(Item::getValue).collect(Collectors.joining(","));
                            String str = (String) Stream.of(list2).map(Item::getName).collect(Collectors.joining(","));
                            submitOrderModel.orderMultiCenterName = str;
                            this.mivMultiCenter.setCenterText(str);
                            return;
                        }
                        return;
                    case 121:
                        if (resultCode == -1) {
                            // feedbackCount is an Integer. It is raised by one after a feedback is
                            // sent and shown in the button text.
                            submitOrderModel.feedbackCount = Integer.valueOf(submitOrderModel.feedbackCount.intValue() + 1);
                            this.tvFeedback.setText("问题反馈(" + submitOrderModel.feedbackCount + ")");
                            return;
                        }
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Sends the current product ids as {"list": [...]} to the relation endpoint. An empty
     * productList sends an empty list.
     */
    private void getProductRelation() {
        List arrayList = new ArrayList();
        for (int i = 0; i < productList.size(); i++) {
            arrayList.add(productList.get(i).getProductId());
        }
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("list", arrayList);
        this.orderPresenter.reqPostProductRelation(jSONObject);
    }

    /**
     * Shows product names and the count, or 未选择 and 共0个产品 for a null or empty list. In the empty
     * case it returns before the relation request.
     */
    private void setProductDataToView() {
        if (productList == null || productList.size() == 0) {
            this.tvProduct.setText("未选择");
            this.tvProductNum.setText("共0个产品");
            return;
        }
        List arrayList = new ArrayList();
        for (int i = 0; i < productList.size(); i++) {
            arrayList.add(productList.get(i).getProductName());
            LogUtils.e(i + "---:" + productList.get(i).toString());
        }
        this.tvProduct.setText(StringUtil.appendString(arrayList));
        this.tvProductNum.setText("共" + productList.size() + "个产品");
        getProductRelation();
    }

    /**
     * Joins the name of each entry with StringUtil.appendString into the given view. The list must
     * not be null.
     */
    public void setListDataToView(List<SubmitOrderModel.IdName> list, TextView textView) {
        List arrayList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(list.get(i).name);
        }
        textView.setText(StringUtil.appendString(arrayList));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to the code-101 request from initView. It warns when the result is empty or
        // either of the two permissions was denied.
        if (requestCode == 101 && (grantResults.length <= 0 || grantResults[0] != 0 || grantResults[1] != 0)) {
            Toast.makeText(this, "请赋予使用相机权限", 0).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the pick dialog with a cap of 5, tagging new images with NET_SAMPLE_SUBMIT_PHOTO
        // so the event handler uploads them.
        ImagePickUtils.promptSelectImgDialog(Event.NET_SAMPLE_SUBMIT_PHOTO, position, this, mDataList, 100, 5);
        MyApplication.currentDataList = mDataList;
    }

    /**
     * Refreshes the strip, since other screens may have changed the static image list, and offers
     * the examinee's name as the invoice title when it is empty. In copy mode it recomputes the
     * total from product prices and re-requests the configs that set the sample charge. It rejects
     * a reduction larger than total plus sample charge and updates the price.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.imagePublishAdapter.notifyDataSetChanged();
        if (TextUtils.isEmpty(this.etInvoice.getText().toString())) {
            this.etInvoice.setText(submitOrderModel.examinee.name);
        }
        if (this.isCopy) {
            calculateOrderPrice();
            List<String> arrayList = new ArrayList<>();
            if (productList != null) {
                for (ShoppingCartModel shoppingCartModel : productList) {
                    arrayList.add(shoppingCartModel.getProductId());
                }
            }
            this.orderPresenter.reqGetProductsConfig(arrayList);
            this.tvAllPrice.setText(StringUtil.formatStringPrice(this.totalPrice) + "元");
            if (this.reducePrice > this.totalPrice + this.samplePrice) {
                UIUtils.showToast("减免金额不能大于订单金额！");
                // Clearing the field runs ReducePriceWatcher again with an empty text, which sets
                // reducePrice to 0.
                this.etJianmianPrice.setText("");
                return;
            }
            this.tvPrice.setText(StringUtil.formatStringPrice(((this.totalPrice - this.reducePrice) + this.samplePrice) - this.couponPrice) + "元");
            setBottomItemVisiable();
        }
    }

    /**
     * Sums product prices in cents into totalPrice; an empty list gives 0.
     */
    private int calculateOrderPrice() {
        int i = 0;
        for (int i2 = 0; i2 < productList.size(); i2++) {
            i += productList.get(i2).getPrice();
        }
        this.totalPrice = i;
        return this.totalPrice;
    }

    /**
     * Keeps isPost and the address row in step with the radio group. Choosing not to post also
     * clears the recipient in the static model and in the labels.
     */
    class AddressTypeListener implements RadioGroup.OnCheckedChangeListener {
        AddressTypeListener() {
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            if (checkedId == R.id.rbtn_post) {
                ModifyOrderActivity.this.isPost = true;
                ModifyOrderActivity.this.rlAddress.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.rbtn_unpost) {
                ModifyOrderActivity.this.isPost = false;
                ModifyOrderActivity.this.rlAddress.setVisibility(View.GONE);
                ModifyOrderActivity.submitOrderModel.recipientName = "";
                ModifyOrderActivity.submitOrderModel.recipientPhone = "";
                ModifyOrderActivity.submitOrderModel.recipientAddress = "";
                ModifyOrderActivity.this.tvAddressPeople.setText(ModifyOrderActivity.submitOrderModel.recipientName);
                ModifyOrderActivity.this.tvAddressPhone.setText(ModifyOrderActivity.submitOrderModel.recipientPhone);
                ModifyOrderActivity.this.tvAddressName.setText(ModifyOrderActivity.submitOrderModel.recipientAddress);
            }
        }
    }

    /**
     * Keeps invoiceType in step with the title-type radio group, and shows the tax-number row only
     * for company titles.
     */
    class InvoiceTitleTypeListener implements RadioGroup.OnCheckedChangeListener {
        InvoiceTitleTypeListener() {
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            if (checkedId == R.id.rbtn_company) {
                ModifyOrderActivity.this.invoiceType = "1";
                ModifyOrderActivity.this.rlDuty.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.rbtn_single) {
                ModifyOrderActivity.this.invoiceType = "0";
                ModifyOrderActivity.this.rlDuty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts the typed reduction to cents and rejects amounts above total plus sample charge. It
     * then refreshes the reduction label, the payable price and the bottom rows.
     */
    class ReducePriceWatcher implements TextWatcher {
        ReducePriceWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An empty field counts as "0". For example, "12.5" becomes 12.5 × 100, rounded to
            // 1250 cents.
            ModifyOrderActivity.this.reducePrice = Math.round((float) StringUtil.convertToDouble(TextUtils.isEmpty(ModifyOrderActivity.this.etJianmianPrice.getText().toString()) ? "0" : ModifyOrderActivity.this.etJianmianPrice.getText().toString(), 0) * 100.0f);
            // With a total of 10000 and a sample charge of 500, a reduction of 10600 is rejected.
            // Clearing the field runs this method again with "0", so reducePrice ends at 0.
            if (ModifyOrderActivity.this.reducePrice > ModifyOrderActivity.this.totalPrice + ModifyOrderActivity.this.samplePrice) {
                UIUtils.showToast("减免金额不能大于订单金额！");
                ModifyOrderActivity.this.etJianmianPrice.setText("");
                return;
            }
            ModifyOrderActivity.this.tvReductionPrice.setText((ModifyOrderActivity.this.reducePrice / 100.0d) + "元");
            // The formatted result of this call is discarded; the next line computes and shows the
            // same price.
            StringUtil.formatStringPrice(((ModifyOrderActivity.this.totalPrice - ModifyOrderActivity.this.reducePrice) + ModifyOrderActivity.this.samplePrice) - ModifyOrderActivity.this.couponPrice);
            ModifyOrderActivity.this.tvPrice.setText(StringUtil.formatStringPrice(((ModifyOrderActivity.this.totalPrice - ModifyOrderActivity.this.reducePrice) + ModifyOrderActivity.this.samplePrice) - ModifyOrderActivity.this.couponPrice) + "元");
            ModifyOrderActivity.this.setBottomItemVisiable();
        }
    }

    /**
     * Stores the typed sampling amount in cents and redraws the payable price. The amount itself
     * is not part of that price.
     */
    class SamplingAmountWatcher implements TextWatcher {
        SamplingAmountWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            ModifyOrderActivity.this.amountPrice = Math.round((float) StringUtil.convertToDouble(TextUtils.isEmpty(ModifyOrderActivity.this.etSamplingAmountNum.getText().toString()) ? "0" : ModifyOrderActivity.this.etSamplingAmountNum.getText().toString(), 0) * 100.0f);
            StringUtil.formatStringPrice(((ModifyOrderActivity.this.totalPrice - ModifyOrderActivity.this.reducePrice) + ModifyOrderActivity.this.samplePrice) - ModifyOrderActivity.this.couponPrice);
            ModifyOrderActivity.this.tvPrice.setText(StringUtil.formatStringPrice(((ModifyOrderActivity.this.totalPrice - ModifyOrderActivity.this.reducePrice) + ModifyOrderActivity.this.samplePrice) - ModifyOrderActivity.this.couponPrice) + "元");
            ModifyOrderActivity.this.setBottomItemVisiable();
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with a toast, returning
     * false. The order is products, disease info, customer (userMode 2), examinee, primary sample,
     * invoice title, address, tax number, e-mail presence and format, unfinished uploads, and
     * subsidiary sample date, code and purpose. Last comes the multi-center number.
     */
    private boolean checkRequiredText() {
        String customerName = this.mivCustomerName.getCenterTextValue();
        String examineeName = this.mivShoujianrenMsg.getCenterTextValue();
        String examineeSample = this.mivShoujianrenSample.getCenterTextValue();
        String invoiceTitle = this.etInvoice.getText().toString().trim();
        String addressPeople = this.tvAddressPeople.getText().toString().trim();
        String companyDuty = this.etCompanyDuty.getText().toString().trim();
        String email = this.etEmail.getText().toString().trim();
        boolean hasUnfinishedImage = false;
        // Contract orders with contractInvoiceMethod "1" skip the invoice title, tax number and
        // e-mail checks.
        boolean isContractInvoice = this.isContractOrder && TextUtils.equals("1", this.orderInfoModel.contractInvoiceMethod);
        if (productList.size() == 0) {
            UIUtils.showToast("请添加产品");
            return false;
        } else if (submitOrderModel.examinee.diagnosis.size() == 0 && submitOrderModel.examinee.phenotype.size() == 0 && TextUtils.isEmpty(submitOrderModel.examinee.medicalHistory)) {
            UIUtils.showToast("请确保在疾病信息中，临床诊断、临床表型、病史摘要至少填写一项");
            return false;
        } else if (customerName.isEmpty() && MyApplication.userMode == 2) {
            UIUtils.showToast("客户姓名不能为空");
            return false;
        } else if (examineeName.isEmpty() || TextUtils.isEmpty(submitOrderModel.examinee.sex)) {
            UIUtils.showToast("请完善受检人信息");
            return false;
        } else if (examineeSample.isEmpty() || submitOrderModel.primarySamples.isEmpty() || TextUtils.isEmpty(submitOrderModel.primarySamples.get(0).sampleTypeId) || TextUtils.isEmpty(submitOrderModel.primarySamples.get(0).sampleCode)) {
            UIUtils.showToast("请完善受检人样本");
            return false;
        } else if (!isContractInvoice && !TextUtils.equals("0", this.billingType) && invoiceTitle.isEmpty()) {
            UIUtils.showToast("发票抬头不能为空");
            return false;
        } else if (addressPeople.isEmpty() && this.isPost) {
            UIUtils.showToast("收货地址不能为空");
            return false;
        } else if (!isContractInvoice && companyDuty.isEmpty() && !TextUtils.equals(this.billingType, "0") && TextUtils.equals(this.invoiceType, "1")) {
            UIUtils.showToast("企业税号不能为空");
            return false;
        } else if (!isContractInvoice && email.isEmpty() && TextUtils.equals(this.billingType, "1")) {
            UIUtils.showToast("邮箱不能为空");
            return false;
        } else if (!isContractInvoice && !email.isEmpty() && !StringUtil.isEmail(email)) {
            UIUtils.showToast("邮箱格式不正确");
            return false;
        } else {
            // Any image still uploading blocks submission, because its key would be missing from
            // consentFigures.
            Iterator<ImageItem> it = mDataList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ImageItem next = it.next();
                if (!next.isUploadFinish) {
                    hasUnfinishedImage = true;
                    break;
                }
            }
            if (hasUnfinishedImage) {
                UIUtils.showToast("图片尚未上传成功");
                return false;
            }
            // Every subsidiary sample needs a date, then every one needs a code; each check runs
            // over the whole list before the next one starts.
            int i = 0;
            while (true) {
                if (i >= submitOrderModel.subsidiarySamples.size()) {
                    break;
                } else if (TextUtils.isEmpty(submitOrderModel.subsidiarySamples.get(i).sampleDate)) {
                    UIUtils.showToast("请完善家属样本信息");
                    return false;
                } else {
                    i++;
                }
            }
            int i2 = 0;
            while (true) {
                if (i2 >= submitOrderModel.subsidiarySamples.size()) {
                    break;
                } else if (TextUtils.isEmpty(submitOrderModel.subsidiarySamples.get(i2).sampleCode)) {
                    UIUtils.showToast("存在样本编号为空的家属样本，请检查！");
                    return false;
                } else {
                    i2++;
                }
            }
            int i3 = 0;
            while (true) {
                if (i3 >= submitOrderModel.subsidiarySamples.size()) {
                    // The multi-center row is shown to staff only, so only staff must choose.
                    if (MyApplication.userMode == 2 && TextUtils.isEmpty(submitOrderModel.orderMultiCenter)) {
                        UIUtils.showToast("多中心编号不能为空！");
                        return false;
                    }
                    return true;
                } else if (TextUtils.isEmpty(submitOrderModel.subsidiarySamples.get(i3).purpose)) {
                    UIUtils.showToast("存在样本用途为空的家属样本，请检查！");
                    return false;
                } else {
                    i3++;
                }
            }
        }
    }

    /**
     * Hides each bottom row whose amount is 0: the reduction, the coupon and the subsidiary sample
     * charge.
     */
    private void setBottomItemVisiable() {
        if (this.reducePrice == 0) {
            this.rlReduceMoney.setVisibility(View.GONE);
        } else {
            this.rlReduceMoney.setVisibility(View.VISIBLE);
        }
        if (this.couponPrice == 0) {
            this.rlCoupon.setVisibility(View.GONE);
        } else {
            this.rlCoupon.setVisibility(View.VISIBLE);
        }
        if (this.samplePrice == 0) {
            this.rlSamplePrice.setVisibility(View.GONE);
        } else {
            this.rlSamplePrice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In copy mode a back key-down (code 4, action 0) needs a second press within 2000 ms to
     * leave. The first press shows a hint and records the time. Other keys, and any key outside
     * copy mode, go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode != 4 || keyEvent.getAction() != 0 || !this.isCopy) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        if (System.currentTimeMillis() - this.exitTime > 2000) {
            UIUtils.showToast("再按一次退出下单");
            this.exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
        return true;
    }
}
