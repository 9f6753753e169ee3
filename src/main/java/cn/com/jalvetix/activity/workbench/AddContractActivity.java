/*
 * Drives a single contract form in three modes chosen by the integer "status" extra: 0 edits, 1
 * shows read-only details, 2 creates a new contract. initView binds every view and builds an empty
 * SubmitContractModel whose nested lists and beans are all allocated. If a "contractNo" extra is
 * present, initData then asks ContractPresenter for the full contract. That answer arrives as an
 * Event in onEventMainThread, replaces the model and is pushed into the views by setDataForView.
 * Picker fields open other activities, and onActivityResult stores the returned codes or ids in
 * the model while the views show names. Saving a draft or submitting copies the fields into the
 * model, checks them and posts the model as a JSONObject; a success event for draft, submit or
 * delete finishes the activity.
 */
package cn.com.jalvetix.activity.workbench;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmAddProductActivity;
import cn.com.jalvetix.adapter.AddContractAdapter;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.model.SubmitContractModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.presenter.ContractPresenter;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyItemView;
import cn.com.jalvetix.view.MyListView;
import cn.com.jalvetix.view.pickview.PickerActivity1;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Listens for taps on product rows itself. Taps on other views reach the onClick override, because
 * this activity is passed as their click listener.
 */
public class AddContractActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * One request code per launched screen, so onActivityResult can tell which picker or product
     * screen returned. Each value only has to differ from the others.
     */
    private static final int REQUEST_SAMPLE_TYPE_CODE = 543;
    private static final int REQUEST_DELIVER_FORMS_CODE = 3215;
    private static final int REQUEST_SETTLEMENT_CODE = 4145;
    private static final int REQUEST_EDIT_PRODUCT_CODE = 3321;
    private static final int ADD_PRODUCT_CODE = 33213;
    private static final int REQUEST_PARTYB_CODE = 22313;
    private static final int REQUEST_DELIVER_TYPE_CODE = 3424;
    private static final int REQUEST_SAMPLE_SPECIES_CODE = 4312;
    private EditText nameEt;
    private TextView effectiveStartEt;
    private TextView effectiveEndEt;

    private EditText companyNameEt;
    private EditText contactNameEt;
    private EditText contactPhoneEt;
    private EditText contactEmailEt;
    private EditText addressEt;
    private EditText zipcodeEt;
    private EditText invoiceTitleEt;

    private MyItemView companyNameSecEt;
    private TextView depositBankEt;
    private TextView bankAccountNoEt;
    private TextView bankAccountNameEt;
    private EditText contactNameSecEt;
    private EditText contactPhoneSecEt;

    private MyItemView deliverFormsEt;
    private MyItemView deliverTypeEt;
    private MyItemView sampleSpeciesEt;
    private MyItemView sampleTypeEt;
    private EditText testingPeriodEt;
    private LinearLayout testingPeriodLl;
    private RadioButton yesBtn;
    private RadioButton noBtn;
    private RadioButton rbtnOneOrder;
    private RadioButton rbtnConcentrate;
    private EditText remarkEt;

    private MyItemView settlementMethodEt;
    private EditText settlementRemarkEt;
    private MyListView productListView;
    private ImageView addProductBtn;

    private TextView draftBtn;
    private TextView commitBtn;
    private TextView deleteBtn;

    private AddContractAdapter addContractAdapter;
    /**
     * Presenters send the requests and hold their results (contractPartyBModelBean,
     * submitContractModel, SampleTypeList). onEventMainThread reads those results when the
     * matching event arrives.
     */
    private ContractPresenter contractPresenter;
    private DictPresenter dictPresenter;
    private OrderPresenter orderPresenter;

    private MyDialogUtils dialogUtils;

    private String testingType;
    /**
     * Contract being built or edited. It is static, so it belongs to the class rather than the
     * instance. A successful detail load replaces it wholesale, and picker results and
     * commitContract both write into it.
     */
    public static SubmitContractModel submitContractModel;
    /**
     * Product row opened by onItemClick. The edit result writes into or removes this same object,
     * so it must stay set between the launch and the result.
     */
    private SubmitContractModel.ContractProductModelListBean selectProductBean;
    /**
     * Backing list for the product adapter. After a detail load it becomes the model's own list,
     * and commitContract assigns it back, so the rows added or removed here are what gets
     * submitted.
     */
    private List<SubmitContractModel.ContractProductModelListBean> mProductList = new ArrayList<>();
    /**
     * Mode from the launching intent: 0 edit, 1 read-only detail, 2 add. Any other value sets no
     * title and registers no picker listeners.
     */
    private int status;
    /**
     * Party B companies from the last list request. They are kept so the name chosen in the picker
     * can be matched back to its bank details.
     */
    private List<SubmitContractModel.ContractPartyBModelBean> contractPartyBModelBean;
    private String deliverType;
    /**
     * Bottom bar holding draft, commit and delete; hidden in read-only mode.
     */
    private RelativeLayout addContractFooter;


    @Override
    protected int getRootView() {
        return R.layout.activity_add_contract;

    }

    @Override
    protected void initView() {
        // A missing extra defaults to 0, so an intent without "status" opens in edit mode.
        status = getIntent().getIntExtra("status", 0);
        nameEt = (EditText) findViewById(R.id.add_contract_name);
        effectiveStartEt = (TextView) findViewById(R.id.add_contract_start_date);
        effectiveEndEt = (TextView) findViewById(R.id.add_contract_end_date);

        if(status == 0){
            // Only the title differs between edit and detail here; detail mode is locked later, in
            // setDataForView, once the contract has loaded.
            tvTitle.setText("编辑合同");

        }else if(status == 1){
            tvTitle.setText("合同详情");

        }else if (status == 2){
            tvTitle.setText("添加合同");
            Calendar ca = Calendar.getInstance();
            int mYear = ca.get(Calendar.YEAR);
            // Only new contracts get today as the default start date. Calendar.MONTH counts from
            // zero, hence the +1, and no zero padding is added. Month index 2 and day 7 end in
            // "-3-7", the same shape selectDate writes.
            int mMonth = ca.get(Calendar.MONTH)+1;//需要+1
            int mDay = ca.get(Calendar.DAY_OF_MONTH);
            effectiveStartEt.setText(mYear+"-"+mMonth+"-"+mDay);
        }

        companyNameEt = (EditText) findViewById(R.id.add_contract_first);
        contactNameEt = (EditText) findViewById(R.id.add_contract_first_name);
        contactPhoneEt = (EditText) findViewById(R.id.add_contract_first_tell);
        contactEmailEt = (EditText) findViewById(R.id.add_contract_first_email);
        addressEt = (EditText) findViewById(R.id.add_contract_first_address);
        zipcodeEt = (EditText) findViewById(R.id.add_contract_first_zipCode);
        invoiceTitleEt = (EditText) findViewById(R.id.add_contract_first_invoice);

        companyNameSecEt = (MyItemView) findViewById(R.id.add_contract_second);
        depositBankEt = (TextView) findViewById(R.id.add_contract_second_bank);
        bankAccountNoEt = (TextView) findViewById(R.id.add_contract_second_no);
        bankAccountNameEt = (TextView) findViewById(R.id.add_contract_second_bank_name);
        contactNameSecEt = (EditText) findViewById(R.id.add_contract_second_name);
        contactPhoneSecEt = (EditText) findViewById(R.id.add_contract_second_tell);

        deliverFormsEt = (MyItemView) findViewById(R.id.add_contract_deliver_forms);
        deliverTypeEt = (MyItemView) findViewById(R.id.add_contract_deliver_type);
        sampleSpeciesEt = (MyItemView) findViewById(R.id.add_contract_sample_Species);
        sampleTypeEt = (MyItemView) findViewById(R.id.add_contract_sample_type);
        testingPeriodEt = (EditText) findViewById(R.id.add_contract_testingPeriod);
        testingPeriodLl = (LinearLayout) findViewById(R.id.add_contract_testingPeriod_ll);

        yesBtn = (RadioButton) findViewById(R.id.rbtn_yes);
        noBtn = (RadioButton) findViewById(R.id.rbtn_no);
        rbtnOneOrder = (RadioButton) findViewById(R.id.rbtn_one_order);
        rbtnConcentrate = (RadioButton) findViewById(R.id.rbtn_concentrate);
        remarkEt = (EditText) findViewById(R.id.add_contract_remark);

        settlementMethodEt = (MyItemView) findViewById(R.id.add_contract_settlement);
        settlementRemarkEt = (EditText) findViewById(R.id.add_contract_settlement_remark);

        addProductBtn = (ImageView) findViewById(R.id.add_contract_add_product);
        productListView = (MyListView) findViewById(R.id.add_contract_product_list_view);

        draftBtn = (TextView) findViewById(R.id.add_contract_draft);
        commitBtn = (TextView) findViewById(R.id.add_contract_commit);
        deleteBtn = (TextView) findViewById(R.id.add_contract_delete);

        addContractFooter = (RelativeLayout) findViewById(R.id.add_contract_footer_rl);

        // Testing type comes from shared settings, defaulting to empty. The value "4" shows the
        // testing period row here. Elsewhere it decides whether testingPeriod is read and written
        // and whether one settlement option is filtered out.
        testingType = SPUtil.getSharedSettingMode(this, "app_testing_type", "");
        if ("4".equals(testingType)) {
            testingPeriodLl.setVisibility(View.VISIBLE);
        } else {
            testingPeriodLl.setVisibility(View.GONE);
        }

        // Picker, product and footer listeners are wired only in edit and add modes, so in any
        // other mode those views do nothing on tap. The date fields below get listeners in every
        // mode; detail mode disables them in setEditEnable once the data arrives.
        if(status == 0 || status == 2){
            companyNameSecEt.setOnClickListener(this);
            deliverFormsEt.setOnClickListener(this);
            deliverTypeEt.setOnClickListener(this);
            sampleSpeciesEt.setOnClickListener(this);
            sampleTypeEt.setOnClickListener(this);
            settlementMethodEt.setOnClickListener(this);
            addProductBtn.setOnClickListener(this);
            commitBtn.setOnClickListener(this);
            draftBtn.setOnClickListener(this);
            deleteBtn.setOnClickListener(this);
        }

        dialogUtils = new MyDialogUtils(this);
        // The adapter starts with no data. Rows appear only after setData is called from a detail
        // load or a product addition.
        addContractAdapter = new AddContractAdapter(this, null);
        contractPresenter = new ContractPresenter(this);
        orderPresenter = new OrderPresenter(this);
        dictPresenter = new DictPresenter(this);
        // Fresh model with every nested list and bean allocated. Picker results and commitContract
        // can then write into it without null checks, even before any detail load.
        submitContractModel = new SubmitContractModel();
        submitContractModel.deliverForms = new ArrayList<>();
        submitContractModel.formsItems = new ArrayList<>();
        submitContractModel.sampleTypeItems = new ArrayList<>();
        submitContractModel.contractSampleModel = new SubmitContractModel.ContractSampleModelBean();
        submitContractModel.contractSampleModel.sampleTypes = new ArrayList<>();
        submitContractModel.contractPartyAModel = new SubmitContractModel.ContractPartyAModelBean();
        submitContractModel.contractPartyBModel = new SubmitContractModel.ContractPartyBModelBean();
        submitContractModel.contractProductModelList = new ArrayList<>();

        productListView.setAdapter(addContractAdapter);
        productListView.setOnItemClickListener(this);
        effectiveStartEt.setOnClickListener(this);
        effectiveEndEt.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Only an existing contract, identified by "contractNo", is fetched and can be deleted.
        // Without it the form keeps the empty model from initView.
        String contractNo = getIntent().getStringExtra("contractNo");
        if(contractNo != null){
            contractPresenter.reqGetContractFullDetail(contractNo);
            deleteBtn.setVisibility(View.VISIBLE);
        }else{
            deleteBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        // Network results arrive as Event values. Each case reads the data the relevant presenter
        // stored before the event was posted.
        super.onEventMainThread(event);
        switch (event) {
            // Sample type list fetched after a tap on the sample type field. The multi-choice
            // screen gets both the full list and the items already chosen.
            case NET_ORDER_SAMPLETYPE_SUCCESS:
                List<Item> sampleTypeList = orderPresenter.SampleTypeList;
                Intent intent = new Intent(this, MultiChoiceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectItems", (Serializable)submitContractModel.sampleTypeItems);
                bundle.putSerializable("sampleTypeList", (Serializable)sampleTypeList);
                intent.putExtra("choiceType", "MULTI_CHOICE_SAMPLE");
                intent.putExtra("title","样本类型");
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_SAMPLE_TYPE_CODE);
                break;
            // Party B list fetched after a tap on the party B field. Only company names go to the
            // picker, so the result is matched back by name in onActivityResult. A null list opens
            // the picker with no entries.
            case NET_CONTRACT_PARTYB_SUCCESS:
                contractPartyBModelBean = contractPresenter.contractPartyBModelBean;
                List<Item> data = new ArrayList<Item>();
                if(contractPartyBModelBean != null){
                    for (int i = 0; i < contractPartyBModelBean.size(); i++) {
                        Item item = new Item();
                        item.setName(contractPartyBModelBean.get(i).companyName);
                        data.add(item);
                    }
                }
                Intent pickerIntent = new Intent(getApplicationContext(), PickerActivity1.class);
                pickerIntent.putExtra("first_list", (Serializable)data);
                startActivityForResult(pickerIntent, REQUEST_PARTYB_CODE);
                break;
            // Full contract loaded for edit or detail mode. A missing sample section is created
            // with an empty type list before the swap, since setDataForView and the pickers
            // dereference contractSampleModel. A null model leaves the form as it was.
            case NET_CONTRACT_FULL_DETAIL_SUCCESS:
                SubmitContractModel contractModel = contractPresenter.submitContractModel;
                if(contractModel != null){
                    if (contractModel.contractSampleModel == null) {
                        contractModel.contractSampleModel = new SubmitContractModel.ContractSampleModelBean();
                        contractModel.contractSampleModel.sampleTypes = new ArrayList<>();
                    }
                    submitContractModel = contractModel;
                    setDataForView();
                }
                break;
            // Draft saved, submitted or deleted: the form closes.
            case NET_CONTRACT_DRAFT_SUCCESS:
            case NET_CONTRACT_SUBMIT_SUCCESS:
            case NET_CONTRACT_DELETE_SUCCESS:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fills every view from submitContractModel. Stored codes become display names through
     * DictPresenter, using the dictionary key for each field. The model keeps the codes and the
     * views only the names.
     */
    private void setDataForView() {
        //判断是否是详情，是则将其置灰
        if(status == 1){
            setEditEnable();
        }

        nameEt.setText(submitContractModel.name);
        effectiveStartEt.setText(submitContractModel.effectiveStart);
        effectiveEndEt.setText(submitContractModel.effectiveEnd);

        companyNameEt.setText(submitContractModel.contractPartyAModel.companyName);
        contactNameEt.setText(submitContractModel.contractPartyAModel.contactName);
        contactPhoneEt.setText(submitContractModel.contractPartyAModel.contactPhone);
        contactEmailEt.setText(submitContractModel.contractPartyAModel.contactEmail);
        addressEt.setText(submitContractModel.contractPartyAModel.address);
        zipcodeEt.setText(submitContractModel.contractPartyAModel.zipcode);
        invoiceTitleEt.setText(submitContractModel.contractPartyAModel.invoiceTitle);

        // The party B company goes into the item view's center text. commitContract reads it back
        // from there with getCenterTextValue.
        companyNameSecEt.setCenterText(submitContractModel.contractPartyBModel.companyName);
        depositBankEt.setText(submitContractModel.contractPartyBModel.depositBank);
        bankAccountNoEt.setText(submitContractModel.contractPartyBModel.bankAccountNo);
        bankAccountNameEt.setText(submitContractModel.contractPartyBModel.bankAccountName);
        contactNameSecEt.setText(submitContractModel.contractPartyBModel.contactName);
        contactPhoneSecEt.setText(submitContractModel.contractPartyBModel.contactPhone);

        List<String> deliverFormNames = new ArrayList<>();
        for (int i = 0; i < submitContractModel.deliverForms.size(); i++) {
            // Each delivery form code is looked up in the DELIVER_FORM dictionary, and
            // StringUtil.appendString joins the names into one display string.
            deliverFormNames.add(dictPresenter.getDataValueFromDict(submitContractModel.deliverForms.get(i), "DELIVER_FORM"));
        }
        deliverFormsEt.setCenterText(StringUtil.appendString(deliverFormNames));

        String deliver = dictPresenter.getDataValueFromDict(submitContractModel.deliverType, "DELIVER_TYPE");
        deliverTypeEt.setCenterText(deliver);

        // A blank species, or any exception during the lookup, shows a single space instead of a
        // name.
        try {
            if (TextUtils.isEmpty(submitContractModel.contractSampleModel.sampleSpecies)) {
                sampleSpeciesEt.setCenterText(" ");
            } else {
                String sampleSpecies = dictPresenter.getDataValueFromDict(submitContractModel.contractSampleModel.sampleSpecies, "SAMPLE_SPECIES");
                sampleSpeciesEt.setCenterText(sampleSpecies);

            }
        } catch (Exception e) {
            sampleSpeciesEt.setCenterText(" ");
        }

        // Sample type names come ready-made from the model, with no dictionary lookup. Blank or
        // failing values show a single space, as for species.
        try {
            if (TextUtils.isEmpty(submitContractModel.contractSampleModel.sampleTypeNames)) {
                sampleTypeEt.setCenterText(" ");
            } else {
                sampleTypeEt.setCenterText(submitContractModel.contractSampleModel.sampleTypeNames);
            }
        } catch (Exception e) {
            sampleTypeEt.setCenterText(" ");
        }

        // Testing period is filled only for testing type "4", matching the row visibility set in
        // initView.
        if ("4".equals(testingType)) {
            testingPeriodEt.setText(submitContractModel.testingPeriod);
        }

        // hospitalAdmited 0 checks yes and 1 checks no. Any other value leaves both unchecked,
        // which checkHint rejects on submit; commitContract maps the buttons back the same way.
        if (submitContractModel.hospitalAdmited == 0) {
            yesBtn.setChecked(true);
        } else if (submitContractModel.hospitalAdmited == 1) {
            noBtn.setChecked(true);
        }

        // invoiceMethod "0" checks the one-order button and "1" the concentrate button. Any other
        // value checks neither.
        if ("0".equals(submitContractModel.invoiceMethod)) {
            rbtnOneOrder.setChecked(true);
        } else if ("1".equals(submitContractModel.invoiceMethod)) {
            rbtnConcentrate.setChecked(true);
        }
        remarkEt.setText(submitContractModel.remark);

        // Settlement code shown through the SETTLEMENT_METHOD dictionary; the code itself stays in
        // the model for submission.
        String settlement = dictPresenter.getDataValueFromDict(submitContractModel.settlementMethod, "SETTLEMENT_METHOD");
        settlementMethodEt.setCenterText(settlement);

        settlementRemarkEt.setText(submitContractModel.settlementRemark);

        if (submitContractModel.contractProductModelList != null) {
            // mProductList becomes the loaded list object itself, not a copy. Later additions,
            // edits and removals therefore change the model's list directly.
            mProductList = submitContractModel.contractProductModelList;
        }

        addContractAdapter.setData(mProductList);
        // The list view height is recomputed after each data change; the add and remove paths in
        // onActivityResult do the same.
        UIUtils.resetListViewHeight(productListView);
    }

    /**
     * Read-only mode: disables every free-text field, both date fields and all radio buttons, and
     * hides the footer. The picker item views are not disabled here. In this mode they do nothing
     * on tap, because initView never gave them click listeners.
     */
    private void setEditEnable() {
        nameEt.setEnabled(false);
        effectiveStartEt.setEnabled(false);
        effectiveEndEt.setEnabled(false);

        companyNameEt.setEnabled(false);
        contactNameEt.setEnabled(false);
        contactPhoneEt.setEnabled(false);
        contactEmailEt.setEnabled(false);
        addressEt.setEnabled(false);
        zipcodeEt.setEnabled(false);
        invoiceTitleEt.setEnabled(false);

        depositBankEt.setEnabled(false);
        bankAccountNoEt.setEnabled(false);
        bankAccountNameEt.setEnabled(false);
        contactNameSecEt.setEnabled(false);
        contactPhoneSecEt.setEnabled(false);

        testingPeriodEt.setEnabled(false);
        remarkEt.setEnabled(false);

        yesBtn.setEnabled(false);
        noBtn.setEnabled(false);
        rbtnOneOrder.setEnabled(false);
        rbtnConcentrate.setEnabled(false);
        
        settlementRemarkEt.setEnabled(false);

        addContractFooter.setVisibility(View.GONE);

    }

    /**
     * Copies every view into submitContractModel, then saves a draft or submits. "draft" needs
     * only a name, while "commit" must pass checkHint first. Any other type value only updates the
     * model.
     */
    private void commitContract(String type) {
        String name = nameEt.getText().toString().trim();
        submitContractModel.name = name;
        String start = effectiveStartEt.getText().toString().trim();
        submitContractModel.effectiveStart = start;
        String end = effectiveEndEt.getText().toString().trim();
        submitContractModel.effectiveEnd = end;

        String companyA = companyNameEt.getText().toString().trim();
        submitContractModel.contractPartyAModel.companyName = companyA;
        String contactNameA = contactNameEt.getText().toString().trim();
        submitContractModel.contractPartyAModel.contactName = contactNameA;
        String contactPhoneA = contactPhoneEt.getText().toString().trim();
        submitContractModel.contractPartyAModel.contactPhone = contactPhoneA;
        String contactEmailA = contactEmailEt.getText().toString().trim();
        submitContractModel.contractPartyAModel.contactEmail = contactEmailA;
        String addressA = addressEt.getText().toString().trim();
        submitContractModel.contractPartyAModel.address = addressA;
        String zipCodeA = zipcodeEt.getText().toString().trim();
        submitContractModel.contractPartyAModel.zipcode = zipCodeA;
        String invoiceTitleA = invoiceTitleEt.getText().toString().trim();
        submitContractModel.contractPartyAModel.invoiceTitle = invoiceTitleA;

        // Party B company is read from the picker item view, not from an edit text.
        String companyB = companyNameSecEt.getCenterTextValue();
        submitContractModel.contractPartyBModel.companyName = companyB;
        String depositBankB = depositBankEt.getText().toString().trim();
        submitContractModel.contractPartyBModel.depositBank = depositBankB;
        String accountNoB = bankAccountNoEt.getText().toString().trim();
        submitContractModel.contractPartyBModel.bankAccountNo = accountNoB;
        String accountNameB = bankAccountNameEt.getText().toString().trim();
        submitContractModel.contractPartyBModel.bankAccountName = accountNameB;
        String contactNameB = contactNameSecEt.getText().toString().trim();
        submitContractModel.contractPartyBModel.contactName = contactNameB;
        String contactPhoneB = contactPhoneSecEt.getText().toString().trim();
        submitContractModel.contractPartyBModel.contactPhone = contactPhoneB;

        // These five values are the displayed names, read only for the empty checks in checkHint.
        // The codes sent to the server were already written into the model by onActivityResult or
        // by the detail load.
        String deliverForms = deliverFormsEt.getCenterTextValue();
        String deliverType = deliverTypeEt.getCenterTextValue();
        String sampleSpecies = sampleSpeciesEt.getCenterTextValue().trim();
        String sampleType = sampleTypeEt.getCenterTextValue().trim();
        String testingPeriod = testingPeriodEt.getText().toString().trim();
        // testingPeriod is written only for testing type "4"; otherwise whatever the model held
        // stays.
        if ("4".equals(testingType)) {
            submitContractModel.testingPeriod = testingPeriod;
        }
        // With neither button checked, hospitalAdmited keeps its previous value; invoiceMethod
        // below behaves the same way.
        if (yesBtn.isChecked()) {
            submitContractModel.hospitalAdmited = 0;
        } else if (noBtn.isChecked()) {
            submitContractModel.hospitalAdmited = 1;
        }
        if (rbtnOneOrder.isChecked()) {
            submitContractModel.invoiceMethod = "0";
        } else if (rbtnConcentrate.isChecked()) {
            submitContractModel.invoiceMethod = "1";
        }
        String remark = remarkEt.getText().toString().trim();
        submitContractModel.remark = remark;

        String settlementMethod = settlementMethodEt.getCenterTextValue();
        String settlementRemark = settlementRemarkEt.getText().toString().trim();
        submitContractModel.settlementRemark = settlementRemark;

        // The model's product list is pointed at mProductList, so checkHint and the JSON both see
        // the rows currently on screen.
        submitContractModel.contractProductModelList = mProductList;

        // A draft needs only a non-empty name; every other field is sent as it stands.
        if ("draft".equals(type)) {
            if (TextUtils.isEmpty(name)) {
                UIUtils.showToast("合同名称不能为空");
            } else {
                // fastjson serializes the model to a string, which is logged and then parsed back
                // into the JSONObject type the presenter takes.
                String string = JSONObject.toJSON(submitContractModel).toString();
                LogUtils.e(string);
                JSONObject jsonObject = JSONObject.parseObject(string);
                contractPresenter.reqPostDraftContract(jsonObject);
            }
        } else if ("commit".equals(type)) {
            // Submission goes ahead only when checkHint returns true. A false result has already
            // shown its toast.
            boolean hint = checkHint(name, start, end, companyA, contactNameA, contactPhoneA, contactEmailA, addressA, zipCodeA, companyB, depositBankB, accountNoB, accountNameB, contactNameB, contactPhoneB, deliverForms, deliverType, sampleSpecies, sampleType, settlementMethod, settlementRemark);
            if (hint) {
                String string = JSONObject.toJSON(submitContractModel).toString();
                LogUtils.e(string);
                JSONObject jsonObject = JSONObject.parseObject(string);
                contractPresenter.reqPostSubmitContract(jsonObject);
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast for that field
     * and returning false. The order is: text emptiness, then one of the hospital buttons being
     * checked, then the product list, then the date order. Earlier failures hide later ones, so a
     * form missing both name and products reports only the name.
     */
    private boolean checkHint(String name, String start, String end, String companyA, String contactNameA, String contactPhoneA, String contactEmailA, String addressA, String zipCodeA, String companyB, String depositBankB, String accountNoB, String accountNameB, String contactNameB, String contactPhoneB, String deliverForms, String deliverType, String sampleSpecies, String sampleType, String settlementMethod, String settlementRemark) {
        if (TextUtils.isEmpty(name)) {
            UIUtils.showToast("合同名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(start)) {
            UIUtils.showToast("合同有效起不能为空");
            return false;
        }
        if (TextUtils.isEmpty(end)) {
            UIUtils.showToast("合同有效止不能为空");
            return false;
        }
        if (TextUtils.isEmpty(companyA)) {
            UIUtils.showToast("甲方不能为空");
            return false;
        }
        if (TextUtils.isEmpty(contactNameA)) {
            UIUtils.showToast("甲方联系人不能为空");
            return false;
        }
        if (TextUtils.isEmpty(contactPhoneA)) {
            UIUtils.showToast("甲方电话不能为空");
            return false;
        }
        if (TextUtils.isEmpty(contactEmailA)) {
            UIUtils.showToast("邮箱不能为空");
            return false;
        }
        if (TextUtils.isEmpty(addressA)) {
            UIUtils.showToast("地址不能为空");
            return false;
        }
        if (TextUtils.isEmpty(zipCodeA)) {
            UIUtils.showToast("邮编不能为空");
            return false;
        }
        if (TextUtils.isEmpty(companyB)) {
            UIUtils.showToast("乙方不能为空");
            return false;
        }
        if (TextUtils.isEmpty(depositBankB)) {
            UIUtils.showToast("开户银行不能为空");
            return false;
        }
        if (TextUtils.isEmpty(accountNoB)) {
            UIUtils.showToast("账号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(accountNameB)) {
            UIUtils.showToast("开户名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(contactNameB)) {
            UIUtils.showToast("乙方联系人不能为空");
            return false;
        }
        if (TextUtils.isEmpty(contactPhoneB)) {
            UIUtils.showToast("乙方电话不能为空");
            return false;
        }
        if (TextUtils.isEmpty(deliverForms)) {
            UIUtils.showToast("交付形式不能为空");
            return false;
        }
        if (TextUtils.isEmpty(deliverType)) {
            UIUtils.showToast("交付方式不能为空");
            return false;
        }
        if (TextUtils.isEmpty(sampleSpecies)) {
            UIUtils.showToast("样本种属不能为空");
            return false;
        }
        if (TextUtils.isEmpty(sampleType)) {
            UIUtils.showToast("样本类型不能为空");
            return false;
        }
        if (!(yesBtn.isChecked() || noBtn.isChecked())) {
            UIUtils.showToast("请选择是否入院");
            return false;
        }
        if (TextUtils.isEmpty(settlementMethod)) {
            UIUtils.showToast("结算方式不能为空");
            return false;
        }
        if (TextUtils.isEmpty(settlementRemark)) {
            UIUtils.showToast("结算说明不能为空");
            return false;
        }
        // Needs at least one product, and every product needs a contractPrice. Rows added from the
        // product screen have no price until edited through ContractEditProductActivity, so each
        // new row must be opened and saved before submitting.
        if (submitContractModel.contractProductModelList.size() == 0) {
            UIUtils.showToast("请至少添加一个产品");
            return false;
        }
        for (int i = 0; i < submitContractModel.contractProductModelList.size(); i++) {
            if (submitContractModel.contractProductModelList.get(i).contractPrice == null) {
                UIUtils.showToast("请完善产品信息");
                return false;
            }
        }
        // Compares the two date strings as displayed. The code treats a positive result as start
        // after end and refuses it; zero or negative passes, so equal dates are accepted.
        int i = StringUtil.compareData(effectiveStartEt.getText().toString(), effectiveEndEt.getText().toString());
        if (i > 0) {
            UIUtils.showToast("合同起始日期不能大于终止日期");
            return false;
        }
        return true;
    }

    /**
     * Dispatches taps by view id after the base class has handled them. Some picker fields build
     * their choices locally from the dictionary and open PickerActivity1 at once. Others ask a
     * presenter for data and open their chooser from onEventMainThread when the success event
     * arrives.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.add_contract_start_date:
                selectDate(effectiveStartEt);
                break;
            case R.id.add_contract_end_date:
                selectDate(effectiveEndEt);
                break;
            case R.id.add_contract_second:
                //乙方
                contractPresenter.reqGetContractPartyB();
                break;
            case R.id.add_contract_deliver_forms:
                Intent intentForms = new Intent(this, MultiChoiceActivity.class);
                Bundle bundle = new Bundle();
                // formsItems carries the current choices into the multi-choice screen. Unlike the
                // sample type chooser, this one receives the dictionary code DELIVER_FORM instead
                // of a list of options.
                bundle.putSerializable("selectItems", (Serializable)submitContractModel.formsItems);
                intentForms.putExtra("dictCode", "DELIVER_FORM");
                intentForms.putExtra("choiceType", "MULTI_CHOICE_OTHER");
                intentForms.putExtra("title","交付形式");
                intentForms.putExtras(bundle);
                startActivityForResult(intentForms, REQUEST_DELIVER_FORMS_CODE);
                break;
            case R.id.add_contract_deliver_type:
                List<Item> data = new ArrayList<Item>();
                // getDataFromDict fills the passed list in place. The picker's answer is read back
                // in onActivityResult as "name_1" and "value_1".
                dictPresenter.getDataFromDict(data, "DELIVER_TYPE");
                Intent pickerIntent = new Intent(getApplicationContext(), PickerActivity1.class);
                pickerIntent.putExtra("first_list", (Serializable)data);
                startActivityForResult(pickerIntent, REQUEST_DELIVER_TYPE_CODE);
                break;
            case R.id.add_contract_sample_Species:
                List<Item> data1 = new ArrayList<Item>();
                dictPresenter.getDataFromDict(data1, "SAMPLE_SPECIES");
                Intent pickerIntent1 = new Intent(getApplicationContext(), PickerActivity1.class);
                pickerIntent1.putExtra("first_list", (Serializable)data1);
                startActivityForResult(pickerIntent1, REQUEST_SAMPLE_SPECIES_CODE);
                break;
            case R.id.add_contract_settlement:
                List<Item> data3 = new ArrayList<Item>();
                dictPresenter.getDataFromDict(data3, "SETTLEMENT_METHOD");
                // For testing type "4", the option named 一单一结 is removed before the picker opens.
                // Iterator.remove is used because removing from the list inside a for-each loop
                // would throw ConcurrentModificationException.
                if ("4".equals(testingType)) {
                    Iterator<Item> iterator = data3.iterator();
                    while (iterator.hasNext()) {
                        if (TextUtils.equals("一单一结", iterator.next().getName())) {
                            iterator.remove();
                        }
                    }
                }
                Intent pickerIntent3 = new Intent(getApplicationContext(), PickerActivity1.class);
                pickerIntent3.putExtra("first_list", (Serializable)data3);
                startActivityForResult(pickerIntent3, REQUEST_SETTLEMENT_CODE);
                break;
            case R.id.add_contract_draft:
                commitContract("draft");
                break;
            case R.id.add_contract_commit:
                commitContract("commit");
                break;
            case R.id.add_contract_sample_type:
                //样本种类
                orderPresenter.reqGetSampleTypeInfoOld(null);
                break;
            case R.id.add_contract_add_product:
                // The product screen gets the ids of products already listed, the testing type and
                // the contract flag.
                List<String> productIds = getProductIds();
                Intent addIntent = new Intent(AddContractActivity.this, ConfirmAddProductActivity.class);
                Bundle bundlePro = new Bundle();
                bundlePro.putString("testingType", testingType);
                bundlePro.putBoolean("isContract",true);
                bundlePro.putBoolean("isHideSearch", false);
                bundlePro.putSerializable("productIds", (Serializable) productIds);
                addIntent.putExtras(bundlePro);
                startActivityForResult(addIntent, ADD_PRODUCT_CODE);
                break;
            case R.id.add_contract_delete:
                // Deletion waits for confirmation in a dialog. Confirming dismisses it and
                // requests deletion by contractId; NET_CONTRACT_DELETE_SUCCESS then closes the
                // activity. Cancel only dismisses.
                dialogUtils.showCheckDialog(4, R.string.dialog_tips,
                        "确认删除合同？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                                contractPresenter.reqDeleteContract(submitContractModel.contractId);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogUtils.dismissDialog();
                            }
                        }, null, true, -1, R.drawable.icon_full);
                break;
        }

    }

    /**
     * Opens the tapped product for editing. The bean is remembered in selectProductBean so the
     * result can update or remove that exact row. status is forwarded to the edit screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectProductBean = mProductList.get(position);
        Intent intent = new Intent(this, ContractEditProductActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectProductBean", selectProductBean);
        intent.putExtra("status", status);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_EDIT_PRODUCT_CODE);

    }

    /**
     * Collects the productId of each row in list order, duplicates included; an empty list gives
     * an empty result.
     */
    private List<String> getProductIds() {
        List<String> products = new ArrayList<>();
        if (mProductList != null) {
            for (int i = 0; i < mProductList.size(); i++) {
                products.add(mProductList.get(i).productId);
                LogUtils.e(mProductList.get(i).toString());
            }
        }
        return products;
    }

    /**
     * Routes each returned screen by request code. Single pickers act only on RESULT_OK with data,
     * or on result code 1852, which clears the field. Multi-choice and add-product results are
     * used whenever data is present, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_DELIVER_FORMS_CODE:
                //交付形式
                if (data != null) {

                    Bundle extras = data.getExtras();
                    // formsItems keeps the chosen items for the next reopen. Their values go to
                    // deliverForms for the server, and their names are joined for display. A null
                    // itemList skips both updates.
                    submitContractModel.formsItems = (List<Item>) extras.getSerializable("itemList");
                    if (submitContractModel.formsItems != null) {
                        List<String> deliverForms = new ArrayList<>();
                        List<String> deliverFormsName = new ArrayList<>();
                        for (int i = 0; i < submitContractModel.formsItems.size(); i++) {
                            deliverForms.add(submitContractModel.formsItems.get(i).getValue());
                            deliverFormsName.add(submitContractModel.formsItems.get(i).getName());
                        }
                        submitContractModel.deliverForms = deliverForms;
                        deliverFormsEt.setCenterText(StringUtil.appendString(deliverFormsName));
                    }
                }

                break;
            case REQUEST_DELIVER_TYPE_CODE:
                //交付方式
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // name_1 is shown in the field, and value_1 is the code stored in the
                        // model.
                        deliverTypeEt.setCenterText(data.getStringExtra("name_1"));
                        submitContractModel.deliverType = data.getStringExtra("value_1");

                    }
                } else if (resultCode == 1852) {
                    // Result code 1852 clears both the shown name and the stored code; the species
                    // and settlement pickers below do the same.
                    deliverTypeEt.setCenterText("");
                    submitContractModel.deliverType = "";
                }
                break;
            case REQUEST_SAMPLE_SPECIES_CODE:
                //样本种属
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        sampleSpeciesEt.setCenterText(data.getStringExtra("name_1"));
                        submitContractModel.contractSampleModel.sampleSpecies = data.getStringExtra("value_1");

                    }
                } else if (resultCode == 1852) {
                    sampleSpeciesEt.setCenterText("");
                    submitContractModel.contractSampleModel.sampleSpecies = "";
                }
                break;
            case REQUEST_PARTYB_CODE:
                //乙方
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The picker returns only the company name, so the bank fields are copied
                        // from the cached party B entry with the same name. This relies on
                        // contractPartyBModelBean set by the preceding NET_CONTRACT_PARTYB_SUCCESS
                        // event. The loop does not stop at a match, so with duplicate names the
                        // last one wins; contact fields keep what was typed.
                        String name_1 = data.getStringExtra("name_1");
                        companyNameSecEt.setCenterText(name_1);
                        for (int i = 0; i < contractPartyBModelBean.size(); i++) {
                            if(name_1.equals(contractPartyBModelBean.get(i).companyName)){
                                depositBankEt.setText(contractPartyBModelBean.get(i).depositBank);
                                bankAccountNoEt.setText(contractPartyBModelBean.get(i).bankAccountNo);
                                bankAccountNameEt.setText(contractPartyBModelBean.get(i).bankAccountName);
                            }
                        }
                    }
                } else if (resultCode == 1852) {
                    // Clearing party B blanks only the company name; the bank fields keep their
                    // earlier values.
                    companyNameSecEt.setCenterText("");
                }
                break;
            case REQUEST_SAMPLE_TYPE_CODE:
                //样本类型
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // Sample types store item ids (getId) in contractSampleModel.sampleTypes,
                    // where delivery forms store values. sampleTypeItems keeps the full items,
                    // which are preselected on the next open.
                    submitContractModel.sampleTypeItems = (List<Item>) extras.getSerializable("itemList");
                    List<String> sampleTypeIds = new ArrayList<>();
                    List<String> sampleTypeNames = new ArrayList<>();
                    for (int i = 0; i < submitContractModel.sampleTypeItems.size(); i++) {
                        sampleTypeIds.add(submitContractModel.sampleTypeItems.get(i).getId());
                        sampleTypeNames.add(submitContractModel.sampleTypeItems.get(i).getName());
                    }
                    sampleTypeEt.setCenterText(StringUtil.appendString(sampleTypeNames));
                    submitContractModel.contractSampleModel.sampleTypes = sampleTypeIds;
                }
                break;
            case REQUEST_SETTLEMENT_CODE:
                //结算方式
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        settlementMethodEt.setCenterText(data.getStringExtra("name_1"));
                        submitContractModel.settlementMethod = data.getStringExtra("value_1");
                    }
                } else if (resultCode == 1852) {
                    settlementMethodEt.setCenterText("");
                    submitContractModel.settlementMethod = "";
                }
                break;
            case ADD_PRODUCT_CODE:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    List<ShoppingCartModel> addProductList = (List<ShoppingCartModel>) extras.getSerializable("addProductList");
                    if (addProductList != null) {
                        for (int i = 0; i < addProductList.size(); i++) {
                            // Each chosen product becomes a new row holding only id and name.
                            // Price, counts and requirement stay unset until the row is edited.
                            // Rows are appended with no merging, so a product returned twice
                            // appears twice.
                            SubmitContractModel.ContractProductModelListBean addProductBean = new SubmitContractModel.ContractProductModelListBean();
                            addProductBean.productId = addProductList.get(i).getProductId();
                            addProductBean.productName = addProductList.get(i).getProductName();
                            mProductList.add(addProductBean);
                        }
                    }
                }
                // The list is refreshed even when no data came back.
                addContractAdapter.setData(mProductList);
                UIUtils.resetListViewHeight(productListView);
                break;
            //编辑或者删除产品
            case REQUEST_EDIT_PRODUCT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Intent intent = data;
                        // The edit screen returns all four values as strings. Price and amount
                        // must parse as numbers, since Float.parseFloat throws on null or
                        // non-numeric text.
                        String contractPrice = intent.getStringExtra("contractPrice");
                        String signCount = intent.getStringExtra("signCount");
                        String signAmount = intent.getStringExtra("signAmount");
                        String requirement = intent.getStringExtra("requirement");
                        float i = Float.parseFloat(contractPrice);
                        // Prices are stored as whole hundredths, rounded: "12.5" becomes "1250" and
                        // "2.10" becomes "210".
                        selectProductBean.contractPrice = Math.round(i * 100) + "";
                        selectProductBean.signCount = signCount;
                        float j = Float.parseFloat(signAmount);
                        // signAmount gets the same rounding to hundredths as the price, while
                        // signCount and requirement are stored as given. Rounding absorbs float
                        // error: "99.99" parses to a float slightly below 99.99, the product by
                        // 100 is slightly off 9999, and Math.round yields 9999.
                        selectProductBean.signAmount = Math.round(j * 100)+"";
                        selectProductBean.requirement = requirement;
                        // The row count is unchanged here, so a data refresh is enough; removal
                        // below also resets the list height.
                        addContractAdapter.notifyDataSetChanged();
                    }
                } else if (resultCode == 3852) {
                    // Result code 3852 removes the edited row from mProductList, which after a
                    // detail load is also the model's list.
                    mProductList.remove(selectProductBean);
                    addContractAdapter.notifyDataSetChanged();
                    UIUtils.resetListViewHeight(productListView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a date picker that starts at today, not at the field's current text, and writes the
     * choice as year-month-day with no padding. DatePicker months count from zero, hence i1 + 1,
     * giving the same shape as the default start date set in initView.
     */
    private void selectDate(final TextView textView) {

        Calendar ca = Calendar.getInstance();
        int mYear = ca.get(Calendar.YEAR);
        int mMonth = ca.get(Calendar.MONTH);
        int mDay = ca.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(AddContractActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                textView.setText(i + "-" + (i1 + 1) + "-" + i2);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }


}
