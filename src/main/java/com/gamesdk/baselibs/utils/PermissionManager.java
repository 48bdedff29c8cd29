package com.gamesdk.baselibs.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Permission checks against the latest activity.
 */
public class PermissionManager {

    private static final String TAG = "PermissionManager";

    private static PermissionManager instance;
    /**
     * Holds the last non-null activity passed to getInstance.
     */
    private Activity activity;

    private PermissionManager() {
    }

    /** Keeps the latest activity passed. */
    public static synchronized PermissionManager getInstance(Activity activity) {
        // Created lazily under the class lock. There is one instance per process.
        if (instance == null) {
            instance = new PermissionManager();
        }
        // A null argument keeps the activity set earlier.
        if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    /** True when the permission is not granted (always granted below API 23). */
    public boolean lacksPermission(String permission) {
        // Below API 23, permissions are granted at install. With no activity there is nothing to
        // ask, so both cases report not lacking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return false;
        }
        return activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    /** Tells that the permissions asked with this request code are now granted. */
    public void noticePermissionChanged(int requestCode) {
        // Only logs. lacksPermission reads the grant state again on every call.
        Logger.printLog(TAG, "noticePermissionChanged requestCode:" + requestCode);
    }
}
