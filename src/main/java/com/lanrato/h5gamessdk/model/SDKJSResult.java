package com.lanrato.h5gamessdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers to the web page for bridge calls the SDK does not support.
 */
public class SDKJSResult {

    /**
     * Always code -1, with msg naming the method, e.g. "no such method: pay".
     */
    public JSONObject getNoSuchMethodResult(String methodName) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", -1);
            result.put("msg", "no such method: " + methodName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
