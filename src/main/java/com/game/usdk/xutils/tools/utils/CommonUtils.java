package com.game.usdk.xutils.tools.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.Locale;

/**
 * 设备信息与常用方法
 */
public class CommonUtils {

    /**
     * IMEI；无 READ_PHONE_STATE 权限、Android 10 及以上或出错时返回 ""
     */
    public static String getDeviceId(Context context) {
        if (context == null || Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        try {
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 32 位小写十六进制 MD5（UTF-8）
     */
    public static String getMd5EncryptionStr(String text) {
        return DigestUtil.md5(text);
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设备唯一编码：IMEI、ANDROID_ID、设备 UUID 中第一个不为空的值
     */
    public static String getUnionDeviceId(Context context) {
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
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels + "*" + metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 短时 Toast，可在任意线程调用
     */
    public static void showToast(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 按包名启动应用
     */
    public static void openApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LoggerU.e("openApp failed, not installed: " + packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
