/*
 * Stand-in for the reward-video ad SDK (package com.bytedance.sdk.openadsdk): no ad network is
 * reached. It initialises, "loads" a reward video for the slot asked and, when shown, plays it
 * through: onAdShow, onVideoComplete, onRewardVerify(true), onAdClose. Callbacks arrive on the
 * main looper, as from the real SDK.
 * This file: TTAdSdk.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    private static volatile boolean initialised;
    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig, final InitCallback callback) {
        // Never calls fail, whatever the config.
        initialised = true;
        postMain(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    static boolean isInitSuccess() {
        return initialised;
    }

    static void postMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
