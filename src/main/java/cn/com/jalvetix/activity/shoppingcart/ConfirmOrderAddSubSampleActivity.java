/*
 * Collects one family-member sample (relation, name, age, symptom, purpose, sample type, code,
 * date and size) and adds it to, or edits it in, the subsidiarySamples list of a static
 * submitOrderModel. That model belongs to ConfirmOrderPartOneActivity, ConfirmOrderPartTwoActivity
 * or ModifyOrderActivity, chosen by the "fromType" intent extra. initData relies on type and
 * fromType having already been read in initTitle; it loads an existing entry when editing and
 * shows, hides or locks rows by fromType. Relation and symptom choices come from DictPresenter,
 * while sample type and purpose are requested from OrderPresenter with the order's product ids,
 * and onEventMainThread opens PickerActivity1 once the matching success event arrives.
 * onActivityResult stores each picked name and value in fields, and checkData validates them
 * before a save writes them into the shared list.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.barcode.MipcaActivityCapture;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.pickview.PickerActivity1;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * desc   : 提交订单，家属样本填写页面
 */
public class ConfirmOrderAddSubSampleActivity extends BaseActivity {
    /**
     * Each picker is started with its own request code so onActivityResult can tell which field
     * the returned "name_1"/"value_1" pair belongs to.
     */
    private static final int REQUEST_CODE_SAMPLE_TYPE = 11;// 请求样本类型页面requestCode
    private static final int REQUESTCODE_FAMILY_SYMPTOM = 12;// 家属症状
    private static final int REQUESTCODE_SAMPLE_USE = 13;// 样本用途
    private static final int REQUESTCODE_SAMPLE_RELATION = 14;// 家属关系
    private static final int SCANNING_CAMERA_SUB_CODE = 4221;// 二维码扫描Code
    /**
     * Beyond the title, type decides whether the continue-adding button is shown and whether the
     * OK button appends a new entry or overwrites the one at position.
     */
    private int type;//0:添加 1：修改
    /**
     * The code handles values 1 to 5. On save, 2 targets ConfirmOrderPartTwoActivity, 5 targets
     * ModifyOrderActivity, and anything else targets ConfirmOrderPartOneActivity. fromType also
     * drives row visibility and locking in initData, and only 2 makes most fields required in
     * checkData.
     */
    private int fromType;//1:核查页面  2:提交订单页面
    private RelativeLayout rl_age,rl_sub_symptom,rl_sample_type,rl_time,rl_num;
    /**
     * When set in edit mode, the "sample" extra is not read; with fromType 2 it also keeps the
     * purpose row clickable.
     */
    private boolean isCopy;
    /**
     * 家属关系
     */
    private TextView tvRelation;
    /**
     * 家属姓名
     */
    private EditText etName;
    /**
     * 家属年龄
     */
    private EditText etAge;
    /**
     * 家属症状
     */
    private TextView tvSymptom;
    /**
     * 样本用途
     */
    private TextView tvSampleUse;
    /**
     * 样本类型
     */
    private TextView tvType;
    /**
     * 样本编号
     */
    private EditText tvNo;
    /**
     * 采样日期
     */
    private TextView tvDate;
    /**
     * 样本量
     */
    private TextView tvSampleNum;
    /**
     * 样本细胞量
     */
    private TextView tvCell;
    /**
     * The *Name fields hold display text and the matching fields below hold dictionary values.
     * initData and onActivityResult always set each pair together, and a clear result empties
     * both.
     */
    private String familyRelationName;// 家属关系
    private String purposeName;// 样本用途
    private String ownerPhenotypeName;//家属症状
    private String sampleTypeName;//样本类型
    private String familyRelation;// 家属关系
    private String purpose;// 样本用途
    private String ownerPhenotype;//家属症状
    private String sampleTypeId;//样本类型
    private String sampleSaveMessage;//样本类型查看保存方式
    private OrderPresenter orderPresenter;
    private DictPresenter dictPresenter;
    /**
     * Source entry for edit mode when fromType is none of 1, 2 or 5, read from the "sample" intent
     * extra.
     */
    private SubmitOrderModel.SubsidiarySamplesModel samplesModel;
    /**
     * Entry being filled in add mode. It is replaced after each continue-adding save, so the
     * object already appended to the list is not overwritten by the next entry.
     */
    private SubmitOrderModel.SubsidiarySamplesModel model;
    private MyDialogUtils dialogUtils;
    /**
     * Index into the chosen subsidiarySamples list; the default -1 means initData loads nothing
     * and the form starts empty.
     */
    private int position;// 修改家属样本时所修改的样本位置

