/*
 * Reports the outcome of feature and web-page requests, with an error code on failure.
 */
package com.game.usdk.listener;

/**
 * performFeature / openWebView 的结果回调
 */
public interface GameUGoPageListener {
    void performSuccess(int code);

    void performFail(int code, String msg);
}
