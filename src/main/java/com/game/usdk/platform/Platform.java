/*
 * Gates SDK start-up and login behind Android runtime permissions for channel adapters, verifies a
 * channel's login token with the SDK login server, and creates a server-side order before each
 * channel payment. init checks the switch-account listener and reports launch. It then reaches
 * permissionPrepared either directly (below API 23, or when nothing is missing) or through the
 * permission-result callbacks. permissionPrepared runs the subclass's initPlatform and replays a
 * login that arrived too early. loginVerifyToken, which this class leaves for subclasses to call
 * with their channel user, leads to loginSuccess, which fills GameUser, stores the returned pdata
 * in static fields and starts the anti-addiction push. pay needs that user's uid and hands the
 * created order id and pdata to the subclass's payPlatform; listeners, extension data and the
 * permission and login flags are static, so every instance shares them.
 */
package com.game.usdk.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.GameUSDK;
import com.game.usdk.interfaces.IGamePayPluginApi;
import com.game.usdk.interfaces.IGameUserPluginApi;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.AntiAddictionManager;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.manager.EventManager.Event;
import com.game.usdk.manager.LoginTypeManager;
import com.game.usdk.model.GameUChannel;
import com.game.usdk.model.GameUDeviceInfo;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUReqOfOrder;
import com.game.usdk.model.GameUReqOfVerifyToken;
import com.game.usdk.model.GameURespOfVerify;
import com.game.usdk.model.GameUser;
import com.game.usdk.model.TrackEventEnum;
import com.game.usdk.weidget.GameUSDKCommonDialog;
import com.game.usdk.weidget.GameUSDKRealNameDialog;
import com.game.usdk.weidget.webview.WebViewUtils;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.PermissionManager;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 渠道父类
 */
public abstract class Platform implements IGameUserPluginApi, IGamePayPluginApi {

    /**
     * Filled from the pdata of a successful token verification and passed to the anti-addiction
     * push in queryAntiAddiction; being static, it keeps its value across instances.
     */
    protected static String verifyTokenExtdata = "";   //渠道方扩展数据
    /**
     * Set to the same value as verifyTokenExtdata in loginSuccess and given to
     * AntiAddictionManager.setPushPdata before the push starts.
     */
    protected static String addictionExtdata = "";  //推送认证进行实名验证的扩展字段pdata
    /**
     * Sent unchanged as the pdata field of every order request that pay builds; this class only
     * reads it.
     */
    protected static String payExtData = "";  //充值下单加密数据

    /**
     * Taken from GameUSDK in init; a null value makes init fail, so the game has to register it
     * before calling init.
     */
    protected GameUSwitchAccountListener switchAccountListener;

    protected static int MAX_AUTO_RETRY_COUNT = 5;
    protected static int loginCount = 0;

    /**
     * Copied from the overridable isIgnoreReportEvent() during init, so it reflects whichever
     * instance ran init last.
     */
    public static boolean isIgnoreReportEvent = false;
    /**
     * Set by login so that a login requested before permissions are ready is replayed by
     * permissionPrepared; nothing in this class sets it back to false.
     */
    public static boolean isWantLogin = false;

    /**
     * Static because permissionPrepared may run later from a permission callback and needs the
     * listener that was given to init.
     */
    private static GameUInitListener mInitListener;
    /**
     * Remembered by login so that permissionPrepared can run the deferred loginPlatform call with
     * it.
     */
    private static GameULoginListener mLoginListener;
    private static GameUPayListener mPayListener;
    private static GameUOrder mOrder;

    /**
     * False until permissionPrepared runs; while it is false, login returns early without
     * contacting the channel.
     */
    public static boolean isPermissionPrepared = false;

    protected Context platformContext;

    /**
     * Stores the context; init, login and pay overwrite it with the context they receive, and
     * reportData and device-id logging use whatever was stored last.
     */
    public Platform(Context context) {
        platformContext = context;
    }

