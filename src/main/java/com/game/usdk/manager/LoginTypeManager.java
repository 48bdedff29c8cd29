/*
 * Keeps the login type as process-wide static state that each setter call overwrites.
 */
package com.game.usdk.manager;

/**
 * 当前登录方式（只保存在内存中），如 account、autoLogin、phone、quickLogin，默认 none
 */
public class LoginTypeManager {
    private static String loginType = "none";

    public static void setLoginType(String type) {
        loginType = type;
    }
}
