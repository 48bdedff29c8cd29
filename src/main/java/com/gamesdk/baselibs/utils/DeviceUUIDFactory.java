/*
 * Provides one device UUID that is created on first use and stored in the preferences named by
 * PREFS_FILE, so later launches read it back instead of recomputing it. Generation prefers a
 * name-based UUID from ANDROID_ID, then one from the IMEI, then a random UUID. The singleton keeps
 * the value for the rest of the process.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Device UUID, saved once in SharedPreferences and the same on every launch.
 * Made from ANDROID_ID (unless it is the known bad one), else from the IMEI, else random.
 */
public class DeviceUUIDFactory {

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * An ANDROID_ID equal to this value is skipped, and generation moves on to the IMEI.
     */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    private static volatile DeviceUUIDFactory instance;

    private final String uuid;

    private DeviceUUIDFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            id = newUUID(context).toString();
            // commit writes synchronously, so the id is on disk before the constructor returns.
            prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
        }
        uuid = id;
    }

    private static UUID newUUID(Context context) {
        String androidId = CommonUtils.getAndroidID(context);
        if (StringVerifyUtil.isNotEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
            // nameUUIDFromBytes gives the same UUID for the same input, so a cleared preference
            // file regenerates the same id as long as ANDROID_ID is unchanged.
            return UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
        }
        String deviceId = CommonUtils.getDeviceId(context);
        return StringVerifyUtil.isNotEmpty(deviceId)
                ? UUID.nameUUIDFromBytes(deviceId.getBytes(Charset.forName("UTF-8")))
                : UUID.randomUUID();
    }

    public static DeviceUUIDFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceUUIDFactory.class) {
                if (instance == null) {
                    // Only the context of the first call is used; contexts passed on later calls
                    // are ignored.
                    instance = new DeviceUUIDFactory(context);
                }
            }
        }
        return instance;
    }

    public String getDeviceUUID() {
        return uuid;
    }
}
