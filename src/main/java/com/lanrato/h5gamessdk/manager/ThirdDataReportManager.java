/*
 * Chooses one third-party ad attribution reporter from configuration and forwards lifecycle,
 * account, role, payment, launch and exit events to it. init(Application) first reads the referer
 * from UserInformation. If the referer is non-empty, it also reads the reporter type and the app
 * id, name and key from ad config properties. It then creates the reporter for types 2 to 6 and
 * hands it those values. Type 1 is created only by init(Activity), which relies on the type parsed
 * by an earlier init(Application) on this same singleton. Until a reporter exists, the forwarding
 * methods do nothing beyond logging or returning false.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.analysis.reporter.BaiduReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.BaseDataReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.GDTReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.JRTTReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.KSReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.PDDReporter;
import com.lanrato.gamessdk.modules.analysis.reporter.UCGISMReporter;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;
import java.util.Properties;

public class ThirdDataReportManager{

    public static final String TAG = "ThirdDataReporter";

    private Context context;

    //0不上报 1今日头条 2uc 3快手 4百度 5拼多多 6腾讯GDT
    private int reporterType = 0;
    /**
     * Stays -1 unless SDK_JRTT_APPID holds only digits, and is then sent to the reporter as the
     * string "-1".
     */
    private int appId = -1;//应用ID
    private String appName = "";//应用名称
    private String appKey = "";//应用Key
    private String referer = "";//媒体渠道

    private String refererUid = ""; //归属ID

    /**
     * Created once; later init calls reuse it even if reporterType has changed, and only run its
     * init again.
     */
    private BaseDataReporter reporter; //按reporterType创建的上报实现


    private static ThirdDataReportManager instance;

    private ThirdDataReportManager(Context context){
         setContext(context);
    }

    /**
     * The context is used only when the instance is first created; later calls ignore it, so
     * setContext is the way to change it.
     */
    public static ThirdDataReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdDataReportManager(context);
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;

        // Keeps an already created reporter on the same context as this manager.
        if (reporter != null) {
            reporter.setContext(context);
        }
    }

    //解析数据上报广告配置
    private void parseDataReportConfig(){
        referer = UserInformation.getInstance().getData_referer();
        refererUid = UserInformation.getInstance().getData_referer_param();
        // With no referer nothing else is read, so reporterType keeps its current value, 0 on
        // first use, and init then creates no reporter.
        if(TextUtils.isEmpty(referer)){
            Logger.printErrorLog(TAG,"parseDataReportConfig(), referer为空，忽略数据上报");
        }else{
            try {
                Properties prop = UserInformation.getInstance().getAdConfigProperties();
                if(prop != null){
                    // The SDK_IS_JRTT key selects the reporter for every type, not only type 1. A
                    // missing key gives 0, and a non-number such as "abc" throws into the catch.
                    reporterType = Integer.parseInt(prop.getProperty("SDK_IS_JRTT", "0"));
                    String jrttAppId = prop.getProperty("SDK_JRTT_APPID","");
                    appName = prop.getProperty("SDK_JRTT_APPNAME", "");
                    appKey = prop.getProperty("SDK_JRTT_APPKEY", "");

                    // A value like "12a" is skipped and leaves appId at -1. A digit string too
                    // large for an int still throws and is caught, resetting reporterType to 0.
                    if (!TextUtils.isEmpty(jrttAppId) && TextUtils.isDigitsOnly(jrttAppId)) {
                        appId = Integer.parseInt(jrttAppId);
                    }

                    Logger.printLog(TAG,
                            "第三方数据上报，" +
                                    "reporterType：" + reporterType + " ," +
                                    "appId：" + appId + ","+
                                    "appName:" + appName + "," +
                                    "referer:" + referer + "，" +
                                    "appKey：" + appKey);
                }
            } catch (Exception e) {
                // With the type at 0, init creates no reporter after any parse failure, though
                // appName and appKey may already have been set.
                reporterType = 0;
                e.printStackTrace();
            }
        }
    }

    public void init(Activity activity){
        Logger.printLog(TAG, "init reporterType jrtt");
        // Only type 1 is created here; with any other type this just moves an existing reporter
        // onto the activity context.
        if(activity != null) {
            if (reporterType == 1) {
                if (reporter == null) {
                    reporter = new JRTTReporter(activity);
                }
                // Runs on every call while the type is 1, so repeated init(Activity) calls
                // initialize the same reporter again.
                realInit(activity);
            }

            if (reporter != null) {
                reporter.setContext(activity);
            }
        }
    }

    public void init(Application application){
        Logger.printLog(TAG, "start init third reporter!");
        long start = System.currentTimeMillis();
        // Parsing must come first because every branch below reads reporterType.
        parseDataReportConfig();

        // Types 0, 1 and any unknown value match no branch and leave reporter unchanged.
        if (reporterType == 2) {
            Logger.printLog(TAG, "init reporterType: uc");
            if (reporter == null) {
                reporter = new UCGISMReporter(application);
            }
            realInit(application);
        } else if (reporterType == 3) {
            Logger.printLog(TAG, "init reporterType: ks");
            if (reporter == null) {
                reporter = new KSReporter(application);
            }
            realInit(application);
        } else if (reporterType == 5) {
            Logger.printLog(TAG, "init reporterType: pdd");
            if (reporter == null) {
                reporter = new PDDReporter(application);
            }
            realInit(application);
        } else if (reporterType == 6) {
            Logger.printLog(TAG, "init reporterType: GDT");
            if (reporter == null) {
                reporter = new GDTReporter(application);
            }
            realInit(application);
        } else if (reporterType == 4) {
            Logger.printLog(TAG, "init reporterType: BAIDU");
            if (reporter == null) {
                reporter = new BaiduReporter(application);
            }
            realInit(application);
        }

        Logger.printLog(TAG,"init third reporter cost："+(System.currentTimeMillis()-start));
    }


    /**
     * Every value is sent as a string, so appId -1 becomes "-1" and unset config fields become "".
     * Exceptions from the reporter are printed, not thrown.
     */
    private void realInit(Context context){
        if(reporter != null){
            try {
                HashMap<String,String> params = new HashMap<>();
                params.put("app_id",""+appId);
                params.put("app_name",""+appName);
                params.put("app_key",""+appKey);
                params.put("app_channel",""+referer);
                params.put("app_channel_uid",""+refererUid);

                reporter.init(context,params);

            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the report methods below, this and the other plain forwards do not catch reporter
     * exceptions.
     */
    public void onResume(){
        if (reporter != null){
            reporter.onResume();
        }
    }


    public void onPause(){
        if (reporter != null){
            reporter.onPause();
        }
    }

    public void setUniqueUid(String uid){
        if (reporter != null){
            reporter.setUniqueUid(uid);
        }
    }


    public void setOAID(String oaid){
        if (reporter != null){
            reporter.setOAID(oaid);
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (reporter != null){
            reporter.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    //注册上报
    public void reportRegister(int accountType){
        Logger.printLog(TAG, "reportRegister:" + accountType);

        if (reporter != null){
            try {
                HashMap<String,Object> params = new HashMap<>();
                params.put("account_type", accountType);
                reporter.reportRegEvent(params);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //游戏角色数据上报
    public void reportGameData(int dataType, Bundle bundle){
        if (reporter != null){
            try {
                HashMap<String,Object> params = new HashMap<>();
                params.put("data_type", dataType);
                params.put("role_info", bundle);

                // Only role creation and role update are forwarded; other data types build the
                // params and send nothing.
                if (dataType == IGameSDK.DATA_TYPE_CREATE_ROLE){
                    //创建角色
                    reporter.reportRoleCreateEvent(params);
                } else if (dataType == IGameSDK.DATA_TYPE_ROLE_UPDATE) {
                    //角色升级
                    reporter.reportRoleUpdateEvent(params);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    //第三方的支付数据上报
    public boolean reportPurchase(boolean debug, String money){
        // Returns true only after reportPayEvent returns. Any exception while building params or
        // reporting returns false, as does a missing reporter.
        if(reporter != null){
            try {
                HashMap<String,Object> params = new HashMap<>();
                params.put("money", money);
                params.put("login_account", UserInformation.getInstance().getmUser().getLogin_account());
                params.put("pay_debug_flag", debug ? 1: 0);

                // roi_state is added only when InitConfigManager holds a non-empty value.
                if (!TextUtils.isEmpty(InitConfigManager.getInstance().getRoiState())){
                    params.put("roi_state", InitConfigManager.getInstance().getRoiState());
                }

                reporter.reportPayEvent(params);
                return true;
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return false;
    }

    public boolean reportPurchase(String money){
        // Non-debug call, so pay_debug_flag is sent as 0.
        return reportPurchase(false,money);
    }


    //第三方APP启动上报
    public void reportLaunch(){
        if(reporter != null){
            try {
                reporter.onLaunchApp();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    //第三方APP退出上报
    public void reportExit(){
        if(reporter != null){
            try {
                reporter.onExitApp();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
