/*
 * Drives a one-key phone-number login through OneKeyLoginManager: init reads an app id and key
 * from the game config, initializes the SDK, sets the auth dialog style and prefetches the number,
 * and login then opens that dialog and reports its outcome. A single shared instance holds the
 * caller's callback, the support flag and the isHandleLoginCallBack guard. login clears the guard
 * and each result path sets it, so whichever of the "other way" button, the open-auth failure or
 * the login listener reports first is the only loginResult for that attempt. clickEvent separately
 * posts login click events to a reporting endpoint.
 */
package com.lanrato.gamessdk.modules.login;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.gamesdk.baselibs.network.DataCallback;
import com.gamesdk.baselibs.network.DoRequestUtils;
import com.gamesdk.baselibs.network.SDKProgressDialog;
import com.gamesdk.baselibs.network.model.RequestModel;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 第三方登录管理类,目前支持:一键登录
 */
public class ThirdLoginManager {
    private static final String TAG = "ThirdLoginManager";
    private static final String CONFIG_GAME_NAME = "game.cfg";
    private static final String KEY_SHANYAN_APPID = "SHANYAN_APPID";//用于获取闪验的appid
    private static final String KEY_SHANYAN_APPKEY = "SHANYAN_APPKEY";//用于获取闪验的appkey
    /**
     * Static, so every init overwrites them. Only APP_ID is passed to the SDK; APP_KEY is only
     * checked for emptiness and masked in the log.
     */
    private static String APP_ID = "";//通过闪验申请的APPID
    private static String APP_KEY = "";//通过闪验申请的APPKEY
    private ThirdLoginCallBack mThirdLoginCallBack;//第三方登录监听回调类
    private Context context;
    /**
     * Guard for one loginResult per login attempt: login resets it to false, and each reporting
     * path checks it and then sets it to true.
     */
    private boolean isHandleLoginCallBack = false;//登录回调是否已处理
    /**
     * Starts true. init sets it false when the app id or key is empty, setSupport can change it
     * either way, and login checks it before touching the SDK.
     */
    private boolean isSupport = true;//是否支持
    /**
     * SDK status codes compared against the codes handed to the listeners below; CODE_INIT_SUCCESS
     * is the success check for both init and number prefetch.
     */
    public final static int CODE_LOGIN_OTHER_WAY = 1013;//切换其他登录方式
    public final static int CODE_LOGIN_SUCCESS = 1000;//登录成功
    public final static int CODE_INIT_SUCCESS = 1022;//初始化成功(预取号也是用的这个)
    public final static int CODE_LOGIN_CANCEL = 1011;//点击返回键，登录取消
    public final static int CODE_LOGIN_FAIL_OFTEN = 1031;//获取号码失败次数过多，暂时不能获取
    public final static int CODE_LOGIN_FAIL = -1;//其他错误（一般是配置相关的错误）
    public final static String NAME_EVENT_CLICK_LOGIN = "phone_number_login";//手机号一键登录
    public final static String NAME_EVENT_CLICK_OTHER_LOGINWAY = "other_login";//选择其他登录方式
    public final static String NAME_EVENT_CLICK_BACK = "select_login_return";//返回按钮
    /**
     * Endpoint that clickEvent posts its event parameters to.
     */
    public static final String URL_THIRDLOGIN_EVENT = "http://datain.example/api/v1/gn/sqw/platform/commom_event_collect?apikey=YOUR_API_KEY";//登录点击事件上报接口
    // SDK状态缓存的文件名和一级key
    public static final String SP_FILE_LOGIN_STATE = "sdk_sq_sp_login_state";//sp缓存
    public static final String KEY_IS_SHANYAN_LOGIN_SUCCESSED = "key_is_shanyan_login_successed";//闪验登录成功之后的key值
    public static final String CODE_SHANYAN_LOGIN_SWITCH = "20002";//一键登录灰度之后的code
    private static ThirdLoginManager instance;
    public static boolean isShanYanLoginViewShowing = false;
    private SDKProgressDialog progressDialog = null;
    /**
     * Also chooses the default agreement URL's tpltype value and the privacy checkbox default,
     * which is unchecked when the logo is shown.
     */
    private boolean isShowLogo = false;//是否显示logo，默认不显示
    private String userAgreementUrl = "";

