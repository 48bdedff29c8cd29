/*
 * Single entry point for placing an order, with the outcome reported through GameUPayListener.
 */
package com.game.usdk.interfaces;

import android.content.Context;

import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;

/**
 * 支付相关接口
 */
public interface IGamePayPluginApi {

    void pay(Context context, GameUOrder order, GameUPayListener listener);
}
