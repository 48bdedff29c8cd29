/*
 * Connects a Unity game to GameUSDK. A shared static instance takes the calls for init, login,
 * logout, payment, exit and role-data reporting, and forwards each to GameUSDK.getInstance() with
 * UnityPlayer.currentActivity. Results from the SDK listeners go out through PluginCallback's
 * Sendunity3d methods, mostly as strings joined with "_". isInitOk reports true only once init's
 * success callback has set SDK_INIT_STATUS to 1. Role fields are stored by SetGameUGameData, and
 * each Report method copies them into a new GameUGameData tagged with an event code; the lifecycle
 * methods pass Activity events straight to the SDK.
 */
package com.dalrolor.dalrolor.sqwanhelper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.dalrolor.dalrolor.newplugin.PluginCallback;
import com.dalrolor.dalrolor.util.Logger;
import com.unity3d.player.UnityPlayer;

public class SqwanHelper {
    /**
     * SDK初始化状态
     */
    public static int SDK_INIT_STATUS = 0;
    /**
     * When true, isInitOk reports true whatever SDK_INIT_STATUS holds, so init returns without
     * touching the SDK.
     */
    public static boolean IS_NO_SDK = false;

    private static String appkey = "";
    /**
     * Token of the user from the latest login or floating-window switch; it becomes the first
     * segment of every loginKey.
     */
    public static String token = "";
    /**
     * Created when the class loads, so callers can reach the helper without constructing it; the
     * constructor stays public, so other instances can still exist.
     */
    public static SqwanHelper instance = new SqwanHelper();
    //当前登录用户
    public GameUser curUser;
    //玩家数据
    public GameUGameData uGameData;

    public SqwanHelper() {
        // Both start as empty objects, so GetSDKUserData and getReportGameData can read them
        // before any login or SetGameUGameData call.
        curUser = new GameUser();
        uGameData = new GameUGameData();
    }

    public boolean isInitOk() {
        if (IS_NO_SDK) {
            return true;
        }
        // Only 1 counts as ready; 0 covers not started, still pending and failed alike.
        return SDK_INIT_STATUS == 1 ? true : false;
    }

    public void init() {
        // Once init has succeeded, repeated calls do nothing. While a result is still pending the
        // status is 0, so a second call registers the listener and calls SDK init again.
        if (isInitOk()) {
            return;
        }
        // Forces any value other than 1 back to 0 before the asynchronous result arrives through
        // the listener below.
        SDK_INIT_STATUS = 0;

        Logger.d("init UnityPlayer.currentActivity:" + UnityPlayer.currentActivity);

        //切换账号
        GameUSDK.getInstance().setSwitchAccountListener(new GameUSwitchAccountListener() {
            // Fires after the player switches account from the SDK floating window; the new user
            // and token are read back from the SDK rather than passed in.
            @Override
            public void logoutSuccess() {
                Logger.d("悬浮窗切换账号成功");

                curUser = GameUSDK.getInstance().getGameUser();
                token = GameUSDK.getInstance().getGameUser().getToken();

                // Same key layout as Login, e.g. token "abc", game id 10, platform 2, child game
                // 3, client 4 gives "abc_10_2_3_4".
                String loginKey = token + "_"
                        + GameUSDK.getInstance().getSQGameId() + "_"
                        + GameUSDK.getInstance().getPlatformId() + "_"
                        + GameUSDK.getInstance().getChildGameId() + "_"
                        + GameUSDK.getInstance().getClientId();
                // A switch gets its own callback rather than the login one, although the key
                // format is identical.
                PluginCallback.Sendunity3dChangeAccount(loginKey);
            }

            @Override
            public void logoutFail(int code, String msg) {
                // Failure is only logged; curUser and token keep the previous account.
                Logger.d("悬浮窗切换账号失败:\n code:" + code + "  msg:" + msg);
            }
        });

        //SDK初始化
        Logger.d("GameUSDK.getInstance().init");
        // The switch listener is registered first, then init runs; its outcome reaches
        // PluginCallback as "1" or "0".
        GameUSDK.getInstance().init(UnityPlayer.currentActivity, new GameUInitListener() {
            @Override
            public void initSuccess() {
                SDK_INIT_STATUS = 1;
                Logger.d("SDK初始化完成");
                // The identity string is logged only after success, when the SDK values it reads
                // are available.
                Logger.d(GetSDKID());
                PluginCallback.Sendunity3dSdkInitStatus("1");
            }

            @Override
            public void initFail(int code, String msg) {
                SDK_INIT_STATUS = 0;
                Logger.d("SDK初始化失败" + msg);
                PluginCallback.Sendunity3dSdkInitStatus("0");
            }
        });
    }

