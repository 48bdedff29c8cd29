/*
 * A lazily created singleton that receives Application lifecycle calls. onAppCreate starts the
 * platform SDK manager, and the other callbacks only write a log line.
 */
package com.game.usdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.lanrato.h5gamessdk.config.SQResConstants;
import com.lanrato.h5gamessdk.config.SQUrlConstants;
import com.lanrato.h5gamessdk.manager.SDKAppManager;

/**
 * Application 生命周期代理（默认只在主进程调用）
 */
public class GameUSDKApplicationProxy {
    private static GameUSDKApplicationProxy instance;

    private GameUSDKApplicationProxy() {
    }

    public static GameUSDKApplicationProxy getInstance() {
        // The instance is created on the first call, without locking.
        if (instance == null) {
            instance = new GameUSDKApplicationProxy();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        LoggerU.i("[ApplicationProxy] onAppAttachBaseContext");
    }

    /**
     * Starts the platform SDK layer: URL and resource constant classes, ad config, reporters.
     */
    public void onAppCreate(Application app) {
        LoggerU.i("[ApplicationProxy] onAppCreate");
        // The two constant classes are passed as Class objects, not as instances.
        SDKAppManager.getInstance().init(app, SDKAppManager.SDK_TYPE_37,
                SQUrlConstants.class, SQResConstants.class);
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        LoggerU.i("[ApplicationProxy] onAppConfigurationChanged");
    }

    public void onTerminate() {
        LoggerU.i("[ApplicationProxy] onTerminate");
    }
}
