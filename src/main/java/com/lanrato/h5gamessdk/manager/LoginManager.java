/*
 * Signs users in through several paths (guest, account and password, auto, SMS phone code, token
 * phone and registration). Each path fills a Bundle of form fields, sends it through
 * DoRequestUtils and reads the JSON reply in an anonymous DataCallback. A reply with code 1 goes
 * to loginSuccessCallback, which either calls notifyLoginSuccess at once or first asks the server
 * whether a CD-key must be activated. notifyLoginSuccess stores app_pst, loginType and user fields
 * in preferences, builds the SQUserInfo, fires callback 2 and schedules a voucher count query. The
 * singleton's regAccountType and tj_way fields carry the last chosen method from the request
 * methods to that success step; logout clears the stored session.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.SQUserInfo;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.CdkeyDialog;
import com.lanrato.h5gamessdk.view.WelcomeToast;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.DateTimeUtil;
import com.gamesdk.baselibs.utils.EncUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @类名： LoginManager
 * @描述: 处理登录回调相关事件逻辑
 */
public class LoginManager {

    /**
     * Sent as tj_from by every login, check and registration request here; it is public so other
     * classes can send the same value.
     */
    public static final String CODE_TJ_FROM_ANDROID_SDK = "800";

    /**
     * Value of tj_way until a login method runs; logout does not restore it.
     */
    private static final String CODE_TJ_WAY_DEFAULT = "0";
    private static final String CODE_TJ_WAY_USER_ACCOUNT = "1";//账号密码登入tj_way传1
    private static final String CODE_TJ_WAY_USER_AUTO = "2";//快捷账号登入tj_way传2
    private static final String CODE_TJ_WAY_USER_PHONE = "7";//手机验证码登入tj_way传7
    private static final String CODE_TJ_WAY_SHANYAN_PHONE = "19";//闪验登录传19
    private static final String CODE_TJ_WAY_USER_GUEST = "20";//游客登入tj_way传20

    /**
     * Lazily created by getInstance, so every caller shares one regAccountType and one tj_way.
     */
    private static LoginManager instance;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private LoginManager() {

    }

    /**
     * Set by guestLogin (1), register (2), phoneLogin and shanyanLogin (3). normalLogin and
     * autoLogin leave it unchanged, so it keeps the value of the previous call. notifyLoginSuccess
     * reads it only when the reply's request_type is "1", and passes it to reportRegister.
     */
    private int regAccountType = REG_ACCOUNT_TYPE_UNKNOWN;
    public static final int REG_ACCOUNT_TYPE_NORMAL = 2;
    public static final int REG_ACCOUNT_TYPE_GUEST = 1;
    public static final int REG_ACCOUNT_TYPE_PHONE = 3;
    public static final int REG_ACCOUNT_TYPE_UNKNOWN = 0;
    /**
     * Overwritten at the start of each login method, before the request is sent, so it reflects
     * the last attempt even when that attempt fails.
     */
    private String tj_way = CODE_TJ_WAY_DEFAULT;

    /**
     * Returns the tj_way code of the latest login attempt, for example "7" after phoneLogin, or
     * "0" if no login method has run yet.
     */
    public String getUserActionTjWay() {
        return tj_way;
    }

    /**
     * 登出
     *
     * @param activity
     * @param callback
     */
    public void logout(Activity activity, BaseGameSDKCallback callback) {
        // Removing loginType makes a later autoLogin fall back to type 1, and removing app_pst
        // makes autoLogin, guestLogin and checkGuest send an empty app_pst.
        ApplicationPrefUtils.remove(activity, "loginType");
        ApplicationPrefUtils.remove(activity, "app_pst");
        // Clearing the user makes getmUser() null, so getVouchersCount must not run again until
        // notifyLoginSuccess sets a new user.
        UserInformation.getInstance().setmUser(null);
        UserInformation.getInstance().setLogin(false);
        DataReportManager.getInstance().GUID = "";
        // The caller gets code 10000 with an empty Bundle before the third-party uid is cleared
        // and the anti-addiction timer is cancelled; no server request is made.
        callback.onSuccess(10000, new Bundle());
        ThirdDataReportManager.getInstance(activity).setUniqueUid(null);
        AntiAddictionManager.getInstance().cancelAuthConfigTimerTask();
    }