    @Override
    protected void initTitle() {
        super.initTitle();
        // These extras must be read here because initData branches on both values.
        type = getIntent().getIntExtra("type", 0);
        fromType = getIntent().getIntExtra("fromType", 0);
        if (type == 0) {
            tvTitle.setText("添加家属样本");
        } else {
            tvTitle.setText("编辑家属样本");
            // The continue-adding button always appends, so it is hidden while editing.
            findViewById(R.id.add_sub_sample_next).setVisibility(View.GONE);
        }
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_add_sub_sample;
    }

    @Override
    protected void initView() {
        // These five rows are kept as fields because setShow toggles them together.
        rl_age= (RelativeLayout) findViewById(R.id.rl_age);
        rl_sub_symptom= (RelativeLayout) findViewById(R.id.rl_sub_symptom);
        rl_sample_type= (RelativeLayout) findViewById(R.id.rl_sample_type);
        rl_time= (RelativeLayout) findViewById(R.id.rl_time);
        rl_num= (RelativeLayout) findViewById(R.id.rl_num);
        tvRelation = (TextView) findViewById(R.id.add_sub_sample_relation_et);// 家属关系
        tvSymptom = (TextView) findViewById(R.id.add_sub_sample_symptom_content);// 家属症状
        tvSampleUse = (TextView) findViewById(R.id.add_sub_sample_use_content);// 样本用途
        etName = (EditText) findViewById(R.id.add_sub_sample_name_et);// 家属姓名
        etAge = (EditText) findViewById(R.id.add_sub_sample_age_et);// 年龄
        findViewById(R.id.rl_sub_symptom).setOnClickListener(this);// 家属症状
        findViewById(R.id.rl_sample_use).setOnClickListener(this);// 样本用途
        tvType = (TextView) findViewById(R.id.add_sub_sample_type_content);// 样本类型
        tvNo = (EditText) findViewById(R.id.add_sub_sample_no_et);// 样本编号
        tvDate = (TextView) findViewById(R.id.add_sub_sample_date_et);// 采样日期
        tvSampleNum = (TextView) findViewById(R.id.add_sub_sample_number_et);// 样本量
        tvCell = (TextView) findViewById(R.id.tv_cell);// 样本细胞量
        findViewById(R.id.rl_sample_type).setOnClickListener
                (this);// 样本类型弹框
        findViewById(R.id.add_sub_sample_check).setOnClickListener(this);// 样本保存方式
        findViewById(R.id.add_sub_sample_scanning).setOnClickListener
                (this);// 扫描二维码
        findViewById(R.id.add_sub_sample_ok).setOnClickListener(this);// 添加该样本提交订单
        findViewById(R.id.add_sub_sample_next).setOnClickListener
                (this);// 继续添加
        // The date and relation views are click targets themselves, while the other pickers hang
        // off their container rows; onClick dispatches on these ids.
        tvDate.setOnClickListener(this);
        tvRelation.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        orderPresenter = new OrderPresenter(this);
        dictPresenter = new DictPresenter(this);
        // Created before any save so both the add and continue-adding paths have an object to
        // fill.
        model = new SubmitOrderModel.SubsidiarySamplesModel();
        isCopy = getIntent().getBooleanExtra("isCopy",false);
        if (type == 1) {
            position = getIntent().getIntExtra("position", -1);
            if (fromType != 1&&!isCopy) {
                samplesModel = (SubmitOrderModel.SubsidiarySamplesModel) getIntent().getSerializableExtra
                        ("sample");
            }
            SubmitOrderModel.SubsidiarySamplesModel sample = null;
            // The entry is read from the static list of the activity matching fromType, or from
            // the intent extra for other fromType values.
            if (position!=-1) {
                if (fromType==1) {
                    sample = ConfirmOrderPartOneActivity.submitOrderModel.subsidiarySamples.get(position);
                }else if (fromType==2){
                    sample = ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get(position);
                }  else if(fromType==5) {
                    sample = ModifyOrderActivity.submitOrderModel.subsidiarySamples.get(position);
                } else{
                    sample = samplesModel;
                }
                // Display names are looked up from the stored values in the local dictionary under
                // fixed keys.
                familyRelationName = dictPresenter.getDataValueFromDict(sample.familyRelation,"FAMILY_RELATION");
                ownerPhenotypeName = dictPresenter.getDataValueFromDict(sample.ownerPhenotype,"FAMILY_SYMPTOM");
                purposeName =  dictPresenter.getDataValueFromDict(sample.purpose,"SAMPLE_PURPOSE");
                // Purpose values 1 to 4 replace the dictionary text with fixed labels; any other
                // number keeps the dictionary text. For example, "3" shows "本人对照".
                // Integer.parseInt throws on non-numeric text.
                if ( !TextUtils.isEmpty(sample.purpose) ) {
                    switch (Integer.parseInt(sample.purpose)) {
                        case 1:
                            purposeName = "一代验证";
                            break;
                        case 2:
                            purposeName = "检测";
                            break;
                        case 3:
                            purposeName = "本人对照";
                            break;
                        case 4:
                            purposeName = "暂存";
                            break;
                    }
                }

                sampleSaveMessage = sample.sampleTypeMessage;
                tvRelation.setText(familyRelationName);
                etName.setText(sample.ownerName);
                etAge.setText(sample.ownerAge + "");
                tvSymptom.setText(ownerPhenotypeName);
                tvSampleUse.setText(purposeName);
                tvType.setText(sample.sampleTypeName);
                tvNo.setText(sample.sampleCode);
                tvDate.setText(sample.sampleDate);
            // sampleSize is an object that may be null; in that case the size field stays blank
            // instead of showing text.
            if (sample.sampleSize!=null) {
                tvSampleNum.setText(sample.sampleSize+"");
            }
                tvCell.setText(sample.receiveUnit);

                // The values are copied into the fields so that an unchanged form still passes
                // checkData and writes the same values back on save.
                familyRelation = sample.familyRelation;
                ownerPhenotype = sample.ownerPhenotype;
                purpose = sample.purpose;
                sampleTypeId = sample.sampleTypeId;
                sampleTypeName = sample.sampleTypeName;
            }
        }
        // 1 hides the optional rows; 2 shows them and locks the purpose row unless copying. 3 and
        // 4 lock the whole form through setUnable, differing only in visibility. 5 locks the
        // sample-number area plus the type and purpose rows. Any other value keeps the layout
        // defaults.
        switch (fromType){
            case 1://核查页面
                setShow(false);
                break;
            case 2://有未助孕孕周
                setShow(true);
                if(!isCopy)
                    findViewById(R.id.rl_sample_use).setEnabled(false);
                break;
            case 3://修改并核查 无未助孕孕周
                setShow(false);
                setUnable((ViewGroup) findViewById(R.id.ll_root));
                break;
            case 4://修改并核查 有未助孕孕周
                setShow(true);
                setUnable((ViewGroup) findViewById(R.id.ll_root));
                break;
            case 5:
                setShow(true);
                setUnable((ViewGroup) findViewById(R.id.sample_no_rlyt));
                findViewById(R.id.rl_sample_type).setEnabled(false);
                findViewById(R.id.rl_sample_use).setEnabled(false);
                break;
        }

    }

