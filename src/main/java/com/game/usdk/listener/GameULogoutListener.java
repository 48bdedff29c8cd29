/*
 * Reports the result of a logout the game started, with an error code and message on failure.
 */
package com.game.usdk.listener;

/**
 * 主动登出结果回调
 */
public interface GameULogoutListener {
    void logoutSuccess();

    void logoutFail(int code, String errMsg);
}
