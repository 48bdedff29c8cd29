/*
 * Builds and posts three kinds of report to remote collection endpoints: role and game data, a
 * device activation record sent once per success, and named track events. A lazily created
 * singleton holds the state every report reads: the channel info, a generated GUID, the OAID and
 * the zone id and name from the last game-data report. reportGameData checks the data type and
 * hands types 1001 to 1003 to reportGameDataTrackEvent, which turns them into reportEvent calls.
 * It then posts its own role payload. setGameChannel has to be called before any report, because
 * each one reads getGameChannel() fields without a null check, and every request carries an MD5
 * sign built from the GUID, gid, a type or event id, pid, time and a fixed key string.
 */
package com.game.usdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.interfaces.IData;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUDeviceInfo;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.TrackEventEnum;
import com.game.usdk.platform.Platform;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.net.NetworkUtil;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.DeviceUUIDFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

public class DataReportManager implements IData {
    /**
     * Created on the first getInstance call and shared by every caller; the methods below reach it
     * both through this and through getInstance().
     */
    private static DataReportManager instance;
    private String devicePlatform = "android"; // 设备平台（Android等）
    private GameUChannel gameChannel;//渠道信息
    /**
     * Set to true before the activation request is sent, so a repeat call returns early while a
     * request is pending. The error callbacks set it back to false so that a later
     * reportDeviceInfo call can retry.
     */
    private boolean isReportActive = false; // 激活数据是否发送过一次
    /**
     * Rebuilt from scratch on each activation attempt that gets past the isReportActive check.
     */
    private HashMap activeDataMap; //激活信息数据

    //首次获取时生成的唯一标识
    public String GUID = "";

    //OAID标识
    private String OAID = "";

    //角色信息数据字段
    private String serverId = "";
    private String serverName = "";

    public String getServerId() {
        return this.serverId;
    }

    public String getServerName() {
        return this.serverName;
    }

    public String getOAID() {
        return this.OAID;
    }

    public void setOAID(String OAID) {
        this.OAID = OAID;
    }

    /**
     * Generates a random UUID only when the field is empty. A non-empty value set directly on the
     * public field is returned unchanged, and resetting it to "" makes the next call produce a new
     * one.
     */
    public String getGUID() {
        if (TextUtils.isEmpty(GUID)) {
            GUID = UUID.randomUUID().toString();
        }
        return GUID;
    }

    private DataReportManager() {
    }

    /**
     * Returns the shared instance and creates it on the first call; the constructor is private, so
     * this is the only way to obtain one.
     */
    public static DataReportManager getInstance() {
        if (instance == null) {
            instance = new DataReportManager();
        }
        return instance;
    }

    /*****************************  set get *************************************/
    public GameUChannel getGameChannel() {
        return gameChannel;
    }

    public void setGameChannel(GameUChannel gameChannel) {
        this.gameChannel = gameChannel;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }
    /*****************************  实现区 *************************************/

