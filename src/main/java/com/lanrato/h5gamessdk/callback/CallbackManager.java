package com.lanrato.h5gamessdk.callback;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the game's callbacks by slot: 1 init, 2 login, 4 logout, 5 pay, 6 back to login view,
 * 7 bind phone. A slot that was never set reads null.
 */
public class CallbackManager {

    private static CallbackManager instance;

    private final Map<Integer, BaseGameSDKCallback> callbacks = new HashMap<Integer, BaseGameSDKCallback>();

    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    private CallbackManager() {

    }

    public synchronized void setCallback(int slot, BaseGameSDKCallback callback) {
        // A later set for the same slot replaces the earlier callback. Setting null makes the slot
        // read as never set.
        callbacks.put(slot, callback);
    }

    public synchronized BaseGameSDKCallback getCallback(int slot) {
        return callbacks.get(slot);
    }
}
