package com.game.usdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.platform.Platform;
import com.game.usdk.platform.SQPlatformSDK;
import com.game.usdk.xutils.tools.log.LoggerU;

/**
 * 用户插件代理：创建渠道平台实例（与 GameUProxyPay 共用）并转发调用
 */
public class GameUProxyUser {
    private static final String NO_PLUGIN = "user plugin is not loaded";

    private static GameUProxyUser instance;
    private Platform plugin;

    private GameUProxyUser() {
    }

    public static GameUProxyUser getInstance() {
        if (instance == null) {
            instance = new GameUProxyUser();
        }
        return instance;
    }

    /**
     * Creates the platform once. The SDK context may still be null here; Platform.init sets it.
     */
    public void initPlugin() {
        if (plugin == null) {
            plugin = new SQPlatformSDK(GameUSDK.getInstance().getContext());
            LoggerU.i("[GameUProxyUser] plugin loaded: " + plugin.getClass().getSimpleName());
        }
    }

    /**
     * 渠道平台实例，未加载时为 null
     */
    public Platform getPlugin() {
        return plugin;
    }

    private boolean hasPlugin() {
        if (plugin == null) {
            LoggerU.e("[GameUProxyUser] " + NO_PLUGIN);
            return false;
        }
        return true;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (hasPlugin()) {
            plugin.onCreate(activity, savedInstanceState);
        }
    }

    public void init(Context context, GameUInitListener listener) {
        if (hasPlugin()) {
            plugin.init(context, listener);
        } else if (listener != null) {
            listener.initFail(-1, NO_PLUGIN);
        }
    }

    public void login(Context context, GameULoginListener listener) {
        if (hasPlugin()) {
            plugin.login(context, listener);
        } else if (listener != null) {
            listener.loginFail(-1, NO_PLUGIN);
        }
    }

    public void logout(Context context, GameULogoutListener listener) {
        if (hasPlugin()) {
            plugin.logout(context, listener);
        } else if (listener != null) {
            listener.logoutFail(-1, NO_PLUGIN);
        }
    }

    public void reportData(GameUGameData data) {
        if (hasPlugin()) {
            plugin.reportData(data);
        }
    }

    public void exit(Context context, GameUExitListener listener) {
        if (hasPlugin()) {
            plugin.exit(context, listener);
        }
    }

    public void postGiftCode(String code) {
        if (hasPlugin()) {
            plugin.postGiftCode(code);
        }
    }

    public void queryAntiAddiction(Context context, GameURealNameListener listener) {
        if (hasPlugin()) {
            plugin.queryAntiAddiction(context, listener);
        }
    }

    public void realNameRegister() {
        if (hasPlugin()) {
            plugin.realNameRegister();
        }
    }

    public void performFeature(int type, GameUGoPageListener listener) {
        if (hasPlugin()) {
            plugin.performFeature(type, listener);
        }
    }

    public void openWebView(String url, GameUGoPageListener listener) {
        if (hasPlugin()) {
            plugin.openWebView(url, listener);
        }
    }

    public void onStart() {
        if (hasPlugin()) {
            plugin.onStart();
        }
    }

    public void onPause() {
        if (hasPlugin()) {
            plugin.onPause();
        }
    }

    public void onResume() {
        if (hasPlugin()) {
            plugin.onResume();
        }
    }

    public void onNewIntent(Intent intent) {
        if (hasPlugin()) {
            plugin.onNewIntent(intent);
        }
    }

    public void onStop() {
        if (hasPlugin()) {
            plugin.onStop();
        }
    }

    public void onDestroy() {
        if (hasPlugin()) {
            plugin.onDestroy();
        }
    }

    public void onRestart() {
        if (hasPlugin()) {
            plugin.onRestart();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (hasPlugin()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (hasPlugin()) {
            plugin.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (hasPlugin()) {
            plugin.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
