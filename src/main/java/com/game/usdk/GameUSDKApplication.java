/*
 * Application class that posts lifecycle events and forwards attach, create, configuration-change
 * and terminate to GameUSDKApplicationProxy. attachBaseContext runs first: it initializes
 * statistics, reads the ALLOW_MULTIPLE_PROCESSES metadata flag and installs MultiDex. The other
 * callbacks rely on that flag. Forwarding happens in the main process, the one whose name equals
 * the package name, or in every process when the flag is set. OAIDManager is initialized only in
 * the main process.
 */
package com.game.usdk;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.game.usdk.manager.DataStatisticsManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.manager.EventManager.Event;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.lanrato.gamessdk.modules.third.OAIDManager;
import com.tencent.tpshell.TPShellApplication;

public class GameUSDKApplication extends TPShellApplication {

    /**
     * Set once in attachBaseContext and read by every later lifecycle callback; it is false until
     * then.
     */
    private boolean allowMultipleProcesses;

    @Override
    public void onCreate() {
        super.onCreate();
        // Lifecycle events are posted in every process, before the process check decides whether
        // the proxy is called.
        EventManager.postEvent(Event.EVENT_APPLICATION_CREATE, null);
        if (allowMultipleProcesses || isMainApplication())
            GameUSDKApplicationProxy.getInstance().onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        DataStatisticsManager.init(this);

        EventManager.postEvent(Event.EVENT_APPLICATION_ATTACH, null);
        allowMultipleProcesses = SDKTools.getMetaData(this).getBoolean("ALLOW_MULTIPLE_PROCESSES");
        try {
            // A MultiDex failure is only logged, and startup carries on.
            MultiDex.install(this);
        } catch (Exception e) {
            Log.e("GameUSDK", "MultiDex error! please check MultiDex jar");
        }
        if (isMainApplication()) {
            // In the main process, OAID initialization runs before the proxy's attach callback.
            OAIDManager.getInstance(base).init(base);
            GameUSDKApplicationProxy.getInstance().onAppAttachBaseContext(this, base);

        } else {
            if (allowMultipleProcesses) {
                GameUSDKApplicationProxy.getInstance().onAppAttachBaseContext(this, base);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (allowMultipleProcesses || isMainApplication())
            GameUSDKApplicationProxy.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        EventManager.postEvent(Event.EVENT_APPLICATION_TERMINATE, null);
        if (allowMultipleProcesses || isMainApplication())
            GameUSDKApplicationProxy.getInstance().onTerminate();
    }

    private boolean isMainApplication() {
        // Secondary processes carry names that differ from the package name, such as "pkg:remote",
        // so this is false there. It is recomputed and logged on each call.
        boolean isMainApp = getPackageName().equals(SDKTools.getProcessName(android.os.Process.myPid()));
        LoggerU.i("isMainApp:" + isMainApp);
        return isMainApp;
    }
}
