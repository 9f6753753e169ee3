/*
 * Shows the details of one existing order and launches the screens that act on it. initData reads
 * the order id and context flags from the launching Intent and asks OrderPresenter for the order.
 * When the NET_ORDER_DETAIL_SUCCESS event arrives, setDataToView takes the presenter's two models,
 * fills every row, caches the price parts in int fields and decides which action buttons are
 * visible. Click handlers then pass those cached values, the public static models and the product
 * list to payment, refund, reduction, feedback, sample and copy screens. Cancelling asks for
 * confirmation, deletes the order, and closes the screen on NET_ORDER_DELETE_SUCCESS.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.adapter.PayRecordAdapter;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.imagepick.adapter.ImageShowAdapter;
import cn.com.jalvetix.imagepick.model.ImageItem;
import cn.com.jalvetix.imagepick.view.ImageZoomActivity;
import cn.com.jalvetix.model.OrderInfoModel;
import cn.com.jalvetix.model.ProductRelationModel;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.HorizontalListView;
import cn.com.jalvetix.view.MyItemView;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ConfirmOrderDetailTwoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    //订单反馈
    private static final int REQUEST_CODE_ORDER_FEEDBACK = 0X79;

    private MyItemView mivFamilySample;
    private MyItemView mivShoujianrenSample;
    private MyItemView mivShoujianrenMsg;
    private MyItemView mivJibing;
    private MyItemView mivJoin;
    private MyItemView mivContractCode;
    /**
     * Static list rebuilt from the loaded order's products in setDataToView; it is sent whole to
     * the product list screen.
     */
    public static List<ShoppingCartModel> productList;
    private Map<String, ShoppingCartModel> selectProductMap;
    private Collection<ShoppingCartModel> productListCollection;
    private TextView tvProductNum;
    private TextView tvPrice;//总金额
    private TextView tvAddressPeople;
    private TextView tvAddressPhone;
    private TextView tvAddressName;
    private TextView tvCustomerName;
    private TextView tvSamplingAmountNum;
    private TextView tvOrderNum;
    private TextView tvAllPrice;
    private TextView tvReductionPrice;
    private TextView tvFamilySamplePrice;
    private TextView tvInvoiceTitleType;
    private TextView tvCompanyDuty;
    private TextView tvInvoiceType;
    private TextView tvReportType;
    private TextView tvReduceApprovePrice;
    private TextView tvAddressType;
    private RelativeLayout rlReduceApproveMoney;
    private RelativeLayout rlReduceMoney;
    private RelativeLayout rlSamplePrice;
    private RelativeLayout rlAddress;
    private RelativeLayout rlProduct;
    private RelativeLayout rlCustomer;
    private TextView tvFeedback;
    private TextView tvRemission;
    private TextView tvRefund;
    private TextView tvCancel;
    private TextView tvPay;
    private TextView tvInvoice;
    private TextView tvEmail;
    private TextView tvCoupon;
    private TextView tvProduct;
    private TextView tvInspectionDepartment;
    private TextView tvHospitalNo;
    private TextView tvBedNo;
    private TextView tvOutpatientNo;
    private RelativeLayout rlCoupon;
    private RelativeLayout rlEmail;
    private RelativeLayout rlTitleType;
    private RelativeLayout rlDuty;

    /**
     * Static order model: initData sets it to an empty instance with empty lists, and
     * setDataToView replaces it with the presenter's loaded model.
     */
    public static SubmitOrderModel submitOrderModel;
    private String orderId;
    /**
     * Order status from the launching Intent; -2 when the extra is missing, and both -2 and 0 make
     * the pay click treat the order as new.
     */
    public int testingStatus;
    /**
     * Requested reduction from submitOrderModel.reduceAmount, in hundredths of the displayed yuan
     * value (divided by 100.0 when shown).
     */
    private int reducePrice;
    /**
     * Approved reduction from submitOrderModel.checkAmount, in the same hundredths unit; it is
     * used instead of reducePrice once reduceStatus is 1.
     */
    private int checkPrice;
    /**
     * Subsidiary (family) sample fee, added on top of the order amount in every payable total.
     */
    private int samplePrice;
    /**
     * Order amount taken from orderInfoModel.amount. It stays 0 until a detail load finishes with
     * a non-null orderInfoModel.
     */
    private int totalPrice;
    private int amountPrice;
    /**
     * Coupon amount. The on-screen total subtracts it, while the pay click sends it as its own
     * extra.
     */
    private int couponPrice;
    private PayRecordAdapter payRecordAdapter;
    private ListView lvPayRecord;
    private LinearLayout llPayRecord;

    /**
     * Consent images shown in the horizontal list. It is rebuilt from examinee.consentFigures on
     * each detail load and shared with MyApplication when an image is opened.
     */
    public static List<ImageItem> mDataList;
    public static List<ImageItem> mDiseaseDataList;
    public static List<ImageItem> mDiseaseDataListHome;
    public static ProductRelationModel productRelationModels;
    private OrderPresenter orderPresenter;
    private DictPresenter dictPresenter;
    private MyDialogUtils dialogUtils;
    private String testingType;//订单类型
    private HorizontalListView hListView;
    private ImageShowAdapter imageShowAdapter;
    /**
     * Presenter's order summary. The pay click reads it unguarded, so it is expected to be set by
     * a finished detail load.
     */
    private OrderInfoModel orderInfoModel;
    /**
     * When true, setDataToView hides the refund, pay, cancel and remission buttons after all other
     * visibility rules have run.
     */
    private boolean isAllHide;
    /**
     * Starts from the Intent; setDataToView also sets it whenever the loaded order has a non-empty
     * settleMode.
     */
    private boolean isContractOrder;
    private LinearLayout llContract;
    private String contractId;
    private String contractCode;
    /**
     * Settle mode of a contract order; only value 4 keeps the invoice row visible.
     */
    private int payMethod;
    /**
     * Forwarded to the payment screen as isDelayHide. It is also forwarded when the loaded order
     * has a non-zero paymentDelayStatus.
     */
    private boolean isDelayHide;
    private LinearLayout llAddress;
    private MyItemView mivMultiCenter;

    /**
     * Sets the title and the right-hand "copy order" text, and routes clicks on that text to
     * onClick.
     */
    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("订单详情");
        tvRight.setText("复制订单");
        tvRight.setOnClickListener(this);
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_confirm_order_detail_two;
    }

    /**
     * Binds the views, attaches the image and pay-record adapters, and registers this activity as
     * the click listener for each tappable row and button.
     */
    @Override
    protected void initView() {
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        llPayRecord = (LinearLayout) findViewById(R.id.ll_pay_record);
        llContract = (LinearLayout) findViewById(R.id.ll_contract);
        mivMultiCenter = (MyItemView) findViewById(R.id.miv_multi_center);
        rlSamplePrice = (RelativeLayout) findViewById(R.id.rl_sample_price);
        rlCoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        rlReduceApproveMoney = (RelativeLayout) findViewById(R.id.rl_reduce_approve_money);
        rlReduceMoney = (RelativeLayout) findViewById(R.id.rl_reduce_money);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        rlProduct = (RelativeLayout) findViewById(R.id.rl_product);
        rlDuty = (RelativeLayout) findViewById(R.id.rl_duty);
        rlEmail = (RelativeLayout) findViewById(R.id.rl_email);
        rlCustomer = (RelativeLayout) findViewById(R.id.rl_customer);
        rlTitleType = (RelativeLayout) findViewById(R.id.rl_title_type);
        tvAddressName = (TextView) findViewById(R.id.tv_address_name);
        tvAddressPeople = (TextView) findViewById(R.id.tv_address_people);
        tvAddressPhone = (TextView) findViewById(R.id.tv_address_phone);
        tvProduct = (TextView) findViewById(R.id.tv_product);
        tvProductNum = (TextView) findViewById(R.id.tv_product_num);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvAllPrice = (TextView) findViewById(R.id.tv_all_price_value);
        tvReductionPrice = (TextView) findViewById(R.id.tv_reduction_price_value);
        tvFamilySamplePrice = (TextView) findViewById(R.id.tv_family_sample_price_value);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num_value);
        tvInvoiceType = (TextView) findViewById(R.id.tv_invoice_type_value);
        tvCustomerName = (TextView) findViewById(R.id.tv_customer_name_value);
        tvReportType = (TextView) findViewById(R.id.tv_report_type_value);
        tvReduceApprovePrice = (TextView) findViewById(R.id.tv_reduce_approve_money_value);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvRemission = (TextView) findViewById(R.id.tv_remission);
        tvRefund = (TextView) findViewById(R.id.tv_refund);
        tvFeedback = (TextView) findViewById(R.id.tv_feedback);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        tvInvoiceTitleType = (TextView) findViewById(R.id.tv_invoice_title_value);
        tvAddressType = (TextView) findViewById(R.id.tv_address_type_value);
        mivContractCode = (MyItemView) findViewById(R.id.miv_contract_code);
        mivShoujianrenMsg = (MyItemView) findViewById(R.id.miv_shoujianren_message);
        mivJibing = (MyItemView) findViewById(R.id.miv_jibing);
        mivShoujianrenSample = (MyItemView) findViewById(R.id.miv_shoujianren_sample);
        mivFamilySample = (MyItemView) findViewById(R.id.miv_family_sample);
        mivJoin = (MyItemView) findViewById(R.id.miv_join);
        tvSamplingAmountNum = (TextView) findViewById(R.id.tv_samplingAmount_num);
        tvInvoice = (TextView) findViewById(R.id.tv_invoice_value);
        tvCompanyDuty = (TextView) findViewById(R.id.tv_company_duty_value);
        tvEmail = (TextView) findViewById(R.id.tv_email_value);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon_value);
        tvInspectionDepartment = (TextView) findViewById(R.id.tv_inspectionDepartment_value);
        tvHospitalNo = (TextView) findViewById(R.id.tv_hospitalNo_value);
        tvBedNo = (TextView) findViewById(R.id.tv_bedNo_value);
        tvOutpatientNo = (TextView) findViewById(R.id.tv_outpatientNo_value);
        hListView = (HorizontalListView) findViewById(R.id.hlistview);
        // The adapter is built over whatever mDataList holds now. setDataToView later calls
        // setData with the rebuilt list, so the images do not depend on this first value.
        imageShowAdapter = new ImageShowAdapter(this, mDataList);
        hListView.setAdapter(imageShowAdapter);
        lvPayRecord = (ListView) findViewById(R.id.lv_order_pay_record);
        // The pay-record adapter starts with no data. The list height is reset now and again after
        // records are loaded, because the list sits inside a larger layout.
        payRecordAdapter = new PayRecordAdapter(this, null);
        lvPayRecord.setAdapter(payRecordAdapter);
        UIUtils.resetListViewHeight(lvPayRecord);

        hListView.setOnItemClickListener(this);
        rlProduct.setOnClickListener(this);
        mivShoujianrenMsg.setOnClickListener(this);
        mivJibing.setOnClickListener(this);
        mivShoujianrenSample.setOnClickListener(this);
        mivFamilySample.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvRefund.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        tvRemission.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

    }

    /**
     * Resets the static models to empty instances, creates the presenters, reads the Intent
     * extras, applies the contract and salesperson layout rules, and then requests the order
     * detail.
     */
    @Override
    protected void initData() {
        // Every nested list is created empty so that code reading submitOrderModel before the
        // detail arrives finds lists rather than nulls.
        submitOrderModel = new SubmitOrderModel();
        productRelationModels = new ProductRelationModel();
        productList = new ArrayList<>();
        submitOrderModel.primarySamples = new ArrayList<>();
        submitOrderModel.subsidiarySamples = new ArrayList<>();
        submitOrderModel.products = new ArrayList<SubmitOrderModel.ProductsBean>();
        submitOrderModel.reduceApply = new SubmitOrderModel.ReduceApplyModel();
        submitOrderModel.examinee = new SubmitOrderModel.ExamineeModel();
        submitOrderModel.examinee.geneLocus = new ArrayList<>();
        submitOrderModel.examinee.diagnosis = new ArrayList <>();
        submitOrderModel.examinee.phenotype =  new ArrayList <>();
        submitOrderModel.examinee.origin = new ArrayList <>();
        submitOrderModel.examinee.consentFigures = new ArrayList <>();
        submitOrderModel.examinee.familyFigures = new ArrayList <>();
        submitOrderModel.examinee.recordFigures = new ArrayList <>();
        productList = new ArrayList<>();
        mDataList = new ArrayList <ImageItem>();
        mDiseaseDataList = new ArrayList <ImageItem>();
        mDiseaseDataListHome = new ArrayList <ImageItem>();
        dictPresenter = new DictPresenter(this);
        orderPresenter = new OrderPresenter(this);
        dialogUtils = new MyDialogUtils(this);
        // isAllHide, isContractOrder and isDelayHide default to false when the caller does not
        // pass them.
        isAllHide = getIntent().getBooleanExtra("isAllHide", false);
        isContractOrder = getIntent().getBooleanExtra("isContractOrder", false);
        isDelayHide = getIntent().getBooleanExtra("isDelayHide", false);   //从售后过来给subActivity过滤延期支付

        orderId = getIntent().getStringExtra("id");
        contractId = getIntent().getStringExtra("contractId");
        contractCode = getIntent().getStringExtra("contractCode");
        testingType = getIntent().getStringExtra("testingType");
        payMethod = getIntent().getIntExtra("payMethod", 0);
        /**
         * 订单的状态: -2删除,0待支付，1部分支付,2支付完成,3完成, 4取消,
         */
        testingStatus = getIntent().getIntExtra("testingStatus", -2);
        // testingType must be an integer string when present; for example "2" sets orderType to 2.
        if (testingType != null) {
            submitOrderModel.orderType = Integer.parseInt(testingType);
        }
        isShowSalesmanView();

        // Contract rows are set up from the Intent first; setDataToView repeats this with the
        // loaded settleMode and contract code.
        if (isContractOrder) {
            if (payMethod != 4) {
                findViewById(R.id.rl_invoice).setVisibility(View.GONE);
            }
            mivContractCode.setVisibility(View.VISIBLE);
            mivContractCode.setCenterText(contractCode);
        }
        // The load is asynchronous: the result comes back through onEventMainThread, which calls
        // setDataToView.
        orderPresenter.reqGetOrderDetail(orderId); //订单详情

    }

    /**
     * userMode 2 (salesperson) shows the customer row and the multi-center row; every other mode
     * hides both.
     */
    private void isShowSalesmanView() {
        if (MyApplication.userMode == 2) { //销售
            rlCustomer.setVisibility(View.VISIBLE);
            mivMultiCenter.setVisibility(View.VISIBLE);
        } else {
            rlCustomer.setVisibility(View.GONE);
            mivMultiCenter.setVisibility(View.GONE);
        }
    }

    /**
     * A successful feedback screen result raises the local feedback count by one and updates the
     * label without reloading the order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ORDER_FEEDBACK && resultCode == RESULT_OK) {
            submitOrderModel.feedbackCount += 1;
            tvFeedback.setText("问题反馈(" + submitOrderModel.feedbackCount + ")");
        }
    }

    /**
     * Each branch starts another screen and passes it the ids and values cached from the last
     * detail load; the cancel branch asks for confirmation first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right:
                // Copy order: opens the order form with isCopy true and the id, type, contract and
                // status read at startup.
                Intent sintent = new Intent(this, ConfirmOrderPartTwoActivity.class);
                sintent.putExtra("isCopy", true);
                sintent.putExtra("id", orderId);
                sintent.putExtra("testingType", testingType);
                sintent.putExtra("contractId", contractId);
                sintent.putExtra("testingStatus",testingStatus);
                startActivity(sintent);
                break;
            case R.id.rl_product:
                // Opens the product list read-only (isShow false), passing the whole static
                // productList as a Serializable.
                Intent intent = new Intent(this, ConfirmProductListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("testingType", testingType);
                bundle.putSerializable("productList", (Serializable) productList);
                bundle.putString("contractId", contractId);
                bundle.putBoolean("isShow", false);

                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.miv_shoujianren_message:
                intent = new Intent();
                intent.setClass(this, ConfirmOrderExamineeInfoActivity.class);
                intent.putExtra("isEdit", false);
                startActivity(intent);
                break;
            case R.id.miv_shoujianren_sample:
                intent = new Intent();
                intent.setClass(this, ConfirmOrderAddExamineeSample.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.miv_jibing:
                intent = new Intent();
                intent.setClass(this, ConfirmOrderDiseaseInfoActivity.class);
                intent.putExtra("isEdit", false);
                startActivity(intent);
                break;
            case R.id.miv_family_sample:
                // Sends the examinee name shown on the examinee row and the loaded subsidiary
                // samples to the sample screen, with fromType 4.
                intent = new Intent(this, ConfirmOrderSubSampleActivity.class);
                intent.putExtra("shoujianren", mivShoujianrenMsg.getCenterTextValue());
                intent.putExtra("sampleList", (Serializable) submitOrderModel.subsidiarySamples);
                intent.putExtra("fromType", 4);
                startActivity(intent);
                break;
            case R.id.tv_pay:
                // Blocks payment while a reduction brings the amount due to zero. For example,
                // amount 5000 - reduceAmount 5000 + sample 0 = 0 shows the wait-for-approval toast
                // and returns.
                if (submitOrderModel.reduceAmount != 0 && (orderInfoModel.amount - submitOrderModel.reduceAmount + orderInfoModel.subsidiarySampleAmount) == 0) {
                    UIUtils.showToast("付款为0，请等待审批");
                    return;
                }
                intent = new Intent(this, ConfirmOrderSubmitActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderNo", orderInfoModel.orderNo);
                intent.putExtra("requestType", testingType);
                intent.putExtra("couponAmount", submitOrderModel.couponAmount);
                intent.putExtra("testingStatus", submitOrderModel.testingStatus);
                // Reduction sent by reduceStatus: 0 (applying) sends the requested amount, 1
                // (approved) the approved amount, 2 (rejected) zero; any other status adds no
                // reducePrice extra.
                if (submitOrderModel.reduceStatus == 0) { //申请中
                    intent.putExtra("reducePrice", reducePrice);
                } else if (submitOrderModel.reduceStatus == 1) { //审批通过
                    intent.putExtra("reducePrice", checkPrice);
                } else if (submitOrderModel.reduceStatus == 2) { //拒绝
                    intent.putExtra("reducePrice", 0);
                }
                intent.putExtra("couponId", submitOrderModel.couponId);
                // A salesperson pays on behalf of the order owner; other users pay as the userId
                // stored in shared preferences, or an empty string if none is stored.
                if (MyApplication.userMode == 2) {  //销售
                    intent.putExtra("consumerId", submitOrderModel.ownerId);
                } else {
                    intent.putExtra("consumerId", SPUtil.getSharedSettingMode(this, "userId", ""));
                }
                // Status -2 (the default when no status was passed) and 0 both count as a new
                // order. The pay price then comes from the cached fields: totalPrice minus the
                // reduction for the current reduction status (approved amount, zero if rejected,
                // else the requested amount) + samplePrice, with the coupon sent separately as
                // couponAmount. For example, 10000 - 2000 + 500 = 8500.
                if (testingStatus == -2 || testingStatus == 0) {        //新订单
                    intent.putExtra("totalPrice", totalPrice);
                    intent.putExtra("payPrice", totalPrice - (submitOrderModel.reduceStatus == 1 ? checkPrice : submitOrderModel.reduceStatus == 2 ? 0 : reducePrice) + samplePrice);
                } else {
                    // For orders that are no longer new, the prices are worked out again from the
                    // loaded models. Example with approval: 10000 - checkAmount 3000 + sample 500
                    // = 7500. A reduceStatus outside 0 to 2 sends no payPrice.
                    intent.putExtra("totalPrice", orderInfoModel.amount);
                    if (submitOrderModel.reduceStatus == 0) { //申请中
                        intent.putExtra("payPrice", orderInfoModel.amount - submitOrderModel.reduceAmount + orderInfoModel.subsidiarySampleAmount);
                    } else if (submitOrderModel.reduceStatus == 1) { //审批通过
                        intent.putExtra("payPrice", orderInfoModel.amount - submitOrderModel.checkAmount + orderInfoModel.subsidiarySampleAmount);
                    } else if (submitOrderModel.reduceStatus == 2) { //拒绝
                        intent.putExtra("payPrice", orderInfoModel.amount + orderInfoModel.subsidiarySampleAmount);
                    }
                }
                // Delayed payment is flagged as hidden when the caller asked for it or when the
                // order already has a delay status.
                if (isDelayHide || submitOrderModel.paymentDelayStatus != 0) {
                    intent.putExtra("isDelayHide", true);//true为从售后过滤延期支付，false收到时无延期支付
                }
                startActivity(intent);
                break;
            case R.id.tv_refund:
                intent = new Intent(this, ApplyForRefundActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            case R.id.tv_remission:
                intent = new Intent(this, ApplyForReduceActivity.class);
                intent.putExtra("orderId", orderId);
                // The reduction screen gets the amount before any reduction, for example 10000 +
                // 500 = 10500.
                intent.putExtra("totalPrice", totalPrice + samplePrice);
                startActivity(intent);
                break;
            case R.id.tv_feedback:
                intent = new Intent(this, ConfirmOrderFeedbackActivity.class);
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, REQUEST_CODE_ORDER_FEEDBACK);
                break;
            case R.id.tv_cancel:
                // Only the confirm button deletes the order. The screen closes later, when
                // NET_ORDER_DELETE_SUCCESS arrives, not right after the request.
                dialogUtils.showCheckDialog(4, R.string.dialog_tips, "确认取消订单？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                        orderPresenter.reqDeleteOrder(orderId); //删除订单
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                    }
                }, null, true, -1, R.drawable.icon_full);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_ORDER_DETAIL_SUCCESS:
                // The view is filled only when the presenter holds the extra order model, because
                // setDataToView reads it without null checks.
                if (orderPresenter.orderExtraModel != null) {
                    setDataToView();
                }
                break;
            case NET_ORDER_DELETE_SUCCESS: //取消订单
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * headType "0" (personal) hides the tax number row; "1" (company) shows it with dutyParagraph;
     * an empty or other value leaves both rows as they are.
     */
    private void showHead() {   //是否显示抬头
        if (!TextUtils.isEmpty(submitOrderModel.headType)) {
            switch (submitOrderModel.headType) {
                case "0":
                    rlDuty.setVisibility(View.GONE);
                    tvInvoiceTitleType.setText("个人");
                    break;
                case "1":
                    rlDuty.setVisibility(View.VISIBLE);
                    tvInvoiceTitleType.setText("企业");
                    tvCompanyDuty.setText(submitOrderModel.dutyParagraph);
                    break;
            }
        }
    }

    /**
     * Copies the presenter's results into this screen: contract and invoice rows, examinee and
     * hospital fields, images, products, prices, address, and the visibility of every action
     * button. Later steps rely on the fields set earlier in this method.
     */
    private void setDataToView() {
        // Replaces the empty static model built in initData, so the click handlers now read the
        // loaded order.
        submitOrderModel = orderPresenter.orderExtraModel;
        orderInfoModel = orderPresenter.orderInfoModel;
        // A non-empty settleMode marks the order as a contract order even when the Intent did not.
        if (!TextUtils.isEmpty(submitOrderModel.settleMode)) {
            isContractOrder = true;
        }
        if (isContractOrder) {
            // settleMode has to be an integer string here; for example "4" keeps the invoice row
            // and any other number hides it.
            payMethod = Integer.parseInt(submitOrderModel.settleMode);
            contractId = submitOrderModel.contractId;
            if (payMethod != 4) {
                findViewById(R.id.rl_invoice).setVisibility(View.GONE);
            }
            mivContractCode.setVisibility(View.VISIBLE);
            mivContractCode.setCenterText(orderInfoModel.contractCode);
        }
        tvEmail.setText(submitOrderModel.mailBox);
        tvInvoice.setText(submitOrderModel.invoiceTitle);
        // Turns the doctorAssist code into display text through the ANALYSIS_TYPE dictionary.
        String doctorTitle = dictPresenter.getDataValueFromDict(orderInfoModel.doctorAssist, "ANALYSIS_TYPE");
        mivJoin.setCenterText(doctorTitle);

        // billingType "0" hides every invoice row; "1" (electronic) shows the title and email
        // rows; "2" (paper) shows the title without email. This runs after the contract block, so
        // an empty billingType makes rl_invoice visible again even where payMethod hid it.
        if (!TextUtils.isEmpty(submitOrderModel.billingType)) {
            findViewById(R.id.rl_invoice_type).setVisibility(View.VISIBLE);
            switch (submitOrderModel.billingType) { //0：不要 1：电子 2：纸质
                case "0":
                    tvInvoiceType.setText("不需要");
                    rlTitleType.setVisibility(View.GONE);
                    rlEmail.setVisibility(View.GONE);
                    rlDuty.setVisibility(View.GONE);
                    findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                    break;
                case "1":
                    tvInvoiceType.setText("电子");
                    rlTitleType.setVisibility(View.VISIBLE);
                    rlEmail.setVisibility(View.VISIBLE);
                    showHead();
                    break;
                case "2":
                    tvInvoiceType.setText("纸质");
                    rlTitleType.setVisibility(View.VISIBLE);
                    rlEmail.setVisibility(View.GONE);
                    showHead();
                    break;
            }
        } else {
            rlTitleType.setVisibility(View.GONE);
            rlEmail.setVisibility(View.GONE);
            rlDuty.setVisibility(View.GONE);
            findViewById(R.id.rl_invoice_type).setVisibility(View.GONE);
            findViewById(R.id.rl_invoice).setVisibility(View.VISIBLE);
        }
        // No line limit, so a long multi-center name wraps instead of being cut.
        mivMultiCenter.setMaxLine(Integer.MAX_VALUE);
        try { //防止异常
            // The check uses orderMultiCenter but shows orderMultiCenterName. Any exception falls
            // back to a single space, as does an empty value.
            if (TextUtils.isEmpty(submitOrderModel.orderMultiCenter)) {
                mivMultiCenter.setCenterText(" ");
            } else {
                mivMultiCenter.setCenterText(submitOrderModel.orderMultiCenterName);
            }
        } catch (Exception e) {
            mivMultiCenter.setCenterText(" ");
        }
        // The label is built from the server count here; later feedback submissions only add to it
        // locally.
        tvFeedback.setText("问题反馈(" + submitOrderModel.feedbackCount + ")");

        // Each hospital field is written only when it has text, so an empty value keeps the
        // layout's default text.
        if (!TextUtils.isEmpty(submitOrderModel.inspectionDepartment)) {
            tvInspectionDepartment.setText(submitOrderModel.inspectionDepartment);
        }
        if (!TextUtils.isEmpty(submitOrderModel.hospitalNo)) {
            tvHospitalNo.setText(submitOrderModel.hospitalNo);
        }
        if (!TextUtils.isEmpty(submitOrderModel.bedNo)) {
            tvBedNo.setText(submitOrderModel.bedNo);
        }
        if (!TextUtils.isEmpty(submitOrderModel.outpatientNo)) {
            tvOutpatientNo.setText(submitOrderModel.outpatientNo);
        }
        // Every consent image string is used as both sourcePath and key and is flagged
        // isUploadFinish.
        mDataList.clear();
        for (int i = 0; i < submitOrderModel.examinee.consentFigures.size(); i++) {
            ImageItem item = new ImageItem();
            item.sourcePath = submitOrderModel.examinee.consentFigures.get(i);
            item.key = submitOrderModel.examinee.consentFigures.get(i);
            item.isUploadFinish = true;
            mDataList.add(item);
        }

        // Converts each order product into a ShoppingCartModel that keeps only the id, price,
        // description, name and refund status.
        productList.clear();
        for (int i = 0; i < submitOrderModel.products.size(); i++) {
            ShoppingCartModel productsBean = new ShoppingCartModel();
            productsBean.setProductId(submitOrderModel.products.get(i).id);
            productsBean.setPrice(submitOrderModel.products.get(i).price);
            productsBean.setDescription(submitOrderModel.products.get(i).description);
            productsBean.setProductName(submitOrderModel.products.get(i).name);
            productsBean.refundStatus = submitOrderModel.products.get(i).refundStatus;
            productList.add(productsBean);
        }
        List<String> productIdList = new ArrayList<>();
        if (productList != null) {
            for (ShoppingCartModel entry : productList) {
                productIdList.add(entry.getProductId());
            }
        }
        // Runs after productList is rebuilt, because it reads that list for names, count and ids.
        setProductDataToView();

        // All price fields are refreshed only inside this block. If orderInfoModel is null they
        // keep their previous values, which start at 0.
        if (orderInfoModel != null) {
            tvCustomerName.setText(orderInfoModel.ownerName);
            tvOrderNum.setText(orderInfoModel.orderNo);
            if (orderInfoModel.primarySampleCount != 0) {
                mivShoujianrenSample.setCenterText(orderInfoModel.primarySampleCount + "");
            }
            mivShoujianrenMsg.setCenterText(orderInfoModel.examineeName);
            if (orderInfoModel.subsidiarySampleCount != 0) {
                mivFamilySample.setCenterText(orderInfoModel.subsidiarySampleCount + "");
            }
            mivJibing.setCenterText(orderInfoModel.diagnosisTitle);
            // Amounts are shown as value / 100.0; for example, a samplePrice of 500 shows as
            // "5.0元", while the total goes through StringUtil.formatStringPrice.
            totalPrice = orderInfoModel.amount;
            tvAllPrice.setText(StringUtil.formatStringPrice(totalPrice) + "元");
            reducePrice = submitOrderModel.reduceAmount;
            checkPrice = submitOrderModel.checkAmount;
            samplePrice = orderInfoModel.subsidiarySampleAmount;
            amountPrice = orderInfoModel.samplingAmount;
            tvFamilySamplePrice.setText(samplePrice / 100.0 + "元");
            if (reducePrice != 0) {
                tvReductionPrice.setText(reducePrice / 100.0 + "");
            }
            if (checkPrice != 0) {
                tvReduceApprovePrice.setText(checkPrice / 100.0 + "元");
            }
            if (amountPrice != 0) {
                tvSamplingAmountNum.setText(amountPrice / 100.0 + "");
            }
            couponPrice = orderInfoModel.couponAmount;
            tvCoupon.setText(couponPrice / 100.0 + "元");
            // The shown total is total - reduction + sample - coupon, with the reduction picked by
            // reduceStatus. Example when approved: 10000 - 2000 + 500 - 1000 = 7500; when rejected
            // the reduction is 0 and the approved-amount row shows 0.00.
            if (submitOrderModel.reduceStatus == 0) {//申请中
                rlReduceApproveMoney.setVisibility(View.GONE);
                tvPrice.setText(StringUtil.formatStringPrice(totalPrice - reducePrice + samplePrice - couponPrice) + "元");
            } else if (submitOrderModel.reduceStatus == 1) {//审批通过
                rlReduceApproveMoney.setVisibility(View.VISIBLE);
                tvReduceApprovePrice.setText(checkPrice / 100.0 + "元");
                tvPrice.setText(StringUtil.formatStringPrice(totalPrice - checkPrice + samplePrice - couponPrice) + "元");
            } else if (submitOrderModel.reduceStatus == 2) {//拒绝
                rlReduceApproveMoney.setVisibility(View.VISIBLE);
                tvReduceApprovePrice.setText("0.00元");
                tvPrice.setText(StringUtil.formatStringPrice(totalPrice + samplePrice - couponPrice) + "元");
            }
            // The pay-record block stays in its layout state unless at least one payment record
            // exists. The list height is reset after new data so every row shows.
            if (submitOrderModel.orderPaymentRecord != null && submitOrderModel.orderPaymentRecord.size() > 0) {
                llPayRecord.setVisibility(View.VISIBLE);
                payRecordAdapter.setData(submitOrderModel.orderPaymentRecord);
                UIUtils.resetListViewHeight(lvPayRecord);
            }
            // An empty recipient name means no mailing: the address row is hidden and the type
            // reads "不邮寄".
            if (TextUtils.isEmpty(submitOrderModel.recipientName)) {
                tvAddressType.setText("不邮寄");
                rlAddress.setVisibility(View.GONE);
            } else {
                rlAddress.setVisibility(View.VISIBLE);
                tvAddressType.setText("邮寄");
                tvAddressPeople.setText(submitOrderModel.recipientName);
                tvAddressPhone.setText(submitOrderModel.recipientPhone);
                tvAddressName.setText(submitOrderModel.recipientAddress);
            }
            // Contract orders whose contractInvoiceMethod is "1" hide the contract block; every
            // other order shows it.
            if (isContractOrder && TextUtils.equals("1", orderInfoModel.contractInvoiceMethod)) { //直接开票关系在合同抬头处
                llContract.setVisibility(View.GONE);
            } else {
                llContract.setVisibility(View.VISIBLE);
            }
        }
        // settlementType 1 (one-time) with paymentStatus 0: pay is hidden only when the order is
        // cancelled (status 4) with no delay status; cancel is shown unless cancelled; remission
        // is shown only to a salesperson, with no earlier reduction request and a status other
        // than 4.
        if (submitOrderModel.settlementType == 1 && submitOrderModel.paymentStatus == 0) { //一次性
            if (submitOrderModel.testingStatus == 4 && submitOrderModel.paymentDelayStatus == 0) {
                tvPay.setVisibility(View.GONE);
            } else {
                tvPay.setVisibility(View.VISIBLE);
            }
            if (submitOrderModel.testingStatus != 4) {
                tvCancel.setVisibility(View.VISIBLE);
            } else {
                tvCancel.setVisibility(View.GONE);
            }
            if (orderInfoModel.isReduceApply == 0 && submitOrderModel.testingStatus != 4 && MyApplication.userMode == 2) {
                tvRemission.setVisibility(View.VISIBLE);
            } else {
                tvRemission.setVisibility(View.GONE);
            }
        } else {
            // Delayed settlement shows cancel only before cancellation while schedulePaymentStatus
            // is 0, and leaves pay in its layout state. Any other case, including one-time with
            // paymentStatus not 0, hides both.
            if (submitOrderModel.settlementType == 2) {//延期
                if (submitOrderModel.testingStatus != 4 && submitOrderModel.schedulePaymentStatus == 0) {
                    tvCancel.setVisibility(View.VISIBLE);
                }
            } else {
                tvPay.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
            }
        }
        // Refund is offered only to a salesperson, only for a fully paid one-time order, and only
        // when no product's refund blocks it.
        if (isRefundBtnVisiable() && MyApplication.userMode == 2) {
            if (submitOrderModel.paymentStatus == 2 && submitOrderModel.settlementType == 1) { //支付状态1部分支付，2已支付
                // A net paid amount of zero hides refund; for example 10000 - 2000 + 0 - 8000 = 0.
                if (orderInfoModel.amount - submitOrderModel.reduceAmount + orderInfoModel.subsidiarySampleAmount - orderInfoModel.couponAmount == 0) {
                    tvRefund.setVisibility(View.GONE);
                } else {
                    tvRefund.setVisibility(View.VISIBLE);
                }
            } else {
                tvRefund.setVisibility(View.GONE);
            }
        } else {
            tvRefund.setVisibility(View.GONE);
        }
        // Applied last so that it overrides every button rule above.
        if (isAllHide) {
            tvRefund.setVisibility(View.GONE);
            tvPay.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            tvRemission.setVisibility(View.GONE);
        }
        // Rebinds the adapter to the rebuilt consent list, then updates the optional price rows
        // from the fields just cached.
        imageShowAdapter.setData(mDataList);
        setBottomItemVisiable();
    }

    /**
     * Returns false on the first product with refund status 1 (succeeded) or 2 (processing), or
     * once every product has status 3 (failed). Statuses 3, 0, 3 return true; 3, 3, 3 return
     * false; an empty or null product list returns true.
     */
    private boolean isRefundBtnVisiable() {
        int count = 0;
        if (submitOrderModel.products != null) {
            for (SubmitOrderModel.ProductsBean entry : submitOrderModel.products) {
                if (entry.refundStatus == 1 || entry.refundStatus == 2) {       //0.有退款申请 1.退款成功, 2.退款处理中, 3.退款失败
                    return false;
                } else if (entry.refundStatus == 3) {
                    count++;
                }
                // count can equal the size only after the last product, and only when every
                // product counted as status 3.
                if (count == submitOrderModel.products.size()) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * With no products, shows "未选择" and a count of 0 and makes no request. Otherwise it joins the
     * names, shows the count and requests the product relations.
     */
    private void setProductDataToView() {
        if (productList == null || productList.size() == 0) {
            tvProduct.setText("未选择");
            tvProductNum.setText("共0个产品");
        } else {
            List<String> productNameList = new ArrayList<>();
            for (int i = 0; i < productList.size(); i++) {
                productNameList.add(productList.get(i).getProductName());
            }
            // StringUtil.appendString builds the single text shown in the product row from the
            // list of names.
            String productListPrice = StringUtil.appendString(productNameList);
            tvProduct.setText(productListPrice);
            tvProductNum.setText("共" + productList.size() + "个产品");
            getProductRelation();//获取相同采血管
        }

    }


    private void getProductRelation() {
        List<String> productIdList = new ArrayList<>();
        for (int i = 0; i < productList.size(); i++) {
            productIdList.add(productList.get(i).getProductId());
        }
        // The request body is a JSON object whose "list" key holds the product ids in productList
        // order.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("list", productIdList);
        orderPresenter.reqPostProductRelation(jsonObject);
    }

    /**
     * Each optional price row (reduction, coupon, sample fee) is hidden when its cached amount is
     * 0, which includes the case where no order summary was loaded.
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
     * Opens the zoom screen at the tapped position with deletion turned off, and sets
     * MyApplication.currentDataList to the current consent image list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ImageZoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("image_list", (Serializable) mDataList);
        intent.putExtra("current_img_position", position);
        intent.putExtra("canDelete", false);
        startActivity(intent);
        MyApplication.currentDataList = mDataList;
    }
}