    /**
     * Lazily created on first call; synchronized so concurrent first calls still share one
     * instance.
     */
    public synchronized static ThirdLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdLoginManager();
        }
        return instance;
    }

    public boolean isSupport() {
        return isSupport;
    }

    /**
     * Can turn support back on after init turned it off, in which case login calls the SDK even
     * though no app id was loaded.
     */
    public void setSupport(boolean support) {
        isSupport = support;
    }

    /**
     * On API 28 and above, reads the current ActivityThread by reflection and marks its hidden-API
     * warning as already shown. Any reflection failure is swallowed, so init carries on.
     */
    private void disableAPIDialog() {
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception ignored) {
        }
    }

    /**
     * 先初始化，并且预取号
     * 主要是应用启动时候，做相关初始化动作
     *
     * @param context Context
     */
    public void init(Context context) {
        this.context = context;
        wlog("shanyan sdk start init");
        //关闭隐藏API调用的警告弹窗
        disableAPIDialog();
        // read config
        try {
            // Missing keys fall back to an empty string, so the emptiness check below catches an
            // absent or partial config. If reading throws, the static values keep whatever an
            // earlier init stored.
            Properties gameCfg = SDKUtil.readPropertites(context, CONFIG_GAME_NAME);
            APP_ID = gameCfg.getProperty(KEY_SHANYAN_APPID, "");
            APP_KEY = gameCfg.getProperty(KEY_SHANYAN_APPKEY, "");
            // The key is logged only as "***", or as nothing when empty.
            wlog("parse \n" +
                    "APP_ID:" + APP_ID + ",\n" +
                    "APP_KEY:" + (TextUtils.isEmpty(APP_KEY) ? "" : "***") + "\n");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printErrorLog(TAG, "init(), parse config error!");
        }
        // validate appid && appkey
        if (TextUtils.isEmpty(APP_ID) || TextUtils.isEmpty(APP_KEY)) {
            // Nothing is passed to the SDK on this path, and later login calls report
            // CODE_LOGIN_CANCEL at once.
            Logger.printErrorLog(TAG, " [APP_ID] or [APP_KEY] is null, shanyan login be ignore!");
            isSupport = false;
        } else {
            if (mThirdLoginCallBack != null) {
                mThirdLoginCallBack.initStart();
            }
            // Initializes with the application context. The result arrives through the listener,
            // and 1022 (CODE_INIT_SUCCESS) counts as success.
            OneKeyLoginManager.getInstance().init(context.getApplicationContext(), APP_ID, new InitListener() {
                @Override
                public void getInitStatus(int code, String result) {
                    wlog("shanyan [getInitStatus()] result,code:" + code + ",msg:" + result);
                    if (mThirdLoginCallBack != null) {
                        mThirdLoginCallBack.initResult(code, result);
                    }
                    if (code == CODE_INIT_SUCCESS) {
                        wlog("shanyan init success");
                    } else {
                        wlog("shanyan init fail!");
                    }
                }
            });
            // The dialog style is applied before the prefetch and again in every login, so the SDK
            // always has a theme before its auth page opens.
            initAuthView(context);
            if (mThirdLoginCallBack != null) {
                mThirdLoginCallBack.preLoginStart();
            }
            // Prefetches the phone number. Success is again checked against CODE_INIT_SUCCESS, and
            // the raw code and message go to preLoginResult.
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    wlog("shanyan [getPhoneInfoStatus()] result,code:" + code + ",msg:" + result);
                    if (mThirdLoginCallBack != null) {
                        mThirdLoginCallBack.preLoginResult(code, result);
                    }
                    if (code == CODE_INIT_SUCCESS) {
                        wlog("shanyan pre getcode  success");
                    } else {
                        wlog("shanyan pre getcode  fail!");
                    }
                }
            });
        }
    }

    /**
     * 是否显示logo，同时决定隐私协议默认勾选状态
     *
     * @param isShowLogo
     */
    public void setIsShowLogo(boolean isShowLogo) {
        this.isShowLogo = isShowLogo;
    }

    /**
     * 设置用户协议地址
     *
     * @param userAgreementUrl
     */
    public void setUserAgreementUrl(String userAgreementUrl) {
        // Null or empty input is ignored and keeps the earlier URL. Otherwise "closeflag=0" is
        // appended unless the URL already has a closeflag parameter, e.g. "p?a=1" becomes
        // "p?a=1&closeflag=0".
        if (!TextUtils.isEmpty(userAgreementUrl)) {
            this.userAgreementUrl = userAgreementUrl + (userAgreementUrl.contains("closeflag=") ? "" : "&closeflag=0");
            Log.i("SampleSDK", "闪验协议：" + this.userAgreementUrl);
        }
    }

    /**
     * Builds the config once for each argument, so each config gets its own TextView, and it uses
     * the current isShowLogo and userAgreementUrl values.
     */
    private void initAuthView(Context context) {
        //拉取授权页前，需要先设置授权页样式
        OneKeyLoginManager.getInstance().setAuthThemeConfig(getDialogUiConfig(context), getDialogUiConfig(context));
    }

    /**
     * 自定义Dialog闪验样式，用来拉取授权页
     */
    public ShanYanUIConfig getDialogUiConfig(Context context) {
        Resources resources = context.getResources();
        // Dialog size and the offsets below are plain numbers handed to the builder. Only the logo
        // offset is derived from resources.
        int authViewHeight = 280;
        int authViewWidth = 320;
        // Converts a pixel dimension back to dp by dividing by density, e.g. 30px at density 2.0
        // gives 15.
        int logoOffSetY = (int) (resources.getDimensionPixelOffset(
                ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_logo_visible_padding_top"))
                / resources.getDisplayMetrics().density);//转dp
        int sloganOffSetY = 95;
        int numberOffSetY = 60;
        int logBtnOffSetY = 135;
        int navReturnWidth = 25;
        int navReturnHeight = 25;
        int navReturnRightX = 10;
        // Colours are looked up by resource name through ResourceMan, so the host app's res folder
        // must define these names.
        int numColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_accent"));
        int logBtnTextColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_btn_text"));
        int sloganColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_shanyan_slogan"));
        int appPrivacyColor = resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_agreement"));

        //自定义弹窗的控件，这里添加了一个其他登录方式按钮
        TextView otherTV = new TextView(context);
        otherTV.setText("选择其他登录方式");
        otherTV.setTextColor(numColor);
        otherTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        otherTV.setPadding(0, 5, 0, 5);
        RelativeLayout.LayoutParams otherLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the button 180dp (160 + 20) from the top with a 10dp bottom margin, horizontally
        // centred.
        otherLayoutParams.setMargins(0, dp2px(context, 160 + 20), 0, dp2px(context, 10));
        otherLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherTV.setLayoutParams(otherLayoutParams);

        //准备layout背景、导航栏、logo、按钮、选择框控件的资源（放在对应app的res目录下）
        Drawable authBgImgPath = getDrawable(context, "sq_h5_sdk_dialog_bg");
        Drawable navReturnImgPath = getDrawable(context, "sq_h5_sdk_close_icon");
        Drawable logImgPath = getDrawable(context, "sq_h5_sdk_logo");
        Drawable logBtnImgPath = getDrawable(context, "sq_h5_sdk_btn_large_bg");
        Drawable uncheckedImgPath = getDrawable(context, "sq_h5_sdk_checkbox_normal");
        Drawable checkedImgPath = getDrawable(context, "sq_h5_sdk_checkbox_checked");
        // Fallback agreement URL whose tpltype is 1 when the logo is shown and 3 otherwise. It is
        // used only when no agreement URL has been set.
        String demoUrl = "https://h5.example/sdk_agreement.html?from=sdk&closeflag=0&tpltype=" + (isShowLogo ? 1 : 3);
        String agreementUrl = !TextUtils.isEmpty(userAgreementUrl) ? userAgreementUrl : demoUrl;
        // The navigation bar and its return image are hidden, and the logo and privacy checkbox
        // states both follow isShowLogo. The custom "other login" view is the extra control added
        // to the SDK dialog.
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, authViewWidth, authViewHeight, 0, 0, false)
                .setAuthBGImgPath(authBgImgPath)//控制授权页弹窗背景图片
                .setDialogDimAmount(0.7f)//控制弹窗外部窗体透明度
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavTextColor(0xFF080808)
                .setNavReturnImgPath(navReturnImgPath)//返回按钮图片
                .setNavReturnBtnWidth(navReturnWidth)//返回按钮宽
                .setNavReturnBtnHeight(navReturnHeight)//返回按钮高
                .setNavReturnBtnOffsetRightX(navReturnRightX)
                .setNavReturnImgHidden(true)//是否隐藏导航栏返回按钮
                .setAuthNavHidden(true)
                .setLogoImgPath(logImgPath)//logo图片
                .setLogoWidth(60)//logo宽
                .setLogoHeight(25)//logo高
                .setLogoOffsetY(logoOffSetY)//logo相对导航栏y偏移
                .setLogoHidden(!isShowLogo)//是否隐藏logo
                .setNumberColor(numColor)//手机号码字体颜色
                .setNumFieldOffsetY(numberOffSetY)//手机号码栏相对导航栏y偏移
                .setNumberSize(18)
                .setNumberBold(true)
                .setSloganTextColor(sloganColor)//slogan字体颜色
                .setSloganOffsetY(sloganOffSetY)//slogan相对导航栏y偏移
                .setSloganTextSize(9)
                .setSloganHidden(false)
                .setShanYanSloganHidden(true)
                //登录按钮
                .setLogBtnText("本机号码一键登录")//登录按钮文字
                .setLogBtnTextColor(logBtnTextColor)//登录按钮文字颜色
                .setLogBtnImgPath(logBtnImgPath)//登录按钮图片
                .setLogBtnOffsetY(logBtnOffSetY)//登录按钮相对导航栏y偏移
                .setLogBtnTextSize(15)
                .setLogBtnWidth(280)
                .setLogBtnHeight(40)
                //协议页
                .setAppPrivacyOne("用户注册协议及隐私政策", agreementUrl)//协议名称与地址
                .setAppPrivacyColor(numColor, appPrivacyColor)//协议页文字与隐私协议文字颜色
                .setPrivacyOffsetBottomY(25)//协议页相对底部y偏移
                .setUncheckedImgPath(uncheckedImgPath)
                .setCheckedImgPath(checkedImgPath)
                .setPrivacyState(!isShowLogo) //设置默认全选按钮是否勾选
                .setPrivacyOffsetGravityLeft(true)//协议选项偏移方向
                .setPrivacyOffsetX(20) //协议选项距离左边/右边宽
                .addCustomView(otherTV, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                        // This button reports CODE_LOGIN_CANCEL directly and sets
                        // isHandleLoginCallBack, so a later SDK callback in the same attempt
                        // reports no second result.
                        if (mThirdLoginCallBack != null && !isHandleLoginCallBack) {
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBack.loginResult(CODE_LOGIN_CANCEL, "选择其他登录方式");
                        }
                    }
                })
                .build();
    }

    /**
     * dp转pix
     *
     * @param dp
     * @return
     */
    private static int dp2px(Context context, int dp) {
        // Delegates to ScreenUtils so margins follow the device density.
        return ScreenUtils.dip2px(context, dp);
    }

    /**
     * 明文输出log
     *
     * @param msg 要输出的内容
     */
    public void wlog(String msg) {
        // Logs under TAG without masking, so callers mask secrets first, as init does for APP_KEY.
        Logger.printLog(TAG, msg);
    }

    /**
     * 根据图片文件名字来获取资源
     *
     * @param imgName
     * @return
     */
    public Drawable getDrawable(Context context, String imgName) {
        // Returns null instead of throwing when the context is null or the name is empty.
        Drawable drawable = null;
        if (context != null && !TextUtils.isEmpty(imgName)) {
            drawable = context.getResources().getDrawable(ResourceMan.getDrawableId(context, imgName));
        }

        return drawable;
    }

    /**
     * 一键登录开始
     *
     * @param context Context
     */
    public void login(Context context) {
        wlog("shanyan login start! isSupport：" + isSupport);
        // When unsupported, the caller gets CODE_LOGIN_CANCEL with an empty message, without
        // loginStart, and the guard is neither checked nor changed.
        if (!isSupport) {
            if (mThirdLoginCallBack != null) {
                mThirdLoginCallBack.loginResult(CODE_LOGIN_CANCEL, "");
            }
            return;
        }
        // Rebuilds the theme so setIsShowLogo or setUserAgreementUrl calls made after init take
        // effect.
        initAuthView(context);
        // Must be reset before opening the dialog, or a previous attempt's handled state would
        // suppress every result of this one.
        isHandleLoginCallBack = false;
        if (mThirdLoginCallBack != null) {
            mThirdLoginCallBack.loginStart();
        }
        // Two listeners: the first reports whether the auth dialog opened, the second reports the
        // login outcome from that dialog.
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Here 1000 means the dialog opened, not that login succeeded, so only
                // loginAuthShowed fires and the guard stays open.
                if (code == CODE_LOGIN_SUCCESS) {
                    wlog("成功拉起授权页");
                    if (mThirdLoginCallBack != null) {
                        mThirdLoginCallBack.loginAuthShowed();
                    }
                } else {
                    // A failed open is passed through with its raw SDK code and message as the
                    // final result.
                    wlog(String.format("拉起授权页失败：code: %s,msg: %s", code, result));
                    if (mThirdLoginCallBack != null && !isHandleLoginCallBack) {
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBack.loginResult(code, result);
                    }
                }


            }
        }, new OneKeyLoginListener() {

            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                if (code == CODE_LOGIN_SUCCESS) {
                    wlog("成功一键登录,需解析token");
                    try {
                        // Pulls the token out of the SDK's JSON result, e.g. {"token":"abc"} gives
                        // "abc", and a missing token gives "". If the result is not JSON, the
                        // exception is printed and no loginResult is sent.
                        JSONObject resultJ = new JSONObject(result);
                        String value = resultJ.optString("token", "");
                        if (mThirdLoginCallBack != null && !isHandleLoginCallBack) {
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBack.loginResult(code, value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code == CODE_LOGIN_CANCEL) {
                    // The SDK's cancel code is reported with its message, while the "other way"
                    // button reports the same code with its own text.
                    wlog("点击返回键，取消登录");
                    if (mThirdLoginCallBack != null && !isHandleLoginCallBack) {
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBack.loginResult(CODE_LOGIN_CANCEL, result);
                    }
                } else {
                    // Any other code is passed through unchanged as the final result.
                    wlog(String.format("拉起授权页失败：code: %s,msg: %s", code, result));
                    if (mThirdLoginCallBack != null && !isHandleLoginCallBack) {
                        isHandleLoginCallBack = true;
                        mThirdLoginCallBack.loginResult(code, result);
                    }
                }
            }
        });
    }

    /**
     * This single-method interface is separate from ThirdLoginCallBack. The setter accepts only
     * ThirdLoginCallBack.
     */
    public interface LoginResultCallBack {
        /**
         * 最终一键登录结果
         * 会返回token,用于发送到服务器校验用户信息
         */
        public void loginResult(int code, String result);
    }

    /**
     * init calls initStart, initResult, preLoginStart and preLoginResult. login calls loginStart,
     * loginAuthShowed and loginResult, with loginResult at most once per attempt unless support is
     * off.
     */
    public interface ThirdLoginCallBack {
        public void initStart();

        /**
         * 闪验SDK初始化回调
         * {@link com.chuanglan.shanyan_sdk.listener.InitListener}
         */
        public void initResult(int code, String result);

        public void preLoginStart();

        /**
         * 闪验SDK预取号回调
         * {@link com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener}
         */
        public void preLoginResult(int code, String result);

        /**
         * 登录授权页拉起
         */
        public void loginAuthShowed();

        public void loginStart();

        /**
         * 最终一键登录结果
         * 会返回token,用于发送到服务器校验用户信息
         */
        public void loginResult(int code, String result);
    }

    /**
     * Empty implementations, so a caller overrides only the events it needs.
     */
    public static class ThirdLoginCallBackAdapter implements ThirdLoginCallBack {
        @Override
        public void initStart() {

        }

        @Override
        public void initResult(int code, String result) {

        }

        @Override
        public void preLoginStart() {

        }

        @Override
        public void preLoginResult(int code, String result) {

        }

        @Override
        public void loginAuthShowed() {

        }

        @Override
        public void loginStart() {

        }

        @Override
        public void loginResult(int code, String result) {

        }
    }

    public ThirdLoginCallBack getThirdLoginCallBack() {
        return mThirdLoginCallBack;
    }

    /**
     * Replaces any earlier callback. Null is allowed because every call site checks for it before
     * calling.
     */
    public void setThirdLoginCallBack(ThirdLoginCallBack mThirdLoginCallBack) {
        this.mThirdLoginCallBack = mThirdLoginCallBack;
    }

    /**
     * 上报登录相关的点击事件
     *
     * @param activity
     * @param eventName
     * @param requestParams
     */
    public void clickEvent(final Context activity, final String eventName, HashMap requestParams) {
        // Writes the fixed fields id, event, ext3 and ext4 (the event name) into the caller's map,
        // so the map is changed in place. A null map means nothing is sent.
        Logger.printDebugLog(TAG, "login clickEvent, eventName:" + eventName);
        if (requestParams != null) {
            requestParams.put("id", "1");
            requestParams.put("event", "click");
            requestParams.put("ext3", "");
            requestParams.put("ext4", eventName);
            // Success and failure are only logged; nothing is reported back to the caller.
            DataCallback netWorkResultCallback = new DataCallback<JSONObject>() {
                @Override
                public void callbackSuccess(JSONObject paramObject) {
                    Logger.printDebugLog(TAG, "login event report success! eventName:" + eventName);
                }

                @Override
                public void callbackError(String error) {
                    Logger.printDebugLog(TAG, "login event report fail! eventName:" + eventName + ",error:" + error);
                }
            };

            RequestModel model = new RequestModel(URL_THIRDLOGIN_EVENT, activity,
                    requestParams, false);
            // The request is built and sent with the caller's context.
            DoRequestUtils.doRequest(activity, netWorkResultCallback, model);
        }
    }
}
