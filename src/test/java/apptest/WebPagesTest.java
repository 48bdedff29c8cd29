/*
 * Covers web pages opened from Unity through UnityInterfaceImp, the bind-phone restart, and the
 * platform page's JS bridge. The first test records that restartApplicationForJJ before SDK start
 * only sets a flag. It then opens a full page and a web dialog after startSdk, and finally
 * restarts to the bind-phone page, which finishes the game and kills the process. The other tests
 * build WebViewActivity directly with the intent extras from open(). They call JsApi methods as a
 * page would and check forced real-name closing, prefs written by the sync methods and read by the
 * get methods, toasts, the clipboard and the referer.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.util.Base64;
import android.webkit.WebView;

import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/** Web pages from Unity, bind phone through restartApplicationForJJ, and the platform page JS API. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void unityOpensWebPagesAndRestartForJJOpensBindPhone() throws Exception {
        UnityActivity game = AppHarness.launch();
        // before init the restart is only recorded, for the game to ask again
        UnityInterfaceImp.instance.restartApplicationForJJ();
        AppHarness.settle(100);
        // The flag stays set so the game can ask again later. Nothing finishes and nothing starts.
        assertTrue(UnityInterfaceImp.instance.isJJPlatformNeedRestart());
        assertFalse(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
        AppHarness.startSdk();

        // openWebView: a full page with the common params appended
        UnityInterfaceImp.openWebView("https://game.example/event?id=7");
        AppHarness.settle(200);
        Activity page = AppHarness.openNextStarted();
        assertTrue(page instanceof WebViewActivity);
        Uri url = Uri.parse(shadowOf(AppHarness.webView(page)).getLastLoadedUrl());
        // The path before "?" is kept as given, and the page's own id=7 survives beside the
        // appended parameters.
        assertEquals("https://game.example/event", url.toString().substring(0, url.toString().indexOf('?')));
        assertEquals("7", url.getQueryParameter("id"));
        // The platform, game_id and c_game_id values are expected to be added by the SDK to every
        // page it opens.
        assertEquals("37", url.getQueryParameter("platform"));
        assertEquals("1001", url.getQueryParameter("game_id"));
        assertEquals("android.game.1001", url.getQueryParameter("c_game_id"));
        assertEquals("网页内容", page.getTitle().toString());

        // showSQWebDialog: the web dialog over the game. Minimised or closed (by its buttons or by
        // its page's sdkMinBox / sdkCloseBox), the next call shows it again with its page.
        UnityInterfaceImp.showSQWebDialog("https://game.example/notice");
        AppHarness.settle(100);
        SQWebviewDialog dialog = (SQWebviewDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // View ids are resolved by name through id(), which returns 0 for an unknown name, making
        // findViewById return null.
        ShadowWebView dialogPage = shadowOf((WebView) dialog.findViewById(id("webview_dialog")));
        assertEquals("https://game.example/notice", dialogPage.getLastLoadedUrl());
        JsApi dialogJs = (JsApi) dialogPage.getJavascriptInterface("");
        // Covers four ways to hide the dialog: the minimise button, the close button, and the
        // page's sdkMinBox and sdkCloseBox.
        Runnable[] closers = {() -> dialog.findViewById(id("img_dialog_min")).performClick(),
                () -> dialog.findViewById(id("img_dialog_close")).performClick(),
                () -> dialogJs.sdkMinBox(new JSONObject()), () -> dialogJs.sdkCloseBox(new JSONObject())};
        for (Runnable close : closers) {
            close.run();
            AppHarness.settle(50);
            assertFalse(dialog.isShowing());
            // The same dialog instance is checked each time, so a hidden dialog must be shown
            // again rather than replaced, with its page still loaded.
            UnityInterfaceImp.showSQWebDialog("https://game.example/notice");
            AppHarness.settle(50);
            assertTrue(dialog.isShowing());
            assertEquals("https://game.example/notice", dialogPage.getLastLoadedUrl());
        }
        // another url loads in the dialog
        UnityInterfaceImp.showSQWebDialog("https://game.example/event");
        AppHarness.settle(50);
        assertTrue(dialog.isShowing());
        assertEquals("https://game.example/event", dialogPage.getLastLoadedUrl());
        assertFalse(game.isFinishing());

        // after init: the bind-phone page opens, the game activity finishes and the process is killed
        UnityInterfaceImp.instance.restartApplicationForJJ();
        // The kill happens asynchronously, so this waits up to 2 s for the shadow process to
        // record it.
        assertTrue(AppHarness.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()), 2000));
        assertTrue(game.isFinishing());
        // The bind-phone page is started from the game activity with its title and URL as extras.
        Intent bind = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("绑定手机", bind.getStringExtra("title"));
        Uri bindUrl = Uri.parse(bind.getStringExtra("url"));
        assertEquals("helper_port.html", bindUrl.getLastPathSegment());
        // Both pagetype=1 and userPage=bindPhone are needed to select the bind-phone screen of
        // helper_port.html.
        assertEquals("1", bindUrl.getQueryParameter("pagetype"));
        assertEquals("bindPhone", bindUrl.getQueryParameter("userPage"));
    }

    /** sdkCloseBox is refused while the real-name page is forced; an adult sdkSyncAdult lifts it. */
    @Test
    public void forcedPageClosesOnlyAfterAdultSync() throws Exception {
        // The page is built with isForce set, as the real-name page is.
        WebViewActivity page = open("https://h5.example/realname", true);
        JsApi js = js(page);
        // While the page is forced, closing is refused with a toast and the page stays open.
        js.sdkCloseBox(new JSONObject());
        assertFalse(page.isFinishing());
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        // A minor's sync updates the user but keeps the page forced.
        js.sdkSyncAdult(new JSONObject("{\"adult\":\"0\"}"));
        assertFalse(UserInformation.getInstance().getmUser().isAdult());
        assertTrue(page.isForce());
        // Only an adult sync ("1") lifts the block, so the close below finishes the page.
        js.sdkSyncAdult(new JSONObject("{\"adult\":\"1\"}"));
        assertTrue(UserInformation.getInstance().getmUser().isAdult());
        js.sdkCloseBox(new JSONObject());
        assertTrue(page.isFinishing());
    }

    /** The sync methods write the prefs the get methods (and the SDK's requests) read back. */
    @Test
    public void pageSyncsTokenAndReadsAppDeviceAndGameInfo() throws Exception {
        WebViewActivity page = open("https://h5.example/user", false);
        JsApi js = js(page);
        // sdkSyncToken writes the token under "app_pst" and xncd under "xncd" in the application
        // prefs.
        js.sdkSyncToken(new JSONObject("{\"token\":\"tok-2\",\"xncd\":\"xn-2\"}"));
        assertEquals("tok-2", ApplicationPrefUtils.getString(page, "app_pst", ""));
        assertEquals("xn-2", ApplicationPrefUtils.getString(page, "xncd", ""));
        // sdkGetTokeninfo reads the same pref back under the key user_token.
        assertEquals("tok-2", new JSONObject(js.sdkGetTokeninfo(new JSONObject())).getString("user_token"));

        JSONObject app = new JSONObject(js.sdkGetAppInfo(new JSONObject()));
        assertEquals("android.game.cqjycqsb", app.getString("package_name"));
        assertEquals("android.game.1001", app.getString("c_game_id"));
        assertEquals("3.21.4", app.getString("sdk_version"));
        // The device info comes as Base64 without line wraps over pipe-separated KEY=value pairs.
        // Only its start and the package entry are checked.
        String device = new String(Base64.decode(js.sdkGetDeviceInfo(new JSONObject()), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertTrue(device, device.startsWith("IC=1|DF=android|") && device.contains("|PN=android.game.cqjycqsb|"));
        JSONObject game = new JSONObject(js.sdkGetGameInfo(new JSONObject()));
        // Only the presence of the keys is checked, since no role has been set in this test.
        assertTrue(game.has("serverId") && game.has("serverName") && game.has("roleId") && game.has("roleName"));
    }

    /** sdkToast, sdkCopy and sdkSetReferer as a page calls them. */
    @Test
    public void pageToastCopyAndReferer() throws Exception {
        WebViewActivity page = open("https://h5.example/gift", false);
        JsApi js = js(page);
        js.sdkToast(new JSONObject("{\"msg\":\"领取成功\"}"));
        AppHarness.settle(50);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The copied text is trimmed before it reaches the clipboard, as in the SDK page.
        js.sdkCopy(new JSONObject("{\"msg\":\" GIFT-123 \"}"));
        AppHarness.settle(50);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-123", clipboard.getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        js.sdkSetReferer(new JSONObject("{\"referer\":\"h5_ref\"}"));
        // The referer lands in a static field of WebViewActivity, so it is shared by every page
        // instance.
        assertEquals("h5_ref", WebViewActivity.configReferer);
    }

    /** A platform page as UrlManager.startWebView opens it. */
    private static WebViewActivity open(String url, boolean force) {
        // setup() runs the page through create, start and resume, so its WebView has loaded the
        // URL before the caller gets it.
        Intent intent = new Intent(AppHarness.app(), WebViewActivity.class).putExtra("url", url).putExtra("title", "")
                .putExtra("isForce", force);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static JsApi js(Activity page) {
        return (JsApi) shadowOf(AppHarness.webView(page)).getJavascriptInterface("");
    }

    private static int id(String name) {
        // getIdentifier looks the name up among the app's id resources and gives 0 when there is
        // none.
        return AppHarness.app().getResources().getIdentifier(name, "id", AppHarness.app().getPackageName());
    }
}
