/*
 * Process-wide singleton that decides whether the screen has a notch and caches the answer in
 * notch. Maker-specific checks run first, and a positive one settles the answer. Below API 28 a
 * negative maker result settles it as false. From API 28 the answer comes from the decor view's
 * root WindowInsets, which exist only once the window is attached, so check can return null and is
 * retried later through the post in initCheckNotchScreen or a call to isNotch.
 */
package com.gamesdk.baselibs.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

import com.gamesdk.baselibs.utils.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Tells whether the screen has a notch: maker-specific checks, and on API 28+ the display
 * cutout of an attached activity window. A result is kept once it is certain.
 */
public class NotchScreenManager {

    private static final String TAG = "NotchScreenManager";
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile NotchScreenManager instance;

    /**
     * Application context from the first non-null context passed in, never replaced afterwards;
     * used for the maker checks when no activity is available.
     */
    private Context context;
    /**
     * Weak so the singleton does not keep a finished activity alive; each Activity passed to
     * getInstance replaces it.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Null means not decided yet; once it is true or false, check returns it without recomputing.
     */
    private Boolean notch;

    private NotchScreenManager() {
    }

    /** Accepts an Activity or any other context; an Activity is kept for the cutout check. */
    public static NotchScreenManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NotchScreenManager.class) {
                if (instance == null) {
                    instance = new NotchScreenManager();
                }
            }
        }
        // Runs on every call, not only on creation, so passing a newer Activity refreshes the one
        // kept for the cutout check.
        instance.setContext(context);
        return instance;
    }

    private synchronized void setContext(Context ctx) {
        if (ctx == null) {
            return;
        }
        if (ctx instanceof Activity) {
            activityRef = new WeakReference<Activity>((Activity) ctx);
        }
        if (context == null) {
            context = ctx.getApplicationContext();
        }
    }

    /** Checks the notch now, or once the window of the activity is attached. */
    public void initCheckNotchScreen(final Activity activity) {
        // Null means the insets were not available yet. Posting to the decor view retries after
        // the view is attached, and a second null is simply dropped.
        if (check(activity) == null) {
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    check(activity);
                }
            });
        }
    }

    public boolean isNotch() {
        try {
            Boolean result = notch;
            if (result == null) {
                // The activity may have been collected already; check then falls back to the
                // application context and can still return null on API 28 and above.
                Activity activity = activityRef == null ? null : activityRef.get();
                result = check(activity);
            }
            // An undecided result counts as no notch for this call but is not cached, so a later
            // call can still reach a decision.
            return result != null && result;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Returns and keeps the result when it is certain; null when the cutout is not known yet. */
    private synchronized Boolean check(Activity activity) {
        if (notch != null) {
            return notch;
        }
        Context ctx = activity != null ? activity : context;
        if (ctx != null && hasVendorNotch(ctx)) {
            notch = true;
            return notch;
        }
        // Below Android P the cutout API does not exist, so a negative maker check is final.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            notch = false;
            return notch;
        }
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return null;
        }
        // The presence of any cutout object counts, whatever its size or position.
        notch = insets.getDisplayCutout() != null;
        Logger.printLog(TAG, "notch screen: " + notch);
        return notch;
    }

    private static boolean hasVendorNotch(Context ctx) {
        return huaweiNotch(ctx) || xiaomiNotch() || oppoNotch(ctx) || vivoNotch(ctx);
    }

    private static boolean huaweiNotch(Context ctx) {
        try {
            Class<?> clazz = ctx.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = clazz.getMethod("hasNotchInScreen");
            // If the invoked method returns null, unboxing throws; the catch turns that into
            // false.
            return (Boolean) method.invoke(null);
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean xiaomiNotch() {
        // Only the exact property value "1" counts; an unset property comes back from
        // Rom.getSystemProperty as "" and gives false.
        return "1".equals(Rom.getSystemProperty("ro.miui.notch"));
    }

    private static boolean oppoNotch(Context ctx) {
        try {
            return ctx.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean vivoNotch(Context ctx) {
        try {
            Class<?> clazz = ctx.getClassLoader().loadClass("android.util.FtFeature");
            Method method = clazz.getMethod("isFeatureSupport", int.class);
            return (Boolean) method.invoke(null, 0x00000020);
        } catch (Throwable e) {
            return false;
        }
    }
}
