package com.gamesdk.baselibs.utils;

/**
 * Time helpers.
 */
public class DateTimeUtil {

    private DateTimeUtil() {
    }

    /** Current time in epoch seconds. */
    public static long getUnixTime() {
        return System.currentTimeMillis() / 1000;
    }

    /** Whole seconds of a millisecond span. */
    public static int getSecond(long millis) {
        // Truncates toward zero: 1999 gives 1 and -1500 gives -1.
        return (int) (millis / 1000);
    }
}
