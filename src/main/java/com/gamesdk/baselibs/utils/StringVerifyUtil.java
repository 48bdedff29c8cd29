package com.gamesdk.baselibs.utils;

/**
 * String checks. Empty means null or of length 0.
 */
public class StringVerifyUtil {

    private StringVerifyUtil() {
    }

    /**
     * Whitespace-only strings are not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
