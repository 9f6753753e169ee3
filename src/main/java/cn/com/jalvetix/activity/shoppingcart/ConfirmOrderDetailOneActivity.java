/*
 * Loads one order's detail from the server and shows its products, examinee, prices and payment
 * records, then decides which action buttons appear. initData reads the launching intent's extras,
 * builds an empty SubmitOrderModel and asks OrderPresenter for the detail. The reply arrives as
 * NET_ORDER_DETAIL_SUCCESS in onEventMainThread, which calls setDataToView to copy the presenter's
 * models into fields and views. onClick then uses those fields to open the pay, supplement,
 * family-sample, product-list and refund screens, or to ask the presenter to delete the order.
 * Amounts are ints in hundredths of a yuan and are shown by dividing by 100.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import cn.com.jalvetix.model.OrderInfoModel;
import cn.com.jalvetix.model.ProductRelationModel;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyItemView;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Views register this activity as their click listener, so every tap on the registered rows and
 * buttons reaches onClick below.
 */
public class ConfirmOrderDetailOneActivity extends BaseActivity {

    private RelativeLayout rlCustomer;
    private RelativeLayout rlSamplePrice;
    private RelativeLayout rlCoupon;
    private RelativeLayout rlReduceApproveMoney;
    private RelativeLayout rlReduceMoney;
    private RelativeLayout rlProduct;
    private TextView tvPay;
    private TextView tvImprove;
    private TextView tvCancel;
    private TextView tvRefund;
    private TextView tvProduct;
    private TextView tvProductNum;
    private TextView tvPrice;
    private TextView tvAllPrice;
    private TextView tvReductionPrice;
    private TextView tvFamilySamplePrice;
    private TextView tvCustomerName;
    private TextView tvReduceMoney;
    private TextView tvReduceReason;
    private TextView tvReduceApprovePrice;
    private TextView tvCoupon;
    private MyItemView mivContractCode;
    private MyItemView mivFamilySample;
    private TextView tvShoujianrenName;
    private TextView tvShoujianrenSample;
    private TextView tvOrderNum;
    private ListView lvPayRecord;
    private PayRecordAdapter payRecordAdapter;

    /**
     * Filled from the server models in setDataToView and zero until it runs; setBottomItemVisiable
     * hides a row whenever its amount here is zero.
     */
    private int totalPrice,reducePrice,checkPrice, samplePrice,amountPrice, couponPrice;//获取全部数据
    /**
     * Defaults to -2 when the intent has no "testingStatus" extra; the pay branch treats -2 like 0
     * and then uses the cached price fields instead of orderInfoModel.
     */
    private int testingStatus;//检测状态
    private int payMethod = 0;//付款方式
    private boolean isContractOrder = false;//是否为合同单
    private boolean isAllHide = false;//是否隐藏所有按钮
    private boolean isDelayHide = false;//是否延期隐藏按钮
    /**
     * Static, so it is shared by all instances of this screen: initData replaces it, setDataToView
     * refills it, and it is handed to ConfirmProductListActivity.
     */
    public static List<ShoppingCartModel> productList;//显示产品列表
    private String contractCode;//合同编码
    private String contractId;//合同ID
    private String testingType;//测试类型
    private String orderId;//预约单号
    private LinearLayout llPayRecord;
    private LinearLayout llReduction;
    private MyDialogUtils dialogUtils;

    private Map<String, ShoppingCartModel> selectProductMap;//选中的产品Map
    private Collection<ShoppingCartModel> productListCollection;//选中的产品Collection
    /**
     * Starts as an empty model whose lists are created in initData, so the family-sample row can
     * pass a list before the detail arrives; setDataToView then replaces it with the presenter's
     * model.
     */
    private SubmitOrderModel submitOrderModel;

    private OrderPresenter orderPresenter;
    private OrderInfoModel orderInfoModel;
    public static ProductRelationModel productRelationModels;
    @Override
    protected void initTitle() {
        super.initTitle();
        // Sets the screen title after the base class has set up tvTitle.
        tvTitle.setText("订单详情");
    }


