/*
 * Singleton facade the game calls for init, login, pay, role reporting, logout, exit and web
 * pages; most calls forward to one SQGamesSDKImpl. Init, login and pay first record the calling
 * Activity as the current context, which is also pushed to SDKAppManager. Init reads game.cfg to
 * set guest, logo and no-logo-no-float flags on AccountManager before delegating, and login and
 * pay are skipped when SDKUtil.isFastClick reports a repeat tap. Lifecycle hooks allow the float
 * view only between resume and pause and forward to the impl and ThirdDataReportManager.
 * Permission results for two request codes are checked and then either passed to PermissionManager
 * or end in a toast and a null value sent to the web bridge.
 */
package com.lanrato.h5gamessdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.PermissionManager;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.util.Properties;

import wendu.dsbridge.DWebView;

/**
 * sdk外壳类
 */
public class SQGamesSDK implements IGameSDK {

    /** 单例模式实现游戏sdk管理 */
    private static volatile SQGamesSDK instance = null;

    public static final String TAG = SQGamesSDK.class.getSimpleName();
    /**
     * Static, yet assigned in the private constructor, so it exists only after getInstance has
     * built the singleton; every delegating method reads it.
     */
    private static SQGamesSDKImpl h5gamessdkImpl;

    /**
     * Holds the latest context given to setContext; onRequestPermissionsResult casts it to
     * Activity, so it must hold an Activity before permission results arrive.
     */
    private Context context;

    /**
     * Kept in step with PayManager through setFromH5; nothing else here changes it.
     */
    private boolean isFromH5 = false;


    private SQGamesSDK() {
        h5gamessdkImpl = new SQGamesSDKImpl();
    }

    /**
     * Double-checked locking: the volatile field plus the second null check under the class lock
     * ensure only one instance, and so one impl, is created.
     */
    public static SQGamesSDK getInstance() {
        if (instance == null) {
            synchronized (SQGamesSDK.class) {
                if (instance == null) {
                    instance = new SQGamesSDK();
                }
            }
        }

        return instance;
    }

    /**
     * Order matters: the context and phone info are set up before the config flags, and those
     * flags are on AccountManager before the impl starts init.
     */
    public void sqSDKInit(final Activity activity, final BaseGameSDKCallback sdkCallback) {
        setContext(activity);
        UserInformation.getInstance().initCellPhoneInfo(activity.getApplicationContext());
        //初始化构建模式
        try {
            // Any exception while reading or parsing game.cfg is logged and swallowed, so init
            // still proceeds and AccountManager keeps whatever flags it already had.
            initSDKModel(context);
        } catch (Exception e) {
            Logger.e("initSDKModel failed, please check!");
            e.printStackTrace();
        }
        h5gamessdkImpl.sdkInit(activity, sdkCallback);
    }

