/*
 * Replacement for the attribution SDK of package com.gism.sdk: nothing is sent anywhere. Every
 * event it is given (plus launch and exit) is kept, in order, in GismSDK.events.
 * This file: GismConfig.
 */
package com.gism.sdk;

import android.app.Application;

public class GismConfig {

    public final Application application;
    public final String appID;
    public final String appName;
    public final String appChannel;

    private GismConfig(Builder builder) {
        this.application = builder.application;
        this.appID = builder.appID;
        this.appName = builder.appName;
        this.appChannel = builder.appChannel;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    public static class Builder {
        private final Application application;
        private String appID;
        private String appName;
        private String appChannel;

        private Builder(Application application) {
            this.application = application;
        }

        public Builder appID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
