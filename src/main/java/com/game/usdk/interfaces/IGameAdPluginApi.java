/*
 * Lets the SDK drive a rewarded-ad plugin: initialize it once, load ads for an activity, and
 * release it. Results arrive through the listener types.
 */
package com.game.usdk.interfaces;

import android.app.Activity;
import android.content.Context;

import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;

/**
 * 广告相关接口
 */
public interface IGameAdPluginApi {

    void initAd(Context context, String appId, GameUInitListener listener);

    void loadAd(Activity activity, GameUADConfig config, GameULoadAdListener listener);

    void releaseAd();

    /**
     * Lets a caller check whether the plugin offers a method, given by name, before calling it.
     */
    boolean isSupportMethod(String methodName);
}
