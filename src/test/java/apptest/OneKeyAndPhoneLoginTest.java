package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.config.SQUrlConstants;
import com.lanrato.h5gamessdk.view.SQAgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Base64;

import backend.BackendServer;

/** One-key login, phone + SMS login, find password, user agreement, from SDKLogin. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyAndPhoneLoginTest {

    private static final String PHONE = "13912345678";
    private static final String LOGIN = "Sendunity3dLoginData";

    @Test
    public void oneKeyLoginReachesUnityAndItsSmsAnswerLeadsToPhoneLogin() throws Exception {
        BackendServer server = AppHarness.backend();
        // The backend answers a one-key token with this phone number.
        server.setShanyanPhone(PHONE);
        AppHarness.launch();
        AppHarness.startSdk();

        // SDKLogin goes straight to one-key login; its token logs the device's phone in
        UnityInterfaceImp.instance.SDKLogin();
        AppHarness.settle(300);
        Activity login = AppHarness.openNextStarted();
        assertTrue(login instanceof SDKLoginActivity);
        assertTrue(AppHarness.waitFor(() -> AppHarness.unityCount(LOGIN) == 1, 5000));
        BackendServer.Request shanyanLogin = AppHarness.lastRequest("shanyan-login");
        assertEquals("19", shanyanLogin.params.get("tj_way"));
        assertFalse(shanyanLogin.params.get("token").isEmpty());
        BackendServer.Request loginCheck = AppHarness.lastRequest("usdk-login-check");
        assertEquals(PHONE, loginCheck.params.get("puid"));
        // Unity gets the login key derived from the token that was checked.
        assertEquals(AppHarness.loginKey(loginCheck.params.get("ptoken")), AppHarness.lastUnity(LOGIN));
        assertTrue(login.isFinishing());

        // the backend asks this phone to confirm by SMS: phone login opens with the number filled in
        UnityInterfaceImp.instance.SDKLogout();
        AppHarness.settle(300);
        // From now on a one-key login needs SMS confirmation, so login falls back to the phone tab
        // with the number filled in.
        server.setShanyanNeedsSms(true);
        UnityInterfaceImp.instance.SDKLogin();
        AppHarness.settle(300);
        login = AppHarness.openNextStarted();
        // The phone field is filled only after the one-key reply, so it is polled.
        assertTrue(AppHarness.waitFor(() -> AppHarness.findView("et_login_phone") != null
                && PHONE.equals(((TextView) AppHarness.findView("et_login_phone")).getText().toString()), 5000));
        assertEquals("please confirm the phone by SMS", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // the service link under the form shows the agreement dialog on the privacy policy
        // with its parameters; agreeing there ticks the form's box again
        CheckBox agreed = (CheckBox) AppHarness.findView("ckb_user_agreement");
        // The box is unticked first, so its ticked state below can only come from agreeing in the
        // dialog.
        agreed.setChecked(false);
        tap("tv_register_service");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SQAgreementDialog && dialog.isShowing());
        Uri agreement = Uri.parse(shadowOf((WebView) AppHarness.findView("webview_dialog")).getLastLoadedUrl());
        // USER_AGREEMENT already carries a query, so parameters are appended with "&"; FORGET_PWD
        // below gets "?".
        assertTrue(agreement.toString().startsWith(SQUrlConstants.USER_AGREEMENT + "&"));
        assertEquals("3", agreement.getQueryParameter("tpltype"));
        // c_game_id must carry the sub_game_id that was sent with the one-key login.
        assertEquals(shanyanLogin.params.get("game_id"), agreement.getQueryParameter("game_id"));
        assertEquals(shanyanLogin.params.get("sub_game_id"), agreement.getQueryParameter("c_game_id"));
        assertEquals("1", agreement.getQueryParameter("from_sdk"));
        tap("btn_ok");
        assertFalse(dialog.isShowing());
        assertTrue(agreed.isChecked());

        // on the account tab, find password opens its page with the common params and the account typed
        tap("layout_login_switch_nav_index_account");
        type("et_login_account", "player01");
        tap("tv_go_find_pwd");
        // The page is closed again, so the login screen is in front for the next taps.
        Uri findPwd = Uri.parse(pageUrlThenBack(AppHarness.openNextStarted()));
        assertTrue(findPwd.toString().startsWith(SQUrlConstants.FORGET_PWD + "?"));
        assertEquals("player01", findPwd.getQueryParameter("login_account"));
        assertEquals("37", findPwd.getQueryParameter("platform"));
        assertEquals(shanyanLogin.params.get("game_id"), findPwd.getQueryParameter("game_id"));
        // This switches back to the phone tab for the checks below.
        tap("layout_login_switch_nav_index_phone");

        // an empty or short number is refused before any request
        type("et_login_phone", "");
        // An empty number is refused on the code button.
        tap("count_down_view");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Ten digits is one short of the required 11.
        type("et_login_phone", "1391234567");
        tap("btn_user_action");
        assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the backend.
        assertNull(AppHarness.lastRequest("sms-code"));
        assertNull(AppHarness.lastRequest("phone-login"));

        // the code is sent and the button counts down
        type("et_login_phone", PHONE);
        tap("count_down_view");
        TextView countDown = (TextView) AppHarness.findView("count_down_view");
        assertTrue(AppHarness.waitFor(() -> !countDown.isEnabled(), 5000));
        assertTrue(countDown.getText().toString().matches("重新获取\\(\\d+s\\)"));
        // phone_account is sent Base64-encoded; it is decoded here to compare.
        assertEquals(PHONE, new String(Base64.getDecoder().decode(AppHarness.lastRequest("sms-code").params.get("phone_account")), "UTF-8"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // no second code while it counts down; after 60 s the button is back
        tap("count_down_view");
        assertEquals(1, AppHarness.requests("sms-code").size());
        // This advances the main looper clock by 60 s, which ends the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(countDown.isEnabled());
        assertEquals("获取验证码", countDown.getText().toString());

        // a wrong code is refused by the backend; the code from the SMS logs the phone in
        type("et_login_phone_code", "12345");
        tap("btn_user_action");
        assertTrue(AppHarness.waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(login.isFinishing());
        assertEquals(1, AppHarness.unityCount(LOGIN));
        // smsCode gives the code the backend issued for this phone.
        type("et_login_phone_code", server.smsCode(PHONE));
        tap("btn_user_action");
        assertTrue(AppHarness.waitFor(() -> AppHarness.unityCount(LOGIN) == 2, 5000));
        BackendServer.Request phoneLogin = AppHarness.lastRequest("phone-login");
        assertEquals(PHONE, phoneLogin.params.get("login_account"));
        assertEquals(server.smsCode(PHONE), phoneLogin.params.get("phone_code"));
        assertEquals(AppHarness.loginKey(AppHarness.lastRequest("usdk-login-check").params.get("ptoken")), AppHarness.lastUnity(LOGIN));
        assertTrue(login.isFinishing());
    }

    /** The page a web activity was opened on (Robolectric web views load nothing); the player then goes back. */
    static String pageUrlThenBack(Activity page) {
        assertTrue(page instanceof WebViewActivity);
        String url = shadowOf(AppHarness.webView(page)).getLastLoadedUrl();
        // Going back must finish the web page.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        return url;
    }

    static void tap(String id) {
        AppHarness.findView(id).performClick();
        // Every tap settles for 300 ms, so its posted work has run before the next assertion.
        AppHarness.settle(300);
    }

    /**
     * Typing sets the text directly and does not settle; only taps do.
     */
    static void type(String id, String text) {
        ((TextView) AppHarness.findView(id)).setText(text);
    }
}
