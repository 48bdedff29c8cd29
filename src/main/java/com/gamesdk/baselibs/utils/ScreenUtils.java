/*
 * Converts dp to px and reads display widths and the status bar height in pixels. Both width
 * getters share getDisplay, which takes the default display from the context's WindowManager
 * service.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    /** Usable width in px, without system bars. */
    public static int getScreenVisibleWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getDisplay(context).getMetrics(dm);
        return dm.widthPixels;
    }

    /** Physical width in px. */
    public static int getScreenRealWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        getDisplay(context).getRealMetrics(dm);
        return dm.widthPixels;
    }

    private static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /** Status bar height in px, 0 when unknown. */
    public static int getStatusHeight(Context context) {
        // Looks the dimension up in the framework's "android" package; an id of 0 means the
        // resource is absent, and the method then returns 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
