/*
 * Shows a one-wheel picker over a list of Item objects passed in the launching intent, and returns
 * the chosen item's name and value to the caller. setUpData reads the extras and makes the first
 * item the starting choice. onChanged updates the choice as the wheel turns. onClick and the back
 * key end the activity with a result code: RESULT_OK with the choice, 1852 for clear, or 32768 for
 * cancel. The "isDic" extra decides whether the value comes from the item's value, or from its id
 * together with its message and receive unit.
 */
package cn.com.jalvetix.view.pickview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.jalvetix.R;
import cn.com.jalvetix.activity.shoppingcart.ConfirmOrderPartOneActivity;
import cn.com.jalvetix.model.dict.Item;
import cn.com.jalvetix.presenter.DictPresenter;
import cn.com.jalvetix.utils.LogUtils;
import cn.com.jalvetix.utils.UIUtils;

import java.util.List;

public class PickerActivity1 extends Activity implements View.OnClickListener, OnWheelChangedListener {

    public static final String KEY_1 = "name_1";
    public static final String VALUE_1 = "value_1";

    public static final String FIRST_LIST = "first_list";

    private DictPresenter tnmPickerBiz;

    private WheelView mViewFirst;
    private TextView mTxtCancle;
    private TextView mTxtFinish;
    /**
     * Set once in setUpData from the FIRST_LIST extra. onChanged indexes into it by wheel
     * position, since the adapter was built from this same list.
     */
    List<Item> firstList;
    /**
     * True by default, which takes values from Item.getValue. False takes them from getId and also
     * fills message and receiveUnit.
     */
    private boolean isDic;
    private boolean isClear;
    private String firstName;
    private String firstValue;
    private String message;
    private String receiveUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_picker1);
        initView();
        initListener();
        setUpData();
    }

    private void initView() {
        tnmPickerBiz = new DictPresenter(this);
        mViewFirst = (WheelView) findViewById(R.id.id_first);
        mTxtCancle = (TextView) findViewById(R.id.txt_cancle);
        mTxtFinish = (TextView) findViewById(R.id.txt_finish);
    }

    private void initListener() {
        mViewFirst.addChangingListener(this);
        mTxtCancle.setOnClickListener(this);
        mTxtFinish.setOnClickListener(this);
        findViewById(R.id.bt_clear).setOnClickListener(this);
    }

    private void setUpData() {
        Intent i = getIntent();
        firstList = (List<Item>) i.getSerializableExtra(FIRST_LIST);
        isDic = i.getBooleanExtra("isDic", true);

        // The clear button is shown unless the caller passes isClear=false.
        isClear = i.getBooleanExtra("isClear", true);
        if (isClear)
            findViewById(R.id.bt_clear).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.bt_clear).setVisibility(View.GONE);

        // With a non-empty list, item 0 is preselected, so pressing finish without turning the
        // wheel returns item 0. With no list, every returned field is an empty string.
        if (firstList != null && firstList.size() > 0) {
            mViewFirst.setViewAdapter(new ArrayTNMWheelAdapter<Item>(this, firstList));
            firstName = firstList.get(0).getName();
            if (isDic) {
                firstValue = firstList.get(0).getValue();
            } else {
                firstValue = firstList.get(0).getId();
                message = firstList.get(0).message;
                receiveUnit = firstList.get(0).receiveUnit;
            }
        } else {//firstlist没传过来
            firstName = "";
            firstValue = "";
            message = "";
            receiveUnit = "";
        }
        // Seven rows are visible, and the wheel is made half the display height, for example 960
        // pixels on a 1920-pixel-tall display.
        mViewFirst.setVisibleItems(7);
        ViewGroup.LayoutParams params = mViewFirst.getLayoutParams();
        params.height = getWindowManager().getDefaultDisplay().getHeight() / 2;
        mViewFirst.setLayoutParams(params);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewFirst) {
            // newValue is the wheel position and serves directly as the list index.
            firstName = firstList.get(newValue).getName();
            if (isDic) {
                firstValue = firstList.get(newValue).getValue();
            } else {
                firstValue = firstList.get(newValue).getId();
                message = firstList.get(newValue).message;
                receiveUnit = firstList.get(newValue).receiveUnit;
            }

        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.txt_cancle:
                // 32768 is the cancel code. The back key in onKeyDown returns the same code, so
                // the caller cannot tell the two apart.
                setResult(32768, new Intent());
                this.finish();
                break;
            //清除
            case R.id.bt_clear:
                // 1852 tells the caller to clear its current choice. The intent carries no data.
                setResult(1852, new Intent());
                this.finish();

                break;

            case R.id.txt_finish:
                //订单中只能有一个对照样本
                i = getIntent();
                // With sampleType=true, picking value "3" is refused if the shared order model
                // already holds a subsidiary sample whose purpose is "3". The activity then stays
                // open with only a toast.
                if (i.getBooleanExtra("sampleType", false)) {
                    if (firstValue != null && firstValue.equals("3")) {
                        for (int j = 0; j < ConfirmOrderPartOneActivity.submitOrderModel.subsidiarySamples.size(); j++) {
                            if (ConfirmOrderPartOneActivity.submitOrderModel.subsidiarySamples.get(j).purpose.equals("3")) {
                                UIUtils.showToast("订单只能录入一个对照样本");
                                return;
                            }
                        }
                    }
                }
                // In dictionary mode, message and receiveUnit are sent as null unless the list was
                // empty, because only the id branch or the empty-list branch sets them.
                i = new Intent();
                LogUtils.i("firstName =" + firstName + "  ,firstValue=" + firstValue);
                i.putExtra(KEY_1, firstName);
                i.putExtra(VALUE_1, firstValue);
                i.putExtra("message", message);
                i.putExtra("receiveUnit", receiveUnit);
                setResult(RESULT_OK, i);
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returning true consumes every key, not just back, so no other key gets default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(32768, new Intent());
            this.finish();
        }

        return true;
    }

}
