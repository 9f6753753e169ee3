/*
 * Shows a customer form in one of three modes chosen by the integer "type" extra: 0 adds, 1 edits,
 * and 2 shows a disabled, read-only view. Dictionary-backed fields (department, position, analysis
 * type) open PickerActivity1 with a list filled by DictPresenter, and the hospital field opens
 * SearchActivity. Each reply stores a code for submission and shows a display name. In modes 1 and
 * 2 the customer detail is requested on start, and setUpData fills the form when the success event
 * arrives. Saving validates the form, builds one JSON payload and either adds or updates the
 * customer through UserPresenter.
 */
package cn.com.jalvetix.activity.mine;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.common.SearchActivity;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.model.UserInfoModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.presenter.UserPresenter;
import cn.com.jalvetix.utils.SPUtil;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.pickview.PickerActivity1;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddCustomerActivity extends BaseActivity {
    private EditText etName,customerTell,customerCompanyNo,customerCompanyTell,customerEmail,customerVisitCharacteristic,customerMainField
            ,customerIntroduce;
    private TextView customerBirth,customerCompanyTv,customerAnalysis,customerDepartment,customerJob,customerCompanyAddress;
    private LinearLayout llRoot;
    private RadioGroup rgroupGender,rgroupCooperation;
    private RelativeLayout mCustomerCompany;
    /**
     * 0 add, 1 edit, 2 view only. Mode 2 hides the save button, so neither commit nor updateData
     * can run.
     */
    private int type;
    private String customerId;
    private UserPresenter userPresenter;
    /**
     * "0" or "1", written by the gender radio listener or by setUpData. Null until one of them
     * runs, which checkData rejects.
     */
    private String gender;
    /**
     * Codes returned by the pickers are what get sent, while the names are only displayed. For
     * example, a department reply stores value_1 in departmentValue and shows name_1 in
     * customerDepartment.
     */
    private String analysisName,analysistValue,hospitalName,hospitalId,departmentValue,postValue;// 所需要用到的数据
    /**
     * "0" for scientific research or "1" for clinical, matching the radio buttons.
     */
    private String cooperation;
    private static final int REQUESTCODE_ANALYSIS = 11;// 检测分类
    private static final int REQUESTCODE_HOSPITAL = 12;
    private static final int REQUESTCODE_POST = 13;// 职位
    private static final int REQUESTCODE_DEPARTMENT = 14;// 科室
    private DictPresenter dictPresenter;
    /**
     * Region ID list of the selected hospital. It is taken from the search reply or the loaded
     * detail and sent as "address".
     */
    private List<String> areaList;

    @Override
    protected int getRootView() {
        return R.layout.activity_add_customer;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The title and save button are first set for add mode, then changed for modes 1 and 2.
        type=getIntent().getIntExtra("type",0);

        tvTitle.setText("添加客户");
        tvRight.setText("保存");
        tvRight.setOnClickListener(this);
        if(type==1){
            tvTitle.setText("编辑客户信息");
        }else if(type==2){
            tvTitle.setText("客户信息");
            tvRight.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initView() {
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        mCustomerCompany = (RelativeLayout) findViewById(R.id.customer_company_rl);
        etName = ((EditText) findViewById(R.id.customer_name));
        customerBirth = (TextView) findViewById(R.id.customer_birth);
        customerTell = ((EditText) findViewById(R.id.customer_tell));
        customerCompanyAddress = ((TextView) findViewById(R.id.customer_company_address));
        customerCompanyNo = ((EditText) findViewById(R.id.customer_company_no));
        customerCompanyTell = ((EditText) findViewById(R.id.customer_company_tell));
        customerEmail = ((EditText) findViewById(R.id.customer_email));
        customerDepartment = (TextView) findViewById(R.id.customer_department);
        customerJob = (TextView) findViewById(R.id.customer_job);
        customerVisitCharacteristic = ((EditText) findViewById(R.id.customer_visit_characteristic));
        customerMainField = ((EditText) findViewById(R.id.customer_main_field));
        customerIntroduce = ((EditText) findViewById(R.id.customer_introduce));
        customerCompanyTv = (TextView) findViewById(R.id.customer_company_tv);
        customerAnalysis = (TextView) findViewById(R.id.customer_analysis);
        rgroupGender = ((RadioGroup) findViewById(R.id.rgroup_gender));
        rgroupCooperation = ((RadioGroup) findViewById(R.id.rgroup_cooperation));

        mCustomerCompany.setOnClickListener(this);
        findViewById(R.id.rl_analysis).setOnClickListener(this);
        findViewById(R.id.ll_post).setOnClickListener(this);
        findViewById(R.id.ll_department).setOnClickListener(this);
        customerBirth.setOnClickListener(this);
        // Read-only mode disables every control under the root layout. The analysis row and its
        // label are made visible only in this mode.
        if(type==2){
            setEable(llRoot);
            findViewById(R.id.rl_analysis).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_analysis).setVisibility(View.VISIBLE);
        }

        // Radio selection is mirrored into string codes because checkData and the JSON payload use
        // gender and cooperation rather than the checked view IDs.
        rgroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId)
                {
                    case R.id.customer_male:
                        gender="0";
                        break;
                    case R.id.customer_female:
                        gender="1";
                        break;
                }
            }
        });
        rgroupCooperation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId)
                {
                    case R.id.customer_scientific_research:
                        cooperation="0";
                        break;
                    case R.id.customer_clinical:
                        cooperation="1";
                        break;
                }
            }
        });
    }

    /**
     * Walks the view tree depth first and disables each nested ViewGroup and every TextView or
     * RadioButton leaf. EditText and RadioButton are TextView subclasses, so the TextView branch
     * already covers them.
     */
    private void setEable(ViewGroup viewGroup) {
        int childLengh = viewGroup.getChildCount();
        for (int i = 0; i < childLengh; i++) {
            final View v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                v.setEnabled(false);
                setEable((ViewGroup) v);
            } else if (v instanceof TextView) {
                v.setEnabled(false);
            }else if (v instanceof RadioButton){
                v.setEnabled(false);
            }
        }
    }


    @Override
    protected void initData() {
        dictPresenter = new DictPresenter(this);
        userPresenter= new UserPresenter(this);
        // Both edit and view modes load the existing customer by the "userId" extra. The form is
        // filled later, when the GETUSERDETAIL success event arrives.
        if(type==1||type==2){
            customerId = getIntent().getStringExtra("userId");
            userPresenter.ReqGetMyUserDetail(customerId);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_department:
                // Each dictionary picker is built the same way: getDataFromDict fills the list for
                // the given dictionary key, and the list is passed as "first_list". The reply
                // arrives in onActivityResult under the matching request code.
                ArrayList<Item> table = new ArrayList();
                dictPresenter.getDataFromDict(table, "BASE_DEPT");
                Intent intent = new Intent(getApplicationContext(), PickerActivity1.class);
                intent.putExtra("first_list", table);
                startActivityForResult(intent, REQUESTCODE_DEPARTMENT);
                break;
            case R.id.ll_post:
                ArrayList<Item> table1 = new ArrayList();
                dictPresenter.getDataFromDict(table1, "POSITION");
                Intent intent1 = new Intent(getApplicationContext(), PickerActivity1.class);
                intent1.putExtra("first_list", table1);
                startActivityForResult(intent1, REQUESTCODE_POST);
                break;
            case R.id.rl_analysis:
                ArrayList<Item> table2 = new ArrayList();
                dictPresenter.getDataFromDict(table2, "ANALYSIS_TYPE");
                Intent intent2 = new Intent(getApplicationContext(), PickerActivity1.class);
                intent2.putExtra("first_list", table2);
                startActivityForResult(intent2, REQUESTCODE_ANALYSIS);
                break;
            // Reuses the department branch's intent variable for the hospital search.
            case R.id.customer_company_rl:
                intent = new Intent(getApplicationContext(), SearchActivity.class);
                startActivityForResult(intent, REQUESTCODE_HOSPITAL);
                break;
            // The save button either adds (type 0) or updates (type 1). It does nothing in other
            // modes.
            case R.id.btn_right:
                if(type==0){
                    commit();
                }else if (type==1){
                    updateData();
                }
                break;
            case R.id.customer_birth:
                // The date dialog opens on the current date.
                Calendar c = Calendar.getInstance();
                DatePickerDialog menstrualBefore = new DatePickerDialog(
                        AddCustomerActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so +1 is added before storing. Picking
                        // March gives monthOfYear 2 and a stored month of 3, written without zero
                        // padding.
                        int month=monthOfYear+1;
                        String age = StringUtil.getAge(year, month, dayOfMonth);
                        Log.e("age--->",age);
                        // A minus sign in the computed age is treated as a birth date after today,
                        // so the field is left unchanged.
                        if (age.contains("-")){
                            UIUtils.showToast("出生日期不能大于今天");
                            return;
                        }
                        customerBirth.setText(year+"-"+month+"-"+dayOfMonth);

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                menstrualBefore.show();
                break;
        }
    }

    /**
     * Sends the same fields as commit, but through updateUserInfo with the loaded customerId so
     * the existing record is changed. The logged-in user's ID comes from shared settings.
     */
    private void updateData() {
        if (checkData()){
            String userId = SPUtil.getSharedSettingMode(getApplicationContext(), "userId", "");
            JSONObject json=new JSONObject();
            json.put("name",etName.getText().toString().trim());
            json.put("sex",gender);
            json.put("birthday",customerBirth.getText().toString().trim());
            json.put("phoneNum",customerTell.getText().toString().trim());
            json.put("institution",hospitalId);
            json.put("address",areaList);
            json.put("roomNum",customerCompanyNo.getText().toString().trim());
            json.put("landline",customerCompanyTell.getText().toString().trim());
            json.put("email",customerEmail.getText().toString().trim());
            json.put("dept",departmentValue);
            json.put("position",postValue);
            json.put("characteristic",customerVisitCharacteristic.getText().toString().trim());
            json.put("researchFiled",customerMainField.getText().toString().trim());
            json.put("introduction",customerIntroduce.getText().toString().trim());
            json.put("cooperate",cooperation);//主要合作方向

            userPresenter.updateUserInfo(userId,customerId,json);
        }
    }

    /**
     * Creates a new customer under the logged-in user's ID. The payload holds codes (hospitalId,
     * departmentValue, postValue, cooperation), not the displayed names.
     */
    private void commit() {
        if (checkData()){
            String userId = SPUtil.getSharedSettingMode(getApplicationContext(), "userId", "");
            JSONObject json=new JSONObject();
            json.put("name",etName.getText().toString().trim());
            json.put("sex",gender);
            json.put("birthday",customerBirth.getText().toString().trim());
            json.put("phoneNum",customerTell.getText().toString().trim());
            json.put("institution",hospitalId);
            json.put("address",areaList);
            json.put("roomNum",customerCompanyNo.getText().toString().trim());
            json.put("landline",customerCompanyTell.getText().toString().trim());
            json.put("email",customerEmail.getText().toString().trim());
            json.put("dept",departmentValue);
            json.put("position",postValue);
            json.put("characteristic",customerVisitCharacteristic.getText().toString().trim());
            json.put("researchFiled",customerMainField.getText().toString().trim());
            json.put("introduction",customerIntroduce.getText().toString().trim());
            json.put("cooperate",cooperation);//主要合作方向

            userPresenter.addUser(userId,json);
        }
    }

    /**
     * 检测数据的完整性
     * @return
     */
    private boolean checkData(){
        // Gender and cooperation are checked first through their string codes, so each gets its
        // own message before the generic one.
        if (TextUtils.isEmpty(gender)){
            UIUtils.showToast("请选择性别");
            return false;
        }
        if(TextUtils.isEmpty(cooperation)){
            UIUtils.showToast("请选择主要合作方向");
            return false;
        }
        // Name, mobile, hospital and email are required. Department, position, birth date and the
        // other text fields may stay empty.
        if (TextUtils.isEmpty(etName.getText().toString().trim())||
                TextUtils.isEmpty(customerTell.getText().toString().trim())||
                rgroupGender.getCheckedRadioButtonId()==0||
                TextUtils.isEmpty(customerCompanyTv.getText().toString().trim())||
                TextUtils.isEmpty(customerEmail.getText().toString().trim())||
                rgroupCooperation.getCheckedRadioButtonId()==0){
            UIUtils.showToast("请完善信息后提交~");
            return false;
        }
        // The mobile number is rejected whenever UIUtils.checkPhone returns true for it.
        if(UIUtils.checkPhone(customerTell.getText().toString().trim())){
            UIUtils.showToast("请输入正确的手机号");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_ANALYSIS:// 检测分类
                if (resultCode == RESULT_OK) {
                    // The analysis code and name are stored, but neither is put into the submitted
                    // JSON.
                    analysisName = data.getStringExtra("name_1");
                    analysistValue = data.getStringExtra("value_1");
                    customerAnalysis.setText(analysisName);
                } else if (resultCode == 1852) {// 清除选择
                    analysistValue = "";
                    customerAnalysis.setText("");
                }
                break;
            case REQUESTCODE_HOSPITAL:// 所在医院
                if (resultCode == RESULT_OK) {
                    // The hospital reply supplies its ID, name, region list and street detail.
                    // Only the ID and region list are sent on save.
                    hospitalId=data.getStringExtra("id");
                    hospitalName = data.getStringExtra("name");
                    String detailAddress = data.getStringExtra("detailAddress");
                    // A missing detail becomes empty so the address line does not read "null". It
                    // still ends with a trailing comma.
                    if (detailAddress==null)
                        detailAddress="";

                    areaList = data.getStringArrayListExtra("area");
                    customerCompanyTv.setText(hospitalName);
                    StringUtil.setPlace(customerCompanyAddress,areaList,getApplicationContext());
                    // setPlace first writes the region names, then the street detail is appended
                    // after a comma.
                    customerCompanyAddress.setText(customerCompanyAddress.getText().toString()+","+detailAddress);
                }
                break;
            case REQUESTCODE_POST:// 职位
                if (resultCode == RESULT_OK) {
                    String postName = data.getStringExtra("name_1");
                    postValue = data.getStringExtra("value_1");
                    customerJob.setText(postName);

                } else if (resultCode == 1852) {
                    postValue = "";
                    customerJob.setText(postValue);
                }
                break;
            case REQUESTCODE_DEPARTMENT:// 科室
                if (resultCode == RESULT_OK) {
                    String departmentName = data.getStringExtra("name_1");
                    departmentValue = data.getStringExtra("value_1");
                    customerDepartment.setText(departmentName);

                } else if (resultCode == 1852) {
                    departmentValue = "";
                    customerDepartment.setText(departmentValue);
                }
                break;
        }

    }

    @Override
    public void onEventMainThread(Event eventType) {
        super.onEventMainThread(eventType);
        switch (eventType){
            // Both add and update success close the screen.
            case NET_USERINFO_ADDUSER_SUCCESS://添加客户成功
                finish();
                break;
            case NET_USERINFO_UPDATE_SUCCESS:
                finish();
                break;
            // The presenter keeps the fetched detail in clientInfoModel, requested in initData for
            // modes 1 and 2.
            case NET_USERINFO_GETUSERDETAIL_SUCCESS:
                UserInfoModel userInfo = userPresenter.clientInfoModel;
                setUpData(userInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Fills every field and the backing codes from the loaded customer so a later save sends them
     * back unchanged. Codes are turned into display names through DictPresenter.
     */
    private void setUpData(UserInfoModel userInfo) {
        etName.setText(userInfo.name);
        gender = userInfo.sex;
        // Checking a radio button also fires its listener, which writes the same code again. A sex
        // value other than "0" or "1" leaves both buttons unchecked.
        if("0".equals(userInfo.sex)){
            rgroupGender.check(R.id.customer_male);
        }else if ("1".equals(userInfo.sex)){
            rgroupGender.check(R.id.customer_female);
        }
        customerBirth.setText(userInfo.birthday);
        customerTell.setText(userInfo.phoneNum);
        hospitalId=userInfo.institution;
        customerCompanyTv.setText(userInfo.institutionName);
        areaList = userInfo.address;
        StringUtil.setPlace(customerCompanyAddress,areaList,getApplicationContext());
        customerCompanyAddress.setText(customerCompanyAddress.getText()+","+(userInfo.detailAddress==null?"":userInfo.detailAddress));
        customerCompanyNo.setText(userInfo.roomNum);
        customerCompanyTell.setText(userInfo.landline);
        customerEmail.setText(userInfo.email);
        departmentValue=userInfo.dept;
        // The stored department code is looked up in the "BASE_DEPT" dictionary to get the text
        // shown. The same lookup is used for position and analysis type.
        String dataValueFromDict = dictPresenter.getDataValueFromDict(userInfo.dept, "BASE_DEPT");
        customerDepartment.setText(dataValueFromDict);
        postValue=userInfo.position;
        dataValueFromDict = dictPresenter.getDataValueFromDict(userInfo.position, "POSITION");
        customerJob.setText(dataValueFromDict);
        analysistValue=userInfo.isAnalysis;
        dataValueFromDict = dictPresenter.getDataValueFromDict(userInfo.isAnalysis, "ANALYSIS_TYPE");
        customerAnalysis.setText(dataValueFromDict);
        customerVisitCharacteristic.setText(userInfo.characteristic);
        customerMainField.setText(userInfo.researchFiled);
        customerIntroduce.setText(userInfo.introduction);
        // cooperate is concatenated into a string code. For example, 1 becomes "1", which matches
        // what the cooperation radio listener writes.
        cooperation=userInfo.cooperate+"";
        if(userInfo.cooperate==0){
            rgroupCooperation.check(R.id.customer_scientific_research);
        }else if (userInfo.cooperate==1){
            rgroupCooperation.check(R.id.customer_clinical);
        }
    }
}