    public String GetSDKID() {
        // Joins eight SDK values with "_" in a fixed order; params go through SafeToStr and the
        // game channel is serialized as JSON, so a null in either position appears as the text
        // "null".
        String sdkInfo = GameUSDK.getInstance().getAppKey() + "_" + GameUSDK.getInstance().getChildGameId() + "_" + GameUSDK.getInstance().getPlatformId() + "_" + GameUSDK.getInstance().getSQGameId() + "_" + GameUSDK.getInstance().getAppId() + "_" + GameUSDK.getInstance().getInterceptorPid() + "_" + SafeToStr(GameUSDK.getInstance().getParams()) + "_" + SafeToJsonStr(GameUSDK.getInstance().getGameChannel());
        Logger.d("GetSDKID " + sdkInfo);
        return sdkInfo;
    }

    /**
     * Never throws: null gives "null", a throwing toString gives "" after logging.
     */
    public String SafeToStr(Object o) {
        try {
            if (o == null) {
                return "null";
            }
            return o.toString();
        } catch (Exception ex) {
            Logger.d("SafeToStr err " + ex.getMessage());
        }
        return "";
    }

    /**
     * Same contract as SafeToStr, but uses fastjson serialization, so an object becomes a JSON
     * text instead of its toString.
     */
    public String SafeToJsonStr(Object o) {
        try {
            if (o == null) {
                return "null";
            }
            return JSON.toJSONString(o);
        } catch (Exception ex) {
            Logger.d("SafeToJsonStr err " + ex.getMessage());
        }
        return "";
    }

    public String GetSDKUserData() {
        // Before any login this reads the fields of the default GameUser, not an empty string. The
        // result is uid_uname_puid_token.
        if (curUser == null) return "";
        return curUser.getUid() + "_" + curUser.getUname() + "_" + curUser.getPuid() + "_" + curUser.getToken();
    }

    public void Login() {
        Logger.d("------Login------");
        //游戏登录
        GameUSDK.getInstance().login(UnityPlayer.currentActivity, new GameULoginListener() {
            @Override
            public void loginSuccess(GameUser gameUser) {
                // Stores the user for GetSDKUserData and the token for later keys before building
                // the key sent to Unity.
                curUser = gameUser;
                Logger.d("登录成功:\n token:" + gameUser.getToken() + "\n uid:" + gameUser.getUid() + "\n uname:" + gameUser.getUname() + "\n puid:" + gameUser.getPuid());
                token = gameUser.getToken();
                String loginKey = token + "_"
                        + GameUSDK.getInstance().getSQGameId() + "_"
                        + GameUSDK.getInstance().getPlatformId() + "_"
                        + GameUSDK.getInstance().getChildGameId() + "_"
                        + GameUSDK.getInstance().getClientId();

                PluginCallback.Sendunity3dLoginData(loginKey);

            }

            @Override
            public void loginFail(int code, String msg) {
                Logger.d("登录失败 msg:" + msg + " \n code:" + code);
                // An empty string is what marks failure for the receiver, since a success key
                // always holds at least four "_" separators.
                PluginCallback.Sendunity3dLoginData("");
            }
        });

    }

