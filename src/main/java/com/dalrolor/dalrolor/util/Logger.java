package com.dalrolor.dalrolor.util;

import android.util.Log;

/**
 * Debug log of the Unity bridge.
 */
public class Logger {

    private static final String TAG = "UnityBridge";

    public static void d(String msg) {
        // All bridge messages share one tag, so logcat can filter on UnityBridge.
        Log.d(TAG, msg);
    }
}