    /**
     * Shows or hides age, symptom, sample type, date and size rows plus the storage-method button
     * as one group; these are the fields checkData requires only for fromType 2.
     */
    private void setShow(boolean visible){
        rl_age.setVisibility(visible?View.VISIBLE:View.GONE);
        rl_sub_symptom.setVisibility(visible?View.VISIBLE:View.GONE);
        rl_sample_type.setVisibility(visible?View.VISIBLE:View.GONE);
        rl_time.setVisibility(visible?View.VISIBLE:View.GONE);
        rl_num.setVisibility(visible?View.VISIBLE:View.GONE);
        findViewById(R.id.add_sub_sample_check).setVisibility(visible?View.VISIBLE:View.GONE);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The scanner's text comes back under SCANNING_CAMERA_SUB_CODE and replaces the sample
            // code.
            case R.id.add_sub_sample_scanning:// 扫描二维码
                Intent intent = new Intent();
                intent.setClass(this, MipcaActivityCapture.class);
                startActivityForResult(intent, SCANNING_CAMERA_SUB_CODE);
                break;
            case R.id.add_sub_sample_date_et:// 时间
                // The dialog starts on the current date.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog
                        .OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int
                            dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added; the text becomes
                        // year-month-day with no zero padding, which StringUtil.getnewdate later
                        // converts on save.
                        month += 1;
                        // A result from StringUtil.getAge containing "-" is taken as a date after
                        // today; the toast is shown and the date text is left unchanged.
                        if(StringUtil.getAge(year,month,dayOfMonth).contains("-")){
                            UIUtils.showToast("采样时间不能大于今天");
                        }else {
                            tvDate.setText(year + "-" + month + "-" + dayOfMonth);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.rl_sub_symptom:// 家属病征
                // Symptom choices come from the local dictionary and return under
                // REQUESTCODE_FAMILY_SYMPTOM.
                ArrayList<Item> list = new ArrayList<>();
                dictPresenter.getDataFromDict(list,"FAMILY_SYMPTOM");
                Intent intent22 = new Intent(getApplicationContext(), PickerActivity1
                        .class);
                intent22.putExtra("first_list", list);
                startActivityForResult(intent22, REQUESTCODE_FAMILY_SYMPTOM);
                break;
            // Purpose options depend on the products in the order. Product ids come from
            // ModifyOrderActivity for fromType 5, ConfirmOrderPartTwoActivity for fromType 2 and
            // ConfirmOrderPartOneActivity otherwise. A null product list sends an empty id list.
            case R.id.rl_sample_use:// 样本用途
                List<String> productId = new ArrayList<>();
                if (fromType == 5) {
                    if (ModifyOrderActivity.productList != null){
                        for (ShoppingCartModel model : ModifyOrderActivity.productList) {
                            productId.add(model.getProductId());
                        }
                    }
                } else {
                    List<ShoppingCartModel> products = fromType == 2 ? ConfirmOrderPartTwoActivity.productList : ConfirmOrderPartOneActivity.productList;
                    if (products != null){
                        for (ShoppingCartModel model : products) {
                            productId.add(model.getProductId());
                        }
                    }

                }
                // The request runs asynchronously; the picker opens in onEventMainThread on
                // NET_ORDER_SAMPLE_PURPOSE_SUCCESS.
                orderPresenter.reqGetSamplePurpose(productId);
                break;
            case R.id.add_sub_sample_check:// 样本保存方式
            // The storage message is set only by the sample-type picker or a loaded entry; without
            // it no dialog is shown.
            if(TextUtils.isEmpty(sampleSaveMessage)) {
                UIUtils.showToast("请选择样本类型后再查看样本保存方式");
                return;
            }
                // The dialog helper is created on first use and reused afterwards.
                if (dialogUtils == null)
                    dialogUtils = new MyDialogUtils(ConfirmOrderAddSubSampleActivity.this);
                dialogUtils.showCheckDialog(1, R.string.add_examinee_sample_check,
                        sampleSaveMessage,
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                    }
                }, null, null, true, -1, R.drawable.icon_full);
                break;
            case R.id.rl_sample_type:// 样本类型弹框
                // Product ids are gathered from the same activity as for the purpose request, with
                // a null product list giving an empty id list.
                List<String> list4 = new ArrayList<>();
                if (fromType == 5) {
                    if (ModifyOrderActivity.productList != null){
                        for (ShoppingCartModel model : ModifyOrderActivity.productList) {
                            list4.add(model.getProductId());
                        }
                    }
                } else if (fromType == 2) {
                    if (ConfirmOrderPartTwoActivity.productList != null) {
                        for (ShoppingCartModel model : ConfirmOrderPartTwoActivity.productList) {
                            list4.add(model.getProductId());
                        }
                    }
                } else {
                    if (ConfirmOrderPartOneActivity.productList != null){
                        for (ShoppingCartModel model : ConfirmOrderPartOneActivity.productList) {
                            list4.add(model.getProductId());
                        }
                    }
                }
                // The reply arrives as NET_ORDER_SAMPLETYPE_SUCCESS, which opens the sample-type
                // picker.
                orderPresenter.reqGetSampleTypeInfo(list4);
                break;
            case R.id.add_sub_sample_ok:// 添加该样本/修改家属样本
                if (type == 0) {
                    String name = etName.getText().toString().trim();
                    String age = etAge.getText().toString().trim();
                    String code = tvNo.getText().toString().trim();
                    String date = tvDate.getText().toString().trim();
                    String num = tvSampleNum.getText().toString().trim();
                    // Display names, not values, are validated, so an empty name blocks saving
                    // even if a value is set.
                    if (checkData(familyRelationName, ownerPhenotypeName, sampleTypeName,
                            purposeName, name, age, code, date, num)) {
                        model.familyRelation = familyRelation;
                        model.familyRelationName = familyRelationName;
                        model.ownerPhenotype = ownerPhenotype;
                        model.ownerPhenotypeName = ownerPhenotypeName;
                        model.sampleTypeId = sampleTypeId;
                        model.sampleTypeName = sampleTypeName;
                        model.sampleTypeMessage = sampleSaveMessage;
                        model.purpose = purpose;
                        model.purposeName = purposeName;
                        model.ownerName = name;
                        // Age and size are optional unless fromType is 2; when empty, the model
                        // keeps its default for them.
                        if (!TextUtils.isEmpty(age))
                            model.ownerAge = Integer.parseInt(age);
                        model.sampleCode = code;
                        // If the date cannot be parsed, the trace is printed and the entry is
                        // still added with sampleDate not set.
                        try {
                            model.sampleDate = StringUtil.getnewdate(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(num))
                            model.sampleSize = Float.parseFloat(num);
                        // 添加家属样本信息
                        if (fromType == 2) {
                            ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.add(model);
                        } else if(fromType == 5){
                            ModifyOrderActivity.submitOrderModel.subsidiarySamples.add(model);
                        }
                        else {
                            ConfirmOrderPartOneActivity.submitOrderModel.subsidiarySamples.add(model);
                        }
                        // The calling activity reads the static list directly, so no result is
                        // passed back.
                        finish();
                    } else {
                        return;
                    }
                } else {
                    // Edit mode overwrites fields of the existing entry at position instead of
                    // adding a new one.
                    String name = etName.getText().toString().trim();
                    String age = etAge.getText().toString().trim();
                    String code = tvNo.getText().toString().trim();
                    String date = tvDate.getText().toString().trim();
                    String num = tvSampleNum.getText().toString().trim();
                    if (checkData(familyRelationName, ownerPhenotypeName, sampleTypeName,
                            purposeName, name, age, code, date, num)) {
                        // In edit mode the step-two order is updated when fromType is 2. The entry
                        // is changed in place at position, so position must be a valid index in
                        // that list.
                        if (fromType == 2) {
                            ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get
                                    (position).familyRelation = familyRelation;
                            ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get
                                    (position).familyRelationName = familyRelationName;
                            ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get
                                    (position).purpose = purpose;
                            ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get
                                    (position).purposeName = purposeName;
                            ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get
                                    (position).ownerName = etName.getText().toString().trim();
                            ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get
                                    (position).sampleCode = tvNo.getText().toString();
                            ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get(position).ownerPhenotype = ownerPhenotype;
                            ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get(position).ownerPhenotypeName = ownerPhenotypeName;
                            ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get(position).sampleTypeId = sampleTypeId;
                            ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get(position).sampleTypeName = sampleTypeName;
                            ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get(position).sampleTypeMessage = sampleSaveMessage;
                            if (!TextUtils.isEmpty(etAge.getText().toString().trim()))
                                ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples
                                        .get(position).ownerAge = Integer.parseInt(etAge
                                        .getText().toString().trim());
                            try {
                                ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples
                                        .get(position).sampleDate = StringUtil.getnewdate
                                        (tvDate.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(tvSampleNum.getText().toString()))
                                ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples
                                        .get(position).sampleSize = Float.parseFloat
                                        (tvSampleNum.getText().toString());
                        }else if (fromType==5) {
                            // 修改家属样本信息
                            ModifyOrderActivity.submitOrderModel.subsidiarySamples
                                    .get(position).familyRelation = familyRelation;
                            ModifyOrderActivity.submitOrderModel.subsidiarySamples
                                    .get(position).familyRelationName = familyRelationName;
                            ModifyOrderActivity.submitOrderModel.subsidiarySamples
                                    .get(position).purpose = purpose;
                            ModifyOrderActivity.submitOrderModel.subsidiarySamples
                                    .get(position).purposeName = purposeName;
                            ModifyOrderActivity.submitOrderModel.subsidiarySamples
                                    .get(position).ownerName = etName.getText().toString().trim();
                            ModifyOrderActivity.submitOrderModel.subsidiarySamples.get
                                    (position).sampleCode = tvNo.getText().toString();
                            ModifyOrderActivity.submitOrderModel.subsidiarySamples.get(position).ownerPhenotype = ownerPhenotype;
                            ModifyOrderActivity.submitOrderModel.subsidiarySamples.get(position).ownerPhenotypeName = ownerPhenotypeName;
                            ModifyOrderActivity.submitOrderModel.subsidiarySamples.get(position).sampleTypeId = sampleTypeId;
                            ModifyOrderActivity.submitOrderModel.subsidiarySamples.get(position).sampleTypeName = sampleTypeName;
                            ModifyOrderActivity.submitOrderModel.subsidiarySamples.get(position).sampleTypeMessage = sampleSaveMessage;
                            if (!TextUtils.isEmpty(etAge.getText().toString().trim()))
                                ModifyOrderActivity.submitOrderModel.subsidiarySamples
                                        .get(position).ownerAge = Integer.parseInt(etAge
                                        .getText().toString().trim());
                            try {
                                ModifyOrderActivity.submitOrderModel.subsidiarySamples
                                        .get(position).sampleDate = StringUtil.getnewdate
                                        (tvDate.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (!TextUtils.isEmpty(tvSampleNum.getText().toString()))
                                ModifyOrderActivity.submitOrderModel.subsidiarySamples
                                        .get(position).sampleSize = Float.parseFloat
                                        (tvSampleNum.getText().toString());
                        }else {
                            // 修改家属样本信息
                            ConfirmOrderPartOneActivity.submitOrderModel.subsidiarySamples
                                    .get(position).familyRelation = familyRelation;
                            // For any fromType other than 2 and 5, this branch writes only
                            // relation, purpose, owner name and sample code; symptom, type, age,
                            // date and size on that entry are not changed here.
                            ConfirmOrderPartOneActivity.submitOrderModel.subsidiarySamples
                                    .get(position).familyRelationName = familyRelationName;
                            ConfirmOrderPartOneActivity.submitOrderModel.subsidiarySamples
                                    .get(position).purpose = purpose;
                            ConfirmOrderPartOneActivity.submitOrderModel.subsidiarySamples
                                    .get(position).purposeName = purposeName;
                            ConfirmOrderPartOneActivity.submitOrderModel.subsidiarySamples
                                    .get(position).ownerName = etName.getText().toString().trim();
                            ConfirmOrderPartOneActivity.submitOrderModel.subsidiarySamples.get
                                    (position).sampleCode = tvNo.getText().toString();
                        }
                        // Closing the page hands control back to the caller, which sees the
                        // updated entry through the shared list.
                        finish();
                    } else {
                        return;
                    }
                }
                break;
            case R.id.add_sub_sample_next:// 继续添加样本
                // Uses the same validation and append as add mode but stays on the page, clears
                // the form and starts a new model for the next sample.
                String name = etName.getText().toString().trim();
                String age = etAge.getText().toString().trim();
                String code = tvNo.getText().toString().trim();
                String date = tvDate.getText().toString().trim();
                String num = tvSampleNum.getText().toString().trim();
                if (checkData(familyRelationName, ownerPhenotypeName, sampleTypeName,
                        purposeName, name, age, code, date, num)) {
                    model.familyRelation = familyRelation;
                    model.familyRelationName = familyRelationName;
                    model.ownerPhenotype = ownerPhenotype;
                    model.ownerPhenotypeName = ownerPhenotypeName;
                    model.sampleTypeId = sampleTypeId;
                    model.sampleTypeName = sampleTypeName;
                    model.purpose = purpose;
                    model.purposeName = purposeName;
                    model.ownerName = etName.getText().toString().trim();
                    if (!TextUtils.isEmpty(etAge.getText().toString().trim()))
                        model.ownerAge = Integer.parseInt(etAge.getText().toString().trim());
                    model.sampleCode = tvNo.getText().toString();
                    try {
                        model.sampleDate = StringUtil.getnewdate(tvDate.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(tvSampleNum.getText().toString()))
                        model.sampleSize = Float.parseFloat(tvSampleNum.getText().toString());
                    // 添加家属样本信息
                    if (fromType == 2) {
                        ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.add(model);
                    }else if (fromType == 5) {
                        ModifyOrderActivity.submitOrderModel.subsidiarySamples.add(model);
                    }else {
                        ConfirmOrderPartOneActivity.submitOrderModel.subsidiarySamples.add(model);
                    }
                    // 设置UI为空
                    tvRelation.setText("");
                    etName.setText("");
                    etAge.setText("");
                    tvSymptom.setText("");
                    tvType.setText("");
                    tvNo.setText("");
                    tvDate.setText("");
                    tvSampleNum.setText("");
                    tvSampleUse.setText("");
                    tvCell.setText("");
                    // Fields are reset to "" as well as the views, so checkData rejects the
                    // cleared selections until they are picked again.
                    familyRelation = "";
                    familyRelationName = "";
                    purpose = "";
                    purposeName = "";
                    ownerPhenotype = "";
                    ownerPhenotypeName = "";
                    sampleTypeId = "";
                    sampleTypeName = "";
                    sampleSaveMessage = "";
                    // A new object prevents the next entry from changing the one just appended.
                    model = new SubmitOrderModel.SubsidiarySamplesModel();
                    UIUtils.showToast("添加成功");
                }
                break;
            case R.id.add_sub_sample_relation_et:// 家属关系
                // Relation choices come from the local dictionary and return under
                // REQUESTCODE_SAMPLE_RELATION.
                ArrayList<Item> list5 = new ArrayList<>();
                dictPresenter.getDataFromDict(list5,"FAMILY_RELATION");
                Intent intent21 = new Intent(getApplicationContext(), PickerActivity1
                        .class);
                intent21.putExtra("first_list", list5);
                startActivityForResult(intent21, REQUESTCODE_SAMPLE_RELATION);
                break;
        }
    }

    /**
     * 检测填写的参数是否合理
     *
     * @param familyRelation  家属关系
     * @param ownerPhenotype  家属症状
     * @param sampleTypeName  样本类型
     * @param purpose         样本用途
     * @param ownerName       家属姓名
     * @param ownerAge        年龄
     * @param sampleCode      样本编号
     * @param sampleDate      采样日期
     * @param sampleSize      样本量
     * @return 参数是否合理
     */
    private boolean checkData(String familyRelation, String ownerPhenotype, String
            sampleTypeName, String purpose, String ownerName, String ownerAge,
                              String sampleCode, String sampleDate, String sampleSize) {
        // Relation, name and purpose are required for every fromType, while age, symptom, type,
        // code, date and size are required only for fromType 2. Checks run in order and stop at
        // the first failure, each failure showing its own toast.
        LogUtils.e(familyRelation + "," + ownerPhenotype + "," + sampleTypeName + ","
                + purpose + "," + ownerName + "," + ownerAge + "," + sampleCode
                + "," + sampleDate + "," + sampleSize);
        if (TextUtils.isEmpty(familyRelation)) {
            UIUtils.showToast("家属关系不能为空");
            return false;
        }
        if (TextUtils.isEmpty(ownerName)) {
            UIUtils.showToast("姓名不能为空");
            return false;
        }

        if (TextUtils.isEmpty(ownerAge)&&fromType==2) {
            UIUtils.showToast("年龄不能为空");
            return false;
        }
        if (TextUtils.isEmpty(ownerPhenotype)&&fromType==2) {
            UIUtils.showToast("家属症状不能为空");
            return false;
        }
        if (TextUtils.isEmpty(sampleTypeName)&&fromType==2) {
            UIUtils.showToast("样本类型不能为空");
            return false;
        }
        if (TextUtils.isEmpty(sampleCode)&&fromType==2) {
            UIUtils.showToast("样本编号不能为空");
            return false;
        }
        // This check runs for every fromType, so whether an empty code passes outside fromType 2
        // depends on StringUtil.CheckSampleNumber.
        if(!StringUtil.CheckSampleNumber(sampleCode)){
            UIUtils.showToast("样本编号只能为9位");
            return false;
        }
        if (TextUtils.isEmpty(sampleDate)&&fromType==2) {
            UIUtils.showToast("采样时间不能为空");
            return false;
        }
        if (TextUtils.isEmpty(sampleSize)&&fromType==2) {
            UIUtils.showToast("样本量不能为空");
            return false;
        }
        if (!TextUtils.isEmpty(sampleSize)) {
            // A non-empty size must be a number. A value of zero is refused only for fromType 2,
            // so "0" and "0.0" fail there and pass elsewhere.
            if (StringUtil.convertToDouble(sampleSize, -1) < 0) {
                UIUtils.showToast("样本量格式不正确");
                return false;
            }
            if (Double.parseDouble(sampleSize)==0&&fromType==2) {
                UIUtils.showToast("样本量不能为0");
                return false;
            }
        }
        // Purpose is checked last, so its toast appears only after all the other fields have
        // passed.
        if (TextUtils.isEmpty(purpose)) {
            UIUtils.showToast("样本用途不能为空");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pickers return "name_1" as display text and "value_1" as the stored value. RESULT_OK
        // stores both, and result code 1852 clears both along with the view; any other result code
        // keeps the earlier selection.
        switch (requestCode) {
            case REQUEST_CODE_SAMPLE_TYPE:// 样本类型
                if (resultCode == RESULT_OK) {
                    // The sample-type picker also returns the cell unit shown in tvCell and the
                    // storage message used by the storage-method dialog.
                    String cell = data.getStringExtra("receiveUnit");
                    sampleSaveMessage = data.getStringExtra("message");
                    sampleTypeName = data.getStringExtra("name_1");
                    sampleTypeId = data.getStringExtra("value_1");
                    tvType.setText(sampleTypeName);
                    tvCell.setText(cell);
                } else if (resultCode == 1852){
                    sampleTypeName = "";
                    sampleTypeId = "";
                    sampleSaveMessage = "";
                    tvType.setText("");
                    tvCell.setText("");
                }
                break;
            case REQUESTCODE_FAMILY_SYMPTOM:// 家属症状
                if (resultCode == RESULT_OK) {
                    ownerPhenotypeName = data.getStringExtra("name_1");
                    ownerPhenotype = data.getStringExtra("value_1");
                    tvSymptom.setText(ownerPhenotypeName);
                } else if (resultCode == 1852) {
                    ownerPhenotype = "";
                    ownerPhenotypeName = "";
                    tvSymptom.setText("");
                }
                break;
            case REQUESTCODE_SAMPLE_USE:// 样本用途
                if (resultCode == RESULT_OK) {
                    purposeName = data.getStringExtra("name_1");
                    purpose = data.getStringExtra("value_1");
                    tvSampleUse.setText(purposeName);
                } else if (resultCode == 1852) {
                    purpose = "";
                    purposeName = "";
                    tvSampleUse.setText("");
                }

                break;
            case REQUESTCODE_SAMPLE_RELATION:// 家属关系
                if (resultCode == RESULT_OK) {
                    familyRelationName = data.getStringExtra("name_1");
                    familyRelation = data.getStringExtra("value_1");
                    tvRelation.setText(familyRelationName);
                   // When the "shoujianren" extra is non-empty, the name is replaced by that text
                   // followed by the relation name, overwriting anything typed; clearing the
                   // relation always empties the name.
                   if(!TextUtils.isEmpty(getIntent().getStringExtra("shoujianren")))
                       etName.setText(getIntent().getStringExtra("shoujianren") + familyRelationName);
                } else if (resultCode == 1852) {
                    familyRelation = "";
                    familyRelationName = "";
                    tvRelation.setText("");
                    etName.setText("");
                }
                break;
            // The result code is not checked here; any non-null "result" text replaces the sample
            // code.
            case SCANNING_CAMERA_SUB_CODE:
                if (data != null) {
                    String scanningCode = data.getStringExtra("result");
                    if (scanningCode != null) {
                        tvNo.setText(scanningCode);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            // OrderPresenter fills SampleTypeList before this event is posted, and the list is
            // passed to the picker as is with isDic false.
            case NET_ORDER_SAMPLETYPE_SUCCESS:// 样本类型赋值
                List<Item> sampleTypes = orderPresenter.SampleTypeList;
                Intent i1 = new Intent(ConfirmOrderAddSubSampleActivity.this,
                        PickerActivity1.class);
                i1.putExtra("first_list",
                        (Serializable) sampleTypes);
                i1.putExtra("isDic",false);
                startActivityForResult(i1, REQUEST_CODE_SAMPLE_TYPE);
                break;
            case NET_ORDER_SAMPLE_PURPOSE_SUCCESS:// 样本用途弹框
                // The purpose picker gets the same setup plus a "sampleType" flag set to true, and
                // its result returns under REQUESTCODE_SAMPLE_USE.
                List<Item> purposes = orderPresenter.SamplePurPoseList;
                Intent i2 = new Intent(ConfirmOrderAddSubSampleActivity.this,
                        PickerActivity1.class);
                i2.putExtra("first_list",
                        (Serializable) purposes);
                i2.putExtra("sampleType", true);
                i2.putExtra("isDic",false);

                startActivityForResult(i2, REQUESTCODE_SAMPLE_USE);
                break;
        }
    }
    /**
     * Recursively locks a view subtree. ViewGroups are disabled and descended into, RadioButtons
     * are disabled, other Buttons are hidden, and TextViews (EditText included) are disabled. The
     * scan, OK and continue controls are hidden, and the storage-method control is re-enabled so
     * it stays viewable. The RadioButton test must come before Button, and Button before TextView,
     * because each later type is a superclass of the earlier one.
     */
    private void setUnable(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setEnabled(false);
                setUnable((ViewGroup) child);
            }
            else if (child instanceof RadioButton)
                child.setEnabled(false);
            else if (child instanceof Button) {
                child.setVisibility(View.GONE);
            }
            else if (child instanceof TextView) {
                child.setEnabled(false);
                if (child.getId() == R.id.add_sub_sample_scanning || child.getId() == R.id
                        .add_sub_sample_ok
                        || child.getId() == R.id.add_sub_sample_next)
                    child.setVisibility(View.GONE);
                if(child.getId() == R.id.add_sub_sample_check)
                    child.setEnabled(true);
            }

        }
    }
}
