/*
 * Mostly one-line forwards to the base library's CommonUtils, plus two local pieces:
 * getUnionDeviceId, which picks the first non-empty of three identifiers, and openApp, which
 * starts another installed app. MD5 goes to DigestUtil.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.game.usdk.xutils.tools.log.LoggerU;

/**
 * 设备信息与常用方法：设备信息、Toast 交给基础库 com.gamesdk.baselibs.utils.CommonUtils
 */
public class CommonUtils {

    /**
     * IMEI；无 READ_PHONE_STATE 权限或出错时返回 ""
     */
    public static String getDeviceId(Context context) {
        return com.gamesdk.baselibs.utils.CommonUtils.getDeviceId(context);
    }

    public static String getAndroidID(Context context) {
        return com.gamesdk.baselibs.utils.CommonUtils.getAndroidID(context);
    }

    /**
     * 32 位小写十六进制 MD5（UTF-8）
     */
    public static String getMd5EncryptionStr(String text) {
        return DigestUtil.md5(text);
    }

    public static String getOSVersion() {
        return com.gamesdk.baselibs.utils.CommonUtils.getOSVersion();
    }

    public static String getSystemLanguage() {
        return com.gamesdk.baselibs.utils.CommonUtils.getSystemLanguage();
    }

    public static String getVersionName(Context context) {
        return com.gamesdk.baselibs.utils.CommonUtils.getVersionName(context);
    }

    /**
     * 设备唯一编码：IMEI、ANDROID_ID、设备 UUID 中第一个不为空的值
     */
    public static String getUnionDeviceId(Context context) {
        // Order matters: IMEI first, then ANDROID_ID, and only when both are empty the UUID stored
        // by DeviceUUIDFactory, which itself prefers a value derived from ANDROID_ID;
        // TextUtils.isEmpty treats null and "" alike.
        String id = getDeviceId(context);
        if (TextUtils.isEmpty(id)) {
            id = getAndroidID(context);
        }
        if (TextUtils.isEmpty(id)) {
            id = DeviceUUIDFactory.getInstance(context).getDeviceUUID();
        }
        return id;
    }

    /**
     * 分辨率，格式 宽*高（像素），如 1080*2340
     */
    public static String getScreenResolution(Context context) {
        return com.gamesdk.baselibs.utils.CommonUtils.getScreenResolution(context);
    }

    /**
     * 短时 Toast，可在任意线程调用
     */
    public static void showToast(Context context, String msg) {
        com.gamesdk.baselibs.utils.CommonUtils.showToast(context, msg);
    }

    /**
     * 按包名启动应用
     */
    public static void openApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // getLaunchIntentForPackage returns null when the package has no launch intent, for
        // example when it is not installed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LoggerU.e("openApp failed, not installed: " + packageName);
            return;
        }
        // NEW_TASK is required when an activity is started from a context that is not an Activity,
        // such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
