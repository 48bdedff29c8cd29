/*
 * Boolean and int SharedPreferences helpers where the caller names the file on every call, so the
 * same key in two files holds two separate values; writes go through apply.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access with the file name given by the caller.
 * Missing values read as false / 0.
 */
public class DBUtil {

    private DBUtil() {
    }

    private static SharedPreferences getPrefs(Context context, String spFile) {
        return context.getSharedPreferences(spFile, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String spFile, String key) {
        // A missing key reads as false, so an unset flag cannot be told apart from one stored as
        // false.
        return getPrefs(context, spFile).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String spFile, String key, boolean value) {
        getPrefs(context, spFile).edit().putBoolean(key, value).apply();
    }

    public static int getInteger(Context context, String spFile, String key) {
        // Likewise, 0 is returned both for a missing key and for a stored 0.
        return getPrefs(context, spFile).getInt(key, 0);
    }

    public static void setInteger(Context context, String spFile, String key, int value) {
        getPrefs(context, spFile).edit().putInt(key, value).apply();
    }
}
