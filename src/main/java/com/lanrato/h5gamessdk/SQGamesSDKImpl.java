/*
 * Game-facing entry point of the SDK. Most public methods register the game's callback with
 * CallbackManager under a fixed integer key, then hand the work to a manager, activity, dialog or
 * web view, so later screens can answer through that slot. Login, pay and user-center paths read
 * the session token that preferences keep under "app_pst" to decide whether a user is signed in.
 * The only instance state is the reused user-center dialog and its anchor view; the last pay
 * payload is kept in a static field. The lifecycle hooks tie the floating view to the host
 * activity: onResume shows it, onPause hides it and onDestroy destroys it.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatDialog;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.AntiAddictionManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.LoginTypeManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SDKTrackerManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.ExitDialog;
import com.lanrato.h5gamessdk.view.LogoutDialog;
import com.gamesdk.baselibs.images.FileUtils;
import com.gamesdk.baselibs.notch.NotchScreenManager;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import org.json.JSONObject;

/**
 * 外部接口实现类
 */
public class SQGamesSDKImpl {

    public static final String TAG = SQGamesSDKImpl.class.getSimpleName();

    /**
     * Content root of the activity the user-center dialog was last opened for, taken as the first
     * child of the decor view and used only as the anchor for showAtLocation.
     */
    private ViewGroup mParentView;
    /**
     * Cached user-center dialog, rebuilt only when missing or when it was made for a different
     * activity.
     */
    private FloatDialog floatDialog = null;


    /**
     * 设备初始化
     *
     * @param activity
     * @param callback
     */
    public void sdkInit(final Activity activity, BaseGameSDKCallback callback) {
        // Key 1 holds the init callback; each public method below that takes a callback stores it
        // under its own key (2 login, 4 logout, 5 pay, 6 back-from-login view, 7 bind phone).
        CallbackManager.getInstance().setCallback(1, callback);
        //初始化Tracker管家
        SDKTrackerManager.getInstance(activity).init();
        // Success code 10000 is sent right after the tracker starts, before config, reporting and
        // third-party login are set up, so the game's init callback never waits for them.
        callback.onSuccess(10000, new Bundle());

        // 初始化统计SDK与活动监听器
        SQEventManager.enableEvent();

        //上报初始化前初始化配置
        InitConfigManager.getInstance().init(activity);

        // 初始化第三方数据上报SDK
        ThirdDataReportManager.getInstance(activity).init(activity);

        // 初始化第三方登录通知类
        SDKAppManager.getInstance().initThirdLoginCallback(activity.getApplication());

        // 初始化 预登录接口
        ThirdLoginManager.getInstance().setThirdLoginCallBack(new ThirdLoginManager.ThirdLoginCallBackAdapter() {

            // Only these two adapter hooks are overridden, and each just posts a fixed event code
            // to SQEventManager.
            @Override
            public void preLoginStart() {
                //说明：第三方登录SDK预加载开始
                SQEventManager.postEvent(1025);

            }

            @Override
            public void initStart() {
                //说明：第三方登录SDK初始化开始
                SQEventManager.postEvent(1024);

            }
        });
        // 初始化第三方登录SDK
        ThirdLoginManager.getInstance().init(activity.getApplication());

        //初始化成功后，检查自动登录
        LoginManager.getInstance().checkGuest(activity, null);

        //初始化全面屏校验
        try {
            // A failing notch check is caught and logged so it cannot stop the remaining init
            // steps.
            NotchScreenManager.getInstance(activity).initCheckNotchScreen(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // new Handler() binds to the calling thread's Looper, so sdkInit has to run on a thread
        // that has one; account init is deferred by 100 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //初始化账号
                AccountManager.getInstance().initAccount();
            }
        },100);