    /**
     * 平台上报游戏角色数据
     *
     * @param activity
     * @param gameData
     */
    public void reportGameData(Context activity, GameUGameData gameData) {
        LoggerU.i("=> reportGameData ");
        // A null argument returns quietly: no track event is sent and no request is made.
        if (null == gameData){
            return;
        }

        // Only types 1000, 1001, 1002, 1003, 1004, 1006 and 1007 go on. For example, 1005 or 0 is
        // logged as an error and dropped before any field or zone is read.
        if (!(gameData.getDataType() == 1000 ||
                gameData.getDataType() == 1001 ||
                gameData.getDataType() == 1002 ||
                gameData.getDataType() == 1003 ||
                gameData.getDataType() == 1004 ||
                gameData.getDataType() == 1006 ||
                gameData.getDataType() == 1007
        )) {
            LoggerU.e("错误的类型：" + gameData.getDataType());
            return;
        }

        //场景事件上报
        reportGameDataTrackEvent(gameData);

        // Request form fields for the role report. Every value is a String, so the numeric getters
        // are turned into text below.
        HashMap<String, String> reqMap = new HashMap<String, String>();

        // String concatenation turns numbers into decimal text and a null object into the text
        // "null". For example, zone id 12 becomes "12", and a missing role name is sent as "null".
        String sid = "" + gameData.getDataType();
        // The zone is stored in the shared fields before the request is sent, so the getters
        // reflect this report even if the post fails.
        this.serverId = "" + gameData.getZoneId();
        this.serverName = "" + gameData.getZoneName();
        String roleId = "" + gameData.getRoleId();
        String roleName = "" + gameData.getRoleName();
        String roleCTime = "" + gameData.getRoleCTime();
        String roleMTime = "" + gameData.getRoleLevelMTime();
        String roleLevel = "" + gameData.getRoleLevel();
        String roleBronLevel = "" + gameData.getRoleBronLevel();
        String roleType = "" + gameData.getRoleType();
        String rolevipLevel = "" + gameData.getVipLevel();
        String partyName = "" + gameData.getPartyName();
        String totleCoin = "" + gameData.getTotleCoin();
        String remainCoin = "" + gameData.getRemainCoin();
        String consumeCoin = "" + gameData.getConsumeCoin();
        String consumeTime = "" + gameData.getConsumeTime();
        String productId = "" + gameData.getProductId();
        String productName = "" + gameData.getProductName();
        String productPrice = "" + gameData.getProductPrice();

        String power = "" + gameData.getPower();
        String powerRanking = "" + gameData.getRanking();
        String powerChangeTime = "" + gameData.getPowerChangeTime();

        // Seconds since the epoch, cut down from milliseconds. For example, 1712345678901 ms
        // becomes "1712345678", and this same string goes into both the time field and the sign.
        String time = "" + System.currentTimeMillis() / 1000L;
        String gid = "" + GameUSDK.getInstance().getAppId();
        String pid = "" + GameUSDK.getInstance().getPlatformId();
        // getGameUser() is dereferenced directly, so a user object must already exist when this
        // runs.
        String uid = "" + GameUSDK.getInstance().getGameUser().getUid();
        String login_account = "" + GameUSDK.getInstance().getGameUser().getUname();
        String deviceInfo = new GameUDeviceInfo(activity).getDeviceInfo();
        // The whole gameData object is serialized by fastjson and sent as extData after Base64
        // encoding with NO_WRAP, which keeps a line break out of the form value.
        String extData = JSON.toJSONString(gameData); //业务扩展信息(Json格式字符串)

        reqMap.put("game_id", GameUSDK.getInstance().getAppId());
        reqMap.put("sq_game_id", GameUSDK.getInstance().getSQGameId());//游戏id
        // sub_game_id and c_game_id both carry the channel's c_game_id value.
        reqMap.put("sub_game_id", getGameChannel().c_game_id);
        reqMap.put("c_game_id", getGameChannel().c_game_id);
        reqMap.put("pt_code", getGameChannel().pt_code);
        reqMap.put("guid",getGUID());
        reqMap.put("gid", gid);
        reqMap.put("pid", pid);
        reqMap.put("sid", sid);
        reqMap.put("uid", uid);
        reqMap.put("login_account", login_account);
        reqMap.put("device_info", deviceInfo);
        reqMap.put("referer_info", DataReportManager.getInstance().getGameChannel().referer_type);//注意这里使用的是referer_type字段
        reqMap.put("time", time);
        reqMap.put("zone_id", serverId);
        reqMap.put("zone_name", serverName);
        reqMap.put("role_id", roleId);
        reqMap.put("role_name", roleName);
        reqMap.put("role_level", roleLevel);
        reqMap.put("role_level_born", roleBronLevel);
        reqMap.put("role_level_vip", rolevipLevel);
        reqMap.put("role_type", roleType);
        reqMap.put("role_create_time", roleCTime);
        reqMap.put("role_upgrade_time", roleMTime);
        reqMap.put("party_name", partyName);
        reqMap.put("power", power);
        reqMap.put("power_ranking", powerRanking);
        reqMap.put("power_change_time", powerChangeTime);
        reqMap.put("totle_coin", totleCoin);
        reqMap.put("consume_coin", consumeCoin);
        reqMap.put("remain_coin", remainCoin);
        reqMap.put("consume_time", consumeTime);
        reqMap.put("cp_product_id", productId);
        reqMap.put("cp_product_name", productName);
        reqMap.put("cp_product_price", productPrice);
        if (!TextUtils.isEmpty(extData)) {
            reqMap.put("extData", Base64.encodeToString(extData.getBytes(), Base64.NO_WRAP)); // 不换行
        }

        // The sign is the MD5 of GUID, gid, sid, pid, time and the key string concatenated in that
        // order. Changing any of those five values or their order without the same change on the
        // receiving side makes the sign fail to match.
        String sign = CommonUtils.getMd5EncryptionStr(getGUID() + gid + sid + pid + time + "YOUR_SIGN_KEY");
        reqMap.put("sign", sign);
        // This runs after the sign is in place, so whatever wrapperChannelData puts into reqMap is
        // not part of the signed fields.
        GameUChannel.wrapperChannelData(reqMap);

        SDKNetworkApi sdkNetworkApi = new SDKNetworkApi(activity,false);
        // The callbacks only log the outcome, tagged with the data type; a failed role report is
        // not retried.
        SDKNetworkCallback networkCallback = new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                LoggerU.i(" GAMEU reportGameData type:" + sid + " ,callbackSuccess:" + msg);
            }

