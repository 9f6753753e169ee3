/*
 * Form for adding or editing one examinee sample of an order. The sample lives in the static
 * submitOrderModel of ModifyOrderActivity, ConfirmOrderPartTwoActivity or
 * ConfirmOrderDetailTwoActivity, chosen by the type, isEdit and pageSource extras. The sample type
 * is picked in two steps: a presenter request, then PickerActivity1, whose result comes back
 * through onActivityResult. The barcode comes from MipcaActivityCapture, and the date from a
 * DatePickerDialog. Done validates the four required fields and writes them straight into the
 * chosen primarySamples list, then returns RESULT_OK. In read-only mode setUnable disables the
 * whole form except the save-method check.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.barcode.MipcaActivityCapture;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.constants.Event;
import cn.com.jalvetix.dialog.MyDialogUtils;
import cn.com.jalvetix.model.ShoppingCartModel;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.presenter.OrderPresenter;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;
import cn.com.jalvetix.view.pickview.PickerActivity1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Description:添加采样、编辑采样
 */
public class ConfirmOrderAddExamineeSample extends BaseActivity {

    private TextView tvType;
    private TextView tvNo;
    private TextView tvDate;
    private TextView tvSampleNum;
    private TextView tvScan;
    private TextView tvCell;

    /**
     * Both request codes are matched in onActivityResult to tell a picker result from a scanner
     * result.
     */
    private static final int REQUEST_CODE_SAMPLE_TYPE = 11;
    private static final int SCANNING_CAMERA_EXAMINEE_CODE = 13423;//扫码的requestCode

    /**
     * This is the index into the owning order's primarySamples list. It is used both to load the
     * sample for editing and to write the edited fields back.
     */
    private int position = 0;//修改的当前样本
    private boolean isEdit;//是否允许编辑
    private int type;//是添加还是编辑，0-添加，1-编辑
    /**
     * This is compared with ModifyOrderActivity.PAGESOURCE_MODIFY. Any other value, including
     * null, routes reads and writes to ConfirmOrderPartTwoActivity.
     */
    private String pageSource;//页面来源，是订单修改还是提交订单
    private OrderPresenter orderPresenter;
    /**
     * A fresh model that is only used, and appended to the list, in add mode.
     */
    private SubmitOrderModel.PrimarySamplesModel model;
    /**
     * The type id, name and save message are kept in fields because the form shows only the type
     * name and the receiving unit. They are filled from the existing sample or from the picker
     * result.
     */
    private String sampleTypeId;
    private String sampleTypeName;
    private String sampleSaveMessage;
    private MyDialogUtils dialogUtils;

    @Override
    protected void initTitle() {
        super.initTitle();

        // The extras are read here because the title depends on type. initData and onClick read
        // the same fields.
        type = getIntent().getIntExtra("type", 0);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        pageSource = getIntent().getStringExtra("pageSource");

        if (type == 0)
            tvTitle.setText("添加受检人样本");
        else
            tvTitle.setText("编辑受检人样本");
    }

    @Override
    protected int getRootView() {
        return R.layout.activity_add_examinee_sample;
    }

