package com.lanrato.h5gamessdk.alipay;

import java.util.Map;

/**
 * Result map of an Alipay payV2 call: resultStatus ("9000" paid) and result.
 */
public class PayResult {

    private final String resultStatus;
    private final String result;

    /**
     * A missing key reads as null.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
