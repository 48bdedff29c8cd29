/*
 * Takes the base library's network type name and replaces an empty name with "NONE".
 */
package com.game.usdk.xutils.tools.net;

import android.content.Context;

import com.gamesdk.baselibs.network.NetworkUtils;

/**
 * 网络类型
 */
public class NetworkUtil {

    /**
     * 当前网络名称：WIFI、5G、4G、3G、2G、NONE，无法判断时为 UNKNOWN
     */
    public static String getNetworkName(Context context) {
        String name = NetworkUtils.getNetWorkTypeName(context);
        return name.isEmpty() ? "NONE" : name;
    }
}
