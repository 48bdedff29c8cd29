/*
 * Typed get and set helpers over one private SharedPreferences file shared by the whole library.
 * Each call looks the file up again through the context. Writes use apply, so they reach disk
 * asynchronously but are visible at once to later reads in the same process.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One app-wide SharedPreferences file.
 */
public class ApplicationPrefUtils {

    private static final String PREF_FILE = "sdk_baselibs_application_pref";

    private ApplicationPrefUtils() {
    }

    /**
     * Android caches SharedPreferences by file name, so repeated lookups here return the same
     * instance and are cheap.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // Reading a key that was stored under a different type throws ClassCastException.
        return getPrefs(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }
}
