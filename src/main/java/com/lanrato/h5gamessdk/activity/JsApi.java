/*
 * Bridges calls from the web page in the DWebView to native SDK features. sdkCall checks a method
 * name against supportMethods, dispatches to one handler and returns that handler's string, or ""
 * for handlers that return nothing. Handlers read their parameters with the JSONObject opt* calls,
 * so a missing key yields "" or 0 rather than an exception. State is shared through the activity
 * and web view given at construction, static fields on WebViewActivity and FloatViewManager, and
 * app preferences such as "app_pst" and "login_account", which the sync handlers write and
 * sdkGetTokeninfo reads back.
 */
package com.lanrato.h5gamessdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.DeviceInfo;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.SDKJSResult;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.gamesdk.baselibs.images.ImageDownLoader;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * Each instance is tied to one activity and one web view for its whole life. Handlers that finish
 * an activity finish that one, and the reload and cache handlers act on that web view.
 */
public class JsApi implements IWebUrl {
    /**
     * These values are matched exactly (case-sensitive) by supportMethod, so each must equal the
     * name the page sends, letter for letter.
     */
    private static final String METHOD_GETDEVICEINFO = "getDeviceInfo";
    private static final String METHOD_SDKAPPPAY = "sdkAppPay";
    private static final String METHOD_SDKCHANGEACCOUNT = "sdkChangeAccount";
    private static final String METHOD_SDKCLEARWEB = "sdkClearWeb";
    private static final String METHOD_SDKCLOSEBOX = "sdkCloseBox";
    private static final String METHOD_SDKCOPY = "sdkCopy";
    private static final String METHOD_SDKGETACTIVITYINFO = "sdkGetActivityInfo";
    private static final String METHOD_SDKGETAPPINFO = "sdkGetAppInfo";
    private static final String METHOD_SDKGETDEVICEINFO = "sdkGetDeviceInfo";
    private static final String METHOD_SDKGETGAMEINFO = "sdkGetGameInfo";
    private static final String METHOD_SDKGETINITCONFIG = "sdkGetInitConfig";
    private static final String METHOD_SDKGETSCREEN = "sdkGetScreen";
    private static final String METHOD_SDKGETTOKENINFO = "sdkGetTokeninfo";
    private static final String METHOD_SDKLOGSETTING = "sdkLogSetting";
    private static final String METHOD_SDKOPENAPP = "sdkOpenApp";
    private static final String METHOD_SDKPAYMENTTYPE = "sdkPaymentType";
    private static final String METHOD_SDKRELOAD = "sdkReload";
    private static final String METHOD_SDKSAVEIMAGE = "sdkSaveImage";
    private static final String METHOD_SDKSETREFERER = "sdkSetReferer";
    private static final String METHOD_SDKSYNCACCOUNT = "sdkSyncAccount";
    private static final String METHOD_SDKSYNCADULT = "sdkSyncAdult";
    private static final String METHOD_SDKSYNCTOKEN = "sdkSyncToken";
    private static final String METHOD_SDKTOAST = "sdkToast";
    public static final String TAG = "JsApi";
    /**
     * Target of sdkClearWeb and sdkReload, both of which skip their work when it is null.
     */
    private DWebView mWebView;
    /**
     * May be null: several handlers check for that before use. sdkCloseBox, sdkChangeAccount and
     * sdkPaymentType finish this activity.
     */
    private Activity mActivity;

    /**
     * Only names in this array get past sdkCall's check. sdkMinBox, sdkUpdateFloatRedPoint and
     * sdkSyncBindPhone are not listed, so sdkCall answers them with the no-such-method result.
     * Order has no effect because the check scans every entry.
     */
    public String[] supportMethods = {
            METHOD_SDKCLOSEBOX,
            METHOD_SDKTOAST,
            METHOD_SDKSETREFERER,
            METHOD_SDKCOPY,
            METHOD_SDKCHANGEACCOUNT,
            METHOD_SDKGETAPPINFO,
            METHOD_GETDEVICEINFO,
            METHOD_SDKGETDEVICEINFO,
            METHOD_SDKGETGAMEINFO,
            METHOD_SDKGETTOKENINFO,
            METHOD_SDKSYNCTOKEN,
            METHOD_SDKSYNCADULT,
            METHOD_SDKSYNCACCOUNT,
            METHOD_SDKGETSCREEN,
            METHOD_SDKOPENAPP,
            METHOD_SDKCLEARWEB,
            METHOD_SDKRELOAD,
            METHOD_SDKLOGSETTING,
            METHOD_SDKSAVEIMAGE,
            METHOD_SDKGETACTIVITYINFO,
            METHOD_SDKGETINITCONFIG,
            METHOD_SDKAPPPAY,
            METHOD_SDKPAYMENTTYPE,
    };

