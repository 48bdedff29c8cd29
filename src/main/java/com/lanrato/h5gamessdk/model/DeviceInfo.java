/*
 * Takes a snapshot of device and package details from UserInformation when it is constructed and
 * serializes them for transport. Because the map is a LinkedHashMap, getDeviceInfo writes the
 * entries in the order the constructor put them, starting IC=1|DF=android|OS=..., and only then
 * encodes the UTF-8 bytes.
 */
package com.lanrato.h5gamessdk.model;

import android.util.Base64;

import com.lanrato.h5gamessdk.IGameSDK;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Device summary sent to the server and to web pages: Base64 (NO_WRAP) of "K=V|K=V...",
 * filled from UserInformation, with null values written as "".
 */
public class DeviceInfo extends LinkedHashMap<String, Object> {

    /**
     * Short keys used both as map keys and as the names written into the encoded string.
     */
    public static final String KEY_IS_CLIENT = "IC";
    public static final String KEY_DEVICEFORM = "DF";
    public static final String KEY_OS_VERSION = "OS";
    public static final String KEY_ACTIVATION_TIME = "AT";
    public static final String KEY_DEVICE_CODE = "DC";
    public static final String KEY_PHONE_MODEL = "PM";
    public static final String KEY_BROWSER = "BW";
    public static final String KEY_ACTIVATION_CODE = "AC";
    public static final String KEY_RESOLUTION = "RL";
    public static final String KEY_PACKAGE_NAME = "PN";
    public static final String KEY_PACKAGE_VERSION = "PV";
    public static final String KEY_SDK_VERSION = "SDKV";
    public static final String KEY_IDFA = "IDFA";
    public static final String KEY_UEANDROIDID = "UEADID";
    public static final String KEY_ANDROIDID = "ADID";
    public static final String KEY_IMEI = "IMEI";
    public static final String KEY_OAID = "OAID";

    public DeviceInfo() {
        UserInformation info = UserInformation.getInstance();
        // IC, DF, BW and IDFA are fixed here ("1", "android", "" and ""); the rest reflect
        // UserInformation at the moment this object is built, so a new instance is needed to pick
        // up later changes.
        put(KEY_IS_CLIENT, "1");
        put(KEY_DEVICEFORM, "android");
        put(KEY_OS_VERSION, info.getData_os_version());
        put(KEY_ACTIVATION_TIME, info.getData_activation_time());
        put(KEY_DEVICE_CODE, info.getData_device_code());
        put(KEY_PHONE_MODEL, info.getData_phone_model());
        put(KEY_BROWSER, "");
        put(KEY_ACTIVATION_CODE, info.getData_activation_code());
        put(KEY_RESOLUTION, info.getData_screenresol());
        put(KEY_PACKAGE_NAME, info.getData_package_name());
        put(KEY_PACKAGE_VERSION, info.getData_package_version());
        put(KEY_SDK_VERSION, IGameSDK.SDK_VERSION);
        put(KEY_IDFA, "");
        put(KEY_UEANDROIDID, info.getData_ueandroidid());
        put(KEY_ANDROIDID, info.getData_androidid());
        put(KEY_IMEI, info.getData_imei());
        put(KEY_OAID, info.getData_oaid());
    }

    public String getDeviceInfo() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : entrySet()) {
            // The separator is added only before the second and later entries, so there is no
            // leading or trailing '|'.
            if (builder.length() > 0) {
                builder.append("|");
            }
            Object value = entry.getValue();
            builder.append(entry.getKey()).append("=").append(value == null ? "" : value);
        }
        // NO_WRAP keeps the output on one line with no newline characters, so it can be sent as a
        // single parameter value.
        return Base64.encodeToString(builder.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
