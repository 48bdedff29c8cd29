package com.lanrato.h5gamessdk.manager;

/**
 * The way the current user logged in: "account", "autoLogin", "phone", "quickLogin", or "none"
 * after a logout. Kept in memory only.
 */
public class LoginTypeManager {

    /**
     * volatile, so a type set on one thread is seen by readers on other threads without a lock.
     */
    private static volatile String loginType = "none";

    private LoginTypeManager() {

    }

    public static void setLoginType(String type) {
        loginType = type;
    }

    public static String getLoginType() {
        return loginType;
    }
}
