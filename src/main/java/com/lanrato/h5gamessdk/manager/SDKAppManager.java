/*
 * Keeps process-wide SDK setup in one lazily created instance: a context, the chosen SDK type, the
 * Application, and the name of a resource constants class whose static fields getResName reads by
 * reflection. init must run before getResName can return anything but an empty string. It also
 * passes the URL constants class name to UrlManager and initializes the ad config in
 * UserInformation. Only then does it start ThirdDataReportManager, whose init reads ad config
 * properties from UserInformation. initThirdLoginCallback registers a listener that turns login
 * init and pre-login events into start and result monitor reports.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.model.MonitorItem;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.Logger;

public class SDKAppManager {

    public static final int SDK_TYPE_37 = 1037;//37sdk
    public static final int SDK_TYPE_63 = 1063;//63sdk
    private static SDKAppManager instance;
    private Context context; //Application context or activity context

    /**
     * Defaults to SDK_TYPE_37, so is37SDK returns true until init stores another type.
     */
    private int currentSDKType = SDK_TYPE_37;
    private Application application;//用于不同模块初始化入参使用


    private SDKAppManager(){

    }

    /**
     * The inner null check under the class lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static SDKAppManager getInstance() {
        if (instance == null) {
            synchronized (SDKAppManager.class) {
                if (instance == null) {
                    instance = new SDKAppManager();
                }
            }
        }
        return instance;
    }


    public Context getContext() {
        return context;
    }

    /**
     * UrlManager.startDialogWebView casts this value to Activity, so it must hold an Activity
     * before a dialog web view is opened.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public boolean is37SDK(){
        return currentSDKType == SDK_TYPE_37;
    }


    //初始化设置配置常量类clazz值
    public void init(Application app,int sdkType,Class urlConstantClass,Class resConstantClass){
        application = app;
        currentSDKType = sdkType;

        //设置配置常量类的class name，用于反射读取常量值
        // Only the class name is kept and later resolved with Class.forName, so passing null for
        // either class throws here.
        UrlManager.getInstance().setUrlClazzName(urlConstantClass.getName());
        // The constructor is private, so getInstance() here is this same object.
        getInstance().setResClazzName(resConstantClass.getName());

        //初始化广告配置
        UserInformation.getInstance().initAdConfig(application);

        //第三方广告渠道上报初始化
        ThirdDataReportManager.getInstance(null).init(app);
    }



    public void setResClazzName(String clazzPackageName){
        this.mResClazzName = clazzPackageName;
    }
    /**
     * 根据字段名，获取资源类中对应的资源
     * @param fieldName 常量字段名
     * @return 常量值
     */
    public String getResName(String fieldName){
        // Before init, mResClazzName is null and this returns an empty string.
        return getResName(mResClazzName,fieldName);
    }

    private String mResClazzName;
    /**
     * Holds the first class resolved and is never reset, so a later setResClazzName does not
     * change which class is read.
     */
    private Class<?> mClazz;
    /**
     * 获取反射获取资源类的值
     * @param clazzPackageName 资源类的包名
     * @param fieldName 字段名称
     * @return 返回String字段值
     */
    private String getResName(String clazzPackageName,String fieldName) {
        String value = "";
        if (TextUtils.isEmpty(clazzPackageName) || TextUtils.isEmpty(fieldName)) {
            return value;
        }
        try {
            if (mClazz == null){
                // A missing class throws ClassNotFoundException, which is caught below; mClazz
                // then stays null, so the next call tries again.
                mClazz = Class.forName(clazzPackageName);
            }
            // get(null) reads a static field. The name is trimmed, so " APP_NAME " finds APP_NAME,
            // and an int field holding 5 comes back as "5". An unknown field or an instance field
            // throws, and the method returns "".
            value = String.valueOf(mClazz.getDeclaredField(fieldName.trim()).get(null));
        }catch (Exception e){
            Log.e(Logger.TAG, "getResValue fail, fieldName:" + fieldName);
        }
        return value;
    }


    //闪验登录回调初始化
    public void initThirdLoginCallback(final Application application){
        // One adapter object is registered, so its two monitor items persist across callbacks and
        // each result closes the span its start call opened.
        ThirdLoginManager.getInstance().setThirdLoginCallBack(new ThirdLoginManager.ThirdLoginCallBackAdapter(){
            //闪验MonitorItem的初始化、预取号在遥测数据上报中使用
            MonitorItem initMonitorItem = new MonitorItem();
            MonitorItem preLoginMonitorItem = new MonitorItem();

            @Override
            public void initStart() {
                initMonitorItem.setBizId("SHANYAN_LOGIN");
                initMonitorItem.setStep("SHANYAN_INIT_START");
                initMonitorItem.start();
                DataReportManager.getInstance().monitorDataReport(application, initMonitorItem);
            }

            @Override
            public void initResult(int showCode, String tip) {
                // end() closes the span opened by start() in initStart on this same item before
                // the result fields are set.
                initMonitorItem.end();
                initMonitorItem.setBizId("SHANYAN_LOGIN");
                initMonitorItem.setStep("SHANYAN_INIT_RESULT");
                // Only 1022 counts as success; any other code, for example 1023 with tip
                // "timeout", is reported as fail with logInfo "1023|timeout".
                if (showCode == 1022){
                    //初始化成功
                    initMonitorItem.setResult("success");
                }else {
                    //初始化失败
                    initMonitorItem.setResult("fail");
                }

                //记录初始化状态码
                initMonitorItem.setLogInfo(showCode + "|" + tip);
                DataReportManager.getInstance().monitorDataReport(application, initMonitorItem);
            }

            @Override
            public void preLoginStart() {
                preLoginMonitorItem.setBizId("SHANYAN_LOGIN");
                preLoginMonitorItem.setStep("SHANYAN_PRELOGIN_START");
                preLoginMonitorItem.start();
                DataReportManager.getInstance().monitorDataReport(application, preLoginMonitorItem);
            }

            @Override
            public void preLoginResult(int showCode, String tip) {
                preLoginMonitorItem.end();
                preLoginMonitorItem.setBizId("SHANYAN_LOGIN");
                preLoginMonitorItem.setStep("SHANYAN_PRELOGIN_RESULT");
                // Same mapping as initResult: 1022 is success, anything else is fail, and logInfo
                // is code|tip.
                if (showCode == 1022){
                    //一键登录预取号成功
                    preLoginMonitorItem.setResult("success");
                }else {
                    //不支持一键登录或预取号失败
                    preLoginMonitorItem.setResult("fail");
                }

                //上报闪验一键登录预取号状态码
                preLoginMonitorItem.setLogInfo(showCode + "|" + tip);
                DataReportManager.getInstance().monitorDataReport(application, preLoginMonitorItem);
            }

        });

    }

}
