package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.EncUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;

/**
 * The register screen (suggested account, account check on blur, register request, the
 * saved-account picture for a generated account) and logging in with the new account afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static final String LOGIN = "Sendunity3dLoginData";

    @Test
    public void registerScreenRegistersTheSuggestedAccountWhichThenLogsIn() throws Exception {
        BackendServer server = AppHarness.backend();
        // With guests refused, the login screen must hide its guest link.
        server.setGuestAllowed(false);
        Activity login = AppHarness.initAndOpenAccountLogin();
        // the guest check said no guest login for this device
        assertEquals(View.GONE, AppHarness.findView("tv_go_guest_login").getVisibility());

        // the form comes filled with a suggested account and a made-up password
        TextView account = openRegister();
        TextView pwdField = (TextView) AppHarness.findView("et_login_pwd");
        // The account suggestion is asked for with the app's package name.
        assertEquals(login.getPackageName(), AppHarness.lastRequest("autoset-account").params.get("bundle"));
        String suggested = account.getText().toString();
        String pwd = pwdField.getText().toString();
        assertTrue(suggested, suggested.startsWith("tgzh"));
        // The made-up password is "tg" followed by exactly six digits.
        assertTrue(pwd, pwd.matches("tg\\d{6}"));

        // the account check when the account field loses focus: a phone number is sent to phone login
        assertEquals("您输入的是手机号，请切换至手机登录", blurWith(account, "13800138000"));
        // The account check sends the account encrypted with EncUtil.enc, not as plain text.
        assertEquals(EncUtil.enc("13800138000"), AppHarness.lastRequest("check-account").params.get("account"));

        // the agreement must be ticked
        account.setText(suggested);
        CheckBox agreement = (CheckBox) AppHarness.findView("ckb_user_agreement");
        // The agreement starts ticked, so one click unticks it.
        agreement.performClick();
        assertFalse(agreement.isChecked());
        AppHarness.findView("btn_user_action").performClick();
        AppHarness.settle(200);
        assertEquals("请先阅读并勾选同意用户协议", ShadowToast.getTextOfLatestToast());
        // With the agreement unticked, only the toast appears and no register request is sent.
        assertTrue(AppHarness.requests("register").isEmpty());

        agreement.performClick();
        AppHarness.findView("btn_user_action").performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.unityCount(LOGIN) == 1, 5000));
        assertEquals(suggested, AppHarness.lastRequest("register").params.get("login_account"));
        // The password is sent only after CommonUtils.encryptPwd.
        assertEquals(CommonUtils.encryptPwd(pwd), AppHarness.lastRequest("register").params.get("password"));
        assertTrue(login.isFinishing());
        // The token saved under "app_pst" must be the ptoken the aggregator's login check
        // received.
        String token = ApplicationPrefUtils.getString(login, "app_pst", "");
        assertEquals(token, AppHarness.lastRequest("usdk-login-check").params.get("ptoken"));
        assertEquals("Sendunity3dLoginData(" + AppHarness.loginKey(token) + ")", AppHarness.lastUnityMessage());
        // a generated account is shown (and saved as a picture) on the game's screen
        assertTrue(AppHarness.waitFor(() -> AppHarness.findView("text_save_account_account") != null, 2000));
        assertEquals("账号：" + suggested, ((TextView) AppHarness.findView("text_save_account_account")).getText().toString());
        assertEquals("密码：" + pwd, ((TextView) AppHarness.findView("text_save_account_pwd")).getText().toString());
        // Closes the saved-account dialog before logging out.
        AppHarness.findView("btn_ok").performClick();

        // later, logged out: the taken account is refused on blur and by the register request
        UnityInterfaceImp.instance.SDKLogout();
        // Waits past the SDK's repeat-tap guard before SDKLogin.
        AppHarness.settle(600);
        UnityInterfaceImp.instance.SDKLogin();
        AppHarness.settle(200);
        Activity again = AppHarness.openNextStarted();
        account = openRegister();
        assertEquals("account is already registered", blurWith(account, suggested));
        ShadowToast.reset();
        // The register button still sends its request after the blur check refused the account.
        AppHarness.findView("btn_user_action").performClick();
        assertTrue(AppHarness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("account is already registered", ShadowToast.getTextOfLatestToast());
        // Two register requests in total: the second reached the backend and was refused there.
        assertEquals(2, AppHarness.requests("register").size());
        // A refused register keeps the login screen open.
        assertFalse(again.isFinishing());

        // back on the login screen the new account is offered, and it logs in
        AppHarness.findView("tv_go_back").performClick();
        AppHarness.settle(200);
        // Back on the login screen, the account field is filled with the newly registered account.
        assertEquals(suggested, ((TextView) AppHarness.findView("et_login_account")).getText().toString());
        AppHarness.findView("btn_user_action").performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.unityCount(LOGIN) == 2, 5000));
        assertEquals(suggested, AppHarness.lastRequest("account-login").params.get("login_account"));
        token = ApplicationPrefUtils.getString(login, "app_pst", "");
        assertEquals("Sendunity3dLoginData(" + AppHarness.loginKey(token) + ")", AppHarness.lastUnityMessage());
    }

    /** Taps "register" on the login screen; returns the account field once the suggested account is in. */
    private static TextView openRegister() {
        AppHarness.findView("tv_go_reg_account").performClick();
        AppHarness.waitFor(() -> AppHarness.findView("tv_reg_titles") != null
                && ((TextView) AppHarness.findView("et_login_account")).length() > 0, 5000);
        return (TextView) AppHarness.findView("et_login_account");
    }

    /** Types into the account field and moves on to the password field; returns the toast of the check. */
    private static String blurWith(TextView account, String text) {
        ShadowToast.reset();
        // Focusing the account field first makes the later move to the password field a real blur.
        account.requestFocus();
        account.setText(text);
        AppHarness.findView("et_login_pwd").requestFocus();
        AppHarness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        return ShadowToast.getTextOfLatestToast();
    }
}
