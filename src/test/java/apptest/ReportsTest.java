package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.game.usdk.GameUSDK;
import com.game.usdk.model.TrackEventEnum;
import com.lanrato.h5gamessdk.activity.JsApi;
import com.qq.gdt.action.GDTAction;
import com.unity3d.player.UnityPlayer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * The reports the SDK sends by itself while the game runs: attribution (channel.cfg SDK_IS_JRTT=6,
 * the GDT reporter) for resume, register and purchase, and the aggregator's event tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Test
    public void gameFromLaunchToPurchaseReachesGdtAndTheEventBackend() throws Exception {
        BackendServer server = AppHarness.backend();
        // the online ROI setting "1" reports the whole amount
        server.setInitData("{\"roiConfig\":{\"state\":\"1\"}}");
        // The GDT action list is static, so it is cleared to keep actions from earlier runs out of
        // these asserts.
        GDTAction.actions.clear();
        Activity login = AppHarness.initAndOpenAccountLogin();
        UnityActivity game = (UnityActivity) UnityPlayer.currentActivity;
        // the GDT reporter, set up at application start from the channel's ids, reports the launch
        assertEquals("[START_APP]", actions().toString());

        // the player comes back to the game: START_APP again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        // A pause followed by a resume counts as the player returning to the game.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        // actions() clears the list, so this START_APP comes from the resume, not the launch.
        assertEquals("[START_APP]", actions().toString());

        // a new account from the register screen: REGISTER
        AppHarness.findView("tv_go_reg_account").performClick();
        AppHarness.waitFor(() -> AppHarness.findView("tv_reg_titles") != null
                && ((TextView) AppHarness.findView("et_login_account")).length() > 0, 5000);
        // The agreement starts ticked, so the suggested account registers without any other step.
        AppHarness.findView("btn_user_action").performClick();
        assertTrue(AppHarness.waitFor(() -> login.isFinishing() && GameUSDK.getInstance().getGameUser() != null
                && !GameUSDK.getInstance().getGameUser().getUid().isEmpty(), 5000));
        assertEquals("[REGISTER{\"method\":\"REGISTER\",\"is_success\":true}]", actions().toString());

        // a 6-yuan order paid on the cashier page: its amount comes back as "6.0" and reaches GDT in fen
        PayTask.setPaidForTest(true);
        try {
            AppHarness.settle(600);   // past the SDK's repeat-tap guard
            int before = UnityPlayer.sentMessages.size();
            UnityInterfaceImp.instance.SDKPay("cp101", "p6", "60 gems", "6", "10", "1", "S1", "r1", "Hero",
                    "1700000000", "cpsign", "ext1", "1001");
            Activity page = null;
            for (int i = 0; i < 25 && page == null; i++) {
                AppHarness.settle(200);
                page = AppHarness.openNextStarted();
            }
            // the page pays natively without naming the amount, so the order's own amount is reported
            WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            String payData = Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("payData");
            String order = new JSONObject(new String(Base64.decode(URLDecoder.decode(payData, "UTF-8"), Base64.NO_WRAP),
                    "UTF-8")).getString("order_no");
            ((JsApi) shadowOf(webView).getJavascriptInterface("")).sdkPaymentType(new JSONObject().put("paymentType", 2)
                    .put("payData", new JSONObject().put("order_no", order).put("envelope_id", "").put("rebate_id", "")));
            assertTrue(AppHarness.waitFor(() -> UnityPlayer.sentMessages.size() > before
                    && "Sendunity3dPayResult(1_p6_finish)".equals(AppHarness.lastUnityMessage()), 5000));
        } finally {
            PayTask.setPaidForTest(false);
        }
        // The 6-yuan price passed as "6" comes back as "6.0" in the aggregator's order.
        assertEquals("6.0", AppHarness.requests("usdk-create-order").get(0).params.get("money"));
        List<String> actions = actions();
        // Paying reports exactly two actions, ADD_TO_CART and then PURCHASE.
        assertEquals(actions.toString(), 2, actions.size());
        assertTrue(actions.get(0), actions.get(0).startsWith("ADD_TO_CART"));
        assertTrue(actions.get(1), actions.get(1).startsWith("PURCHASE{"));
        JSONObject purchase = new JSONObject(actions.get(1).substring("PURCHASE".length()));
        // 6.0 yuan × 100 = 600 fen.
        assertEquals(600, purchase.getInt("value"));
        assertEquals("CNY", purchase.getString("currency"));
        assertTrue(purchase.getBoolean("is_success"));

        // event tracking: the launch (from init) and the login call reached the event backend, signed
        assertEvent(TrackEventEnum.LAUNCH_GAME);
        assertEvent(TrackEventEnum.SDK_INVOKE_LOGIN);
    }

    /** Each event tracking request of this event carries its id and name and the sign md5(guid+gid+event_id+pid+time+KEY). */
    private static void assertEvent(TrackEventEnum event) throws Exception {
        Map<String, String> found = null;
        for (BackendServer.Request request : AppHarness.requests("usdk-event")) {
            // The loop does not break, so the last matching request is the one checked.
            if (String.valueOf(event.getEventId()).equals(request.params.get("event_id"))) {
                found = request.params;
            }
        }
        assertNotNull("no event tracking request " + event, found);
        assertEquals(event.getEventName(), found.get("event_name"));
        assertEquals(GameUSDK.getInstance().getSQGameId() + "", found.get("gid"));
        // The sign covers the fields in exactly this order; reordering them changes the md5.
        assertEquals(InitTest.md5(found.get("guid") + found.get("gid") + found.get("event_id") + found.get("pid")
                + found.get("event_time") + "YOUR_SIGN_KEY"), found.get("sign"));
    }

    /** The actions GDT received since the last call, as text. */
    private static List<String> actions() {
        List<String> out = new ArrayList<>();
        // Copies and clears under the list's lock, in one step, so no action is counted twice.
        synchronized (GDTAction.actions) {
            for (GDTAction.Action action : GDTAction.actions) {
                out.add(action.toString());
            }
            GDTAction.actions.clear();
        }
        return out;
    }
}
