/*
 * Lazy singleton that forwards pay calls to the Platform created by GameUProxyUser, so user and
 * pay calls drive one platform object.
 */
package com.game.usdk.plugin;

import android.content.Context;

import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.platform.Platform;

/**
 * 支付插件代理：与 GameUProxyUser 共用同一个渠道平台实例
 */
public class GameUProxyPay {
    private static GameUProxyPay instance;
    private Platform plugin;

    private GameUProxyPay() {
    }

    public static GameUProxyPay getInstance() {
        if (instance == null) {
            instance = new GameUProxyPay();
        }
        return instance;
    }

    /**
     * GameUSDK loads the user plugin just before this.
     */
    public void initPlugin() {
        // Copies the reference as it stands at call time; if GameUProxyUser.initPlugin has not yet
        // run, null is stored and pay cannot reach a platform.
        plugin = GameUProxyUser.getInstance().getPlugin();
    }

    public void pay(Context context, GameUOrder order, GameUPayListener listener) {
        plugin.pay(context, order, listener);
    }
}
