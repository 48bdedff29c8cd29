/*
 * Sends all library logging through one private log method. That method drops a message when
 * debugging is off or its priority is below debugLevel, and otherwise prints it with
 * android.util.Log.println. The public methods only choose a priority and a tag, defaulting the
 * tag to GameSDK; printLog and i both log at INFO.
 */
package com.gamesdk.baselibs.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Output is gated by the debug flag and by the level,
 * which is the lowest android.util.Log priority that is printed (0 prints everything).
 */
public class Logger {

    public static final String TAG = "GameSDK";

    /**
     * On by default, so messages print until setDebug(false) is called.
     */
    private static boolean debug = true;
    private static int debugLevel = 0;

    private Logger() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setDebugLevel(int level) {
        // For example, Log.WARN (5) keeps WARN and ERROR and drops INFO and DEBUG.
        debugLevel = level;
    }

    public static void i(String msg) {
        log(Log.INFO, TAG, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void d(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void w(String msg) {
        log(Log.WARN, TAG, msg);
    }

    /** 明文输出log */
    public static void printLog(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void printErrorLog(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void printWarningLog(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void printDebugLog(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        if (!debug || priority < debugLevel) {
            return;
        }
        // String.valueOf turns a null message into "null", because Log.println does not accept a
        // null message.
        Log.println(priority, tag == null ? TAG : tag, String.valueOf(msg));
    }
}
