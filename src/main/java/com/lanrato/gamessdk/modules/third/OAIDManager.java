package com.lanrato.gamessdk.modules.third;

import android.content.Context;

import com.gamesdk.baselibs.utils.Logger;

/**
 * Gets the device's OAID. No OAID provider is bundled, so every request ends in onError.
 */
public class OAIDManager {

    private static final String TAG = "OAIDManager";

    private static OAIDManager instance;

    private OAIDManager() {
    }

    /**
     * context is not used. Every call returns the same instance.
     */
    public static synchronized OAIDManager getInstance(Context context) {
        if (instance == null) {
            instance = new OAIDManager();
        }
        return instance;
    }

    /**
     * Runs in attachBaseContext; without a provider there is nothing to set up.
     */
    public void init(Context context) {
    }

    /**
     * The updater is called exactly once.
     */
    public void getDeviceIds(AppIdsUpdater updater) {
        Logger.printWarningLog(TAG, "getDeviceIds: no OAID provider on this device");
        // onError runs on the calling thread before getDeviceIds returns, and onReturnOAID is
        // never called.
        updater.onError("no OAID provider on this device");
    }

    public interface AppIdsUpdater {
        void onReturnOAID(String oaid);

        void onError(String errorMsg);
    }
}
