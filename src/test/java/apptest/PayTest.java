/*
 * Runs one long payment scenario against the test backend and the SDK, in order. It first logs in
 * through Unity; each later step pays through UnityInterfaceImp.SDKPay, opens the cashier
 * WebViewActivity and plays the page's part by calling its JsApi directly. Results are read from
 * UnityPlayer.sentMessages, which only grows, so each step saves its size as `before` and
 * awaitUnity looks only past it. The shared `backend` field lets steps mark orders paid, set
 * refusals and count requests. Steps depend on earlier ones: the login user, backend refusals that
 * must be reset, and the PayTask paid flag, which is reset in a finally block.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.game.usdk.GameUSDK;
import com.lanrato.h5gamessdk.activity.JsApi;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.config.SQUrlConstants;
import com.lanrato.h5gamessdk.view.SQRealNameDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** SDKPay from Unity, the cashier page and its JS sdkPaymentType, the result polling, refusals. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Set at the start of the test and used afterwards to mark orders paid, set or clear order
     * refusals and count recorded requests.
     */
    private BackendServer backend;

    @Test
    public void unityPaysThroughTheCashierPage() throws Exception {
        backend = AppHarness.backend();
        AppHarness.launch();
        AppHarness.startSdk();
        UnityInterfaceImp.instance.SDKLogin();
        AppHarness.settle(500);
        // The login must finish before any payment, because the order check below compares its uid
        // with the logged-in user's.
        AppHarness.openNextStarted();   // SDKLoginActivity: the one-key login answers at once
        assertTrue(awaitUnity("Sendunity3dLoginData", 0, 5000).length() > 0);
        String uid = GameUSDK.getInstance().getGameUser().getUid();

        // the aggregator's order reaches the backend, the cashier page opens with its payData
        WebViewActivity page = pay("cp001");
        // The SDKPay arguments in sdkPay must reach the aggregator's order unchanged: actor "r1",
        // sign "cpsign" and the trailing "1001" as fx_c_game_id.
        Map<String, String> usdkOrder = AppHarness.lastRequest("usdk-create-order").params;
        assertEquals("cp001", usdkOrder.get("order_no"));
        assertEquals(uid, usdkOrder.get("uid"));
        assertEquals("p6", usdkOrder.get("product_id"));
        assertEquals("60", usdkOrder.get("game_coin"));
        assertEquals("r1", usdkOrder.get("actor_id"));
        assertEquals("cpsign", usdkOrder.get("sign"));
        assertEquals("1001", usdkOrder.get("fx_c_game_id"));
        String url = shadowOf(AppHarness.webView(page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(SQUrlConstants.SDK_PAY_URL + "?payData="));

        // the page pays natively; the Alipay stand-in answers unpaid
        int before = UnityPlayer.sentMessages.size();
        String sqOrder = payNatively(page, false);
        // Results have the shape state_product_detail; in the asserted strings, "0_" marks unpaid
        // results and "1_" finished ones.
        assertEquals("0_p6_error:6002", awaitUnity("Sendunity3dPayResult", before, 5000));
        assertEquals(sqOrder, AppHarness.lastRequest("create-order").params.get("order_no"));
        assertEquals("alipay_app", AppHarness.lastRequest("create-order").params.get("terminal"));
        assertNotNull(AppHarness.lastRequest("app-pay").params.get("order_id"));
        assertTrue(page.isFinishing());

        // The paid flag is cleared in finally, so a failed assertion cannot leave later steps
        // paying successfully.
        PayTask.setPaidForTest(true);
        try {
            before = UnityPlayer.sentMessages.size();
            // this page pays through the bridge's dispatcher
            payNatively(pay("cp002"), true);
            assertEquals("1_p6_finish", awaitUnity("Sendunity3dPayResult", before, 5000));
        } finally {
            PayTask.setPaidForTest(false);
        }

        // the page closed: the pay result is asked, pending keeps the poll going until paid
        page = pay("cp003");
        before = UnityPlayer.sentMessages.size();
        // Closing the page, not paying on it, is what starts the pay-result query checked below.
        page.onBackPressed();
        assertEquals("0_p6_order is not paid yet", awaitUnity("Sendunity3dPayResult", before, 8000));
        assertEquals("cp003", AppHarness.lastRequest("pay-result").params.get("order_no"));
        before = UnityPlayer.sentMessages.size();
        // The poll is still running, so marking the order paid is enough to bring the finish
        // message without another action.
        backend.markPaid("cp003");
        assertEquals("1_p6_finish", awaitUnity("Sendunity3dPayResult", before, 15000));

        // refused orders: the aggregator's -1003 shows its tip, the platform's -24 asks for the real name;
        // Unity hears nothing
        before = UnityPlayer.sentMessages.size();
        backend.setOrderRefusal(-1003, "monthly top-up limit reached");
        // Drains dialogs shown so far, so the loop below reads only dialogs opened by this refused
        // order.
        AppHarness.newDialogs();
        sdkPay("cp004");
        String tips = "";
        // Polls up to 25 × 200 ms, about five seconds, collecting all dialog text until the tip
        // appears.
        for (int i = 0; i < 25 && !tips.contains("monthly top-up limit reached"); i++) {
            AppHarness.settle(200);
            tips += texts(AppHarness.newDialogs());
        }
        assertTrue(tips, tips.contains("monthly top-up limit reached"));
        // A refused order starts no cashier page.
        assertNull(AppHarness.openNextStarted());
        backend.setOrderRefusal(0, null);
        backend.setPlatformOrderRefusal(-24, "real name needed");
        sqOrder = payNatively(pay("cp005"), false);
        for (int i = 0; i < 25 && !(ShadowDialog.getLatestDialog() instanceof SQRealNameDialog); i++) {
            AppHarness.settle(200);
        }
        SQRealNameDialog realName = (SQRealNameDialog) ShadowDialog.getLatestDialog();
        assertTrue(realName.isShowing());
        assertEquals(SQRealNameDialog.CODE_REALNAME_STATE_LIMIT_PAY, realName.getState());
        // Neither refusal sent anything to Unity since `before` was taken ahead of them.
        assertEquals(before, UnityPlayer.sentMessages.size());
        // once the real name is given, the same order is created again
        backend.setPlatformOrderRefusal(0, null);
        // Number of requests before the form is submitted; a create-order at this index or later
        // is a new request.
        int orders = backend.requests().size();
        ((TextView) AppHarness.findView("et_realname_name")).setText("张三");
        ((TextView) AppHarness.findView("et_realname_idcard")).setText("110101199001011234");
        AppHarness.findView("btn_realname").performClick();
        assertEquals("0_p6_error:6002", awaitUnity("Sendunity3dPayResult", before, 5000));
        assertTrue(backend.requests().indexOf(AppHarness.lastRequest("create-order")) >= orders);
        assertEquals(sqOrder, AppHarness.lastRequest("create-order").params.get("order_no"));

        // a slow backend: two polls of a paid order wait for their answers; the late one finds the
        // order gone and leaves the other pending order alone
        WebViewActivity first = pay("cp006");
        WebViewActivity second = pay("cp007");
        first.onBackPressed();
        AppHarness.settle(300);
        backend.markPaid("cp006");
        before = UnityPlayer.sentMessages.size();
        // Holding the backend's monitor for the 5000 ms settle makes any backend code that
        // synchronizes on the same object wait until the block ends.
        synchronized (backend) {
            AppHarness.settle(5000);
        }
        assertEquals("1_p6_finish", awaitUnity("Sendunity3dPayResult", before, 5000));
        AppHarness.settle(500);
        // Exactly one pay result arrives after `before`, though both cp006 polls get answers.
        assertEquals(1, UnityPlayer.sentMessages.subList(before, UnityPlayer.sentMessages.size()).stream()
                .filter(m -> "Sendunity3dPayResult".equals(m.method)).count());
        second.onBackPressed();
        AppHarness.settle(300);
        // The second page's poll is still alive and asks about its own order.
        assertEquals("cp007", AppHarness.lastRequest("pay-result").params.get("order_no"));
    }

    private static void sdkPay(String cpOrder) {
        AppHarness.settle(600);   // past the SDK's repeat-tap guard
        // Arguments in order: CP order, product "p6", its name, then money, ratio, count, server,
        // role id, role name, a time, sign, extra and game id.
        UnityInterfaceImp.instance.SDKPay(cpOrder, "p6", "60 gems", "6", "10", "1", "S1", "r1", "Hero",
                "1700000000", "cpsign", "ext1", "1001");
    }

    /** Pays from Unity and opens the cashier page that the SDK starts. */
    private static WebViewActivity pay(String cpOrder) {
        sdkPay(cpOrder);
        // Tries 25 times at 200 ms; if nothing starts within about five seconds, the null page is
        // cast and returned as null.
        Activity page = null;
        for (int i = 0; i < 25 && page == null; i++) {
            AppHarness.settle(200);
            page = AppHarness.openNextStarted();
        }
        return (WebViewActivity) page;
    }

    /**
     * What the cashier page does: reads its payData and calls sdkPaymentType, by itself or through
     * sdkCall; returns the SQ order.
     */
    private static String payNatively(WebViewActivity page, boolean throughCall) throws Exception {
        WebView webView = AppHarness.webView(page);
        String payData = Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("payData");
        // payData is URL-decoded, Base64-decoded without line wrapping, then read as UTF-8 JSON.
        String json = new String(Base64.decode(URLDecoder.decode(payData, "UTF-8"), Base64.NO_WRAP), "UTF-8");
        String sqOrder = new JSONObject(json).getString("order_no");
        // paymentType 2 with money "6" for the SQ order read from the page's own payData.
        JSONObject order = new JSONObject().put("paymentType", 2).put("payData", new JSONObject()
                .put("order_no", sqOrder).put("money", "6").put("envelope_id", "").put("rebate_id", ""));
        JsApi jsApi = (JsApi) shadowOf(webView).getJavascriptInterface("");
        // sdkCall returns its answer as text; the direct sdkPaymentType result is turned into
        // text, so both paths are checked for the same "true".
        assertEquals("true", throughCall ? jsApi.sdkCall("sdkPaymentType", order)
                : String.valueOf(jsApi.sdkPaymentType(order)));
        return sqOrder;
    }

    /** Every text shown in these dialogs. */
    private static String texts(List<Dialog> dialogs) {
        StringBuilder out = new StringBuilder();
        for (Dialog dialog : dialogs) {
            // Starts the walk at each dialog's decor view, so titles and buttons are collected as
            // well as the body text.
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Every TextView subclass, buttons included, contributes its text plus a newline; other
        // views with no children add nothing.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The last message of this method sent after the first `from` messages, waiting up to `millis`. */
    private static String awaitUnity(String method, int from, long millis) {
        // Deadline measured in wall-clock time, while settle advances the app between scans.
        long end = System.currentTimeMillis() + millis;
        do {
            List<UnityPlayer.SentMessage> sent = UnityPlayer.sentMessages;
            // Scans backwards down to `from`, so the latest matching message wins over earlier
            // ones.
            for (int i = sent.size() - 1; i >= from; i--) {
                if (method.equals(sent.get(i).method)) {
                    return sent.get(i).message;
                }
            }
            // The body runs at least once even when millis is 0; on timeout the method returns
            // null.
            AppHarness.settle(200);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
