/*
 * Reports when the rewarded video is shown, when it completes (carrying mediaExtra back), and when
 * it fails.
 */
package com.game.usdk.listener;

/**
 * 激励视频广告事件回调
 */
public interface GameULoadAdListener {
    void onAdShow();

    void onAdComplete(String mediaExtra);

    void onAdError(int code, String msg);
}
