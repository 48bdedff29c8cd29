/*
 * Produces one UUID per installation and keeps it in a private preferences file, so later runs
 * return the same value. The singleton is built once per process from the application context; its
 * constructor reads the stored value first and only derives or generates a new one when nothing is
 * stored.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备唯一 UUID：由 ANDROID_ID 生成（已知的错误 id 除外，改用随机值），首次生成后保存，之后不变
 */
public class DeviceUUIDFactory {
    private static final String PREFS_FILE = "db_usdk_device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    // 部分设备共用的错误 ANDROID_ID
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    private static volatile DeviceUUIDFactory instance;
    private final UUID uuid;

    private DeviceUUIDFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (!TextUtils.isEmpty(id)) {
            // The stored text was written by uuid.toString() below, so it parses back to the same
            // UUID.
            uuid = UUID.fromString(id);
            return;
        }
        String androidId = CommonUtils.getAndroidID(context);
        if (!TextUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
            // nameUUIDFromBytes makes an MD5-based (type 3) UUID, so the same ANDROID_ID always
            // maps to the same UUID.
            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
        } else {
            uuid = UUID.randomUUID();
        }
        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
    }

    public static DeviceUUIDFactory getInstance(Context context) {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (DeviceUUIDFactory.class) {
                if (instance == null) {
                    instance = new DeviceUUIDFactory(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getDeviceUUID() {
        return uuid.toString();
    }
}
