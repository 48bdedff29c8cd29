/*
 * Resolves resource ids at run time through getIdentifier, searching the app's own package for a
 * name of a given type; view looks up entries of type "id".
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

/**
 * 按名称查找资源 id，找不到时返回 0
 */
public class ResUtil {

    public static int style(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int layout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int view(Context context, String name) {
        return getId(context, name, "id");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