        //初始化
        AntiAddictionManager.getInstance().setEnterGame(false);
    }

    /**
     * 登录
     *
     * @param activity
     * @param callback
     */
    public void sdkLogin(final Activity activity, BaseGameSDKCallback callback) {
        // Stored before the login activity starts so that activity can report the result through
        // key 2.
        CallbackManager.getInstance().setCallback(2, callback);
        String app_pst = ApplicationPrefUtils.getString(activity, "app_pst", "");
        // An empty stored token opens the plain login screen; a token opens the same screen
        // flagged as already logged in, with the account name kept under "SHOW_ACCOUNT".
        if (StringVerifyUtil.isEmpty(app_pst)){
            Intent intent = new Intent(activity, SDKLoginActivity.class);
            activity.startActivity(intent);
        }else {
            String loginAccount = ApplicationPrefUtils.getString(activity, "SHOW_ACCOUNT", "");
            Intent intent = new Intent(activity, SDKLoginActivity.class);
            intent.putExtra("hasLogin", true);
            intent.putExtra("userName", loginAccount);
            activity.startActivity(intent);
        }
    }
    /**
     * Registers a wrapper under key 6 rather than the game's callback, so the login type is reset
     * before every success is forwarded; failures pass through unchanged.
     */
    public void sdkBackLoginViewListener(BaseGameSDKCallback callback){
        CallbackManager.getInstance().setCallback(6, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                //set loginType
                LoginTypeManager.setLoginType("none");
                callback.onSuccess(code, data);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }
        });
    }


    /**
     * Pay payload last sent to the pay page, static and so shared by every instance: the "paydata"
     * value when the game's payData is a JSON object, otherwise the raw string.
     */
    protected static String payDataInfo;
    /**
     * 支付接口
     *
     * @param activity
     * @param payData     游戏端支付参数
     * @param callback
     */
    public void sdkGamePay(final Activity activity, String payData, BaseGameSDKCallback callback) {
        CallbackManager.getInstance().setCallback(5, callback);
        payDataInfo=payData;
        try {
            // With payData {"paydata":"abc","distribute":"x"} the field becomes "abc"; if the key
            // is missing optString falls back to payData, and if parsing throws the raw string set
            // just above stays.
            JSONObject object = new JSONObject(payData);
            //接收cps回传数据
            payDataInfo = object.optString("paydata",payData);
        }catch (Exception e){
            Logger.e("[paydata]数据解析异常");
        }
        Logger.i(TAG, "---------sqSDKGamePay------------");

        String loginAccount = ApplicationPrefUtils.getString(activity, "login_account", "");
        String token = ApplicationPrefUtils.getString(activity, "app_pst", "");
        String gameId = UserInformation.getInstance().getAppid();

        // The payload is joined to the pay URL as the payData query value, then token, account,
        // SDK version, game id and the is_sq flag are appended by the builder.
        Uri.Builder uriBuilder = Uri.parse(UrlManager.getInstance().getUrlOfPay()+"?payData="+payDataInfo).buildUpon();
        uriBuilder.appendQueryParameter("user_token", token);
        uriBuilder.appendQueryParameter("login_account",loginAccount);
        uriBuilder.appendQueryParameter("version_name", IGameSDK.SDK_VERSION);
        uriBuilder.appendQueryParameter("game_id", gameId);
        // is_sq is "1" when AccountManager shows the logo and "2" otherwise.
        uriBuilder.appendQueryParameter("is_sq", AccountManager.getInstance().isShowLogo() ? "1" : "2");
        String payURL = uriBuilder.toString();

        String disDataInfo = "";
        try {
            JSONObject object = new JSONObject(payData);
            // optString gives "" when "distribute" is absent; the same "" remains when payData is
            // not JSON.
            disDataInfo = object.optString("distribute");
        } catch (Exception e) {
            Logger.e("[distribute]数据解析异常");
        }
        PayManager.getInstance().setDistributePayData(disDataInfo);
        PayManager.getInstance().setPayUrl(payURL);
        // The distribute data and URL are handed to PayManager before goPay, in that order.
        PayManager.getInstance().goPay(payURL);

        InitConfigManager.getInstance().showRealNameAuthDialog(false,null);

        //传递渠道虚拟充值数据
        String money = "6";
        try{
            // A local config file read through the SDK's context switches on a simulated purchase
            // report.
            String data = FileUtils.readFile((Activity)SDKAppManager.getInstance().getContext(), "jrtt_simulate_file.cfg");
            Logger.i("充值, fake pay state:" + data);
            // Any content other than "1", including a null read, ends the call here, so no
            // purchase is reported.
            if(!"1".equals(data)){
                return;
            }
            //Test数据
            String myPayData = new String(Base64.decode(payDataInfo.getBytes(), Base64.NO_WRAP));
            JSONObject payObj = new JSONObject(myPayData);
            money = payObj.optString("money");
        }catch (Exception e){
            e.printStackTrace();
        }
        // If reading the file or decoding throws, money keeps its default "6" and the report still
        // runs; the toast shows only when reportPurchase returns true.
        boolean payStatus = ThirdDataReportManager.getInstance(activity).reportPurchase(true, money);
        if(payStatus) {
            Toast.makeText(activity, "成功发送充值模拟数据！" + money + "元", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 进入登录游戏，游戏上传角色信息
     *
     * @param activity
     * @param data     游戏传递的参数，无加密
     */
    public void sdkReportRoleInfo(Activity activity, Bundle data) {
        // A null bundle is ignored; a missing "dataType" reads as 0 via getInt.
        if (data != null) {
            int dType = data.getInt("dataType");
            Logger.i("sdkReportRoleInfo(), type:" + dType);
            // Pre-enter and enter both go to reportEnterGameData, with dType passed so the manager
            // can tell them apart; server-info and create-role share reportEnterGameServerData.
            switch (dType) {
                case IGameSDK.DATA_TYPE_PRE_ENTER_GAME:
                    DataReportManager.getInstance().reportEnterGameData(activity, data, dType);
                    break;
                case IGameSDK.DATA_TYPE_SERVER_INFO://用户首次进入游戏，选服信息上传接口
                case IGameSDK.DATA_TYPE_CREATE_ROLE://当角色等级发生变化后，信息上传接口
                    DataReportManager.getInstance().reportEnterGameServerData(activity, data, dType);
                    break;
                case IGameSDK.DATA_TYPE_ENTER_GAME://退出游戏或回到选服界面
                    DataReportManager.getInstance().reportEnterGameData(activity, data, dType);
                    break;
            }
            /**
             * 自定义事件数据上报
             */
            if (dType == IGameSDK.DATA_TYPE_CUSTOM_EVENT) {
                // Custom events are handled by a separate check after the switch rather than as a
                // case.
                DataReportManager.getInstance().reportCustomEvent(activity, data);
            }
        }
    }


    /**
     * 注销
     * @param activity
     */
    public void sdkLogout(final Activity activity, BaseGameSDKCallback callback) {
        // Logs out at once, with no confirm dialog.
        sdkLogout(activity, false, callback);
    }

    /**
     * 注销
     * @param isShowConfirmDialog 是否弹窗确认
     * @param activity
     */
    public void sdkLogout(final Activity activity, boolean isShowConfirmDialog, BaseGameSDKCallback callback) {
        final BaseGameSDKCallback sdkCallback = callback;
        // Wrapper resets the login type to "none" on success before forwarding, so every success
        // path clears it.
        final BaseGameSDKCallback mCallback = new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle data) {
                //set loginType
                LoginTypeManager.setLoginType("none");
                sdkCallback.onSuccess(code, data);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                sdkCallback.onFailure(errorCode, errorMsg);
            }
        };

        // The wrapper, not the game's callback, sits under key 4, so results reported later
        // through that slot also clear the login type.
        CallbackManager.getInstance().setCallback(4, mCallback);

        if(isShowConfirmDialog){
            LogoutDialog dialog = new LogoutDialog(activity, new LogoutDialog.Callback() {
                @Override
                public void onConfirm() {
                    sdkRealLogout(activity, mCallback);
                }

                // Cancelling reports failure -10005 and leaves the session and floating view
                // untouched.
                @Override
                public void onCancel() {
                    // 回调：取消注销
                    mCallback.onFailure(-10005, "logout cancel!");
                }
            });
            dialog.show();
        } else {
            sdkRealLogout(activity, mCallback);
        }
    }

    private void sdkRealLogout(final Activity activity, BaseGameSDKCallback callback){
        // The floating view is destroyed before the login check, so it is torn down even when
        // nobody is logged in.
        Logger.i("sdkLogout , onConfirm ~");
        //释放浮点
        FloatViewManager.getInstance().destroyFloatView();

        //判断是否已登录
        if (!UserInformation.getInstance().isLogin()) {
            // Not being logged in yields failure -10003 with a message resolved by resource name
            // from SDKAppManager.
            callback.onFailure(-10003, activity.getString(ResourceMan.getStringId(activity, SDKAppManager.getInstance().getResName("SDK_NOT_LOGIN"))));
        } else {
            //注销登录
            UserInformation.getInstance().setLogin(false);
            //判断登录类型，处理接口注销
            LoginManager.getInstance().logout(activity, callback);

            // The local login flag is cleared before LoginManager.logout runs, and the
            // anti-addiction enter-game state is reset after it.
            AntiAddictionManager.getInstance().setEnterGame(false);
        }
    }

    /**
     * 打开用户中心
     *
     * @param activity
     */
    public void sdkOpenUserCenter(Activity activity,int type) {
        Logger.i("sdkOpenUserCenter");
        openUserCenterFloatMenu(activity,type);
    }

    /**
     * Requires the UserInformation login flag; otherwise only a toast is shown.
     */
    private void openUserCenterFloatMenu(Activity activity,int type){
        //判断是否已登录
        if (!UserInformation.getInstance().isLogin()) {
            CommonUtils.showToast(activity, "请先登录");
        }else {
            // The dialog is created against the activity passed and reused while later calls pass
            // the same one.
            if (floatDialog==null || floatDialog.getContentView().getContext() != activity){
                floatDialog = new FloatDialog(activity,null);
            }
            // The anchor is refreshed on every call so it matches the activity passed in.
            mParentView = (ViewGroup) ((ViewGroup) (activity.getWindow().getDecorView())).getChildAt(0);
            // A dialog already showing is left as is; otherwise the transition state is set before
            // showing it centred.
            if (!floatDialog.isShowing()){
                floatDialog.updateTransitionState(true);
                floatDialog.showAtLocation(mParentView, Gravity.CENTER,0,0);
            }
        }
    }

    /**
     * Checks the stored token rather than the login flag, then opens the user-center page for the
     * given type in a web view with an empty title.
     */
    private void openUserCenterUrl(Activity activity,int type){

        String token = ApplicationPrefUtils.getString(activity, "app_pst", "");
        if(TextUtils.isEmpty(token)) {
            CommonUtils.showToast(activity, "请先登录");
            return;
        }

        String url = UrlManager.getInstance().getFloatViewURL(activity,type);
        String title="";
        Bundle bundle = new Bundle();
        UrlManager.getInstance().startWebView(activity, url, title, bundle);

    }

    /**
     * 绑定手机号
     * @param activity
     */
    public void sqBindPhone(Activity activity,BaseGameSDKCallback callback) {
        // Key 7 receives the bind-phone result.
        CallbackManager.getInstance().setCallback(7, callback);
        String url = UrlManager.getInstance().getFloatViewURL(activity, IGameSDK.USER_CENTER_TYPE_USER);
        // The extra parameter is joined with "&", so it relies on the user-center URL already
        // carrying a query string.
        url +="&userPage=bindPhone";

        String title="绑定手机";
        Bundle bundle = new Bundle();
        UrlManager.getInstance().startWebView(activity, url, title, bundle);
    }

    /**
     * webview界面加载网页接口
     * @param activity
     * @param url 必填，不能为空
     * @param title webview界面标题，可选
     * @param bundle
     */
    public void sdkLoadUrl(Activity activity, String url, String title, Bundle bundle){
        // Null or empty URLs are rejected with a toast and no web view opens.
        if(TextUtils.isEmpty(url)) {
            CommonUtils.showToast(activity, "不支持加载空链接！");
            return;
        }

        // Common SDK parameters are added to the game's URL before it is loaded.
        String resultUrl = UrlManager.getInstance().appendParams2WebUrl(activity, url);
        UrlManager.getInstance().startWebView(activity, resultUrl, title, bundle);
    }


    /**
     * 游戏的开始 着陆页初始化
     *
     * @param activity
     */
    public void onCreate(Activity activity) {
        Logger.i("sq onCreate() ~");
        // Sends the launch event to the third-party reporting SDK.
        ThirdDataReportManager.getInstance(activity).reportLaunch();
    }

    /**
     * 显示浮点
     */
    public synchronized void displayFloatView(Activity activity) {
        // Synchronized on this instance, as is hideFloatView, so show and hide calls from several
        // threads run one at a time.
        FloatViewManager.getInstance().showFloatView(activity);
    }

    /**
     * 隐藏浮点
     */
    public synchronized void hideFloatView(Activity activity) {
        FloatViewManager.getInstance().hideFloatView();
    }

    /**
     * 如果注册了广播接收器，需要在这里销毁 onStart() ~
     */
    public void onStart(Activity activity) {
    }

    /**
     * 如果注册了广播接收器，需要在这里销毁 onRestart() ~
     */
    public void onRestart(Activity activity) {
    }

    /**
     * 如果注册了广播接收器，需要在这里销毁 onResume() ~
     */
    public void onResume(Activity activity) {
        // Showing on resume and hiding on pause keeps the floating view visible only while the
        // activity is in the foreground.
        displayFloatView(activity);
    }

    /**
     * 如果注册了广播接收器，需要在这里销毁 onPause() ~
     */
    public void onPause(Activity activity) {
        //隐藏浮点
        hideFloatView(activity);
    }

    /**
     * 如果注册了广播接收器，需要在这里销毁 onStop() ~
     */
    public void onStop(Activity activity) {
    }

    /**
     * 如果注册了广播接收器，需要在这里销毁 onDestroy() ~
     */
    public void onDestroy(Activity activity) {
        //销毁浮点
        FloatViewManager.getInstance().destroyFloatView();
    }

    /**
     * 退出游戏
     * @param activity
     * @param callback
     */
    public void exit(final Activity activity, final BaseGameSDKCallback callback) {
        // A null or non-running activity returns without a dialog and without calling the
        // callback.
        if (activity==null || !SDKUtil.isActivityRunning(activity)){
            return;
        }
        ExitDialog exitDialog = new ExitDialog(activity, new ExitDialog.Callback() {
            @Override
            public void onConfirm() {
                // The exit event is reported first, and the game's callback follows 600 ms later
                // on the main looper to give that report time to go out.
                ThirdDataReportManager.getInstance(activity).reportExit();
                //等待上报数据后再回调退出
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(0, new Bundle());
                    }
                }, 600);
            }

            // Cancelling just closes the dialog; the callback is not called.
            @Override
            public void onCancel() {

            }
        });
        exitDialog.show();
    }

}
