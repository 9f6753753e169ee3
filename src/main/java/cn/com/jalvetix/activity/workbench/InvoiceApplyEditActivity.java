/*
 * Runs one invoice application screen in two modes, chosen by the pageType extra. Mode 1 builds a
 * new application, and mode 2 loads an existing one by applyId and shows it read-only. Choices
 * made in picker and lookup screens come back through onActivityResult, keyed by the request codes
 * below, and are written both into the form fields and into the shared static invoiceApplyModel.
 * Network results arrive as Event values in onEventMainThread, which fills the default recipient
 * address, closes the screen after a submit, or copies loaded details into the views. On submit,
 * commitData checks the fields required by the chosen invoiceType and invoiceMethod, copies them
 * into the model and posts it as JSON.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.common.InvoiceQueryActivity;
import cn.com.jalvetix.activity.common.LogisticsActivity;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderCustomerNameActivity;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.BookingSMUserModel;
import cn.com.jalvetix.model.InvoiceApplyModel;
import cn.com.jalvetix.model.InvoiceModel;
import cn.com.jalvetix.model.LogisticsTransferModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.model.region.DistrictsTransferModel;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.presenter.InvoiceAppplyPresenter;
import cn.com.jalvetix.presenter.ReceivingAddressPresenter;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyItemView;
import cn.com.jalvetix.view.pickview.AddressPickerActivity;
import cn.com.jalvetix.view.pickview.PickerActivity1;

import com.alibaba.fastjson.JSONObject;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InvoiceApplyEditActivity extends BaseActivity {
    /**
     * Request codes for the two AddressPickerActivity launches: the first fills the etArea row and
     * companyAddress, the second fills the etAreaGloable row and recipientAddress.
     */
    private static final int REQUESTCODE_DISTRICT1 = 23;
    private static final int REQUESTCODE_DISTRICT2 = 24;
    /**
     * Static, so one model is shared by every instance of this screen. In mode 1 initTitle
     * replaces it with a new InvoiceApplyModel, and in mode 2 setDataToView replaces it with the
     * model the presenter loaded.
     */
    public static InvoiceApplyModel invoiceApplyModel;
    /**
     * 1 means a new application and 2 means viewing one. initTitle overwrites this from the Intent
     * with a default of 0, and with 0 no mode setup runs in initTitle, initView or initData.
     */
    private int pageType = 1;
    private RelativeLayout rlInvoiceGetMan;
    private RelativeLayout rlCheckOpinion;
    private LinearLayout llReceive;
    private LinearLayout llInvoiceProfessional;
    private LinearLayout llTitleType;
    private RadioGroup rgTitleType;
    private RadioButton rbtnSingle;
    private RadioButton rbtnCompany;
    private InvoiceAppplyPresenter invoiceAppplyPresenter;
    private DictPresenter dictPresenter;
    private MyDialogUtils dialogUtils;
    private ReceivingAddressPresenter addressPresenter;
    /**
     * 请求记录
     */
    private static final int REQUEST_CODE_INVOICE_TYPE = 11;//请求发票类型
    private static final int REQUEST_CODE_NAME = 22;//请求客户
    private static final int REQUEST_CODE_INVOICE_CONTENT = 27;//请求发票内容
    private static final int REQUEST_CODE_ORDER = 25;
    private static final int REQUEST_CODE_CONTRACT = 26;
    /**
     * The fuzzy and exact tax lookups both open InvoiceQueryActivity, and only the request code
     * tells onActivityResult which set of fields to fill.
     */
    private static final int REQUEST_CODE_INVOICE_DUTY_FUZZY = 28;//模糊查询
    private static final int REQUEST_CODE_INVOICE_DUTY_EXACT = 29;//精确查询

    private MyItemView itemViewName,mivInvoiceType;
    private TextView tvFuzzyQuery,tvExactQuery,tvOrderNum,tvContractNo,tvCheckOpinion,tvInvoiceGetMan;
    private LinearLayout llItemRight,llOneOrder;
    private RelativeLayout rlContractNo, rlEmail, rlDuty;
    private EditText etMoney, etContent,
            etTitle, etEmail, etCompanyName, etDutyNum, etCompanyDuty, etBlank, etAccount,
            etLinkman, etPhone, etAreaDetail, etReceiveMan, etReceivePhone,
            etAreaDetailGloable, etRemark;
    /**
     * The area rows are TextViews rather than EditTexts; they are filled by the address pickers or
     * by StringUtil.setPlace, never by typing.
     */
    private TextView etAreaGloable,etArea;
    /**
     * Read from the Intent only in mode 1. "0" shows the single-order section and takes the amount
     * from the picked orders, while "1" shows the contract row and lets the user type the amount;
     * any other value shows neither and makes filterInvoiceItems return an empty list.
     */
    private String invoiceMethod;
    /**
     * Starts as "3" to match the label that initView sets on mivInvoiceType, and is changed only
     * by the invoice type picker.
     */
    private String invoiceType = "3";//发票的类型
    private String invoiceTitleType = "1";//1 单位  0 个人
    private String selectedContractNo;
    /**
     * Comes from the Intent in mode 2, or -1 if absent. Status 2 reveals the review opinion row,
     * and status 4 turns the right title action into a link to the logistics screen.
     */
    private int status;
    private String applyId;
    @Override
    protected void initTitle() {
        super.initTitle();
        pageType=getIntent().getIntExtra("pageType",0);
        if (pageType==1){
            tvTitle.setText("填写申请");
            tvRight.setText("提交");
            // A fresh shared model is made for each new application, so choices from an earlier
            // screen do not carry into it.
            invoiceApplyModel= new InvoiceApplyModel();
            invoiceMethod = getIntent().getStringExtra("invoiceMethod");

        }else if (pageType==2){
            status=getIntent().getIntExtra("status",-1);
            tvTitle.setText("申请详情");
            // Only status 4 gets the logistics label; for any other status the btn_right case in
            // onClick does nothing in mode 2.
            if (status==4){
                tvRight.setText("发票物流");
            }
        }
        tvRight.setOnClickListener(this);
    }

    /**
     * Binds the views, wires the listeners and applies the layout for the mode, using the
     * pageType, status and invoiceMethod that initTitle read.
     */
    @Override
    protected void initView() {
        tvFuzzyQuery=(TextView)findViewById(R.id.tv_query);
        tvExactQuery=(TextView)findViewById(R.id.tv_query2);
        rlContractNo = (RelativeLayout)findViewById(R.id.rl_contract_no);
        tvContractNo = (TextView)findViewById(R.id.tv_contract_no);
        llOneOrder = (LinearLayout) findViewById(R.id.ll_one_order);
        llItemRight = (LinearLayout) findViewById(R.id.ll_item_right);
        rlEmail = (RelativeLayout) findViewById(R.id.rl_email);
        rlDuty = (RelativeLayout) findViewById(R.id.rl_duty);
        llReceive = (LinearLayout) findViewById(R.id.ll_receive);
        llTitleType = (LinearLayout) findViewById(R.id.ll_title_type);
        mivInvoiceType = (MyItemView) findViewById(R.id.miv_invoice_type);//发票类型
        // This default label matches the starting invoiceType of "3".
        mivInvoiceType.setCenterText("电子普通发票");
        itemViewName = (MyItemView) findViewById(R.id.itemview_name);//姓名
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);//订单数
        etMoney = (EditText) findViewById(R.id.et_money);
        etContent = (EditText) findViewById(R.id.et_content);
        etTitle = (EditText) findViewById(R.id.et_title);
        etEmail = (EditText) findViewById(R.id.et_email);
        etCompanyName = (EditText) findViewById(R.id.et_company_name);
        etDutyNum = (EditText) findViewById(R.id.et_duty_num);
        etCompanyDuty = (EditText) findViewById(R.id.et_company_duty);
        etBlank = (EditText) findViewById(R.id.et_blank);
        etAccount = (EditText) findViewById(R.id.et_account);
        etLinkman = (EditText) findViewById(R.id.et_linkman);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etArea = (TextView) findViewById(R.id.et_area);
        etAreaDetail = (EditText) findViewById(R.id.et_area_detail);
        etReceiveMan = (EditText) findViewById(R.id.et_receive_man);
        etReceivePhone = (EditText) findViewById(R.id.et_receive_phone);
        etAreaGloable = (TextView) findViewById(R.id.et_area_gloable);
        etAreaDetailGloable = (EditText) findViewById(R.id.et_area_detail_gloable);
        etAreaDetailGloable = (EditText) findViewById(R.id.et_area_detail_gloable);
        tvCheckOpinion = (TextView) findViewById(R.id.tv_check_opinion);
        tvInvoiceGetMan = (TextView) findViewById(R.id.tv_invoice_get_mam);
        etRemark = (EditText) findViewById(R.id.et_remark);
        rlCheckOpinion = (RelativeLayout) findViewById(R.id.rl_check_opinion);
        rlInvoiceGetMan = (RelativeLayout) findViewById(R.id.rl_invoice_get_man);
        llInvoiceProfessional = (LinearLayout) findViewById(R.id.ll_invoice_professional);
        rgTitleType = (RadioGroup) findViewById(R.id.rgroup_type);
        rbtnSingle = (RadioButton) findViewById(R.id.rbtn_single);
        rbtnCompany = (RadioButton) findViewById(R.id.rbtn_company);


        // "0" hides the tax number row rlDuty and "1" shows it. commitData later requires
        // etCompanyDuty only when invoiceTitleType is "1" and invoiceType is not "2".
        rgTitleType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

                switch (checkId) {
                    case R.id.rbtn_single:
                        invoiceTitleType = "0";
                        rlDuty.setVisibility(View.GONE);
                        break;
                    case R.id.rbtn_company:
                        invoiceTitleType = "1";
                        rlDuty.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });


        // The order row and both address rows are registered by id without a field; setViewUnable
        // looks up the two address rows again to clear their listeners.
        findViewById(R.id.rl_open_order).setOnClickListener(this);
        findViewById(R.id.rl_area).setOnClickListener(this);
        findViewById(R.id.rl_area_gloable).setOnClickListener(this);


        itemViewName.setOnClickListener(this);
        rlContractNo.setOnClickListener(this);
        mivInvoiceType.setOnClickListener(this);
        llItemRight.setOnClickListener(this);
        tvFuzzyQuery.setOnClickListener(this);
        tvExactQuery.setOnClickListener(this);

        // In mode 2 the tax lookup links are hidden, since setViewUnable later locks the title
        // they read. Status 2 also shows the review opinion row, which setDataToView fills from
        // authIdea.
        if (pageType==2 ){
            if(status==2){
            rlCheckOpinion.setVisibility(View.VISIBLE);}
            else if (status==3){} else{}
            tvFuzzyQuery.setVisibility(View.GONE);
            tvExactQuery.setVisibility(View.GONE);
        }else if (pageType==1){
            // By order, the amount comes from the order picker, so the field is locked. By
            // contract, the user types it and the watcher below limits the decimals.
            if ("0".equals(invoiceMethod)) {
                rlContractNo.setVisibility(View.GONE);
                llOneOrder.setVisibility(View.VISIBLE);
                etMoney.setEnabled(false);

            } else if ("1".equals(invoiceMethod)) {
                rlContractNo.setVisibility(View.VISIBLE);
                llOneOrder.setVisibility(View.GONE);
                etMoney.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps at most two digits after the first dot by deleting the third one.
                        // The deletion fires this watcher again, so a pasted "1.23456" loses one
                        // digit per pass: "1.2356", "1.236", then "1.23". With no dot (posDot -1)
                        // or a dot at index 0, it returns without changes.
                        int posDot = s.toString().indexOf(".");
                        if (posDot <= 0) return;
                        if (s.toString().length() - posDot - 1 > 2) {
                            s.delete(posDot + 3, posDot + 4);
                        }

                    }

                });
            }

        }


    }

    @Override
    protected void initData() {
        dictPresenter=new DictPresenter(this);
        invoiceAppplyPresenter=new InvoiceAppplyPresenter(this);
        addressPresenter = new ReceivingAddressPresenter(this);
        //详情页面获取申请详情
        if (pageType==2){
            applyId=getIntent().getStringExtra("applyId");
            invoiceAppplyPresenter.reqGetInvoiceApplyDetail(applyId);
        }
    }

    /**
     * Each clickable row opens another screen with startActivityForResult, and its answer is
     * handled under the same request code in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_right:
                // In mode 1 a submit goes through a confirm dialog. Only its confirm button calls
                // commitData; the other button just dismisses it.
                if (pageType==1) {
                    if (dialogUtils==null){
                        dialogUtils=new MyDialogUtils(this);
                    }
                     dialogUtils.showCheckDialog(4, R.string.dialog_tips, "确认提交？", new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     dialogUtils.dismissDialog();
                                     commitData();
                                 }
                             }, new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     dialogUtils.dismissDialog();
                                 }
                             }, null,  true, -1, R.drawable.icon_full);
                }else if(pageType==2){
                    // The check uses the presenter's model, but the fields below are read from the
                    // static invoiceApplyModel, which setDataToView set from that model.
                    // transportType "0" maps to transferType 2 with a person and phone, and "1"
                    // maps to transferType 1 with an express number and company. Any other
                    // non-null type still opens LogisticsActivity, with those fields unset.
                    if(status==4 && invoiceAppplyPresenter.invoiceApplyModel != null){
                        intent = new Intent(this, LogisticsActivity.class);
                        LogisticsTransferModel logisticsTransferModel= new LogisticsTransferModel();
                        if (invoiceApplyModel.expressInfo != null && invoiceApplyModel.expressInfo.transportType != null
                                ) {
                            if (invoiceApplyModel.expressInfo != null && "0".equals(invoiceApplyModel.expressInfo.transportType)) {
                                logisticsTransferModel.transferType  =2;
                                logisticsTransferModel.transferPerson = invoiceApplyModel.expressInfo.transportName;
                                logisticsTransferModel.transferPhoneNum= invoiceApplyModel.expressInfo.transportPhone;
                            } else if (invoiceApplyModel.expressInfo != null && "1".equals(invoiceApplyModel.expressInfo.transportType)) {
                                logisticsTransferModel.transferType  =1;
                                logisticsTransferModel.transferNo = invoiceApplyModel.expressInfo.expressNo;
                                logisticsTransferModel.transferCompany  = invoiceApplyModel.expressInfo.transportName;
                            }
                            intent.putExtra("data", logisticsTransferModel);
                            startActivity(intent);
                        }else{
                            UIUtils.showToast("快递信息为空");
                        }
                    }
                }
                break;
            //开票接收人
            case R.id.itemview_name:
                // Picks the customer who receives the invoice. The result under REQUEST_CODE_NAME
                // sets customerId, which rl_open_order requires before any order can be picked.
                intent = new Intent(this, ConfirmOrderCustomerNameActivity.class);
               intent.putExtra("pageSource", 4);
                startActivityForResult(intent, REQUEST_CODE_NAME);
                break;
            //发票品名
            case R.id.ll_item_right:
                // The list passed to getDataFromDict under the key INVOICE_CONTENT is narrowed by
                // filterInvoiceItems to the names allowed for the current invoiceMethod before the
                // picker shows it. onActivityResult empties etContent if this picker returns 1852.
                Item item;
                ArrayList<Item> list=new ArrayList<>();
                dictPresenter.getDataFromDict(list,"INVOICE_CONTENT");
                intent = new Intent(getApplicationContext(), PickerActivity1.class);
                intent.putExtra("first_list", (ArrayList<Item>) filterInvoiceItems(list));
                intent.putExtra("isClear", true);
                startActivityForResult(intent, REQUEST_CODE_INVOICE_CONTENT);
                break;
            //发票类型
            case R.id.miv_invoice_type:
                // The three invoice types are built here with the fixed values "3", "1" and "2".
                // The chosen value becomes invoiceType, which drives the visibility switch in
                // onActivityResult and the checks in commitData.
                List<Item> list2 = new ArrayList<Item>();
                item = new Item();
                item.setName("电子普通发票");
                item.setValue("3");
                list2.add(item);

                item = new Item();
                item.setName("纸质普通发票");
                item.setValue("1");
                list2.add(item);

                item = new Item();
                item.setName("纸质专用发票");
                item.setValue("2");
                list2.add(item);
                intent = new Intent(this, PickerActivity1.class);
                intent.putExtra("first_list", (Serializable) list2);
                intent.putExtra("isDic", true);
                intent.putExtra("isClear", false);
                startActivityForResult(intent, REQUEST_CODE_INVOICE_TYPE);
                break;
            //专用发票地址
            case R.id.rl_area:
                intent = new Intent(getApplicationContext(), AddressPickerActivity.class);
                startActivityForResult(intent, REQUESTCODE_DISTRICT1);
                break;
            //接收地址
            case R.id.rl_area_gloable:
               intent = new Intent(getApplicationContext(), AddressPickerActivity.class);
                startActivityForResult(intent, REQUESTCODE_DISTRICT2);
                break;
            //合同
            case R.id.rl_contract_no:
                // Passes the current selection to the contract screen. The result stores
                // contractId in the model and shows contractNo, which commitData requires for
                // method "1".
                intent = new Intent(getApplicationContext(), InvoiceApplyContractActivity.class);
                intent.putExtra("selectedContractNo", selectedContractNo);
                startActivityForResult(intent, REQUEST_CODE_CONTRACT);
                break;
            // Mode 1 needs a customer first and sends the customerId along with the orders already
            // chosen. Any other mode sends the orders the presenter loaded. setViewUnable leaves
            // this row's listener in place, so the order list can still be opened from the details
            // screen.
            case R.id.rl_open_order:
                intent=new Intent(this, InvoiceApplyOrderActivity.class);
                intent.putExtra("pageType",pageType);

                if (pageType==1) {
                    if(TextUtils.isEmpty(invoiceApplyModel.customerId)){
                        UIUtils.showToast("请先填写客户");
                    }else {
                        intent.putExtra("customerId",invoiceApplyModel.customerId);
                        intent.putExtra("data",(Serializable)  invoiceApplyModel.orders);
                      startActivityForResult(intent, REQUEST_CODE_ORDER);
                    }
                }else{ intent.putExtra("data",(Serializable)  invoiceAppplyPresenter.invoiceApplyModel.orders);
                       startActivityForResult(intent, REQUEST_CODE_ORDER);

                }

                break;

            // Both lookups need a non-empty title whose trimmed length is at least 6; "  abc  "
            // passes the empty check but is refused at length 3. The fuzzy and exact links differ
            // only in the request code and the final boolean passed to InvoiceQueryActivity.
            case  R.id.tv_query:
            if(TextUtils.isEmpty(etTitle.getText().toString())){  UIUtils.showToast("请先填写发票抬头");}else{
                if(etTitle.getText().toString().trim().length()<6){
                    UIUtils.showToast("发票抬头长度至少为6");
                    return;
                }
                InvoiceQueryActivity.actionStart(this,REQUEST_CODE_INVOICE_DUTY_FUZZY,etTitle.getText().toString(),false);}
                break;

            case  R.id.tv_query2:
                if(TextUtils.isEmpty(etTitle.getText().toString())){  UIUtils.showToast("请先填写发票抬头");return;}
                if(etTitle.getText().toString().trim().length()<6){
                    UIUtils.showToast("发票抬头长度至少为6");
                    return;
                }
                InvoiceQueryActivity.actionStart(this,REQUEST_CODE_INVOICE_DUTY_EXACT,etTitle.getText().toString(),true);
                break;
        }
    }

    /**
     * Keeps the items whose name is in a fixed allow-list. Method "0" allows one name, method "1"
     * allows ten, and any other method leaves the list empty, so no item is kept. The collected
     * result is cast to ArrayList for the Intent extra.
     */
    private ArrayList<Item> filterInvoiceItems(ArrayList<Item> list) {
        List<String> stringList = new ArrayList<>();
        if ("0".equals(invoiceMethod)) {
            stringList = Arrays.asList("技术服务费");
        } else if ("1".equals(invoiceMethod)) {
            stringList = Arrays.asList("测序费", "测试费", "DNA提取费", "测试加工费", "测试化验加工费", "试剂费", "检测费", "技术服务费", "HPV整合", "HPV筛查");
        }
        final List<String> finalStringList = stringList;
        return (ArrayList<Item>) Stream.of(list).filter(item -> finalStringList.contains(item.getName())).collect(Collectors.toList());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Each type shows its own sections. "1" shows title type, receiver and tax rows. "2"
            // shows the company section and receiver, hides title type and the tax row, and clears
            // etCompanyDuty. "3" hides the receiver and shows the email and tax rows. Any other
            // value changes only the label.
            case REQUEST_CODE_INVOICE_TYPE:
                if (resultCode == RESULT_OK) {
                    String name = data.getStringExtra("name_1");
                    invoiceType= data.getStringExtra("value_1");
                    switch (invoiceType) {
                        case "1":
                            llInvoiceProfessional.setVisibility(View.GONE);
                            llTitleType.setVisibility(View.VISIBLE);
                            llReceive.setVisibility(View.VISIBLE);
                            rlEmail.setVisibility(View.GONE);
                            rlDuty.setVisibility(View.VISIBLE);

                            break;
                        case "2":
                            etCompanyDuty.setText("");
                            llInvoiceProfessional.setVisibility(View.VISIBLE);
                            llReceive.setVisibility(View.VISIBLE);
                            llTitleType.setVisibility(View.GONE);
                            rlEmail.setVisibility(View.GONE);
                            rlDuty.setVisibility(View.GONE);
                            break;
                        case "3":
                            llInvoiceProfessional.setVisibility(View.GONE);
                            llTitleType.setVisibility(View.VISIBLE);
                            llReceive.setVisibility(View.GONE);
                            rlEmail.setVisibility(View.VISIBLE);
                            rlDuty.setVisibility(View.VISIBLE);
                            break;
                    }
                    mivInvoiceType.setCenterText(name);
                }
                break;
            // The order picker returns the chosen orders and their total as text. The total
            // replaces the amount and the field stays locked; the count shows 0 when the list is
            // null.
            case REQUEST_CODE_ORDER:
                if (resultCode == RESULT_OK) {
                    List<InvoiceApplyModel.Order> list = ((List<InvoiceApplyModel.Order>) data.getSerializableExtra("data"));
                    String money=data.getStringExtra("money");
                    invoiceApplyModel.orders = list;
                    tvOrderNum.setText((list == null ? 0 : list.size()) + "");
                    etMoney.setText(money);
                    etMoney.setEnabled(false);}
                break;

            case REQUEST_CODE_CONTRACT:
                if (resultCode == RESULT_OK) {
                    String contractNo = data.getStringExtra("contractNo");
                    String contractId = data.getStringExtra("contractId");
                    // The number is kept in selectedContractNo for the next launch of the contract
                    // picker, while only the id goes into the model.
                    selectedContractNo = contractNo;
                    invoiceApplyModel.contractId = contractId;
                    tvContractNo.setText(contractNo);
                }
                break;
            // Copies the chosen customer into both the model and the receiver fields, then asks
            // for that customer's default address, which arrives in onEventMainThread as
            // NET_USERINFO_RECIPIENT_DEFAULT_ADDRESS_SUCCESS.
            case REQUEST_CODE_NAME:
                if (resultCode == RESULT_OK) {
                    BookingSMUserModel bookingSMUserModel = (BookingSMUserModel) data.getSerializableExtra("data");
                    invoiceApplyModel.customerId = bookingSMUserModel.userId;
                    invoiceApplyModel.recipientName =bookingSMUserModel.name;
                    invoiceApplyModel.recipientPhone=bookingSMUserModel.phoneNum;
                    itemViewName.setCenterText(bookingSMUserModel.name);
                    etReceiveMan.setText(bookingSMUserModel.name);
                    etReceivePhone.setText(bookingSMUserModel.phoneNum);
                    if(bookingSMUserModel.userId != null){
                        addressPresenter.ReqGetDefaultAddress(bookingSMUserModel.userId);
                    }
                }
                break;
            // Result 1852 clears the content, as it does for both address pickers below; any other
            // non-OK result leaves the field as it was.
            case  REQUEST_CODE_INVOICE_CONTENT:
                if (resultCode==RESULT_OK){
                    String name = data.getStringExtra("name_1");
                    etContent.setText(name);
                }else if(resultCode==1852) {
                    etContent.setText("");

                }
                break;
            // Shows the three names joined by commas as "pName,cName,dName" and stores the ids as
            // a three-item list in the same order: pId, cId, dId. On result 1852 the text, the
            // detail line and the model list are all cleared.
            case  REQUESTCODE_DISTRICT1://公司地址
                if (resultCode==RESULT_OK){
                    DistrictsTransferModel distrcitsTransferModel = (DistrictsTransferModel) data.getSerializableExtra("data");
                    etArea.setText(distrcitsTransferModel.pName+","+distrcitsTransferModel.cName+","+distrcitsTransferModel.dName);
                    ArrayList<String> list =new ArrayList<>();
                    list.add(distrcitsTransferModel.pId);
                    list.add(distrcitsTransferModel.cId);
                    list.add(distrcitsTransferModel.dId);
                    invoiceApplyModel.companyAddress = list;
                }else if(resultCode==1852) {
                    etArea.setText("");
                    etAreaDetail.setText("");
                    invoiceApplyModel.companyAddress = null;}
                break;
            case  REQUESTCODE_DISTRICT2://邮寄地址
                if (resultCode==RESULT_OK){
                    DistrictsTransferModel distrcitsTransferModel1 = (DistrictsTransferModel) data.getSerializableExtra("data");
                    etAreaGloable.setText(distrcitsTransferModel1.pName+","+distrcitsTransferModel1.cName+","+distrcitsTransferModel1.dName);
                    ArrayList<String> list =new ArrayList<>();
                    list.add(distrcitsTransferModel1.pId);
                    list.add(distrcitsTransferModel1.cId);
                    list.add(distrcitsTransferModel1.dId);
                    invoiceApplyModel.recipientAddress = list;
                }else if(resultCode==1852) {
                    etAreaGloable.setText("");
                    etAreaDetailGloable.setText("");
                    invoiceApplyModel.recipientAddress = null;


                }
                break;

            // The fuzzy lookup fills only the title and the tax number row, while the exact lookup
            // below fills the title and every field of the special invoice section.
            case  REQUEST_CODE_INVOICE_DUTY_FUZZY: //模糊查询
            if (resultCode==RESULT_OK){
                InvoiceModel invoiceModel1 = (InvoiceModel) data.getSerializableExtra("model");
                etTitle.setText(StringUtil.isEmpty(invoiceModel1.nsrmc));
                etCompanyDuty.setText(StringUtil.isEmpty(invoiceModel1.nsrsbh));}
            break;

                case  REQUEST_CODE_INVOICE_DUTY_EXACT: //精确查询
                    if (resultCode==RESULT_OK){
                       InvoiceModel invoiceModel2 = (InvoiceModel) data.getSerializableExtra("model");
                        etTitle.setText(StringUtil.isEmpty(invoiceModel2.nsrmc));
                        etCompanyName.setText(StringUtil.isEmpty(invoiceModel2.nsrmc)); //公司名称（名称）
                        etDutyNum.setText(StringUtil.isEmpty(invoiceModel2.nsrsbh)); //纳税人识别号（识别码）
                        etBlank.setText(StringUtil.isEmpty(invoiceModel2.khyh)); //开户行（银行）
                        etAccount.setText(StringUtil.isEmpty(invoiceModel2.khzh)); //开户行账号（账号）
                        etPhone.setText(StringUtil.isEmpty(invoiceModel2.zcdh)); //注册电话(电话)
                        etAreaDetail.setText(StringUtil.isEmpty(invoiceModel2.zcdz)); //注册地址
                    }
                    break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event){
            // When a default address exists, its area and detail go into the model and into the
            // area row. The detail field is set from the model either way, so with no default
            // address it shows whatever detail the model already held.
            case NET_USERINFO_RECIPIENT_DEFAULT_ADDRESS_SUCCESS:
                if (addressPresenter.defaultAddress != null){
                    invoiceApplyModel.recipientAddress = addressPresenter.defaultAddress.area;
                    invoiceApplyModel.recipientAddressDetail = addressPresenter.defaultAddress.detailAddress;
                    StringUtil.setPlace(etAreaGloable,addressPresenter.defaultAddress.area,getApplicationContext());
                }
                etAreaDetailGloable.setText(invoiceApplyModel.recipientAddressDetail);
                break;
            case NET_APPLY_INVOICE_SUCCESS:
                finish();
                break;
            // The details are shown and locked only when the presenter holds a model.
            case NET_APPLY_INVOICE_DETAIL_SUCCESS:
                if(invoiceAppplyPresenter.invoiceApplyModel != null){
                    setDataToView(invoiceAppplyPresenter.invoiceApplyModel);//预加载详情
                    setViewUnable();
                }
                break;
        }
    }
    /**
     * Replaces the shared model with the loaded one, then mirrors its fields into the views, using
     * the same visibility rules per type as the invoice type picker. For method "0" the amount is
     * the sum of the orders' int prices, so prices 1000 and 250 give 1250 before formatting. For
     * method "1" it is invoiceAmount, which commitData stores as hundredths.
     */
    private void setDataToView(InvoiceApplyModel invoiceApplyModel1) {
        invoiceApplyModel = invoiceApplyModel1;
        if ("0".equals(invoiceApplyModel1.invoiceMethod)) {
            rlContractNo.setVisibility(View.GONE);
            llOneOrder.setVisibility(View.VISIBLE);
            itemViewName.setCenterText(invoiceApplyModel1.customerName);
            tvOrderNum.setText("" + invoiceApplyModel1.orders.size());
        } else if ("1".equals(invoiceApplyModel1.invoiceMethod)) {
            rlContractNo.setVisibility(View.VISIBLE);
            llOneOrder.setVisibility(View.GONE);
            tvContractNo.setText(invoiceApplyModel1.contractNo);
        }
        if ("0".equals(invoiceApplyModel1.invoiceMethod)) {
            int  sum=0;
            for(InvoiceApplyModel.Order order :invoiceApplyModel1.orders){
                sum=sum+order.price;
            }
            etMoney.setText(StringUtil.formatStringPrice(sum));
        }else if ("1".equals(invoiceApplyModel1.invoiceMethod)){
            etMoney.setText(StringUtil.formatStringPrice(invoiceApplyModel1.invoiceAmount));}
        etContent.setText(invoiceApplyModel1.invoiceContent);
        etTitle.setText(invoiceApplyModel1.invoiceTitle);
        // The company address row is shown only when companyAddress holds at least one id.
        if(invoiceApplyModel1.companyAddress != null && invoiceApplyModel1.companyAddress.size()>0){
            findViewById(R.id.rl_area).setVisibility(View.VISIBLE);
        }
        // An invoiceType other than "1", "2" or "3" leaves the section visibility and the type
        // label as they were.
        switch (invoiceApplyModel1.invoiceType) {
            case "1":
                llReceive.setVisibility(View.VISIBLE);
                llTitleType.setVisibility(View.VISIBLE);
                llInvoiceProfessional.setVisibility(View.GONE);
                rlEmail.setVisibility(View.GONE);
                etLinkman.setText(invoiceApplyModel1.contactName);
                etPhone.setText(invoiceApplyModel1.contactPhone);
                StringUtil.setPlace(etArea,invoiceApplyModel1.companyAddress,getApplicationContext());
                etAreaDetail.setText(invoiceApplyModel1.companyAddressDetail);
                // Checking a radio button fires the group's listener, so headerType "1" also sets
                // invoiceTitleType to "1" and shows the tax row before its number is filled, while
                // "0" hides that row.
                if (!TextUtils.isEmpty(invoiceApplyModel1.headerType)) {
                    switch (invoiceApplyModel1.headerType) {
                        case "1":
                            rbtnCompany.setChecked(true);
                            etCompanyDuty.setText(invoiceApplyModel1.dutyParagraph);
                            break;
                        case "0":
                            rbtnSingle.setChecked(true);
                            break;
                    }
                }
                mivInvoiceType.setCenterText("纸质普通发票");
                break;
            case "2":
                llInvoiceProfessional.setVisibility(View.VISIBLE);
                rlEmail.setVisibility(View.GONE);
                rlDuty.setVisibility(View.GONE);
                llReceive.setVisibility(View.VISIBLE);
                llTitleType.setVisibility(View.GONE);
                etCompanyName.setText(invoiceApplyModel1.companyName);
                etDutyNum.setText(invoiceApplyModel1.taxNo);
                etBlank.setText(invoiceApplyModel1.openingBank);
                etAccount.setText(invoiceApplyModel1.accountNumber);
                etLinkman.setText(invoiceApplyModel1.contactName);
                etPhone.setText(invoiceApplyModel1.contactPhone);
                StringUtil.setPlace(etArea,invoiceApplyModel1.companyAddress,getApplicationContext());
                etAreaDetail.setText(invoiceApplyModel1.companyAddressDetail);
                mivInvoiceType.setCenterText("纸质专用发票");
                break;
            case "3":
                llReceive.setVisibility(View.GONE);
                llTitleType.setVisibility(View.VISIBLE);
                llInvoiceProfessional.setVisibility(View.GONE);
                rlEmail.setVisibility(View.VISIBLE);
                etEmail.setText(invoiceApplyModel1.mailBox);
                if (!TextUtils.isEmpty(invoiceApplyModel1.headerType)) {
                    switch (invoiceApplyModel1.headerType) {
                        case "1":
                            rbtnCompany.setChecked(true);
                            etCompanyDuty.setText(invoiceApplyModel1.dutyParagraph);
                            break;
                        case "0":
                            rbtnSingle.setChecked(true);
                            break;
                    }
                }
                mivInvoiceType.setCenterText("电子普通发票");
                break;
        }
        // The recipient fields, remark, review opinion and receiver name are filled for every
        // type, even when their section is hidden.
        etReceiveMan.setText(invoiceApplyModel1.recipientName);
        etReceivePhone.setText(invoiceApplyModel1.recipientPhone);
        StringUtil.setPlace(etAreaGloable,invoiceApplyModel1.recipientAddress,getApplicationContext());
        etAreaDetailGloable.setText(invoiceApplyModel1.recipientAddressDetail);
        etRemark.setText(invoiceApplyModel1.remark);
        tvCheckOpinion.setText(invoiceApplyModel1.authIdea);
        tvInvoiceGetMan.setText(invoiceApplyModel1.receiverName);

    }

    /**
     * Makes the details read-only: the picker rows lose their click listeners, the text fields are
     * disabled, and each child of the title type group is disabled one by one. mivInvoiceType is
     * disabled rather than having its listener removed.
     */
    private void setViewUnable() {
        itemViewName.setOnClickListener(null);
        llItemRight.setOnClickListener(null);
        rlContractNo.setOnClickListener(null);
        etContent.setEnabled(false);
        etTitle.setEnabled(false);
        etCompanyName.setEnabled(false); //公司名称（名称）
        etDutyNum.setEnabled(false); //纳税人识别号（识别码）
        etBlank.setEnabled(false); //开户行（银行）
        etAccount.setEnabled(false); //开户行账号（账号）
        etLinkman.setEnabled(false);
        etPhone.setEnabled(false); //注册电话(电话)
        etAreaDetail.setEnabled(false); //注册地址
        etAreaDetailGloable.setEnabled(false);
        etReceiveMan.setEnabled(false);
        etReceivePhone.setEnabled(false);
        etMoney.setEnabled(false);
        etRemark.setEnabled(false);
        for(int i=0;i<rgTitleType.getChildCount();i++){
            rgTitleType.getChildAt(i).setEnabled(false);
        }
        mivInvoiceType.setEnabled(false);
        etCompanyDuty.setEnabled(false);
        etEmail.setEnabled(false);
        findViewById(R.id.rl_area).setOnClickListener(null);
        findViewById(R.id.rl_area_gloable).setOnClickListener(null);
    }

    /**
     * Runs only from the confirm dialog in mode 1. At the first failing check it shows a toast and
     * returns; otherwise it copies the form into the shared model and posts it.
     */
    private void commitData() {

        // The checks run in this order: amount, content and title, plus receiver name, phone, area
        // and detail unless invoiceType is "3"; every company field for type "2"; at least one
        // order for method "0"; a contract number for method "1"; an email for type "3"; a valid
        // format for any typed email, whatever the type; and a tax number when the title type is
        // "1" and the invoice type is not "2".
        if (TextUtils.isEmpty(etMoney.getText().toString()) ||
                TextUtils.isEmpty(etContent.getText().toString()) ||
                TextUtils.isEmpty(etTitle.getText().toString()) ||
                (!TextUtils.equals("3", invoiceType) &&
                        (TextUtils.isEmpty(etReceiveMan.getText().toString()) ||
                                TextUtils.isEmpty(etReceivePhone.getText().toString()) ||
                                TextUtils.isEmpty(etAreaGloable.getText().toString()) ||
                                TextUtils.isEmpty(etAreaDetailGloable.getText().toString())))) {
            UIUtils.showToast("请完善信息后提交~");
            return;
        } else if (TextUtils.equals("2", invoiceType) && (TextUtils.isEmpty(etCompanyName.getText().toString()) ||
                TextUtils.isEmpty(etDutyNum.getText().toString()) ||
                TextUtils.isEmpty(etBlank.getText().toString()) ||
                TextUtils.isEmpty(etAccount.getText().toString()) ||
                TextUtils.isEmpty(etLinkman.getText().toString()) ||
                TextUtils.isEmpty(etPhone.getText().toString()) ||
                TextUtils.isEmpty(etAreaDetail.getText().toString()))) {
            UIUtils.showToast("请完善信息后提交~");
            return;
        } else if("0".equals(invoiceMethod)&&(invoiceApplyModel.orders==null||invoiceApplyModel.orders.size()==0)){
            UIUtils.showToast("请完善信息后提交~");
            return;
        }else if ("1".equals(invoiceMethod)&&(TextUtils.isEmpty(tvContractNo.getText().toString()))){
            UIUtils.showToast("请完善信息后提交~");
            return;
        }else if (TextUtils.equals("3", invoiceType) && (TextUtils.isEmpty(etEmail.getText().toString()) )) {
            UIUtils.showToast("请填写邮箱");
            return;
        } else if (!TextUtils.isEmpty(etEmail.getText().toString()) && !StringUtil.isEmail(etEmail.getText().toString())) {
            UIUtils.showToast("邮箱格式不正确");
            return;
        } else if ( !  TextUtils.equals("2", invoiceType) &&  TextUtils.equals("1", invoiceTitleType) && TextUtils.isEmpty(etCompanyDuty.getText().toString())) {
            UIUtils.showToast("请填写企业税号");
            return;
        }
        // invoiceMethod is copied before the amount check, so a refused amount still leaves it set
        // in the shared model. For method "0" the amount text is not copied into the model.
        invoiceApplyModel.invoiceMethod=invoiceMethod;
        if ("1".equals(invoiceMethod)){
            // The trimmed text "0" is refused and the field is cleared, so " 0 " is refused too.
            if ("0".equals(etMoney.getText().toString().trim())){
                etMoney.setText("");
                UIUtils.showToast("开票金额不能为0");
                return;
            }else {
                // Stored as an int count of hundredths, rounded: "12.5" becomes 1250 and "2.10"
                // 210. Text that is not a number, such as a lone ".", is refused.
                double money = StringUtil.convertToDouble(etMoney.getText().toString().trim(), -1);
                if (money < 0) {
                    UIUtils.showToast("开票金额格式不正确");
                    return;
                }
                // The cast applies to money alone, so the product is a float and Math.round
                // returns an int.
                invoiceApplyModel.invoiceAmount= Math.round((float) money*100.0F);
            }
        }
        invoiceApplyModel.invoiceContent=etContent.getText().toString();
        invoiceApplyModel.invoiceTitle=etTitle.getText().toString();
        invoiceApplyModel.invoiceType=invoiceType;

        // Each type copies only its own fields. "3" copies the email and headerType, "1" copies
        // headerType, and both copy the tax number only when the title type is "1"; "2" copies the
        // company section. Fields that belong to other types keep whatever the model already held.
        switch (invoiceType) {
            case "3":
                invoiceApplyModel.mailBox =etEmail.getText().toString();
                if (TextUtils.equals("1", invoiceTitleType)) {
                    invoiceApplyModel.dutyParagraph = etCompanyDuty.getText().toString();
                }
                invoiceApplyModel.headerType=invoiceTitleType;
                break;
            case "1":
                if (TextUtils.equals("1", invoiceTitleType))
                    invoiceApplyModel.dutyParagraph=etCompanyDuty.getText().toString();
                 invoiceApplyModel.headerType=invoiceTitleType;
                break;
            case "2":
            {invoiceApplyModel.companyName=etCompanyName.getText().toString();
                invoiceApplyModel.taxNo=etDutyNum.getText().toString();
                invoiceApplyModel.openingBank=etBlank.getText().toString();
                invoiceApplyModel.accountNumber=etAccount.getText().toString();
                invoiceApplyModel.contactName=etLinkman.getText().toString();
                invoiceApplyModel.contactPhone=etPhone.getText().toString();
                invoiceApplyModel.companyAddressDetail=etAreaDetail.getText().toString();
                break;}
        }
        // Receiver fields are copied for every type, including "3", whose receiver section is
        // hidden.
        invoiceApplyModel.recipientName=etReceiveMan.getText().toString();
        invoiceApplyModel.recipientPhone=etReceivePhone.getText().toString();
        invoiceApplyModel.recipientAddressDetail=etAreaDetailGloable.getText().toString();
        invoiceApplyModel.remark=etRemark.getText().toString();
        // toJSON turns the model into a fastjson JSONObject, which is written to text and parsed
        // again, so the presenter gets a separate JSONObject built from that text. The same text
        // is logged, and NET_APPLY_INVOICE_SUCCESS later closes the screen.
        JSONObject jsonObject= (JSONObject) JSONObject.toJSON(invoiceApplyModel);
        invoiceAppplyPresenter.reqPostInvoiceApply(JSONObject.parseObject(jsonObject.toString()));
        Log.e("提交-->", jsonObject.toString());

    }

    @Override
    protected int getRootView() {
        return R.layout.activity_invoice_apply_edit;
    }

}
