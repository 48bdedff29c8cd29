/*
 * Sends launch, exit, registration, role and purchase events through GismSDK on top of
 * BaseDataReporter. reporterType 2 makes isReportData true. init requires non-empty app_id,
 * app_name and app_channel plus an Application context, and otherwise sets 0 so the senders only
 * log. Purchases pass through getReportMoneyByType after super.reportPayEvent refreshes the ROI
 * flag. Role updates read a level out of a Bundle.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.callback.onOaidGetCallback;

import java.util.HashMap;

public class UCGISMReporter extends BaseDataReporter {

    private int reporterType = 2;

    public UCGISMReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return 2 == reporterType;
    }

    @Override
    public void init(Context context, HashMap params) {
        String appId = (String) params.get("app_id");
        String appName = (String) params.get("app_name");
        String referer = (String) params.get("app_channel");
        if (TextUtils.isEmpty(appId)) {
            Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
            reporterType = 0;
        } else if (TextUtils.isEmpty(appName)) {
            Logger.printErrorLog(TAG, "appName 为空，忽略数据上报");
            reporterType = 0;
        } else if (TextUtils.isEmpty(referer)) {
            Logger.printErrorLog(TAG, "referer 为空，忽略数据上报");
            reporterType = 0;
        } else {
            Logger.i("UCGISMReporter init() --> appid:" + appId + ",appName:" + appName);

            if (context instanceof Application) {
                // Debug mode is switched on before every successful init.
                GismSDK.debug();
                GismConfig gismConfig = GismConfig.newBuilder((Application) context).appID(appId).appName(appName).appChannel(referer).build();
                GismSDK.init(gismConfig);
            } else {
                Logger.printErrorLog(TAG, "context is NOT Applicaiton! 忽略数据上报");
                reporterType = 0;
            }
        }
    }

    @Override
    public void reportRegEvent(HashMap params) {
        // Unboxing throws if account_type is missing. Type 3 is sent as "mobile", and any other
        // non-zero type as "account".
        int accountType = (Integer) params.get("account_type");
        Logger.printLog(TAG, "UCGISMReporter reportRegEvent:" + accountType);
        if (isReportData() && accountType != 0) {
            String regTypeStr;
            if (accountType == 3) {
                regTypeStr = "mobile";
            } else {
                regTypeStr = "account";
            }
            Logger.d("UCGISMReporter reportRegEvent --> regTypeStr:" + regTypeStr);
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)
                    .registerType(regTypeStr)
                    .build());
        } else {
            Logger.printErrorLog(TAG, "reportRegister() ucgism ignore!,accountType:" + accountType);
        }
    }

    @Override
    public void reportPayEvent(HashMap params) {
        super.reportPayEvent(params);
        // If money is absent it stays 0, so iMoney is 0: with flag "0" the report is still 1, but
        // with a pass-through flag like "1" it is 0 and nothing is sent. An unparseable money
        // falls back to 1.
        float money = 0;
        String account = "";
        try {
            int iMoney = 1;
            try {
                if (params.containsKey("money")) {
                    money = Float.parseFloat((String) params.get("money"));
                }
                if (params.containsKey("login_account")) {
                    account = (String) params.get("login_account");
                }
                iMoney = (int) money;
            } catch (Exception e) {
                e.printStackTrace();
                iMoney = 1;
            }
            // Unlike the cents used in GDTReporter, the amount stays in whole units, e.g. "12.9" →
            // 12 → flag "0.5" → 6.0.
            float finalMoney = getReportMoneyByType(iMoney);
            Logger.i("UCGISMReporter reportPayEvent, report money:" + finalMoney + ", account:" + account);
            if (finalMoney == 0) {
                Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" + getClass().getSimpleName());
            } else if (isReportData()) {
                GismSDK.onEvent(GismEventBuilder.onPayEvent().contentNum(1).isPaySuccess(true).payAmount(finalMoney).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportRoleCreateEvent(HashMap params) {
        Logger.i("UCGISMReporter reportRoleCreateEvent()");
        if (isReportData()) {
            GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
        }
    }

    @Override
    public void reportRoleUpdateEvent(HashMap params) {
        Bundle roleInfo = null;
        // role_info must be a Bundle, and a missing or non-numeric roleLevel leaves the level at
        // 0.
        if (params.containsKey("role_info")) {
            roleInfo = (Bundle) params.get("role_info");
        }
        if (roleInfo != null && isReportData()) {
            int level = 0;
            try {
                level = Integer.valueOf(roleInfo.getString("roleLevel", "0"));
            } catch (Exception e) {

            }
            Logger.i("UCGISMReporter reportRoleUpdateEvent()，level:" + level);
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(level).build());
        }
    }

    @Override
    public void reportCustomEvent(HashMap params) {

    }

    @Override
    public void onExitApp() {
        super.onExitApp();
        Logger.i("UCGISMReporter onExitApp()");
        if (isReportData()) {
            GismSDK.onExitApp();
        }
    }

    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        Logger.i("UCGISMReporter onLaunchApp()");
        if (isReportData()) {
            GismSDK.onLaunchApp();
            // The returned OAID is only logged here.
            GismSDK.getOaid(new onOaidGetCallback() {
                @Override
                public void onOaidGet(String oaid) {
                    Logger.i("UCGISMReporter onOaidGet:" + oaid);
                }
            });
        }
    }
}
