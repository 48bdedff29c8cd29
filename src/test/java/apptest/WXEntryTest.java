/*
 * Checks how the WeChat entry activity handles a mini program payment answer. The answer is
 * delivered through the real WeChat SDK's MMessageActV2.send, from a context that reports WeChat's
 * package name, so the entry activity receives it the way it would in use. After each answer the
 * test checks the toast that was shown, that the entry activity is finishing, and that an
 * ACTION_MAIN intent brings UnityActivity back. The extMsg values "true" and "false" are expected
 * to produce the paid and unpaid toasts.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.game.cqjycqsb.wxapi.WXEntryActivity;

/** WXEntryActivity started by WeChat with the mini program's pay answer (real WeChat SDK). */
@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

    @Test
    public void theMiniProgramAnswerIsToldAndTheGameComesBack() throws Exception {
        AppHarness.launch();
        AppHarness.startSdk();   // the game had started the SDK before it paid
        // The answer's extMsg carries "true" for a paid order and "false" for an unpaid one.
        answerFromWeChat("true");
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        answerFromWeChat("false");
        assertEquals("未支付！", ShadowToast.getTextOfLatestToast());
    }

    /** Sends the mini program's answer as the WeChat app does, then checks the entry closed and the game came back. */
    private static void answerFromWeChat(String extMsg) {
        // The answer is serialised with toBundle and marked with the SDK's message token, as a
        // response from WeChat carries.
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = extMsg;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Targeting the app's own package routes the answer to its entry activity.
        args.targetPkgName = AppHarness.app().getPackageName();
        args.content = "weixin://sendresp?appid=";
        args.bundle = bundle;
        // The SDK reads the sender's package from this context, so overriding getPackageName makes
        // the answer appear to come from WeChat.
        Context weChat = new ContextWrapper(AppHarness.app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));

        // The entry must have handled the answer and finished itself during send.
        Activity entry = AppHarness.openNextStarted();
        assertTrue(entry instanceof WXEntryActivity);
        assertTrue(entry.isFinishing());
        // The intent that brings the game back may be started from the game activity or from the
        // application context, so both shadows are checked.
        Intent back = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        if (back == null) {
            back = shadowOf(AppHarness.app()).getNextStartedActivity();
        }
        assertNotNull(back);
        assertEquals(UnityActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, back.getAction());
    }
}
