/*
 * Shows and edits an order's examinee details: record number, name, birth date with its derived
 * age, nation, native region, sex and contact fields. initData picks one of three static
 * SubmitOrderModel instances held by other activities, using isEdit and pageSource, and
 * setDataForView copies that model's examinee into the views. Nation, region and sex come back
 * from picker activities through onActivityResult into nationId, addressIds and sexValue, while
 * the birth date comes from an inline date dialog. On submit, checkNotNull validates the fields in
 * a fixed order and submitData writes them into the chosen static model, then finishes with
 * RESULT_OK. In view-only mode setUnable disables the form and hides its buttons.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.model.region.DistrictsTransferModel;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.MyItemView;
import cn.com.jalvetix.view.pickview.AddressPickerActivity;
import cn.com.jalvetix.view.pickview.PickerActivity1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ConfirmOrderExamineeInfoActivity extends BaseActivity {
    /**
     * True when the caller passes isEdit. False means the ConfirmOrderDetailTwoActivity model is
     * only displayed, with the form disabled.
     */
    private boolean isEdit;
    private DistrictsTransferModel addressModel;
    /**
     * Province, city and district ids, in that order, taken either from the examinee's origin or
     * from the address picker. submitData hands this same list object to the model.
     */
    private List<String> addressIds = new ArrayList<String>();
    private DistrictsTransferModel nationModel;

    private DictPresenter dictPresenter;
    private String nationName;
    /**
     * Dictionary code of the chosen nation. This code, not the displayed name, is what gets saved.
     */
    private String nationId;
    private static final int REQUEST_ADDRESS_CODE = 21021;//无创行政地区
    private static final int REQUEST_NATION_CODE = 21024;//无创-民族
    private static final int REQUEST_SEX_CODE = 21026;//性别

    /**
     * Sex code saved on submit, as mapped in setDataForView: "0" is male, "1" is female and "2" is
     * an unborn fetus.
     */
    private String sexValue;//判断性

    /**
     * In edit mode this is compared with ModifyOrderActivity.PAGESOURCE_MODIFY to pick which
     * static order model is read and written. Any other value, including null, selects
     * ConfirmOrderPartTwoActivity.
     */
    private String pageSource;//订单来源


    @Override
    protected int getRootView() {
        return R.layout.activity_examinee_info;
    }

    private EditText mCaseNoEt;
    private EditText mCaseNameEt;
    private MyItemView mCaseBirth;
    private TextView mCaseAgeTv;
    private MyItemView mCaseNation;
    private MyItemView mCaseAddress;
    private MyItemView mCaseSex;
    private EditText mCaseContactEt;
    private EditText mCaseTellEt;
    private EditText mCaseEmailEt;
    private Button mCaseSubmit;

    @Override
    protected void initView() {
        tvTitle.setText("受检人信息");

        mCaseNoEt = (EditText) findViewById(R.id.examinee_case_no_et);
        mCaseNameEt = (EditText) findViewById(R.id.examinee_case_name_et);
        mCaseBirth = (MyItemView) findViewById(R.id.examinee_case_birth);
        mCaseAgeTv = (TextView) findViewById(R.id.examinee_case_age_et);
        mCaseAddress = (MyItemView) findViewById(R.id.examinee_case_address);
        mCaseNation = (MyItemView) findViewById(R.id.examinee_case_nation);
        mCaseSex = (MyItemView) findViewById(R.id.examinee_case_sex);
        mCaseContactEt = (EditText) findViewById(R.id.examinee_case_contact_et);
        mCaseTellEt = (EditText) findViewById(R.id.examinee_case_tell_et);
        mCaseEmailEt = (EditText) findViewById(R.id.examinee_case_email_et);
        mCaseSubmit = (Button) findViewById(R.id.examinee_case_submit);

        mCaseSubmit.setOnClickListener(this);
        mCaseBirth.setOnClickListener(this);
        mCaseAddress.setOnClickListener(this);
        mCaseNation.setOnClickListener(this);
        mCaseSex.setOnClickListener(this);
        // The name is filtered and mirrored into relation names only in edit mode; read-only pages
        // get no watcher.
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        if (isEdit) {
            mCaseNameEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //禁止表情
                    String oldStr = mCaseNameEt.getText().toString();
                    // Rewriting the text re-enters this watcher, but the second pass finds nothing
                    // to strip and stops, so no loop forms. The cursor is moved to the end because
                    // setText resets it.
                    String newStr = stringFilter(oldStr);
                    if (!oldStr.equals(newStr)) {
                        mCaseNameEt.setText(newStr);
                        mCaseNameEt.setSelection(newStr.length());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //更改姓名后，同样更改关系缩略中的姓名
                    if (ModifyOrderActivity.PAGESOURCE_MODIFY.equals(pageSource)) {
                        // Each subsidiary sample that has a family relation gets its ownerName
                        // rebuilt as the current name plus the relation label from the
                        // FAMILY_RELATION dictionary, so "Wang" with the label "Mother" gives
                        // "WangMother". Samples without a relation are left alone. This relies on
                        // dictPresenter and pageSource, which are set in initData.
                        for (int i = 0; i < ModifyOrderActivity.submitOrderModel.subsidiarySamples.size(); i++) {
                            if (ModifyOrderActivity.submitOrderModel.subsidiarySamples.get(i).familyRelation != null) {
                                ModifyOrderActivity.submitOrderModel.subsidiarySamples.get(i).ownerName = mCaseNameEt.getText().toString() +
                                        dictPresenter.getDataValueFromDict(ModifyOrderActivity.submitOrderModel.subsidiarySamples.get(i).familyRelation, "FAMILY_RELATION");
                            }
                        }
                    } else {
                        // Same update for the ConfirmOrderPartTwoActivity model when the page was
                        // not opened from the modify flow.
                        for (int i = 0; i < ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.size(); i++) {
                            if (ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get(i).familyRelation != null) {
                                ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get(i).ownerName = mCaseNameEt.getText().toString() +
                                        dictPresenter.getDataValueFromDict(ConfirmOrderPartTwoActivity.submitOrderModel.subsidiarySamples.get(i).familyRelation, "FAMILY_RELATION");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes every character outside ASCII letters, digits and the basic CJK range, then trims.
     * For example, "Li 明!" becomes "Li明", because spaces and punctuation are removed along with
     * emoji.
     */
    public static String stringFilter(String str) throws PatternSyntaxException { // 只允许字母、数字和汉字
        String all = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(all);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    protected void initData() {
        // addressIds is recreated here so that setDataForView fills a fresh list.
        addressIds = new ArrayList<>();
        dictPresenter = new DictPresenter(this);
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        pageSource = getIntent().getStringExtra("pageSource");
        // Edit mode reads from the modify model or the part-two model, chosen by pageSource;
        // otherwise the detail-two model is shown read-only.
        if (isEdit) {
            //修改
            if (ModifyOrderActivity.PAGESOURCE_MODIFY.equals(pageSource)) {
                setDataForView(ModifyOrderActivity.submitOrderModel.examinee);
            } else {
                setDataForView(ConfirmOrderPartTwoActivity.submitOrderModel.examinee);
            }
        } else {
            //提交
            setDataForView(ConfirmOrderDetailTwoActivity.submitOrderModel.examinee);
        }

        // Disabling happens after the views are filled, walking down from the scroll root.
        if (!isEdit) {
            setUnable((ViewGroup) findViewById(R.id.sclv_root));
        }
    }

    /**
     * A null examinee leaves every view untouched. The nation code becomes its label through the
     * BASE_NATION dictionary, and the origin ids are copied into addressIds and rendered by
     * StringUtil.setPlace. The sex code is mapped to a label; codes other than "0", "1" and "2"
     * leave the sex text unchanged.
     */
    private void setDataForView(SubmitOrderModel.ExamineeModel item) {
        if (item != null) {
            sexValue = item.sex;
            mCaseNoEt.setText(item.recordNo);
            mCaseNameEt.setText(item.name);
            mCaseBirth.setCenterText(item.birthDay);
            mCaseAgeTv.setText(item.ageSnapshot);
            mCaseContactEt.setText(item.contactName);
            mCaseTellEt.setText(item.contactPhone);
            mCaseEmailEt.setText(item.contactEmail);
            String nation = dictPresenter.getDataValueFromDict(item.nation, "BASE_NATION");
            nationId = item.nation;
            mCaseNation.setCenterText(nation);
            List<String> origin = item.origin;
            if (origin != null) {
                addressIds.clear();
                addressIds.addAll(origin);
            }
            StringUtil.setPlace(mCaseAddress.getCenterTextView(),origin,this);
            if (!TextUtils.isEmpty(item.sex)) {
                switch (item.sex) {
                    case "0":
                        mCaseSex.setCenterText("男");
                        break;
                    case "1":
                        mCaseSex.setCenterText("女");
                        break;
                    case "2":
                        mCaseSex.setCenterText("未出生胎儿");
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.examinee_case_address:
                // The address picker returns a DistrictsTransferModel under REQUEST_ADDRESS_CODE.
                startActivityForResult(new Intent(getApplicationContext(), AddressPickerActivity.class), REQUEST_ADDRESS_CODE);
                break;
            case R.id.examinee_case_nation:
                // The list is passed through getDataFromDict with the BASE_NATION key and then
                // sent as first_list. The picker answers with name_1 and value_1.
                ArrayList<Item> nationList = new ArrayList<>();
                dictPresenter.getDataFromDict(nationList, "BASE_NATION");
                Intent intent3 = new Intent(getApplicationContext(), PickerActivity1.class);
                intent3.putExtra("first_list", nationList);
                startActivityForResult(intent3, REQUEST_NATION_CODE);
                break;
            case R.id.examinee_case_sex:
                ArrayList<Item> sexList = new ArrayList<>();
                dictPresenter.getDataFromDict(sexList, "SEX");
                Intent intent4 = new Intent(getApplicationContext(), PickerActivity1.class);
                intent4.putExtra("first_list", sexList);
                // The sex picker gets isClear set to false, and only its RESULT_OK result is
                // handled below.
                intent4.putExtra("isClear", false);
                startActivityForResult(intent4, REQUEST_SEX_CODE);
                break;
            case R.id.examinee_case_birth:
                // The dialog opens on today's date.
                final Calendar ca = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based. Picking 5 March 2020 therefore arrives
                        // as month 2 and is stored as "2020-3-5", with no zero padding.
                        month += 1;
                        String age = StringUtil.getAge(year, month, dayOfMonth);
                        Log.e("age--->", age);
                        // A minus sign in the computed age is taken as a birth date later than
                        // today; in that case the date and age shown are left unchanged.
                        if (age.contains("-")) {
                            UIUtils.showToast("出生日期不能大于今天");
                        } else {
                            mCaseBirth.setCenterText(year + "-" + month + "-" + dayOfMonth);
                            mCaseAgeTv.setText(age);
                        }

                    }
                }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.examinee_case_submit:
                UIUtils.foldUpKey(this);
                submitData();
                break;
        }
    }

    /**
     * Reads every field, trimming the typed ones, validates them, and then writes them into the
     * static model picked by pageSource. The address text is read but not used, because the region
     * comes from addressIds. Nation and sex are saved as the codes nationId and sexValue, not as
     * the labels shown.
     */
    private void submitData() {
        String no = mCaseNoEt.getText().toString().trim();
        String name = mCaseNameEt.getText().toString().trim();
        String birth = mCaseBirth.getCenterTextValue();
        String age = mCaseAgeTv.getText().toString().trim();
        String nation = mCaseNation.getCenterTextValue();
        String contactName = mCaseContactEt.getText().toString().trim();
        String tell = mCaseTellEt.getText().toString().trim();
        String email = mCaseEmailEt.getText().toString().trim();
        mCaseAddress.getCenterTextValue();

        if (checkNotNull(name, birth, nation, contactName, tell, email)) {
            // Only the modify flow writes to ModifyOrderActivity; any other pageSource writes to
            // ConfirmOrderPartTwoActivity.
            if (ModifyOrderActivity.PAGESOURCE_MODIFY.equals(pageSource)) {
                ModifyOrderActivity.submitOrderModel.examinee.name = name;
                ModifyOrderActivity.submitOrderModel.examinee.sex = sexValue;
                ModifyOrderActivity.submitOrderModel.examinee.birthDay = birth;
                ModifyOrderActivity.submitOrderModel.examinee.ageSnapshot = age;
                ModifyOrderActivity.submitOrderModel.examinee.nation = nationId;
                if (addressIds != null) {
                    // The model receives this activity's list object rather than a copy.
                    ModifyOrderActivity.submitOrderModel.examinee.origin = addressIds;
                }
                ModifyOrderActivity.submitOrderModel.examinee.contactName = contactName;
                ModifyOrderActivity.submitOrderModel.examinee.contactPhone = tell;
                ModifyOrderActivity.submitOrderModel.examinee.contactEmail = email;
                ModifyOrderActivity.submitOrderModel.examinee.recordNo = no;

                setResult(RESULT_OK);
                finish();
            } else {
                ConfirmOrderPartTwoActivity.submitOrderModel.examinee.name = name;
                ConfirmOrderPartTwoActivity.submitOrderModel.examinee.sex = sexValue;
                ConfirmOrderPartTwoActivity.submitOrderModel.examinee.birthDay = birth;
                ConfirmOrderPartTwoActivity.submitOrderModel.examinee.ageSnapshot = age;
                ConfirmOrderPartTwoActivity.submitOrderModel.examinee.nation = nationId;
                if (addressIds != null) {
                    ConfirmOrderPartTwoActivity.submitOrderModel.examinee.origin = addressIds;
                }
                ConfirmOrderPartTwoActivity.submitOrderModel.examinee.contactName = contactName;
                ConfirmOrderPartTwoActivity.submitOrderModel.examinee.contactPhone = tell;
                ConfirmOrderPartTwoActivity.submitOrderModel.examinee.contactEmail = email;
                ConfirmOrderPartTwoActivity.submitOrderModel.examinee.recordNo = no;

                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code updates both the stored id or ids and the shown text, and a cleared
        // result resets them.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADDRESS_CODE:
                if (resultCode == RESULT_OK) {
                    addressModel = (DistrictsTransferModel) data.getSerializableExtra("data");
                    // The text shows the province, city and district names joined by commas. The
                    // ids are stored in the same order, so ids p, c and d become the three-element
                    // list [p, c, d].
                    mCaseAddress.setCenterText(addressModel.pName + "," + addressModel.cName + "," + addressModel.dName);
                    if (addressModel != null && addressIds != null) {
                        addressIds.clear();
                        addressIds.add(addressModel.pId);
                        addressIds.add(addressModel.cId);
                        addressIds.add(addressModel.dId);
                    }
                } else if (resultCode == 1852) {
                    // 选择器清除了选择
                    addressModel = null;
                    // With the list emptied, a later submit saves an empty origin.
                    addressIds.clear();
                    mCaseAddress.setCenterText("");
                }
                break;
            case REQUEST_NATION_CODE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        nationName = data.getStringExtra("name_1");
                        // value_1 is the dictionary code saved on submit; name_1 only fills the
                        // label.
                        nationId = data.getStringExtra("value_1");
                        mCaseNation.setCenterText(nationName);
                    }
                } else if (resultCode == 1852) {
                    // 选择器清除了选择
                    nationModel = null;
                    mCaseNation.setCenterText("");
                }
                break;
            case REQUEST_SEX_CODE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String sexName = data.getStringExtra("name_1");
                        // The sex code replaces any value loaded by setDataForView.
                        sexValue = data.getStringExtra("value_1");
                        mCaseSex.setCenterText(sexName);
                    }
                }
                break;
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure with a single toast: name, sex, birth
     * date, nation, contact name, phone presence, phone format through UIUtils.checkPhone, and
     * then email format only when an email was typed. Record number and address are not checked.
     * Returns true only when every check passes.
     */
    private boolean checkNotNull(String name, String birth, String nation, String contactName, String tell, String email) {
        if (name.isEmpty()) {
            UIUtils.showToast("姓名不能为空");
            return false;
        } else {
            //判断性别是否选择了
            if (TextUtils.isEmpty(mCaseSex.getCenterTextValue())) {
                UIUtils.showToast("请选择性别");
                return false;
            }
            if (birth.isEmpty()) {
                UIUtils.showToast("出生日期不能为空");
                return false;
            } else if (nation.isEmpty()) {
                UIUtils.showToast("民族不能为空");
                return false;
            } else if (contactName.isEmpty()) {
                UIUtils.showToast("联系人不能为空");
                return false;
            } else if (tell.isEmpty()) {
                UIUtils.showToast("联系电话不能为空");
                return false;
            } else if (UIUtils.checkPhone(tell.toString().trim())) {
                UIUtils.showToast("请输入正确的联系电话");
                return false;
            } else if (!TextUtils.isEmpty(email) && !StringUtil.isEmail(email)) {
                UIUtils.showToast("邮箱格式不正确");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Walks the view tree recursively. Nested groups are disabled and descended into, RadioButtons
     * are disabled, other Buttons are hidden, and other TextViews, including EditTexts, are
     * disabled. RadioButton is tested before Button because it is a Button subclass, and Button is
     * tested before TextView for the same reason. Swapping these tests would hide radio buttons,
     * or disable buttons instead of hiding them. Views of other kinds are left as they are.
     */
    private void setUnable(ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setEnabled(false);
                setUnable((ViewGroup) child);
            } else {
                if (child instanceof RadioButton) {
                    child.setEnabled(false);
                } else if (child instanceof Button) {
                    child.setVisibility(View.GONE);
                } else if (child instanceof TextView) {
                    child.setEnabled(false);
                }
            }
        }
    }
}
