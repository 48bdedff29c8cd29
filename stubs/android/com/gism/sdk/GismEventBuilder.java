/*
 * Replacement for the attribution SDK of package com.gism.sdk: nothing is sent anywhere. Every
 * event it is given (plus launch and exit) is kept, in order, in GismSDK.events.
 * This file: GismEventBuilder.
 */
package com.gism.sdk;

/**
 * Each builder but RoleEventBuilder owns one named GismEvent whose setters put values under fixed
 * keys, a repeat overwriting, and build returns that same object each time; RoleEventBuilder makes
 * a new empty event per call.
 */
public class GismEventBuilder {

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static RoleEventBuilder onRoleEVent() {
        return new RoleEventBuilder();
    }

    public static UpgradeEventBuilder onUpgradeEvent() {
        return new UpgradeEventBuilder();
    }

    public static class RegisterEventBuilder {
        private final GismEvent event = new GismEvent("register");

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            event.values.put("success", success);
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            event.values.put("type", type);
            return this;
        }

        public GismEvent build() {
            return event;
        }
    }

    public static class PayEventBuilder {
        private final GismEvent event = new GismEvent("pay");

        public PayEventBuilder contentNum(int num) {
            event.values.put("content_num", num);
            return this;
        }

        public PayEventBuilder isPaySuccess(boolean success) {
            event.values.put("success", success);
            return this;
        }

        public PayEventBuilder payAmount(float amount) {
            event.values.put("amount", amount);
            return this;
        }

        public GismEvent build() {
            return event;
        }
    }

    public static class RoleEventBuilder {
        public GismEvent build() {
            return new GismEvent("create_role");
        }
    }

    public static class UpgradeEventBuilder {
        private final GismEvent event = new GismEvent("upgrade");

        public UpgradeEventBuilder level(int level) {
            event.values.put("level", level);
            return this;
        }

        public GismEvent build() {
            return event;
        }
    }
}
