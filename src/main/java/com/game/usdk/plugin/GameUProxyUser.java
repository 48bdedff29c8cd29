/*
 * Lazy singleton that owns the one Platform instance, an SQPlatformSDK, and passes every call
 * straight to it. initPlugin must run before any other method here, since each forwarder calls
 * plugin directly. GameUProxyPay reads the same instance through getPlugin, so user calls, pay
 * calls and the Activity lifecycle calls all reach one object. No method adds logic of its own;
 * results come back only through the listeners given.
 */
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

/**
 * 用户插件代理：创建渠道平台实例（与 GameUProxyPay 共用）并转发调用
 */
public class GameUProxyUser {
    private static GameUProxyUser instance;
    /**
     * Null until initPlugin; replaced by each later initPlugin call.
     */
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
     * GameUSDK calls this once, in onCreate or init, before any call below. The SDK context may
     * still be null here; Platform.init sets it.
     */
    public void initPlugin() {
        // Each call builds a fresh SQPlatformSDK, so calling it twice replaces the instance here
        // while GameUProxyPay keeps the old one until its own initPlugin runs again.
        plugin = new SQPlatformSDK(GameUSDK.getInstance().getContext());
    }

    /**
     * 渠道平台实例
     */
    public Platform getPlugin() {
        // Returns null before initPlugin has run.
        return plugin;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        plugin.onCreate(activity, savedInstanceState);
    }

    public void init(Context context, GameUInitListener listener) {
        plugin.init(context, listener);
    }

    public void login(Context context, GameULoginListener listener) {
        plugin.login(context, listener);
    }

    public void logout(Context context, GameULogoutListener listener) {
        plugin.logout(context, listener);
    }

    public void reportData(GameUGameData data) {
        plugin.reportData(data);
    }

    public void exit(Context context, GameUExitListener listener) {
        plugin.exit(context, listener);
    }

    public void postGiftCode(String code) {
        plugin.postGiftCode(code);
    }

    public void queryAntiAddiction(Context context, GameURealNameListener listener) {
        plugin.queryAntiAddiction(context, listener);
    }

    public void realNameRegister() {
        plugin.realNameRegister();
    }

    /**
     * The feature type is passed on as given; its meaning is up to the platform.
     */
    public void performFeature(int type, GameUGoPageListener listener) {
        plugin.performFeature(type, listener);
    }

    public void openWebView(String url, GameUGoPageListener listener) {
        plugin.openWebView(url, listener);
    }

    /**
     * The lifecycle callbacks from here down are forwarded one to one, so the host Activity must
     * relay each of its own callbacks for the platform to see it.
     */
    public void onStart() {
        plugin.onStart();
    }

    public void onPause() {
        plugin.onPause();
    }

    public void onResume() {
        plugin.onResume();
    }

    public void onNewIntent(Intent intent) {
        plugin.onNewIntent(intent);
    }

    public void onStop() {
        plugin.onStop();
    }

    public void onDestroy() {
        plugin.onDestroy();
    }

    public void onRestart() {
        plugin.onRestart();
    }

    /**
     * Request and result codes pass through unchanged, so the platform sees the same values the
     * Activity received.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        plugin.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        plugin.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        plugin.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