    /**
     * 初始化构建模式
     * @param context
     */
    private void initSDKModel(Context context) {
        // 从config中读取是否登陆返回了游客，true：登陆返回游客  false：登陆没有返回游客
        Properties properties = SDKUtil.readPropertites(context, CONFIG_GAME_NAME);
        String propertyStrIsGuest = properties.getProperty(CONFIG_KEY_SDK_CONFIG_LOGIN_GUEST, "0");
        Logger.d("parse hasGuestConfig:" + propertyStrIsGuest);
        // Any non-empty value other than "0" turns guest mode on, e.g. "1" or "true" gives true,
        // while "0" or the default gives false.
        if (!TextUtils.isEmpty(propertyStrIsGuest) && !"0".equals(propertyStrIsGuest)) {
            AccountManager.getInstance().setGuestModel(true);
        } else {
            AccountManager.getInstance().setGuestModel(false);
        }

        // 配置 sdk UI类型
        String propertyStrIsLogo = properties.getProperty(CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO, "0");
        Logger.d("parse hasLogoConfig:" + propertyStrIsLogo);
        // Stays 0 when the value is not an integer, e.g. "abc" gives 0, so both logo and no-float
        // styles end up off.
        int intLogoType = 0;
        try {
            intLogoType = Integer.parseInt(propertyStrIsLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Worked cases: "1" sets logo mode on; "0" sets both flags off; "-1" sets logo off and,
        // below, no-logo-no-float on.
        if (!TextUtils.isEmpty(propertyStrIsLogo) && intLogoType > 0) {
            AccountManager.getInstance().setLogoModel(true);
        } else {
            AccountManager.getInstance().setLogoModel(false);
        }

        AccountManager.getInstance().setNoLogoAndFloatStyle(intLogoType == -1);
    }

    /**
     * The context is updated even when a fast repeat tap causes the login call to be skipped.
     */
    public void sqSDKLogin(final Activity activity, final BaseGameSDKCallback callback) {

        setContext(activity);
        if (!SDKUtil.isFastClick()) {
            h5gamessdkImpl.sdkLogin(activity, callback);
        }
    }

    /**
     * Does not update the context; the Bundle is expected to use the ROLEID, SERVERID, DATATYPE
     * and related keys.
     */
    public void sqSDKReportRoleInfo(final Activity activity, final Bundle data) {
        h5gamessdkImpl.sdkReportRoleInfo(activity, data);
    }

    /**
     * Same guard as login: the context is refreshed, and pay is sent only if this is not a fast
     * repeat tap.
     */
    public void sqSDKGamePay(Activity activity, String payData, BaseGameSDKCallback callback) {
        setContext(activity);
        if (!SDKUtil.isFastClick()) {
            h5gamessdkImpl.sdkGamePay(activity, payData, callback);
        }
    }

    public void sqSDKBackLoginViewListener(BaseGameSDKCallback callback) {
        h5gamessdkImpl.sdkBackLoginViewListener(callback);
    }

    public void sqSDKLogout(final Activity activity, BaseGameSDKCallback callBack) {
        h5gamessdkImpl.sdkLogout(activity, callBack);
    }

    public void sqSDKExit(final Activity activity, BaseGameSDKCallback callBack) {
        h5gamessdkImpl.exit(activity, callBack);
    }

    public void sqOpenUserCenter(Activity activity, int type) {
        h5gamessdkImpl.sdkOpenUserCenter(activity, type);
    }

    public void sqLoadUrl(Activity activity, String url, String title, Bundle bundle) {
        h5gamessdkImpl.sdkLoadUrl(activity, url, title, bundle);
    }

    public void sqBindPhone(Activity activity, BaseGameSDKCallback callback){
        h5gamessdkImpl.sqBindPhone(activity, callback);
    }

    @Override
    public void onCreate(Activity activity) {
        h5gamessdkImpl.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Logger.i("sdk onStart ~");
        h5gamessdkImpl.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Logger.i("sdk onRestart ~");
        h5gamessdkImpl.onRestart(activity);
    }

    /**
     * The float view is allowed again before the impl resumes, so the impl can show it during its
     * own onResume.
     */
    @Override
    public void onResume(Activity activity) {
        Logger.i("sdk onResume ~");
        FloatViewManager.getInstance().setCanShowFloat(true);
        h5gamessdkImpl.onResume(activity);
        ThirdDataReportManager.getInstance(activity).onResume();

    }

    /**
     * Float display is blocked first so the impl's pause handling cannot bring it back.
     */
    @Override
    public void onPause(Activity activity) {
        Logger.i("sdk onPause ~");
        FloatViewManager.getInstance().setCanShowFloat(false);
        h5gamessdkImpl.onPause(activity);
        ThirdDataReportManager.getInstance(activity).onPause();

    }

    @Override
    public void onStop(Activity activity) {
        Logger.i("sdk onStop ~");
        FloatViewManager.getInstance().setCanShowFloat(false);
        h5gamessdkImpl.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        FloatViewManager.getInstance().setCanShowFloat(false);
        Logger.i("sdk onDestroy ~");
        h5gamessdkImpl.onDestroy(activity);
    }

    /**
     * Results go only to ActivityResultManager, keyed by requestCode; the impl is not called here.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.i("sdk onActivityResult ~");
        ActivityResultManager.getInstance().process(requestCode, resultCode, data);
    }

    /**
     * Only logs; the Intent is not passed on.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Logger.i("sdk onNewIntent ~");
    }

    /**
     * 10304 covers storage and 10303 covers camera plus storage; a denied check shows a toast and
     * sends DWebView a null value so the waiting web page gets a reply.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.i("sdk onRequestPermissionsResult,requestCode:" + requestCode);
        // 10304：存储权限请求，10303：相机权限请求
        if (requestCode == 10304) {
            if (!PermissionManager.getInstance((Activity) getContext()).lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionManager.getInstance((Activity) getContext()).noticePermissionChanged(requestCode);
            } else {
                CommonUtils.showToast(getContext(), "请开启手机存储权限后重试");
                DWebView.onReceiveNullValue();
            }
        } else if (requestCode == 10303) {
            // Camera requests also need storage, so both must be granted before PermissionManager
            // is told the permission changed.
            if (!PermissionManager.getInstance((Activity) getContext()).lacksPermission(Manifest.permission.CAMERA)
                    && !PermissionManager.getInstance((Activity) getContext()).lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionManager.getInstance((Activity) getContext()).noticePermissionChanged(requestCode);
            } else {
                //弹出提示
                if (PermissionManager.getInstance((Activity) getContext()).lacksPermission(Manifest.permission.CAMERA)) {
                    CommonUtils.showToast(getContext(), "请开启相机权限后重试");
                } else if (PermissionManager.getInstance((Activity) getContext()).lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    CommonUtils.showToast(getContext(), "请开启手机存储权限后重试");
                }
                DWebView.onReceiveNullValue();
            }
        }

        // Runs for every request code, including 10303 and 10304, after the SDK's own handling.
        ThirdDataReportManager.getInstance(getContext()).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void displayFloatView(final Activity activity) {
        h5gamessdkImpl.displayFloatView(activity);
    }

    public void hideFloatView(final Activity activity) {
        h5gamessdkImpl.hideFloatView(activity);
    }

    /**
     * Also pushes the context to SDKAppManager, so both always share the same context.
     */
    public void setContext(Context context) {
        this.context = context;
        SDKAppManager.getInstance().setContext(context);
    }

    public Context getContext() {
        return context;
    }

    public boolean isFromH5() {
        return isFromH5;
    }

    /**
     * Mirrors the flag into PayManager at once, so pay flows see the new value without reading
     * this class.
     */
    public void setFromH5(boolean fromH5) {
        this.isFromH5 = fromH5;
        PayManager.getInstance().setFromH5(isFromH5);
    }


    /**
     * 增加事件监听器(对外暴露)
     * @param eventCallback
     */
    public void addEventCallback(SQEventManager.EventCallback eventCallback) {
        // Registers with the static SQEventManager registry, so callbacks are held there and not
        // on this instance.
        SQEventManager.addEventCallback(eventCallback);
    }



}
