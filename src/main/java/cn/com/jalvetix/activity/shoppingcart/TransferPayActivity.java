/*
 * Reuses PosPayActivity's whole picture-and-commit flow for a bank transfer. Only the first input
 * is used, the second is hidden, the picture event is separate, and the payment goes out with pay
 * type 4.
 */
package cn.com.jalvetix.activity.shoppingcart;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cn.com.jalvetix.R;
import cn.com.jalvetix.constants.Event;

/**
 * 银行转账付款 (pay type 4): the transfer number and a photo of the bank slip, recorded like a
 * POS payment.
 */
public class TransferPayActivity extends PosPayActivity {

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText("银行转账付款");
    }

    @Override
    protected void initView() {
        // Runs the parent first so etFirst and etSecond exist before they are changed.
        super.initView();
        etFirst.setHint("请输入转账号");
        // Hidden, and fill below never reads it.
        etSecond.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_receipt)).setText("银行转账凭条");
    }

    @Override
    protected int payType() {
        return 4;
    }

    @Override
    protected Event pictureEvent() {
        return Event.UPDATE_SELECT_PIC_TRANSFER_PAY;
    }

    @Override
    protected String fill(JSONObject jo) {
        if (TextUtils.isEmpty(etFirst.getText().toString().trim())) {
            return "请输入转账号";
        }
        // Sent as transferNo in place of the parent's posNo and referNo.
        jo.put("transferNo", etFirst.getText().toString().trim());
        return null;
    }
}
