/*
 * Stand-in for the reward-video ad SDK (package com.bytedance.sdk.openadsdk): no ad network is
 * reached. It initialises, "loads" a reward video for the slot asked and, when shown, plays it
 * through: onAdShow, onVideoComplete, onRewardVerify(true), onAdClose. Callbacks arrive on the
 * main looper, as from the real SDK.
 * This file: TTAdConfig.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    private TTAdConfig() {
    }

    /**
     * The options set up the real ad network; they have no effect here.
     */
    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
