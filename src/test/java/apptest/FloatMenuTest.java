/*
 * Drives the platform SDK's floating button through one logged-in session. AppHarness sets the
 * backend's init config and logs in. The test then pauses and resumes the game activity to see the
 * float hide and return, clicks every menu item to record the web page each one starts, and calls
 * the account page's JsApi. It finishes with the logout confirm dialog. The FloatViewManager float
 * and UserInformation's login state carry over from step to step, so the steps must run in this
 * order.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.floatview.FloatView2;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The float button after login, its menu, the menu's pages (with their JS calls) and its logout. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    /**
     * The number passed to the login; it is expected back as login_account in the account page URL
     * and in the JS token info.
     */
    private static final String PHONE = "13800000111";

    @Test
    public void floatMenuAfterLoginOpensItsPagesAndLogsOut() throws Exception {
        // the platform's init config: float on the left, every optional item on, in the server's order
        AppHarness.backend().setInitData("{\"floatConfig\":{\"isShowFloat\":1,\"floatSide\":1,\"shareStatus\":1,"
                + "\"shareQrcode\":\"http://qr.example/share\",\"sort\":{\"activity\":\"http://a.example\","
                + "\"coupon\":\"http://qr.example/fuli\",\"bbs\":\"http://b.example\",\"wx\":\"\",\"download\":\"http://d.example\"}}}");
        // Returns the game activity once login is done; the float checked below only exists after
        // this login.
        UnityActivity game = AppHarness.initAndLogIn(PHONE);
        Instrumentation android = InstrumentationRegistry.getInstrumentation();

        // the game activity is back in front: the float shows there, and hides while it is paused
        android.callActivityOnPause(game);
        // settle(100) runs the main-thread work posted by the lifecycle call, so the visibility is
        // read after the float has reacted.
        AppHarness.settle(100);
        FloatView2 floatView = FloatViewManager.getInstance().getFloatView();
        assertEquals(View.GONE, floatView.getVisibility());
        android.callActivityOnResume(game);
        AppHarness.settle(100);
        assertEquals(View.VISIBLE, floatView.getVisibility());
        // The float is added to the game activity's decor view; after logout this parent is
        // expected to be null.
        assertSame(game.getWindow().getDecorView(), floatView.getParent());

        // each menu item opens its page; the menu closes and the float comes back
        List<String> pages = new ArrayList<>();
        Intent accountPage = null;
        // Ten rounds, one per grid item. The menu is reopened in each round because a click closes
        // it and brings the float back.
        for (int i = 0; i < 10; i++) {
            // openMenu asserts that the popup is showing before the grid is searched, so a missing
            // menu fails here and not with a null view.
            GridView grid = (GridView) openMenu().getContentView().findViewById(id("sdk_float_dialog_grid_menu"));
            assertEquals(10, grid.getAdapter().getCount());
            // Clicks by position with no item view; the id comes from the adapter so the listener
            // gets the same id a real tap would give.
            grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
            AppHarness.settle(100);
            // getNextStartedActivity removes the intent it returns, so each round reads only the
            // page that its own click started.
            Intent page = shadowOf(game).getNextStartedActivity();
            Uri url = Uri.parse(page.getStringExtra("url"));
            // Builds "title:last path segment:pagetype". The share item has no pagetype query, so
            // it gives "share:null".
            pages.add(((FloatMenuItem) grid.getAdapter().getItem(i)).getMenuTitle() + ":" + url.getLastPathSegment()
                    + ":" + url.getQueryParameter("pagetype"));
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(View.VISIBLE, floatView.getVisibility());
            // Keeps only the first page, from item 0, which is the account page used below.
            accountPage = accountPage == null ? page : accountPage;
        }
        // The expected list follows the grid's order; the wx entry in sort has an empty URL but
        // its item is still expected, with pagetype 8.
        assertEquals(Arrays.asList("帐号:helper_port.html:1", "礼包:helper_port.html:2", "公告:helper_port.html:4",
                "客服:kefu.html:3", "活动:helper_port.html:5", "优惠券:helper_port.html:6", "论坛:helper_port.html:7",
                "公众号:helper_port.html:8", "下载地址:helper_port.html:10", "分享:share:null"), pages);
        // The app_pst preference holds the login token; the page URL is expected to carry it as
        // user_token.
        String token = ApplicationPrefUtils.getString(game, "app_pst", "");
        Uri account = Uri.parse(accountPage.getStringExtra("url"));
        assertEquals(token, account.getQueryParameter("user_token"));
        assertEquals(PHONE, account.getQueryParameter("login_account"));
        assertEquals("37", account.getQueryParameter("platform"));

        // the account page, as it calls the SDK
        WebViewActivity pageActivity = Robolectric.buildActivity(WebViewActivity.class, accountPage).setup().get();
        ShadowWebView web = shadowOf(AppHarness.webView(pageActivity));
        assertEquals(account.toString(), web.getLastLoadedUrl());
        // The SDK's JS bridge is looked up under the empty interface name.
        JsApi js = (JsApi) web.getJavascriptInterface("");
        JSONObject tokenInfo = new JSONObject(js.sdkGetTokeninfo(new JSONObject()));
        assertEquals(token, tokenInfo.getString("user_token"));
        assertEquals(PHONE, tokenInfo.getString("login_account"));
        assertEquals("1001", tokenInfo.getString("game_id"));
        JSONObject activityInfo = new JSONObject(js.sdkGetActivityInfo(new JSONObject()));
        // Both values come from the init data set at the start: the coupon URL from sort and
        // shareQrcode.
        assertEquals("http://qr.example/fuli", activityInfo.getString("img_fuli"));
        assertEquals("http://qr.example/share", activityInfo.getString("img_share"));
        assertEquals(1, new JSONObject(js.sdkGetInitConfig(new JSONObject())).getJSONObject("data")
                .getJSONObject("floatConfig").getInt("isShowFloat"));
        // a red dot for the support entry; the account was renamed on the page
        View redDot = floatView.findViewById(id("sdk_float_img_redpoint_right"));
        // The dot starts hidden, so the VISIBLE check below shows the JS call changed it.
        assertEquals(View.GONE, redDot.getVisibility());
        // Index 3 is the support item's grid position, as in the page list above.
        js.sdkUpdateFloatRedPoint(new JSONObject("{\"isShowRedPoint\":true,\"redPointIndex\":3}"));
        AppHarness.settle(100);
        assertEquals(View.VISIBLE, redDot.getVisibility());
        js.sdkSyncAccount(new JSONObject("{\"account\":\"renamed01\",\"pwd\":\"pw123456\"}"));
        // The synced account is written to the login_account preference, and the menu header shown
        // next reads that name.
        assertEquals("renamed01", ApplicationPrefUtils.getString(game, "login_account", ""));
        PopupWindow menu = openMenu();
        assertEquals("renamed01", ((TextView) menu.getContentView().findViewById(id("sdk_float_dialog_text_account_name"))).getText().toString());
        // opening the support page clears its dot
        GridView grid = (GridView) menu.getContentView().findViewById(id("sdk_float_dialog_grid_menu"));
        // Position 3 again opens the support page, and this click is expected to hide the dot.
        grid.performItemClick(null, 3, 3);
        AppHarness.settle(100);
        assertEquals(View.GONE, redDot.getVisibility());

        // logout: cancelled, nothing happens; confirmed, Unity is told to change the account
        int sent = UnityPlayer.sentMessages.size();
        tapLogout().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.settle(200);
        assertTrue(UserInformation.getInstance().isLogin());
        assertEquals(sent, UnityPlayer.sentMessages.size());
        // tapLogout opens the menu again, because the cancelled dialog left it closed.
        tapLogout().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(300);
        assertFalse(UserInformation.getInstance().isLogin());
        // loginKey(token) is the harness's form of the token that Unity gets; the same token is
        // now handed to the account change.
        assertEquals("Sendunity3dChangeAccount(" + AppHarness.loginKey(token) + ")", AppHarness.lastUnityMessage());
        assertNull(floatView.getParent());
        // no float without a login
        android.callActivityOnPause(game);
        android.callActivityOnResume(game);
        AppHarness.settle(100);
        assertNull(FloatViewManager.getInstance().getFloatView());
    }

    /**
     * Clicks the current float and returns the newest popup window after asserting that it shows.
     * The caller must have a live float, or getFloatView gives null here.
     */
    private static PopupWindow openMenu() {
        FloatViewManager.getInstance().getFloatView().performClick();
        AppHarness.settle(100);
        PopupWindow menu = shadowOf(AppHarness.app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    /**
     * Opens the menu, clicks its logout button and returns the confirm dialog after checking its
     * message. The caller then clicks a button.
     */
    private static AlertDialog tapLogout() {
        openMenu().getContentView().findViewById(id("sdk_float_dialog_btn_logout")).performClick();
        AppHarness.settle(100);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要注销当前帐号吗？", shadowOf(confirm).getMessage().toString());
        return confirm;
    }

    /**
     * Resolves a view id from its resource name in the app's package; getIdentifier returns 0 for
     * an unknown name.
     */
    private static int id(String name) {
        return AppHarness.app().getResources().getIdentifier(name, "id", AppHarness.app().getPackageName());
    }
}
