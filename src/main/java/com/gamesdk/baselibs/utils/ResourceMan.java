/*
 * Resolves resource ids by name at runtime in the context's own package. Each typed getter passes
 * its resource type ("layout", "id", "drawable", "string", "color", "style", "dimen") to one
 * shared lookup. That lookup returns 0 for a null context or name, and for an unknown name, which
 * it also logs as a warning.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

/**
 * Looks resources up by name in the application package. Returns 0 when a name is missing.
 */
public class ResourceMan {

    private ResourceMan() {
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }

    private static int getId(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        // getIdentifier returns 0 when nothing matches, e.g. getStringId(ctx, "x") with no string
        // named x logs "resource not found: string/x".
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            Logger.w("resource not found: " + type + "/" + name);
        }
        return id;
    }
}
