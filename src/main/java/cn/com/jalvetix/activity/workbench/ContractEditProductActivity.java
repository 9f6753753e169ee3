/*
 * Edits one contract line item. It fills the price, quantity, total and requirement fields from a
 * serialized product bean in the launching intent, keeps the total in step with price times
 * quantity, and returns the edited values to its caller as intent extras. Stored price and total
 * are in hundredths and are shown divided by 100, while the returned extras carry the strings
 * exactly as shown on screen. An intent extra "status" of 1 makes the screen read-only; any other
 * value lets the user delete the item or confirm the edit.
 */
package cn.com.jalvetix.activity.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.base.BaseActivity;
import cn.com.jalvetix.model.SubmitContractModel;
import cn.com.jalvetix.utils.StringUtil;
import cn.com.jalvetix.utils.UIUtils;

import java.text.DecimalFormat;

public class ContractEditProductActivity extends BaseActivity {

    /**
     * Bean passed in under "selectProductBean". It is read only when the intent has extras, and
     * only to seed the fields.
     */
    private SubmitContractModel.ContractProductModelListBean selectProductBean;
    private EditText mContractPrice;
    private EditText mSignCount;
    private TextView mSignAmount;
    private EditText mRequirement;
    private Button mComplete;
    /**
     * 1 means view-only; defaults to 0 when the extra is absent.
     */
    private int status;

    @Override
    protected void initView() {
        tvTitle.setText("产品信息");
        tvRight.setText("删除");

        mContractPrice = (EditText) findViewById(R.id.edit_product_price);
        mSignCount = (EditText) findViewById(R.id.edit_product_number);
        mSignAmount = (TextView) findViewById(R.id.edit_product_total);
        mRequirement = (EditText) findViewById(R.id.edit_product_requirement);
        mComplete = (Button) findViewById(R.id.edit_product_complete);


        Bundle bundle = getIntent().getExtras();
        status = getIntent().getIntExtra("status", 0);
        if (bundle != null) {
            // Relies on the bundle holding this key; each string field used below may be null.
            selectProductBean = (SubmitContractModel.ContractProductModelListBean) bundle.getSerializable("selectProductBean");
            if (selectProductBean.contractPrice!=null) {
                // Stored values are in hundredths, so under the pattern "0.0#" a stored 1250 shows
                // as "12.5" and 1200 shows as "12.0".
                double price = Double.parseDouble(selectProductBean.contractPrice);
                mContractPrice.setText(new DecimalFormat("0.0#").format(price / 100));
            }
            // The count is shown as stored, with no scaling.
            mSignCount.setText(selectProductBean.signCount);
            if (selectProductBean.signAmount!=null) {
                double signAmount = Double.parseDouble(selectProductBean.signAmount);
                mSignAmount.setText(new DecimalFormat("0.0#").format(signAmount / 100));
            }

            mRequirement.setText(selectProductBean.requirement);
        }
        // In view-only mode both actions are hidden and the inputs are disabled, so this screen
        // never sets a result.
        if (status == 1) {
            mComplete.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
            setViewUnable();

        } else {
            mComplete.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.VISIBLE);
        }

        mComplete.setOnClickListener(this);
        tvRight.setOnClickListener(this);

        mContractPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                // 删除第一个小数点后多余的位数
                int posDot = temp.indexOf(".");
                // A missing dot (-1) or a leading dot (0) leaves the text untouched.
                if (posDot <= 0)
                    return;
                // Removes only the third decimal digit. The edit fires this watcher again, so a
                // pasted "1.2345" becomes "1.235" and then "1.23".
                if (temp.length() - posDot - 1 > 2) {
                    editable.delete(posDot + 3, posDot + 4);
                }

            }
        });

        // The total is recomputed only when a field loses focus, not on every keystroke.
        mContractPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    calculatePrice();
                }
            }
        });

        mSignCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    calculatePrice();
                }
            }
        });
    }

    /**
     * The total is updated only when both the count and the price are present. For example, count
     * 3 and price 12.5 give "37.50". Otherwise the previous total stays; a price that is not a
     * number clears it.
     */
    private void calculatePrice() {
        String count = mSignCount.getText().toString().trim();
        String price = mContractPrice.getText().toString().trim();
        if (!TextUtils.isEmpty(count)) {
            int a = Integer.parseInt(count);
            if (!TextUtils.isEmpty(price)) {
                double b = StringUtil.convertToDouble(price, -1);
                if (b < 0) {
                    mSignAmount.setText("");
                    return;
                }
                DecimalFormat format = new DecimalFormat("##0.00");
                mSignAmount.setText(format.format(a * b) + "");
            }
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected int getRootView() {
        return R.layout.activity_contract_edit_product;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Delete returns result code 0x0f0c with no data, which keeps it distinct from a
            // confirmed edit returned as RESULT_OK.
            case R.id.btn_right:
                UIUtils.foldUpKey(this);
                setResult(0x0f0c);
                finish();
                break;
            case R.id.edit_product_complete:
                UIUtils.foldUpKey(this);

                // Recomputes first so that a price or count still being edited, whose field has
                // not lost focus, is reflected in the total that is checked and returned.
                calculatePrice();

                String price = mContractPrice.getText().toString().trim();
                String count = mSignCount.getText().toString().trim();
                String total = mSignAmount.getText().toString().trim();
                String requirement = mRequirement.getText().toString().trim();
                boolean isCheckSuccess = checkData(price, count, total);
                if (isCheckSuccess) {
                    Intent intent = new Intent();
                    // Values go back as displayed strings, so the price here is in whole units,
                    // not the hundredths read from the bean.
                    intent.putExtra("contractPrice", price);
                    intent.putExtra("signCount", count);
                    intent.putExtra("signAmount", total);
                    intent.putExtra("requirement", requirement);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
        }

    }

    /**
     * Checks price, then count, then total, and shows a toast only for the first empty one. An
     * empty total means none has been computed or the price was rejected by calculatePrice.
     */
    private boolean checkData(String price, String count, String total) {
        if (TextUtils.isEmpty(price)) {
            UIUtils.showToast("单价不能为空");
            return false;
        } else if (TextUtils.isEmpty(count)) {
            UIUtils.showToast("数量不能为空");
            return false;
        } else if (TextUtils.isEmpty(total)) {
            UIUtils.showToast("价格不能为空");
            return false;
        } else {
            return true;
        }


    }

    /**
     * The total is a TextView and stays unchanged; the requirement is locked together with the
     * numeric inputs.
     */
    private void setViewUnable() {
        mContractPrice.setEnabled(false);
        mRequirement.setEnabled(false);
        mSignCount.setEnabled(false);

    }
}
