package com.gamesdk.baselibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * SDK helpers: assets config files, toasts, opening apps, click guard.
 */
public class SDKUtil {

    private static final String TAG = "SDKUtil";
    /** Calls closer than this to the last accepted one are fast clicks. */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * 11 digits, a leading 1, then 3 to 9. "13800138000" matches, "12345678901" does not.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /** The first call is never a fast click. */
    private static long lastClickTime = -FAST_CLICK_INTERVAL;

    private SDKUtil() {
    }

    /**
     * Reads assets/fileName as UTF-8 properties. Returns an empty Properties when the file is
     * missing or unreadable.
     */
    public static Properties readPropertites(Context context, String fileName) {
        Properties properties = new Properties();
        // in stays null when open fails, and then finally has nothing to close.
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // Read through a UTF-8 reader, so non-ASCII values load as written. The stream form of
            // Properties.load reads ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            // Keys read before a failure stay in the returned Properties.
            Logger.printErrorLog(TAG, "read assets file failed: " + fileName + ", " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return properties;
    }

    /** Starts the launch activity of the given package; nothing happens if it is not installed. */
    public static void openApp(Context context, String packageName) {
        // null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Logger.printErrorLog(TAG, "app not installed: " + packageName);
            return;
        }
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Toasts the given text. */
    public static void showToastByData(Context context, String text) {
        CommonUtils.showToast(context, text);
    }

    /** Toasts a string resource. */
    public static void showToastById(Context context, int stringResId) {
        // Id 0 comes from a missing resource name, and then no toast is shown.
        if (context == null || stringResId == 0) {
            return;
        }
        CommonUtils.showToast(context, context.getString(stringResId));
    }

    /** Toasts a string resource given by name. */
    public static void showToastByName(Context context, String stringResName) {
        // A missing name gives id 0, so ResourceMan logs a warning and no toast appears.
        showToastById(context, ResourceMan.getStringId(context, stringResName));
    }

    /** True when called again within FAST_CLICK_INTERVAL ms of the last accepted call. */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime is monotonic, so changing the wall clock does not affect the guard.
        long now = SystemClock.elapsedRealtime();
        // A rejected call does not move lastClickTime. With one accepted at 1000 ms, calls at 1300
        // and 1499 are fast and the call at 1500 is accepted.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isPhoneNum(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    public static boolean isActivityRunning(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
