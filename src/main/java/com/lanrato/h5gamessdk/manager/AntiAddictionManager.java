/*
 * Polls a remote anti-addiction endpoint on a timer and uses each response to decide which of the
 * real-name, anti-addiction or gift-tips dialogs to open. startAuthPush schedules
 * requestAuthController on one shared Timer. Each poll signs its request with the stored xncd
 * value and a timestamp, and marks the polled account so that only its first poll reports ruif as
 * 1. realNameAuthRequest submits a name and ID number and, on success, stores the app_pst and xncd
 * values that later requests send back. Dialogs are created lazily and then reused, so a later
 * poll changes the state of an open dialog instead of stacking a new one.
 * cancelAuthConfigTimerTask stops polling and forgets the current account's first-poll mark.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.model.DeviceInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQAntiAddictionDialog;
import com.lanrato.h5gamessdk.view.SQGiftTipsAuthDialog;
import com.lanrato.h5gamessdk.view.SQRealNameDialog;
import com.lanrato.h5gamessdk.view.SQTipsToast;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.EncUtil;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Process-wide singleton holding the polling state, the first-poll marks per account and the three
 * reusable dialogs; scheduled polls call requestAuthController from the Timer's own thread.
 */
public class AntiAddictionManager {

    /**
     * 定时从SDK的远端服务器查询当前玩家的认证信息的间隔（秒）
     */
    private static final int AUTH_CONFIG_TIME_INTERVAL = 5 * 60;

    // 防沉迷相关的秘钥
    private static final String KEY_ANTI_ADDCTION_API = "YOUR_ANTI_ADDICTION_API_KEY";

    // 单例模式
    private static AntiAddictionManager instance;

    /**
     * Created once in the constructor; cancelling a task leaves this timer alive so startAuthPush
     * can schedule a new task on it later.
     */
    private Timer timer;
    /**
     * The task currently scheduled, or null when polling is stopped.
     */
    private TimerTask authConfigTimerTask;
    /**
     * Set in startAuthPush and cleared only by cancelAuthConfigTimerTask, and only when a task
     * existed there.
     */
    private boolean isAuthConfigTimerRunning;

    // "检查实名信息"弹窗
    private SQRealNameDialog realNameDialog;

    // 防沉迷相关提示信息弹窗
    private SQAntiAddictionDialog antiAddictionDialog;

    // 实名福利提示弹窗
    private SQGiftTipsAuthDialog giftTipsAuthDialog;

    // 当前是否正在弹窗 实名认证作弹窗
    private boolean isShowRealNameAuthDialog = false;
    // 当前是否正在弹窗 防沉迷时长限制弹窗
    private boolean isShowTimeLimitDialog = false;
    // 是否已经进入游戏角色选区界面
    private boolean isEnterGame = false;
    // 防沉迷提醒的弹窗是否是第一次请求
    private HashMap<String, Integer> reqCtrFlagByAccountMap = new HashMap<>();
    // 当前的账号标志
    private String mCurrentLoginAccount = "";


