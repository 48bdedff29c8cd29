/*
 * Wraps a DisplayMetrics filled once from the activity's default display. Each getInstance call
 * creates a new object, so sizes reflect the display at that moment and are not updated
 * afterwards, for example after a rotation.
 */
package com.game.usdk.xutils.tools.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtil {
    private final DisplayMetrics metrics = new DisplayMetrics();

    private ScreenUtil(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    public static ScreenUtil getInstance(Activity activity) {
        return new ScreenUtil(activity);
    }

    public int getPxWidth() {
        return metrics.widthPixels;
    }

    public int getPxHeight() {
        return metrics.heightPixels;
    }

    /**
     * 状态栏高度（像素），未知时返回 0
     */
    public static int getStatusBarHeight(Activity activity) {
        // The height comes from the framework's "status_bar_height" dimen; an id of 0 means it was
        // not found.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
