package com.gamesdk.baselibs.notch;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Detects the phone maker's ROM.
 */
public class Rom {

    private static Boolean oppo;
    private static Boolean vivo;

    private Rom() {
    }

    public static synchronized boolean isOppo() {
        if (oppo == null) {
            oppo = "OPPO".equalsIgnoreCase(Build.MANUFACTURER)
                    || getSystemProperty("ro.build.version.opporom").length() > 0;
        }
        return oppo;
    }

    public static synchronized boolean isVivo() {
        if (vivo == null) {
            vivo = "vivo".equalsIgnoreCase(Build.MANUFACTURER)
                    || getSystemProperty("ro.vivo.os.version").length() > 0;
        }
        return vivo;
    }

    /** Value of a system property, "" when unset or unreadable. */
    static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
