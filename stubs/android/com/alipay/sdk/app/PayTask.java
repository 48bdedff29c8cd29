/*
 * Stand-in for the payment SDK's com.alipay.sdk.app.PayTask: no payment service is reached, so
 * every order comes back not paid (resultStatus "6002"), unless a test has called
 * PayTask.setPaidForTest(true).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest = false;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: true makes every later payV2 answer paid ("9000").
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Answers with the keys resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // Answers at once, where the public PayTask blocks its thread until the payment ends.
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            result.put("resultStatus", "9000");
            result.put("result", "");
            result.put("memo", "paid (set by test)");
        } else {
            result.put("resultStatus", "6002");
            result.put("result", "");
            result.put("memo", "no payment service reached; order not paid");
        }
        return result;
    }
}