    /**
     * Answers true for any method name.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    /**
     * Fails through the listener with -1 when no switch-account listener is registered. Otherwise
     * it reports the launch event with the current GUID and then either goes straight to
     * permissionPrepared (below API 23) or lets PermissionManager decide. On API 23 and up with a
     * non-Activity context, nothing further happens here, so initPlatform is not reached from this
     * path.
     */
    @Override
    public void init(Context context, GameUInitListener initListener) {
        LoggerU.i("[Platform] => init");
        platformContext = context;
        mInitListener = initListener;
        switchAccountListener = GameUSDK.getInstance().getSwitchAccountListener();
        isIgnoreReportEvent = isIgnoreReportEvent();
        LoggerU.i("[Platform] isIgnoreReportEvent: " + isIgnoreReportEvent);
        if (switchAccountListener == null) {
            Log.e("GameUSDK", "[init] failed,请在init接口前设置切换账号回调，参考： GameUSDK.getInstance().setSwitchAccountListener()");
            initListener.initFail(-1, "请在init接口前设置切换帐号回调，详见文档");
        } else {
            // The launch report is wrapped so that a JSON failure cannot stop initialisation.
            try {
                JSONObject extInfoObj = new JSONObject();
                extInfoObj.put("guid", DataReportManager.getInstance().getGUID());
                DataReportManager.getInstance().reportEvent(TrackEventEnum.LAUNCH_GAME, extInfoObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 6.0 动态申请权限处理
            if (Build.VERSION.SDK_INT < 23) {
                LoggerU.i("< 6.0 直接发送激活数据");
                activeReport(context);
                //处理初始化和登录，
                permissionPrepared();
            } else {
                LoggerU.i(">= 6.0 先申请权限后，发送激活数据");
                if (context instanceof Activity) {
                    // A false result is taken to mean no request was needed, so an all-granted
                    // result is reported and initialisation proceeds. A true result leaves the
                    // rest to onRequestPermissionResult.
                    boolean isInitPermission = PermissionManager.getInstance((Activity) context).initPermissions();
                    if (!isInitPermission) {
                        LoggerU.i("已经获取必要权限，直接上报权限结果事件，当前 OSVersion:" + CommonUtils.getOSVersion());
                        reportPermissionResultEvent(true, true);
                        permissionPrepared();
                    }
                    // Separately from the request above, a device report is scheduled right away
                    // when READ_PHONE_STATE is already held; otherwise it waits for the permission
                    // callback.
                    boolean isLackPhoneStatePMS = PermissionManager.getInstance((Activity) context)
                            .lacksPermission(Manifest.permission.READ_PHONE_STATE);
                    if (!isLackPhoneStatePMS) {
                        LoggerU.i("已有设备权限，发送激活数据，当前 OSVersion:" + CommonUtils.getOSVersion());
                        activeReport(context);
                    }
                }
            }
        }
    }

    /**
     * Order matters here. initPlatform runs before the flag flips, so the log prints the old
     * value, and only afterwards is an early login replayed. Every call runs initPlatform again,
     * and nothing here tracks whether it already ran.
     */
    private void permissionPrepared() {
        initPlatform(platformContext, mInitListener);
        LoggerU.i("权限：" + isPermissionPrepared);
        isPermissionPrepared = true;
        // A login replayed here skips the device report and the SDK_INVOKE_LOGIN event that login
        // sends when permissions were already ready.
        if (mLoginListener != null && isWantLogin) {
            loginPlatform(platformContext, mLoginListener);
        }
    }

    /**
     * Posts the device-info report to the main looper one second later, and a null context drops
     * it. Each caller schedules its own report, so init followed by login can queue more than one.
     */
    private void activeReport(Context context) {
        if (context == null) return;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DataReportManager.getInstance().reportDeviceInfo(context);
            }
        }, 1000);
    }

    /**
     * 渠道是否忽略上报事件
     *
     * @return true：忽略上报, 默认false：上报
     */
    protected boolean isIgnoreReportEvent() {
        // The default keeps reporting on; init copies whatever an override returns into the static
        // flag.
        return false;
    }

    /**
     * Records the context, listener and wish to log in before checking readiness, so a call made
     * while permissions are pending is not lost, because permissionPrepared replays it. When
     * ready, the report and loginPlatform are posted to the main looper and run after this method
     * returns.
     */
    @Override
    public void login(Context context, GameULoginListener loginListener) {
        LoggerU.i("[Platform] => login");
        platformContext = context;
        mLoginListener = loginListener;
        isWantLogin = true;
        if (!isPermissionPrepared) {
            LoggerU.i("[Platform] => login  false");
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                activeReport(context);
                DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_INVOKE_LOGIN, "");
                loginPlatform(context, loginListener);
            }
        });
    }

    /**
     * 验证token请求
     *
     * @param context       上下文
     * @param user          渠道用户对象
     * @param loginListener 登录回调
     */
    protected void loginVerifyToken(final Context context, GameUPlatformUser user, final GameULoginListener loginListener) {
        LoggerU.i("[Platform] => loginVerifyToken");
        // A null channel user ends the flow at once with code -1 and no network request.
        if (null == user) {
            loginListener.loginFail(-1, "第三方用户信息不能为空");
            return;
        }
        // The login-success event is reported before verification, so it records the channel
        // login, not the server check.
        try {
            JSONObject extInfoObj = new JSONObject();
            extInfoObj.put("puid", user.getPuid());
            extInfoObj.put("puname", user.getPuname());
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_LOGIN_SUCCESS, extInfoObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The channel's puid, pdata and token, plus the interceptor pid, make up the verification
        // request.
        GameUReqOfVerifyToken verifyTokenReq = new GameUReqOfVerifyToken(context);
        verifyTokenReq.puid = user.getPuid();   //渠道方用户唯一标识
        verifyTokenReq.pdata = user.getPdata(); //渠道方扩展数据
        verifyTokenReq.ptoken = user.getPtoken();
        verifyTokenReq.pid = GameUSDK.getInstance().getInterceptorPid();
        //验证token
        String params_json = JSON.toJSONString(verifyTokenReq);
        // The request is serialised with fastjson and read back as a string map because
        // postRequest takes a HashMap<String, String>, so every field value becomes text.
        HashMap<String, String> reqMap = com.alibaba.fastjson.JSONObject.parseObject(params_json, new TypeReference<HashMap<String, String>>() {
        });
        LoggerU.e("测试回调，发行请求开始");
        SDKNetworkApi sdkNetworkApi = new SDKNetworkApi(context, true);
        sdkNetworkApi.postRequest("https://api-login.example/index.php?c=sdk-login&a=act_login", reqMap, new SDKNetworkCallback() {
            // loginSuccess runs first, so the game user is already set when the role data of type
            // 1000 goes out through reportData.
            @Override
            public void onSuccess(int code, String msg, String data) {
                LoggerU.i("[Platform] => loginVerifyToken：" + data);

                loginSuccess(data, loginListener);

                GameUGameData gameData = new GameUGameData();
                gameData.setDataType(1000);
                reportData(gameData);
            }

            // Both failure paths tell the listener first with code -1 and then report
            // SDK_VERIFY_TOKEN_FAIL. The server's own code goes into the event, not to the
            // listener.
            @Override
            public void onError(int code, String message, String data) {
                loginListener.loginFail(-1, message);

                LoggerU.i("[Platform] => loginVerifyToken：onError");
                try {
                    JSONObject extInfoObj = new JSONObject();
                    extInfoObj.put("err_code", "" + code);
                    extInfoObj.put("err_msg", message);
                    DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_VERIFY_TOKEN_FAIL, extInfoObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetError(String errorMsg) {
                loginListener.loginFail(-1, errorMsg);

                LoggerU.i("[Platform] => loginVerifyToken：onNetError");
                try {
                    JSONObject extInfoObj = new JSONObject();
                    // Network failures carry the fixed err_code -1000 and a message prefixed with
                    // onNetError in the report.
                    extInfoObj.put("err_code", -1000);
                    extInfoObj.put("err_msg", "onNetError：" + errorMsg);
                    DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_VERIFY_TOKEN_FAIL, extInfoObj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses the verification data into GameURespOfVerify. Empty data, unparsable JSON or a
     * missing userinfo each end with loginFail -1 and no user stored.
     */
    protected void loginSuccess(String data, GameULoginListener loginListener) {
        LoggerU.i("loginSuccess,data:" + data);
        GameURespOfVerify verifyResp = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                verifyResp = JSON.parseObject(data, GameURespOfVerify.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null == verifyResp) {
            loginListener.loginFail(-1, "数据异常，GameURespOfVerify 为空");
            LoggerU.e("GameURespOfVerify为空， 解析JSON错误");
            return;
        }

        if (verifyResp.getUserinfo() == null) {
            loginListener.loginFail(-1, "数据异常，Userinfo 为空");
            LoggerU.e("verifyResp.getUserinfo() is NULL !");
            return;
        }
        // The SDK user takes its uid, puid and login account from userinfo and its token from
        // app_pst.
        GameUser user = new GameUser();
        user.setUid(verifyResp.getUserinfo().uid); // 用户的UID
        user.setToken(verifyResp.getApp_pst()); // SDK登录成功后返回的token pst
        user.setPuid(verifyResp.getUserinfo().puid);
        user.setUname(verifyResp.getUserinfo().login_account);
        // The returned pdata feeds both anti-addiction fields; sdkLogout does not reset them, so
        // they keep the last login's value.
        verifyTokenExtdata = verifyResp.getPdata();
        addictionExtdata = verifyTokenExtdata;

        // The user is stored before the listener is told, so a game that calls pay from its
        // loginSuccess callback already passes the uid check.
        GameUSDK.getInstance().setGameUser(user);

        try {
            JSONObject extInfoObj = new JSONObject();
            extInfoObj.put("uid", user.getUid());
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_VERIFY_TOKEN_SUCCESS, extInfoObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //登录成功后再展示协议
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted with a 500 ms delay, so it never runs inside this method.
                GameUSDK.getInstance().showAgreement(2);
            }
        }, 500);


        // Login type is recorded as account before the game is notified. The anti-addiction query
        // starts afterwards with no callback, using the pdata stored above.
        LoginTypeManager.setLoginType("account");
        loginListener.loginSuccess(user);
        queryAntiAddiction(platformContext, null);
    }

    /**
     * Rejects null. On API 17 and above, an Activity is rejected only when it is both finishing
     * and destroyed, so one that is finishing but not yet destroyed passes. Below 17, where
     * isDestroyed is not available, finishing alone rejects it.
     */
    public static boolean isValidActivity(Activity activity) {
        if (activity == null) {
            LoggerU.e("isValidActivity Activity is null!");
            return false;
        }
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity.isFinishing() && activity.isDestroyed()) {
                LoggerU.e("isValidActivity Activity is invalid. " + activity + " isFinishing-->" + activity.isFinishing() + " isDestroyed-->" + activity.isDestroyed());
                return false;
            }
        } else {
            if (activity.isFinishing()) {
                LoggerU.e("isValidActivity Activity is invalid. " + activity + " isFinishing-->" + activity.isFinishing());
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing unless the context is an Activity that isValidActivity accepts. Exit dismisses
     * the dialog, reports the exit event and calls exitSuccess 500 ms later on the clicking
     * thread's looper. Continue only dismisses, and cancelling sends no callback.
     */
    protected void showExitDialog(final Context context, final GameUExitListener listener) {
        try {
            if (context instanceof Activity && isValidActivity((Activity) context)) {
                // show() comes before the setters, so title, message and buttons are applied to a
                // dialog already on screen.
                final GameUSDKCommonDialog normalDialog = new GameUSDKCommonDialog(context);
                normalDialog.show();
                normalDialog.setTitle("退出提示");
                normalDialog.setMessage("不再多玩一会吗？ ");
                normalDialog.setButton1("退出游戏", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        normalDialog.dismiss();

                        reportSDKExitEvent();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.exitSuccess();
                            }
                        }, 500);
                    }
                });
                normalDialog.setButton2("继续玩", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        normalDialog.dismiss();
                    }
                });
                normalDialog.setCancelable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the GUID and game user through sdkLogout, then stops the anti-addiction timer; the
     * logout listener is not called here.
     */
    @Override
    public void logout(Context context, GameULogoutListener usdkLogoutListener) {
        LoggerU.i("[Platform] => logout");
        sdkLogout();
        AntiAddictionManager.getInstance().cancelAddictionAuthTimerTask();
    }

    /*** 充值预订单处理 ****/
    protected void payPreOrder(Context context, GameUOrder order) {
        // Hook run by pay after the login check and before the order request is built; the base
        // version only logs.
        LoggerU.i("[Platform] => payPreOrder");

    }

    /**
     * Called only from a successful order creation, with the server order id as moid and a pdata
     * string that also carries the full order request under distribute.
     */
    protected abstract void payPlatform(Context context, GameUOrder order, final String moid, String payData, GameUPayListener payListener);

    /**
     * Builds the order-creation request from the order, the logged-in user and SDK settings, and
     * posts it as a string map. On success it passes the server order id and pdata to payPlatform;
     * failures are split into anti-addiction, real-name and general cases. Context, order and
     * listener are saved in static fields before anything else.
     */
    @Override
    public void pay(final Context context, final GameUOrder order, final GameUPayListener payListener) {
        LoggerU.i("[Platform] => pay");
        platformContext = context;
        mOrder = order;
        mPayListener = payListener;
        // A missing uid stops the payment with a toast only; payListener is not called.
        if (TextUtils.isEmpty(GameUSDK.getInstance().getGameUser().getUid())) {
            ToastUtil.toast(context, "请先登录!");
            return;
        }

        payPreOrder(context, order);

        final GameUReqOfOrder orderReq = new GameUReqOfOrder(context);
        orderReq.uid = GameUSDK.getInstance().getGameUser().getUid();
        orderReq.appid = GameUSDK.getInstance().getInterceptorPid();
        orderReq.game_id = GameUSDK.getInstance().getAppId();

        orderReq.order_no = order.getCpOrderId();
        orderReq.money = order.getRealPayMoney();
        // A negative game coin value is replaced by ratio times pay amount, truncated to int. For
        // example, a ratio of 10 and an amount of 6 gives 60.
        if (order.getGameCoin() >= 0) {
            orderReq.game_coin = order.getGameCoin();
        } else {
            // 游戏币，这里做了处理，要是支付金额等于0，游戏币就等于0
            orderReq.game_coin = (int) (order.getRadio() * order.getRealPayMoney());
        }

        orderReq.product_id = order.getProductId();
        orderReq.subject = order.getProductName();

        orderReq.actor_id = order.getRoleId();
        orderReq.actor_name = order.getRoleName();
        //区服务器参数
        orderReq.sid = "" + order.getServerId();
        orderReq.sname = order.getServerName();

        orderReq.ext = order.getExt();
        orderReq.app_ext = order.getAppExt();
        orderReq.pdata = payExtData;
        orderReq.time = order.getOrderTime();

        orderReq.sign = order.getSign();
        // Device info is collected afresh for each request from the given context.
        orderReq.device_info = new GameUDeviceInfo(context).getDeviceInfo();

        orderReq.login_account = GameUSDK.getInstance().getGameUser().getUname();
        orderReq.pt_type = DataReportManager.getInstance().getGameChannel().pt_type;
        // Role details are packed into one JSON string in pdata_ext rather than sent as separate
        // request fields.
        com.alibaba.fastjson.JSONObject jsRoleData = new com.alibaba.fastjson.JSONObject();
        jsRoleData.put("actor_name", order.getRoleName());
        jsRoleData.put("role_level", Integer.valueOf(order.getRoleLevel()));
        jsRoleData.put("role_level_born", order.getRoleBronLevel());
        jsRoleData.put("role_type", order.getRoleType());
        jsRoleData.put("game_radio", Integer.valueOf(order.getRadio()));
        jsRoleData.put("guild_name", order.getPartyName());
        jsRoleData.put("role_upgrade_time", order.getRoleLevelMTime());
        orderReq.pdata_ext = jsRoleData.toString();
        orderReq.pid = GameUSDK.getInstance().getInterceptorPid();
        // ap_ext carries the platform id, while pid and appid both carry the interceptor pid.
        orderReq.ap_ext = GameUSDK.getInstance().getPlatformId();

        // params_json is kept because the success handler embeds it in the pdata handed to the
        // channel.
        String params_json = JSON.toJSONString(orderReq);
        LoggerU.i("pay params_json:" + params_json);
        HashMap<String, String> reqMap = com.alibaba.fastjson.JSONObject.parseObject(params_json, new TypeReference<HashMap<String, String>>() {
        });
        // Channel data is added before the two fx_ keys, so if it wrote either of them, the values
        // put below win.
        GameUChannel.wrapperChannelData(reqMap);

        reqMap.put("fx_c_game_id", order.getChildGameId());
        // fx_yssdk is 1 when GameUSDK reports the game came from H5, and 0 otherwise.
        reqMap.put("fx_yssdk", GameUSDK.getInstance().isFromH5() ? "1" : "0");
        // Listeners of EVENT_POLYMERIZATION_ORDER see the final request map before it is sent.
        EventManager.postEvent(Event.EVENT_POLYMERIZATION_ORDER, reqMap);

        SDKNetworkApi sdkNetworkApi = new SDKNetworkApi(context, true);
        sdkNetworkApi.postRequest("https://api-pay.example/index.php?c=order_android_sdk&a=create_order_v2", reqMap, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                LoggerU.i("[Platform] => loginVerifyToken：onSuccess");
                LoggerU.i("orderTask, onSuccess,data:" + data);
                // pdataObj is the object nested in dataObj, so adding distribute changes the pdata
                // text read next. The channel therefore receives the server's pdata plus the
                // complete request JSON.
                com.alibaba.fastjson.JSONObject dataObj = com.alibaba.fastjson.JSONObject.parseObject(data);
                String moid = dataObj.getString("order_id");
                com.alibaba.fastjson.JSONObject pdataObj = dataObj.getJSONObject("pdata");
                pdataObj.put("distribute",params_json);
                String payData = dataObj.getString("pdata");
                LoggerU.i("orderTask, onSuccess, payData:" + payData);
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("pdata", payData);
                // The same pdata is published twice, as order success and as pay request, before
                // payPlatform is called.
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_ORDER_SUCCESS, extra);
                HashMap<String, String> payRequestExtra = new HashMap<String, String>();
                payRequestExtra.put("pdata", payData);
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_PAY_REQUEST, payRequestExtra);

                payPlatform(context, order, moid, payData, payListener);
            }

            @Override
            public void onError(int code, String message, String data) {

                LoggerU.e("pay onError, code:" + code + ",msg:" + message);

                // Codes -1002 to -1006 show the anti-addiction tip with the server message, and
                // -1001 starts real-name handling. Neither path calls payFail. Any other code
                // shows a toast and fails with -1.
                switch (code) {
                    case -1006:
                    case -1005:
                    case -1004:
                    case -1003:
                    case -1002:
                        AntiAddictionManager.getInstance().showAntiAddictionTipsConformDialog(message);
                        break;
                    case -1001:
                        try {
                            // Data that is not JSON is caught below and leaves the user with no
                            // dialog and no callback.
                            JSONObject errorDataJsonObj = new JSONObject(data);
                            // myrn counts as 1 when absent, and only the value 2 opens the
                            // real-name dialog.
                            String myrn = errorDataJsonObj.optString("myrn", "1");
                            if ("2".equals(myrn)) {
                                // A dismiss code of 1 reruns pay with the same context, order and
                                // listener, so a new order request is built from scratch.
                                AntiAddictionManager.getInstance().showFXRealNameAuthDialog(false, new GameUSDKRealNameDialog.DialogDismissCallback() {
                                    @Override
                                    public void onDismiss(int code) {
                                        if (code == 1) {
                                            pay(context, order, payListener);
                                        }
                                    }
                                });
                            } else {
                                // showFXRealNameView is empty in this class, so this branch has an
                                // effect only where a subclass overrides it.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showFXRealNameView();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        CommonUtils.showToast(GameUSDK.getInstance().getContext(), message);
                        payListener.payFail(-1, message);//充值请求失败
                        break;
                }

                // The failure event is posted for every error code, after the case handling above.
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("code", "" + code);
                extra.put("message", message);
                extra.put("data", data);
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_ORDER_FAILED, extra);
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("pay onNetError, msg:" + errorMsg);
                // Network failures always reach the listener as payFail -1 with the transport
                // message.
                payListener.payFail(-1, errorMsg);

                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("errorMsg", errorMsg);
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_ORDER_NETWORK_ERROR, extra);
            }
        });
    }

    /**
     * Reverses a URL-encoded, Base64-wrapped JSON order. It URL-decodes, Base64-decodes to UTF-8
     * text, parses and re-serialises the JSON, then maps it to GameUOrder. Empty input or any
     * failure on the way returns the new empty GameUOrder, because order is replaced only at the
     * last step.
     */
    protected GameUOrder parsePayData(String pdata) {
        LoggerU.i("origin payData:" + pdata);
        GameUOrder order = new GameUOrder();
        if (!TextUtils.isEmpty(pdata)) {
            try {
                String urlDecodePayDataStr = URLDecoder.decode(pdata, "utf-8");
                //解码后的原始数据
                String base64DecodePayDataStr = new String(Base64.decode(urlDecodePayDataStr, Base64.NO_WRAP), "utf-8");
                // Parsing and re-serialising makes malformed JSON fail here, before binding to
                // GameUOrder.
                String jsonPayDataStr = JSON.parse(base64DecodePayDataStr).toString();
                LoggerU.d("jsonPayDataStr:" + jsonPayDataStr);
                order = JSON.parseObject(jsonPayDataStr, GameUOrder.class);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return order;
    }

    /**
     * Clears the report GUID and installs a fresh GameUser in place of the logged-in one; the
     * static pdata fields are left as they were.
     */
    protected void sdkLogout() {
        DataReportManager.getInstance().GUID = "";
        GameUSDK.getInstance().setGameUser(new GameUser());
    }


    /**
     * A null payload is ignored; otherwise it is forwarded with the stored platformContext.
     */
    @Override
    public void reportData(GameUGameData gameUGameData) {
        LoggerU.i("[Platform] => reportData");
        if (null != gameUGameData) {
            DataReportManager.getInstance().reportGameData(platformContext, gameUGameData);
        }
    }


    /**
     * The base exit only logs and does not call exitListener; showExitDialog provides a prompt
     * that does call exitSuccess.
     */
    @Override
    public void exit(Context context, GameUExitListener exitListener) {
        LoggerU.i("[Platform] => exit");
    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    /*** 防沉迷 ***/

    @Override
    public void queryAntiAddiction(Context context, final GameURealNameListener callback) {
        // The push pdata is set before the push starts, and both values come from the fields saved
        // at login; before any login they still hold their initial values.
        try {
            AntiAddictionManager.getInstance().setPushPdata(addictionExtdata);
            AntiAddictionManager.getInstance().startAddictionAuthPush(context, verifyTokenExtdata,
                    new AntiAddictionManager.AntiAddictionRequestCallBack() {
                        @Override
                        public void showRealNameView() {
                            //防沉迷出推送就自动弹出窗口
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    showFXRealNameView();
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实名认证
     */
    public void showFXRealNameView() {

    }

    /*** 补充上报字段 ***/
    protected void reportSDKLoginFailEvent(String code, String msg) {
        // Both values are joined to an empty string, so a null code or message is reported as the
        // text null.
        LoggerU.i("[Platform] => reportSDKLoginFailEvent");
        try {
            JSONObject extInfoObj = new JSONObject();
            extInfoObj.put("ret_code", "" + code);
            extInfoObj.put("ret_msg", "" + msg);
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_LOGIN_FAIL, extInfoObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void reportSDKExitEvent() {
        LoggerU.i("[Platform] => reportSDKExitEvent");
        try {
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_EXIT, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A one-argument variant outside the overridden interface; like the listener variant, it only
     * logs in this class.
     */
    public void performFeature(int funcType) {
        LoggerU.i("[Platform] => performFeature:" + funcType);
    }

    @Override
    public void performFeature(int funcType, GameUGoPageListener listener) {
        LoggerU.i("[Platform] => performFeature(hasListener):" + funcType);
    }

    @Override
    public void realNameRegister() {

    }

    @Override
    @Deprecated
    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * Forwards to the deprecated one-argument form, so a subclass that overrides only that form
     * still gets the call.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    /**
     * Only the return from the settings screen is handled. Permissions are requested again, and a
     * false result leads to the device report, an all-granted event and permissionPrepared. The
     * Activity used is the SDK's stored context, not one passed in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoggerU.i("[Platform] onActivityResult(),requestCode:" + requestCode + ",resultCode:" + resultCode);
        Activity activity = (Activity) GameUSDK.getInstance().getContext();
        if (requestCode == PermissionManager.PERMISSION_REQUEST_CODE_SETTING) {
            boolean isInitPermission = PermissionManager.getInstance(activity).requestPermissions();
            if (!isInitPermission) {
                LoggerU.i("onActivityResult 已有权限，发送激活数据");
                activeReport(activity);
                reportPermissionResultEvent(true, true);
                permissionPrepared();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * {@link Activity#onRequestPermissionsResult(int, String[], int[])}
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 授予结果列表
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the init request code is handled. In force mode, denied permissions can hold
        // start-up back; otherwise results are recorded and start-up continues.
        LoggerU.i("Platform onRequestPermissionResult()，requestCode：" + requestCode + ",\n permissions:" + Arrays.toString(permissions) + ",\n grantResults:" + Arrays.toString(grantResults));
        Activity activity = (Activity) GameUSDK.getInstance().getContext();
        if (requestCode == PermissionManager.PERMISSION_REQUEST_CODE_INIT) {
            //"再不提示设置"是否显示
            if (PermissionManager.getInstance(activity).isForceRequestPermissions()) {
                handleForcePermission(activity, requestCode, permissions, grantResults);
            } else {
                handleOptionPermission(activity, requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * 处理非强制性权限
     */
    private void handleOptionPermission(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Example: permissions READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE with results granted
        // and denied give pms_phone true and pms_storage false, and permissionPrepared still runs.
        // A permission that was not part of the request counts as granted.
        boolean phonePermission = false;
        boolean storagePermission = false;

        List<String> permissionList = Arrays.asList(permissions);
        //存储权限
        int storageIndex = permissionList.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //读取设备的权限
        int phoneStateIndex = permissionList.indexOf(Manifest.permission.READ_PHONE_STATE);

        // An empty result array, which Android delivers when a request is interrupted, counts as
        // both granted.
        if (permissions.length <= 0) {
            //正常情况下不会走到此
            phonePermission = storagePermission = true;
        } else {

            // Only a result that includes phone state schedules the device report, just as init
            // schedules it only when that permission is already held.
            if (phoneStateIndex >= 0) {
                //申请读取IMEI权限的返回回调，才发激活数据
                LoggerU.i("onRequestPermissionResult 发现申请设备权限回调，发送激活数据");
                activeReport(activity);

                if (grantResults[phoneStateIndex] == PackageManager.PERMISSION_GRANTED) {
                    LoggerU.i("读取IMEI权限已授权！IMEI:" + CommonUtils.getDeviceId(platformContext));
                    phonePermission = true;
                } else {
                    LoggerU.i("读取IMEI权限被拒绝！");
                    phonePermission = false;
                }
            } else {
                LoggerU.i("未申请读取IMEI权限，默认已授权！IMEI:" + CommonUtils.getDeviceId(platformContext));
                phonePermission = true;
            }

            if (storageIndex >= 0) {
                if (grantResults[storageIndex] == PackageManager.PERMISSION_GRANTED) {
                    LoggerU.i("存储权限已授权！");
                    storagePermission = true;
                } else {
                    LoggerU.i("存储权限被拒绝！");
                    storagePermission = false;
                }
            } else {
                LoggerU.i("未申请存储权限,默认已授权！");
                storagePermission = true;
            }
        }

        //上报权限申请结果数据
        reportPermissionResultEvent(phonePermission, storagePermission);

        // Start-up continues whatever was granted or denied.
        permissionPrepared();
    }

    /**
     * 处理强制权限（android6.0及其以上有效）用户必须选择"允许"
     */
    private void handleForcePermission(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        // A denial that can no longer show a rationale opens the permission dialog and returns
        // without continuing start-up. A denial that can still be asked falls through to
        // requestPermissions, which asks again.
        List<String> permissionList = Arrays.asList(permissions);
        //读取设备的权限
        int phoneStateIndex = permissionList.indexOf(Manifest.permission.READ_PHONE_STATE);
        //存储权限
        int storageIndex = permissionList.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // An empty permissions array (an interrupted request) skips the checks below and goes
        // straight to asking again.
        if (permissions.length > 0) {
            //判断读取设备信息权限授权结果
            if (phoneStateIndex >= 0) {
                if (grantResults[phoneStateIndex] == PackageManager.PERMISSION_GRANTED) {
                    LoggerU.i("读取IMEI权限已授权！IMEI:" + CommonUtils.getDeviceId(platformContext));
                } else {
                    //判断是否勾选"不在提示权限"

                    boolean isShouldShowRequestPhoneState = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE);

                    // This return comes before storage is examined, so one callback shows at most
                    // one dialog.
                    if (!isShouldShowRequestPhoneState) {
                        PermissionManager.getInstance(activity).showPermissionDialog(activity,
                                "读取设备识别码是必要的权限，如不授予该权限将无法正常游戏哦。");
                        return;
                    }
                }
            }

            //判断存储权限授权结果
            if (storageIndex >= 0) {
                if (grantResults[storageIndex] == PackageManager.PERMISSION_GRANTED) {
                    LoggerU.i("存储权限已授权！");
                } else {
                    //判断是否勾选"不在提示权限"
                    boolean isShouldShowRequestStorage = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (!isShouldShowRequestStorage) {

                        PermissionManager.getInstance(activity).showPermissionDialog(activity,
                                "读写存储是必要的权限，如不授予该权限将无法正常游戏哦。");
                        return;
                    }
                }
            }
        }

        // Reached when nothing was blocked. Only a false result ends in the all-granted event and
        // permissionPrepared; a true result waits for the next callback, so a denied force
        // permission keeps being requested.
        boolean isInitPermission = PermissionManager.getInstance(activity).requestPermissions();
        if (!isInitPermission) {
            LoggerU.i("onRequestPermissionResult 已有权限，发送激活数据");
            activeReport(activity);
            reportPermissionResultEvent(true, true);
            permissionPrepared();
        }
    }

    /**
     * 上报权限申请结果事件
     */
    private void reportPermissionResultEvent(boolean isPhonePermission, boolean isStoragePermission) {
        // The flags go into the event JSON as boolean values, not strings.
        try {
            JSONObject extInfoObj = new JSONObject();
            extInfoObj.put("pms_phone", isPhonePermission);
            extInfoObj.put("pms_storage", isStoragePermission);
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_PERMISSION_RESULT, extInfoObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The page opens only when the platform id differs from PID_DEFAULT, using the SDK's stored
     * context, an empty string and an empty Bundle. On the default platform the call does nothing
     * and the listener is not invoked.
     */
    @Override
    public void openWebView(String url, final GameUGoPageListener listener) {
        if (!GameUSDK.getInstance().getPlatformId().equals(GameUSDK.PID_DEFAULT)) {
            try {
                Bundle bundle = new Bundle();
                WebViewUtils.startWebView(GameUSDK.getInstance().getContext(), url, "", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from permissionPrepared once permissions are settled, with the context and listener
     * saved by init.
     */
    abstract protected void initPlatform(Context context, GameUInitListener initListener);

    /**
     * Called by login when permissions are ready, or by permissionPrepared to replay an earlier
     * login; implementations can pass their channel user to loginVerifyToken.
     */
    abstract protected void loginPlatform(Context context, GameULoginListener loginListener);

}
