/*
 * Shows and edits the examinee's disease, phenotype and gene lists and the medical history. The
 * examinee object lives on another screen's static SubmitOrderModel, so changes are made directly
 * on it instead of being passed back. Each list opens ConfirmOrderDiseaseInfoItemActivity with a
 * copy of its current entries; onActivityResult replaces that list in place and redraws. The
 * history is written back only when the right button is pressed. In read-only mode the lists can
 * still be opened, but isEdit false is passed along, history editing is disabled and the button is
 * hidden.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.model.SubmitOrderModel;
import cn.com.jalvetix.view.MyItemView;

/**
 * The examinee's diseases, clinical phenotypes, key genes and medical history. Edits go straight
 * into the order's examinee: the order being modified (pageSource "5"), step two (isEdit), or the
 * order shown in detail two (read-only).
 */
public class ConfirmOrderDiseaseInfoActivity extends BaseActivity {

    /**
     * Request codes tell onActivityResult which of the three lists a result belongs to.
     */
    private static final int REQUEST_CODE_DISEASE = 1;
    private static final int REQUEST_CODE_PHENOTYPE = 2;
    private static final int REQUEST_CODE_GENE = 3;

    private boolean isEdit;
    /**
     * Borrowed from a static model and never copied, so any change here is visible on the screen
     * that owns the order.
     */
    private SubmitOrderModel.ExamineeModel examinee;
    private MyItemView mivDisease;
    private MyItemView mivPhenotype;
    private MyItemView mivGene;
    private EditText etHistory;

    @Override
    protected int getRootView() {
        return R.layout.activity_confirm_order_disease_info;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("疾病信息");
    }

    @Override
    protected void initView() {
        mivDisease = (MyItemView) findViewById(R.id.miv_disease);
        mivPhenotype = (MyItemView) findViewById(R.id.miv_phenotype);
        mivGene = (MyItemView) findViewById(R.id.miv_gene);
        etHistory = (EditText) findViewById(R.id.et_medical_history);
        mivDisease.setOnClickListener(this);
        mivPhenotype.setOnClickListener(this);
        mivGene.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        // pageSource is read as a String here; an int extra under the same key would not match
        // "5".
        if ("5".equals(getIntent().getStringExtra("pageSource"))) {
            // The owning screen's static model and its examinee must be set before this screen
            // opens, or the null checks below fail.
            examinee = ModifyOrderActivity.submitOrderModel.examinee;
        } else if (isEdit) {
            examinee = ConfirmOrderPartTwoActivity.submitOrderModel.examinee;
        } else {
            examinee = ConfirmOrderDetailTwoActivity.submitOrderModel.examinee;
        }
        // Missing lists are replaced with empty ones on the shared examinee itself, so names, pick
        // and the in-place update never see null.
        if (examinee.diagnosis == null) {
            examinee.diagnosis = new ArrayList<>();
        }
        if (examinee.phenotype == null) {
            examinee.phenotype = new ArrayList<>();
        }
        if (examinee.geneLocus == null) {
            examinee.geneLocus = new ArrayList<>();
        }
        etHistory.setText(examinee.medicalHistory);
        if (isEdit) {
            tvRight.setText("完成");
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
            // Read-only: the history is shown but cannot be changed, and without the right button
            // it is never written back.
            etHistory.setEnabled(false);
        }
        show();
    }

    private void show() {
        mivDisease.setCenterText(names(examinee.diagnosis));
        mivPhenotype.setCenterText(names(examinee.phenotype));
        mivGene.setCenterText(names(examinee.geneLocus));
    }

    /**
     * Joins the names with "、" and no leading separator: A, B, C gives "A、B、C", and an empty list
     * gives "".
     */
    private static String names(List<SubmitOrderModel.IdName> list) {
        StringBuilder sb = new StringBuilder();
        for (SubmitOrderModel.IdName i : list) {
            sb.append(sb.length() == 0 ? "" : "、").append(i.name);
        }
        return sb.toString();
    }

    private void pick(String type, List<SubmitOrderModel.IdName> ids, int requestCode) {
        Intent intent = new Intent(this, ConfirmOrderDiseaseInfoItemActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("isEdit", isEdit);
        Bundle bundle = new Bundle();
        // Sends a copy, so the picker's changes never reach the examinee unless they come back as
        // a result.
        bundle.putSerializable("ids", new ArrayList<>(ids));
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.miv_disease:
                pick("disease", examinee.diagnosis, REQUEST_CODE_DISEASE);
                break;
            case R.id.miv_phenotype:
                pick("phenotype", examinee.phenotype, REQUEST_CODE_PHENOTYPE);
                break;
            case R.id.miv_gene:
                pick("gene", examinee.geneLocus, REQUEST_CODE_GENE);
                break;
            case R.id.btn_right:
                // Only this path saves the history; leaving by back keeps list changes already
                // applied but drops history edits.
                examinee.medicalHistory = etHistory.getText().toString().trim();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // The result key is "Ids" with a capital I, unlike the "ids" key used when sending.
        List<SubmitOrderModel.IdName> ids = (List<SubmitOrderModel.IdName>) data.getExtras().getSerializable("Ids");
        if (ids == null) {
            return;
        }
        // Any request code other than disease or phenotype is treated as the gene list.
        List<SubmitOrderModel.IdName> target = requestCode == REQUEST_CODE_DISEASE ? examinee.diagnosis
                : requestCode == REQUEST_CODE_PHENOTYPE ? examinee.phenotype : examinee.geneLocus;
        // A copy: the picker empties its own list when it closes.
        List<SubmitOrderModel.IdName> picked = new ArrayList<>(ids);
        // Clear and addAll change the examinee's own list object; assigning to target would only
        // change the local variable.
        target.clear();
        target.addAll(picked);
        show();
    }
}
