/*
 * init registers one named handler with EventManager that writes every plain or custom event to
 * the debug log along with its fields. Registering under the same name again replaces it, so
 * repeated init calls leave one handler.
 */
package com.game.usdk.manager;

import android.content.Context;

import com.game.usdk.xutils.tools.log.LoggerU;

/**
 * 数据统计：在 Application 启动时注册 EventManager 的事件处理器，记录收到的每个事件
 */
public class DataStatisticsManager {
    public static final String HANDLER_NAME = "DataStatisticsManager";

    public static void init(Context context) {
        // registering under the same name again replaces the handler
        EventManager.registerEventHandler(HANDLER_NAME, new EventManager.EventHandler() {
            @Override
            public void onEvent(EventManager.Event event) {
                // The event is logged with its flag, extra and timestamp.
                LoggerU.d("[statistics] event flag=" + event.getFlag()
                        + ", extra=" + event.getExtra()
                        + ", time=" + event.getTimeStamp());
            }

            @Override
            public void onCustomEvent(EventManager.CustomEvent customEvent) {
                LoggerU.d("[statistics] custom event tag=" + customEvent.getTag()
                        + ", eventId=" + customEvent.getEventId()
                        + ", extra=" + customEvent.getExtra()
                        + ", time=" + customEvent.getTimeStamp());
            }
        });
    }
}
