package com.game.usdk.xutils.http.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.ResUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聚合SDK的网络请求：表单 POST（UTF-8），后台线程执行，结果在主线程回调。
 * 返回格式 {"code":1,"msg":"..","data":..}，code 为 1 时成功。
 * 设置了 JVM 属性 sdk.backend 时，请求地址的协议和主机（含端口）替换为它的值，路径和参数不变。
 */
public class SDKNetworkApi {
    private static final String BACKEND_PROPERTY = "sdk.backend";

    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final boolean showLoading;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog loadingDialog;

    public SDKNetworkApi(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    public void postRequest(final String url, final Map<String, String> params, final SDKNetworkCallback callback) {
        final String requestUrl = applyBackend(url);
        final String body = encodeParams(params);
        LoggerU.d("[request] " + requestUrl + "\nparams:" + body);
        if (showLoading) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            });
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                doPost(requestUrl, body, callback);
            }
        });
    }

    private void doPost(String requestUrl, String body, final SDKNetworkCallback callback) {
        String respBody;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
                out.flush();
            } finally {
                out.close();
            }
            int httpCode = conn.getResponseCode();
            if (httpCode < 200 || httpCode >= 300) {
                deliverNetError(callback, "HTTP " + httpCode);
                return;
            }
            respBody = SDKTools.readAll(conn.getInputStream());
        } catch (Exception e) {
            LoggerU.e("[request] " + requestUrl + " failed: " + e);
            deliverNetError(callback, e.getMessage() == null ? e.toString() : e.getMessage());
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        LoggerU.d("[response] " + requestUrl + "\n" + respBody);

        final int code;
        final String msg;
        final String data;
        try {
            JSONObject json = JSON.parseObject(respBody);
            if (json == null) {
                throw new IllegalStateException("empty body");
            }
            code = json.getIntValue("code");
            msg = json.getString("msg") == null ? "" : json.getString("msg");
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
                dismissLoadingDialog();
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

    /**
     * Replaces scheme and host (with port) by the sdk.backend property, keeping path and query.
     */
    private static String applyBackend(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (TextUtils.isEmpty(backend)) {
            return url;
        }
        try {
            URI uri = new URI(url);
            StringBuilder sb = new StringBuilder(backend.endsWith("/")
                    ? backend.substring(0, backend.length() - 1) : backend);
            if (uri.getRawPath() != null) {
                sb.append(uri.getRawPath());
            }
            if (uri.getRawQuery() != null) {
                sb.append('?').append(uri.getRawQuery());
            }
            return sb.toString();
        } catch (Exception e) {
            LoggerU.e("applyBackend failed: " + url);
            return url;
        }
    }

    private static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // raw maps may carry non-String values
                Object value = entry.getValue();
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void showLoadingDialog() {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        try {
            loadingDialog = new Dialog(activity, ResUtil.style(activity, "GameSDKCommonLoadingDialog"));
            loadingDialog.setContentView(LayoutInflater.from(activity).inflate(
                    ResUtil.layout(activity, "gus_common_template_loading_layout"), null, false));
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
            loadingDialog = null;
        }
    }
}
