package com.lanrato.h5gamessdk.manager;

import android.content.Intent;

import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the host activity's onActivityResult to the SDK component that registered for that
 * request code. Results nobody registered for are dropped.
 */
public class ActivityResultManager {

    public interface Listener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static ActivityResultManager instance;

    private final Map<Integer, Listener> listeners = new HashMap<Integer, Listener>();

    public static ActivityResultManager getInstance() {
        if (instance == null) {
            synchronized (ActivityResultManager.class) {
                if (instance == null) {
                    instance = new ActivityResultManager();
                }
            }
        }
        return instance;
    }

    private ActivityResultManager() {

    }

    public synchronized void register(int requestCode, Listener listener) {
        listeners.put(requestCode, listener);
    }

    public synchronized void unregister(int requestCode) {
        listeners.remove(requestCode);
    }

    public void process(int requestCode, int resultCode, Intent data) {
        Listener listener;
        synchronized (this) {
            listener = listeners.get(requestCode);
        }
        if (listener == null) {
            Logger.d("onActivityResult, no listener for requestCode:" + requestCode);
            return;
        }
        listener.onActivityResult(requestCode, resultCode, data);
    }
}
