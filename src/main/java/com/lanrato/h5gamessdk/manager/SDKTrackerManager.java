package com.lanrato.h5gamessdk.manager;

import android.content.Context;

import com.gamesdk.baselibs.utils.Logger;

/**
 * SDK tracking entry; init() runs first in sdkInit. The events themselves go through
 * SQEventManager and DataReportManager, so there is nothing to set up here.
 */
public class SDKTrackerManager {

    private static SDKTrackerManager instance;

    /**
     * The Context is neither kept nor used.
     */
    public static synchronized SDKTrackerManager getInstance(Context context) {
        if (instance == null) {
            instance = new SDKTrackerManager();
        }
        return instance;
    }

    private SDKTrackerManager() {

    }

    /**
     * Only logs, so calling it again has no effect beyond a log line.
     */
    public void init() {
        Logger.i("SDKTrackerManager init");
    }
}
