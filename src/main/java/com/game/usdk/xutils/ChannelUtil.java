/*
 * Reads the install channel from the app's meta-data through SDKTools, with an empty default.
 */
package com.game.usdk.xutils;

import android.content.Context;

/**
 * 安装包的分发渠道
 */
public class ChannelUtil {

    /**
     * meta-data install_channel 的值，没有时返回 ""
     */
    public static String getChannel(Context context) {
        return SDKTools.getMetaData(context).getString("install_channel", "");
    }
}
