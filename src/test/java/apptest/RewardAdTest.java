package apptest;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKAdPlugin;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward video ad of GameUSDK's ad plugin on the ad SDK stand-in. One method: the ad SDK's
 * init state is process-wide, and the refusals before init must come first.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    private final List<String> heard = new ArrayList<>();

    @Test
    public void rewardAdShowsAndGrantsTheRewardAfterInit() throws Exception {
        Activity game = AppHarness.launch();
        GameUSDKAdPlugin ads = GameUSDK.getInstance().getAdPlugin();
        GameUADConfig config = new GameUADConfig();
        config.setAdCde("945000001");
        config.setMediaExtra("order-42");
        config.setHorizontal(true);
        config.setAutoPlayCachedAd(true);

        // before initAd the plugin refuses to load
        ads.loadAd(game, config, adListener());
        AppHarness.settle(100);
        assertEquals("[error -300]", drain());

        // initAd must run on the main thread and needs the app id
        Thread other = new Thread(() -> ads.initAd(game, "5001", initListener()));
        other.start();
        other.join();
        // This call is refused for its app id.
        ads.initAd(game, "", initListener());
        assertEquals("[initFail -1 请在主线程初始化广告插件, initFail -1 请配置广告插件必须的appId参数]", drain());
        ads.initAd(game, "5001", initListener());
        AppHarness.settle(100);
        assertEquals("[initSuccess]", drain());

        // without its config the plugin refuses; with it the ad plays and returns the media extra
        ads.loadAd(game, null, adListener());
        // A null config is refused with -301 at once, without settling.
        assertEquals("[error -301]", drain());
        ads.loadAd(game, config, adListener());
        AppHarness.settle(200);
        // After completion the listener also hears error -303; the reward still carries the media
        // extra set in the config.
        assertEquals("[show, complete order-42, error -303]", drain());
    }

    /**
     * Returns what the listeners heard since the last call, then empties the list.
     */
    private String drain() {
        String all = heard.toString();
        heard.clear();
        return all;
    }

    private GameUInitListener initListener() {
        return new GameUInitListener() {
            @Override
            public void initSuccess() {
                heard.add("initSuccess");
            }

            @Override
            public void initFail(int code, String msg) {
                heard.add("initFail " + code + " " + msg);
            }
        };
    }

    private GameULoadAdListener adListener() {
        return new GameULoadAdListener() {
            @Override
            public void onAdShow() {
                heard.add("show");
            }

            @Override
            public void onAdComplete(String mediaExtra) {
                heard.add("complete " + mediaExtra);
            }

            @Override
            public void onAdError(int code, String msg) {
                heard.add("error " + code);
            }
        };
    }
}
