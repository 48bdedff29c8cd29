/*
 * Forwards to CommonUtils.showToast, which in turn calls the base library's toast helper.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

/**
 * 短时 Toast
 */
public class ToastUtil {

    public static void toast(Context context, String msg) {
        CommonUtils.showToast(context, msg);
    }
}
