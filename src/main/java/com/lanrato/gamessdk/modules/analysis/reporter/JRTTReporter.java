/*
 * Channel reporter on the log-only base; init also needs "app_name" and "app_channel". It logs
 * resume, pause and uid changes after the base handling, and labels registrations by account type.
 * Role create and update events read the level from the "role_info" Bundle, and purchase events
 * get the pay debug flag appended.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

/**
 * 今日头条数据上报
 * Built with an Activity, so no Application is required.
 */
public class JRTTReporter extends LogOnlyReporter {

    public JRTTReporter(Context context) {
        super(context, "app_name", "app_channel");
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause");
    }

    @Override
    public void setUniqueUid(String uid) {
        super.setUniqueUid(uid);
        // null clears the user on logout.
        log("setUniqueUid:" + uid);
    }

    @Override
    protected String regEventDetail(int accountType) {
        // Account type 3 is labelled "mobile" and every other type "account"; type 0 never gets
        // here because the base's reportRegEvent drops it.
        return "regType:" + (accountType == 3 ? "mobile" : "account");
    }

    @Override
    public void reportRoleCreateEvent(HashMap params) {
        // Role events don't call the base, so the log line is all that happens.
        log("create role event --> level:" + getRoleLevel(params));
    }

    @Override
    public void reportRoleUpdateEvent(HashMap params) {
        log("update level event --> level:" + getRoleLevel(params));
    }

    private int getRoleLevel(HashMap params) {
        Bundle roleInfo = (Bundle) params.get("role_info");
        if (roleInfo == null) {
            return 0;
        }
        try {
            // The level is stored as a string, and a missing key reads as "0"; e.g. "12" gives 12.
            return Integer.parseInt(roleInfo.getString("roleLevel", "0"));
        } catch (NumberFormatException e) {
            // A non-numeric level stays 0.
            return 0;
        }
    }

    /** pay_debug_flag 1 marks the simulated purchase. */
    @Override
    protected String payEventDetail(HashMap params) {
        Object debugFlag = params.get("pay_debug_flag");
        // An absent flag prints ",debug:0"; any other value is printed as it is, e.g. ",debug:1".
        return ",debug:" + (debugFlag == null ? 0 : debugFlag);
    }
}
