package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;

import java.util.HashMap;

/**
 * One ad-channel attribution reporter. Params are raw maps: init gets string values, the report
 * calls get the keys described in ThirdDataReportManager.
 */
public interface IDataReporter {

    /**
     * Implementations cast the values they need to String.
     */
    void init(Context context, HashMap params);

    void onLaunchApp();

    void onExitApp();

    void onResume();

    void onPause();

    /**
     * JRTTReporter takes null as clearing the user.
     */
    void setUniqueUid(String uid);

    void setOAID(String oaid);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Needs an Integer account_type. LogOnlyReporter unboxes it.
     */
    void reportRegEvent(HashMap params);

    void reportEnterGameEvent(HashMap params);

    void reportRoleCreateEvent(HashMap params);

    void reportRoleUpdateEvent(HashMap params);

    void reportPayEvent(HashMap params);

    void reportCustomEvent(HashMap params);
}
