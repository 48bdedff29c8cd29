/*
 * Robolectric tests of the anti-addiction flow after a one-key login. The first test keeps one
 * session and feeds the test backend a series of answers. Each poll helper stores the next JSON,
 * makes one poll request, and waits for it, after which the test checks the dialog and state that
 * follow. The second test builds the dialogs directly and drives them as a caller would. The await
 * helpers run the main looper without moving its clock, so countdowns only advance at the explicit
 * idleFor calls.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.lanrato.h5gamessdk.manager.AntiAddictionManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.view.SQAntiAddictionDialog;
import com.lanrato.h5gamessdk.view.SQGiftTipsAuthDialog;
import com.lanrato.h5gamessdk.view.SQRealNameDialog;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.BackendServer;

/** Anti-addiction poll and dialogs, real-name submission, in one session after login. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    private static final String PHONE = "13800000017";
    /**
     * Static so the poll and polls helpers can reach it. It is set at the start of the first test,
     * and the second test never uses it.
     */
    private static BackendServer server;

    @Test
    public void backendStatesShowTheirDialogsAndTheTimeLimitSwitchesAccount() throws Exception {
        server = AppHarness.backend();
        // a minor not verified with real-name, locked until verified: real-name comes first
        server.setAntiAddictionData(PHONE, "{\"usrif\":\"{\\\"rena\\\":0,\\\"adlt\\\":0,\\\"ccls\\\":0}\"}");
        AppHarness.initAndLogIn(PHONE);
        // The last message Unity got at login is the login key. The change-account message at the
        // end must carry the same key.
        String loginKey = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1).message;

        // the timer's first poll, 1 s after login
        SQRealNameDialog realName = await(SQRealNameDialog.class);
        // State 103 with the close button hidden, and no anti-addiction dialog shown beside it.
        assertEquals(103, realName.getState());
        assertEquals(View.GONE, InitConfigTest.view(realName, "img_dialog_close").getVisibility());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SQAntiAddictionDialog));
        Map<String, String> poll = polls().get(0);
        // The first poll sends the account with ruif and entering both "1". Later polls made
        // through poll() must send ruif "0".
        assertEquals(PHONE + "|1|1", poll.get("login_account") + "|" + poll.get("ruif") + "|" + poll.get("entering"));
        assertFalse(poll.get("xncd").isEmpty());
        // atsin is checked as the MD5 of the poll's own xncd, then its time_stamp, then the key,
        // joined in that order.
        assertEquals(InitTest.md5(poll.get("xncd") + poll.get("time_stamp") + "YOUR_ANTI_ADDICTION_API_KEY"), poll.get("atsin"));

        // an id of the wrong length is not sent
        submit(realName, "李雷", "1101011990");
        assertEquals("请检查身份证号码长度", ShadowToast.getTextOfLatestToast());
        // a refused submission: the server's message, the dialog stays
        submit(realName, "李雷", "11010119900101123");
        assertTrue(await(() -> "please enter a valid 18-character id card number".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(realName.isShowing());
        // Exactly one realname-auth request has been made, which confirms the ten-digit id was
        // never sent.
        assertEquals(1, server.requests().stream().filter(r -> "realname-auth".equals(r.route)).count());

        // the gift tips (type 2: gift page after verification) lead to the real-name dialog
        poll("{\"tip\":\"1\",\"tip_type\":\"2\"}");
        SQGiftTipsAuthDialog gift = await(SQGiftTipsAuthDialog.class);
        InitConfigTest.view(gift, "img_dialog_ok").performClick();
        assertFalse(gift.isShowing());
        assertTrue(realName.isShowing());
        // Reached from the gift tips, the dialog is in state 105 and its close button is visible,
        // unlike state 103.
        assertEquals(105, realName.getState());
        assertEquals(View.VISIBLE, InitConfigTest.view(realName, "img_dialog_close").getVisibility());
        // an accepted submission writes the tokens it gets back and dismisses the dialog
        Context app = AppHarness.app();
        // Both prefs are emptied first, so the asserts below prove the accepted submission wrote
        // them.
        ApplicationPrefUtils.setString(app, "app_pst", "");
        ApplicationPrefUtils.setString(app, "xncd", "");
        submit(realName, "李雷", "110101199001011234");
        assertTrue(await(() -> !realName.isShowing()));
        // The xncd written back equals the one the first poll sent.
        assertEquals(poll.get("xncd"), ApplicationPrefUtils.getString(app, "xncd", ""));
        assertFalse(ApplicationPrefUtils.getString(app, "app_pst", "").isEmpty());
        // Drains the activities started on the application and looks for a gift page URL.
        assertTrue(startedUrls().stream().anyMatch(u -> u.contains("giftid=sm")));

        // a minor: the rules dialog, closable
        poll("{\"usrif\":\"{\\\"rena\\\":1,\\\"adlt\\\":0}\",\"swtxt\":\"健康游戏提示\",\"swcot\":\"您是未成年人\",\"swal\":\"每日限玩1小时\"}");
        SQAntiAddictionDialog limit = await(SQAntiAddictionDialog.class);
        assertEquals(203, limit.getState());
        assertEquals("健康游戏提示|每日限玩1小时|我知道了", InitConfigTest.text(limit, "text_addiction_title") + "|"
                + InitConfigTest.text(limit, "text_addiction_desc") + "|" + InitConfigTest.text(limit, "btn_ok"));
        // play time is up (202), then the guest limit (204): switch account, counting down
        poll("{\"xfcn\":\"1\",\"swtxt\":\"时长已满\",\"swcot\":\"今日游戏时长已满\",\"swal\":\"\"}");
        // await does not move the clock, so the countdown text appears only after idleFor advances
        // it by one second.
        assertTrue(await(() -> limit.getState() == 202));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(InitConfigTest.text(limit, "btn_ok").startsWith("切换帐号（"));
        poll("{\"xwsm\":\"2\"}");
        assertTrue(await(() -> limit.getState() == 204));
        assertTrue(InitConfigTest.text(limit, "text_addiction_content").startsWith("您的游客体验时间已满"));
        assertTrue(limit.isShowing());
        // Ten more seconds of clock end the guest-limit countdown, and the dialog closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(limit.isShowing());
        // logged out through the SDK's back-to-login slot: Unity is told to change account
        UnityPlayer.SentMessage last = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        // The dialog logged the player out, and Unity received the change-account call with the
        // same login key.
        assertEquals("Sendunity3dChangeAccount", last.method);
        assertEquals(loginKey, last.message);
    }

    /**
     * The dialogs as a caller may drive them: what is set before show appears; a time limit
     * switched to the rules while counting down keeps the dialog open; the back key on a closable
     * real-name dialog reports cancel.
     */
    @Test
    public void dialogsShowTheirStateAndCloseAsItSays() throws Exception {
        Context sdk = AppHarness.launch();
        SQAntiAddictionDialog rules = new SQAntiAddictionDialog(sdk);
        rules.setTitle("健康游戏提示");
        rules.setContent("您是未成年人");
        rules.setDesc("每日限玩1小时");
        // Set before show. The texts checked below appear because the views are filled when show
        // creates them.
        rules.setState(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_LOGIN_ONCE);
        rules.show();
        assertEquals("健康游戏提示|您是未成年人|每日限玩1小时|我知道了", InitConfigTest.text(rules, "text_addiction_title") + "|"
                + InitConfigTest.text(rules, "text_addiction_content") + "|" + InitConfigTest.text(rules, "text_addiction_desc")
                + "|" + InitConfigTest.text(rules, "btn_ok"));
        rules.dismiss();

        SQAntiAddictionDialog limit = new SQAntiAddictionDialog(sdk);
        limit.show();
        limit.setState(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_FORCE_LIMIT);
        // Switched to the rules state while the time-limit countdown runs. The check after 11
        // seconds of clock shows the countdown no longer closes the dialog.
        limit.setState(SQAntiAddictionDialog.CODE_ANTIADDICTION_STATE_TIPS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(limit.isShowing());
        limit.dismiss();

        SQRealNameDialog forced = new SQRealNameDialog(sdk);
        // Set before show, and the forced state still takes effect: the fixed tips text and a
        // hidden close button.
        forced.setState(SQRealNameDialog.CODE_REALNAME_STATE_FORCE_LIMIT);
        forced.show();
        assertEquals("根据国家相关规定，请您先完成实名认证后才能正常游戏或充值！", InitConfigTest.text(forced, "text_realname_tips"));
        assertEquals(View.GONE, InitConfigTest.view(forced, "img_dialog_close").getVisibility());
        forced.dismiss();

        // A one-element array so the listener lambda can record the type it is given.
        int[] heard = {-1};
        SQRealNameDialog closable = new SQRealNameDialog(sdk);
        closable.setDismissListn((type, msg) -> heard[0] = type);
        closable.show();
        // Set after show, which makes the dialog closable. The back key then dismisses it and
        // reports CODE_REALNAME_CANCEL to the listener.
        closable.setState(SQRealNameDialog.CODE_REALNAME_STATE_PRE_SHOW);
        closable.onBackPressed();
        assertFalse(closable.isShowing());
        assertEquals(SQRealNameDialog.CODE_REALNAME_CANCEL, heard[0]);
    }

    /** The backend's next answer, then one poll as the timer makes it. */
    private static void poll(String json) {
        // The count before the request, so the wait below sees a new poll and not an earlier one.
        int before = polls().size();
        server.setAntiAddictionData(PHONE, json);
        // Makes the poll directly, the same request the timer makes, instead of waiting for the
        // timer's next turn.
        AntiAddictionManager.getInstance().requestAuthController(SDKAppManager.getInstance().getContext());
        assertTrue(await(() -> polls().size() > before));
        // Every poll made after the first one must send ruif "0".
        assertEquals("0", polls().get(polls().size() - 1).get("ruif"));
    }

    private static List<Map<String, String>> polls() {
        // The params of the anti-addiction requests, in the order the server received them.
        return server.requests().stream().filter(r -> "anti-addiction".equals(r.route)).map(r -> r.params).collect(Collectors.toList());
    }

    private static void submit(SQRealNameDialog dialog, String name, String idCard) {
        ((TextView) InitConfigTest.view(dialog, "et_realname_name")).setText(name);
        ((TextView) InitConfigTest.view(dialog, "et_realname_idcard")).setText(idCard);
        // The click sends the two fields as they were typed, so the dialog's own checks run as
        // they would for a player.
        InitConfigTest.view(dialog, "btn_realname").performClick();
    }

    /** The latest shown dialog of this class, once it shows. */
    private static <T extends Dialog> T await(Class<T> cls) {
        // A one-element array carries the match out of the lambda.
        Dialog[] found = new Dialog[1];
        assertTrue(cls.getSimpleName(), await(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Searches from the newest dialog back, so a later dialog of the same class wins. It
            // must still be showing.
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (cls.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                    found[0] = shown.get(i);
                    return true;
                }
            }
            return false;
        }));
        return cls.cast(found[0]);
    }

    /**
     * Waits for answers from the network threads, running the main looper without moving its
     * clock, so count-downs only move when the test says so.
     */
    private static boolean await(BooleanSupplier condition) {
        // Gives up after about five seconds of wall time and returns the condition's last value
        // for the caller to assert.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        return condition.getAsBoolean();
    }

    private static void idle() {
        // Runs the tasks that are already due without moving the clock. The 20 ms sleep gives the
        // network threads time to answer.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static List<String> startedUrls() {
        List<String> urls = new java.util.ArrayList<>();
        // Each started intent is taken off the application's queue, so a second call does not see
        // it again. A missing extra is recorded as "null".
        for (Intent i; (i = shadowOf(AppHarness.app()).getNextStartedActivity()) != null; ) {
            urls.add(String.valueOf(i.getStringExtra("url")));
        }
        return urls;
    }
}
