/*
 * Native side of the page bridge: each annotated method handles one named request from the page,
 * using the activity and web view passed in at construction. sdkCall is a single entry point that
 * takes a method name and a JSON argument and forwards to the matching handler only if the name is
 * in supportMethods. Handlers that show toasts or touch the web view post that work with
 * runOnUiThread. All handlers except sdkCloseBox wrap their work in try/catch and only print the
 * stack trace, so a bad argument does not propagate back to the caller.
 */
package com.game.usdk.weidget.webview;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.game.usdk.GameUSDK;
import com.game.usdk.xutils.ImageDownLoader;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.ImageDownLoaderFinishUtils;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class JsApi {
    private Activity mActivity;
    public static final String TAG = "JsApi";
    private DWebView mWebView;
    /**
     * Keeps the hosting activity, used to finish it and to post to its UI thread, and the web view
     * that clearCache and reload act on.
     */
    public JsApi(Activity activity,DWebView webView){
        mActivity = activity;
        mWebView = webView;
    }


    /**
     * Whitelist read by supportMethod; a name missing here is rejected by sdkCall even when a
     * handler exists. The listed constants are compile-time strings, so naming them above their
     * declarations is valid.
     */
    public String[] supportMethods = {METHOD_SDKCLOSEBOX, METHOD_SDKTOAST, METHOD_SDKCOPY, METHOD_SDKOPENAPP, METHOD_SDKCLEARWEB, METHOD_SDKRELOAD, METHOD_SDKLOGSETTING, METHOD_SDKSAVEIMAGE};

    /*关闭页面*/
    private static final String METHOD_SDKCLOSEBOX = "sdkCloseBox";
    /*用来显示移动客户端内容的提示消息*/
    private static final String METHOD_SDKTOAST = "sdkToast";
    /*粘贴板功能*/
    private static final String METHOD_SDKCOPY = "sdkCopy";
    /*打开APP*/
    private static final String METHOD_SDKOPENAPP = "sdkOpenApp";
    /*清理H5缓存*/
    private static final String METHOD_SDKCLEARWEB = "sdkClearWeb";
    /*H5重新加载*/
    private static final String METHOD_SDKRELOAD = "sdkReload";
    /*设置日志输出*/
    private static final String METHOD_SDKLOGSETTING = "sdkLogSetting";
    /*图片保存*/
    private static final String METHOD_SDKSAVEIMAGE = "sdkSaveImage";

    /**
     * Example: sdkCall("sdkToast", {msg:"hi"}) passes the whitelist, reaches sdkToast and returns
     * "". An unknown or differently cased name such as "SDKTOAST" fails the exact-match whitelist
     * and also returns "".
     */
    public String sdkCall(String method, JSONObject data) {
        String ret = "";
        if (supportMethod(method)) {
            if (method.equalsIgnoreCase(METHOD_SDKCLOSEBOX)) {
                sdkCloseBox(data);
            } else if (method.equalsIgnoreCase(METHOD_SDKTOAST)) {
                sdkToast(data);
            } else if (method.equalsIgnoreCase(METHOD_SDKCOPY)) {
                sdkCopy(data);
            } else if (method.equalsIgnoreCase(METHOD_SDKOPENAPP)) {
                sdkOpenApp(data);
            } else if (method.equalsIgnoreCase(METHOD_SDKCLEARWEB)) {
                sdkClearWeb(data);
            } else if (method.equalsIgnoreCase(METHOD_SDKRELOAD)) {
                sdkReload(data);
            } else if (method.equalsIgnoreCase(METHOD_SDKLOGSETTING)) {
                sdkLogSetting(data);
            } else if (method.equalsIgnoreCase(METHOD_SDKSAVEIMAGE)) {
                // The only handler whose return value is passed back to the caller.
                ret = sdkSaveImage(data);
            }
        }
        return ret;
    }

    private boolean supportMethod(String method) {
        boolean ret = false;
        // Compares case-sensitively and scans the whole array; a null method matches nothing, so
        // the result is false.
        for (String item : supportMethods) {
            if (item.equals(method)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * |方法名|作用|参数说明|
     * | -------- | -------- | -------- |
     * | sdkCloseBox | SDK中关闭当前页面 | - |
     * @param jsonObject
     */
    @JavascriptInterface
    public void sdkCloseBox(JSONObject jsonObject) {
        LoggerU.i("----js call native function:sdkCloseBox");

        // Only finishes the activity; the web view is then released by the activity's onDestroy.
        if(mActivity!=null){
            //实现中间层网页关闭功能
            mActivity.finish();
        }
    }

    /**
     | 方法名 |作用 |参数说明|
     | -------- | -------- | -------- |
     | sdkToast| 用来显示移动客户端内容的提示消息 | msg为必选，提示的消息内容 |
     * @param data
     */
    @JavascriptInterface
    public void sdkToast(JSONObject data) {
        LoggerU.i("----js call native function:sdkToast");

        try{
            // optString gives "" for a missing key, which the empty check skips; a null data
            // throws and lands in the catch.
            final String toastInfo = data.optString("msg");
            if (!TextUtils.isEmpty(toastInfo)) {
                // Toasts are shown from the UI thread, hence the post.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(mActivity,""+toastInfo);
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     | 方法名 |作用 |参数说明|
     | -------- | -------- | -------- |
     | sdkCopy | 用来进行字符串的复制 | msg为必选，复制到粘贴板上的内容 |
     * @param data
     */
    @JavascriptInterface
    public void sdkCopy(JSONObject data){
        LoggerU.i("----js call native function:sdkCopy");

        try {
            String copyInfo = data.optString("msg");
            if (mActivity != null && !TextUtils.isEmpty(copyInfo)) {
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    // The text is trimmed before copying, and the confirmation toast is posted
                    // only after setText returns.
                    cmb.setText(copyInfo.trim());
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showToast(mActivity, "已复制到剪贴板");
                        }
                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     | 方法名 |作用 |参数说明|
     | -------- | -------- | -------- |
     | sdkOpenApp | 打开指定应用 | app为必选，包名 |
     * @param data
     */
    @JavascriptInterface
    public void sdkOpenApp(JSONObject data){
        if( data != null){
            try{
                LoggerU.i("----js call native function:sdkOpenApp:" + data.toString());
                // A missing app key yields "", which is still passed on to openApp; the SDK
                // context is used rather than the activity.
                String appPackageName = data.optString("app");
                LoggerU.i("sdkOpenApp :" +appPackageName);
                CommonUtils.openApp(GameUSDK.getInstance().getContext(), appPackageName);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**

     | 方法名 |作用 |参数说明|
     | -------- | -------- | -------- |
     | sdkClearWeb | 清理H5缓存 | - |
     * @param data
     */
    @JavascriptInterface
    public void sdkClearWeb(JSONObject data){
        // A null argument makes this a no-op, although the argument is otherwise only logged.
        if( data != null){
            try{
                LoggerU.i("----js call native function:sdkClearWeb:" + data.toString());

                if(mWebView != null) {
                    LoggerU.i("start clear web cache!");
                    // the page calls in on the bridge's thread; the web view takes calls on the UI thread only
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passing true also deletes cached files on disk, not only the
                            // in-memory cache.
                            mWebView.clearCache(true);
                        }
                    });
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**

     | 方法名 |作用 |参数说明|
     | -------- | -------- | -------- |
     | sdkReload| H5重新加载 | - |
     * @param data
     */
    @JavascriptInterface
    public void sdkReload(JSONObject data){
        // Like sdkClearWeb, a null argument skips the reload entirely.
        if( data != null){
            try{
                LoggerU.i("----js call native function:sdkReload:" + data.toString());

                if(mWebView != null) {
                    LoggerU.i("start sdkReload web !");
                    // the page calls in on the bridge's thread; the web view takes calls on the UI thread only
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //先取消加载原url
                            mWebView.stopLoading();
                            //再重新加载当前url
                            mWebView.reload();
                        }
                    });

                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**

     | 方法名 |作用 |参数说明|
     | -------- | -------- | -------- |
     | sdkLogSetting| 设置日志输出 | open(int)为日志开关，1为开；level(int)为日志级别 |
     * @param data
     */
    @JavascriptInterface
    public void sdkLogSetting(JSONObject data){

        if( data != null){
            LoggerU.i("----js call native function:sdkLogSetting:" + data.toString());

            try{
                // optInt returns 0 for a missing key, so {} turns debug output off and sets level
                // 0, while {"open":1,"level":3} turns it on at level 3.
                int openOption = data.optInt("open");
                int levelOption = data.optInt("level");
                LoggerU.i("sdkLogSetting =>  openOption:" + openOption + "," +
                        "levelOption:" + levelOption);
                LoggerU.setDebug(1 == openOption? true : false);

                LoggerU.setDebugLevel(levelOption);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**

     | 方法名 |作用 |参数说明|
     | -------- | -------- | -------- |
     | sdkSaveImage| 保存图片 | url(string)为图片网络地址，必填 |
     * @param data
     */
    @JavascriptInterface
    public String sdkSaveImage(JSONObject data) {
        // Stays ""; the download completes asynchronously and its outcome is handled in the
        // listener, not returned.
        String result = "";
        try {
            // A null data throws here and is caught, so the call returns "".
            LoggerU.i("----js call native function:sdkSaveImage:" + data.toString());
            String imgUrl = data.optString("url");
            ImageDownLoader.getInstance(GameUSDK.getInstance().getContext()).downloadImage(imgUrl, new ImageDownLoader.OnImageLoaderListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String url) {
                    // Passes the downloaded url and true to the finish helper; the bitmap argument
                    // is not used here.
                    ImageDownLoaderFinishUtils.finish(GameUSDK.getInstance().getContext(), url, true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
