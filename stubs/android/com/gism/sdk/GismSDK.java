/*
 * Replacement for the attribution SDK of package com.gism.sdk: nothing is sent anywhere. Every
 * event it is given (plus launch and exit) is kept, in order, in GismSDK.events.
 * This file: GismSDK.
 */
package com.gism.sdk;

import com.gism.sdk.callback.onOaidGetCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GismSDK {

    public static final List<GismEvent> events = Collections.synchronizedList(new ArrayList<GismEvent>());

    public static void debug() {
    }

    public static void init(GismConfig gismConfig) {
    }

    public static void onEvent(GismEvent event) {
        events.add(event);
    }

    public static void onLaunchApp() {
        events.add(new GismEvent("launch_app"));
    }

    public static void onExitApp() {
        events.add(new GismEvent("exit_app"));
    }

    /**
     * No OAID provider on this device: the answer is "".
     */
    public static void getOaid(onOaidGetCallback callback) {
        callback.onOaidGet("");
    }
}
