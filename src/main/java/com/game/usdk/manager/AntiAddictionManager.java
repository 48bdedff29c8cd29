/*
 * A lazily created singleton for the compliance flow. A one-time agreement dialog is gated by a
 * stored flag, a real-name form posts to the auth endpoint, and a timer-driven poll asks the
 * server whether to demand real-name entry or show a tips dialog. Both requests build their common
 * fields in userParams from GameUSDK's current user and game ids. Work that touches views is
 * posted to the main thread, while the poll runs on the Timer's thread. The poll is shared state:
 * one TimerTask at a time, started by startAddictionAuthPush and stopped by
 * cancelAddictionAuthTimerTask.
 */
package com.game.usdk.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.GameUSDK;
import com.game.usdk.manager.EventManager.Event;
import com.game.usdk.model.GameUser;
import com.game.usdk.weidget.GameUSDKAgreementDialog;
import com.game.usdk.weidget.GameUSDKCommonDialog;
import com.game.usdk.weidget.GameUSDKRealNameDialog;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.lanrato.h5gamessdk.manager.UrlManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聚合SDK的用户协议、实名认证与防沉迷
 */
public class AntiAddictionManager {

    /**
     * Only read in this class; a missing value counts as false, so the dialog is shown.
     */
    private static final String SP_FILE = "db_usdk_game";
    private static final String KEY_AGREEMENT_OK = "key_sp_agreement_ok";

    /**
     * Each endpoint receives the userParams fields plus its own.
     */
    private static final String URL_REALNAME_AUTH = "https://api-login.example/index.php?c=sdk-realname&a=auth";
    private static final String URL_ADDICTION_PUSH = "https://api-login.example/index.php?c=sdk-addiction&a=push";

    // 防沉迷查询间隔（秒）
    private static final int AUTH_PUSH_INTERVAL = 5 * 60;

    /**
     * Created on the first getInstance call, without locking.
     */
    private static AntiAddictionManager instance;

    /**
     * Created on the first start and kept after a cancel, so a later start reuses the same timer
     * thread.
     */
    private Timer timer;
    // not null while the poll runs
    private TimerTask authPushTask;
    /**
     * Read at the moment of each poll, so a value set through setPushPdata applies from the next
     * request on.
     */
    private String pushPdata = "";

    /**
     * The dialog is cached together with the context it was built from and is rebuilt whenever
     * GameUSDK returns a different context.
     */
    private GameUSDKRealNameDialog realNameDialog;
    private Context realNameDialogContext;

