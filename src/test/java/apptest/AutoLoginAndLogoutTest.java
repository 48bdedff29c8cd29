/*
 * Drives one game session through the Unity entry points against a local BackendServer that asks
 * for an activation code. The first one-key login is held by a CdkeyDialog until the backend
 * accepts a key, and each later SDKLogin logs in again with the saved token. Logouts from a web
 * page and from Unity are then checked by counting the messages Unity receives under three names.
 * Every step shares one process and one backend, so each asserted count (LOGIN 1 to 4, CANCEL 1 to
 * 2, CHANGE 1) builds on the steps before it.
 */
package apptest;

import static apptest.AppHarness.lastRequest;
import static apptest.AppHarness.lastUnity;
import static apptest.AppHarness.unityCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.view.CdkeyDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Cdkey check and auto login; logout and switch account, from Unity and from a web page. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginAndLogoutTest {

    /**
     * Names of the Unity messages that unityCount counts and lastUnity reads; a login's payload is
     * compared with AppHarness.loginKey of the token the backend checked.
     */
    private static final String LOGIN = "Sendunity3dLoginData";
    private static final String CHANGE = "Sendunity3dChangeAccount";
    private static final String CANCEL = "Sendunity3dCancelLogin";

    @Test
    public void cdkeyHoldsTheFirstLoginThenAutoLoginAndEveryLogoutReachUnity() throws Exception {
        BackendServer server = AppHarness.backend();
        // Both cdkey settings are made before the app launches and the SDK starts.
        server.setInitData("{\"cdkeyConfig\":{\"is_open\":1}}");
        server.setNeedCdkey(true);
        AppHarness.launch();
        AppHarness.startSdk();

        // cdkey: the one-key login waits for an activation code; a wrong one is refused
        login();
        // waitFor polls for up to 5000 ms; the dialog is found as the latest shown dialog, not by
        // an id.
        assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CdkeyDialog, 5000));
        CdkeyDialog cdkey = (CdkeyDialog) ShadowDialog.getLatestDialog();
        // The first EditText and the first Button in the dialog's tree order serve as the key
        // field and the activate button.
        EditText key = child(cdkey.getWindow().getDecorView(), EditText.class);
        Button activate = child(cdkey.getWindow().getDecorView(), Button.class);
        key.setText("NOT-A-KEY");
        activate.performClick();
        assertTrue(AppHarness.waitFor(() -> "invalid cdkey".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refused key leaves the dialog open and sends no login to Unity.
        assertTrue(cdkey.isShowing());
        assertNull(lastUnity(LOGIN));
        // The key is registered on the server only now, so the same click path with an accepted
        // key releases the held login.
        server.addCdkey("GIFT-2024");
        key.setText("GIFT-2024");
        activate.performClick();
        assertTrue(AppHarness.waitFor(() -> unityCount(LOGIN) == 1, 5000));
        assertFalse(cdkey.isShowing());
        assertEquals("GIFT-2024", lastRequest("cdkey-check").params.get("active_key"));
        // Both cdkey requests carry the same uid, so the check is tied to the user that the need
        // query was made for.
        assertEquals(lastRequest("cdkey-need").params.get("uid"), lastRequest("cdkey-check").params.get("uid"));
        // This ptoken is kept because the auto login below must send it back.
        String firstToken = lastRequest("usdk-login-check").params.get("ptoken");
        assertEquals(AppHarness.loginKey(firstToken), lastUnity(LOGIN));

        // the next SDKLogin logs in again with the saved token
        login();
        assertTrue(AppHarness.waitFor(() -> unityCount(LOGIN) == 2, 5000));
        // Auto login sends the first token as app_pst, and the check then sees a new ptoken, so
        // the second login payload differs from the first.
        assertEquals(firstToken, lastRequest("auto-login").params.get("app_pst"));
        String autoToken = lastRequest("usdk-login-check").params.get("ptoken");
        assertNotEquals(firstToken, autoToken);
        assertEquals(AppHarness.loginKey(autoToken), lastUnity(LOGIN));

        // a logout from inside the SDK, the web page's sdkChangeAccount, reaches Unity as change-account
        // and closes the page (the float menu's logout: FloatMenuTest)
        UnityInterfaceImp.openWebView("https://h5.example/sdk/news.html");
        AppHarness.settle(300);
        Activity page = AppHarness.openNextStarted();
        assertTrue(page instanceof WebViewActivity);
        ((JsApi) shadowOf(AppHarness.webView(page)).getJavascriptInterface("")).sdkChangeAccount(new JSONObject());
        AppHarness.settle(300);
        assertEquals(1, unityCount(CHANGE));
        assertTrue(page.isFinishing());

        // SDKLogout and SDKChangeAccount from Unity are answered with cancel-login
        login();
        assertTrue(AppHarness.waitFor(() -> unityCount(LOGIN) == 3, 5000));
        // Each Unity logout follows a fresh login, because the last check shows that a logout with
        // nobody logged in sends no cancel message.
        UnityInterfaceImp.instance.SDKLogout();
        AppHarness.settle(300);
        assertEquals(1, unityCount(CANCEL));
        login();
        assertTrue(AppHarness.waitFor(() -> unityCount(LOGIN) == 4, 5000));
        UnityInterfaceImp.instance.SDKChangeAccount();
        AppHarness.settle(300);
        assertEquals(2, unityCount(CANCEL));
        // a logout with nobody logged in tells Unity nothing
        UnityInterfaceImp.instance.SDKLogout();
        AppHarness.settle(300);
        assertEquals(2, unityCount(CANCEL));
        // CHANGE is still 1, so neither Unity logout came back as change-account.
        assertEquals(1, unityCount(CHANGE));
    }

    /**
     * Calls SDKLogin, lets queued work run for 300 ms and then opens the next activity that was
     * started; callers wait for the login count themselves.
     */
    private static void login() {
        UnityInterfaceImp.instance.SDKLogin();
        AppHarness.settle(300);
        AppHarness.openNextStarted();
    }

    /** The first view of this type in the tree (the cdkey dialog's views have no ids). */
    private static <T extends View> T child(View root, Class<T> type) {
        // Depth first: the root itself counts, then its children in index order. Null comes back
        // when no view of the type is in the tree.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = child(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
