package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

/**
 * 拼多多数据上报
 * No vendor SDK is bundled, so each event that would be sent is written to the log.
 */
public class PDDReporter extends BaseDataReporter {

    /**
     * 5 means active; init sets it to 0 when config is missing.
     */
    private int reporterType = 5;

    public PDDReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return 5 == reporterType;
    }

    @Override
    public void init(Context context, HashMap params) {
        String appId = (String) params.get("app_id");
        String referer = (String) params.get("app_channel");
        // An unset app id arrives as "-1".
        if (TextUtils.isEmpty(appId) || "-1".equals(appId)) {
            Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
            reporterType = 0;
        } else if (TextUtils.isEmpty(referer)) {
            Logger.printErrorLog(TAG, "referer 为空，忽略数据上报");
            reporterType = 0;
        } else {
            reporterType = 5;
            Logger.i("PDDReporter init() --> appid:" + appId + ",channel:" + referer);
        }
    }

    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        if (isReportData()) {
            Logger.printLog(TAG, "PDDReporter launch event");
        }
    }

    @Override
    public void reportRegEvent(HashMap params) {
        int accountType = (Integer) params.get("account_type");
        Logger.printLog(TAG, "PDDReporter reportRegEvent:" + accountType);
        if (isReportData() && accountType != 0) {
            Logger.printLog(TAG, "PDDReporter register event --> accountType:" + accountType);
        } else {
            Logger.printErrorLog(TAG, "reportRegEvent pdd ignore!,accountType:" + accountType);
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
            Logger.printLog(TAG, "PDDReporter purchase event --> money:" + finalMoney + ",account:" + account);
        }
    }
}
