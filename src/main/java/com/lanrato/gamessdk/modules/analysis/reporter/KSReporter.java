package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

/**
 * 快手数据上报
 * No vendor SDK is bundled, so each event that would be sent is written to the log.
 */
public class KSReporter extends BaseDataReporter {

    /**
     * 3 means active; init sets it to 0 when config is missing.
     */
    private int reporterType = 3;

    public KSReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return 3 == reporterType;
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
            reporterType = 3;
            Logger.i("KSReporter init() --> appid:" + appId + ",appName:" + appName + ",channel:" + referer);
        }
    }

    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        if (isReportData()) {
            Logger.printLog(TAG, "KSReporter launch event");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReportData()) {
            Logger.printLog(TAG, "KSReporter onResume");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isReportData()) {
            Logger.printLog(TAG, "KSReporter onPause");
        }
    }

    @Override
    public void reportRegEvent(HashMap params) {
        int accountType = (Integer) params.get("account_type");
        Logger.printLog(TAG, "KSReporter reportRegEvent:" + accountType);
        if (isReportData() && accountType != 0) {
            Logger.printLog(TAG, "KSReporter register event --> accountType:" + accountType);
        } else {
            Logger.printErrorLog(TAG, "reportRegEvent ks ignore!,accountType:" + accountType);
        }
    }

    @Override
    public void reportPayEvent(HashMap params) {
        super.reportPayEvent(params);
        if (!isReportData()) {
            return;
        }
        float money = 0;
        String account = "";
        try {
            if (params.containsKey("money")) {
                money = Float.parseFloat((String) params.get("money"));
            }
            if (params.containsKey("login_account")) {
                account = (String) params.get("login_account");
            }
        } catch (Exception e) {
            e.printStackTrace();
            money = 1;
        }
        float finalMoney = getReportMoneyByType((int) money);
        if (finalMoney == 0) {
            Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" + getClass().getSimpleName());
        } else {
            Logger.printLog(TAG, "KSReporter purchase event --> money:" + finalMoney + ",account:" + account);
        }
    }
}
