package com.game.usdk.weidget.webview;

/**
 * 网页容器标记接口
 */
public interface IWebUrl {
}
