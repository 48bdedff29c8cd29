/*
 * Reads this app's version code and version name from its own package info.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用版本信息
 */
public class LocalUtil {

    /**
     * versionCode 的文本，出错时返回 ""
     */
    public static String getPackageVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is an int, so a code of 12 comes back as "12"; a failed lookup falls
            // into the catch and returns "".
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * versionName，出错时返回 ""
     */
    public static String getPackageVersionName(Context context) {
        return CommonUtils.getVersionName(context);
    }
}
