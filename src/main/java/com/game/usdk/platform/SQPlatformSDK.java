/*
 * Adapts the SQGamesSDK singleton to the Platform base class. Each lifecycle hook and each
 * game-facing operation (init, login, pay, logout, role reporting, exit, user-center pages, web
 * view) runs the base behaviour where it calls super, then forwards to the matching SQGamesSDK
 * call, casting the context to Activity. SDK results arrive through SQSDKCallback or
 * BaseGameSDKCallback and are turned into calls on the GameU listeners. Init has to come first: it
 * registers SQEventHandler, runs the SDK's onCreate and init, and installs the back-to-login
 * listener that reports account switches. Login passes the SDK token through loginVerifyToken
 * before the game's listener hears of success.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameURealNameListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.SQSDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;

import java.util.Properties;

public class SQPlatformSDK extends Platform {

    /**
     * Tag for the android.util.Log calls in the init and login callbacks; the other messages go
     * through LoggerU.
     */
    public static final String TAG = SQPlatformSDK.class.getSimpleName();

    public SQPlatformSDK(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);
        LoggerU.i("[SQPlatformSDK] onCreate");
    }

    /**
     * Reads SDK_CONFIG_FORCE_PERMISSION from game.cfg, defaulting to "-1" when the key is missing.
     * Reporting is ignored exactly when the flag is absent or -1; for example 0 or 1 give false.
     */
    @Override
    protected boolean isIgnoreReportEvent() {
        boolean isIgnore = false;
        try {
            Properties properties = SDKTools.readPropertites(GameUSDK.getInstance().getContext(), "game.cfg");
            int permissionConfigFlag = Integer.parseInt(properties.getProperty(
                    "SDK_CONFIG_FORCE_PERMISSION", "-1"));
            isIgnore = (permissionConfigFlag == -1);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing file, a non-numeric value or any other exception falls back to the base
            // class decision instead of propagating.
            isIgnore = super.isIgnoreReportEvent();
        }
        return isIgnore;
    }

    @Override
    public void initPlatform(final Context context, final GameUInitListener listener) {
        LoggerU.e("[SQPlatformSDK] init");
        // Set before onCreate and sqSDKInit run, so the flag is already in place for both calls.
        SQGamesSDK.getInstance().setFromH5(GameUSDK.getInstance().isFromH5());
        SQEventHandler.listenEventCallback(SQGamesSDK.getInstance());//SDK多个事件监听入口
        // The context must be an Activity; any other Context type throws ClassCastException here.
        SQGamesSDK.getInstance().onCreate((Activity) context);
        SQGamesSDK.getInstance().sqSDKInit((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                listener.initSuccess();
                Log.i(TAG, "初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                // Init failure always reports code -1 and drops the SDK's own code, keeping only
                // the message.
                listener.initFail(-1, msg);
                Log.e(TAG, "初始化失败：" + msg);
            }
        });
        // Registered once, during init. When the SDK's back-to-login view fires, the game is told
        // of a logout through the inherited switchAccountListener. That field is null-checked
        // because it may not have been assigned.
        SQGamesSDK.getInstance().sqSDKBackLoginViewListener(new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                if (switchAccountListener != null) {
                    switchAccountListener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    public void loginPlatform(final Context context, final GameULoginListener listener) {
        // Login runs in two stages: the SDK login, then the base class's loginVerifyToken. The
        // game's listener gets success only after both pass.
        SQGamesSDK.getInstance().sqSDKLogin((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                bundle.get("code");
                bundle.get("msg");
                // app_pst from the result bundle becomes the platform token. The uid is only
                // logged, while login_account from the SDK's user singleton becomes the platform
                // user id.
                String token = bundle.getString("app_pst");
                bundle.get("expire_time");
                String uid = UserInformation.getInstance().getmUser().getUid();
                LoggerU.i("37SDK登录成功,uid:" + uid);
                GameUPlatformUser puser = new GameUPlatformUser(context);
                puser.setPuid(UserInformation.getInstance().getmUser().getLogin_account());
                puser.setPtoken(token);
                loginVerifyToken(context, puser, new GameULoginListener() {
                    @Override
                    public void loginSuccess(GameUser gameUSDKUser) {
                        // handleLoginType runs only after verification succeeds, and before the
                        // game's own callback.
                        SQEventHandler.handleLoginType();
                        listener.loginSuccess(gameUSDKUser);
                    }

                    @Override
                    public void loginFail(int code, String errMsg) {
                        // Verification failures pass their own code through. SDK login failures
                        // below are mapped to -1.
                        listener.loginFail(code, errMsg);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG, "登录失败：" + msg);
                listener.loginFail(-1, msg);
            }
        });
    }

    @Override
    public void payPlatform(Context context, GameUOrder creatorder, String moid, final String payData, final GameUPayListener listener) {
        LoggerU.i("sq data:" + payData);
        // Null or empty payData stops here with a toast and a log line, and sqSDKGamePay is never
        // reached.
        if (TextUtils.isEmpty(payData)) {
            String errorInfo = "支付参数 [payData] 异常";
            CommonUtils.showToast(context, errorInfo);
            LoggerU.e(errorInfo);
        } else {
            // payData is handed to the SDK unchanged. Both outcomes are forwarded only when a
            // listener exists, and failures use code -1.
            SQGamesSDK.getInstance().sqSDKGamePay((Activity) context, payData, new SQSDKCallback() {
                @Override
                public void onSuccess(int code, Bundle bundle) {
                    if (listener != null) {
                        listener.paySuccess();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (listener != null) {
                        listener.payFail(-1, msg);
                    }
                }
            });
        }
    }

    @Override
    public void logout(final Context context, final GameULogoutListener listener) {
        // Base logout runs before the SDK logout is started. On success the toast always appears,
        // but sdkLogout and logoutSuccess both sit inside the listener check.
        super.logout(context, listener);
        SQGamesSDK.getInstance().sqSDKLogout((Activity) context, new SQSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                CommonUtils.showToast(context, "登出成功，再次点击登录将弹出登录界面");
                if (listener != null) {
                    sdkLogout();
                    listener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    // Failure forwards the SDK's own code, unlike init and login, which report -1.
                    listener.logoutFail(code, msg);
                }
            }
        });

    }

    @Override
    public void reportData(GameUGameData data) {
        super.reportData(data);
        // Fields are stored as strings under the SDK's key names. Numbers and extData are
        // converted by concatenating with "", so a null extData becomes the text "null".
        Bundle roleInfo = new Bundle();
        roleInfo.putString("serverId", data.getZoneId());
        roleInfo.putString("serverName", data.getZoneName());
        roleInfo.putString("roleId", data.getRoleId());
        roleInfo.putString("roleName", data.getRoleName());
        roleInfo.putString("roleLevel", data.getRoleLevel() + "");
        roleInfo.putString("balance", data.getBalance() + "");
        roleInfo.putString("vipLevel", data.getVipLevel() + "");
        roleInfo.putString("extData", data.getExtData() + "");
        // Only types 1001 to 1004 and 3000 add a dataType entry. 1005 to 1007 and any other type
        // are logged as unsupported, and the bundle is still sent without dataType.
        switch (data.getDataType()) {
            case 1001:
                roleInfo.putInt("dataType", 1001);
                break;
            case 1002:
                roleInfo.putInt("dataType", 1002);
                break;
            case 1003:
                roleInfo.putInt("dataType", 1003);
                break;
            case 1004:
                roleInfo.putInt("dataType", 1004);
                break;
            case 3000:
                roleInfo.putInt("dataType", 3000);
                break;
            case 1005:
                LoggerU.w("data report type [GAMEDATA_TYPE_EXIT] don't support!");
                break;
            case 1006:
                LoggerU.w("data report type [GAMEDATA_TYPE_INGOT_CONSUME] don't support!");
                break;
            case 1007:
                LoggerU.w("data report type [GAMEDATA_TYPE_POWER_CHANGE] don't support!");
                break;
            default:
                LoggerU.w("data report type [" + data.getDataType() + "] don't support!");
                break;
        }
        // Uses the base class's platformContext rather than a passed context, so that field must
        // hold an Activity.
        SQGamesSDK.getInstance().sqSDKReportRoleInfo((Activity) platformContext, roleInfo);
    }

    @Override
    public void exit(Context context, final GameUExitListener listener) {
        super.exit(context, listener);

        // Only exit success reaches the listener; an SDK failure produces no callback at all.
        SQGamesSDK.getInstance().sqSDKExit((Activity) context, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(int code, Bundle bundle) {
                listener.exitSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        SQGamesSDK.getInstance().onPause((Activity) platformContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        SQGamesSDK.getInstance().onResume((Activity) platformContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SQGamesSDK.getInstance().onDestroy((Activity) platformContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SQGamesSDK.getInstance().onActivityResult((Activity) platformContext, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        SQGamesSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SQGamesSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStart() {
        // onStart and onStop call the SDK before super, the reverse of the other lifecycle hooks,
        // which call super first.
        SQGamesSDK.getInstance().onStart((Activity) platformContext);
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SQGamesSDK.getInstance().onRestart((Activity) platformContext);
    }

    @Override
    public void onStop() {
        SQGamesSDK.getInstance().onStop((Activity) platformContext);
        super.onStop();
    }

    @Override
    public void performFeature(int type, final GameUGoPageListener listener) {
        super.performFeature(type, listener);
        // Type 4 opens the SDK user center with argument 3, and type 3 opens it with argument 1.
        // Type 7 starts phone binding and forwards its result code to the listener. Any other type
        // only runs the base behaviour.
        if (type == 4) {
            SQGamesSDK.getInstance().sqOpenUserCenter((Activity) platformContext, 3);
        } else if (type == 3) {
            SQGamesSDK.getInstance().sqOpenUserCenter((Activity) platformContext, 1);
        } else if (type == 7) {
            SQGamesSDK.getInstance().sqBindPhone((Activity) platformContext, new BaseGameSDKCallback() {
                @Override
                public void onSuccess(int code, Bundle bundle) {
                    if (listener != null) {
                        listener.performSuccess(code);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (listener != null) {
                        listener.performFail(code, msg);
                    }
                }
            });
        }
    }

    @Override
    public void queryAntiAddiction(Context context, GameURealNameListener listener) {

    }

    @Override
    public void openWebView(String url, GameUGoPageListener listener) {
        // The listener is not used. The page opens with a fixed title string and an empty Bundle.
        SQGamesSDK.getInstance().sqLoadUrl((Activity) platformContext, url, "网页内容", new Bundle());
    }
}
