/*
 * Replacement for the attribution SDK of package com.qq.gdt.action: nothing is sent anywhere.
 * Every action it is given is kept, in order, in GDTAction.actions.
 * This file: ActionUtils: shortcuts that log one action each through GDTAction.
 */
package com.qq.gdt.action;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtils {

    public static void onRegister(String method, boolean isSuccess) {
        JSONObject params = new JSONObject();
        try {
            params.put("method", method);
            params.put("is_success", isSuccess);
        } catch (JSONException e) {
            // put only throws for a null name.
        }
        GDTAction.logAction("REGISTER", params);
    }

    public static void onPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                  String paymentChannel, String currency, int value, boolean isSuccess) {
        JSONObject params = new JSONObject();
        try {
            params.put("content_type", contentType);
            params.put("content_name", contentName);
            params.put("content_id", contentId);
            params.put("content_num", contentNumber);
            params.put("payment_channel", paymentChannel);
            params.put("currency", currency);
            params.put("value", value);
            params.put("is_success", isSuccess);
        } catch (JSONException e) {
            // put only throws for a null name.
        }
        GDTAction.logAction("PURCHASE", params);
    }
}
