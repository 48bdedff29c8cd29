/*
 * Stand-in for the reward-video ad SDK (package com.bytedance.sdk.openadsdk): no ad network is
 * reached. It initialises, "loads" a reward video for the slot asked and, when shown, plays it
 * through: onAdShow, onVideoComplete, onRewardVerify(true), onAdClose. Callbacks arrive on the
 * main looper, as from the real SDK.
 * This file: TTRewardVideoAd.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {

    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Plays the ad through to the end and grants the reward.
     */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String sceneName) {
        final RewardAdInteractionListener interactionListener = listener;
        // With no listener set nothing is shown, unlike the SDK, which plays the ad anyway.
        if (interactionListener == null) {
            return;
        }
        TTAdSdk.postMain(new Runnable() {
            @Override
            public void run() {
                interactionListener.onAdShow();
                interactionListener.onVideoComplete();
                interactionListener.onRewardVerify(true, 0, "", 0, "");
                interactionListener.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
