package com.dalrolor.dalrolor.notchAdapt;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Screen heights in pixels for the Unity safe area.
 */
public class ScreenAdaptation {

    public static final String LogTag = "ScreenAdaptation";

    /**
     * Height of the notch (display cutout) at the top; 0 when there is none or it is not known
     * yet (API below 28, window not attached).
     */
    public static int GetScreenAdapationHeight(Activity activity) {
        // DisplayCutout exists only from API 28, so earlier devices report no notch.
        if (Build.VERSION.SDK_INT < 28) {
            return 0;
        }
        View decorView = activity.getWindow().getDecorView();
        // getRootWindowInsets is null until the view is attached; calling before the window is
        // shown gives 0.
        WindowInsets insets = decorView.getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        // Only the top inset is returned; a cutout on the side in landscape gives 0 here.
        return cutout.getSafeInsetTop();
    }

    /**
     * Height the app can use, without the system bars.
     */
    public static int GetScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // GetScreenRealHeight minus this is the space taken by system bars, e.g. 2400 - 2280 = 120
        // px.
        return dm.heightPixels;
    }

    /**
     * Full height of the display.
     */
    public static int GetScreenRealHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }
}
