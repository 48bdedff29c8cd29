/*
 * Sends app-start, registration and purchase events to the GDT action SDK on top of
 * BaseDataReporter. reporterType starts at 6, which makes isReportData true. init sets it to 0
 * when app_id or app_key is empty or the context is not an Application, which stops every later
 * send. reportPayEvent first lets the base class refresh the ROI flag, then logs an ADD_TO_CART
 * action, then sends the purchase in cents as scaled by getReportMoneyByType.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 广点通数据上报
 */
public class GDTReporter extends BaseDataReporter {

    /**
     * 6 enables reporting, and init sets 0 to disable it.
     */
    private int reporterType = 6;
    /**
     * Filled from app_channel_uid in init and compared against REFERER_UID_TEST in reportPayEvent.
     */
    private String refererUid = "";
    private final String REFERER_UID_TEST = "30638146";

    public GDTReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData(){
        return 6 == reporterType;
    };

    @Override
    public void init(Context context, HashMap params) {
        String appId = (String) params.get("app_id");
        String appKey = (String) params.get("app_key");
        // This is read before the appId check, so it is kept even when reporting ends up disabled.
        if(params.containsKey("app_channel_uid")){
            refererUid = (String) params.get("app_channel_uid");
            Logger.printErrorLog(TAG, "refererUid :" + refererUid);
        }
        if (TextUtils.isEmpty(appId)) {
            Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
            reporterType = 0;
        } else if (TextUtils.isEmpty(appKey)) {
            Logger.printErrorLog(TAG, "appKey 为空，忽略数据上报");
            reporterType = 0;
        } else {
            Logger.i("GDTReporter init() --> appid:" + appId);

            // GDTAction.init runs only with an Application context; any other context disables
            // reporting.
            if(context instanceof Application){
                GDTAction.init(context, appId, appKey);
            }else {
                Logger.printErrorLog(TAG, "context is NOT Applicaiton! 忽略数据上报");
                reporterType = 0;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume passes false, so each resume with reporting enabled logs START_APP.
        reportAppStart(false);
    }

    private void reportAppStart(boolean isAuditStatus){
        Logger.printLog(TAG, "reportAppStart CALL，init:" + isReportData());
        if(isReportData()){
            // 激活测试模式下不上报
            if(!isAuditStatus){
                try{
                    GDTAction.logAction("START_APP");
                    Logger.printLog(TAG, "GDT reportAppStart SEND");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                Logger.printErrorLog(TAG, "reportAppStart ignore! isActiveTest model!");
            }
        }
    }

    @Override
    public void reportRegEvent(HashMap params) {
        // Unboxing throws if account_type is absent or null, and a type of 0 is never reported.
        int accountType = (Integer) params.get("account_type");
        Logger.printLog(TAG, "GDTReporter reportRegEvent:" + accountType);
        if (isReportData() && accountType != 0) {
            Logger.i("GDTReporter reportRegEvent --> regType:" + accountType);
            try {
                ActionUtils.onRegister("REGISTER", true);
            }catch (Exception e){
                Logger.e("gdt report reg event exception!");
            }
        } else {
            Logger.printErrorLog(TAG, "reportRegEvent gdt ignore!,accountType:" + accountType);
        }
    }

    @Override
    public void reportRoleCreateEvent(HashMap params) {

    }

    @Override
    public void reportRoleUpdateEvent(HashMap params) {

    }

    @Override
    public void reportCustomEvent(HashMap params) {

    }

    @Override
    public void reportEnterGameEvent(HashMap params) {
        super.reportEnterGameEvent(params);
    }

    @Override
    public void setUniqueUid(String uid) {
        super.setUniqueUid(uid);
        if (isReportData()) {
            GDTAction.setUserUniqueId(uid);
        }
    }

    @Override
    public void reportPayEvent(HashMap params) {
        super.reportPayEvent(params);
        if (isReportData()) {
            reportGDTPayNumData();
            try {
                // Without a money key the base amount is 1 yuan.
                int iMoney = 1;
                if (params.containsKey("money")) {
                    String money = (String) params.get("money");
                    // Amounts such as "6.0" are truncated to whole yuan.
                    iMoney = (int) Float.parseFloat(money);
                }
                // The amount in yuan is scaled, then converted to cents and truncated, e.g. "6.8"
                // → 6 → ratio "0.5" → 3.0 → 300.
                iMoney = (int) (getReportMoneyByType(iMoney) * 100);
                // The threshold 200 * 100 is in cents; for the matching referrer, 20000 becomes
                // 30000.
                if (REFERER_UID_TEST.equals(refererUid) && iMoney >= 200 * 100) {
                    iMoney = (int) (iMoney * 1.5);
                    Logger.w("GDTReporter reportPayEvent, * 1.5 refererUid is :" + refererUid);
                }
                Logger.i("GDTReporter reportPayEvent, report money:" + iMoney);
                // Zero comes from the base rule: more than 14 days since first launch, flag "-1",
                // or flag "-2" outside the first day.
                if (iMoney == 0) {
                    Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" + getClass().getSimpleName());
                }else {
                    ActionUtils.onPurchase("充值", "充值金额", "", 1, "", "CNY", iMoney, true);
                }
            }catch (Exception e){
                Logger.e("gdt report pay event exception!");
            }
        }
    }

    public void reportGDTPayNumData() {
        Logger.printLog(TAG, "reportGDTPayNumData:" + isReportData());
        try {
            // The union device id needs the context set in the base constructor.
            if (context == null) {
                Logger.printErrorLog(TAG, "reportGDTPayData:" + isReportData());
                return;
            }
            JSONObject actionParam = new JSONObject();
            actionParam.put("outer_action_id", CommonUtils.getUnionDeviceId(context));
            GDTAction.logAction("ADD_TO_CART", actionParam);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
