package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 百度数据上报
 * No vendor SDK is bundled, so each event that would be sent is written to the log.
 */
public class BaiduReporter extends BaseDataReporter {

    /**
     * 4 means active; init sets it to 0 when config is missing.
     */
    private int reporterType = 4;

    public BaiduReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return 4 == reporterType;
    }

    @Override
    public void init(Context context, HashMap params) {
        String appId = (String) params.get("app_id");
        String appKey = (String) params.get("app_key");
        // An unset app id arrives as "-1".
        if (TextUtils.isEmpty(appId) || "-1".equals(appId)) {
            Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
            reporterType = 0;
        } else if (TextUtils.isEmpty(appKey)) {
            Logger.printErrorLog(TAG, "appKey 为空，忽略数据上报");
            reporterType = 0;
        } else {
            reporterType = 4;
            Logger.i("BaiduReporter init() --> appid:" + appId);
        }
    }

    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        if (isReportData()) {
            Logger.printLog(TAG, "BaiduReporter launch event");
        }
    }

    @Override
    public void setOAID(String oaid) {
        super.setOAID(oaid);
        if (isReportData()) {
            Logger.printLog(TAG, "BaiduReporter setOAID:" + oaid);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isReportData()) {
            Logger.printLog(TAG, "BaiduReporter onRequestPermissionsResult:" + requestCode + ","
                    + Arrays.toString(permissions) + "," + Arrays.toString(grantResults));
        }
    }

    @Override
    public void reportRegEvent(HashMap params) {
        int accountType = (Integer) params.get("account_type");
        Logger.printLog(TAG, "BaiduReporter reportRegEvent:" + accountType);
        if (isReportData() && accountType != 0) {
            Logger.printLog(TAG, "BaiduReporter register event --> accountType:" + accountType);
        } else {
            Logger.printErrorLog(TAG, "reportRegEvent baidu ignore!,accountType:" + accountType);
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
            Logger.printLog(TAG, "BaiduReporter purchase event --> money:" + finalMoney + ",account:" + account);
        }
    }
}