    private AntiAddictionManager() {
    }

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            instance = new AntiAddictionManager();
        }
        return instance;
    }

    /**
     * 用户协议：首次运行弹出协议框，确认后（框内保存确认标记）回调 onConfirm；已确认过则直接回调
     */
    public void showAgreementDialog(final Context context, final GameUSDKAgreementDialog.AgreementDialogCallback callback) {
        // On this path onConfirm runs synchronously on the caller's thread. On the dialog path it
        // runs later, from the dialog on the main thread.
        if (DBUtil.getBoolean(context, SP_FILE, KEY_AGREEMENT_OK, false)) {
            LoggerU.i("agreement already confirmed");
            callback.onConfirm();
            return;
        }
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GameUSDKAgreementDialog dialog = new GameUSDKAgreementDialog(context);
                dialog.setAgreementDialogListn(callback);
                dialog.show();
            }
        });
    }

    /**
     * 协议地址，flag 1：隐私政策，2：用户协议
     */
    public String getUserAgreementUrl(int flag) {
        // The ids are appended with '&', so the URL from UrlManager must already carry a query.
        // For example, flag 1 ends the URL with "&from_sdk=1".
        return UrlManager.getInstance().getUrlByName("USER_AGREEMENT")
                + "&game_id=" + GameUSDK.getInstance().getSQGameId()
                + "&c_game_id=" + GameUSDK.getInstance().getGameChannel().c_game_id
                + "&from_sdk=" + flag;
    }

    /**
     * 实名认证请求，服务端 code 为 1 时成功
     */
    public void fxRealNameAuthRequest(Context context, String realName, String idNumber, final GameUSDKRealNameDialog.RealNameAuthCallBack callBack) {
        // The name and id fields are added to the shared user fields.
        HashMap<String, String> params = userParams();
        params.put("realname", realName);
        params.put("idcard", idNumber);
        // If the server message is empty, the success and error handlers fall back to fixed texts,
        // so the callback always gets a non-empty string.
        new SDKNetworkApi(context, true).postRequest(URL_REALNAME_AUTH, params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                LoggerU.i("fxRealNameAuthRequest success: " + msg);
                callBack.authSuccess(TextUtils.isEmpty(msg) ? "实名认证成功" : msg);
            }

            @Override
            public void onError(int code, String message, String data) {
                LoggerU.e("fxRealNameAuthRequest error, code:" + code + ", msg:" + message);
                callBack.authFail(TextUtils.isEmpty(message) ? "实名认证失败" : message);
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("fxRealNameAuthRequest net error: " + errorMsg);
                callBack.authFail("网络异常，请稍后重试");
            }
        });
    }

    /**
     * 弹出实名认证框，isForce 为 true 时不能关闭
     */
    public void showFXRealNameAuthDialog(final boolean isForce, final GameUSDKRealNameDialog.DialogDismissCallback callback) {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Context context = GameUSDK.getInstance().getContext();
                // This compares references, not equality: any other Context object produces a new
                // dialog.
                if (realNameDialog == null || realNameDialogContext != context) {
                    realNameDialog = new GameUSDKRealNameDialog(context);
                    realNameDialogContext = context;
                }
                // The show event is posted on every call, including when the cached dialog is
                // reused.
                EventManager.postEvent(Event.EVENT_POLYMERIZATION_REALNAME_SHOW, null);
                realNameDialog.show();
                // Force mode and the dismiss callback are set on every call, after show(), so a
                // reused dialog takes this call's values.
                realNameDialog.setForce(isForce);
                realNameDialog.setDismissListn(callback);
            }
        });
    }

    /**
     * 防沉迷提示框，只有一个确定按钮
     */
    public void showAntiAddictionTipsConformDialog(final String message) {
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new dialog, so several replies with tips produce several
                // dialogs.
                final GameUSDKCommonDialog dialog = new GameUSDKCommonDialog(GameUSDK.getInstance().getContext());
                dialog.show();
                dialog.setTitle("温馨提示");
                dialog.setMessage(message);
                // Clearing the first button leaves 确定 as the only way to close the dialog.
                dialog.setButton1(null, null);
                dialog.setButton2("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Back and outside touches are both disabled, so only the button dismisses the
                // dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    public void setPushPdata(String pdata) {
        this.pushPdata = pdata;
    }

    /**
     * 开始防沉迷轮询：1 秒后请求一次，之后每 300 秒一次；已在运行时忽略
     */
    public void startAddictionAuthPush(final Context context, final String verifyExtData, final AntiAddictionRequestCallBack callBack) {
        // While a task is active, the context, verifyExtData and callback of a second call are
        // dropped, and the first call's values stay in use.
        if (authPushTask != null) {
            LoggerU.w("addiction auth push is running, ignore!");
            return;
        }
        if (timer == null) {
            timer = new Timer("usdk_addiction_auth");
        }
        authPushTask = new TimerTask() {
            @Override
            public void run() {
                requestAddictionAuth(context, verifyExtData, callBack);
            }
        };
        // The first request runs after 1000 ms and then every 300 × 1000 = 300000 ms, on the
        // timer's thread, not the main thread.
        timer.schedule(authPushTask, 1000, AUTH_PUSH_INTERVAL * 1000L);
    }

    /**
     * 停止防沉迷轮询，之后可再次开始
     */
    public void cancelAddictionAuthTimerTask() {
        if (authPushTask != null) {
            LoggerU.w("addiction auth push is cancel!");
            // A run already in progress is not interrupted, so a request it sent can still call
            // back after this.
            authPushTask.cancel();
            authPushTask = null;
        }
    }

    /**
     * Reply data: need_realname "1" asks for the real-name view; a non-empty tips text is shown in
     * the tips dialog. Anything else does nothing.
     */
    private void requestAddictionAuth(Context context, String verifyExtData, final AntiAddictionRequestCallBack callBack) {
        // The fields are rebuilt on every run, so the uid, token and time reflect the moment of
        // that poll.
        HashMap<String, String> params = userParams();
        params.put("pdata", pushPdata);
        params.put("ext_data", verifyExtData);
        new SDKNetworkApi(context, false).postRequest(URL_ADDICTION_PUSH, params, new SDKNetworkCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                LoggerU.i("addiction auth push: " + data);
                JSONObject dataObj;
                try {
                    // Malformed JSON throws and is logged. A null result is handled just below.
                    dataObj = JSON.parseObject(data);
                } catch (Exception e) {
                    LoggerU.e("addiction auth push, bad data: " + data);
                    return;
                }
                if (dataObj == null) {
                    return;
                }
                // need_realname is checked first, so when it is "1" any tips in the same reply are
                // not shown.
                if ("1".equals(dataObj.getString("need_realname"))) {
                    callBack.showRealNameView();
                } else if (!TextUtils.isEmpty(dataObj.getString("tips"))) {
                    showAntiAddictionTipsConformDialog(dataObj.getString("tips"));
                }
            }

            @Override
            public void onError(int code, String message, String data) {
                // Failures are only logged, and the poll keeps its schedule.
                LoggerU.e("addiction auth push error, code:" + code + ", msg:" + message);
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("addiction auth push net error: " + errorMsg);
            }
        });
    }

    /**
     * Dereferences GameUSDK's current user directly, so a user must be set before either request
     * is built.
     */
    private HashMap<String, String> userParams() {
        GameUser user = GameUSDK.getInstance().getGameUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", user.getUid());
        params.put("token", user.getToken());
        params.put("login_account", user.getUname());
        params.put("game_id", GameUSDK.getInstance().getAppId());
        params.put("sq_game_id", GameUSDK.getInstance().getSQGameId());
        params.put("c_game_id", GameUSDK.getInstance().getGameChannel().c_game_id);
        params.put("pid", GameUSDK.getInstance().getPlatformId());
        // Time in whole seconds. For example, 1234567 ms becomes "1234".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * Implemented by whoever starts the poll; it is called from the network callback.
     */
    public interface AntiAddictionRequestCallBack {
        void showRealNameView();
    }
}
