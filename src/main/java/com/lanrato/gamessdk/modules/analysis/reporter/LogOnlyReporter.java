package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

/**
 * Base of the reporters whose vendor SDK is not bundled (JRTT, KS, PDD, Baidu): init checks the
 * channel config, and each event that would be sent is written to the log.
 */
abstract class LogOnlyReporter extends BaseDataReporter {

    /** Init keys the channel needs besides app_id. */
    private final String[] requiredKeys;
    /** Cleared by init when the channel config is incomplete. */
    private boolean active = true;

    /**
     * requiredKeys are checked in this order, and the first empty one is named in the log.
     */
    LogOnlyReporter(Context context, String... requiredKeys) {
        super(context);
        this.requiredKeys = requiredKeys;
    }

    @Override
    protected boolean isReportData() {
        // active starts true, so events logged before init are still written.
        return active;
    }

    @Override
    public void init(Context context, HashMap params) {
        // app_id must be a String or absent.
        String appId = (String) params.get("app_id");
        // An unset app id arrives as "-1".
        if (TextUtils.isEmpty(appId) || "-1".equals(appId)) {
            Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
            active = false;
            return;
        }
        for (String key : requiredKeys) {
            if (TextUtils.isEmpty((String) params.get(key))) {
                Logger.printErrorLog(TAG, key + " 为空，忽略数据上报");
                active = false;
                return;
            }
        }
        // Reset to true, so a later complete init reactivates a reporter that an earlier init
        // turned off.
        active = true;
        Logger.i(name() + " init() --> appid:" + appId);
    }

    @Override
    public void reportRegEvent(HashMap params) {
        // A missing account_type fails unboxing. account_type 0 is never reported.
        int accountType = (Integer) params.get("account_type");
        if (isReportData() && accountType != 0) {
            log("register event --> " + regEventDetail(accountType));
        } else {
            Logger.printErrorLog(TAG, "reportRegEvent " + name() + " ignore!,accountType:" + accountType);
        }
    }

    /** What the register event carries. */
    protected String regEventDetail(int accountType) {
        return "accountType:" + accountType;
    }

    @Override
    public void reportPayEvent(HashMap params) {
        // super runs even when this reporter is inactive.
        super.reportPayEvent(params);
        if (!isReportData()) {
            return;
        }
        // Missing money stays 0. "12.5" becomes 12 once cast to int below.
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
            // Any failure here, including a bad login_account, sets money to 1 even if the parse
            // succeeded. A bad money value leaves account as "".
            e.printStackTrace();
            money = 1;
        }
        // A result of 0 means this channel does not report payments.
        float finalMoney = getReportMoneyByType((int) money);
        if (finalMoney == 0) {
            Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" + name());
        } else {
            log("purchase event --> money:" + finalMoney + ",account:" + account + payEventDetail(params));
        }
    }

    /** Extra text of the purchase event; none by default. */
    protected String payEventDetail(HashMap params) {
        return "";
    }

    /** Logs the event as sent, when the reporter is active. */
    protected void log(String event) {
        // Every subclass event passes through here, so all are silent while inactive.
        if (isReportData()) {
            Logger.printLog(TAG, name() + " " + event);
        }
    }

    private String name() {
        // The runtime subclass name, for example "JRTTReporter".
        return getClass().getSimpleName();
    }
}