    @Override
    protected void initView() {
        tvType = (TextView) findViewById(R.id.add_examinee_sample_type_content);
        tvNo = (TextView) findViewById(R.id.add_examinee_sample_no_et);
        tvDate = (TextView) findViewById(R.id.add_examinee_sample_date_et);
        tvSampleNum = (TextView) findViewById(R.id.add_examinee_sample_number_et);
        tvCell = (TextView) findViewById(R.id.tv_cell);
        tvScan = (TextView) findViewById(R.id.add_examinee_sample_scanning);

        findViewById(R.id.add_examinee_sample_check).setOnClickListener(this);
        findViewById(R.id.rl_sample_type).setOnClickListener(this);
        findViewById(R.id.add_examinee_sample_scanning).setOnClickListener(this);
        findViewById(R.id.add_examinee_sample_ok).setOnClickListener(this);
        tvDate.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        orderPresenter = new OrderPresenter(this);
        model = new SubmitOrderModel.PrimarySamplesModel();
        // The existing sample comes from one of three places. In the modify flow with editing
        // allowed, it is ModifyOrderActivity. For any other page source with editing allowed, it
        // is ConfirmOrderPartTwoActivity. When editing is not allowed, it is
        // ConfirmOrderDetailTwoActivity.
        if (type == 1 && position != -1) {//为编辑方式进入的
            SubmitOrderModel.PrimarySamplesModel samplesModel;
            if (isEdit) {//允许编辑，直接从订单中去数据
                if (ModifyOrderActivity.PAGESOURCE_MODIFY.equals(pageSource))
                    samplesModel = ModifyOrderActivity.submitOrderModel.primarySamples.get(position);
                else
                    samplesModel = ConfirmOrderPartTwoActivity.submitOrderModel.primarySamples.get(position);
            } else {//不允许编辑，订单详情中获取数据
                samplesModel = ConfirmOrderDetailTwoActivity.submitOrderModel.primarySamples.get(position);
            }
            tvType.setText(samplesModel.sampleTypeName);
            tvNo.setText(samplesModel.sampleCode);
            tvDate.setText(samplesModel.sampleDate);
            // sampleSize can be null. In that case the field stays empty, and Done refuses to save
            // until it is filled.
            if (samplesModel.sampleSize != null)
                tvSampleNum.setText(samplesModel.sampleSize + "");
            tvCell.setText(samplesModel.receiveUnit);
            //样本收样说明要自动获取数据
            sampleSaveMessage = samplesModel.sampleTypeMessage;
            sampleTypeId = samplesModel.sampleTypeId;
            sampleTypeName = samplesModel.sampleTypeName;
        }

        //订单修改流程中从订单中获取数据，样本类型和样本条码号不可修改
        if (ModifyOrderActivity.PAGESOURCE_MODIFY.equals(pageSource)) {
            findViewById(R.id.rl_sample_type).setEnabled(false);
            tvNo.setEnabled(false);
            tvType.setEnabled(false);
            tvScan.setVisibility(View.GONE);
        }

        // In read-only mode the whole form under ll_root is locked by setUnable.
        if (!isEdit) {
            setUnable((ViewGroup) findViewById(R.id.ll_root));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_examinee_sample_check://查看样本保存方式
                // The save-method text exists only after a type has been loaded or picked, so the
                // dialog needs sampleSaveMessage to be non-empty.
                if (TextUtils.isEmpty(sampleSaveMessage)) {
                    UIUtils.showToast("请选择样本类型后再查看样本保存方式");
                    return;
                }
                if (dialogUtils == null)
                    dialogUtils = new MyDialogUtils(this);
                dialogUtils.showCheckDialog(1, R.string.add_examinee_sample_check, sampleSaveMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogUtils.dismissDialog();
                    }
                }, null, null, true, -1, R.drawable.icon_full);
                break;
            case R.id.rl_sample_type://选择样本类型
                // The product ids from ConfirmOrderPartTwoActivity.productList are sent, or an
                // empty list when that is null. The picker itself opens only when
                // NET_ORDER_SAMPLETYPE_SUCCESS arrives.
                List<String> productList = new ArrayList<>();
                if (ConfirmOrderPartTwoActivity.productList != null) {
                    for (ShoppingCartModel shoppingCartModel : ConfirmOrderPartTwoActivity.productList) {
                        productList.add(shoppingCartModel.getProductId());
                    }
                }
                orderPresenter.reqGetSampleTypeInfo(productList);
                break;
            case R.id.add_examinee_sample_date_et://选择日期
                Calendar calendar = Calendar.getInstance();//获取当前日历类
                DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months start at 0, so 1 is added. The text is not
                        // zero-padded, so month 3, day 5 ends in "-3-5".
                        month = month + 1;
                        String age = StringUtil.getAge(year, month, dayOfMonth);
                        // A result from getAge that contains "-" is taken as a date later than
                        // today, and the date is rejected.
                        if (age.contains("-")) {
                            UIUtils.showToast("采样时间不能大于今天");
                        } else {
                            tvDate.setText(year + "-" + month + "-" + dayOfMonth);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.add_examinee_sample_scanning://点击扫码
                Intent intent = new Intent();
                intent.setClass(this, MipcaActivityCapture.class);
                this.startActivityForResult(intent, SCANNING_CAMERA_EXAMINEE_CODE);
                break;
            case R.id.add_examinee_sample_ok://完成
                // All four fields must be non-blank after trimming, or the else branch shows a
                // toast and nothing is saved.
                if (!(TextUtils.isEmpty(tvType.getText().toString().trim())
                        || TextUtils.isEmpty(tvNo.getText().toString().trim())
                        || TextUtils.isEmpty(tvDate.getText().toString().trim())
                        || TextUtils.isEmpty(tvSampleNum.getText().toString().trim()))) {
                    // The code is checked by StringUtil.CheckSampleNumber. On failure the message
                    // says it must be 9 characters.
                    if (!StringUtil.CheckSampleNumber(tvNo.getText().toString())) {
                        UIUtils.showToast("样本编号只能为9位");
                        return;
                    }

                    String sampleSize = tvSampleNum.getText().toString().trim();
                    // "0" and "0.0" are rejected. Text that is not a number is rejected too.
                    if (!TextUtils.isEmpty(sampleSize) && StringUtil.convertToDouble(sampleSize, -1) < 0) {
                        UIUtils.showToast("样本量格式不正确");
                        return;
                    }
                    // Negative and unreadable values were refused above, so this check catches
                    // only zero. For example, "0.00" parses to 0.
                    if (!TextUtils.isEmpty(sampleSize) && Double.parseDouble(sampleSize) == 0) {
                        UIUtils.showToast("样本量不能为0");
                        return;
                    }

                    // Add mode fills the fresh model and appends it to the list chosen by
                    // pageSource. The list's own order decides where the new sample appears.
                    if (type == 0) {//添加
                        model.sampleTypeId = sampleTypeId;
                        model.sampleTypeName = sampleTypeName;
                        model.sampleTypeMessage = sampleSaveMessage;
                        model.receiveUnit = tvCell.getText().toString();
                        model.sampleCode = tvNo.getText().toString();
                        model.sampleDate = tvDate.getText().toString();
                        if (!TextUtils.isEmpty(tvSampleNum.getText().toString()))
                            model.sampleSize = Float.parseFloat(tvSampleNum.getText().toString());
                        if (ModifyOrderActivity.PAGESOURCE_MODIFY.equals(pageSource))
                            ModifyOrderActivity.submitOrderModel.primarySamples.add(model);
                        else
                            ConfirmOrderPartTwoActivity.submitOrderModel.primarySamples.add(model);
                    } else {//编辑
                        // Edit mode writes each field into the list element at position in place,
                        // so the caller sees the change without receiving a new object.
                        if (ModifyOrderActivity.PAGESOURCE_MODIFY.equals(pageSource)) {
                            ModifyOrderActivity.submitOrderModel.primarySamples.get(position).sampleTypeId = sampleTypeId;
                            ModifyOrderActivity.submitOrderModel.primarySamples.get(position).sampleTypeName = sampleTypeName;
                            ModifyOrderActivity.submitOrderModel.primarySamples.get(position).sampleTypeMessage = sampleSaveMessage;
                            ModifyOrderActivity.submitOrderModel.primarySamples.get(position).receiveUnit = tvCell.getText().toString();
                            ModifyOrderActivity.submitOrderModel.primarySamples.get(position).sampleCode = tvNo.getText().toString();
                            ModifyOrderActivity.submitOrderModel.primarySamples.get(position).sampleDate = tvDate.getText().toString();
                            if (!TextUtils.isEmpty(tvSampleNum.getText().toString()))
                                ModifyOrderActivity.submitOrderModel.primarySamples.get(position).sampleSize = Float.parseFloat(tvSampleNum.getText().toString());
                        } else {
                            ConfirmOrderPartTwoActivity.submitOrderModel.primarySamples.get(position).sampleTypeId = sampleTypeId;
                            ConfirmOrderPartTwoActivity.submitOrderModel.primarySamples.get(position).sampleTypeName = sampleTypeName;
                            ConfirmOrderPartTwoActivity.submitOrderModel.primarySamples.get(position).sampleTypeMessage = sampleSaveMessage;
                            ConfirmOrderPartTwoActivity.submitOrderModel.primarySamples.get(position).receiveUnit = tvCell.getText().toString();
                            ConfirmOrderPartTwoActivity.submitOrderModel.primarySamples.get(position).sampleCode = tvNo.getText().toString();
                            ConfirmOrderPartTwoActivity.submitOrderModel.primarySamples.get(position).sampleDate = tvDate.getText().toString();
                            if (!TextUtils.isEmpty(tvSampleNum.getText().toString()))
                                ConfirmOrderPartTwoActivity.submitOrderModel.primarySamples.get(position).sampleSize = Float.parseFloat(tvSampleNum.getText().toString());
                        }

                    }
                    // The caller sees the change through the static submitOrderModel and
                    // redraws the count on RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    UIUtils.showToast("请完善信息后提交");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The picker returns the receiving unit, the save message, and the chosen type's name
            // and value under "name_1" and "value_1".
            case REQUEST_CODE_SAMPLE_TYPE://返回选择的样本类型
                if (resultCode == RESULT_OK) {
                    String receiveUnit = data.getStringExtra("receiveUnit");//送样单位
                    sampleSaveMessage = data.getStringExtra("message");//收样说明消息
                    sampleTypeName = data.getStringExtra("name_1");
                    sampleTypeId = data.getStringExtra("value_1");

                    tvType.setText(sampleTypeName);
                    tvCell.setText(receiveUnit);
                } else if (resultCode == 1852) {//清除选中条目
                    sampleTypeName = "";
                    sampleTypeId = "";
                    sampleSaveMessage = "";
                    tvType.setText("");
                    tvCell.setText("");
                }
                break;
            case SCANNING_CAMERA_EXAMINEE_CODE://点击扫码
                // data is null when the scanner closes without setting a result. The code also
                // stays unchanged when there is no "result" extra.
                if (data != null) {
                    String sampleNo = data.getStringExtra("result");
                    if (sampleNo != null)
                        tvNo.setText(sampleNo);
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        switch (event) {
            case NET_ORDER_SAMPLETYPE_SUCCESS://获取样本类型
                // The type list is read from the presenter's field and passed to the picker as a
                // Serializable extra, so PickerActivity1 gets its own deserialized copy.
                List<Item> sampleDataList = orderPresenter.SampleTypeList;
                Intent intentType = new Intent(this, PickerActivity1.class);
                intentType.putExtra("first_list", (Serializable) sampleDataList);
                intentType.putExtra("isDic", false);
                startActivityForResult(intentType, REQUEST_CODE_SAMPLE_TYPE);
                break;
        }
    }

    /**
     * 设置不可编辑
     */
    private void setUnable(ViewGroup viewGroup) {
        // This walks the tree recursively. Nested groups are disabled and then entered. Radio
        // buttons are disabled, and other buttons are hidden. Text views are disabled, the scan
        // and Done views are hidden, and the check view is re-enabled so the save method can still
        // be viewed. The branches must stay in this order: RadioButton extends Button and Button
        // extends TextView, so a more general test placed first would catch them.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {//如果view是ViewGroup类型
                view.setEnabled(false);
                setUnable((ViewGroup) view);
            } else if (view instanceof RadioButton) {
                view.setEnabled(false);
            } else if (view instanceof Button) {
                view.setVisibility(View.GONE);
            } else if (view instanceof TextView) {
                view.setEnabled(false);
                if (view.getId() == R.id.add_examinee_sample_scanning
                        || view.getId() == R.id.add_examinee_sample_ok)
                    view.setVisibility(View.GONE);
                if (view.getId() == R.id.add_examinee_sample_check)
                    view.setEnabled(true);
            }
        }
    }

}
