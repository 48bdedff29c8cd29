package com.game.usdk.model;

import android.content.Context;

/**
 * 登录 token 校验请求参数
 */
public class GameUReqOfVerifyToken extends GameUBaseParams {

    public String puid;     // 渠道方用户唯一标识

    public String pdata;    // 渠道方扩展数据

    public String ptoken;   // 渠道方 token

    /**
     * All three fields stay null until set. GameUPlatformUser.getPdata always returns null.
     */
    public GameUReqOfVerifyToken(Context context) {
        super(context);
    }
}
