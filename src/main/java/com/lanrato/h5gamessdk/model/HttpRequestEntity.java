package com.lanrato.h5gamessdk.model;

import android.os.Bundle;

import com.lanrato.h5gamessdk.IGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one SDK request: the common channel and device parameters, then the caller's
 * Bundle entries as Strings (a Bundle entry wins over a common one). Filled when built, so
 * later changes to the Bundle are not seen.
 */
public class HttpRequestEntity extends HashMap<String, Object> {

    public HttpRequestEntity() {
        this(null, false);
    }

    public HttpRequestEntity(Bundle params) {
        this(params, false);
    }

    /**
     * @param withAppInfo also add the app, channel and device details (the answer to the web
     *                    page's sdkGetAppInfo)
     */
    public HttpRequestEntity(Bundle params, boolean withAppInfo) {
        // The order matters: common params, then app info, then the Bundle. Each later put
        // replaces an earlier one, so a Bundle "sdk_version" is sent instead of
        // IGameSDK.SDK_VERSION.
        putCommonParams();
        if (withAppInfo) {
            putAppInfo();
        }
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Every value becomes text, e.g. an int 3 becomes "3". A null value stays null,
                // and toString writes it as "".
                put(key, value == null ? null : String.valueOf(value));
            }
        }
    }

    private void putCommonParams() {
        UserInformation info = UserInformation.getInstance();
        // channel.cfg attribution values, under their channel.cfg key names
        put("REFERER_PARAM", info.getData_referer_param());
        put("AD_PARAM", info.getData_adparam());
        put("c_game_id", info.getData_c_game_id());
        put("fx_c_game_id", info.getData_fx_c_game_id());
        put("sdk_version", IGameSDK.SDK_VERSION);
        put("device_code", info.getData_device_code());
        put("os_version", info.getData_os_version());
        put("phone_model", info.getData_phone_model());
        put("package_name", info.getData_package_name());
        put("package_version", info.getData_package_version());
        put("oaid", info.getData_oaid());
    }

    private void putAppInfo() {
        UserInformation info = UserInformation.getInstance();
        put("appid", info.getAppid());
        put("game_id", info.getData_game_id());
        put("referer", info.getData_referer());
        // Same values as REFERER_PARAM and AD_PARAM from the common params, sent again under
        // lowercase names.
        put("referer_param", info.getData_referer_param());
        put("ad_param", info.getData_adparam());
        put("ad_type", info.getData_adtype());
        put("bid", info.getData_adbid());
        put("phone_brand", info.getData_phone_brand());
    }

    /**
     * The parameters as a JSON object text; null values are written as "".
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : entrySet()) {
            try {
                // An entry JSONObject rejects is left out, and the others are still written.
                // HashMap gives no fixed key order.
                json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }
}
