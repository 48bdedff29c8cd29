/*
 * Checks the dialogs that the two init configs ask for. The test backend gets an aggregator (usdk)
 * config and a platform config, init runs, and each dialog that appears is collected by class.
 * Each dialog's texts, buttons and web page are then read through view and text, which find views
 * by resource id name. An agreement flag is stored before launch so the agreement gate does not
 * appear. A second test gives a splash with no message array and checks that a later section is
 * still read.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.game.usdk.weidget.GameUSDKAgreementDialog;
import com.game.usdk.weidget.GameUSDKNoticeDialog;
import com.game.usdk.weidget.GameUSDKUpdateDialog;
import com.game.usdk.weidget.GameUSDKWebviewDialog;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.view.SQNoticeDialog;
import com.lanrato.h5gamessdk.view.SQSplashView;
import com.lanrato.h5gamessdk.view.SQUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** The dialogs that the init configs of the aggregator and the platform ask for. */
@RunWith(RobolectricTestRunner.class)
public class InitConfigTest {

    /**
     * Stored agreement: no gate. Aggregator: update, notice, agreement page. Platform:
     * update, notice, splash. Then the SDK id strings after a login.
     */
    @Test
    public void initConfigsShowTheirDialogsAndAStoredAgreementSkipsTheGate() throws Exception {
        // The same server answers both init requests; its setters must run before initRYSDK sends
        // them.
        BackendServer server = AppHarness.backend();
        // Base URL of the test backend; the update and agreement URLs are built from it so the
        // loaded page can be compared exactly.
        String base = System.getProperty("sdk.backend");
        // The config is written as relaxed JSON, with unquoted keys and single-quoted strings.
        server.setUsdkInitData("{updateConfig:{updateUrl:'" + base + "/apk/u.apk',updateMsg:'usdk update'},"
                + "noticeConfig:{title:'usdk title',msg:'usdk notice'},"
                + "agreementConfig:{url:'" + base + "/agreement/usdk',type:1,title:'usdk terms',okText:'Agree',"
                + "showAgainTips:'Do not show again',isCheck:'1'}}");
        // showTime is 600000 ms, the same span the looper is advanced by before the splash is
        // expected to close. The empty middle entry of splashMsgs is expected to be left out of
        // the shown text.
        server.setInitData("{updateConfig:{updateUrl:'" + base + "/apk/h.apk',updateMsg:'platform <b>update</b>',updateType:2},"
                + "noticeConfig:{msg:'platform notice'},"
                + "splashConfig:{isShowSplash:1,showTime:600000,splashTips:'platform tips',splashMsgs:['line 1','','line 2']}}");
        // commit() writes at once, so the flag is stored before launch and the SDK reads it during
        // init.
        AppHarness.app().getSharedPreferences("db_usdk_game", Context.MODE_PRIVATE).edit()
                .putBoolean("key_sp_agreement_ok", true).commit();
        AppHarness.launch();
        // Drains any dialogs shown at launch, so the loop below collects only those caused by
        // init.
        AppHarness.newDialogs();
        UnityInterfaceImp.instance.initRYSDK();
        // the two replies come in on their own time; the agreement page shows 800 ms after its reply
        Map<Class<?>, Dialog> shown = new HashMap<>();
        // Up to 40 rounds of 300 ms, 12 s in all, stopping once six dialog classes are seen.
        // Keying by class counts a dialog shown twice only once.
        for (int i = 0; i < 40 && shown.size() < 6; i++) {
            AppHarness.settle(300);
            for (Dialog d : AppHarness.newDialogs()) {
                shown.put(d.getClass(), d);
            }
        }
        // The failure message lists the classes that did show.
        assertEquals(shown.keySet().toString(), 6, shown.size());
        // The stored flag skips the agreement gate; the terms page dialog counted among the six is
        // a separate class.
        assertFalse(shown.containsKey(GameUSDKAgreementDialog.class));
        // The init status "1" is expected in Unity's last init status message.
        assertEquals("1", AppHarness.lastUnity("Sendunity3dSdkInitStatus"));

        assertEquals("usdk update", text(shown.get(GameUSDKUpdateDialog.class), "sq_sdk_update_text_tips"));
        Dialog notice = shown.get(GameUSDKNoticeDialog.class);
        assertEquals("usdk title", text(notice, "text_dialog_title"));
        assertEquals("usdk notice", text(notice, "text_dialog_msg"));
        Dialog terms = shown.get(GameUSDKWebviewDialog.class);
        assertEquals("usdk terms", text(terms, "text_webview_title"));
        assertEquals(base + "/agreement/usdk",
                shadowOf((WebView) view(terms, "webview_common")).getLastLoadedUrl());
        // The config's isCheck is set, so confirming the terms is expected to store
        // key_dont_show_agreement_again.
        view(terms, "btn_ok").performClick();
        assertFalse(terms.isShowing());
        assertTrue(AppHarness.app().getSharedPreferences("db_usdk_game", Context.MODE_PRIVATE)
                .getBoolean("key_dont_show_agreement_again", false));

        Dialog update = shown.get(SQUpdateDialog.class);
        assertEquals("platform update", text(update, "sq_sdk_update_text_tips"));
        // not a forced update (type 2): it can be cancelled
        assertEquals(View.VISIBLE, view(update, "btn_cancel").getVisibility());
        assertEquals("platform notice", text(shown.get(SQNoticeDialog.class), "tv_content"));
        Dialog splash = shown.get(SQSplashView.class);
        // The two non-empty entries are joined by a newline, and the empty one is dropped.
        assertEquals("line 1\nline 2", text(splash, "sq_h5_sdk_splash_msgs"));
        assertEquals("platform tips", text(splash, "sq_h5_sdk_splash_notices"));
        assertTrue(splash.isShowing());
        // Advances the main looper by the config's showTime so the splash's own timer closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600000));
        assertFalse(splash.isShowing());

        // after a login (one-key here): getSdkUser joins uid, name, puid and token
        UnityInterfaceImp.instance.SDKLogin();
        AppHarness.settle(200);
        AppHarness.openNextStarted();
        // Polls for up to 5000 ms until the login check request was recorded and Unity got a login
        // message.
        assertTrue(AppHarness.waitFor(() -> !AppHarness.requests("usdk-login-check").isEmpty()
                && AppHarness.lastUnity("Sendunity3dLoginData") != null, 5000));
        Map<String, String> loginCheck = AppHarness.requests("usdk-login-check").get(0).params;
        // getSdkUser is split on underscores. The four parts must be a numeric uid, the puid twice
        // and the ptoken, so here the name equals the puid.
        String[] user = UnityInterfaceImp.instance.getSdkUser().split("_");
        assertEquals(4, user.length);
        assertTrue(user[0].matches("\\d+"));
        assertEquals(loginCheck.get("puid"), user[1]);
        assertEquals(loginCheck.get("puid"), user[2]);
        assertEquals(loginCheck.get("ptoken"), user[3]);
    }

