/*
 * Drives the aggregator's web page activity and the JS bridge object it exposes, without a real
 * browser, through Robolectric's shadow WebView. One test opens the page from the agreement links
 * after initRYSDK and checks the query parameters on the loaded URL. It then calls the bridge
 * methods one by one (toast, copy, cache clear, reload, opening another app, log level, saving a
 * picture, the sdkCall dispatcher) and checks each effect. Other tests call the page's
 * WebViewClient.shouldOverrideUrlLoading directly to check link routing and orientation, and save
 * pictures in parallel against a loopback HTTP server.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.game.usdk.GameUSDK;
import com.game.usdk.weidget.webview.GameUSDKWebViewActivity;
import com.game.usdk.weidget.webview.JsApi;
import com.game.usdk.xutils.ImageDownLoader;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.lanrato.h5gamessdk.config.SQUrlConstants;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/** The aggregator's web page (GameUSDKWebViewActivity) and the JS bridge its pages call (JsApi). */
@RunWith(RobolectricTestRunner.class)
public class UsdkWebViewTest {

    /** The agreement gate's links open the SDK page on the agreement URL; the page's JS calls work on it. */
    @Test
    public void agreementLinkOpensTheSdkPageAndItsJsApiWorks() throws Exception {
        AppHarness.launch();
        UnityInterfaceImp.instance.initRYSDK();
        AppHarness.settle(300);
        TextView desc = (TextView) AppHarness.findView("text_agreement_desc");
        Activity page = clickLink(desc, "《隐私政策》");
        // The privacy link is told apart from the user agreement link by from_sdk: "1" here, "2"
        // for the agreement below.
        assertEquals("1", Uri.parse(url(page)).getQueryParameter("from_sdk"));
        page = clickLink(desc, "《用户协议》");
        Uri url = Uri.parse(url(page));
        // The game id follows the constant directly with "&", and the whole URL must begin with
        // that pair.
        assertTrue(url.toString().startsWith(SQUrlConstants.USER_AGREEMENT + "&game_id=" + GameUSDK.getInstance().getSQGameId()));
        assertEquals("2", url.getQueryParameter("from_sdk"));
        assertEquals(GameUSDK.getInstance().getPlatformId(), url.getQueryParameter("platform"));
        assertEquals(GameUSDK.getInstance().getAppId(), url.getQueryParameter("fx_game_id"));
        assertEquals("4", url.getQueryParameter("appstyle"));

        ShadowWebView web = shadowOf(AppHarness.webView(page));
        // The bridge is reached through the shadow rather than through JavaScript, so each method
        // below runs on the test thread.
        JsApi js = (JsApi) web.getJavascriptInterface("");
        js.sdkToast(json("msg", "hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The padding around the text must be trimmed before it reaches the clipboard: " CODE-1 "
        // becomes "CODE-1".
        js.sdkCopy(json("msg", " CODE-1 "));
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-1", clip.getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        js.sdkClearWeb(new JSONObject());
        // Both checks are needed: clearCache must have been called with the flag that also drops
        // disk files.
        assertTrue(web.wasClearCacheCalled() && web.didClearCacheIncludeDiskFiles());
        js.sdkReload(new JSONObject());
        assertEquals(1, web.getReloadInvocations());

        // sdkOpenApp starts the launcher activity of the package named
        String other = "com.example.other";
        ComponentName main = new ComponentName(other, other + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = other;
        shadowOf(page.getPackageManager()).installPackage(info);
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(main, launcher);
        js.sdkOpenApp(json("app", other));
        // The start is expected on UnityPlayer.currentActivity, not on the page, so the launch
        // intent is read from the game activity's shadow.
        assertEquals(main, shadowOf(UnityPlayer.currentActivity).getNextStartedActivity().getComponent());

        // sdkLogSetting turns the SDK's log on at the level given, and off
        ShadowLog.clear();
        // At level INFO the debug line below is dropped and the info line is kept. With open 0
        // even the error line is dropped, so only "shown" may remain.
        js.sdkLogSetting(json("open", 1).put("level", Log.INFO));
        LoggerU.d("hidden");
        LoggerU.i("shown");
        js.sdkLogSetting(json("open", 0));
        LoggerU.e("off");
        // The filter keeps only these three test messages, so other lines the SDK logs under the
        // same tag do not break the comparison.
        assertEquals("[shown]", ShadowLog.getLogsForTag(LoggerU.TAG).stream()
                .map(l -> l.msg).filter(m -> m.matches("hidden|shown|off")).collect(java.util.stream.Collectors.toList()).toString());

        // sdkSaveImage downloads the picture, saves it in the device's pictures and tells where
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HttpServer images = imageServer();
        try {
            // The server listens on a free loopback port, so the URL is built from the port it
            // actually got.
            js.sdkSaveImage(json("url", "http://127.0.0.1:" + images.getAddress().getPort() + "/a.png"));
            // The save finishes asynchronously, so this settles 100 ms at a time, up to 50 times
            // (about 5 s), until a toast with the saved prefix appears. The latest toast is never
            // null here because the copy step already showed one.
            for (int i = 0; i < 50 && !ShadowToast.getTextOfLatestToast().startsWith("图片"); i++) {
                AppHarness.settle(100);
            }
        } finally {
            // Stopping in finally frees the port even when the wait fails.
            images.stop(0);
        }
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("图片已保存:\n"));
        // The toast carries the saved path after its first newline, and that file must hold data.
        assertTrue(new File(saved.substring(saved.indexOf('\n') + 1)).length() > 0);

        // the dispatcher runs the named method; an unknown name does nothing
        assertEquals("", js.sdkCall("sdkToast", json("msg", "via call")));
        assertEquals("via call", ShadowToast.getTextOfLatestToast());
        js.sdkCall("sdkUnknown", json("msg", "x"));
        // The latest toast is unchanged, which shows that the unknown name ran nothing.
        assertEquals("via call", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // The page is closed by sdkCall dispatching to sdkCloseBox.
        js.sdkCall("sdkCloseBox", new JSONObject());
        assertTrue(page.isFinishing());
    }

    /** Links in the page: sq_new=1 loads in place, sq_out=1 goes to the browser and closes, other schemes go to their app. */
    @Test
    public void pageRoutesLinksAndKeepsItsOrientation() throws Exception {
        // The page starts with pagestyle 0 and a title in its intent extras.
        Intent intent = new Intent(AppHarness.app(), GameUSDKWebViewActivity.class)
                .putExtra("url", "https://h5.example/page").putExtra("title", "t").putExtra("pagestyle", 0);
        Activity page = Robolectric.buildActivity(GameUSDKWebViewActivity.class, intent).setup().get();
        // With pagestyle 0 the activity asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        WebView view = AppHarness.webView(page);
        ShadowWebView web = shadowOf(view);
        // The common parameters are appended after "?", and platform comes first.
        assertTrue(web.getLastLoadedUrl().startsWith("https://h5.example/page?platform="));

        // A same-site link is handled in place, so the client returns true and loads it itself.
        // Its pagestyle=1 switches the page to portrait.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://h5.example/b?pagestyle=1"));
        assertEquals("https://h5.example/b?pagestyle=1", web.getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://h5.example/c?sq_new=1&x=2");
        // sq_new=1 is cut out of the query but its "&" stays, giving "?&x=2".
        assertEquals("https://h5.example/c?&x=2", web.getLastLoadedUrl());

        // A non-web scheme starts an activity with the link as its data, and the page stays open.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/business");
        Intent app = shadowOf(page).getNextStartedActivity();
        assertEquals("weixin://dl/business", app.getDataString());
        assertFalse(page.isFinishing());
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://h5.example/d?sq_out=1");
        // sq_out=1 sends the link to an ACTION_VIEW intent with that parameter removed ("d?"
        // remains). The page then finishes and destroys its WebView.
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://h5.example/d?", browser.getDataString());
        assertTrue(page.isFinishing() && web.wasDestroyCalled());
    }

    /** A link to another site, sq_new=1 or not, goes to the browser, not into the page with the JS bridge. */
    @Test
    public void linksToAnotherSiteGoToTheBrowser() throws Exception {
        Intent intent = new Intent(AppHarness.app(), GameUSDKWebViewActivity.class).putExtra("url", "https://h5.example/page");
        Activity page = Robolectric.buildActivity(GameUSDKWebViewActivity.class, intent).setup().get();
        WebView view = AppHarness.webView(page);
        ShadowWebView web = shadowOf(view);
        // The first loaded URL is kept to show that neither link below replaces it.
        String loaded = web.getLastLoadedUrl();
        // The second link shows that sq_new=1 does not keep another site's page in the WebView.
        // Both links reach the started intent unchanged.
        for (String link : new String[]{"https://other.example/x", "https://other.example/y?sq_new=1"}) {
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, link));
            assertEquals(loaded, web.getLastLoadedUrl());
            assertEquals(link, shadowOf(page).getNextStartedActivity().getDataString());
        }
        assertFalse(page.isFinishing());
    }

    /** Two pictures saved at once each tell their own file; a picture saved again keeps its file and stays cached. */
    @Test
    public void savedPicturesTellTheirOwnFileOnePerUrl() throws Exception {
        AppHarness.launch();
        UnityInterfaceImp.instance.initRYSDK();
        Intent intent = new Intent(AppHarness.app(), GameUSDKWebViewActivity.class).putExtra("url", "https://h5.example/page");
        Activity page = Robolectric.buildActivity(GameUSDKWebViewActivity.class, intent).setup().get();
        JsApi js = (JsApi) shadowOf(AppHarness.webView(page)).getJavascriptInterface("");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Saved pictures go into a folder named after the package under the public pictures
        // directory. The files already there are counted, so earlier runs do not skew the totals.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), page.getPackageName());
        int files = dir.exists() ? dir.list().length : 0;
        HttpServer images = imageServer();
        String a = "http://127.0.0.1:" + images.getAddress().getPort() + "/a.png";
        List<String> saved;
        try {
            // Calling newToasts here drains the earlier toasts, so only the save messages are
            // collected below.
            AppHarness.newToasts();
            js.sdkSaveImage(json("url", a));
            // Two saves are started back to back, without waiting, to check that each answers with
            // its own file.
            js.sdkSaveImage(json("url", a.replace("a.png", "b.png")));
            // both are saved before the page hears of either
            for (int i = 0; i < 50 && (!dir.exists() || dir.list().length < files + 2); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(300);
            AppHarness.settle(100);
            saved = AppHarness.newToasts();
            // The toast count before the third save lets the wait below end as soon as one more
            // toast is shown, within 5 s.
            int shown = ShadowToast.shownToastCount();
            js.sdkSaveImage(json("url", a));
            AppHarness.waitFor(() -> ShadowToast.shownToastCount() > shown, 5000);
            saved.addAll(AppHarness.newToasts());
        } finally {
            images.stop(0);
        }
        // Three toasts are expected: one per save.
        assertEquals(3, saved.size());
        assertTrue(saved.get(0), saved.get(0).startsWith("图片已保存:\n"));
        // The two different URLs must give two different paths.
        assertFalse(saved.get(0).equals(saved.get(1)));
        // Saving URL a again must report one of the first two paths, that is, its earlier file.
        assertTrue(saved.toString(), saved.subList(0, 2).contains(saved.get(2)));
        // Only two new files exist after three saves, so the repeated save wrote no new one.
        assertEquals(files + 2, dir.list().length);
        // the loader has the picture in memory: no file, no download (the server is gone)
        assertTrue(new File(saved.get(2).substring(saved.get(2).indexOf('\n') + 1)).delete());
        assertNotNull(ImageDownLoader.getInstance(page).load(a));
    }

    /**
     * Clicks every ClickableSpan whose covered text equals key, then takes the next activity the
     * harness sees started. It fails unless that activity is the SDK web page.
     */
    private static Activity clickLink(TextView text, String key) {
        Spanned spanned = (Spanned) text.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (key.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString())) {
                span.onClick(text);
            }
        }
        Activity page = AppHarness.openNextStarted();
        assertTrue(String.valueOf(page), page instanceof GameUSDKWebViewActivity);
        return page;
    }

    private static String url(Activity page) {
        // The URL is read from the WebView's last load, so it must already have been loaded when
        // the page was set up.
        String url = shadowOf(AppHarness.webView(page)).getLastLoadedUrl();
        assertNotNull(url);
        return url;
    }

    /**
     * JSONObject.put returns the object itself, so callers can chain more puts, as the log-level
     * call does.
     */
    private static JSONObject json(String key, Object value) throws Exception {
        return new JSONObject().put(key, value);
    }

    /** A loopback server that answers every path with a small PNG. */
    private static HttpServer imageServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] body = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The body length is given up front, so the response uses a fixed Content-Length
            // rather than chunked transfer.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
