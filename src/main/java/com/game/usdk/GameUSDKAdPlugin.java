/*
 * Adapts the ad SDK's reward video to the game SDK's ad plugin interface. initAd checks three
 * preconditions, each failing through initFail(-1, ...), and then starts the ad SDK, whose
 * asynchronous result is forwarded to the listener. loadAd builds an ad slot from GameUADConfig
 * and the current user's uid and requests a reward video. A loaded ad is stored in
 * mttRewardVideoAd and wired to the listener by setAdListener. showLoadedAd plays it either right
 * after loading or once it is cached, depending on isAutoPlayCachedAd. showLoadedAd and releaseAd
 * clear the stored ad, so each loaded ad is shown at most once.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.game.usdk.interfaces.IGameAdPluginApi;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;

public class GameUSDKAdPlugin implements IGameAdPluginApi {

    /**
     * Because this is a constant true, every debug call is logged.
     */
    private static final boolean DEBUG = true;


    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    private boolean mIsLoaded = true;

    @Override
    public void initAd(Context context, String appId, final GameUInitListener listener) {
        debug("invoke initAd(),appId:" + appId);
        // Calling from any other thread fails with -1 and leaves the ad SDK uninitialized.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            listener.initFail(-1, "请在主线程初始化广告插件");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            listener.initFail(-1, "请配置广告插件必须的appId参数");
            return;
        }
        try {
            // The reflective lookup throws when the ad SDK classes are not packaged, so the caller
            // gets a readable failure instead of an error later.
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
        } catch (Exception e) {
            e.printStackTrace();
            listener.initFail(-1, "找不到广告实体class，请检查是否导入了广告必须的jar包");
            return;
        }

        // Initialization is asynchronous: initAd returns before either success or fail reaches the
        // listener.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(appId)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(true)
                .directDownloadNetworkType(new int[]{4})
                .supportMultiProcess(false)
                .build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                listener.initSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                listener.initFail(code, msg);
            }
        });
    }

    @Override
    public void loadAd(final Activity activity, final GameUADConfig gameUADConfig, final GameULoadAdListener listener) {
        debug("invoke loadAd()");
        if (listener == null) {
            LoggerU.e("请设置广告回调");
            return;
        }
        // The loader is created once, from the first activity passed in, and reused by every later
        // call.
        if (mTTAdNative == null)
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // A null loader is reported as -300; a missing config is reported as -301 only after this
        // check.
        if (mTTAdNative == null) {
            listener.onAdError(-300, "请先初始化广告Plugin");
            return;
        }
        if (gameUADConfig == null) {
            listener.onAdError(-301, "请先设置广告必要配置");
            return;
        }

        // 横屏为2，竖屏为1
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(gameUADConfig.getAdCde())
                .setUserID(GameUSDK.getInstance().getGameUser().getUid())
                .setMediaExtra(gameUADConfig.getMediaExtra())
                .setOrientation(gameUADConfig.isHorizontal() ? 2 : 1)
                .build();
        // A failed load reaches the listener with the ad SDK's code and message.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                debug("loadAd onError,code:" + code + ",msg:" + message);
                listener.onAdError(code, message);
            }

            @Override
            public void onRewardVideoCached() {
                debug("loadAd() onRewardVideoCached");
                mIsLoaded = true;
                // With auto-play on, showing waits for this cache callback, and showLoadedAd only
                // plays if onRewardVideoAdLoad has already stored the ad; otherwise it shows the
                // "load first" toast.
                if (gameUADConfig.isAutoPlayCachedAd())
                    showLoadedAd(activity);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                debug("loadAd() onRewardVideoAdLoad");
                mIsLoaded = false;
                // The ad has to be stored and wired to the listener before any show, so this runs
                // before the branch below.
                setAdListener(ad, listener, adSlot);
                // With auto-play off, the ad is shown straight after loading without waiting for
                // the cache.
                if (!gameUADConfig.isAutoPlayCachedAd())
                    showLoadedAd(activity);
            }
        });
    }

    @Override
    public void releaseAd() {
        // This only drops the reference; nothing is called on the ad object itself.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd = null;
        }
    }

    /**
     * Stores the ad for showLoadedAd and maps each interaction to the listener: close -303, play
     * error -302, failed verify -304, skip -305.
     */
    private void setAdListener(TTRewardVideoAd ad, final GameULoadAdListener listener, final AdSlot adSlot) {
        // A null ad is never stored, so a later showLoadedAd finds nothing and shows a toast.
        if (ad == null || listener == null)
            return;
        this.mttRewardVideoAd = ad;
        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                listener.onAdError(-303, "广告关闭");
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
                listener.onAdError(-302, "广告播放异常");
            }

            //奖励验证回调
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                if (rewardVerify) {
                    // The media extra comes from the config used to build the slot, which lets the
                    // caller match the reward to its request.
                    listener.onAdComplete(adSlot.getMediaExtra());
                } else {
                    // For example, errorCode 5 with errorMsg "x" gives the message 奖励验证无效（5|x).
                    listener.onAdError(-304, "奖励验证无效（" + errorCode + "|" + errorMsg + ")");
                }
            }

            @Override
            public void onSkippedVideo() {
                listener.onAdError(-305, "跳过广告");
            }

            @Override
            public void onAdShow() {
                listener.onAdShow();
            }
        });
    }

    /**
     * The context must be an Activity because it is cast below; loadAd always passes its activity
     * here.
     */
    private void showLoadedAd(Context context) {
        debug("showLoadedAd()");
        if (mttRewardVideoAd != null) {
            //在获取到广告后展示
            mttRewardVideoAd.showRewardVideoAd((Activity) context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Clearing the reference means the same ad cannot play twice; a new loadAd is needed.
            mttRewardVideoAd = null;
        } else {
            CommonUtils.showToast(context, "请先加载广告");
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Every method name is reported as supported, whatever the argument.
        return true;
    }

    private void debug(String log) {
        if (DEBUG)
            LoggerU.i("[PLUGINS_AD] " + log);
    }
}
