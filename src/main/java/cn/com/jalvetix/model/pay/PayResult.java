/*
 * Copies the three known keys out of the SDK's result map into fields with getters. Other keys are
 * ignored, and a missing key leaves its field null.
 */
package cn.com.jalvetix.model.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of the pay SDK's payV2: resultStatus ("9000" paid, "4000" failed, "6001" cancelled
 * by the user, ...), result and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> e : rawResult.entrySet()) {
            // TextUtils.equals handles null, so an entry with a null key matches none of the three
            // names and is skipped.
            if (TextUtils.equals(e.getKey(), "resultStatus")) {
                resultStatus = e.getValue();
            } else if (TextUtils.equals(e.getKey(), "result")) {
                result = e.getValue();
            } else if (TextUtils.equals(e.getKey(), "memo")) {
                memo = e.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // Gives status, then memo, then result, each in braces, and a missing field prints as
        // null, e.g. resultStatus={9000};memo={null};result={...}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
