package com.game.usdk.listener;

/**
 * 实名查询回调（queryAntiAddiction 的参数类型）
 */
public interface GameURealNameListener {
}
