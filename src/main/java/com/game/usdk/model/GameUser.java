/*
 * Holds the signed-in user's ids and token. Each field starts as "" rather than null, so an
 * empty-uid check works before any setter runs; only passing null to a setter brings null back.
 */
package com.game.usdk.model;

/**
 * 聚合SDK用户，uid 为空表示未登录
 */
public class GameUser {
    private String uid = "";
    private String uname = "";
    private String token = "";
    private String puid = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }
}