    /**
     * 游客登录
     *
     * @param activity
     * @param callback
     */
    public void guestLogin(final Activity activity, final SDKCallback callback) {
        // The guest method is recorded before the request, so the values stay set even if the
        // server rejects the guest login.
        tj_way = CODE_TJ_WAY_USER_GUEST;
        regAccountType = REG_ACCOUNT_TYPE_GUEST;
        // The reply has three outcomes. Code 1 logs the user in. Otherwise, data.safe_true == 1
        // gives a soft stop: the message is shown and onFinished(null) is called. Any other reply
        // is a plain failure.
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    // 请求成功，无异常
                    Logger.i("guestLogin paramObject:" + paramObject.toString());

                    // 请求成功，不包含登录成功result，需进一步解析
                    int code = paramObject.optInt("code");
                    JSONObject data = paramObject.optJSONObject("data");
                    // Localized fallback text, used only when the reply has no msg field.
                    String defaultMsg = activity.getString(ResourceMan.getStringId(activity,
                            SDKAppManager.getInstance().getResName("SDK_LOGIN_FAIL")));
                    String msg = paramObject.optString("msg", defaultMsg);
                    // The caller gets the raw reply before loginSuccessCallback runs, so it sees
                    // success even while a CD-key check is still pending.
                    if (code == 1) {
                        if (callback != null) {
                            callback.onFinished(paramObject.toString());
                        }
                        loginSuccessCallback(activity, REG_ACCOUNT_TYPE_GUEST, paramObject);
                        // Closes the login screen straight away; with the CD-key feature on,
                        // notifyLoginSuccess runs later and takes its Activity from SDKAppManager
                        // instead of from this one.
                        activity.finish();
                    } else {
                        // The safe_true branch does not set the login flag to false, unlike the
                        // plain failure branch below.
                        if (data != null && data.optInt("safe_true") == 1) {
                            String message = paramObject.optString("msg");
                            if (StringVerifyUtil.isNotEmpty(message)) {
                                SDKUtil.showToastByData(activity, message);
                            }
                            callback.onFinished(null);
                        } else {
                            callback.onFailure();
                            SDKUtil.showToastByData(activity, msg);
                            //未登录状态
                            UserInformation.getInstance().setLogin(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network error only shows a toast; the callback is not told, and an empty or null
            // error shows nothing.
            @Override
            public void callbackError(String error) {
                if (StringVerifyUtil.isNotEmpty(error)) {
                    SDKUtil.showToastByData(activity, error);
                }
            }

        };

        String deviceId = CommonUtils.getUnionDeviceId(activity);// 设备id
        // A second device id, derived with the OAID held in UserInformation, is sent as device_id2
        // next to the plain device id.
        String deviceId2 = CommonUtils.getUnionDeviceId2(activity, UserInformation.getInstance().getData_oaid());
        String timeStamp = CommonUtils.getSystemTimeSeconds();// 设备时间戳，单位为秒
        String secretKey = UrlManager.getInstance().getUrlByName("SCRETKEY");
        // The token is the MD5 of timestamp, device id and the SCRETKEY value joined in that
        // order, with no separator; changing the order or the seconds-based timestamp changes the
        // hash sent as device_token.
        String originData = timeStamp + deviceId + secretKey;
        String deviceToken = CommonUtils.getMd5EncryptionStr(originData);

        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("appid", UserInformation.getInstance().getAppid());
        paramsBundle.putString("device_id", deviceId);
        paramsBundle.putString("device_id2", deviceId2);
        paramsBundle.putString("device_time", timeStamp);
        paramsBundle.putString("ajax", "1");
        paramsBundle.putString("return", "1");
        // Stored by notifyLoginSuccess after an earlier login, and empty after logout or on first
        // use.
        paramsBundle.putString("app_pst", ApplicationPrefUtils.getString(activity, "app_pst", ""));
        paramsBundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        paramsBundle.putString("device_token", deviceToken);
        // Sent from the constant rather than the tj_way field, so the request does not depend on
        // the shared field.
        paramsBundle.putString("tj_way", CODE_TJ_WAY_USER_GUEST);
        paramsBundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);

        // DoRequestUtils returns at once, and the reply arrives later in dataCallback, so code
        // after this call must not expect the login to be done.
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(paramsBundle);
        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(
                UrlManager.getInstance().getUrlByName("GUEST_URL"), activity, httpRequestEntity));
    }

