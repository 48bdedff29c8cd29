/*
 * Replacement for the attribution SDK of package com.gism.sdk: nothing is sent anywhere. Every
 * event it is given (plus launch and exit) is kept, in order, in GismSDK.events.
 * This file: callback.onOaidGetCallback.
 */
package com.gism.sdk.callback;

public interface onOaidGetCallback {
    void onOaidGet(String oaid);
}
