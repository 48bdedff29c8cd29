/*
 * Gates android.util.Log output behind a global debug switch and a minimum priority, writing every
 * message under one fixed tag. Both settings are static and apply to all callers at once.
 */
package com.game.usdk.xutils.tools.log;

import android.util.Log;

/**
 * 聚合SDK日志，关闭调试时不输出；开启时输出优先级不低于 level 的日志（Log.VERBOSE..Log.ERROR）
 */
public class LoggerU {
    public static final String TAG = "GameUSDK";

    /**
     * Off by default, so nothing is logged until setDebug(true) is called.
     */
    private static boolean isDebug = false;
    private static int debugLevel = Log.VERBOSE;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * level uses the Log priority constants; Log.WARN (5), for example, suppresses d (3) and i (4)
     * but keeps w and e.
     */
    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static void d(String msg) {
        if (isLoggable(Log.DEBUG)) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isLoggable(Log.INFO)) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (isLoggable(Log.WARN)) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isLoggable(Log.ERROR)) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    private static boolean isLoggable(int priority) {
        return isDebug && priority >= debugLevel;
    }
}
