/*
 * Drives the first step of placing or reviewing an order: it collects products, customer, order
 * number, examinee name and sample, family samples, a reduction request and multi-center codes,
 * then shows the price in cents. Data enters through intent extras for a new order, or through an
 * order-detail request whose result is mapped onto the shared static submitOrderModel and
 * productList. Picker screens return through onActivityResult, and OrderPresenter replies arrive
 * as events in onEventMainThread. onResume then re-sums product prices and asks for product
 * config, whose reply recomputes the family-sample fee and the payable total. Submitting or saving
 * serializes submitOrderModel to JSON; a successful submit either finishes or opens the payment
 * screen.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.mine.MyOrderActivity;
import cn.com.jalvetix.activity.workbench.MultiChoiceActivity;
import cn.com.jalvetix.application.MyApplication;
import cn.com.jalvetix.barcode.MipcaActivityCapture;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.MyMap;
import cn.com.jalvetix.model.OrderInfoModel;
import cn.com.jalvetix.model.ProductConfigModel;
import cn.com.jalvetix.model.ProductRelationModel;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.TextWatcherUtils;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyItemView;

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
 * Most state is held in fields shared across handlers. Prices are integers in cents and are shown
 * by dividing by 100.0. The static model and product list are created fresh in initData, so each
 * launch of this screen replaces what an earlier instance left in them.
 */
public class ConfirmOrderPartOneActivity extends BaseActivity {

    public static int pageType;
    /**
     * Static so other screens can read it while this one is open; reset in initData.
     */
    public static ProductRelationModel productRelationModels;//产品标签和相细信息
    /**
     * Products that collectUploadData turns into submitOrderModel.products and calculateOrderPrice
     * sums. Replaced wholesale by product-picker results and by setDataToView.
     */
    public static List<ShoppingCartModel> productList;// 选择的产品
    /**
     * Static so the customer and family-sample screens can read it. onActivityResult reads
     * ownerName and subsidiarySamples back from it rather than from the result intent.
     * setDataToView swaps it for the server's copy.
     */
    public static SubmitOrderModel submitOrderModel;//提交订单使用

    private OrderPresenter orderPresenter;
    private MyDialogUtils dialogUtils;
    private OrderInfoModel orderInfoModel;
    private String testingType;
    private String contractId;
    private String contractCode;
    private String orderId;

    private Map<String, ShoppingCartModel> selectProductMap;
    private Collection<ShoppingCartModel> productListCollection;
    /**
     * Defaults to -2 when the intent lacks the extra. -2 and 0 show the salesman views and request
     * product config in setDataToView; -1 shows pay, improve and cancel.
     */
    public int testingStatus;//订单状态 -2新数据  -1只读状态 0可编辑状态
    private int payMethod;//支付方式
    /**
     * Cents typed into the reduction field, or the server's reduceAmount after setDataToView; used
     * while reduceStatus is 0.
     */
    private int reducePrice;//自己填写的费用
    /**
     * Server's approved reduction in cents; takes the place of reducePrice when reduceStatus is 1.
     */
    private int checkPrice;//审核的费用
    /**
     * Family-sample fee in cents, computed in the product-config event or read from the order
     * detail.
     */
    private int samplePrice;//家属样本的费用
    private int amountPrice;//采样费用
    /**
     * Sum of product prices in cents, recomputed by calculateOrderPrice on every onResume.
     */
    private int totalPrice;//总价
    private int couponPrice;//优惠券费用
    private boolean isContractOrder;//  是否是合同订单
    private boolean isNew;// true 下单       false 未付款订单详情
    private boolean isDelayHide;// 是否是延期支付

    /**
     * Request codes that onActivityResult switches on; each picker started from onClick uses its
     * own code.
     */
    private static final int REQUEST_CODE_PRODUCT = 100;
    private static final int REQUEST_CODE_ORDER_SCAN = 101;
    private static final int REQUEST_CODE_SAMPLE_SCAN = 102;
    private static final int REQUEST_CODE_CUSTOMER = 103;
    private static final int REQUEST_CODE_FAMILY_SAMPLE = 104;
    private static final int REQUEST_CODE_MULTI_CENTER = 120;


    private LinearLayout llReduction;

    private RelativeLayout rlProduct;// 添加产品
    private RelativeLayout rlReduceMoney;// 减免金额
    private RelativeLayout rlCoupon;// 优惠卷金额
    private RelativeLayout rlSamplePrice;// 家属样本总价
    private RelativeLayout rlReduceApproveMoney;//销售人员输入的金额
    private TextView tvProduct;// 产品
    private TextView tvProductNum;// 产品数量
    private TextView tvOrderNumScan;//订单编号 箭头
    private TextView tvShoujianrenSampleScan;// 首检人样本 箭头
    private MyItemView mivContractCode;//合同编号
    private MyItemView mivCustomerName;//客户姓名
    private MyItemView mivFamilySample;// 添加家属样本
    private MyItemView mivMultiCenter;// 多中心编号
    private TextView tvPrice;// 状态栏最终费用
    private TextView tvAllPrice;// 产品总价
    private TextView tvReductionPrice;// （销售）减免金额
    private TextView tvFamilySamplePrice;// 家属费用
    private TextView tvSave;// 保存草稿
    private TextView tvCommit;// 提交订单
    private TextView tvCancel;// 取消订单
    private TextView tvReduceApprovePrice;// 减免金额
    private TextView tvCoupon;// 优惠卷金额
    private TextView tvPay;// 去支付
    private TextView tvImprove;//完善信息

