/*
 * Replacement for the attribution SDK of package com.gism.sdk: nothing is sent anywhere. Every
 * event it is given (plus launch and exit) is kept, in order, in GismSDK.events.
 * This file: GismConfig.
 */
package com.gism.sdk;

import android.app.Application;

public class GismConfig {

    private GismConfig() {
    }

    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    /**
     * The options set up the real SDK; nothing is sent here, so they are not kept.
     */
    public static class Builder {

        private Builder() {
        }

        public Builder appID(String appID) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder appChannel(String appChannel) {
            return this;
        }

        public GismConfig build() {
            return new GismConfig();
        }
    }
}
