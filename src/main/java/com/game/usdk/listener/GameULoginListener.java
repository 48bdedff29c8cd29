/*
 * Reports login success with the user, or failure with a code and a message.
 */
package com.game.usdk.listener;

import com.game.usdk.model.GameUser;

/**
 * 登录结果回调，成功时带上已通过服务端校验的用户
 */
public interface GameULoginListener {
    void loginSuccess(GameUser user);

    void loginFail(int code, String errMsg);
}
