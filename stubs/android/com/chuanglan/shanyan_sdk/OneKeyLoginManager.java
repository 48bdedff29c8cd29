/*
 * Stand-in for the carrier one-key sign-in SDK (package com.chuanglan.shanyan_sdk): no carrier is
 * asked and no auth page is drawn. Init and number pre-fetch answer 1022 (success); opening the
 * auth page answers 1000 (shown) and then sign-in 1000 with {"token":"<fresh random token>"}.
 * Callbacks arrive on the main looper, as from the real SDK.
 * This file: OneKeyLoginManager.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.util.UUID;

public class OneKeyLoginManager {

    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    /**
     * Answers 1022 whatever the app id.
     */
    public void init(Context context, String appId, final InitListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(1022, "init success");
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(1022, "pre-fetch success");
            }
        });
    }

    /**
     * No auth page is drawn, so the style is not used.
     */
    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
    }

    /**
     * isFinish is ignored, and sign-in answers straight after the page code with no user tap.
     */
    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener,
                              final OneKeyLoginListener loginListener) {
        final String token = UUID.randomUUID().toString().replace("-", "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(1000, "auth page shown");
                loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + token + "\"}");
            }
        });
    }
}
