/*
 * Static helpers that collect device and app facts: identifiers, version info, screen size,
 * language and time, plus an MD5 helper and a toast that works from any thread. The device-id
 * methods form a chain. getUnionDeviceId tries the IMEI, then ANDROID_ID, then the UUID saved by
 * DeviceUUIDFactory. getUnionDeviceId2 prefers the MD5 of a given OAID over that chain. Most
 * lookups catch their failures and return "" or 0.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * Device, package and toast helpers.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Short toast. Ignores a null context or empty text; callable from any thread.
     */
    public static void showToast(Context context, final String msg) {
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        // The application context is captured so that a posted toast does not hold on to an
        // activity that may be finishing.
        final Context appContext = context.getApplicationContext();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Runs r now when called on the main thread, else posts it to the main looper. */
    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // When posted, the runnable runs later, so the caller cannot rely on it having run
            // when this returns.
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * 跨域设备唯一ID: the first non-empty of IMEI, ANDROID_ID and the saved device UUID.
     */
    public static String getUnionDeviceId(Context context) {
        String id = getDeviceId(context);
        // getDeviceId returns "" when the permission is missing or the call fails, so the chain
        // moves on to ANDROID_ID.
        if (StringVerifyUtil.isEmpty(id)) {
            id = getAndroidID(context);
        }
        if (StringVerifyUtil.isEmpty(id)) {
            // This last step always yields a value, created and saved on first use.
            id = DeviceUUIDFactory.getInstance(context).getDeviceUUID();
        }
        return id;
    }

    /**
     * Device id that uses the OAID when there is one (md5 of it), else getUnionDeviceId.
     */
    public static String getUnionDeviceId2(Context context, String oaid) {
        if (StringVerifyUtil.isNotEmpty(oaid)) {
            // For the OAID "abc" this returns 900150983cd24fb0d6963f7d28e17f72, a 32-character hex
            // string, and the device chain is skipped.
            return getMd5EncryptionStr(oaid);
        }
        return getUnionDeviceId(context);
    }

    /** Current time in seconds. */
    public static String getSystemTimeSeconds() {
        // Integer division truncates, so 12345678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes; "" for null. */
    public static String getMd5EncryptionStr(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps a negative byte into 0..255, so each byte prints as
                // exactly two hex digits; for example -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Password encoding: the same as EncUtil.enc (Base64 of UTF-8). */
    public static String encryptPwd(String pwd) {
        return EncUtil.enc(pwd);
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The int versionCode is read; any lookup failure returns 0 instead.
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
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

    /** 原厂ID */
    public static String getDevicePlate() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    /** IMEI; "" without permission or on error. */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null TelephonyManager gives "" instead of an exception.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAndroidID(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Real screen size in px as "width*height". */
    public static String getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes the system bars, so a 1080 by 2340 panel gives "1080*2340"
        // however much space the bars take.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * Returns a new random UUID on each call; it is not stored.
     */
    public static String getGUID() {
        return UUID.randomUUID().toString();
    }
}
