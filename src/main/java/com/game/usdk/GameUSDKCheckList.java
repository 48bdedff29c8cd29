package com.game.usdk;

/**
 * ---------------------------------------------------------------
 *  1.接入前请务必将正式打包配置isDebug为false；
 *  2.如果要使用沙盒环境开始接入，isSandbox需为true；
 * ---------------------------------------------------------------
 *
 *
 * @Description: 检查清单类
 */
public class GameUSDKCheckList {

    /*版本号*/
    public static final String SDK_VERSION = "3.9.0";
    /*是否是Debug模式*/
    public static boolean isDebug = true;

    /*是否使用沙盒账号登录，true是沙盒账号*/
    public static boolean isSandbox = false;

}
