/*
 * Works in two layers: postForm does a blocking form POST and returns the reply text, and
 * doRequest/doRequestWithShortTimeout wrap it with JSON parsing, an optional progress dialog and
 * delivery to a DataCallback on the main thread. request shows the dialog through the main thread
 * and runs post on a daemon pool. Then, on the main thread, it dismisses the dialog and calls
 * exactly one of callbackSuccess or callbackError. A send failure, a non-2xx status or a body that
 * is not a JSON object all end in callbackError with the same fixed message.
 */
package com.gamesdk.baselibs.network;

import android.app.Activity;
import android.content.Context;

import com.gamesdk.baselibs.images.FileUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Form POST requests whose JSON reply goes to a DataCallback on the main thread.
 * Can be called from any thread. When the system property "sdk.backend" is set, it replaces
 * the scheme and host (and port) of every request URL; path and query are kept.
 */
public final class DoRequestUtils {

    private static final String TAG = "DoRequestUtils";
    /**
     * Read on every postForm call, so changing the property affects the next request without a
     * restart.
     */
    private static final String BACKEND_PROPERTY = "sdk.backend";
    private static final int TIMEOUT = 15000;
    /**
     * Timeouts in milliseconds: 15 s normally and 5 s for doRequestWithShortTimeout, each applied
     * separately to connect and to read.
     */
    private static final int SHORT_TIMEOUT = 5000;
    private static final String NET_ERROR_MSG = "网络异常，请稍后再试";

    /**
     * Daemon threads named sdk-request, so idle workers never keep the JVM from exiting; the
     * cached pool adds a thread whenever none is idle.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "sdk-request");
            t.setDaemon(true);
            return t;
        }
    });

    private DoRequestUtils() {
    }

    /** The loading dialog, when the model asks for one, attaches to the model's context. */
    public static void doRequest(Context context, DataCallback<JSONObject> callback, RequestModel model) {
        request(callback, model, TIMEOUT);
    }

    /** The same as doRequest with shorter connect/read timeouts. */
    public static void doRequestWithShortTimeout(Context context, DataCallback<JSONObject> callback, RequestModel model) {
        request(callback, model, SHORT_TIMEOUT);
    }

    private static void request(final DataCallback<JSONObject> callback, final RequestModel model,
                                final int timeout) {
        // A one-element array lets the main-thread Runnable store the dialog and the later
        // delivery Runnable read it; it stays null when no dialog was asked for or showing it
        // failed.
        final SDKProgressDialog[] dialog = new SDKProgressDialog[1];
        if (model.isShowProgress() && model.getContext() instanceof Activity) {
            final Activity activity = (Activity) model.getContext();
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A finishing or destroyed activity cannot host a window, so no dialog is
                    // shown.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    try {
                        dialog[0] = new SDKProgressDialog(activity);
                        dialog[0].show();
                    } catch (Exception e) {
                        Logger.printErrorLog(TAG, "show progress dialog failed: " + e);
                        dialog[0] = null;
                    }
                }
            });
        }

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                String error = null;
                try {
                    result = post(model.getUrl(), model.getParams(), timeout);
                } catch (Exception e) {
                    Logger.printErrorLog(TAG, "request failed: " + model.getUrl() + ", " + e);
                    error = NET_ERROR_MSG;
                }
                final JSONObject body = result;
                final String errorMsg = error;
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(dialog[0]);
                        // body is non-null exactly when post returned, so success and error never
                        // both fire, and callbackSuccess receives the reply whatever its code
                        // field says.
                        if (body != null) {
                            callback.callbackSuccess(body);
                        } else {
                            callback.callbackError(errorMsg);
                        }
                    }
                });
            }
        });
    }

    private static JSONObject post(String url, Map<String, ?> params, int timeout) throws Exception {
        // new JSONObject throws when the text is not a JSON object (a bare array, for example),
        // and request reports that as a network error.
        return new JSONObject(postForm(url, params, timeout));
    }

    /**
     * Posts params as a UTF-8 form to url (moved to the backend setting when it is set) and
     * returns the reply's text; a status outside 2xx throws.
     */
    public static String postForm(String url, Map<String, ?> params, int timeout) throws Exception {
        String requestUrl = applyBackend(url);
        String form = encodeParams(params);
        Logger.printDebugLog(TAG, "request url: " + requestUrl + ", params: " + form);
        HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = form.getBytes("UTF-8");
            // Fixed-length streaming sends a Content-Length header and avoids buffering the whole
            // body inside the connection.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // A non-2xx reply throws before its body is read, so an error page never reaches the
            // caller as text.
            if (code < 200 || code >= 300) {
                throw new Exception("HTTP " + code);
            }
            String text = FileUtils.readAll(conn.getInputStream());
            Logger.printDebugLog(TAG, "response of " + requestUrl + ": " + text);
            return text;
        } finally {
            conn.disconnect();
        }
    }

    /** Replaces scheme and host of url with the backend setting, when it is set. */
    private static String applyBackend(String url) throws Exception {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.trim().length() == 0) {
            return url;
        }
        backend = backend.trim();
        // Every trailing slash is removed, so joining with the path never produces a double slash.
        while (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        // getFile keeps path and query, so path "/v1/login" with query "x=1" gives
        // "/v1/login?x=1", which is appended to the backend value; a URL with no path gets "/".
        String file = new URL(url).getFile();
        if (file == null || file.length() == 0) {
            file = "/";
        }
        return backend + file;
    }

    private static String encodeParams(Map<String, ?> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Keys and values are URL-encoded and a null value is sent as an empty string, so
            // {"a": "1 2", "b": null} gives a=1+2&b= in the map's iteration order.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        }
        return sb.toString();
    }

    private static void dismiss(SDKProgressDialog dialog) {
        if (dialog == null) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.printErrorLog(TAG, "dismiss progress dialog failed: " + e);
        }
    }
}