    /** Platform init config: a splash without its message array still shows, and the sections after it are read. */
    @Test
    public void splashWithoutMessagesKeepsTheLaterSections() throws Exception {
        // The splash has no splashMsgs and is followed by a cdkeyConfig, which must still be read.
        AppHarness.backend().setInitData("{splashConfig:{isShowSplash:1,splashTips:'platform tips'},cdkeyConfig:{is_open:1}}");
        UnityActivity game = AppHarness.launch();
        AppHarness.newDialogs();
        // the platform's init config request, as its SDK init sends it (the SDK inits once per process)
        InitConfigManager.getInstance().init(game);
        Dialog splash = null;
        // Up to 20 rounds of 200 ms until an SQSplashView shows. If none shows, splash stays null
        // and text fails.
        for (int i = 0; i < 20 && splash == null; i++) {
            AppHarness.settle(200);
            for (Dialog d : AppHarness.newDialogs()) {
                splash = d instanceof SQSplashView ? d : splash;
            }
        }
        assertEquals("platform tips", text(splash, "sq_h5_sdk_splash_notices"));
        assertTrue(InitConfigManager.getInstance().isCdkeyFeatureEnabled());
    }

    /**
     * Finds a view of the dialog by resource id name in the app's package.
     */
    static View view(Dialog dialog, String idName) {
        Context app = AppHarness.app();
        return dialog.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    }

    /**
     * Casts the found view to TextView, so the name must belong to a text view.
     */
    static String text(Dialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }
}
