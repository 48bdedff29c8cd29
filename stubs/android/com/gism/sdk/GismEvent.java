/*
 * Replacement for the attribution SDK of package com.gism.sdk: nothing is sent anywhere. Every
 * event it is given (plus launch and exit) is kept, in order, in GismSDK.events.
 * This file: GismEvent, the one event type GismEventBuilder builds.
 */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEvent {

    public final String name;
    public final Map<String, Object> values = new LinkedHashMap<>();

    GismEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name + values;
    }
}
