/*
 * Holds the data block of the login verify response: a user record plus two strings. Any field
 * missing from the response stays null.
 */
package com.game.usdk.model;

/**
 * 登录校验接口返回的 data
 */
public class GameURespOfVerify {
    private UserInfo userinfo;
    private String app_pst;
    private String pdata;

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public String getApp_pst() {
        return app_pst;
    }

    public void setApp_pst(String app_pst) {
        this.app_pst = app_pst;
    }

    public String getPdata() {
        return pdata;
    }

    public void setPdata(String pdata) {
        this.pdata = pdata;
    }

    /**
     * Nested record with public fields; no getter supplies a default, so absent values read as
     * null.
     */
    public static class UserInfo {
        public String uid;
        public String puid;
        public String login_account;
    }
}
