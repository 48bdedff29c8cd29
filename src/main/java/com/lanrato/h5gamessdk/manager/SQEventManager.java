package com.lanrato.h5gamessdk.manager;

import com.gamesdk.baselibs.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Funnel for the SDK's tracking events (ids 1001..1039). Events posted before enableEvent() are
 * queued and then replayed in posting order; after that each event goes to every callback at
 * once, on the posting thread.
 */
public class SQEventManager {

    public interface EventCallback {
        void onEvent(int eventId, HashMap<String, String> extra);
    }

    private static final Object LOCK = new Object();
    private static final List<EventCallback> callbacks = new ArrayList<EventCallback>();
    private static final List<Event> cacheEvents = new ArrayList<Event>();
    /**
     * Guarded by LOCK; nothing in this class sets it back to false.
     */
    private static boolean eventEnabled = false;

    private SQEventManager() {

    }

    /**
     * A callback added after enableEvent misses events already dispatched. Adding the same
     * callback twice delivers each event twice.
     */
    public static void addEventCallback(EventCallback callback) {
        synchronized (LOCK) {
            callbacks.add(callback);
        }
    }

    public static void enableEvent() {
        synchronized (LOCK) {
            eventEnabled = true;
            // The replay runs under LOCK, so an event posted meanwhile waits and lands after every
            // queued one.
            while (!cacheEvents.isEmpty()) {
                dispatch(cacheEvents.remove(0));
            }
        }
    }

    public static void postEvent(int id) {
        postEvent(id, null);
    }

    public static void postEvent(int id, HashMap<String, String> extra) {
        // The copy keeps later changes to the caller's map out of a queued event. A null map
        // becomes an empty one, so callbacks never get null.
        Event event = new Event(id, extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra));
        synchronized (LOCK) {
            if (eventEnabled) {
                dispatch(event);
            } else {
                cacheEvents.add(event);
            }
        }
    }

    // called with LOCK held, so events reach the callbacks in posting order
    private static void dispatch(Event event) {
        Logger.d("sq event: " + event.id + " " + event.extra);
        for (EventCallback callback : callbacks) {
            try {
                callback.onEvent(event.id, event.extra);
            } catch (Throwable t) {
                Logger.e("sq event callback failed, event:" + event.id + ", " + t);
            }
        }
    }

    private static class Event {
        final int id;
        final HashMap<String, String> extra;

        Event(int id, HashMap<String, String> extra) {
            this.id = id;
            this.extra = extra;
        }
    }
}
