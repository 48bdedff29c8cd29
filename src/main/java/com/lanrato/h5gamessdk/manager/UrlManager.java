/*
 * Builds URLs for the SDK's web pages and opens them. Base URLs are static fields of a constants
 * class whose name SDKAppManager.init supplies, and getUrlByName reads them by reflection.
 * appendParams2WebUrl then adds common query parameters taken from preferences, UserInformation,
 * screen orientation and AccountManager. startWebView opens a URL in WebViewActivity.
 * startDialogWebView keeps a single SQWebviewDialog tied to the current activity and loads a page
 * only when the URL differs from the one it last loaded.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

public class UrlManager {
    private static final String PLATFORM = "37";//渠道唯一标识，传37
    private static UrlManager instance;
    private static final String NAME_PAGE_TYPE = "pagetype";
    private static final String NAME_PAGE_STYLE = "pagestyle";
    public static final String NAME_IS_SQ = "is_sq";//是否显示官方logo
    private SQWebviewDialog webviewDialog;
    /**
     * Paired with webviewDialog to skip reloading the page the dialog already shows.
     */
    private String webviewDialogUrl;

    public static UrlManager getInstance() {
        if (instance == null) {
            synchronized (UrlManager.class) {
                if (instance == null) {
                    instance = new UrlManager();
                }
            }
        }
        return instance;
    }

    private UrlManager() {

    }

    /**
     * SQHelperDialog帮助中心地址
     *
     * @param context
     * @return
     */
    public String getFloatViewURL(Context context, int pagetype) {
        // 是否横屏
        boolean isLandScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Clears PayManager's isGoPay flag as a side effect of building this URL.
        PayManager.getInstance().isGoPay = false;
        String reportTypeUrl;
        // The service page type always uses the customer service URL. Other types pick the helper
        // URL by orientation: landscape takes SDK_HELPER_URL, and any other orientation takes
        // SDK_HELPER_URL_PORT.
        if (pagetype == IGameSDK.USER_CENTER_TYPE_SERVICE) {
            reportTypeUrl = getInstance().getUrlByName("SDK_KEFU_CONTROLLER_URL");
        } else {
            reportTypeUrl = isLandScreen ? getInstance().getUrlByName("SDK_HELPER_URL") : getInstance().getUrlByName("SDK_HELPER_URL_PORT");
        }
        // If the constant lookup failed, the base is empty and the result holds only the query
        // string.
        Uri.Builder builder = Uri.parse(reportTypeUrl).buildUpon();
        builder.appendQueryParameter(NAME_PAGE_TYPE, pagetype + "");
        return appendParams2WebUrl(context, builder.toString());
    }


    /**
     * WebView链接拼接公共参数
     *
     * @return
     */
    public String appendParams2WebUrl(Context context, String url) {
        return appendParams2WebUrl(context, url, true);
    }


    /**
     * WebView链接拼接公共参数
     *
     * @return
     */
    public String appendParams2WebUrl(Context context, String url, boolean hasLoginAccount) {
        // appendQueryParameter adds rather than replaces, so a parameter already present in url
        // appears twice.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        String loginAccount = ApplicationPrefUtils.getString(context, "login_account", "");
        String token = ApplicationPrefUtils.getString(context, "app_pst", "");
        String game_id = UserInformation.getInstance().getAppid();
        // 是否横屏
        boolean isLandScreen = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        builder.appendQueryParameter("platform", PLATFORM);
        builder.appendQueryParameter("clientid", UserInformation.getInstance().getData_device_code());
        // pagestyle is 2 in landscape and 1 for any other orientation; is_sq below is 1 when the
        // logo is shown, else 2.
        builder.appendQueryParameter(NAME_PAGE_STYLE, isLandScreen ? "2" : "1");
        builder.appendQueryParameter("user_token", token);
        builder.appendQueryParameter("game_id", game_id);
        builder.appendQueryParameter("c_game_id", UserInformation.getInstance().getData_c_game_id());
        builder.appendQueryParameter("appstyle", "4"); // Android 4
        builder.appendQueryParameter("version_name", IGameSDK.SDK_VERSION);
        builder.appendQueryParameter(NAME_IS_SQ, AccountManager.getInstance().isShowLogo() ? "1" : "2");
        // Passing false omits login_account, though user_token is still sent.
        if (hasLoginAccount) {
            builder.appendQueryParameter("login_account", loginAccount);
        }
        return builder.toString();
    }


    public void startWebView(Context context, String url,String title,Bundle bundle){
        // A null context or an empty url does nothing.
        if (context != null && !StringVerifyUtil.isEmpty(url)) {
            Logger.i("new startWebView url=" + url);
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            if(bundle != null){
                // Applied after url and title, so bundle entries with those keys replace them.
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
        }
    }

    //配置常量类clazz
    private String mClazzPackageName; //反射类名

    //设置常量类的包名
    public void setUrlClazzName(String clazzPkgName){
        this.mClazzPackageName = clazzPkgName;
    }

    /**
     * 根据字段名，获取配置常量类中对应的值
     * @param fieldName 常量字段名
     * @return 常量值
     */
    public String getUrlByName(String fieldName){
        return getUrlByName(mClazzPackageName,fieldName);
    }

    /**
     * Static and set on the first lookup only, so every later call reads the first resolved class,
     * whatever name is set afterwards.
     */
    private static Class<?> mClazz;

    /**
     * 获取反射获取地址等常量类的值
     * @param clazzPackageName 常量类的包名
     * @param fieldName 字段名称
     * @return 返回String字段值
     */
    private String getUrlByName(String clazzPackageName,String fieldName) {
        String value = "";
        if (TextUtils.isEmpty(clazzPackageName) || TextUtils.isEmpty(fieldName)) {
            return value;
        }
        try {
            if (mClazz == null){
                mClazz = Class.forName(clazzPackageName);
            }
            // get(null) reads a static field. A field holding null yields the string "null", and
            // an unknown name logs and yields "".
            value = String.valueOf(mClazz.getDeclaredField(fieldName.trim()).get(null));
        }catch (Exception e){
            Log.e(Logger.TAG, "getUrlValue fail, fieldName:" + fieldName);
        }
        return value;
    }

    public String getUrlOfPay(){
        return getUrlByName("SDK_PAY_URL");
    }


    public SQWebviewDialog startDialogWebView( String title, String url){
        SQWebviewDialog dialog = null;
        // An empty url returns null and leaves the current dialog untouched.
        if(!TextUtils.isEmpty(url)){
            // The dialog is built again for another activity, and loads a new url with its title;
            // a later call with the same url just shows it again with its page. It needs the
            // SDKAppManager context to be an Activity, or the cast throws.
            Activity activity = (Activity) SDKAppManager.getInstance().getContext();
            if(webviewDialog == null || ((ContextWrapper) webviewDialog.getContext()).getBaseContext() != activity){
                webviewDialog = new SQWebviewDialog(activity);
                // Clearing the last URL makes the check below load the first URL into the new
                // dialog.
                webviewDialogUrl = null;
                webviewDialog.setForce(false);
            }
            if(!url.equals(webviewDialogUrl)){
                webviewDialogUrl = url;
                webviewDialog.setTitle( title);
                webviewDialog.show();
                webviewDialog.loadUrl(url);
            }
            // Published to FloatViewManager's static field so float view code reaches the same
            // dialog.
            FloatViewManager.webviewDialog = webviewDialog;
            // Shown on both paths, and the same instance is returned, so callers share one dialog.
            webviewDialog.show();
            dialog = webviewDialog;
        }
        return dialog;
    }
}
