package com.lanrato.h5gamessdk.manager;

import android.content.Intent;

import com.gamesdk.baselibs.utils.Logger;

/**
 * Receives the host activity's onActivityResult for the SDK. No SDK page starts an activity
 * for a result, so results are only logged.
 */
public class ActivityResultManager {

    private static ActivityResultManager instance;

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

    /**
     * Only the two codes are logged. data is never read, so a null Intent is accepted.
     */
    public void process(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);
    }
}