    /**
     * The timer thread is started here, before any task is scheduled.
     */
    private AntiAddictionManager(){
        timer = new Timer("sdk_addiction_auth");
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards; there is
     * no locking around the null check.
     */
    public static AntiAddictionManager getInstance() {
        if (null == instance) {
            instance = new AntiAddictionManager();
        }
        return instance;
    }

    /**
     * 开启实名认证配置查询的定时服务
     */
    public void startAuthPush(final Context context) {
        // A repeated call while polling is active schedules nothing, so only one task polls until
        // cancelAuthConfigTimerTask clears the flag.
        if(isAuthConfigTimerRunning){
            Logger.w("authConfigTimer is Running, ignore!");
            return;
        }
        // 开启计时器，玩家执行游戏过程中，一直轮询
        SQEventManager.postEvent(1036);
        // 开始定时任务
        authConfigTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Every run uses the context passed to startAuthPush, captured when the task was
                // built.
                requestAuthController(context);
            }
        };
        // Falls back to an unnamed Timer if the field is null; the constructor normally sets it.
        if (null == timer) {
            timer = new Timer();
        }
        Logger.i("startAuthPush() ...");
        // Marked as running before scheduling, so a concurrent second start is turned away by the
        // check above.
        isAuthConfigTimerRunning = true;
        // 延迟1000毫秒 每300秒请求一次接口
        timer.schedule(authConfigTimerTask, 1000, AUTH_CONFIG_TIME_INTERVAL * 1000);
    }


    /**
     * 实名认证实现
     */
    public void realNameAuthRequest(final Context context, boolean needSendCoupon, String name, String idCard, final SQRealNameDialog.RealNameAuthCallBack realNameAuthCallBack) {
        // With a null context nothing is sent and the callback is never invoked.
        if(context != null) {
            Logger.i("realNameAuthRequest needSendCoupon:" + needSendCoupon);
            DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
                @Override
                public void callbackSuccess(JSONObject paramObject) {
                    if (paramObject != null) {
                        String realNameAuthResp = paramObject.toString();
                        Logger.i("realNameAuthRequest success:" + realNameAuthResp);
                        // optInt returns 0 when "code" is missing, so a response without a code
                        // goes to authFail.
                        int code = paramObject.optInt("code");
                        String msg = paramObject.optString("msg", "");
                        // Example: a code of 1 or 105 calls authSuccess with msg; a code of 0 or 3
                        // calls authFail with msg, which is "" if the server sent none.
                        if (code == 1 || code == 105) {
                            // code 105 表示用户已实名认证
                            realNameAuthCallBack.authSuccess(msg);
                            try {
                                // 响应里会有赠送礼包的响应结果 ...
                                JSONObject dataJsonObj = paramObject.optJSONObject("data");
                                // app_pst and xncd are kept from this response: app_pst is sent
                                // back by the next request and xncd is signed in requestAuthController. If
                                // "data" is absent, dataJsonObj is null and the exception lands in
                                // the catch below, after authSuccess has already run.
                                ApplicationPrefUtils.setString(context, "app_pst", dataJsonObj.optString("app_pst"));
                                ApplicationPrefUtils.setString(context, "xncd", dataJsonObj.optString("xncd"));
                                //  send_res  0 或者不返回标识 不成功 1 表示成功
                                String sendSuccessFlag = dataJsonObj.optString("send_res", "0");
                                // send_res defaults to "0", so couponSendSuccess runs only when
                                // the server explicitly returns "1".
                                if ("1".equals(sendSuccessFlag)) {
                                    // 赠送成功
                                    realNameAuthCallBack.couponSendSuccess("");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Logger.e("实名认证失败：" + msg);
                            realNameAuthCallBack.authFail(msg);
                        }

                    }
                }

                @Override
                public void callbackError(String error) {
                    Logger.e("实名认证失败：" + error);
                    realNameAuthCallBack.authFail(error);
                }
            };
            // Empty until an earlier successful auth has stored app_pst, so the first submission
            // sends an empty token.
            String token = ApplicationPrefUtils.getString(context, "app_pst", "");
            HashMap<String, Object> requestParams = new HashMap<>();
            // Assumes a logged-in user, because the result of getmUser() is dereferenced directly.
            requestParams.put("login_account", UserInformation.getInstance().getmUser().getLogin_account());
            requestParams.put("st", 1);
            // The name and ID number are sent only after passing through EncUtil.enc.
            requestParams.put("name", EncUtil.enc(name));
            requestParams.put("idcard", EncUtil.enc(idCard));
            requestParams.put("app_pst", token);
            requestParams.put("callback", "");
            requestParams.put("platform_id", 11);
            requestParams.put("game_id", UserInformation.getInstance().getData_game_id());
            requestParams.put("sub_game_id", UserInformation.getInstance().getData_c_game_id());
            requestParams.put("sdkVersion", IGameSDK.SDK_VERSION);
            // "from" is "1" when a coupon should be sent with the auth and an empty string
            // otherwise.
            requestParams.put("from", needSendCoupon ? "1" : "");

            // The final true argument differs from the polling request below, which passes false.
            RequestModel params = new RequestModel(UrlManager.getInstance().getUrlByName("URL_REALNAME_AUTH"), context, requestParams, true);
            // 立即请求一次接口  请求给定的URL
            DoRequestUtils.doRequestWithShortTimeout(context, callback, params);
        }
    }
    /**
     * 请求接口 查询防沉迷配置
     */
    public synchronized void requestAuthController(final Context context) {
        // synchronized serialises the building and sending of polls made by the timer and by
        // direct callers; the callbacks run later, outside this lock.
        Logger.i("requestAuthController() ...");
        DataCallback<JSONObject> callback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                // A null response or a missing "data" object is ignored without any dialog or log
                // of failure.
                if (null != paramObject) {
                    String authConfigResp = paramObject.toString();
                    Logger.i("requestAuthController success:" + authConfigResp);
                    try {
                        JSONObject dataJsonObj = paramObject.optJSONObject("data");
                        if(dataJsonObj != null) {
                            String giftTipsAuthFlag = dataJsonObj.optString("tip");// 实名福利提示弹窗标志 "1" 显示
                            String giftTipsType = dataJsonObj.optString("tip_type", "");// 实名福利提示弹窗的类型 "1" 或 "2"
                            String zxRealNameFlag = dataJsonObj.optString("smerr");// 中心那边判断异常账号的标识
                            String prepareRealNameFlag = dataJsonObj.optString("ftsm");// 准备实名认证弹窗标志  游客登录的账号
                            String realNameFlag = dataJsonObj.optString("xwsm");// 用户实名认证弹窗标志  游客登录的账号 "" 或者0不显示；1显示（实名认证弹窗）；2显示（防沉迷时长提示弹窗）
                            String antiAddictionFlag = dataJsonObj.optString("xfcn"); // 防沉迷时长提示弹窗
                            // 用于防沉迷时长提示弹窗的参数 .
                            String title = dataJsonObj.optString("swtxt");
                            String content = dataJsonObj.optString("swcot");
                            String desc = dataJsonObj.optString("swal");
                            String usrif = dataJsonObj.optString("usrif", "");
                            // The default of 1 keeps dialogs closable unless usrif explicitly
                            // carries ccls 0.
                            int  canCancelState = 1;// 0表示锁定 不能关闭 1表示可以关闭
                            // usrif is a JSON string nested inside data and parsed separately, so
                            // a parse error is caught here and the flag checks below still run.
                            if(!TextUtils.isEmpty(usrif)){
                                try {
                                    JSONObject userInfoJsonObj = new JSONObject(usrif);
                                    // Both defaults are 1, so missing rena or adlt counts as a
                                    // verified adult and opens neither dialog.
                                    int  userRealNameState= userInfoJsonObj.optInt("rena", 1); // 0表示真正信息未实名认证 1表示已实名认证
                                    int  userAdultState = userInfoJsonObj.optInt("adlt", 1);    //0 表示未成年人  1表示成年人
                                    // Read before any dialog decision and used only at the end, so the
                                    // lock applies to whichever dialog ends up open.
                                    canCancelState= userInfoJsonObj.optInt("ccls", 1);  // 0表示锁定 不能关闭 1表示可以关闭
                                    // These checks do not stop the flag chain below, so one poll
                                    // can open a usrif dialog and then call another show method;
                                    // because the real-name dialog is reused, a later call
                                    // overwrites its state.
                                    if(userRealNameState == 0 ){// 真正实名认证的信息里   未实名认证  优先弹出
                                        showRealNameAuthDialog(SQRealNameDialog.CODE_REALNAME_STATE_LOGIN_ONCE, null);
                                    }else if(userAdultState == 0 ){// 真正实名认证的信息里  是未成年  其次弹出
                                        showAntiAddictionDialog(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_LOGIN_ONCE, title, content, desc, null);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            // 是否显示实名认证福利提示弹窗
                            if("1".equals(giftTipsAuthFlag)){
                                // 此时 弹出 实名认证福利提示弹窗
                                showGiftTipsAuthDialog(giftTipsType, new SQGiftTipsAuthDialog.DialogCallback() {
                                    @Override
                                    public void onConform() {
                                        // 点击实名福利提示弹窗 “去领取”
                                        reportGiftAuthEvent("37sdk-shimingfuli-get");
                                        // The flag is set only once the user accepts the gift
                                        // prompt, before the real-name dialog opens.
                                        isShowRealNameAuthDialog = true;
                                        // 弹出实名认证弹窗，状态由福利弹窗类型决定
                                        int realNameAuthDialogType = "1".equals(giftTipsType) ? SQRealNameDialog.CODE_REALNAME_STATE_COUPON_SHOW : SQRealNameDialog.CODE_REALNAME_STATE_GIFT_SHOW;
                                        showRealNameAuthDialog(realNameAuthDialogType, new SQRealNameDialog.DialogDismissCallback() {
                                            @Override
                                            public void onDismiss(int code, String msg) {
                                                // Dismiss codes: 1 means verified, 2 means the
                                                // coupon was sent, and 0 means closed. Other codes do
                                                // nothing.
                                                if (code == SQRealNameDialog.CODE_REALNAME_SUCCESS) {
                                                    // 实名认证成功，类型2时打开实名礼包页面
                                                    reportGiftAuthEvent("37sdk-shimingrenzheng-success");
                                                    if ("2".equals(giftTipsType)) {
                                                        // The gift page URL is the user-centre gift view
                                                        // with giftid=sm appended.
                                                        String giftUrl = UrlManager.getInstance().getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_GIFT);
                                                        // 拼接实名领取工作
                                                        giftUrl = giftUrl + "&giftid=sm";
                                                        // Opens the page on SDKAppManager's context rather
                                                        // than the polling context.
                                                        UrlManager.getInstance().startWebView(SDKAppManager.getInstance().getContext(), giftUrl, "实名礼包", new Bundle());
                                                    }
                                                } else if(code == SQRealNameDialog.CODE_COUPON_SEND_SUCCESS){// 点击自动关闭 弹出 tips提示
                                                    if ("1".equals(giftTipsType)) {
                                                        // The toast follows the coupon-sent dismissal only
                                                        // for the coupon type "1".
                                                        SQTipsToast.show(context);
                                                    }
                                                }else if(code == SQRealNameDialog.CODE_REALNAME_CANCEL){
                                                    reportGiftAuthEvent("37sdk-shimingrenzheng-close");
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancel() {
                                        // 点击实名福利提示弹窗  “取消”按钮
                                        reportGiftAuthEvent("37sdk-shimingfuli-close");
                                    }
                                });
                            }else{
                                // Only one branch of this chain runs, in the order smerr, ftsm,
                                // xwsm, then xfcn, and the whole chain is skipped when tip is "1".
                                if("1".equals(zxRealNameFlag)){// 中心的账号黑名单 或者实名认证失败  弹出实名认证的弹窗
                                    isShowRealNameAuthDialog = true;
                                    showRealNameAuthDialog(SQRealNameDialog.CODE_REALNAME_STATE_ZX_CANCEL, null);
                                    // Returning here skips the canCancelState check below, so a
                                    // lock from usrif is not applied for states 107 and 108.
                                    return;
                                } else if("2".equals(zxRealNameFlag)){
                                    isShowRealNameAuthDialog = true;
                                    showRealNameAuthDialog(SQRealNameDialog.CODE_REALNAME_STATE_ZX_FORCE, null);
                                    return;
                                } else if ("1".equals(prepareRealNameFlag)) {
                                    // 准备实名认证弹窗
                                    isShowRealNameAuthDialog = true;
                                    showRealNameAuthDialog(SQRealNameDialog.CODE_REALNAME_STATE_PRE_SHOW, null);
                                } else if ("1".equals(realNameFlag)) {
                                    // 实名认证弹窗
                                    isShowRealNameAuthDialog = true;
                                    showRealNameAuthDialog(SQRealNameDialog.CODE_REALNAME_STATE_FORCE_LIMIT, null);
                                } else if("2".equals(realNameFlag)){
                                    // xwsm "2" opens the guest time-limit variant of the
                                    // anti-addiction dialog rather than the real-name dialog.
                                    isShowRealNameAuthDialog = true;
                                    // 显示游客防沉迷时长提醒弹窗
                                    showGuestTimeLimitDialog();
                                } else if ("1".equals(antiAddictionFlag)) {
                                    // 防沉迷登录时长限制弹窗
                                    isShowTimeLimitDialog = true;
                                    // Title, content and description come from swtxt, swcot and
                                    // swal in the same response.
                                    showAntiAddictionDialog(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_FORCE_LIMIT, title, content, desc, null);
                                }
                            }

                            // Only the real-name dialog receives this lock, and
                            // setShowRealNameForce does nothing if that dialog has never been
                            // created.
                            if(canCancelState == 0){
                                // 当前所有账号   需要强制实名认证
                                setShowRealNameForce(true);
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions thrown by the dialog calls above are swallowed here as well,
                        // leaving later steps of this poll unrun.
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void callbackError(String error) {
                // A failure is only logged; the next timer run simply polls again.
                Logger.e("防沉迷配置请求失败：" + error);
            }
        };

        // Empty until realNameAuthRequest stores xncd from a successful response, and the
        // signature below then covers an empty value.
        String xncd = ApplicationPrefUtils.getString(context, "xncd", "");
        // gxid
        String gxid = ApplicationPrefUtils.getString(context, "gxid", "");
        // 时间标准化
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        // Kept in a field so that cancelAuthConfigTimerTask can remove this account's first-poll
        // mark.
        mCurrentLoginAccount = UserInformation.getInstance().getmUser().getLogin_account();
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("login_account", mCurrentLoginAccount);
        requestParams.put("xncd", xncd);
        requestParams.put("platform_id", 11);
        requestParams.put("game_id", UserInformation.getInstance().getData_game_id());
        requestParams.put("sub_game_id", UserInformation.getInstance().getData_c_game_id());
        requestParams.put("sub_game_num", UserInformation.getInstance().getData_fx_c_game_id());
        requestParams.put("game_server_id", DataReportManager.getInstance().getServerId() + "");
        requestParams.put("game_server_name", DataReportManager.getInstance().getServerName() + "");
        requestParams.put("deviceNum", CommonUtils.getUnionDeviceId(context));
        requestParams.put("sdkVersion", IGameSDK.SDK_VERSION);
        // Seconds since the epoch as a string; for example 12345678 ms becomes "12345".
        requestParams.put("time_stamp", timeStamp);
        // 为1表示客户端SDK， 该值表示接口的来源   ...
        requestParams.put("is_client", 1);
        // 初次调用：0，其他：1   ...
        requestParams.put("entering", isEnterGame ? 0 : 1);
        // 设备的信息 ...
        requestParams.put("hjdata", new DeviceInfo().getDeviceInfo());
        // 账号GXID ...
        requestParams.put("gxid", gxid);
        // iadr is always sent as 0 from this method.
        requestParams.put("iadr", 0);
        // SDK画面是否显示Logo  1 表示显示  0表示不显示
        requestParams.put("sqlg", AccountManager.getInstance().isShowLogo()? 1 : 0);
        // API签名，算法规则：md5(xncd + timestamp + 秘钥)
        requestParams.put("atsin", CommonUtils.getMd5EncryptionStr(xncd + timeStamp + KEY_ANTI_ADDCTION_API));
        // Computed before the account is marked below. The first poll for an account sends 1 and
        // later polls send 0.
        requestParams.put("ruif", isAccountFirstRequestAntiAddictionCtr(mCurrentLoginAccount) ? 1 : 0);
        // 以下3个参数来源于推广链接 ...
        requestParams.put("referer", UserInformation.getInstance().getData_referer());
        // The referer values are read from UserInformation at each poll, so later changes there
        // reach the next request.
        requestParams.put("referer_param", UserInformation.getInstance().getData_referer_param());
        // ad_param is likewise read fresh on every poll.
        requestParams.put("ad_param", UserInformation.getInstance().getData_adparam());
        // 以下参数来源于广告推广渠道的回传参数 ...
        requestParams.put("ad_type", UserInformation.getInstance().getData_adtype());
        // bid comes from UserInformation's ad bid value.
        requestParams.put("bid", UserInformation.getInstance().getData_adbid());
        // lid 为空
        requestParams.put("lid", "");

        // The polling URL is looked up by name on every call.
        RequestModel params = new RequestModel(UrlManager.getInstance().getUrlByName("URL_ANTI_ADDICTION_PUSH"), context, requestParams, false);
        // The mark below is set right after the request is handed off, whatever its outcome.
        DoRequestUtils.doRequest(context, callback, params);
        // Example: the first poll for account "a" sends ruif 1 and stores a→1; every later poll
        // for "a" then sends 0.
        if(reqCtrFlagByAccountMap != null){
            reqCtrFlagByAccountMap.put(mCurrentLoginAccount, 1);
        }
    }

    /**
     * Returns true when the account has no entry, a null entry or a value below 1.
     */
    private boolean isAccountFirstRequestAntiAddictionCtr(String loginAccount){
        // 是否需要传 第一次请求接口标识给后端
        return !reqCtrFlagByAccountMap.containsKey(loginAccount) || reqCtrFlagByAccountMap.get(loginAccount)  == null || reqCtrFlagByAccountMap.get(loginAccount) < 1;
    }

    /**
     * 取消掉定时任务
     */
    public synchronized void cancelAuthConfigTimerTask() {
        // 关闭计时器
        SQEventManager.postEvent(1037);

        // The timer itself stays alive; only this task is cancelled, and the running flag is
        // cleared so startAuthPush can schedule again.
        if (null != authConfigTimerTask) {
            Logger.w("AuthConfigTimerTask is cancel! ");
            authConfigTimerTask.cancel();
            authConfigTimerTask = null;
            isAuthConfigTimerRunning = false;
        }
        // 用户的退出登录
        if(reqCtrFlagByAccountMap != null){
            // Removes the mark for the last polled account, so that account's next poll sends ruif
            // 1 again.
            reqCtrFlagByAccountMap.remove(mCurrentLoginAccount);
        }
    }


    /**
     * 实名认证礼包领取提示框逻辑
     */
    public void showGiftTipsAuthDialog(String giftTipsTypeFlag, SQGiftTipsAuthDialog.DialogCallback dismissCallback) {
        // Any type other than "1" or "2" shows nothing, reports no event and leaves the callback
        // unset.
        if(!"1".equals(giftTipsTypeFlag) && !"2".equals(giftTipsTypeFlag)){
            Logger.e("giftTipsTypeFlag "+ giftTipsTypeFlag+ " is unavailable! ");
            return;
        }
        if(null == giftTipsAuthDialog){
            giftTipsAuthDialog = new SQGiftTipsAuthDialog(SDKAppManager.getInstance().getContext());
        }
        // The dialog is shown only if it is not already open, but the callback and model are
        // replaced on every call.
        if (!giftTipsAuthDialog.isShowing()) {
            giftTipsAuthDialog.show();
        }
        giftTipsAuthDialog.setDismissListn(dismissCallback);
        // "2" selects the gift model; "1" does not.
        giftTipsAuthDialog.setGiftAuthModel("2".equals(giftTipsTypeFlag));
        // 实名福利展示
        reportGiftAuthEvent("37sdk-shimingfuli-show");
    }

    /**
     * Casts the SDK context to Activity, so SDKAppManager's context must be an Activity here.
     */
    private void reportGiftAuthEvent(String event) {
        DataReportManager.getInstance().reportFloatClickEvent((Activity) SDKAppManager.getInstance().getContext(), event);
    }

    /**
     * 准备实名认证
     */
    public void showRealNameAuthDialog(int state, SQRealNameDialog.DialogDismissCallback dismissCallback) {
        // 实名认证弹窗
        SQEventManager.postEvent(1031);

        // Created once with SDKAppManager's context and reused; each call overwrites the state and
        // the dismiss listener.
        if (null == realNameDialog) {
            realNameDialog = new SQRealNameDialog(SDKAppManager.getInstance().getContext());
        }
        if (!realNameDialog.isShowing()) {
            realNameDialog.show();
        }
        realNameDialog.setState(state);
        realNameDialog.setDismissListn(dismissCallback);
    }

    /**
     * Has no effect until showRealNameAuthDialog has created the dialog.
     */
    public void setShowRealNameForce(boolean force){
        if(null != realNameDialog){
            realNameDialog.setForce(force);
        }
    }

    /**
     * 防沉迷时长
     */
    public void showAntiAddictionDialog(int state, String title, String content, String desc, SQAntiAddictionDialog.DialogDismissCallback dismissCallback) {
        // 显示 防沉迷的埋点
        switch (state){
            // Events are posted only for the force-limit and guest-logout states; other states,
            // such as TIPS, post none.
            case SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_FORCE_LIMIT:
                SQEventManager.postEvent(1038);
                break;
            case SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_GUEST_TIME_LIMIT_LOGOUT:
                SQEventManager.postEvent(1039);
                break;
            default:
                break;
        }
        if (null == antiAddictionDialog) {
            antiAddictionDialog = new SQAntiAddictionDialog(SDKAppManager.getInstance().getContext());
        }
        if (!antiAddictionDialog.isShowing()) {
            antiAddictionDialog.show();
        }
        // Text and state are applied after show, so a dialog that is already open is updated in
        // place.
        antiAddictionDialog.setTitle(title);
        antiAddictionDialog.setContent(content);
        antiAddictionDialog.setDesc(desc);
        antiAddictionDialog.setState(state);
        antiAddictionDialog.setDismissListn(dismissCallback);
    }

    /**
     * 游客登录时长限制显示逻辑
     */
    public void showGuestTimeLimitDialog(){
        // Unlike showAntiAddictionDialog with the same state, this path posts no event and does
        // not reset the title or description, which keep any values an earlier call set.
        if (null == antiAddictionDialog) {
            antiAddictionDialog = new SQAntiAddictionDialog(SDKAppManager.getInstance().getContext());
        }
        if (!antiAddictionDialog.isShowing()) {
            antiAddictionDialog.show();
        }
        antiAddictionDialog.setContent("");
        antiAddictionDialog.setState(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_GUEST_TIME_LIMIT_LOGOUT);
    }

    /***
     * 防沉迷提示的默认方式
     *
     */
    public void showAntiAddictionTipsConformDialog(String tips){
        // 根据参数提示
        showAntiAddictionDialog(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_TIPS,"", "", tips, null);
    }

    /**
     * When true, later polls send entering 0; while false they send 1.
     */
    public void setEnterGame(boolean enterGame) {
        isEnterGame = enterGame;
    }
}
