/*
 * Base reporter that gives IDataReporter empty lifecycle and event hooks, plus the shared rule for
 * scaling purchase amounts before a subclass sends them. The constructor loads the packaged
 * SDK_CONFIG_ROI flag from game.cfg and records the first day. reportPayEvent may then replace
 * that flag with an online "roi_state" value, so subclasses call super.reportPayEvent before
 * getReportMoneyByType. getReportMoneyByType stops reporting once a stored first-launch time is
 * more than 14 days old, using daysBetween and isFirstDay. isReportData returns false here, so
 * subclasses override it to enable sending.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

/**
 * 充值数据IOC 自定义上报 ROI基类
 *
 */

public abstract class   BaseDataReporter implements  IDataReporter {

    public static final String TAG = "ThirdDataReporter";

    /**
     * As read by getReportMoneyByType: "0" or empty reports 1, "-1" reports 0, "-2" reports the
     * full amount on the first day only, "1", "2" and "3" pass the amount through, a number
     * strictly between 0 and 1 scales it, and any other number reports 1.
     */
    protected String roiReportInnerFlag = "0"; // 0 默认- 上报金额记为1，数字1~0 代表上报比例 -1 等于0不上报 -2 根据渠道内部数据是否第一日返回true false

    public Context context;

    public BaseDataReporter(Context context) {
        setContext(context);
        try {
            Properties properties = SDKUtil.readPropertites(context, "game.cfg");
            roiReportInnerFlag = properties.getProperty("SDK_CONFIG_ROI", "0"); // ROI值，默认为0
            // Called only for its side effect: on the very first run it stores today's
            // channel/date key, which later isFirstDay checks compare against; the result is
            // ignored.
            isFirstDay(context, "key_reporter");

            Logger.printLog(TAG, "当前充值数据上报状态：" + roiReportInnerFlag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLaunchApp() {
    }

    protected boolean isReportData(){
        return false;
    };

    @Override
    public void setUniqueUid(String uid) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onExitApp() {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setOAID(String oaid) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

    @Override
    public void reportEnterGameEvent(HashMap params) {

    }

    @Override
    public void reportRoleCreateEvent(HashMap params) {

    }

    @Override
    public void reportRoleUpdateEvent(HashMap params) {

    }

    @Override
    public void reportPayEvent(HashMap params) {
        // The online value replaces the packaged flag for this call and for every later one, and
        // the cast expects a String.
        if (params.containsKey("roi_state")) {
            String roiReportInnerFlagOL = (String) params.get("roi_state");
            Logger.printLog(TAG, "get roiConfig from online:" + roiReportInnerFlagOL + ", roiConfig from package：" + roiReportInnerFlag);
            roiReportInnerFlag = roiReportInnerFlagOL;
        } else {
            Logger.printWarningLog(TAG, "NOT online roiConfig, local roiConfig used：" + roiReportInnerFlag);
        }
    }

    @Override
    public void reportCustomEvent(HashMap params) {

    }

    protected float getReportMoneyByType(float money) {
        Logger.printLog(TAG, "getReportMoneyByType：" + roiReportInnerFlag);
        // Flags in this list skip all ratio handling and reach the final return with the amount
        // unchanged.
        String[] passThroughFlags = {"1", "2", "3"};
        // 根据激活时间和ROI配置计算上报的充值金额
        String firstLaunchTime = ApplicationPrefUtils.getString(context, "first_launch_time", "");
        // On the first call the current time in seconds is stored, so days comes out 0 and the
        // amount is still reported.
        if (TextUtils.isEmpty(firstLaunchTime)) {
            long currentTimeSeconds = System.currentTimeMillis() / 1000;
            firstLaunchTime = String.valueOf(currentTimeSeconds);
            // App首次被激活
            ApplicationPrefUtils.setString(context, "first_launch_time", firstLaunchTime);
        }

        // The stored value is in seconds, so it is multiplied by 1000 to get milliseconds for
        // Date.
        int days = daysBetween(new Date(Long.parseLong(firstLaunchTime) * 1000), new Date(System.currentTimeMillis()));
        Logger.printLog(TAG, "距离当前用户激活天数：" + days);

        // Day 14 still reports, because only days > 14 returns 0.
        if (days > 14) { // 当前用户激活天数已超过14天，返回0
            Logger.printErrorLog(TAG, "当前用户激活天数已超14天，不再上报充值数据");
            return 0;
        } else if ("0".equals(roiReportInnerFlag) || TextUtils.isEmpty(roiReportInnerFlag)) { // 默认
            return 1;
        } else if ("-1".equals(roiReportInnerFlag)) { // 全部不上报
            return 0;
        }else if (!Arrays.asList(passThroughFlags).contains(roiReportInnerFlag)) { // 不属于1、2、3时按配置处理
            // Under "-2", the first day falls through to return the full amount, and any other day
            // returns 0.
            if ("-2".equals(roiReportInnerFlag)) {
                if(isFirstDay(context, "key_reporter")){
                    Logger.printLog(TAG, "符合首日上报");
                }else {
                    Logger.printWarningLog(TAG, "不符合首日上报,忽略");
                    return 0;
                }
            }else {
                // For example "0.3" turns 10 into 3.0, "5" or "-3" gives 1, and an unparseable
                // flag throws and also gives 1.
                try{
                    float payRatio = Float.parseFloat(roiReportInnerFlag);
                    if(payRatio > 0 && payRatio < 1) { // 上报比例配置值设定法
                        money = money * payRatio;
                    } else {
                        money = 1;
                    }
                    return money;
                }catch (Exception e){
                    e.printStackTrace();
                    return 1;
                }
            }
        }
        return money;
    }
    @SuppressLint("SimpleDateFormat")
    public static boolean isFirstDay(Context context, String channelName){
        boolean result = false;
        String firstDayStore = ApplicationPrefUtils.getString(context, "key_user_first_day", "");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = channelName + "_" + format.format(new Date());
        if(TextUtils.isEmpty(firstDayStore)){
            result = true;
            ApplicationPrefUtils.setString(context, "key_user_first_day", today);
        }else {
            result = firstDayStore.contains(today);
        }
        return result;
    }

    /**
     * The millisecond gap is divided by a day's length with integer division, so 47 hours gives 1.
     * If now precedes create the result is negative. A count outside int range makes parseInt
     * throw, and the method returns 0.
     */
    public static int daysBetween(Date create, Date now)
    {
        int days = 0;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(create);
            long time1 = cal.getTimeInMillis();
            cal.setTime(now);
            long time2 = cal.getTimeInMillis();
            long between_days = (time2 - time1) / (1000 * 3600 * 24);
            days = Integer.parseInt(String.valueOf(between_days));
        }catch (Exception e){
            e.printStackTrace();
        }
        return days;
    }
}
