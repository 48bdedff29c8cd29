package com.game.usdk.model;

import android.content.Context;

/**
 * 渠道方用户信息，用于服务端校验 token
 */
public class GameUPlatformUser {
    private String puid;
    private String ptoken;

    /**
     * The context is ignored. puid and ptoken stay null until their setters are called.
     */
    public GameUPlatformUser(Context context) {
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getPtoken() {
        return ptoken;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    /**
     * The platform gives no user name or extra data: both stay null.
     */
    public String getPuname() {
        return null;
    }

    public String getPdata() {
        return null;
    }
}
