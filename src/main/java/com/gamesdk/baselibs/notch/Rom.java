/*
 * Reads Android system properties by reflection on the hidden SystemProperties class and combines
 * them with Build.MANUFACTURER to tell which maker's system build the device runs.
 */
package com.gamesdk.baselibs.notch;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Detects the phone maker's ROM.
 */
public class Rom {

    private Rom() {
    }

    public static boolean isOppo() {
        // Either the manufacturer string or a non-empty maker-specific property is enough.
        // getSystemProperty never returns null, so length() cannot hit a null.
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER)
                || getSystemProperty("ro.build.version.opporom").length() > 0;
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER)
                || getSystemProperty("ro.vivo.os.version").length() > 0;
    }

    /** Value of a system property, "" when unset or unreadable. */
    static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // The second argument is the default returned for an unset key.
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
