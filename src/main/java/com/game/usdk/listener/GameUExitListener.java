/*
 * Called once, with no arguments, when the user confirms leaving the game.
 */
package com.game.usdk.listener;

/**
 * 用户确认退出游戏
 */
public interface GameUExitListener {
    void exitSuccess();
}
