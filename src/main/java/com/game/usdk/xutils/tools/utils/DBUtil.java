/*
 * Thin static access to private SharedPreferences files, where each call names the file (sp) and
 * the key. Writes use apply(), so the value in memory changes at once and the disk write happens
 * in the background.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，sp 为文件名
 */
public class DBUtil {

    public static boolean getBoolean(Context context, String sp, String key, boolean defValue) {
        return getSp(context, sp).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String sp, String key, boolean value) {
        getSp(context, sp).edit().putBoolean(key, value).apply();
    }

    /**
     * 未保存时返回 ""
     */
    public static String getString(Context context, String sp, String key) {
        return getSp(context, sp).getString(key, "");
    }

    public static void setString(Context context, String sp, String key, String value) {
        getSp(context, sp).edit().putString(key, value).apply();
    }

    private static SharedPreferences getSp(Context context, String sp) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(sp, Context.MODE_PRIVATE);
    }
}
