/*
 * Reports the result of a logout or account switch that the SDK itself starts.
 */
package com.game.usdk.listener;

/**
 * SDK 内部发起的登出或切换账号（悬浮窗、返回登录界面等）
 */
public interface GameUSwitchAccountListener {
    void logoutSuccess();

    void logoutFail(int code, String errMsg);
}