    @Override
    protected void initView() {
        llPayRecord = (LinearLayout)findViewById(R.id.ll_pay_record);
        llReduction = (LinearLayout) findViewById(R.id.ll_salesman_apply_reduction);
        rlCustomer = (RelativeLayout) findViewById(R.id.rl_customer);
        rlSamplePrice = (RelativeLayout) findViewById(R.id.rl_sample_price);
        rlCoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        rlReduceApproveMoney = (RelativeLayout) findViewById(R.id.rl_reduce_approve_money);
        rlReduceMoney = (RelativeLayout) findViewById(R.id.rl_reduce_money);
        rlProduct = (RelativeLayout) findViewById(R.id.rl_product);
        tvReduceMoney = (TextView) findViewById(R.id.tv_jianmian_price_value);
        tvReduceReason = (TextView) findViewById(R.id.tv_jianmian_reason_value);
        tvProduct = (TextView) findViewById(R.id.tv_product);
        tvProductNum = (TextView) findViewById(R.id.tv_product_num);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvAllPrice = (TextView) findViewById(R.id.tv_all_price_value);
        tvReductionPrice = (TextView) findViewById(R.id.tv_reduction_price_value);
        tvFamilySamplePrice = (TextView) findViewById(R.id.tv_family_sample_price_value);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        tvImprove = (TextView) findViewById(R.id.tv_improve);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvRefund = (TextView)findViewById(R.id.tv_refund);
        tvCustomerName = (TextView) findViewById(R.id.tv_customer_name_value);
        tvReduceApprovePrice = (TextView) findViewById(R.id.tv_reduce_approve_money_value);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon_value);
        mivContractCode = (MyItemView) findViewById(R.id.miv_contract_code);
        mivFamilySample = (MyItemView) findViewById(R.id.miv_family_sample);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num_value);
        tvShoujianrenName = (TextView) findViewById(R.id.tv_shoujianren_name_value);
        tvShoujianrenSample = (TextView) findViewById(R.id.tv_shoujianren_sample_value);
        lvPayRecord = (ListView) findViewById(R.id.lv_order_pay_record);
        // The adapter starts with no data; setDataToView fills it and resets the list height again
        // so it matches the loaded records.
        payRecordAdapter = new PayRecordAdapter(this,null);
        lvPayRecord.setAdapter(payRecordAdapter);
        UIUtils.resetListViewHeight(lvPayRecord);
        
        rlProduct.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvImprove.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvRefund.setOnClickListener(this);
        mivFamilySample.setOnClickListener(this);
    }

    @Override
    protected void initData() {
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
        productList = new ArrayList<>();
        orderPresenter = new OrderPresenter(this);
        dialogUtils = new MyDialogUtils(this);
        // Flags, ids and the pay method come from the caller; setDataToView may override
        // isContractOrder and payMethod from the server data.
        isAllHide = getIntent().getBooleanExtra("isAllHide",false);
        isContractOrder = getIntent().getBooleanExtra("isContractOrder",false);
        isDelayHide = getIntent().getBooleanExtra("isDelayHide",false);
        orderId = getIntent().getStringExtra("id");
        contractId = getIntent().getStringExtra("contractId");
        contractCode = getIntent().getStringExtra("contractCode");
        testingType = getIntent().getStringExtra("testingType");
        payMethod = getIntent().getIntExtra("payMethod",0);
        testingStatus= getIntent().getIntExtra("testingStatus",-2);
        // testingType must be a numeric string, or Integer.parseInt throws NumberFormatException.
        if(testingType != null){
            submitOrderModel.orderType = Integer.parseInt(testingType);
        }
        // Runs before the contract check so that a contract order whose payMethod is not 4 can
        // still hide the reduction area after the salesman rule has shown it.
        isShowSalesmanView();
        if(isContractOrder){
            if(payMethod != 4){
                findViewById(R.id.rl_invoice).setVisibility(View.GONE);
                llReduction.setVisibility(View.GONE);
            }
            mivContractCode.setVisibility(View.VISIBLE);
            mivContractCode.setCenterText(contractCode);
        }
        // Asynchronous; the result comes back through onEventMainThread as
        // NET_ORDER_DETAIL_SUCCESS.
        orderPresenter.reqGetOrderDetail(orderId);
    }

    private void isShowSalesmanView(){
        if(MyApplication.userMode == 2){
            //显示业务员相关界面
            rlCustomer.setVisibility(View.VISIBLE);
            llReduction.setVisibility(View.VISIBLE);
        }else{
            //不显示业务员相关界面
            rlCustomer.setVisibility(View.GONE);
            llReduction.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        // The base handling runs before this switch, so ids it handles are not blocked here.
        super.onClick(v);
        switch (v.getId()){
            case R.id.miv_family_sample:
                // Passes the examinee name shown on screen, fromType 3 and the current subsidiary
                // sample list to the sample screen.
                Intent intentFamily = new Intent(getApplicationContext(), ConfirmOrderSubSampleActivity.class);
                intentFamily.putExtra("shoujianren", tvShoujianrenName.getText());
                intentFamily.putExtra("fromType",3);
                intentFamily.putExtra("sampleList", (Serializable) submitOrderModel.subsidiarySamples);
                startActivity(intentFamily);
                break;
            case R.id.rl_product:
                // Opens the product list with isShow false, passing the static productList that
                // setDataToView filled.
                Intent intent = new Intent(this, ConfirmProductListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("testingType", testingType);
                bundle.putSerializable("productList",(Serializable) productList);
                bundle.putString("contractId", contractId);
                bundle.putBoolean("isShow", false);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_cancel://删除订单
                // Confirming dismisses the dialog and then requests deletion; success arrives as
                // NET_ORDER_DELETE_SUCCESS, which closes this screen.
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
                        }, null, true,
                        -1, R.drawable.icon_full);

                break;
            case R.id.tv_improve://补充信息
                // Forwards the same order context this screen received so the supplement screen
                // can apply the same hiding rules.
                Intent intentProd = new Intent(this, ConfirmOrderPartTwoActivity.class);
                intentProd.putExtra("id", orderId);
                intentProd.putExtra("testingType", testingType);
                intentProd.putExtra("testingStatus", testingStatus);
                intentProd.putExtra("isDelayHide", isDelayHide);
                intentProd.putExtra("payMethod", payMethod);
                intentProd.putExtra("isContractOrder", isContractOrder);
                startActivity(intentProd);
                break;
            case R.id.tv_pay:
                // Blocks payment when a reduction exists and nothing is left to pay, whatever the
                // reduction status. Example: amount 10000, reduceAmount 12000 and sample amount
                // 2000 give 0, so a toast is shown and no screen opens.
                if(submitOrderModel.reduceAmount!=0&&(orderInfoModel.amount - submitOrderModel.reduceAmount + orderInfoModel.subsidiarySampleAmount) == 0){
                    UIUtils.showToast("付款为0，请等待审批");
                    return ;
                }
                Intent intent1 = new Intent(getApplicationContext(), ConfirmOrderSubmitActivity.class);
                intent1.putExtra("orderId", orderId);
                intent1.putExtra("orderNo", orderInfoModel.orderNo);
                intent1.putExtra("requestType", testingType);
                intent1.putExtra("couponAmount", submitOrderModel.couponAmount);
                intent1.putExtra("testingStatus",submitOrderModel.testingStatus);
                // The reduction passed on depends on reduceStatus: 0 sends reduceAmount, 1 sends
                // checkAmount, 2 sends 0, and any other value sends no "reducePrice" extra.
                if (submitOrderModel.reduceStatus == 0) {
                    intent1.putExtra("reducePrice", reducePrice);
                }else if (submitOrderModel.reduceStatus == 1) {
                    intent1.putExtra("reducePrice", checkPrice);
                }else if (submitOrderModel.reduceStatus == 2) {
                    intent1.putExtra("reducePrice", 0);
                }

                intent1.putExtra("couponId", submitOrderModel.couponId);
                if (MyApplication.userMode==2) {
                    //业务员下单，使用consumerId作为用户id
                    intent1.putExtra("consumerId", submitOrderModel.ownerId);
                } else {
                    //普通用户下单，使用用户自己的id
                    intent1.putExtra("consumerId", SPUtil.getSharedSettingMode(this, "userId", ""));
                }
                // A status of neither -2 nor 0 reads amounts straight from orderInfoModel and
                // sends no payPrice for an unlisted reduceStatus; the other branch uses the cached
                // fields, whose values are the same, and falls back to reducePrice for such a
                // status.
                if (testingStatus!=-2&&testingStatus!=0) {
                    intent1.putExtra("totalPrice", orderInfoModel.amount);
                    if (submitOrderModel.reduceStatus == 0) {
                        intent1.putExtra("payPrice", (orderInfoModel.amount-submitOrderModel.reduceAmount+orderInfoModel.subsidiarySampleAmount));
                    }else if (submitOrderModel.reduceStatus == 1) {
                        intent1.putExtra("payPrice", (orderInfoModel.amount-submitOrderModel.checkAmount+orderInfoModel.subsidiarySampleAmount));
                    }else if (submitOrderModel.reduceStatus == 2) {
                        intent1.putExtra("payPrice",(orderInfoModel.amount+ orderInfoModel.subsidiarySampleAmount));
                    }
                }else {
                    intent1.putExtra("totalPrice", totalPrice);
                    // Example: totalPrice 20000, a pending reducePrice 5000, samplePrice 3000 gives a
                    // payPrice of 18000 cents. An approved reduction uses checkPrice and a rejected
                    // one subtracts nothing. This sum does not subtract couponPrice, unlike the
                    // price shown in tvPrice.
                    int payReduce = submitOrderModel.reduceStatus == 1 ? checkPrice
                            : (submitOrderModel.reduceStatus == 2 ? 0 : reducePrice);
                    intent1.putExtra("payPrice", (totalPrice - payReduce + samplePrice));
                }
                // The pay screen gets isDelayHide true if the caller asked for it or the order has
                // any non-zero paymentDelayStatus; otherwise the extra is not set at all.
                if (isDelayHide||submitOrderModel.paymentDelayStatus!=0) {
                    intent1.putExtra("isDelayHide",true);
                }
                startActivity(intent1);
                break;
            case R.id.tv_refund:
                // Only the order id is passed; the refund screen loads the rest itself.
                Intent intent2 = new Intent(getApplicationContext(), ApplyForRefundActivity.class);
                intent2.putExtra("orderId", orderId);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Deleting or submitting closes this screen; a detail reply is applied only when the presenter
     * actually holds an order model.
     */
    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event){
            case NET_ORDER_DELETE_SUCCESS://删除订单成功
                finish();
                break;
            case NET_ORDER_SUBMIT_SUCCESS://提交订单
                finish();
                break;
            case NET_ORDER_DETAIL_SUCCESS:
                if (orderPresenter.orderExtraModel!=null){
                    setDataToView();
                }
                break;
        }
    }
    /**
     * 设置数据到界面
     */
    private void setDataToView() {
        // From here the fields point at the presenter's models, so later taps read the server's
        // values.
        submitOrderModel = orderPresenter.orderExtraModel;
        orderInfoModel = orderPresenter.orderInfoModel;
        // A non-empty settleMode marks the order as a contract order even if the intent said
        // otherwise, and is parsed into payMethod.
        if (!TextUtils.isEmpty(submitOrderModel.settleMode)){
            isContractOrder = true;
        }
        //是合同单
        if (isContractOrder){
            payMethod = Integer.parseInt(submitOrderModel.settleMode);
            if(payMethod != 4){
                llReduction.setVisibility(View.GONE);
            }
            mivContractCode.setVisibility(View.VISIBLE);
            mivContractCode.setCenterText(orderInfoModel.contractCode);
        }
        productList.clear();
        // Converts each server product into a ShoppingCartModel, keeping id, price, description,
        // name and refundStatus, so the product-list screen receives the type it expects.
        for(int i=0;i < submitOrderModel.products.size();i++){
            ShoppingCartModel shoppingCartModels = new ShoppingCartModel();
            shoppingCartModels.setProductId(submitOrderModel.products.get(i).id);
            shoppingCartModels.setPrice(submitOrderModel.products.get(i).price);
            shoppingCartModels.setDescription(submitOrderModel.products.get(i).description);
            shoppingCartModels.setProductName(submitOrderModel.products.get(i).name);
            shoppingCartModels.refundStatus = (submitOrderModel.products.get(i).refundStatus);
            productList.add(shoppingCartModels);
        }
        List<String> productIds = new ArrayList<>();
        if(productList != null){
            for(ShoppingCartModel shoppingCartModel : productList){
                productIds.add(shoppingCartModel.getProductId());
            }
        }
        // Also posts the product relation request when at least one product exists.
        setProductDataToView();
        if (submitOrderModel!=null){
            if (submitOrderModel.examinee!=null){
                tvShoujianrenName.setText(submitOrderModel.examinee.name);
            }
            if (submitOrderModel.primarySamples!=null&&submitOrderModel.primarySamples.size()>0){
                tvShoujianrenSample.setText(submitOrderModel.primarySamples.get(0).sampleCode);
            }
        }
        if (orderInfoModel!=null){
            tvCustomerName.setText(orderInfoModel.ownerName);
            tvOrderNum.setText(orderInfoModel.orderNo);
            // The family-sample count is written only when non-zero; otherwise the row keeps
            // whatever the layout shows.
            if (orderInfoModel.subsidiarySampleCount!=0) {
                mivFamilySample.setCenterText(orderInfoModel.subsidiarySampleCount + "");
            }
            totalPrice = orderInfoModel.amount;
            tvAllPrice.setText(StringUtil.formatStringPrice(totalPrice) + "元");
            reducePrice = submitOrderModel.reduceAmount;
            checkPrice = submitOrderModel.checkAmount;
            samplePrice = orderInfoModel.subsidiarySampleAmount;
            amountPrice = orderInfoModel.samplingAmount;
            couponPrice = orderInfoModel.couponAmount;
            // Plain division gives text such as 1500 becoming "15.0元", unlike the
            // formatStringPrice text used for the totals.
            tvCoupon.setText(couponPrice / 100.0+"元");
            tvFamilySamplePrice.setText(samplePrice / 100.0+"元");
            // Uses reduceAmount whatever the reduction status, and subtracts the coupon. Example:
            // 20000 - 5000 + 3000 - 1000 gives 17000, which is then formatted.
            int truePrice=totalPrice -reducePrice+samplePrice-couponPrice;
            tvPrice.setText(StringUtil.formatStringPrice(truePrice) + "元");
            if (reducePrice != 0) {
                tvReductionPrice.setText(reducePrice / 100.0+"元");
            }
            if (checkPrice != 0) {
                tvReduceApprovePrice.setText(checkPrice / 100.0+"元");
            }
            if (submitOrderModel.reduceApply!=null) {
                // Shown without a unit, e.g. an amount of 2500 gives "25.0".
                tvReduceMoney.setText(submitOrderModel.reduceApply.amount / 100.0 + "");
                tvReduceReason.setText(submitOrderModel.reduceApply.reason);
            }
            // The payment-record section is made visible only when at least one record exists;
            // otherwise it keeps the layout's visibility.
            if (submitOrderModel.orderPaymentRecord!=null&&submitOrderModel.orderPaymentRecord.size()>0){
                llPayRecord.setVisibility(View.VISIBLE);
                payRecordAdapter.setData(submitOrderModel.orderPaymentRecord);
                UIUtils.resetListViewHeight(lvPayRecord);
            }
        }
        // Settlement type 1 and payment status 0: pay stays hidden only when testingStatus is 4
        // with no payment delay, and cancel shows unless testingStatus is 4. Type 2 can only show
        // cancel, when not at status 4 and schedulePaymentStatus is 0. Every other case, including
        // type 1 with a payment status other than 0, hides both.
        if(submitOrderModel.settlementType == 1&&submitOrderModel.paymentStatus == 0){
            if (submitOrderModel.testingStatus == 4&&submitOrderModel.paymentDelayStatus == 0){
                tvPay.setVisibility(View.GONE);
            }else{
                tvPay.setVisibility(View.VISIBLE);
            }
            if (submitOrderModel.testingStatus != 4) {
                tvCancel.setVisibility(View.VISIBLE);
            }else{
                tvCancel.setVisibility(View.GONE);
            }
        } else if(submitOrderModel.settlementType == 2){
            if(submitOrderModel.testingStatus != 4){
                if (submitOrderModel.schedulePaymentStatus == 0) {
                    //未付款可以取消
                    tvCancel.setVisibility(View.VISIBLE);
                }
            }
        } else {
            tvPay.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
        }

        //退款按钮显示
        if (isRefundBtnVisiable()){
            if (MyApplication.userMode==2){
                if (submitOrderModel.paymentStatus==2&&submitOrderModel.settlementType==1){
                    if (orderInfoModel.amount - submitOrderModel.reduceAmount + orderInfoModel.subsidiarySampleAmount - orderInfoModel.couponAmount == 0){
                        tvRefund.setVisibility(View.GONE);
                    }else{
                        tvRefund.setVisibility(View.VISIBLE);
                    }
                }else{
                    tvRefund.setVisibility(View.GONE);
                }
            }else{
                tvRefund.setVisibility(View.GONE);
            }
        }else{
            tvRefund.setVisibility(View.GONE);
        }

        // Checked after all other rules so that isAllHide always wins; this is also the only place
        // tvImprove is hidden.
        if(isAllHide){
            tvRefund.setVisibility(View.GONE);
            tvPay.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            tvImprove.setVisibility(View.GONE);
        }
        // Must run after the price fields above are set, because it reads them.
        setBottomItemVisiable();
    }

    /**
     * Returns false if any product has refundStatus 1 or 2, or if every product has status 3; a
     * null or empty product list returns true. Example: statuses [3, 3] count i up to 2, which
     * equals the size, so false; [3, 0] returns true.
     */
    private boolean isRefundBtnVisiable(){
        if (submitOrderModel.products!=null){
            int i= 0;
            for (SubmitOrderModel.ProductsBean product :submitOrderModel.products){
                if (product.refundStatus==1||product.refundStatus==2){
                    return  false;
                }else{
                    if (product.refundStatus==3){
                        i++;
                    }
                    if (i==submitOrderModel.products.size()){
                        return false;
                    }
                }
            }
        }
        return true;
    }
    /**
     * 设置产品列表界面
     */
    private void setProductDataToView() {
        if(productList != null && productList.size() != 0){
            List<String> productName = new ArrayList<>();
            for(int i=0;i < productList.size();i++){
                productName.add(productList.get(i).getProductName());
            }
            String pdtNames = StringUtil.appendString(productName);
            tvProduct.setText(pdtNames);
            tvProductNum.setText("共"+productList.size()+"个产品");
            getProductRelation();
        }else{
            //如果产品为0，则显示未选中
            tvProduct.setText("未选择");
            tvProductNum.setText("共0个产品");
        }
    }
    /**
     * 获取产品关联信息
     */
    private void getProductRelation() {

        // Sends the ids as a JSON body of the form {"list": [...ids]} to the presenter; this
        // screen's event switch has no case for its reply.
        List<String> pdtIds = new ArrayList<>();
        for(int i= 0;i<productList.size();i++){
            pdtIds.add(productList.get(i).getProductId());
        }
        JSONObject params = new JSONObject();
        params.put("list", pdtIds);
        orderPresenter.reqPostProductRelation(params);
    }

    /**
     * Each row is hidden exactly when its amount is zero, so an order with no coupon shows no
     * coupon row.
     */
    private void setBottomItemVisiable(){
        //设置减免金额隐藏显示
        if (reducePrice == 0){
            rlReduceMoney.setVisibility(View.GONE);
        }else{
            rlReduceMoney.setVisibility(View.VISIBLE);
        }
        //设置优惠券隐藏显示
        if (couponPrice == 0){
            rlCoupon.setVisibility(View.GONE);
        }else{
            rlCoupon.setVisibility(View.VISIBLE);
        }
        //设置家系样本隐藏显示
        if (samplePrice == 0){
            rlSamplePrice.setVisibility(View.GONE);
        }else{
            rlSamplePrice.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected int getRootView() {
        // The layout must contain every view id looked up in initView, or findViewById returns
        // null and the later calls fail.
        return R.layout.activity_confirm_order_detail_one;
    }
}
