/*
 * Computes the MD5 digest of UTF-8 text and writes its 16 bytes as hex.
 */
package com.game.usdk.xutils.tools.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class DigestUtil {

    /**
     * 32 位小写十六进制 MD5（UTF-8），输入为 null 时返回 ""
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // b & 0xff turns a signed byte into 0..255, and a single digit gets a leading
                // zero, so byte -1 gives "ff" and byte 10 gives "0a"; the result is always 32
                // characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
