package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

/**
 * 今日头条数据上报
 * No vendor SDK is bundled, so each event that would be sent is written to the log.
 */
public class JRTTReporter extends BaseDataReporter {

    /**
     * 1 means active; init sets it to 0 when config is missing. Built with an Activity, so no
     * Application is required.
     */
    private int reporterType = 1;

    public JRTTReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return 1 == reporterType;
    }

    @Override
    public void init(Context context, HashMap params) {
        String appId = (String) params.get("app_id");
        String appName = (String) params.get("app_name");
        String referer = (String) params.get("app_channel");
        // An unset app id arrives as "-1".
        if (TextUtils.isEmpty(appId) || "-1".equals(appId)) {
            Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
            reporterType = 0;
        } else if (TextUtils.isEmpty(appName)) {
            Logger.printErrorLog(TAG, "appName 为空，忽略数据上报");
            reporterType = 0;
        } else if (TextUtils.isEmpty(referer)) {
            Logger.printErrorLog(TAG, "referer 为空，忽略数据上报");
            reporterType = 0;
        } else {
            reporterType = 1;
            Logger.i("JRTTReporter init() --> appid:" + appId + ",appName:" + appName + ",channel:" + referer);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReportData()) {
            Logger.printLog(TAG, "JRTTReporter onResume");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isReportData()) {
            Logger.printLog(TAG, "JRTTReporter onPause");
        }
    }

    @Override
    public void setUniqueUid(String uid) {
        super.setUniqueUid(uid);
        if (isReportData()) {
            // null clears the user on logout.
            Logger.printLog(TAG, "JRTTReporter setUniqueUid:" + uid);
        }
    }

    @Override
    public void reportRegEvent(HashMap params) {
        int accountType = (Integer) params.get("account_type");
        Logger.printLog(TAG, "JRTTReporter reportRegEvent:" + accountType);
        if (isReportData() && accountType != 0) {
            String regTypeStr = accountType == 3 ? "mobile" : "account";
            Logger.printLog(TAG, "JRTTReporter register event --> regType:" + regTypeStr);
        } else {
            Logger.printErrorLog(TAG, "reportRegEvent jrtt ignore!,accountType:" + accountType);
        }
    }

    @Override
    public void reportRoleCreateEvent(HashMap params) {
        if (isReportData()) {
            Logger.printLog(TAG, "JRTTReporter create role event --> level:" + getRoleLevel(params));
        }
    }

    @Override
    public void reportRoleUpdateEvent(HashMap params) {
        if (isReportData()) {
            Logger.printLog(TAG, "JRTTReporter update level event --> level:" + getRoleLevel(params));
        }
    }

    private int getRoleLevel(HashMap params) {
        int level = 0;
        Bundle roleInfo = (Bundle) params.get("role_info");
        if (roleInfo != null) {
            try {
                level = Integer.parseInt(roleInfo.getString("roleLevel", "0"));
            } catch (Exception e) {
                // A non-numeric level stays 0.
            }
        }
        return level;
    }

    @Override
    public void reportPayEvent(HashMap params) {
        super.reportPayEvent(params);
        if (!isReportData()) {
            return;
        }
        float money = 0;
        String account = "";
        int debugFlag = 0;
        try {
            if (params.containsKey("money")) {
                money = Float.parseFloat((String) params.get("money"));
            }
            if (params.containsKey("login_account")) {
                account = (String) params.get("login_account");
            }
            if (params.containsKey("pay_debug_flag")) {
                debugFlag = (Integer) params.get("pay_debug_flag");
            }
        } catch (Exception e) {
            e.printStackTrace();
            money = 1;
        }
        float finalMoney = getReportMoneyByType((int) money);
        if (finalMoney == 0) {
            Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" + getClass().getSimpleName());
        } else {
            // debugFlag 1 marks the simulated purchase.
            Logger.printLog(TAG, "JRTTReporter purchase event --> money:" + finalMoney + ",account:" + account
                    + ",debug:" + debugFlag);
        }
    }
}
