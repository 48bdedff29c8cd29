/*
 * Drives the SDK's own login screen for account login and guest login against the test backend.
 * AppHarness inits the SDK and opens the account login activity. tapLogin fills both fields and
 * clicks login, and the test checks the toasts, the backend requests and the Unity login messages
 * counted by unityCount. Unity gets a login only after the usdk-login-check request, and a refused
 * check gives it an empty argument. logOutAndOpenLogin reopens the screen between cases, and
 * registerOnBackend creates the account over HTTP.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.lanrato.h5gamessdk.manager.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import backend.BackendServer;

/**
 * Account + password login and guest login on the SDK's own login screen, each
 * ending in the aggregator's token check and Unity's login message. One method: the SDK is
 * initialised once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest {

    /**
     * Unity method name of the login message; unityCount counts the messages sent with it.
     */
    private static final String LOGIN = "Sendunity3dLoginData";

    @Test
    public void accountAndGuestLoginReachUnityAfterTheTokenCheck() throws Exception {
        BackendServer server = AppHarness.backend();
        Activity login = AppHarness.initAndOpenAccountLogin();
        // the guest check said this device may log in as a guest
        assertEquals(View.VISIBLE, AppHarness.findView("tv_go_guest_login").getVisibility());

        // refused on the screen, before any request
        assertEquals("请输入账号", tapLogin("", "secret1"));
        assertEquals("请输入密码", tapLogin("player01", ""));
        assertEquals("密码不能少于6位数", tapLogin("player01", "12345"));
        // Each refusal happened on the screen, so no account-login request reached the backend.
        assertTrue(AppHarness.requests("account-login").isEmpty());

        // Registers with secret1, so the next login with secret2 reaches the backend and is
        // refused there.
        registerOnBackend("player01", "secret1");
        tapLogin("player01", "secret2");
        // The refusal arrives as the backend's toast. The screen stays open and Unity gets no
        // login.
        assertTrue(AppHarness.waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(login.isFinishing());
        assertEquals(0, AppHarness.unityCount(LOGIN));

        tapLogin("player01", "secret1");
        assertTrue(AppHarness.waitFor(() -> AppHarness.unityCount(LOGIN) == 1, 5000));
        Map<String, String> accountLogin = AppHarness.lastRequest("account-login").params;
        assertEquals("player01", accountLogin.get("login_account"));
        // The password is sent in encryptPwd form, the same form used to register it.
        assertEquals(CommonUtils.encryptPwd("secret1"), accountLogin.get("password"));
        assertTrue(login.isFinishing());
        // app_pst now holds the token from the login; the check and the Unity message both use it.
        String token = ApplicationPrefUtils.getString(login, "app_pst", "");
        assertEquals("player01", AppHarness.lastRequest("usdk-login-check").params.get("puid"));
        assertEquals(token, AppHarness.lastRequest("usdk-login-check").params.get("ptoken"));
        assertEquals("Sendunity3dLoginData(" + AppHarness.loginKey(token) + ")", AppHarness.lastUnityMessage());
        // The logged-in account is saved as the first entry of the account list, which prefills
        // the screen next time.
        assertEquals("player01", AccountManager.getInstance().getAccountsList(login).get(0).getName());

        // next time the login screen opens on the saved account; a failed token check gives Unity ""
        Activity again = logOutAndOpenLogin();
        assertEquals("player01", ((TextView) AppHarness.findView("et_login_account")).getText().toString());
        // Makes the backend refuse the token check. It is reset after this case so the guest
        // login's check passes.
        server.setVerifyRefusal(-2);
        // Logs in with the saved account as prefilled on the screen.
        AppHarness.findView("btn_user_action").performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.unityCount(LOGIN) == 2, 5000));
        assertTrue(again.isFinishing());
        // A refused check still counts as a second check request and still finishes the screen.
        assertEquals(2, AppHarness.requests("usdk-login-check").size());
        assertEquals("Sendunity3dLoginData()", AppHarness.lastUnityMessage());
        server.setVerifyRefusal(0);

        // guest login
        logOutAndOpenLogin();
        // The guest link is shown because the guest check allowed it, as asserted at the start.
        AppHarness.findView("tv_go_guest_login").performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.unityCount(LOGIN) == 3, 5000));
        // The guest login sends the device id that getUnionDeviceId gives.
        assertEquals(CommonUtils.getUnionDeviceId(login), AppHarness.lastRequest("guest-login").params.get("device_id"));
        // The guest login stores a new token in app_pst, which the check and the Unity message
        // must carry.
        token = ApplicationPrefUtils.getString(login, "app_pst", "");
        assertEquals(token, AppHarness.lastRequest("usdk-login-check").params.get("ptoken"));
        assertEquals("Sendunity3dLoginData(" + AppHarness.loginKey(token) + ")", AppHarness.lastUnityMessage());
    }

    /** Types the account and password and taps login; returns the toast it gave at once, or null. */
    private static String tapLogin(String account, String pwd) {
        // Clears earlier toasts, so the value returned is only from this tap, or null if none
        // came.
        ShadowToast.reset();
        ((TextView) AppHarness.findView("et_login_account")).setText(account);
        ((TextView) AppHarness.findView("et_login_pwd")).setText(pwd);
        AppHarness.findView("btn_user_action").performClick();
        // Lets the click's main-thread work run before the toast is read.
        AppHarness.settle(200);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Activity logOutAndOpenLogin() {
        // Logs out and settles 600 ms before SDKLogin, so the new login starts without a logged-in
        // user.
        UnityInterfaceImp.instance.SDKLogout();
        AppHarness.settle(600);
        UnityInterfaceImp.instance.SDKLogin();
        AppHarness.settle(200);
        // Opens the login activity that SDKLogin started and returns it.
        return AppHarness.openNextStarted();
    }

    /** Registers an account through the backend's register route, as the app sends it. */
    private static void registerOnBackend(String account, String pwd) throws Exception {
        // The sdk.backend property gives the test backend's base URL; the register route is under
        // it.
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("sdk.backend") + "/register/account").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            // Form body with the password in encryptPwd form and URL-encoded, as account-login
            // expects it.
            out.write(("login_account=" + account + "&password=" + URLEncoder.encode(CommonUtils.encryptPwd(pwd), "UTF-8")
                    + "&s=1&st=1").getBytes("UTF-8"));
        }
        // A status other than 200 fails the test before any login is tried.
        assertEquals(200, http.getResponseCode());
        // Opens and closes the response stream so the request is completed and released.
        http.getInputStream().close();
    }
}
