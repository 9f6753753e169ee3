/*
 * Stand-in for the payment SDK's PayTask (a billing service no registry serves). It takes no
 * payment and never reports one: a well-formed order string is answered as cancelled by the user
 * ("6001": no payment app runs here to confirm it), anything else as failed ("4000"). It never
 * answers "9000". Only a test's own direct call into the stand-in backend's store marks an order
 * paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once, ignoring isShowPayLoading; the real PayTask shows a payment page and waits
     * for it.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        boolean wellFormed = orderInfo != null && orderInfo.contains("out_trade_no=") && orderInfo.contains("sign=");
        result.put("resultStatus", wellFormed ? "6001" : "4000");
        result.put("memo", wellFormed ? "用户中途取消" : "订单信息无效");
        result.put("result", "");
        return result;
    }
}