    /**
     * 游客查询
     *
     * @param activity
     * @param callback
     */
    public void checkGuest(final Activity activity, final SDKCallback callback) {
        // Only records whether the server reports a guest account for this device; the callback
        // argument is never called.
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    // 请求成功，无异常
                    Logger.i("checkGuest paramObject:" + paramObject.toString());

                    // 请求成功，不包含登录成功result，需进一步解析
                    int code = paramObject.optInt("code");
                    // Code 1 stores true and any other code stores false under
                    // KEY_LOGIN_HAS_GUEST, so each reply overwrites the previous answer.
                    ApplicationPrefUtils.setBoolean(activity, "KEY_LOGIN_HAS_GUEST", code == 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are only logged, so a failed request leaves the stored KEY_LOGIN_HAS_GUEST
            // value as it was.
            @Override
            public void callbackError(String error) {
                Logger.e("checkGuest callbackError:" + error);
            }
        };

        String deviceId = CommonUtils.getUnionDeviceId(activity);// 设备id
        String timeStamp = CommonUtils.getSystemTimeSeconds();// 设备时间戳，单位为秒
        String secretKey = UrlManager.getInstance().getUrlByName("SCRETKEY");
        String originData = timeStamp + deviceId + secretKey;
        // Same token recipe as guestLogin: MD5 of timestamp, device id and SCRETKEY concatenated;
        // this request sends no device_id2 and no tj_way.
        String deviceToken = CommonUtils.getMd5EncryptionStr(originData);

        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("appid", UserInformation.getInstance().getAppid());
        paramsBundle.putString("device_id", deviceId);
        paramsBundle.putString("device_time", timeStamp);
        paramsBundle.putString("ajax", "1");
        paramsBundle.putString("return", "1");
        paramsBundle.putString("app_pst", ApplicationPrefUtils.getString(activity, "app_pst", ""));
        paramsBundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        paramsBundle.putString("device_token", deviceToken);

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(paramsBundle);
        // Unlike the login requests, this RequestModel is built with a fourth argument of false.
        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(
                UrlManager.getInstance().getUrlByName("GUEST_CHECK_URL"), activity, httpRequestEntity,false));
    }

    /**
     * 账号普通登录
     *
     * @param activity
     * @param callback
     */
    public void normalLogin(final Activity activity, final String account, final String pwd, String code, final SDKCallback callback) {
        // A password that is empty or shorter than 6 characters stops here: a toast is shown, no
        // request is sent, tj_way is left unchanged and the callback is not called.
        boolean isPwdVerifyOk = verifyPassword(activity, pwd);
        if (isPwdVerifyOk) {
            tj_way = CODE_TJ_WAY_USER_ACCOUNT;
            DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {

                @Override
                public void callbackSuccess(JSONObject paramObject) {
                    try {
                        // 请求成功，无异常
                        Logger.i("normalLogin paramObject:" + paramObject.toString());
                        // 请求成功，不包含登录成功result，需进一步解析
                        int code = paramObject.optInt("code");
                        JSONObject data = paramObject.optJSONObject("data");
                        String defaultMsg = activity.getString(ResourceMan.getStringId(activity,
                                SDKAppManager.getInstance().getResName("SDK_LOGIN_FAIL")));
                        String msg = paramObject.optString("msg", defaultMsg);
                        if (code == 1) {
                            //普通登录，则记录登录类型为 account
                            LoginTypeManager.setLoginType("account");

                            // save account to database.
                            AccountManager.getInstance().addAccount(activity, new Account(account, pwd));
                            // Type 1 is passed here and stored as loginType by notifyLoginSuccess,
                            // which autoLogin later reads back.
                            loginSuccessCallback(activity, 1, paramObject);
                            activity.finish();
                        } else {
                            // Soft stop: the server's msg is shown if present and onFinished(null)
                            // is called; the user is not marked logged out.
                            if (data != null && data.optInt("safe_true") == 1) {
                                String message = paramObject.optString("msg");
                                if (StringVerifyUtil.isNotEmpty(message)) {
                                    SDKUtil.showToastByData(activity, message);
                                }
                                callback.onFinished(null);
                                // 埋点 登录失败
                                HashMap<String, String> paramsMap = new HashMap<>();
                                paramsMap.put("msg", message);
                                // Event 1018 marks a failed login. It is posted from both failure
                                // branches, from a parse exception and from a network error,
                                // always with a msg value.
                                SQEventManager.postEvent(1018, paramsMap);
                            } else {
                                // Hard failure: onFailure is called first, then msg is shown,
                                // falling back to the localized SDK_LOGIN_FAIL text.
                                callback.onFailure();
                                SDKUtil.showToastByData(activity, msg);
                                //未登录状态
                                UserInformation.getInstance().setLogin(false);
                                // 埋点 登录失败
                                HashMap<String, String> paramsMap = new HashMap<>();
                                paramsMap.put("msg", msg);
                                SQEventManager.postEvent(1018, paramsMap);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 异常上报 msg
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("msg", e.getMessage());
                        // An exception anywhere in the success handler, including inside
                        // loginSuccessCallback, is reported as event 1018 with the exception
                        // message; the caller's callback is not told.
                        SQEventManager.postEvent(1018, paramsMap);
                    }
                }

                @Override
                public void callbackError(String error) {

                    // The toast is skipped for an empty error, but event 1018 is still posted,
                    // even when error is null.
                    if (StringVerifyUtil.isNotEmpty(error)) {
                        SDKUtil.showToastByData(activity, error);
                    }
                    // 网络请求失败 msg
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("msg", error);
                    SQEventManager.postEvent(1018, paramsMap);
                }
            };

            Bundle paramsBundle = new Bundle();
            paramsBundle.putString("login_account", account);
            paramsBundle.putString("password", CommonUtils.encryptPwd(pwd));
            // The fixed flags s, save_state and ajax are sent as "1" and callback as empty;
            // img_code carries the captcha text passed in as code.
            paramsBundle.putString("s", "1");
            paramsBundle.putString("appid", UserInformation.getInstance().getAppid());
            paramsBundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
            paramsBundle.putString("img_code", code);
            paramsBundle.putString("save_state", "1");
            paramsBundle.putString("ajax", "1");
            paramsBundle.putString("callback", "");
            paramsBundle.putString("tj_way", CODE_TJ_WAY_USER_ACCOUNT);
            paramsBundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);

            HttpRequestEntity httpRequestEntity = new HttpRequestEntity(paramsBundle);
            DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(
                    UrlManager.getInstance().getUrlByName("LOGIN_URL"), activity, httpRequestEntity));
        }
    }


    /**
     * 自动登录
     *
     * @param activity
     * @param callback
     */
    public void autoLogin(final Activity activity, final SDKCallback callback) {
        // Auto login sends only the stored app_pst, so with an empty app_pst after logout it
        // relies on the server reply to fail.
        tj_way = CODE_TJ_WAY_USER_AUTO;
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {

            // This handler has no try/catch, so an exception from loginSuccessCallback reaches
            // DoRequestUtils.
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                // code 1表示成功
                int code = paramObject.optInt("code");
                String defaultMsg = activity.getString(ResourceMan.getStringId(activity,
                        SDKAppManager.getInstance().getResName("SDK_LOGIN_FAIL")));
                String msg = paramObject.optString("msg", defaultMsg);
                if (code == 1) {

                    //自动登录，则记录登录类型为 autoLogin
                    LoginTypeManager.setLoginType("autoLogin");

                    // Reuses the type stored by the last notifyLoginSuccess; after logout removes
                    // it, the default 1 is used.
                    loginSuccessCallback(activity, ApplicationPrefUtils.getInt(activity, "loginType", 1), paramObject);
                    // onFinished(null) is called right after loginSuccessCallback, which may still
                    // be waiting on the CD-key check.
                    callback.onFinished(null);
                } else {
                    SDKUtil.showToastByData(activity, msg);
                    callback.onFailure();
                }
            }

            @Override
            public void callbackError(String error) {
                // onFailure is called only when error text exists; an empty or null error leaves
                // the caller without any callback.
                if (StringVerifyUtil.isNotEmpty(error)) {
                    SDKUtil.showToastByData(activity, error);
                    callback.onFailure();
                }
            }

        };

        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("app_pst", ApplicationPrefUtils.getString(activity, "app_pst", ""));
        paramsBundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        paramsBundle.putString("ajax", "1");
        paramsBundle.putString("callback", "");
        paramsBundle.putString("tj_way", CODE_TJ_WAY_USER_AUTO);
        paramsBundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(paramsBundle);
        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(
                UrlManager.getInstance().getUrlByName("AUTO_LOGIN_URL"), activity, httpRequestEntity,false));
    }

    /**
     * 校验密码方法
     *
     * @return
     */
    private boolean verifyPassword(Activity activity, String password) {
        // Returns true when the password has at least 6 characters; for example "abc12" (5
        // characters) shows the too-short toast and returns false, and "abc123" returns true.
        // Other characters are not checked.
        boolean isRight = true;
        if (TextUtils.isEmpty(password)) {
            isRight = false;
            CommonUtils.showToast(activity, "密码不能为空");
        } else if (password.length() < 6) {
            isRight = false;
            CommonUtils.showToast(activity, "密码不能少于6位数");
        }
        return isRight;
    }

    /**
     * 手机登陆 短信验证码
     *
     * @param activity
     * @param phone
     * @param smsCode
     * @param callback
     */
    public void phoneLogin(final Activity activity, final String phone, final String smsCode, final SDKCallback callback) {
        // Both values are set before the request, so the phone type and code "7" remain even if
        // the SMS code is rejected.
        regAccountType = REG_ACCOUNT_TYPE_PHONE;
        tj_way = CODE_TJ_WAY_USER_PHONE;
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("phoneLogin paramObject:" + paramObject.toString());
                    int code = paramObject.optInt("code");
                    String defaultMsg = activity.getString(ResourceMan.getStringId(activity,
                            SDKAppManager.getInstance().getResName("SDK_REGISTER_FAIL")));
                    String msg = paramObject.optString("msg", defaultMsg);
                    // Code 1 logs in with type 1 and calls onFinished(null). On failure the
                    // callback is not called; the reply message is shown and event 1018 is posted.
                    if (code == 1) {
                        //手机登录，则记录登录类型为 phone
                        LoginTypeManager.setLoginType("phone");

                        loginSuccessCallback(activity, 1, paramObject);
                        callback.onFinished(null);

                    } else {
                        SDKUtil.showToastByData(activity, msg);
                        //未登录状态
                        UserInformation.getInstance().setLogin(false);

                        // 埋点 登录失败
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("msg", msg);
                        SQEventManager.postEvent(1018, paramsMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 异常上报 msg
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("msg", e.getMessage());
                    SQEventManager.postEvent(1018, paramsMap);
                }
            }

            @Override
            public void callbackError(String error) {
                if (StringVerifyUtil.isNotEmpty(error)) {
                    SDKUtil.showToastByData(activity, error);
                    //未登录状态
                    UserInformation.getInstance().setLogin(false);
                }

                // 网络请求失败 msg
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("msg", error);
                SQEventManager.postEvent(1018, paramsMap);
            }
        };

        Bundle paramsBundle = new Bundle();
        // The number goes out twice: plain as login_account and passed through EncUtil.enc as
        // phone_account.
        paramsBundle.putString("login_account", phone);
        paramsBundle.putString("phone_account", EncUtil.enc(phone));
        paramsBundle.putString("phone_code", smsCode);
        paramsBundle.putString("s", "1");
        paramsBundle.putString("st", "1");
        paramsBundle.putString("appid", UserInformation.getInstance().getAppid());
        paramsBundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        paramsBundle.putString("save_state", "1");
        paramsBundle.putString("ajax", "1");
        // adrtype is empty when AccountManager.isShowLogo() is true and "1" otherwise.
        paramsBundle.putString("adrtype", AccountManager.getInstance().isShowLogo() ? "" : "1");
        paramsBundle.putString("callback", "");
        paramsBundle.putString("tj_way", CODE_TJ_WAY_USER_PHONE);
        paramsBundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(paramsBundle);
        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(
                UrlManager.getInstance().getUrlByName("PHONE_LOGIN_URL"), activity, httpRequestEntity));
    }


    /**
     * 闪验登录
     *
     * @param activity
     * @param token
     * @param callback
     */
    public void shanyanLogin(final Activity activity, String token, final SDKCallback callback) {
        // An empty or null token fails at once through onFailure, before tj_way and regAccountType
        // are changed and without any request.
        if (TextUtils.isEmpty(token)) {
            Logger.e("shanyanLogin error, data is null !");
            callback.onFailure();
            return;
        }
        tj_way = CODE_TJ_WAY_SHANYAN_PHONE;
        regAccountType = REG_ACCOUNT_TYPE_PHONE;

        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("shanyanLogin paramObject:" + paramObject.toString());
                    int code = paramObject.optInt("code");
                    String defaultMsg = activity.getString(ResourceMan.getStringId(activity,
                            SDKAppManager.getInstance().getResName("SDK_REGISTER_FAIL")));
                    String msg = paramObject.optString("msg", defaultMsg);
                    JSONObject dataObj = paramObject.optJSONObject("data");
                    if (code == 1) {
                        // Unlike phoneLogin, this path does not set a login type through
                        // LoginTypeManager.
                        loginSuccessCallback(activity, 1, paramObject);
                        try {
                            // Stores the current user's login_account as KEY_LOGIN_PHONE. The
                            // inner try keeps an exception here, such as a null current user, from
                            // skipping onFinished below.
                            ApplicationPrefUtils.setString(activity.getApplicationContext(), "KEY_LOGIN_PHONE",
                                    UserInformation.getInstance().getmUser().getLogin_account());
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                        callback.onFinished(null);
                    } else {
                        //未登录状态
                        UserInformation.getInstance().setLogin(false);

                        // Compares the int code as text; for example code 20002 with data
                        // {"phone":"138..."} gives the result "20002&138...", and with no data
                        // object gives "20002".
                        if ("20002".equals(code + "")) {
                            String result_data = code + "";
                            if (dataObj != null) {
                                String phone = dataObj.optString("phone", "");
                                result_data = result_data + "&" + phone;
                            }
                            SDKUtil.showToastByData(activity, msg);
                            // Only the 20002 case sets key_is_shanyan_login_successed to true in
                            // the sdk_sq_sp_login_state store.
                            DBUtil.setBoolean(activity, "sdk_sq_sp_login_state", "key_is_shanyan_login_successed", true);
                            callback.onFinished(result_data + "");
                        } else {
                            // Other failure codes reach the caller as plain text through
                            // onFinished, not onFailure; for example a reply code of 500 gives
                            // "500".
                            callback.onFinished(code + "");
                            SDKUtil.showToastByData(activity, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void callbackError(String error) {
                // As in autoLogin, an empty error leaves the login flag unchanged and does not
                // call the callback.
                if (StringVerifyUtil.isNotEmpty(error)) {
                    SDKUtil.showToastByData(activity, error);
                    //未登录状态
                    UserInformation.getInstance().setLogin(false);
                    callback.onFailure();
                }
            }
        };

        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("s", "1");
        paramsBundle.putString("st", "1");//三方登录传st=1
        // This endpoint takes the app id as game_id and the child game id as sub_game_id, instead
        // of appid and referer.
        paramsBundle.putString("game_id", UserInformation.getInstance().getAppid());
        paramsBundle.putString("sub_game_id", UserInformation.getInstance().getData_c_game_id());
        paramsBundle.putString("save_state", "1");
        paramsBundle.putString("ajax", "1");
        paramsBundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);
        paramsBundle.putString("tj_way", CODE_TJ_WAY_SHANYAN_PHONE);
        paramsBundle.putString("token", token);

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(paramsBundle);
        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(
                UrlManager.getInstance().getUrlByName("PHONE_SHANYAN_LOGIN_URL"), activity, httpRequestEntity,true));
    }

    /**
     * Looks up an account name and hands the raw reply to the caller whatever its code. An empty
     * account returns at once without calling the callback, and errors are only logged.
     */
    public void checkAccount(final Activity activity, final String account, final SDKCallback callback) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                if (paramObject != null) {
                    // The caller must parse code and data itself, because this method does not
                    // check them.
                    callback.onFinished(paramObject.toString());
                }
            }

            @Override
            public void callbackError(String error) {
                Logger.e("checkAccount error: " + error);
            }
        };

        String deviceId = CommonUtils.getUnionDeviceId(activity);// 设备id
        String timeStamp = CommonUtils.getSystemTimeSeconds();// 设备时间戳，单位为秒

        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("s", "1");
        paramsBundle.putString("st", "1");
        paramsBundle.putString("device_id", deviceId);
        paramsBundle.putString("device_time", timeStamp);
        paramsBundle.putString("appid", UserInformation.getInstance().getAppid());
        paramsBundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        paramsBundle.putString("save_state", "1");
        paramsBundle.putString("ajax", "1");
        paramsBundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);
        paramsBundle.putString("tj_way", CODE_TJ_WAY_USER_ACCOUNT);//账号密码登入
        paramsBundle.putString("bundle", activity.getPackageName());
        // The account is sent only in EncUtil.enc form, next to the app package name as bundle.
        paramsBundle.putString("account", EncUtil.enc(account));

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(paramsBundle);
        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(
                UrlManager.getInstance().getUrlByName("CHECK_ACCOUNT_URL"), activity, httpRequestEntity,false));
    }


    /**
     * 获取用户推荐账号
     *
     * @param activity
     * @param callback
     */
    public void getAutoSetAccount(final Activity activity, final SDKCallback callback) {
        // Asks the server for a suggested account for this device. Only a code 1 reply reaches the
        // caller, as the string form of its data object; other codes and errors are only logged.
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {

                try {
                    // 请求成功，无异常
                    Logger.i("getAutoSetAccount() resp paramObject:" + paramObject.toString());

                    // 请求成功，不包含登录成功result，需进一步解析
                    int code = paramObject.optInt("code");
                    if (code == 1) {
                        JSONObject data = paramObject.optJSONObject("data");
                        // A code 1 reply without a data object throws here; the catch below logs
                        // it and the callback is not called.
                        callback.onFinished(data.toString());
                    } else {
                        Logger.e("getAutoSetAccount fail: " + paramObject.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void callbackError(String error) {
                Logger.e("getAutoSetAccount error: " + error);
            }
        };

        String deviceId = CommonUtils.getUnionDeviceId(activity);// 设备id
        String timeStamp = CommonUtils.getSystemTimeSeconds();// 设备时间戳，单位为秒

        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("device_id", deviceId);
        paramsBundle.putString("device_time", timeStamp);
        paramsBundle.putString("appid", UserInformation.getInstance().getAppid());
        paramsBundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
        paramsBundle.putString("save_state", "1");
        paramsBundle.putString("ajax", "1");
        paramsBundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);
        paramsBundle.putString("tj_way", CODE_TJ_WAY_USER_ACCOUNT);//账号密码登入
        paramsBundle.putString("bundle", activity.getPackageName());
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(paramsBundle);
        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(
                UrlManager.getInstance().getUrlByName("GET_AUTOSET_ACCOUNT"), activity, httpRequestEntity,false));
    }


    /**
     * 用户普通账号注册
     *
     * @param activity
     * @param login_account
     * @param phone
     * @param imgCode
     * @param smsCode
     * @param password
     * @param callback
     */
    public void register(final Activity activity, final String login_account, final String phone,
                         final String imgCode, final String smsCode, final String password,
                         final SDKCallback callback) {

        // Both values are set before the password check, so they change even when the password is
        // rejected and no request is sent.
        regAccountType = REG_ACCOUNT_TYPE_NORMAL;
        tj_way = CODE_TJ_WAY_USER_ACCOUNT;

        boolean isPwdVerifyOk = verifyPassword(activity, password);
        if (isPwdVerifyOk) {
            DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {

                @Override
                public void callbackSuccess(JSONObject paramObject) {
                    try {
                        Logger.i("register paramObject:" + paramObject.toString());
                        int code = paramObject.optInt("code");
                        String defaultMsg = activity.getString(ResourceMan.getStringId(activity,
                                SDKAppManager.getInstance().getResName("SDK_REGISTER_FAIL")));
                        String msg = paramObject.optString("msg", defaultMsg);
                        if (code == 1) {
                            //注册成功
                            SQEventManager.postEvent(1016);

                            //标记为注册请求
                            JSONObject data = paramObject.optJSONObject("data");
                            // Setting request_type to 1 inside data is what makes
                            // notifyLoginSuccess call reportRegister with regAccountType. If the
                            // reply has no data object, this throws and the catch posts event 1021
                            // instead.
                            data.put("request_type", 1);
                            AccountManager.getInstance().addAccount(activity, new Account(login_account, password));

                            //注册成功，则记录登录类型为 quickLogin
                            LoginTypeManager.setLoginType("quickLogin");

                            loginSuccessCallback(activity, 1, paramObject);
                            // Runs right after loginSuccessCallback, so it may run before a
                            // pending CD-key check completes.
                            DataReportManager.getInstance().reportTuiaInfo(activity, "3");
                            callback.onFinished(null);
                        } else {
                            // 注册失败信息埋点
                            HashMap<String, String> paramsMap = new HashMap<>();
                            paramsMap.put("msg", msg);
                            // Event 1021 marks a failed registration. It is posted for server
                            // rejection, exceptions and network errors, each with a msg value.
                            SQEventManager.postEvent(1021, paramsMap);
                            SDKUtil.showToastByData(activity, msg);
                            //未登录状态
                            UserInformation.getInstance().setLogin(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 注册异常信息埋点
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("msg", e.getMessage());
                        SQEventManager.postEvent(1021, paramsMap);
                    }
                }

                @Override
                public void callbackError(String error) {
                    // As in normalLogin, an empty error skips the toast and the logged-out flag,
                    // but event 1021 is still posted.
                    if (StringVerifyUtil.isNotEmpty(error)) {
                        SDKUtil.showToastByData(activity, error);
                        //未登录状态
                        UserInformation.getInstance().setLogin(false);
                    }
                    // 注册失败信息埋点
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("msg", error);
                    SQEventManager.postEvent(1021, paramsMap);
                }
            };

            Bundle paramsBundle = new Bundle();
            paramsBundle.putString("login_account", login_account);
            paramsBundle.putString("phone_account", EncUtil.enc(phone));
            paramsBundle.putString("img_code", imgCode);
            paramsBundle.putString("phone_code", smsCode);
            // Same password handling as normalLogin: encrypted in the request, plain in the local
            // account list.
            paramsBundle.putString("password", CommonUtils.encryptPwd(password));
            paramsBundle.putString("s", "1");
            paramsBundle.putString("st", "1");
            paramsBundle.putString("appid", UserInformation.getInstance().getAppid());
            paramsBundle.putString("referer", UserInformation.getInstance().getData_publish_platform());
            paramsBundle.putString("save_state", "1");
            paramsBundle.putString("ajax", "1");
            paramsBundle.putString("tj_from", CODE_TJ_FROM_ANDROID_SDK);
            paramsBundle.putString("tj_way", CODE_TJ_WAY_USER_ACCOUNT);

            HttpRequestEntity httpRequestEntity = new HttpRequestEntity(paramsBundle);
            DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(
                    UrlManager.getInstance().getUrlByName("REGISTER_URL"), activity, httpRequestEntity));
        }
    }

    /**
     * 各种登录注册成功后的处理
     *
     * @param activity
     * @param loginType
     * @param jsonObject
     */
    private void loginSuccessCallback(Activity activity, int loginType, JSONObject jsonObject) {

        //检查Cdkey功能是否打开，打开了要调用cdkey检查接口
        if (InitConfigManager.getInstance().isCdkeyFeatureEnabled()) {
            // With the CD-key feature on, login completes only after the server check succeeds or
            // a key is activated; until then the user is neither marked logged in nor reported to
            // callback 2.
            checkIsNeedCdkey(loginType, jsonObject);
        } else {
            notifyLoginSuccess(loginType, jsonObject);
        }
    }

    /**
     * Opens CdkeyDialog on the SDKAppManager context for the given uid; notifyLoginSuccess runs
     * only when the dialog reports activation.
     */
    private void showCdKeyDialog(String uid, final int loginType, final JSONObject jsonObject) {
        CdkeyDialog cdkeyDialog = new CdkeyDialog(SDKAppManager.getInstance().getContext(), uid);
        cdkeyDialog.setOnCdkeyActivateListener(new CdkeyDialog.OnCdkeyActivateListener() {
            @Override
            public void onActivated() {
                notifyLoginSuccess(loginType, jsonObject);
            }
        }).show();
    }

    private void checkIsNeedCdkey(final int loginType, final JSONObject jsonObject) {
        // Expects data.userinfo.uid in the login reply; a reply missing data or userinfo throws
        // here, and the exception reaches the login callback's catch.
        String uid = jsonObject.optJSONObject("data").optJSONObject("userinfo").optString("uid");

        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("check need cdkey:" + paramObject.toString());
                    // Code 1 means no key is needed and login completes. Any other code opens the
                    // CD-key dialog instead of failing the login.
                    if (paramObject.optInt("code") == 1) {
                        notifyLoginSuccess(loginType, jsonObject);
                    } else {
                        showCdKeyDialog(uid, loginType, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Passing null shows nothing, because callbackError only shows non-empty text.
                    callbackError(null);
                }
            }

            @Override
            public void callbackError(String error) {
                // A failed check only shows a toast, so the login neither completes nor reports
                // failure.
                if (StringVerifyUtil.isNotEmpty(error)) {
                    SDKUtil.showToastByData(SDKAppManager.getInstance().getContext(), error);
                }
            }
        };

        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("uid", uid);
        paramsBundle.putString("game_id", UserInformation.getInstance().getAppid());
        paramsBundle.putString("c_game_id", UserInformation.getInstance().getData_c_game_id());

        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(paramsBundle);
        DoRequestUtils.doRequest(SDKAppManager.getInstance().getContext(), dataCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("URL_CHECK_NEED_CDKEY"),
                        SDKAppManager.getInstance().getContext(), httpRequestEntity));
    }

    /**
     * Activates a CD-key for a uid and reports the result through callback. Code 1 gives onSuccess
     * with an empty Bundle, other codes give onFailure with the server msg, and exceptions or
     * network errors give onFailure with -1. An empty cdkey returns without calling the callback.
     */
    public void checkCdkey(String uid, String cdkey, final BaseGameSDKCallback callback) {
        if (TextUtils.isEmpty(cdkey)) {
            return;
        }

        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    Logger.i("check cdkey:" + paramObject.toString());
                    int code = paramObject.optInt("code");
                    String msg = paramObject.optString("msg", "");
                    if (code == 1) {
                        callback.onSuccess(code, new Bundle());
                    } else {
                        callback.onFailure(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void callbackError(String error) {
                callback.onFailure(-1, error);
            }
        };

        Bundle paramsBundle = new Bundle();
        // The key is sent as active_key next to uid, game_id and c_game_id.
        paramsBundle.putString("active_key", cdkey);
        paramsBundle.putString("uid", uid);
        paramsBundle.putString("game_id", UserInformation.getInstance().getAppid());
        paramsBundle.putString("c_game_id", UserInformation.getInstance().getData_c_game_id());
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(paramsBundle);
        DoRequestUtils.doRequest(SDKAppManager.getInstance().getContext(), dataCallback,
                new RequestModel(UrlManager.getInstance().getUrlByName("URL_CHECK_CDKEY"),
                        SDKAppManager.getInstance().getContext(), httpRequestEntity));
    }

    /**
     * 最终通知登录注册成功
     *
     * @param jsonObject
     */
    private void notifyLoginSuccess(int loginType, final JSONObject jsonObject) {
        // Uses the context held by SDKAppManager, cast to Activity, not the activity passed to the
        // login method; guestLogin and normalLogin may already have called finish() on theirs when
        // a CD-key check ends here.
        final Activity activity = (Activity) SDKAppManager.getInstance().getContext();
        Logger.d("jsonObject:" + jsonObject.toString());

        Bundle loginSuccessBundle = new Bundle();
        loginSuccessBundle.putInt("loginType", loginType);
        // Stored so that autoLogin can reuse the same loginType next time.
        ApplicationPrefUtils.setInt(activity, "loginType", loginType);
        loginSuccessBundle.putString("apps", UserInformation.getInstance().getData_apps());
        String app_pst = jsonObject.optJSONObject("data").optString("app_pst");
        loginSuccessBundle.putString("app_pst", app_pst);
        // This saved app_pst is what later auto, guest and voucher requests send.
        ApplicationPrefUtils.setString(activity, "app_pst", app_pst);
        String userInfoEnc = jsonObject.optJSONObject("data").optString("xncd");
        ApplicationPrefUtils.setString(activity, "xncd", userInfoEnc);
        String gxid = jsonObject.optJSONObject("data").optString("gxid");
        ApplicationPrefUtils.setString(activity, "gxid", gxid);
        //登录成功
        UserInformation.getInstance().setLogin(true);
        FloatViewManager.getInstance().showFloatView(activity);

        // expire_time is read from the top level of the reply, not from data.
        loginSuccessBundle.putString("expire_time", jsonObject.optString("expire_time"));

        String defaultMsg = activity.getString(ResourceMan.getStringId(activity,
                SDKAppManager.getInstance().getResName("SDK_LOGIN_SUCCESS")));
        loginSuccessBundle.putString("msg", defaultMsg);
        JSONObject data = jsonObject.optJSONObject("data");
        JSONObject userInfo = data.optJSONObject("userinfo");
        String login_account = userInfo.optString("login_account");
        String uid = userInfo.optString("uid");
        JSONObject forShowJsonObj = userInfo.optJSONObject("for_show");
        // Holds "1" when register added request_type to data; other paths normally leave it empty.
        String request_type = data.optString("request_type");
        Logger.i("loginSuccess uid:" + uid + "，requestType：" + request_type + "，regAccountType:" + regAccountType);
        ApplicationPrefUtils.setString(activity, "login_account", login_account);
        // Each userinfo key is copied as a string, so nested objects such as for_show appear in
        // the bundle as JSON text.
        Iterator<String> iterator = userInfo.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            loginSuccessBundle.putString(key, userInfo.optString(key));
        }
        SQUserInfo sqUserInfo = new SQUserInfo();
        sqUserInfo.setUid(uid);
        sqUserInfo.setLogin_account(login_account);
        // Without for_show, the user stays not adult, and show_account is left unset, so the
        // welcome toast gets that empty value.
        if (forShowJsonObj != null) {
            sqUserInfo.setAdult(forShowJsonObj.optInt("IS_ADULT", 0) == 1);

            // 保存show_account到本地
            String showAccount = forShowJsonObj.optString("SHOW_NAME", login_account);
            ApplicationPrefUtils.setString(activity, "SHOW_ACCOUNT", showAccount);
            sqUserInfo.setShow_account(showAccount);//SHOW_ACCOUNT:账号展示参数

        }

        //记录用户信息
        UserInformation.getInstance().setmUser(sqUserInfo);

        //通知登录成功及信息
        CallbackManager.getInstance().getCallback(2).onSuccess(10000, loginSuccessBundle);

        try {
            //成功后，上报登录SDK，应用统计功能
            Bundle bundle = new Bundle();
            // Sends pre-enter-game data with an empty Bundle; the catch keeps a reporting error
            // from stopping the steps below.
            DataReportManager.getInstance().reportEnterGameData(activity, bundle, IGameSDK.DATA_TYPE_PRE_ENTER_GAME);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        ThirdDataReportManager.getInstance(activity).setUniqueUid(uid);

        InitConfigManager.getInstance().showRealNameAuthDialog(true, null);

        // Only a reply marked with request_type "1" reports a registration, using the type the
        // last login method set.
        if ("1".equals(request_type)) {
            //调用三方注册上报
            ThirdDataReportManager.getInstance(activity).reportRegister(regAccountType);
        }

        UserInformation.getInstance().setTcLoginTime(DateTimeUtil.getUnixTime());

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                //登录成功后，延迟2秒后去查询代金券的数量
                getVouchersCount(activity, null);
            }
        }, 2000);

        // 防沉率上报
        try {
            // Starts the anti-addiction reports; logout stops them again with
            // cancelAuthConfigTimerTask.
            AntiAddictionManager.getInstance().startAuthPush(SDKAppManager.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //显示欢迎吐司
        WelcomeToast.show(activity, UserInformation.getInstance().getmUser().getShow_account());
    }

    /**
     * 查询代金券数量
     *
     * @param activity
     * @param callback
     */
    public void getVouchersCount(final Activity activity, final SDKCallback callback) {
        DataCallback<JSONObject> dataCallback = new DataCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject paramObject) {
                try {
                    // 请求成功，无异常
                    Logger.i("getVouchersCount success! result:" + paramObject.toString());
                    // 请求成功，不包含登录成功result，需进一步解析
                    int code = paramObject.optInt("code");
                    if (code == 1) {
                        //正常获得代金券个数，不包含：过期的、已使用的。
                        JSONArray dataJsonArray = paramObject.optJSONArray("data");
                        if (dataJsonArray != null) {
                            // The count shown excludes vouchers that are timed out or disabled.
                            FloatViewManager.getInstance().setTextTipVouchersCount(getValidVouchersCount(dataJsonArray));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void callbackError(String error) {
                Logger.e("getVouchersCount fail! error:" + error);
            }

        };

        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("passport", ApplicationPrefUtils.getString(activity, "app_pst", ""));
        paramsBundle.putString("game_id", UserInformation.getInstance().getAppid());
        paramsBundle.putString("login_account", UserInformation.getInstance().getmUser().getLogin_account());
        paramsBundle.putString("referer", UserInformation.getInstance().getData_referer());
        paramsBundle.putString("uid", UserInformation.getInstance().getmUser().getUid());
        paramsBundle.putString("c_game_id", UserInformation.getInstance().getData_c_game_id());
        paramsBundle.putString("is_count", "1");
        HttpRequestEntity httpRequestEntity = new HttpRequestEntity(paramsBundle);
        DoRequestUtils.doRequest(activity, dataCallback, new RequestModel(
                UrlManager.getInstance().getUrlByName("URL_VOUCHERS_COUNT"), activity, httpRequestEntity,false));
    }

    /**
     * 过滤过期的，已使用的代金券
     *
     * @param vouchersDataJsonArray
     * @return
     */
    private int getValidVouchersCount(JSONArray vouchersDataJsonArray) {
        // Counts entries whose is_timeout and is_disabled are both not 1, with a missing field
        // counting as 0. For example [{"is_timeout":1},{"is_disabled":1},{}] gives 1.
        int vouchersCount = 0;
        if (vouchersDataJsonArray != null && vouchersDataJsonArray.length() > 0) {
            // An element that is not a JSONObject throws here, and the count found so far is
            // returned.
            try {
                for (int i = 0; i < vouchersDataJsonArray.length(); i++) {
                    int isTimeOut = ((JSONObject) vouchersDataJsonArray.get(i)).optInt("is_timeout", 0);
                    int isDisabled = ((JSONObject) vouchersDataJsonArray.get(i)).optInt("is_disabled", 0);
                    if (!(isTimeOut == 1) && !(isDisabled == 1)) {
                        vouchersCount = vouchersCount + 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vouchersCount;
    }

}
