package com.gamesdk.baselibs.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encoding of personal data sent to the server (phone, account, real name, id card).
 * The server-side algorithm is not known here: this uses standard Base64 (no line breaks)
 * of the UTF-8 bytes, which the server must decode the same way.
 */
public class EncUtil {

    private EncUtil() {
    }

    public static String enc(String plain) {
        // Both null and "" give "". NO_WRAP keeps the result on one line, e.g. "abc" becomes
        // "YWJj".
        if (plain == null || plain.length() == 0) {
            return "";
        }
        return Base64.encodeToString(plain.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
