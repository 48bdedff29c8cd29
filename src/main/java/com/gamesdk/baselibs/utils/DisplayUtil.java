/*
 * Converts density-independent pixels to pixels by passing the call to ScreenUtils.dip2px.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

/**
 * Unit conversion.
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }
}