    /**
     * Stores both references without checking them.
     */
    public JsApi(Activity activity, DWebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * The name is first checked case-sensitively in supportMethod and only then compared
     * case-insensitively in the chain. For example, "sdkToast" passes and returns "", while
     * "SDKTOAST" fails the check and returns the no-such-method result, even though the chain
     * would have matched it. A null name fails the check, so the chain never dereferences it.
     */
    public String sdkCall(String methodName, JSONObject jsonParams) {
        // Stays "" for every handler whose result is not assigned, including the void ones and
        // sdkAppPay.
        String retVal = "";
        if (!supportMethod(methodName)) {
            // The error result is built by SDKJSResult from the rejected name and returned as its
            // string form.
            retVal = new SDKJSResult().getNoSuchMethodResult(methodName).toString();
        } else if (methodName.equalsIgnoreCase(METHOD_SDKCLOSEBOX)) {
            this.sdkCloseBox(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKTOAST)) {
            this.sdkToast(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKSETREFERER)) {
            this.sdkSetReferer(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKCOPY)) {
            this.sdkCopy(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKCHANGEACCOUNT)) {
            this.sdkChangeAccount(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKGETAPPINFO)) {
            retVal = sdkGetAppInfo(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_GETDEVICEINFO)) {
            retVal = getDeviceInfo(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKGETDEVICEINFO)) {
            retVal = sdkGetDeviceInfo(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKGETGAMEINFO)) {
            retVal = sdkGetGameInfo(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKGETTOKENINFO)) {
            retVal = sdkGetTokeninfo(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKSYNCTOKEN)) {
            this.sdkSyncToken(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKSYNCADULT)) {
            this.sdkSyncAdult(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKSYNCACCOUNT)) {
            this.sdkSyncAccount(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKGETSCREEN)) {
            this.sdkGetScreen(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKOPENAPP)) {
            this.sdkOpenApp(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKCLEARWEB)) {
            this.sdkClearWeb(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKRELOAD)) {
            this.sdkReload(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKLOGSETTING)) {
            this.sdkLogSetting(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKSAVEIMAGE)) {
            retVal = this.sdkSaveImage(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKGETACTIVITYINFO)) {
            retVal = this.sdkGetActivityInfo(jsonParams);
        } else if (methodName.equalsIgnoreCase(METHOD_SDKGETINITCONFIG)) {
            retVal = this.sdkGetInitConfig(jsonParams);
        }  else if (methodName.equalsIgnoreCase(METHOD_SDKAPPPAY)) {
            // sdkAppPay's returned string is discarded, so the caller always gets "".
            this.sdkAppPay(jsonParams);
        }  else if (methodName.equalsIgnoreCase(METHOD_SDKPAYMENTTYPE)) {
            // Concatenating with "" turns the boolean into the text "true" or "false".
            retVal = sdkPaymentType(jsonParams) + "";
        }

        return retVal;
    }

    /**
     * Does a linear scan with equals. A null name matches no entry and gives false. The loop keeps
     * going after a match, which does not change the result.
     */
    private boolean supportMethod(String methodName) {
        boolean supportMethod = false;
        for (String _method : this.supportMethods) {
            if (_method.equals(methodName)) {
                supportMethod = true;
            }
        }
        return supportMethod;
    }

    /**
     * Closes whatever is showing. A WebViewActivity in forced mode stays open and shows a toast
     * asking the user to finish real-name verification first. Any other activity is finished.
     * Separately, a showing floating web dialog is popped and its red point cleared. That second
     * part runs even when mActivity is null.
     */
    @JavascriptInterface
    public void sdkCloseBox(JSONObject object) {
        Logger.i(TAG, "----js call native function:sdkCloseBox");
        if (mActivity != null) {
            if (mActivity instanceof WebViewActivity) {
                WebViewActivity activity = (WebViewActivity) mActivity;
                if (activity.isForce()) {
                    CommonUtils.showToast(mActivity, "请先完成实名认证");
                } else {
                    // isForPay is a static flag on WebViewActivity. When it is set, event 1029 is
                    // posted before the activity finishes.
                    if (WebViewActivity.isForPay) {
                        SQEventManager.postEvent(1029);
                    }
                    mActivity.finish();
                }
            } else {
                mActivity.finish();
            }
        }
        // Only a dialog that is currently showing is popped. A hidden one, as left by sdkMinBox,
        // keeps its static reference.
        if (FloatViewManager.webviewDialog != null && FloatViewManager.webviewDialog.isShowing()) {
            FloatViewManager.webviewDialog.pop();
            // Clearing the static field means later calls no longer see this dialog.
            FloatViewManager.webviewDialog = null;
            try {
                if (FloatViewManager.getInstance().getFloatView() != null) {
                    // Any exception from the float view lookup is caught here, so the dialog is
                    // still cleared.
                    FloatViewManager.getInstance().getFloatView().updateFloatRedPointState(false, 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void sdkToast(JSONObject object) {
        Logger.i(TAG, "----js call native function:sdkToast");
        try {
            // optString gives "" for a missing key, and that skips the toast. A null object throws
            // inside the try and is only printed.
            final String toastInfo = object.optString("msg");
            if (!TextUtils.isEmpty(toastInfo)) {
                // The bridge call does not run on the UI thread, so the toast is posted to it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(mActivity, "" + toastInfo);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void sdkSetReferer(JSONObject object) {
        Logger.i(TAG, "----js call native function:sdkSetReferer");
        try {
            // An empty or missing referer leaves the previous static configReferer unchanged.
            String referer = object.optString("referer");
            if (!TextUtils.isEmpty(referer)) {
                WebViewActivity.configReferer = referer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void sdkCopy(JSONObject object) {
        Logger.i(TAG, "----js call native function:sdkCopy");
        try {
            // Nothing is copied when the message is empty or the activity is null.
            String copyInfo = object.optString("msg");
            if (mActivity != null && !TextUtils.isEmpty(copyInfo)) {
                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    // Leading and trailing whitespace is trimmed before the text reaches the
                    // clipboard. The toast confirms it was copied.
                    cmb.setText(copyInfo.trim());
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showToast(mActivity,"已复制到剪贴板");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs out on the UI thread of the activity held by SDKAppManager, not of mActivity. If that
     * context is not an Activity, the cast throws, the exception is caught, and mActivity is still
     * finished.
     */
    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void sdkChangeAccount(JSONObject object) {
        Logger.i(TAG, "----js call native function:sdkChangeAccount");
        try {
            ((Activity) SDKAppManager.getInstance().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Callback slot 6 is looked up afresh on each call and handed to sdkLogout as
                    // it is.
                    BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(6);
                    new SQGamesSDKImpl().sdkLogout((Activity) SDKAppManager.getInstance().getContext(), callback);
                    // The finish comes after the logout call, inside the same posted runnable.
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    @JavascriptInterface
    public String sdkGetAppInfo(JSONObject object) {
        Logger.i(TAG, "----js call native function:sdkGetAppInfo");
        String appInfo = "";
        try {
            // Serialises an HttpRequestEntity built from an empty Bundle. If construction throws,
            // the method returns "".
            appInfo = new HttpRequestEntity(new Bundle(),true).toString();
            Logger.i("sdkGetAppInfo => " + appInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" + appInfo;
    }

    @JavascriptInterface
    public String getDeviceInfo(JSONObject object) {
        // Builds a fresh DeviceInfo on every call. sdkGetDeviceInfo returns exactly the same
        // string under the other name.
        String deviceInfo = new DeviceInfo().getDeviceInfo();
        Logger.d(TAG, "----js call native function:getDeviceInfo:" + "\n" + deviceInfo);
        return deviceInfo;
    }

    @JavascriptInterface
    public String sdkGetDeviceInfo(JSONObject object) {
        // Same output as getDeviceInfo, so a page may use either name.
        String deviceInfo = new DeviceInfo().getDeviceInfo();
        Logger.d(TAG, "----js call native function:getDeviceInfo:" + "\n" + deviceInfo);
        return deviceInfo;
    }

    @JavascriptInterface
    public String sdkGetGameInfo(JSONObject object) {
        Logger.i(TAG, "----js call native function:sdkGetGameInfo()");
        JSONObject jsonObject = new JSONObject();
        String retStr;
        try {
            // JSONObject.put with a null value removes the key. If DataReportManager has no server
            // or role yet, that field is left out of the JSON rather than set to null.
            jsonObject.put("serverId", DataReportManager.getInstance().getServerId());
            jsonObject.put("serverName", DataReportManager.getInstance().getServerName());
            jsonObject.put("roleId", DataReportManager.getInstance().getRoleId());
            jsonObject.put("roleName", DataReportManager.getInstance().getRoleName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        retStr = jsonObject.toString();
        Logger.i(TAG, "----js call native function:sdkGetGameInfo:" + retStr);
        return retStr;
    }

    @JavascriptInterface
    public String sdkGetTokeninfo(JSONObject object) {
        // Returns "" when mActivity is null, because the preferences are read through it.
        Logger.d(TAG, "----js call native function:sdkGetTokeninfo:" + "\n");
        String result = "";
        if (mActivity != null) {
            // "login_account" and "app_pst" are the same preference keys that sdkSyncAccount and
            // sdkSyncToken write. Missing values come back as "".
            String account = ApplicationPrefUtils.getString(mActivity, "login_account", "");
            String token = ApplicationPrefUtils.getString(mActivity, "app_pst", "");
            String gameId = UserInformation.getInstance().getAppid();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_token", token);
                jsonObject.put("login_account", account);
                // The SDK version comes from the IGameSDK constant, not from the page.
                jsonObject.put("version_name",IGameSDK.SDK_VERSION);
                jsonObject.put("game_id",gameId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = jsonObject.toString();
        }
        return result;
    }

    @JavascriptInterface
    public void sdkSyncToken(JSONObject object) {
        // Unlike sdkSyncAccount, this writes both values without checking them. A missing "token"
        // or "xncd" key overwrites the stored value with "".
        if (object != null) {
            try {
                Logger.i(TAG, "----js call native function:sdkSyncToken");
                String newToken = object.optString("token");
                String xncd = object.optString("xncd");
                ApplicationPrefUtils.setString(mActivity, "app_pst", newToken);
                ApplicationPrefUtils.setString(mActivity, "xncd", xncd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void sdkSyncAdult(JSONObject object) {
        if (object != null) {
            try {
                Logger.i(TAG, "----js call native function:sdkSyncAdult:" + object.toString());
                String adult = object.optString("adult");
                if (!TextUtils.isEmpty(adult)) {
                    // Only the exact string "0" means not adult. "1", "true" or any other
                    // non-empty text sets adult to true, and an empty or missing value is skipped
                    // above.
                    boolean isAdult = "0".equals(adult) ? false : true;
                    UserInformation.getInstance().getmUser().setAdult(isAdult);
                    Logger.i("isAdult:" + isAdult + ",isGoPay:" + PayManager.getInstance().isGoPay);
                    // Only an adult result lifts forced mode, which lets sdkCloseBox finish the
                    // activity. A non-adult result never sets force back on.
                    if (isAdult && mActivity instanceof  WebViewActivity) {
                        ((WebViewActivity)mActivity).setForce(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void sdkSyncAccount(JSONObject object) {
        if (object != null) {
            try {
                Logger.i(TAG, "----js call native function:sdkSyncAccount");
                String newToken = object.optString("token");
                String account = object.optString("account");
                String pwd = object.optString("pwd");
                // An empty token is ignored, so an account-only sync keeps the stored token.
                if (!TextUtils.isEmpty(newToken)) {
                    ApplicationPrefUtils.setString(mActivity, "app_pst", newToken);
                }
                if (!TextUtils.isEmpty(account)) {
                    // The account is saved under both "login_account" and "SHOW_ACCOUNT" and added
                    // to AccountManager with pwd, which may be "". The float view is then told to
                    // refresh.
                    ApplicationPrefUtils.setString(mActivity, "login_account", account);
                    ApplicationPrefUtils.setString(mActivity, "SHOW_ACCOUNT", account);
                    AccountManager.getInstance().addAccount(mActivity, new Account(account, pwd));
                    FloatViewManager.getInstance().notifyUpdate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void sdkGetScreen(JSONObject object) {
        if (object != null) {
            try {
                Logger.i(TAG, "----js call native function:sdkGetScreen");
                String account = object.optString("account");
                String pwd = object.optString("pwd");
                // Both fields must be non-empty. The dialog uses SDKAppManager's context rather
                // than mActivity and is shown before the account info and tip state 1 are set.
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
                    AccountImageDialog dialog = new AccountImageDialog(SDKAppManager.getInstance().getContext());
                    dialog.showDialog();
                    dialog.setAccountInfo(account, pwd);
                    dialog.setTipsState(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void sdkOpenApp(JSONObject object) {
        if (object != null) {
            try {
                Logger.i(TAG, "----js call native function:sdkOpenApp:" + object.toString());
                // A missing "app" key passes "" on to SDKUtil.openApp.
                String appPackageName = object.optString("app");
                Logger.i("sdkOpenApp :" + appPackageName );
                SDKUtil.openApp(SDKAppManager.getInstance().getContext(), appPackageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void sdkClearWeb(JSONObject object) {
        if (object != null) {
            try {
                Logger.i(TAG, "----js call native function:sdkClearWeb:" + object.toString());
                if (mWebView != null) {
                    Logger.i("start clear web cache!");
                    // the page calls in on the bridge's thread; the web view takes calls on the UI thread only
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Passing true also deletes the cache files on disk, not just the
                            // in-memory cache.
                            mWebView.clearCache(true);
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void sdkReload(JSONObject object) {
        if (object != null) {
            try {
                Logger.i(TAG, "----js call native function:sdkReload:" + object.toString());
                if (mWebView != null) {
                    Logger.i("start sdkReload web !");
                    // the page calls in on the bridge's thread; the web view takes calls on the UI thread only
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Stopping first ends any page load still in progress before the
                            // reload starts.
                            mWebView.stopLoading();
                            mWebView.reload();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void sdkLogSetting(JSONObject object) {
        if (object != null) {
            Logger.i("----js call native function:sdkLogSetting:" + object.toString());
            try {
                // A missing key gives 0, so {} turns debug output off and sets level 0.
                // {"open":1,"level":3} turns it on at level 3. Any value other than 1 for open
                // counts as off.
                int openOption = object.optInt("open");
                int levelOption = object.optInt("level");
                Logger.i("sdkLogSetting =>  openOption:" + openOption + ",levelOption:" + levelOption);
                Logger.setDebug(openOption == 1 ? true : false);
                Logger.setDebugLevel(levelOption);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always returns "" at once. The download runs through ImageDownLoader, and its listener only
     * logs the saved file path. A null object throws on the log line and is caught before any
     * download starts.
     */
    @JavascriptInterface
    public String sdkSaveImage(JSONObject object) {
        String result = "";
        try {
            Logger.i(TAG, "----js call native function:sdkSaveImage:" + object.toString());
            // A missing "url" key passes "" to the downloader.
            final String imgUrl = object.optString("url");
            ImageDownLoader.getInstance(SDKAppManager.getInstance().getContext()).downloadImage(imgUrl, new ImageDownLoader.OnImageLoaderListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String filePath) {
                   Logger.d("sdkSaveImage() url:" + imgUrl + ", download success! filePath:" + filePath);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public String sdkGetActivityInfo(JSONObject object) {
        String activityInfo = "";
        if (object == null) {
            return activityInfo;
        }
        try {
            Logger.i(TAG, "----js call native function:sdkGetActivityInfo:" + object.toString());
            JSONObject jsonObject = new JSONObject();
            // Exposes the two QR-code URLs from the float config under the keys "img_fuli" and
            // "img_share".
            jsonObject.put("img_fuli", InitConfigManager.getInstance().getFloatConfig().getFloatWalfaresQRcodeUrl());
            jsonObject.put("img_share", InitConfigManager.getInstance().getFloatConfig().getFloatShareQrcodeUrl());
            activityInfo = jsonObject.toString();
            Logger.i("sdkGetActivityInfo:" + activityInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityInfo;
    }

    /**
     * Hands back InitConfigManager's config string unchanged. The parameter is only checked for
     * null and logged.
     */
    @JavascriptInterface
    public String sdkGetInitConfig(JSONObject object) {
        String initConfig = "";
        if (object == null) {
            return initConfig;
        }
        Logger.i(TAG, "----js call native function:sdkGetInitConfig:" + object.toString());
        initConfig = InitConfigManager.getInstance().getInitConfig();
        Logger.i("sdkGetInitConfig: " + initConfig);
        return initConfig;
    }

    /**
     * Never acts on the request. It only logs, and returns "" whether or not the object is null.
     */
    @JavascriptInterface
    public String sdkAppPay(JSONObject object) {
        if (object == null) {
            Logger.e(TAG, "----js call native function:sdkAppPay,ERROR! json is NULL!");
        } else {
            Logger.e(TAG, "----js call native function:sdkAppPay, DON't support app pay now!");
        }
        return "";
    }

    /**
     * Returns true as soon as the object is non-null, whatever payWithSDK then does. The activity
     * is finished right after handing over the payment, but only when it is a WebViewActivity.
     */
    @JavascriptInterface
    public boolean sdkPaymentType(JSONObject object) {
        boolean ret = false;
        if (object == null) {
            Logger.e(TAG, "----js call native function:sdkPaymentType,ERROR! json is NULL!");
        } else {
            ret = true;
            Logger.i(TAG, "----js call native function:sdkPaymentType:" + object.toString());
            PayManager.getInstance().payWithSDK(object);
            if (mActivity != null && mActivity instanceof WebViewActivity) {
                mActivity.finish();
            }
        }
        return ret;
    }

    /**
     * Hides the floating web dialog on the main thread and clears its red point. Unlike
     * sdkCloseBox, it keeps the static reference, so the same dialog stays available. A null
     * object throws on the log line and nothing is posted.
     */
    @JavascriptInterface
    public void sdkMinBox(JSONObject object) {
        try {
            Logger.i(TAG, "----js call native function:sdkMinBox:" + object.toString());
            Handler handler =  new Handler(Looper.getMainLooper());
            handler.post(new Runnable(){

                @Override
                public void run() {
                    // Checked again inside the runnable, because the static field may have been
                    // cleared by the time it runs.
                    if (FloatViewManager.webviewDialog != null) {
                        FloatViewManager.webviewDialog.hide();
                        try {
                            if (FloatViewManager.getInstance().getFloatView() != null) {
                                FloatViewManager.getInstance().getFloatView().updateFloatRedPointState(false, 3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkUpdateFloatRedPoint(JSONObject object) {
        try {
            Logger.i(TAG, "----js call native function:sdkUpdateFloatRedPoint:" + object.toString());
            // Defaults to false and index 3 when the keys are missing. The values are final so the
            // posted runnable can capture them.
            final Boolean isShowRedPoint = object.optBoolean("isShowRedPoint", false);
            final int index = object.optInt("redPointIndex", 3);
            Logger.i("sdkUpdateFloatRedPoint() , isShowRedPoint:" + isShowRedPoint + ",index:" + index);

            Handler handler =  new Handler(Looper.getMainLooper());
            handler.post(new Runnable(){

                @Override
                public void run() {
                    try {
                        // Any failure in the float view update is caught inside the runnable, so
                        // it cannot escape onto the main thread.
                        if (FloatViewManager.getInstance().getFloatView() != null) {
                            FloatViewManager.getInstance().getFloatView().updateFloatRedPointState(isShowRedPoint, index);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void sdkSyncBindPhone(JSONObject object) {
        if (object != null) {
            try {
                Logger.i(TAG, "----js call native function:sdkSyncBindPhone:" + object.toString());
                // Callback slot 7 is used. Without it, the call is only logged.
                BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(7);
                if (callback == null) {
                    Logger.e("BIND_PHONE callback is not set!");
                } else {
                    // Only code 1 counts as success and gets an empty Bundle. Any other code,
                    // including the default 0 when "code" is missing, goes to onFailure with msg,
                    // which may be "". For example, {"code":2,"msg":"x"} calls onFailure(2, "x").
                    int code = object.optInt("code", 0);
                    String msg = object.optString("msg");
                    if (code == 1) {// success
                        Bundle bundle = new Bundle();
                        callback.onSuccess(code, bundle);
                    } else {  // failure
                        callback.onFailure(code, msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
