/*
 * Runs a form POST on a shared background pool, decodes the {code,msg,data} reply and hands the
 * outcome to SDKNetworkCallback on the main thread, optionally covering the screen with a loading
 * dialog that cannot be cancelled. postRequest shows the dialog through the main thread and queues
 * doPost; doPost turns transport failures and unparseable replies into onNetError, and parsed
 * replies into onSuccess or onError by code. Every delivery path dismisses the dialog before
 * calling back, and both showing and dismissing run on the main thread.
 */
package com.game.usdk.xutils.http.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.ResUtil;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.utils.CommonUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聚合SDK的网络请求：表单 POST（UTF-8），后台线程执行，结果在主线程回调。
 * 返回格式 {"code":1,"msg":"..","data":..}，code 为 1 时成功。
 * 请求由基础库的 DoRequestUtils.postForm 发出：设置了 JVM 属性 sdk.backend 时，请求地址的协议和主机（含端口）替换为它的值，路径和参数不变。
 */
public class SDKNetworkApi {
    /**
     * Connect and read timeout handed to postForm, in milliseconds (15 s).
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Shared by all instances; a cached pool starts a new thread whenever no idle one is free, so
     * requests do not wait behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final boolean showLoading;
    /**
     * Bound to the main looper, so results reach the main thread whichever thread created this
     * object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by showLoadingDialog and cleared by dismissLoadingDialog; stays null when showLoading is
     * false or the dialog could not be shown.
     */
    private Dialog loadingDialog;

    public SDKNetworkApi(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    public void postRequest(final String url, final Map<String, String> params, final SDKNetworkCallback callback) {
        LoggerU.d("[request] " + url + "\nparams:" + params);
        // The dialog is built on the main thread because Android views must be; the request is
        // queued right after, without waiting for the dialog.
        if (showLoading) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                doPost(url, params, callback);
            }
        });
    }

    private void doPost(String requestUrl, Map<String, String> params, final SDKNetworkCallback callback) {
        String respBody;
        try {
            respBody = DoRequestUtils.postForm(requestUrl, params, TIMEOUT_MS);
        } catch (Exception e) {
            LoggerU.e("[request] " + requestUrl + " failed: " + e);
            // Some exceptions carry no message, so their toString (which includes the class name)
            // is passed instead of null.
            deliverNetError(callback, e.getMessage() == null ? e.toString() : e.getMessage());
            return;
        }
        LoggerU.d("[response] " + requestUrl + "\n" + respBody);

        final int code;
        final String msg;
        final String data;
        try {
            JSONObject json = JSON.parseObject(respBody);
            // A null parse result means the body held no JSON value, and it is handled like any
            // other parse failure.
            if (json == null) {
                throw new IllegalStateException("empty body");
            }
            // getIntValue yields 0 when code is absent, so such a reply goes to onError rather
            // than onSuccess.
            code = json.getIntValue("code");
            msg = json.getString("msg") == null ? "" : json.getString("msg");
            // data is turned into text: absent gives "", a JSON string is passed as is, and an
            // object or array is serialised again, so {"data":{"uid":5}} gives the string
            // {"uid":5}.
            Object dataObj = json.get("data");
            if (dataObj == null) {
                data = "";
            } else if (dataObj instanceof String) {
                data = (String) dataObj;
            } else {
                data = JSON.toJSONString(dataObj);
            }
        } catch (Exception e) {
            LoggerU.e("[response] parse failed: " + e);
            deliverNetError(callback, "数据解析异常");
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is gone before either callback runs.
                dismissLoadingDialog();
                // Only code 1 counts as success; any other value, including 0 from a missing
                // field, goes to onError with the same msg and data.
                if (code == 1) {
                    callback.onSuccess(code, msg, data);
                } else {
                    callback.onError(code, msg, data);
                }
            }
        });
    }

    private void deliverNetError(final SDKNetworkCallback callback, final String errorMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                callback.onNetError(errorMsg);
            }
        });
    }

    private void showLoadingDialog() {
        // A dialog needs an Activity window, so other contexts and finishing activities get no
        // dialog and no error.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        try {
            // Style and layout are found by name; a missing layout makes inflate throw, which is
            // caught and leaves no dialog.
            loadingDialog = new Dialog(activity, ResUtil.style(activity, "GameSDKCommonLoadingDialog"));
            loadingDialog.setContentView(LayoutInflater.from(activity).inflate(
                    ResUtil.layout(activity, "gus_common_template_loading_layout"), null, false));
            // Neither the back key nor a tap outside closes it; only dismissLoadingDialog does.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            LoggerU.e("show loading failed: " + e);
            loadingDialog = null;
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field is cleared even when dismiss threw, so a later request on this instance
            // can create a new dialog.
            loadingDialog = null;
        }
    }
}