    public void Logout() {
        Logger.d("------Logout------");
        //返回到游戏登录界面
        GameUSDK.getInstance().logout(UnityPlayer.currentActivity, new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                Logger.d("ListenerBackToGameLogin onSuccess");
                // Only success is passed on; a failed logout is just logged, and the Unity side
                // receives nothing.
                PluginCallback.Sendunity3dCancelLogin();
            }

            @Override
            public void logoutFail(int code, String msg) {
                Logger.d("setBackToGameLoginListener fail code: " + code + "  msg:" + msg);
            }
        });
    }

    /**
     * Every value arrives as a string. realPayMoney is parsed as float, and radio and serverId as
     * int, so non-numeric text throws NumberFormatException before the SDK pay call. Example:
     * "6.00" becomes 6.0f.
     */
    public void Pay(String cpOrderId, String dpid, String productName, String realPayMoney, String radio, String serverId, String serverName, String roleId, String roleName, String orderTime, String sign, String ext, String childGameId) {
        Logger.d("------Pay------");
        GameUOrder order = new GameUOrder();
        order.setCpOrderId(cpOrderId);
        order.setProductId(dpid);
        order.setProductName(productName);
        order.setRealPayMoney(Float.parseFloat(realPayMoney));
        order.setRadio(Integer.parseInt(radio));
        order.setServerId(Integer.parseInt(serverId));
        order.setServerName(serverName);
        order.setRoleId(roleId);
        order.setRoleName(roleName);
        order.setOrderTime(orderTime);
        order.setSign(sign);
        order.setChildGameId(childGameId);
        order.setExt(ext);

        GameUSDK.getInstance().pay(UnityPlayer.currentActivity, order, new GameUPayListener() {
            @Override
            public void paySuccess() {
                Logger.d("充值成功");
                // Results carry the product id so the receiver can match them to the order. For
                // example, dpid "gem60" gives "1_gem60_finish" on success or "0_gem60_cancel" for
                // a failure message "cancel".
                PluginCallback.Sendunity3dPayResult("1_" + dpid + "_" + "finish");
            }

            @Override
            public void payFail(int code, String msg) {
                Logger.d("充值失败" + msg);
                PluginCallback.Sendunity3dPayResult("0_" + dpid + "_" + msg);
            }
        });

    }

    public void ChangeAccount() {
        Logger.d("主动切换账号");

        // An active account switch is carried out as a plain logout; on success the receiver gets
        // Sendunity3dCancelLogin rather than a change-account callback.
        Logout();

    }


    public void ShowExit() {
        Logger.d("------ShowExit------");
        // Only exitSuccess is overridden here. On it the activity is finished and the process is
        // ended with System.exit(0).
        GameUSDK.getInstance().exit(UnityPlayer.currentActivity, new GameUExitListener() {

            @Override
            public void exitSuccess() {
                Logger.d("------ShowExit2------");
                UnityPlayer.currentActivity.finish();
                System.exit(0);
            }
        });
    }

    public void Exit() {
        Logger.d("------Exit------");
        // Same flow as ShowExit: on exitSuccess the activity is finished and the process is ended.
        GameUSDK.getInstance().exit(UnityPlayer.currentActivity, new GameUExitListener() {

            @Override
            public void exitSuccess() {
                Logger.d("------ShowExit2------");
                UnityPlayer.currentActivity.finish();
                System.exit(0);
            }
        });
    }

    /**
     * Stores role data for later Report calls and sends nothing itself. balance and roleLevel are
     * parsed as int and power as long. A bad value throws partway through, leaving the fields set
     * before it already updated.
     */
    public void SetGameUGameData(String zoneId, String zoneName, String roleId, String roleName, String partyName, String vipLevel, String balance, String roleLevel, String power, String roleCTime, String roleLevelMTime) {
        uGameData.setZoneId(zoneId);//区号
        uGameData.setZoneName(zoneName);//区名称
        uGameData.setRoleId(roleId);//角色id
        uGameData.setRoleName(roleName);//角色名称
        uGameData.setPartyName(partyName);//帮派，工会，联盟名称
        uGameData.setVipLevel(vipLevel);//vip等级
        uGameData.setBalance(Integer.parseInt(balance));//角色余额，游戏的代币数量
        uGameData.setRoleLevel(Integer.parseInt(roleLevel));//角色等级
        uGameData.setPower(Long.parseLong(power));; //战斗力
        uGameData.setRoleCTime(roleCTime); //角色创建时间 毫秒
        uGameData.setRoleLevelMTime(roleLevelMTime); //角色等级变化时间
    }

    /**
     * Builds a new object for each report, so the data type is never written into the shared
     * uGameData.
     */
    private GameUGameData getReportGameData(int dataType) {
        GameUGameData tmpData = new GameUGameData();
        tmpData.setDataType(dataType);
        tmpData.setZoneId(uGameData.getZoneId());                                     //区号
        tmpData.setZoneName(uGameData.getZoneName());                                 //区名称
        tmpData.setRoleId(uGameData.getRoleId());                                     //角色id
        tmpData.setRoleName(uGameData.getRoleName());                                 //角色名称
        tmpData.setPartyName(uGameData.getPartyName());                               //帮派，工会，联盟名称
        tmpData.setVipLevel(uGameData.getVipLevel());                                 //vip等级
        tmpData.setBalance(uGameData.getBalance());                               //角色余额，游戏的代币数量
        tmpData.setRoleLevel(uGameData.getRoleLevel());                               //角色等级
        tmpData.setPower(uGameData.getPower());                               //战斗力
        tmpData.setRoleCTime(uGameData.getRoleCTime());                               //角色创建时间 毫秒
        //1001：选服，1002：创建角色，1003：进入游戏
        if(    dataType == 1001
            || dataType == 1002
            || dataType == 1003) {
            // For select server (1001), create role (1002) and enter game (1003), the level-change
            // time is always sent as "-1".
            tmpData.setRoleLevelMTime("-1");                              //角色等级变化时间
        } else {
            // Only other codes, such as 1004 from ReportRoleUpdate, carry the stored level-change
            // time.
            tmpData.setRoleLevelMTime(uGameData.getRoleLevelMTime());                              //角色等级变化时间
        }
        return tmpData;
    }

    public void ReportSelectServer() {
        //选服
        GameUGameData tmpData = getReportGameData(1001);
        // Reports are sent whatever isInitOk says, using whatever SetGameUGameData last stored.
        GameUSDK.getInstance().reportData(tmpData);
        Logger.d("选服成功(到达创角页) --> " + tmpData.toString());
    }

    public void ReportCreateRole() {
        //创角
        GameUGameData tmpData = getReportGameData(1002);
        GameUSDK.getInstance().reportData(tmpData);
        // The log shows the same copy that was sent, with data type 1002 and level-change time
        // "-1".
        Logger.d("创建角色 --> " + tmpData.toString());
    }

    public void ReportEnterGame() {
        //进入游戏
        GameUGameData tmpData = getReportGameData(1003);
        GameUSDK.getInstance().reportData(tmpData);
        Logger.d("进入游戏 --> " + tmpData.toString());
    }

    public void ReportRoleUpdate() {
        //角色升级
        GameUGameData tmpData = getReportGameData(1004);
        // Code 1004 falls outside the first-three check, so the stored roleLevelMTime is included
        // here.
        GameUSDK.getInstance().reportData(tmpData);
        Logger.d("角色升级 --> " + tmpData.toString());
    }

    /**
     * Behaves exactly like Logout; Unity gets Sendunity3dCancelLogin on success.
     */
    public void SDKLogout() {
        Logger.d("------SDKLogout------");

        //切换账号
        Logout();
    }


    //生命周期方法///////////////////////////////////////////////////////


    /**
     * 调用Android 应用 Activity的onCreate方法
     *
     * @param activity
     * @param savedInstanceState
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        //生命周期调用代码
        GameUSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    /**
     * 调用Android 应用 Activity的onStart方法
     */
    public void onStart() {
        //生命周期调用代码
        GameUSDK.getInstance().onStart();
    }

    /**
     * 调用Android 应用 Activity的onRestart方法
     */
    public void onRestart() {
        //生命周期调用代码
        GameUSDK.getInstance().onRestart();
    }

    /**
     * 调用Android 应用 Activity的onResume方法
     */
    public void onResume() {
        //生命周期调用代码
        GameUSDK.getInstance().onResume();
    }

    /**
     * 调用Android 应用 Activity的onPause方法
     */
    public void onPause() {
        //生命周期调用代码
        GameUSDK.getInstance().onPause();
    }

    /**
     * 调用Android 应用 Activity的onStop方法
     */
    public void onStop() {
        //生命周期调用代码
        GameUSDK.getInstance().onStop();
    }

    /**
     * 调用Android 应用 Activity的onDestroy方法
     */
    public void onDestroy() {
        //生命周期调用代码
        GameUSDK.getInstance().onDestroy();

    }

    /**
     * 调用Android 应用 Activity的onNewIntent方法
     * @param intent
     */
    public void onNewIntent(Intent intent) {
        //生命周期调用代码
        GameUSDK.getInstance().onNewIntent(intent);
    }

    /**
     * 调用Android 应用 Activity的onActivityResult方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //生命周期调用代码
        GameUSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 调用Android 应用 Activity的onConfigurationChanged方法
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        //生命周期调用代码
        GameUSDK.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Passes the permission result to the SDK unchanged, like the other lifecycle forwards above.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        GameUSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    //游戏接入中心，绑定手机功能
    public void performFeature() {
        // Both outcomes are only logged; nothing is sent to Unity for this feature.
        GameUSDK.getInstance().performFeature(7, new GameUGoPageListener() {

            @Override
            public void performSuccess(int code) {//已成功绑定手机
                Logger.d("已成功绑定手机，研发处理领取礼包事宜，");
            }

            @Override
            public void performFail(int code, String msg) {//绑定手机失败
                Logger.d("绑定手机失败 [" + msg + "]");
            }
        });
    }

    public void setDebug(boolean isDebug) {

        // One flag sets both SDK debug and sandbox mode, so enabling debug also switches to
        // sandbox. SDK logging follows the same flag, with the level always fixed at 3.
        GameUSDKCheckList.isDebug = isDebug;
        GameUSDKCheckList.isSandbox = isDebug;
        //日志输出开关
        LoggerU.setDebug(isDebug);

        //日志级别
        LoggerU.setDebugLevel(3);
    }

    public void sendLog(String name) {
    }
}
