package com.game.usdk.plugin;

import android.content.Context;

import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.platform.Platform;
import com.game.usdk.xutils.tools.log.LoggerU;

/**
 * 支付插件代理：与 GameUProxyUser 共用同一个渠道平台实例
 */
public class GameUProxyPay {
    private static final String NO_PLUGIN = "pay plugin is not loaded";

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

    public void initPlugin() {
        if (plugin == null) {
            GameUProxyUser.getInstance().initPlugin();
            plugin = GameUProxyUser.getInstance().getPlugin();
        }
    }

    public void pay(Context context, GameUOrder order, GameUPayListener listener) {
        if (plugin != null) {
            plugin.pay(context, order, listener);
        } else {
            LoggerU.e("[GameUProxyPay] " + NO_PLUGIN);
            if (listener != null) {
                listener.payFail(-1, NO_PLUGIN);
            }
        }
    }
}
