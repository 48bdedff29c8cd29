package com.lanrato.h5gamessdk.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result map of an Alipay auth call; result is "k=v&k=v" and carries result_code.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;

    /**
     * @param removeBrackets strip the quotes around the values in result
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // With no result, resultCode stays null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // A repeated result_code keeps the last one.
        for (String value : result.split("&")) {
            if (value.startsWith("result_code=")) {
                resultCode = value.substring("result_code=".length());
                if (removeBrackets) {
                    // Strips one leading and one trailing quote: "\"200\"" becomes "200".
                    resultCode = resultCode.replaceAll("^\"|\"$", "");
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
