package com.gamesdk.baselibs.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

/**
 * Permission checks against the latest activity, and hand-off of granted permission results
 * (by request code) to whoever asked for them.
 */
public class PermissionManager {

    private static final String TAG = "PermissionManager";

    private static PermissionManager instance;
    private Activity activity;
    private final SparseArray<OnPermissionChangedListener> listeners = new SparseArray<OnPermissionChangedListener>();

    /** Called when the permissions asked with a request code have been granted. */
    public interface OnPermissionChangedListener {
        void onPermissionChanged(int requestCode);
    }

    private PermissionManager() {
    }

    /** Keeps the latest activity passed. */
    public static synchronized PermissionManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PermissionManager();
        }
        if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    /** True when the permission is not granted (always granted below API 23). */
    public boolean lacksPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return false;
        }
        return activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    /** Registers the listener to notify once the request with this code is granted. */
    public synchronized void setOnPermissionChangedListener(int requestCode, OnPermissionChangedListener listener) {
        if (listener == null) {
            listeners.remove(requestCode);
        } else {
            listeners.put(requestCode, listener);
        }
    }

    /** Notifies (and forgets) the listener of this request code; nothing when there is none. */
    public void noticePermissionChanged(int requestCode) {
        OnPermissionChangedListener listener;
        synchronized (this) {
            listener = listeners.get(requestCode);
            listeners.remove(requestCode);
        }
        Logger.printLog(TAG, "noticePermissionChanged requestCode:" + requestCode + ", listener:" + (listener != null));
        if (listener != null) {
            listener.onPermissionChanged(requestCode);
        }
    }
}