            @Override
            public void onError(int code, String message, String data) {
                LoggerU.e(" GAMEU reportGameData type:" + sid + " ,callbackError: " + message);
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e(" GAMEU reportGameData type:" + sid + " ,callbackError: " + errorMsg);
            }
        };

        // Posts to the same endpoint as the activation report; the sid field tells the two apart.
        sdkNetworkApi.postRequest("https://report.example/index.php?c=android_sdk", reqMap, networkCallback);

    }

    /**
     * 上报场景事件（选区、创角、进入游戏）
     */
    private void reportGameDataTrackEvent(GameUGameData gameData) {
        // The method only does its own checks, so it logs and stops on null even though
        // reportGameData has already filtered null.
        if (null == gameData) {
            LoggerU.e("reportGameDataTrackEvent() error!  gameData is NULL!");
            return;
        }

        int dType = gameData.getDataType();

        // Only select-server, create-role and enter-game map to events. The accepted types 1000,
        // 1004, 1006 and 1007 log this error every time, yet reportGameData still posts their role
        // data afterwards.
        if (dType != 1001 && dType != 1002 && dType != 1003) {
            LoggerU.e("reportGameDataTrackEvent error! invalid data type!" + dType);
            return;
        }

        try {
            JSONObject extInfoObj = new JSONObject();
            // The ext info JSON carries zone and role identity for whichever event is sent below.
            extInfoObj.put("sever_id", gameData.getZoneId());
            extInfoObj.put("sever_name", gameData.getZoneName());
            extInfoObj.put("role_id", gameData.getRoleId());
            extInfoObj.put("role_name", gameData.getRoleName());
            String extStr = "" + extInfoObj.toString();
            // At most one of these checks matches, because dType holds a single value.
            if (dType == 1001) { //进入服务器
                reportEvent(TrackEventEnum.GAME_SELECT_SERVER, extStr);
            }
            if (dType == 1002) { //创建角色
                reportEvent(TrackEventEnum.GAME_CREATE_ROLE, extStr);
            }
            if (dType == 1003) { //角色升级后，属于进入游戏
                reportEvent(TrackEventEnum.GAME_ENTER_GAME, extStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备激活信息上报
     */
    public synchronized void reportDeviceInfo(final Context context) {
        // The IMEI and OAID read here are used only for the log line; the map reads them again
        // below.
        String imei = CommonUtils.getDeviceId(context);
        String oaid = DataReportManager.getInstance().getOAID();
        LoggerU.i("=> reportDeviceInfo，IMEI=" + imei + ", OAID=" + oaid);

        // The check sits inside a synchronized method, so two concurrent calls on the shared
        // instance cannot both pass it before the flag is set.
        if (isReportActive) {
            LoggerU.w("激活数据已发送过，不再发送！");
            return;
        }
        activeDataMap = new HashMap();
        activeDataMap.put("deviceform", DataReportManager.getInstance().getDevicePlatform());
        activeDataMap.put("imei", CommonUtils.getDeviceId(context));

        activeDataMap.put("oaid", DataReportManager.getInstance().getOAID());
        // androidid is sent as an MD5 hash, while ueandroidid carries the raw Android ID, so both
        // forms reach the server.
        activeDataMap.put("androidid", CommonUtils.getMd5EncryptionStr(CommonUtils.getAndroidID(context))); //使用先MD5算法后上传
        activeDataMap.put("ueandroidid", CommonUtils.getAndroidID(context));
        activeDataMap.put("language", CommonUtils.getSystemLanguage());
        // The context is cast to Activity, so passing any other Context type throws
        // ClassCastException here.
        activeDataMap.put("mac", SDKTools.getMacAddress((Activity) context));
        activeDataMap.put("net_type", NetworkUtil.getNetworkName(context));
        activeDataMap.put("package_name", context.getPackageName());
        activeDataMap.put("os_version", CommonUtils.getOSVersion());
        activeDataMap.put("package_version", CommonUtils.getVersionName(context));
        activeDataMap.put("phone_brand", TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND);
        activeDataMap.put("phone_mf", TextUtils.isEmpty(Build.MANUFACTURER) ? "" : Build.MANUFACTURER);
        // Spaces are stripped from the model name; for example, "Pixel 7" is sent as "Pixel7".
        activeDataMap.put("phone_model", TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.replaceAll(" ", ""));
        activeDataMap.put("sdk_version", GameUSDKCheckList.SDK_VERSION);
        activeDataMap.put("gid", GameUSDK.getInstance().getAppId());
        activeDataMap.put("game_id", GameUSDK.getInstance().getAppId());
        activeDataMap.put("sq_game_id", GameUSDK.getInstance().getSQGameId());//游戏id
        activeDataMap.put("sub_game_id", getGameChannel().c_game_id);//子游戏id
        // When key_is_first has never been stored, the default true makes is_firstlaunch "1". This
        // method only reads the flag and never writes it.
        boolean isFirst = DBUtil.getBoolean(context, "db_usdk_game", "key_is_first", true);
        // Sent as stored; it is whatever DBUtil returns when the key is absent.
        String activeTime = DBUtil.getString(context, "db_usdk_game", "key_first_launch_time");//获取第一次激活的时间
        String activeCode = DeviceUUIDFactory.getInstance(context).getDeviceUUID();// 获取激活码

        activeDataMap.put("is_firstlaunch", isFirst ? "1" : "0"); // 是否是第一次启动 0=否 1=是
        activeDataMap.put("activation_code", activeCode);//激活码
        activeDataMap.put("device_code", CommonUtils.getUnionDeviceId(context));
        activeDataMap.put("activation_time", activeTime);//第一次激活的时间
        activeDataMap.put("resolution", CommonUtils.getScreenResolution(context));//分辨率字符串
        activeDataMap.put("launch_time", "" + System.currentTimeMillis() / 1000L); // 当前启动时间戳

        activeDataMap.put("launch_game", GameUSDK.getInstance().getSQGameId());
        activeDataMap.put("pt_code", getGameChannel().pt_code);
        activeDataMap.put("third_platform", getGameChannel().third_platform);
        activeDataMap.put("plat_form", getGameChannel().plat_form);
        activeDataMap.put("browser", getGameChannel().browser);
        activeDataMap.put("referer_type", getGameChannel().referer_type);
        activeDataMap.put("referer", getGameChannel().referer);
        activeDataMap.put("referer_param", getGameChannel().referer_param);
        activeDataMap.put("ad_param", getGameChannel().ad_param);
        activeDataMap.put("ad_type", getGameChannel().ad_type);
        activeDataMap.put("bid", getGameChannel().bid);
        activeDataMap.put("lid", getGameChannel().lid);
        // idfa is always empty on this path.
        activeDataMap.put("idfa", "");
        activeDataMap.put("pt_type", getGameChannel().pt_type);

        //核心的数据字段
        String time = "" + System.currentTimeMillis() / 1000L;
        String gid = "" + GameUSDK.getInstance().getAppId();
        String pid = "" + GameUSDK.getInstance().getPlatformId();
        String uid = "" + GameUSDK.getInstance().getGameUser().getUid();
        String login_account = "" + GameUSDK.getInstance().getGameUser().getUname();
        String deviceInfo = new GameUDeviceInfo(context).getDeviceInfo();
        activeDataMap.put("guid", getGUID());
        activeDataMap.put("pid", pid);
        // sid "2000" marks the activation report. The literal "2000" in the sign at 341 has to
        // stay equal to it.
        activeDataMap.put("sid", "2000");
        activeDataMap.put("time", time);
        activeDataMap.put("uid", uid);
        activeDataMap.put("login_account", login_account);
        activeDataMap.put("device_info", deviceInfo);
        activeDataMap.put("extData", "");

        String sign = CommonUtils.getMd5EncryptionStr(getGUID() + gid + "2000" + pid + time + "YOUR_SIGN_KEY");
        activeDataMap.put("sign", sign);

        //打标记位
        isReportActive = true;

        //发送到SDK数据平台
        SDKNetworkApi sdkNetworkApi = new SDKNetworkApi(context,false);
        // Success leaves the flag true, so later calls are skipped. An error response or a network
        // error clears it, so the next reportDeviceInfo call sends the record again. These writes
        // happen in the callback, outside the synchronized method.
        SDKNetworkCallback networkCallback = new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String message, String result) {
                LoggerU.i("active data report success!" + message);
                isReportActive = true;
            }

            @Override
            public void onError(int code, String message, String data) {
                LoggerU.e("active data report onError! code:" + code + ",msg:" + message);
                isReportActive = false;
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("active data report onNetError! msg:" + errorMsg);
                isReportActive = false;
            }
        };
        // Sends to the same endpoint as reportGameData, and the server tells the two apart by the
        // sid value.
        sdkNetworkApi.postRequest("https://report.example/index.php?c=android_sdk", activeDataMap, networkCallback);
    }

    /**
     * 上报平台事件/场景事件
     *
     * @param eventEnum
     * @param extInfo
     */
    public void reportEvent(final TrackEventEnum eventEnum, String extInfo) {
        // A null event, or a context that GameUSDK has not yet been given, makes the call return
        // without sending anything.
        if (eventEnum == null) {
            return;
        }

        final Context context = GameUSDK.getInstance().getContext();
        if (context == null) {
            return;
        }

        LoggerU.i("=> reportEvent :" + eventEnum.toString() + " , extInfo=" + extInfo);

        // A LinkedHashMap, so iterating the map follows the order of the put calls below.
        final LinkedHashMap eventDataMap = new LinkedHashMap();

        //普通上报
        String time = "" + System.currentTimeMillis() / 1000L;//当前时间
        String gid = "" + GameUSDK.getInstance().getAppId();
        String sqGid = "" + GameUSDK.getInstance().getSQGameId(); //游戏id
        String pid = "" + GameUSDK.getInstance().getPlatformId();
        // When pid starts with GameUSDK.PID_DEFAULT, the SQ game id replaces the app id as gid,
        // and that replaced value is used in both the gid field and the sign.
        if (pid.startsWith(GameUSDK.PID_DEFAULT)) { //该前缀的PID使用游戏id作为gid
            gid = sqGid;
        }

        //事件上报开关
        if (Platform.isIgnoreReportEvent) {
            LoggerU.w("isIgnoreReportEvent is TRUE, ignore reportEvent! event:" + eventEnum.getEventName());
            return;
        }

        // Reached only when Platform.isIgnoreReportEvent is false. When the switch is on, the
        // method returns before any user lookup or request.
        String uid = "" + GameUSDK.getInstance().getGameUser().getUid();//用户UID
        String uname = "" + GameUSDK.getInstance().getGameUser().getUname();//用户名UNAME

        eventDataMap.put("event_id", "" + eventEnum.getEventId());
        eventDataMap.put("event_name", eventEnum.getEventName());
        eventDataMap.put("event_time", time);
        eventDataMap.put("gid", gid);
        eventDataMap.put("pid", pid);
        eventDataMap.put("uid", uid);
        eventDataMap.put("guid",getGUID());
        eventDataMap.put("uname", uname);
        // A null extInfo is sent as the text "null", because of the concatenation.
        eventDataMap.put("ext_info", "" + extInfo);
        eventDataMap.put("sub_game_id", getGameChannel().c_game_id);//子游戏id
        eventDataMap.put("c_game_id", getGameChannel().c_game_id);//子游戏id

        //签名: guid+gid+event_id+pid+time+key
        String sign = CommonUtils.getMd5EncryptionStr(getGUID() + gid + eventEnum.getEventId() + pid + time + "YOUR_SIGN_KEY");
        // The sign is stored before the remaining device and channel fields are added, and none of
        // those fields are part of the signed text.
        eventDataMap.put("sign", sign);

        eventDataMap.put("net_type", NetworkUtil.getNetworkName(context));
        eventDataMap.put("package_name", context.getPackageName());
        eventDataMap.put("sdk_version", GameUSDKCheckList.SDK_VERSION);
        eventDataMap.put("os_version", CommonUtils.getOSVersion());
        eventDataMap.put("package_version", CommonUtils.getVersionName(context));
        eventDataMap.put("phone_brand", TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND);
        //手机厂商
        eventDataMap.put("phone_mf", TextUtils.isEmpty(Build.MANUFACTURER) ? "" : Build.MANUFACTURER);
        eventDataMap.put("phone_model", TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL.replaceAll(" ", ""));
        // The device identifiers are read fresh on each event rather than taken from
        // activeDataMap, so events do not depend on reportDeviceInfo having run first.
        eventDataMap.put("imei", CommonUtils.getDeviceId(context));
        eventDataMap.put("ueandroidid", CommonUtils.getAndroidID(context));
        eventDataMap.put("device_code", CommonUtils.getUnionDeviceId(context));

        // Channel attribution fields are copied as they are; getGameChannel() must be non-null
        // here, as in the other reports.
        eventDataMap.put("referer", getGameChannel().referer);
        eventDataMap.put("referer_type", getGameChannel().referer_type);
        eventDataMap.put("referer_param", getGameChannel().referer_param);
        eventDataMap.put("ad_param", getGameChannel().ad_param);
        eventDataMap.put("ad_type", getGameChannel().ad_type);
        eventDataMap.put("bid", getGameChannel().bid);
        eventDataMap.put("lid", getGameChannel().lid);
        eventDataMap.put("pt_type", getGameChannel().pt_type);

        //发送到SDK数据平台
        SDKNetworkApi sdkNetworkApi = new SDKNetworkApi(context,false);
        // The callbacks capture the final eventEnum to tag their log lines with the event id and
        // name; they only log, and a failed event is not retried.
        SDKNetworkCallback networkCallback = new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                LoggerU.i("[report event] success! [" + eventEnum.getEventId() + "=" + eventEnum.getEventName() + "], msg:" + msg);
            }

            @Override
            public void onError(int code, String message, String data) {
                LoggerU.e("[report event] onError! [" + eventEnum.getEventId() + "=" + eventEnum.getEventName() + "], code=" + code + ", msg:" + message);
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("[report event] onNetError! [" + eventEnum.getEventId() + "=" + eventEnum.getEventName() + "], msg:" + errorMsg);
            }
        };
        // Events go to a separate endpoint that carries an api key in the query string, unlike the
        // role and activation reports.
        sdkNetworkApi.postRequest("https://events.example/api/v1/platform/event?apikey=YOUR_API_KEY", eventDataMap, networkCallback);
    }
}
