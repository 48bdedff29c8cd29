/*
 * Bridges SQGamesSDK into the aggregate SDK. listenEventCallback registers one callback that turns
 * each SDK event into an EventManager custom event for the statistics handler. handleLoginType
 * copies the SDK's current login type into the aggregate LoginTypeManager.
 */
package com.game.usdk.platform;

import com.game.usdk.manager.DataStatisticsManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.manager.SQEventManager;

import java.util.HashMap;

/**
 * 37SDK 事件监听：把 SDK 的事件转入聚合SDK的事件总线，并同步登录方式
 */
public class SQEventHandler {
    public static final String TAG = "SQEventHandler";

    /**
     * Static and never reset, so after the first call every later call returns at once, whichever
     * sdk object it is given.
     */
    private static boolean isListening = false;

    /**
     * Registers the listener once; initPlatform may run more than once.
     */
    public static void listenEventCallback(SQGamesSDK sdk) {
        if (isListening) {
            return;
        }
        isListening = true;
        sdk.addEventCallback(new SQEventManager.EventCallback() {
            @Override
            public void onEvent(int eventId, HashMap<String, String> extra) {
                // The int event id becomes the event's String key, TAG marks the source and the
                // extra map is passed on as received.
                EventManager.postCustomEvent(new EventManager.CustomEvent(
                        DataStatisticsManager.HANDLER_NAME, String.valueOf(eventId), TAG, extra));
            }
        });
    }

    /**
     * 登录校验成功后，以 37SDK 的实际登录方式为准
     */
    public static void handleLoginType() {
        // Fully qualified because two classes named LoginTypeManager are used here: this one reads
        // SQGamesSDK's value and the one below stores it for the aggregate SDK.
        String loginType = com.lanrato.h5gamessdk.manager.LoginTypeManager.getLoginType();
        LoggerU.i("[SQEventHandler] login type: " + loginType);
        com.game.usdk.manager.LoginTypeManager.setLoginType(loginType);
    }
}
