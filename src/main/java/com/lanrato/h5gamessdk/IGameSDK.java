/*
 * Defines the contract for the game SDK facade: shared constants plus lifecycle hooks that the
 * host game forwards from its own Activity. The string keys name the fields of a role/server
 * report Bundle, and DATATYPE carries one of the DATA_TYPE_* integer codes. The SDK_UI_STYLE_*
 * codes, the config file names and the CONFIG_KEY_* names are read by implementations to set up UI
 * and third-party services. The USER_CENTER_TYPE_* values select which personal-center page opens.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;

/**
 * SDK接口定义
 *
 */
public interface IGameSDK {

    /**
     * sdk接口版本名称
     */
    public static final String SDK_VERSION = "3.21.4";

    /**
     * 数据上报 - 角色Id
     */
    String ROLEID = "roleId";

    /**
     * 数据上报 - 角色名称
     */
    String ROLENAME = "roleName";

    /**
     * 数据上报 - 角色等级
     */
    String ROLELEVEL = "roleLevel";

    /**
     * 数据上报 - 角色vip等级
     */
    String VIPLEVEL = "vipLevel";

    /**
     * 数据上报 - 角色余额
     */
    String BALANCE = "balance";

    /**
     * 数据上报 - 服务器Id
     */
    String SERVERID = "serverId";

    /**
     * 数据上报 - 服务器名称
     */
    String SERVERNAME = "serverName";

    /**
     * 数据上报 - 数据类型
     */
    String DATATYPE = "dataType";

    /**
     * 数据上报-自定义事件
     */
    String EXTDATA = "extData";

    /**
     * 预进入游戏上报
     */
    int DATA_TYPE_PRE_ENTER_GAME = 1000;

    /**
     * 预创建角色上报
     */
    @Deprecated
    int DATA_TYPE_PRE_CREATE_ROLE = 1001;

    /**
     * 创建角色上报
     */
    int DATA_TYPE_CREATE_ROLE = 1002;

    /**
     * 进入游戏上报
     */
    int DATA_TYPE_ENTER_GAME = 1003;

    /**
     * 角色升级上报
     */
    int DATA_TYPE_ROLE_UPDATE = 1004;

    /**
     * 服务器信息上报
     */
    int DATA_TYPE_SERVER_INFO = 1001;


    /**
     * 自定义事件上报
     */
    int DATA_TYPE_CUSTOM_EVENT = 3000;

    /**
     * 游戏自带SDKUI
     */
    int SDK_UI_STYLE_NOLOGO = 0;

    /**
     * 自带Logo
     */
    int SDK_UI_STYLE_HASLOGO = 1;

    /**
     * 无Logo且无浮标
     */
    int SDK_UI_STYLE_NOLOGO_NOFLOAT = -1;


    /**
     * sdk配置文件名称
     */
    String CONFIG_GAME_NAME = "game.cfg";

    /**
     * 渠道配置文件名字
     */
    String CONFIG_CHANNEL_NAME = "channel.cfg";

    /**
     * SDK配置文件key-是否为登录返回的游客（默认为0）
     */
    String CONFIG_KEY_SDK_CONFIG_LOGIN_GUEST = "SDK_CONFIG_LOGIN_GUEST";

    /**
     * SDK配置文件-SDK UI类型（默认0）
     */
    String CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO = "SDK_CONFIG_HASLOGO";

    /**
     * SDK配置文件-浮标上下悬浮的比例
     */
    String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT = "SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT";

    /**
     * SDK配置文件-是否显示浮标
     */
    String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_IS_SHOW = "SDK_CONFIG_FLOATVIEW_IS_SHOW";


    /**
     * SDK配置文件-ROI
     */
    String CONFIG_KEY_SDK_CONFIG_ROI = "SDK_CONFIG_ROI";

    /**
     * SDK配置文件-推送时间间隔
     */
    String CONFIG_KEY_SDK_CONFIG_PUSH_TIME_INTERVAL = "SDK_CONFIG_PUSH_TIME_INTERVAL";

    /**
     * SDK配置文件-上报GDT广告管理广告激活的广告测试Id
     */
    String CONFIG_KEY_SDK_CONFIG_GDT_ACTIVE_TEST = "SDK_CONFIG_GDT_ACTIVE_TEST";
    /**
     * channel.cfg配置文件-友盟sdk appkey
     */
    String CONFIG_KEY_UMENG_ANALYSIS_APPKEY = "UMENG_ANALYSIS_APPKEY";
    /**
     * 友盟应用管理后台的Message Secret
     */
    String CONFIG_KEY_UMENG_ANALYSIS_SECRET = "UMENG_ANALYSIS_SECRET";

    /**
     * channel.cfg配置文件-友盟推送appkey
     */
    String CONFIG_KEY_UMENG_PUSH_APPKEY = "UMENG_PUSH_APPKEY";
    /**
     * channel.cfg配置文件-友盟推送Message Secret
     */
    String CONFIG_KEY_UMENG_PUSH_SECRET = "UMENG_PUSH_SECRET";

    /**
     * 微信支付 AppID
     */
    String CONFIG_KEY_WX_PAY_APPID = "WX_PAY_APPID";

    /**
     * GDT SecretKey
     */
    String CONFIG_KEY_GDT_SECRET_KEY = "GDT_SECRET_KEY";

    /**
     * GDT ActionID
     */
    String CONFIG_KEY_GDT_ACTION_ID = "GDT_ACTION_ID";

    /**
     * 个人中心类型 - 账号
     */
    int USER_CENTER_TYPE_USER = 1;
    /**
     * 个人中心类型 - 礼包
     */
    int USER_CENTER_TYPE_GIFT = 2;
    /**
     * 个人中心类型 - 客服
     */
    int USER_CENTER_TYPE_SERVICE = 3;

    /**
     * MiPush APP_ID
     */
    String CONFIG_KEY_MI_PUSH_APPID = "MI_PUSH_APPID";
    /**
     * MiPush APP_KEY
     */
    String CONFIG_KEY_MI_PUSH_APPKEY = "MI_PUSH_APPKEY";


    /**
     * Each hook below mirrors the Activity callback of the same name and takes the Activity that
     * received it, so an implementation can act on the host's current screen.
     */
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Carries the request code, result code and result Intent unchanged from the host's
     * Activity.onActivityResult, so the implementation can match results to requests it started.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Unlike the other hooks this one receives no Activity, so an implementation must rely on a
     * context it stored earlier.
     */
    void onNewIntent(Intent intent);

    /**
     * Follows the Android permission-result shape, where grantResults[i] is the outcome for
     * permissions[i] under the same requestCode.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
