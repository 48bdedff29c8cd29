package com.lanrato.h5gamessdk.manager;

import android.content.Context;

import com.gamesdk.baselibs.utils.Logger;

/**
 * Keeps the application context for SDK tracking; init() runs first in sdkInit.
 */
public class SDKTrackerManager {

    private static SDKTrackerManager instance;

    private Context context;

    public static SDKTrackerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SDKTrackerManager.class) {
                if (instance == null) {
                    instance = new SDKTrackerManager();
                }
            }
        }
        if (context != null) {
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    private SDKTrackerManager() {

    }

    public void init() {
        Logger.i("SDKTrackerManager init, context:" + (context == null ? "null" : context.getPackageName()));
    }
}
