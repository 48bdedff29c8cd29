package com.game.usdk.interfaces;

/**
 * 数据提供方标记接口
 */
public interface IData {
}