    private EditText etOrderNum;// 订单编号
    private EditText etShoujianrenName;// （销售）受检人姓名
    private EditText etShoujianrenSample;// （销售）首检人样本号
    private EditText etJianmianPrice;// （销售）减免申请的金额
    private EditText etJianmianReason;// （销售）减免申请的原因
    private EditText etSpecialRemark;//特殊备注




    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("确认下单");
    }

    @Override
    protected void initView() {
        // Publishes this instance on the application object so code elsewhere can reach the live
        // screen.
        MyApplication.confirmOrderActivity = ConfirmOrderPartOneActivity.this;

        llReduction = findViewById(R.id.ll_salesman_apply_reduction);
        rlSamplePrice = findViewById(R.id.rl_sample_price);
        rlCoupon = findViewById(R.id.rl_coupon);
        rlReduceApproveMoney = findViewById(R.id.rl_reduce_approve_money);
        rlReduceMoney = findViewById(R.id.rl_reduce_money);
        rlProduct = findViewById(R.id.rl_product);
        tvProduct = findViewById(R.id.tv_product);
        tvProductNum = findViewById(R.id.tv_product_num);
        tvOrderNumScan = findViewById(R.id.tv_order_num_scan);
        tvShoujianrenSampleScan = findViewById(R.id.tv_shoujianren_sample_scan);
        tvPrice = findViewById(R.id.tv_price);
        tvAllPrice = findViewById(R.id.tv_all_price_value);
        tvReductionPrice = findViewById(R.id.tv_reduction_price_value);
        tvFamilySamplePrice = findViewById(R.id.tv_family_sample_price_value);
        tvSave = findViewById(R.id.tv_save);
        tvCommit = findViewById(R.id.tv_commit);
        tvCancel = findViewById(R.id.tv_cancel);
        tvReduceApprovePrice = findViewById(R.id.tv_reduce_approve_money_value);
        tvCoupon = findViewById(R.id.tv_coupon_value);
        tvPay = findViewById(R.id.tv_pay);
        tvImprove = findViewById(R.id.tv_improve);
        mivContractCode = findViewById(R.id.miv_contract_code);
        mivCustomerName = findViewById(R.id.miv_customer_name);
        mivFamilySample = findViewById(R.id.miv_family_sample);
        mivMultiCenter = findViewById(R.id.miv_multi_center);
        etOrderNum = findViewById(R.id.et_order_num);
        etShoujianrenName = findViewById(R.id.et_shoujianren_name);
        etShoujianrenSample = findViewById(R.id.et_shoujianren_sample);
        etJianmianPrice = findViewById(R.id.et_jianmian_price_value);
        etJianmianReason = findViewById(R.id.et_jianmian_reason_value);
        etSpecialRemark = findViewById(R.id.et_special_remark);


        rlProduct.setOnClickListener(this);
        tvOrderNumScan.setOnClickListener(this);
        tvShoujianrenSampleScan.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvImprove.setOnClickListener(this);
        mivCustomerName.setOnClickListener(this);
        mivFamilySample.setOnClickListener(this);
        mivMultiCenter.setOnClickListener(this);

        // Two watchers are added; the second turns the typed yuan text into cents and refreshes
        // the totals on every edit.
        etJianmianPrice.addTextChangedListener(new TextWatcherUtils(etJianmianPrice, 2));
        etJianmianPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as 0. The amount is rounded to the nearest cent.
                reducePrice = Math.round((float) StringUtil.convertToDouble(TextUtils.isEmpty(etJianmianPrice.getText().toString()) ? "0" : etJianmianPrice.getText().toString(), 0) * 100);
                // The cap is products plus family samples; the coupon is not part of it. Clearing
                // the field calls this watcher again with empty text, which resets reducePrice to
                // 0.
                if (reducePrice > totalPrice + samplePrice) {
                    UIUtils.showToast("减免金额不能大于订单金额！");
                    etJianmianPrice.setText("");
                    return;
                }
                tvReductionPrice.setText(reducePrice / 100.0 + "元");

                // Example: total 50000, reduction 1234, samples 2000, coupon 0 gives 50766 cents,
                // shown as the payable price.
                int payPrice = totalPrice - reducePrice + samplePrice - couponPrice;

                StringUtil.formatStringPrice(payPrice);

                tvPrice.setText(StringUtil.formatStringPrice(payPrice) + "元");


                // Shows or hides the reduction row now that reducePrice may have changed to or
                // from zero.
                setBottomItemVisiable();

            }
        });


    }

    @Override
    protected void initData() {
        // Every list in the model is created empty here, so later code can call size(), clear()
        // and add() without null checks until setDataToView replaces the model.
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

        // 产品列表
        productList = new ArrayList<>();
        // 订单网络
        orderPresenter = new OrderPresenter(this);
        // 对话框
        dialogUtils = new MyDialogUtils(this);

        // 下单方式
        isNew = getIntent().getBooleanExtra("isNew", false);
        // 是否是合同订单
        isContractOrder = getIntent().getBooleanExtra("isContractOrder", false);
        isDelayHide = getIntent().getBooleanExtra("isDelayHide", false);

        orderId = getIntent().getStringExtra("id");
        contractId = getIntent().getStringExtra("contractId");
        contractCode = getIntent().getStringExtra("contractCode");
        testingType = getIntent().getStringExtra("testingType");
        payMethod = getIntent().getIntExtra("payMethod", 0);
        submitOrderModel.contractId = contractId;

        testingStatus = getIntent().getIntExtra("testingStatus", -2);

        // orderType is only set when a testing type was passed; a non-numeric value would make
        // parseInt throw.
        if (testingType != null) {
            submitOrderModel.orderType = Integer.parseInt(testingType);
        }

        // Salesman-only views are decided only for new (-2) and editable (0) orders; other states
        // keep the layout's default visibility.
        if (testingStatus == -2 || testingStatus == 0) {
            isShowSalesmanView();
        }
        if (isContractOrder) {
            // 仅支付方式4可填写减免金额
            if (payMethod != 4) {
                llReduction.setVisibility(View.GONE);
            }

            mivContractCode.setVisibility(View.VISIBLE);
            mivContractCode.setCenterText(contractCode);
        }

        // New orders get products from the intent. Contract orders pass a serialized list; other
        // orders pass a MyMap whose map values become productList, in the order the map yields
        // them.
        if (isNew) {
            tvCommit.setVisibility(View.VISIBLE);
            tvSave.setVisibility(View.VISIBLE);
            if (isContractOrder) {
                productList = (List<ShoppingCartModel>) getIntent().getSerializableExtra("productList");
            } else {
                Bundle bundle = getIntent().getExtras();//得到传过来的bundle

                if (bundle != null) {
                    MyMap list = (MyMap) bundle.getSerializable("productList");
                    if (list != null) {
                        selectProductMap = list.getMap();
                        productListCollection = selectProductMap.values();
                        for (ShoppingCartModel scm : productListCollection) {
                            productList.add(scm);
                        }
                    }
                }
            }
            // 设置产品列表
            setProductDataToView();
        } else {
            // Existing orders show buttons by status and load everything else from the server; the
            // NET_ORDER_DETAIL_SUCCESS event leads to setDataToView.
            tvTitle.setText("订单详情");
            if (testingStatus == 0) {
                tvCommit.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
            } else if (testingStatus == -1) {

                tvPay.setVisibility(View.VISIBLE);
                tvImprove.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
            }
            // 获取订单详情
            orderPresenter.reqGetOrderDetail(orderId);
        }
    }


    /**
     * 是否显示销售界面
     */
    private void isShowSalesmanView() {
        // userMode 2 is the staff mode named in checkRequiredText. Only it sees customer
        // selection, the reduction form and the multi-center row.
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


    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_product:// 产品
                // Hands the current selection to the product list screen; its reply comes back
                // under REQUEST_CODE_PRODUCT.
                intent = new Intent(ConfirmOrderPartOneActivity.this, ConfirmProductListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("testingType", testingType);
                bundle.putSerializable("productList", (Serializable) productList);
                bundle.putString("contractId", contractId);
                bundle.putBoolean("isShow", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_PRODUCT);
                break;
            case R.id.tv_order_num_scan:// 订单编号 扫描
                // Both scan buttons open the same capture screen; the request code decides which
                // field receives the "result" string.
                startActivityForResult(new Intent(ConfirmOrderPartOneActivity.this, MipcaActivityCapture.class), REQUEST_CODE_ORDER_SCAN);
                break;
            case R.id.tv_shoujianren_sample_scan:// 首检人样本 扫描
                startActivityForResult(new Intent(ConfirmOrderPartOneActivity.this, MipcaActivityCapture.class), REQUEST_CODE_SAMPLE_SCAN);
                break;
            case R.id.tv_save:// 保存草稿
                // A draft needs only an order number; the full checks in checkRequiredText apply
                // to submit alone.
                if (TextUtils.isEmpty(etOrderNum.getText().toString())) {
                    UIUtils.showToast("请输入订单编号后暂存,谢谢~");
                    return;
                }
                String uploadData = collectUploadData();

                // collectUploadData returns a JSON string, which is parsed back into a JSONObject
                // for the presenter.
                orderPresenter.reqPostDraftOrder(JSONObject.parseObject(uploadData));
                break;
            case R.id.tv_commit:// 提交订单
                if (!checkRequiredText()) {
                    return;
                }
                uploadData = collectUploadData();
                orderPresenter.reqPostOrderStepOne(JSONObject.parseObject(uploadData));
                break;
            case R.id.tv_cancel:// 取消订单
                // Deletion runs only after the user confirms; the NET_ORDER_DELETE_SUCCESS event
                // then closes this screen.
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
            case R.id.tv_improve://完善信息
                // Opens the second step of the existing order, identified by orderId, type and
                // status.
                intent = new Intent(ConfirmOrderPartOneActivity.this, ConfirmOrderPartTwoActivity.class);
                intent.putExtra("id", orderId);
                intent.putExtra("testingType", testingType);
                intent.putExtra("testingStatus", testingStatus);
                startActivity(intent);
                break;
            case R.id.tv_pay:// 去支付
                // Payment needs the loaded order detail; until NET_ORDER_DETAIL_SUCCESS fills
                // orderInfoModel, the tap does nothing.
                if (orderInfoModel == null) {
                    return;
                }
                // Stops payment when a reduction exists and products minus reduction plus family
                // samples come to zero. Example: amount 30000, reduceAmount 30000, samples 0 gives
                // 0, so a toast is shown instead.
                if (submitOrderModel.reduceAmount != 0 && (orderInfoModel.amount - submitOrderModel.reduceAmount) + orderInfoModel.subsidiarySampleAmount == 0) {
                    UIUtils.showToast("付款为0，请等待审批");
                    return;
                }
                intent = new Intent(getApplicationContext(), ConfirmOrderSubmitActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderNo", orderInfoModel.orderNo);
                intent.putExtra("requestType", testingType);
                intent.putExtra("couponAmount", submitOrderModel.couponAmount);
                intent.putExtra("testingStatus", submitOrderModel.testingStatus);

                // The reduction passed on follows reduceStatus: 0 sends the typed amount, 1 the
                // approved amount, 2 none. Any other value leaves the extra unset.
                if (submitOrderModel.reduceStatus == 0) {
                    intent.putExtra("reducePrice", reducePrice);//减免价格
                } else if (submitOrderModel.reduceStatus == 1) {
                    intent.putExtra("reducePrice", checkPrice);//减免价格
                } else if (submitOrderModel.reduceStatus == 2) {
                    intent.putExtra("reducePrice", 0);//减免价格
                }
                intent.putExtra("couponId", submitOrderModel.couponId);//优惠卷ID
                // Staff pay on behalf of the chosen customer; other users pay as the user id saved
                // in shared settings.
                if (MyApplication.userMode == 2) {
                    intent.putExtra("consumerId", submitOrderModel.ownerId);//客户ID
                } else {
                    intent.putExtra("consumerId", SPUtil.getSharedSettingMode(ConfirmOrderPartOneActivity.this, "userId", ""));//客户ID
                }

                // Orders past the editable states take amounts from the server detail rather than
                // from local fields. The coupon is left out of payPrice here and is sent on its
                // own as couponAmount.
                if (testingStatus != -2 && testingStatus != 0) {// 订单详情

                    intent.putExtra("totalPrice", orderInfoModel.amount);//总金额 = 产品金额

                    if (submitOrderModel.reduceStatus == 0) {
                        intent.putExtra("payPrice", orderInfoModel.amount - submitOrderModel.reduceAmount + orderInfoModel.subsidiarySampleAmount);//支付的金额
                    } else if (submitOrderModel.reduceStatus == 1) {
                        intent.putExtra("payPrice", orderInfoModel.amount - submitOrderModel.checkAmount + orderInfoModel.subsidiarySampleAmount);//支付的金额
                    } else if (submitOrderModel.reduceStatus == 2) {
                        intent.putExtra("payPrice", orderInfoModel.amount + orderInfoModel.subsidiarySampleAmount);//支付的金额
                    }
                } else {// 新下的订单

                    intent.putExtra("totalPrice", totalPrice);//总金额 = 产品金额

                    // A new order's payPrice takes the reduction for its reduceStatus: the typed
                    // one while pending, the approved one, or none when rejected.
                    intent.putExtra("payPrice", totalPrice - (submitOrderModel.reduceStatus == 1 ? checkPrice : submitOrderModel.reduceStatus == 2 ? 0 : reducePrice) + samplePrice);//支付的金额
                }
                // Delayed payment is flagged when the caller asked for it or when the server
                // reports a non-zero paymentDelayStatus.
                if (isDelayHide || submitOrderModel.paymentDelayStatus != 0) {//延期支付
                    intent.putExtra("isDelayHide", true);
                }
                startActivity(intent);
                break;
            case R.id.miv_customer_name:// 客户姓名
                intent = new Intent(ConfirmOrderPartOneActivity.this, ConfirmOrderCustomerNameActivity.class);

                // Contract orders tell the customer screen to list customers for this contract;
                // other orders use page source 0.
                if (isContractOrder) {
                    intent.putExtra("pageSource", 1);
                    intent.putExtra("contractId", contractId);
                } else {
                    intent.putExtra("pageSource", 0);
                }
                intent.putExtra("isOne", true);
                startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
                break;
            case R.id.miv_family_sample:// 添加家属样本

                intent = new Intent(getApplicationContext(), ConfirmOrderSubSampleActivity.class);
                // The family-sample screen gets the examinee name typed so far. Samples it adds
                // are read back from submitOrderModel.subsidiarySamples.
                intent.putExtra("shoujianren", etShoujianrenName.getText().toString());
                intent.putExtra("fromType", 1);
                startActivityForResult(intent, REQUEST_CODE_FAMILY_SAMPLE);


                break;
            case R.id.miv_multi_center://多中心编号
                // Multi-center options depend on the selected products. The reply event opens the
                // chooser, so nothing opens until the request succeeds.
                List<String> productIds = new ArrayList<>();
                if (productList != null) {
                    for (ShoppingCartModel shoppingCartModel : productList) {
                        productIds.add(shoppingCartModel.getProductId());
                    }
                }
                orderPresenter.reqGetMultiCenterInfo(productIds);
                break;
        }
    }

    /**
     * Copies form fields into submitOrderModel and serializes it. Empty name or remark fields
     * leave earlier model values untouched, while products and primary samples are rebuilt each
     * call. Existing orders carry orderId so the server updates rather than creates.
     */
    private String collectUploadData() {
        if (!isNew) {
            submitOrderModel.id = orderId;
        }
        submitOrderModel.orderNo = etOrderNum.getText().toString().trim();// 订单编号
        if (!TextUtils.isEmpty(etShoujianrenName.getText().toString())) {
            submitOrderModel.examinee.name = etShoujianrenName.getText().toString();// 受检人姓名
        }

        if (!TextUtils.isEmpty(etSpecialRemark.getText().toString())) {
            submitOrderModel.specialRemark = etSpecialRemark.getText().toString();// 特殊备注
        }


        // 产品列表
        submitOrderModel.products.clear();
        // Only product ids are sent; price and name stay on the client models.
        for (int i = 0; i < productList.size(); i++) {
            SubmitOrderModel.ProductsBean productsBean = new SubmitOrderModel.ProductsBean();
            productsBean.id = productList.get(i).getProductId();
            submitOrderModel.products.add(productsBean);
        }

        // 首检人样本编号
        submitOrderModel.primarySamples.clear();
        if (!TextUtils.isEmpty(etShoujianrenSample.getText().toString())) {
            SubmitOrderModel.PrimarySamplesModel primarySamplesModel = new SubmitOrderModel.PrimarySamplesModel();
            primarySamplesModel.sampleCode = etShoujianrenSample.getText().toString();
            submitOrderModel.primarySamples.add(primarySamplesModel);
        }
        // The reduction request is sent only when the field has text; reducePrice is already in
        // cents from the watcher.
        if (!TextUtils.isEmpty(etJianmianPrice.getText().toString())) {
            if (submitOrderModel.reduceApply == null) {
                submitOrderModel.reduceApply = new SubmitOrderModel.ReduceApplyModel();
            }

            // 减免金额
            submitOrderModel.reduceApply.amount = reducePrice;
            // 减免原因
            submitOrderModel.reduceApply.reason = etJianmianReason.getText().toString();
        }


        String data = JSONObject.toJSON(submitOrderModel).toString();

        LogUtils.e("提交---" + data);

        return data;


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = "";
        // Android delivers results before onResume, so product changes made here feed the price
        // and config refresh that onResume then runs.
        switch (requestCode) {
            case REQUEST_CODE_PRODUCT: // 接受产品标识

                // A missing result intent keeps the old list but still refreshes the product row.
                if (data != null) {
                    List<ShoppingCartModel> products = (List<ShoppingCartModel>) data.getSerializableExtra("productList");
                    productList.clear();
                    productList.addAll(products);
                    getProductRelation();
                }
                setProductDataToView();

                break;
            case REQUEST_CODE_ORDER_SCAN: // 接受订单编号
                if (data != null) {
                    result = data.getStringExtra("result");
                    if (result != null) {
                        etOrderNum.setText(result);
                    }
                }
                break;
            case REQUEST_CODE_SAMPLE_SCAN: // 接受样本标识
                if (data != null) {
                    result = data.getStringExtra("result");
                    if (result != null) {
                        etShoujianrenSample.setText(result);
                    }
                }
                break;
            case REQUEST_CODE_CUSTOMER: // 所有者姓名
                // Reads the name that the customer screen stored in the shared model. This runs
                // for any result code, including cancel.
                mivCustomerName.setCenterText(submitOrderModel.ownerName);
                break;
            case REQUEST_CODE_FAMILY_SAMPLE:// 家属样本数量
                // Shows the family-sample count only when at least one exists; going back to zero
                // leaves the old text in place.
                if (submitOrderModel.subsidiarySamples.size() != 0) {
                    mivFamilySample.setCenterText(submitOrderModel.subsidiarySamples.size() + "");
                }
                break;
            case REQUEST_CODE_MULTI_CENTER:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<Item> list = (List<Item>) data.getExtras().getSerializable("itemList");
                    // Selections are stored as two comma-joined strings in matching order, values
                    // and names. The NET_ORDER_MULTICENTER_SUCCESS handler splits them back by
                    // index.
                    submitOrderModel.orderMultiCenter = Stream.of(list).map(item -> item.getValue()).collect(Collectors.joining(","));
                    String name = Stream.of(list).map(item -> item.getName()).collect(Collectors.joining(","));
                    submitOrderModel.orderMultiCenterName = name;
                    mivMultiCenter.setCenterText(name);
                }
                break;
        }
    }


    /**
     * Sends {"list": [productIds]} for product tags; an empty product list sends an empty array.
     */
    private void getProductRelation() {
        List<String> productIds = new ArrayList<>();
        for (int i = 0; i < productList.size(); i++) {
            productIds.add(productList.get(i).getProductId());
        }

        JSONObject requestData = new JSONObject();
        requestData.put("list", productIds);
        //产品的标签
        orderPresenter.reqPostProductRelation(requestData);
    }

    /**
     * 设置产品数据
     */
    private void setProductDataToView() {
        // A null or empty list shows the "not selected" state and requests no tags.
        if (productList != null && productList.size() != 0) {
            List<String> productName = new ArrayList<>();
            for (int i = 0; i < productList.size(); i++) {
                productName.add(productList.get(i).getProductName());
            }
            // StringUtil.appendString joins the names for one row, and the count line shows the
            // list size.
            String product = StringUtil.appendString(productName);
            tvProduct.setText(product);
            tvProductNum.setText("共" + productList.size() + "个产品");

            getProductRelation();

        } else {
            tvProduct.setText("未选择");
            tvProductNum.setText("共0个产品");
        }

    }

    @Override
    public void onEventMainThread(Event type) {
        super.onEventMainThread(type);
        Intent intent;
        switch (type) {
            case NET_ORDER_PRODUCT_CONFIG_SUCCESS:// 产品配置
                // Runs after each config request from onResume or setDataToView. It rebuilds
                // samplePrice from scratch, then the payable total.
                List<ProductConfigModel> productConfigModels = orderPresenter.productConfigModels;
                int familyMumber = 0;
                // Family samples are counted by purpose. Purposes "3" and "1" share a flat fee,
                // and purpose "2" is charged through each product's tiers. Samples with other or
                // empty purposes add nothing.
                for (int i = 0; i < submitOrderModel.subsidiarySamples.size(); i++) {
                    if ("3".equals(submitOrderModel.subsidiarySamples.get(i).purpose)) {
                        familyMumber++;
                    }
                }
                int sampleMumber = 0;
                for (int i = 0; i < submitOrderModel.subsidiarySamples.size(); i++) {
                    if ("1".equals(submitOrderModel.subsidiarySamples.get(i).purpose)) {
                        sampleMumber++;
                    }
                }

                int subsidiaryMumber = 0;
                for (int i = 0; i < submitOrderModel.subsidiarySamples.size(); i++) {
                    if ("2".equals(submitOrderModel.subsidiarySamples.get(i).purpose)) {
                        subsidiaryMumber++;
                    }
                }

                int moreSampleMumber = familyMumber + sampleMumber;

                int displayAmount = 0;

                // Samples beyond the free count sampleX cost sampleY each. Example: sampleX 2,
                // sampleY 1000, three samples gives (3 − 2) × 1000 = 1000 cents; two or fewer give
                // 0.
                if ((moreSampleMumber - MyApplication.sampleX) * MyApplication.sampleY > 0) {

                    int sampleMun = (moreSampleMumber - MyApplication.sampleX);//需要付费的个数
                    displayAmount = sampleMun * MyApplication.sampleY;
                }
                int samplesAmount = 0;

                // Each product config with tiers adds its own tiered charge, so the fee grows with
                // the number of such products.
                if (subsidiaryMumber > 0 && productConfigModels.size() > 0) {
                    for (int i = 0; i < productConfigModels.size(); i++) {

                        if (productConfigModels.get(i).items == null || productConfigModels.get(i).items.size() <= 0) {
                            continue;
                        }
                        //按照费用的阶梯从小到大排序
                        Collections.sort(productConfigModels.get(i).items, new Comparator<ProductConfigModel.ProductConfig>() {
                            @Override
                            public int compare(ProductConfigModel.ProductConfig o1, ProductConfigModel.ProductConfig o2) {
                                return Integer.valueOf(o1.count).compareTo(Integer.valueOf(o2.count));
                            }
                        });
                        // After sorting, indexNum ends at the highest tier whose count the samples
                        // reach. It stays 0 when none is reached, so tier 0's price then applies.
                        int indexNum = 0;//选择的阶梯

                        for (int j = 0; j < productConfigModels.get(i).items.size(); j++) {
                            if (subsidiaryMumber >= productConfigModels.get(i).items.get(j).count) {
                                indexNum = j;
                            }
                        }
                        // po adds the full cost of each tier below the chosen one: the previous
                        // tier's amount times the width between counts. Example: tiers (count 1,
                        // 500) and (count 3, 300) with 4 samples gives po = 500 × (3 − 1) = 1000.
                        int po = 0;//选择的阶梯之前各阶梯的费用
                        for (int j = 0; j < productConfigModels.get(i).items.size(); j++) {
                            if (j > indexNum) {
                                break;
                            } else if (j < productConfigModels.get(i).items.size()) {
                                if (j > 0) {
                                    po = po + productConfigModels.get(i).items.get(j - 1).amount * (productConfigModels.get(i).items.get(j).count - productConfigModels.get(i).items.get(j - 1).count);
                                }
                            }
                        }
                        // Samples from the chosen tier's count upward are billed at its amount.
                        // Continuing the example: (4 − 3 + 1) × 300 = 600, so the product adds
                        // 1000 + 600 = 1600 cents.
                        samplesAmount += po + (subsidiaryMumber - productConfigModels.get(i).items.get(indexNum).count + 1) * productConfigModels.get(i).items.get(indexNum).amount;
                    }

                }

                samplePrice = displayAmount + samplesAmount;

                tvFamilySamplePrice.setText(samplePrice / 100.0 + "元");

                // 设置状态栏最后一项数据
                if (submitOrderModel.reduceStatus == 0) {

                    tvPrice.setText(StringUtil.formatStringPrice(totalPrice - reducePrice + samplePrice - couponPrice) + "元");
                } else if (submitOrderModel.reduceStatus == 1) {
                    tvPrice.setText(StringUtil.formatStringPrice(totalPrice - checkPrice + samplePrice - couponPrice) + "元");
                } else if (submitOrderModel.reduceStatus == 2) {
                    tvPrice.setText(StringUtil.formatStringPrice(totalPrice + samplePrice - couponPrice) + "元");
                }

                setBottomItemVisiable();
                break;
            case NET_ORDER_POST_ONE_SUCCESS:// 保存数据 获取orderId  跳转界面
                // When the payable amount, coupon included, is zero for the current reduceStatus,
                // the order is complete without payment and the screen closes.
                if (submitOrderModel.reduceStatus == 0) {

                    if ((totalPrice - reducePrice + samplePrice - couponPrice) == 0) {
                        UIUtils.showToast("提交订单成功");
                        finish();
                        return;
                    }
                } else if (submitOrderModel.reduceStatus == 1) {
                    if ((totalPrice - checkPrice + samplePrice - couponPrice) == 0) {
                        UIUtils.showToast("提交订单成功");
                        finish();
                        return;
                    }
                } else if (submitOrderModel.reduceStatus == 2) {
                    if ((totalPrice + samplePrice - couponPrice) == 0) {
                        UIUtils.showToast("提交订单成功");
                        finish();
                        return;
                    }
                }
                // Contract orders with settle mode other than 4 are not paid here, so the screen
                // just closes.
                if (isContractOrder && payMethod != 4) {
                    finish();
                } else {
                    intent = new Intent();
                    intent.setClass(ConfirmOrderPartOneActivity.this, ConfirmOrderSubmitActivity.class);

                    // The new order's id comes from the presenter's reply, so later extras refer
                    // to the created order.
                    orderId = orderPresenter.orderId;

                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderNo", etOrderNum.getText().toString().trim());
                    intent.putExtra("requestType", testingType);
                    intent.putExtra("couponAmount", submitOrderModel.couponAmount);

                    if (submitOrderModel.reduceStatus == 0) {
                        intent.putExtra("reducePrice", reducePrice);//减免价格
                    } else if (submitOrderModel.reduceStatus == 1) {
                        intent.putExtra("reducePrice", checkPrice);//减免价格
                    } else if (submitOrderModel.reduceStatus == 2) {
                        intent.putExtra("reducePrice", 0);//减免价格
                    }
                    intent.putExtra("couponId", submitOrderModel.couponId);//优惠卷ID
                    if (MyApplication.userMode == 2) {
                        intent.putExtra("consumerId", submitOrderModel.ownerId);//客户ID
                    } else {
                        intent.putExtra("consumerId", SPUtil.getSharedSettingMode(ConfirmOrderPartOneActivity.this, "userId", ""));//客户ID
                    }

                    // Amount extras are added only for new or editable orders, using local totals.
                    // The coupon is passed apart from payPrice, as in the pay button path.
                    if (testingStatus == -2 || testingStatus == 0) {
                        intent.putExtra("totalPrice", totalPrice);//总金额 = 产品金额

                        if (submitOrderModel.reduceStatus == 0) {
                            intent.putExtra("payPrice", totalPrice - reducePrice + samplePrice);//支付的金额
                        } else if (submitOrderModel.reduceStatus == 1) {
                            intent.putExtra("payPrice", totalPrice - checkPrice + samplePrice);//支付的金额
                        } else if (submitOrderModel.reduceStatus == 2) {
                            intent.putExtra("payPrice", totalPrice + samplePrice);//支付的金额
                        }
                    }

                    startActivity(intent);
                    finish();
                }
                break;
            case NET_ORDER_DETAIL_SUCCESS:// 订单详情
                if (orderPresenter.orderExtraModel != null) {// 有数据
                    // 设置数据到view上
                    setDataToView();
                }
                break;
            case NET_ORDER_MULTICENTER_SUCCESS: {
                List<Item> list = orderPresenter.multiCenterList;
                intent = new Intent(this, MultiChoiceActivity.class);
                Bundle bundle = new Bundle();
                List<Item> itemList = new ArrayList<>();
                // Saved selections are rebuilt by pairing the i-th value with the i-th name from
                // the two comma-joined strings. Example: "a,b" and "A,B" give items (a, A) and (b,
                // B).
                if (!TextUtils.isEmpty(submitOrderModel.orderMultiCenter)) {
                    List<String> itemValueList = Arrays.asList(submitOrderModel.orderMultiCenter.split(","));
                    List<String> itemNameList = Arrays.asList(submitOrderModel.orderMultiCenterName.split(","));
                    for (int i = 0; i < itemValueList.size(); i++) {
                        Item item = new Item();
                        item.setValue(itemValueList.get(i));
                        item.setName(itemNameList.get(i));
                        itemList.add(item);
                    }
                } else {
                    // 默认选中指定的多中心编号
                    Stream.of(list)
                            .filter(item -> item.getId().equals("3c7db39728a011ebac0b7cd30ae017ba"))
                            .findFirst()
                            .map(item -> {
                                Item item1 = new Item();
                                item1.setValue(item.getValue());
                                item1.setName(item.getName());
                                itemList.add(item1);
                                return null;
                            }).orElse(null);
                }
                bundle.putSerializable("selectItems", (Serializable) itemList);
                bundle.putSerializable("multiCenterList", (Serializable) list);
                intent.putExtra("choiceType", "MULTI_CHOICE_MULTI_CENTER");
                intent.putExtra("title", "多中心编号");
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_MULTI_CENTER);
            }
            break;
            case NET_ORDER_DELETE_SUCCESS:// 取消
                finish();

                break;
            case NET_ORDER_DRAFT_SUCCESS:// 保存草稿
                intent = new Intent(MyApplication.getContext(), MyOrderActivity.class);
                // After a draft is saved, the order list opens on the tab for this testing type,
                // or tab 2 when none was given.
                intent.putExtra("orderTab", !TextUtils.isEmpty(testingType) ? Integer.parseInt(testingType) : 2);
                startActivity(intent);
                finish();
                break;


        }
    }

    /**
     * 获取数据设置到view
     */
    private void setDataToView() {
        // Replaces the shared model with the server's copy, so edits made before this event are
        // lost; the local price fields are then reloaded from it.
        submitOrderModel = orderPresenter.orderExtraModel;
        orderInfoModel = orderPresenter.orderInfoModel;

        // A non-empty settleMode marks a contract order and becomes payMethod; a non-numeric value
        // would throw in parseInt.
        if (!TextUtils.isEmpty(submitOrderModel.settleMode)) {// 合同订单
            isContractOrder = true;
        }

        if (isContractOrder) {
            payMethod = Integer.parseInt(submitOrderModel.settleMode);
            // 仅支付方式4可填写减免金额
            if (payMethod != 4) {
                llReduction.setVisibility(View.GONE);
            }

            mivContractCode.setVisibility(View.VISIBLE);
            mivContractCode.setCenterText(orderInfoModel.contractCode);
        }

        // 获取产品信息数据第一次进来的时没有数据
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
            for (ShoppingCartModel shoppingCartModel : productList) {
                productIds.add(shoppingCartModel.getProductId());
            }
        }
        // Product config, and through it a fresh family-sample fee, is requested only for new or
        // editable orders; read-only orders keep the server's subsidiarySampleAmount.
        if (testingStatus == -2 || testingStatus == 0) {
            orderPresenter.reqGetProductsConfig(productIds);
        }

        //产品的标签
        setProductDataToView();

        if (submitOrderModel != null) {
            if (submitOrderModel.examinee != null) {
                etShoujianrenName.setText(submitOrderModel.examinee.name);//首检人姓名
            }

            if (submitOrderModel.primarySamples != null && submitOrderModel.primarySamples.size() > 0) {
                etShoujianrenSample.setText(submitOrderModel.primarySamples.get(0).sampleCode);//首检人样本编号
            }
        }

        if (orderInfoModel != null) {
            mivCustomerName.setCenterText(orderInfoModel.ownerName);//姓名
            etOrderNum.setText(orderInfoModel.orderNo);// 订单编号
            if (orderInfoModel.subsidiarySampleCount != 0) {
                mivFamilySample.setCenterText(orderInfoModel.subsidiarySampleCount + "");
            }
            // Prices are taken from the server in cents, though onResume later re-sums totalPrice
            // from the product prices.
            totalPrice = orderInfoModel.amount;
            tvAllPrice.setText(StringUtil.formatStringPrice(totalPrice) + "元");
            reducePrice = submitOrderModel.reduceAmount;
            checkPrice = submitOrderModel.checkAmount;
            samplePrice = orderInfoModel.subsidiarySampleAmount;
            amountPrice = orderInfoModel.samplingAmount;
            tvFamilySamplePrice.setText(samplePrice / 100.0 + "元");


            // Setting this text fires the reduction watcher, which checks it against totalPrice
            // and samplePrice already assigned above and refreshes the payable label.
            if (reducePrice != 0) {
                etJianmianPrice.setText(reducePrice / 100.0 + "");// 减免金额
            }
            if (submitOrderModel.reduceApply != null && submitOrderModel.reduceApply.reason != null) { // 原因
                etJianmianReason.setText(submitOrderModel.reduceApply.reason);
            }
            couponPrice = orderInfoModel.couponAmount;
            tvCoupon.setText(couponPrice / 100.0 + "元");
        }
        mivMultiCenter.setMaxLine(Integer.MAX_VALUE);
        //多中心编号赋值
        try {
            if (TextUtils.isEmpty(submitOrderModel.orderMultiCenter)) {
                mivMultiCenter.setCenterText("");
            } else {
                mivMultiCenter.setCenterText(submitOrderModel.orderMultiCenterName);
            }
        } catch (Exception e) {
            mivMultiCenter.setCenterText("");
        }
        if (!TextUtils.isEmpty(submitOrderModel.specialRemark)) {
            etSpecialRemark.setText(submitOrderModel.specialRemark);
        }
        setBottomItemVisiable();
    }

    @Override
    protected void onResume() {
        // Runs on first show and after every returning screen, after onActivityResult. It re-sums
        // totals and asks for config, whose reply recalculates the family-sample fee.
        super.onResume();
        calculateOrderPrice();
        List<String> productIds = new ArrayList<>();
        if (productList != null) {
            for (ShoppingCartModel shoppingCartModel : productList) {
                productIds.add(shoppingCartModel.getProductId());
            }
        }
        orderPresenter.reqGetProductsConfig(productIds);
        tvAllPrice.setText(StringUtil.formatStringPrice(totalPrice) + "元");
        // This interim total uses the typed reduction whatever reduceStatus is; the config reply
        // overwrites it with the status-aware figure.
        int payPrice = totalPrice - reducePrice + samplePrice - couponPrice;
        tvPrice.setText(StringUtil.formatStringPrice(payPrice) + "元");

        setBottomItemVisiable();

    }

    /**
     * 动态设置一些底部item的显示数据
     */
    private void setBottomItemVisiable() {
        // Each price row is hidden while its amount is exactly zero and shown otherwise, so it
        // follows the latest recalculation.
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
     * 合计当前选中产品价格
     */
    private int calculateOrderPrice() {
        // Resets before summing, so repeated calls give the same result; an empty list gives 0.
        totalPrice = 0;
        for (int i = 0; i < productList.size(); i++) {
            totalPrice += productList.get(i).getPrice();
        }
        return totalPrice;
    }

    /**
     * 检测必填项
     */
    private boolean checkRequiredText() {
        // 客户姓名
        String customerName = mivCustomerName.getCenterTextValue();
        // 订单编号
        String orderNum = etOrderNum.getText().toString().trim();
        //首检人姓名
        String shoujianrenName = etShoujianrenName.getText().toString().trim();
        //首检人样本编号
        String shoujianrenSample = etShoujianrenSample.getText().toString().trim();

        // Checks run in the order the toasts appear, and the first failure stops submission with
        // its message.
        if (productList.size() == 0) {
            UIUtils.showToast("请添加产品");
            return false;
        }

        if (customerName.isEmpty() && MyApplication.userMode == 2) {//员工模式
            UIUtils.showToast("客户姓名不能为空");
            return false;
        }
        if (orderNum.isEmpty()) {
            UIUtils.showToast("订单编号不能为空");
            return false;
        } else {
            // The format rule for order numbers lives in StringUtil.CheckOrderNumber; this method
            // only shows its message on failure.
            if (!StringUtil.CheckOrderNumber(orderNum)) {
                UIUtils.showToast("订单编号只能为11到13位");
                return false;
            }
        }
        if (shoujianrenName.isEmpty()) {
            UIUtils.showToast("受检人姓名不能为空");
            return false;
        }
        if (shoujianrenSample.isEmpty()) {
            UIUtils.showToast("受检人样本不能为空");
            return false;
        } else {
            // The sample code must be exactly 9 characters after trimming, counted with
            // String.length.
            if (shoujianrenSample.length() != 9) {
                UIUtils.showToast("受检人样本只能为9位");
                return false;
            }
        }

        // Every family sample needs a purpose, since the fee calculation counts samples by purpose
        // value.
        for (int i = 0; i < submitOrderModel.subsidiarySamples.size(); i++) {
            if (TextUtils.isEmpty(submitOrderModel.subsidiarySamples.get(i).purpose)) {
                UIUtils.showToast("存在样本用途为空的家属样本，请检查！");
                return false;
            }
        }
        // The multi-center row is shown to staff only, so only staff must fill it.
        if (MyApplication.userMode == 2 && TextUtils.isEmpty(submitOrderModel.orderMultiCenter)) {
            UIUtils.showToast("多中心编号不能为空！");
            return false;
        }


        return true;
    }

    /**
     * Time of the last back press that showed the exit hint; 0 makes the first press always show
     * it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back must be pressed twice within 2000 ms to leave. Example: presses at t and t +
            // 1500 ms close the screen; t + 2500 ms shows the hint again and resets the timer.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                UIUtils.showToast("再按一次退出下单");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_confirm_order_part_one_actiivty;
    }
}
