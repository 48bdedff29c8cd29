/*
 * Stand-in for the reward-video ad SDK (package com.bytedance.sdk.openadsdk): no ad network is
 * reached. It initialises, "loads" a reward video for the slot asked and, when shown, plays it
 * through: onAdShow, onVideoComplete, onRewardVerify(true), onAdClose. Callbacks arrive on the
 * main looper, as from the real SDK.
 * This file: AdSlot.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private final String mediaExtra;

    private AdSlot(Builder builder) {
        this.mediaExtra = builder.mediaExtra;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    /**
     * Code id, user id and orientation pick and place the ad; any slot gets one here, so only the
     * media extra is kept.
     */
    public static class Builder {
        private String mediaExtra;

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setUserID(String userID) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        /**
         * 2 landscape, 1 portrait.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
