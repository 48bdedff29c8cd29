/*
 * Builds the request parameters of an Alipay app-pay order. The method, charset and version are
 * fixed, and biz_content is a JSON string with amount 0.01 and a fresh trade number. The given app
 * id sets app_id, the rsa2 flag picks the sign type, and the timestamp is the current time.
 */
package com.lanrato.h5gamessdk.alipay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the parameter map of an Alipay app-pay order (alipay.trade.app.pay).
 */
public class OrderInfoUtil {

    private OrderInfoUtil() {

    }

    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2) {
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("app_id", appId);
        keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"0.01\",\"subject\":\"1\",\"body\":\"\",\"out_trade_no\":\""
                + getOutTradeNo() + "\"}");
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        // rsa2 true gives "RSA2", false gives "RSA".
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The time is formatted in the default locale and the device's default time zone.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        keyValues.put("version", "1.0");
        return keyValues;
    }

    private static String getOutTradeNo() {
        // Time MMddHHmmss followed by an unpadded random 0..9999, e.g. "0315142530" + "42" gives
        // "031514253042". Lengths therefore vary from 11 to 14 characters, and two calls in the
        // same second can collide.
        return new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date())
                + (int) (Math.random() * 10000);
    }
}
