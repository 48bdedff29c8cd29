/*
 * Covers SDK start-up. With runtime permissions withheld, initRYSDK first shows the agreement
 * gate. Only after the gate is confirmed does usdk-init go out and a permission request follow.
 * Only the permission answer lets the platform init, guest check and activation requests go out
 * and Unity get its init status. request reads the first recorded request of a route from the test
 * backend, meta reads the manifest meta-data that the expected ids come from, and md5 rebuilds
 * guest-check's device_token. Two smaller tests check how getSdkId is put together and which
 * activity the permission dialog shows on.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.game.usdk.weidget.GameUSDKAgreementDialog;
import com.game.usdk.xutils.tools.PermissionManager;
import com.lanrato.h5gamessdk.config.SQUrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** SDK init (agreement gate, permission gate, init requests, Unity status) and the SDK id strings. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    /** First run: nothing is sent before the agreement is confirmed and the permissions are answered. */
    @Test
    public void firstRunInitWaitsForAgreementAndPermissionsThenReachesBackendAndUnity() throws Exception {
        // The same backend records every request; its record is cleared after launch so only init
        // traffic is checked.
        BackendServer server = AppHarness.backend();
        // a fresh install: the SDK's runtime permissions are not granted yet
        UnityActivity activity = AppHarness.launch("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE");
        server.clearRequests();
        // Drains launch-time dialogs, so the single dialog counted below is the one init shows.
        AppHarness.newDialogs();
        UnityInterfaceImp.instance.initRYSDK();
        AppHarness.settle(300);

        List<?> dialogs = AppHarness.newDialogs();
        assertEquals(1, dialogs.size());
        GameUSDKAgreementDialog gate = (GameUSDKAgreementDialog) dialogs.get(0);
        // the first exit tap only turns the gate into its confirm state
        AppHarness.findView("btn_exit").performClick();
        assertTrue(gate.isShowing());
        // After the first exit tap the gate shows its confirm state, whose title is checked here.
        assertEquals("温馨提示", ((TextView) AppHarness.findView("text_agreement_title")).getText().toString());
        assertFalse(agreed());
        // While the gate is open nothing has been agreed or sent.
        assertNull(request("usdk-init"));

        AppHarness.findView("btn_ok").performClick();
        AppHarness.settle(300);
        assertFalse(gate.isShowing());
        assertTrue(agreed());
        // Polls for up to 5000 ms, since the request leaves off the main thread.
        assertTrue(AppHarness.waitFor(() -> request("usdk-init") != null, 5000));
        // the platform waits for the permission answer
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9000, asked.requestCode);
        // The platform asks for more permissions, phone state among them; until they are answered
        // no status or platform init is expected.
        assertTrue(Arrays.asList(asked.requestedPermissions).contains("android.permission.READ_PHONE_STATE"));
        assertNull(AppHarness.lastUnity("Sendunity3dSdkInitStatus"));
        assertNull(request("init"));

        // the player allows them: the device answers through the game's activity
        shadowOf(AppHarness.app()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission counts as allowed.
        int[] granted = new int[asked.requestedPermissions.length];
        // The result is handed to the activity directly, as the device would deliver it.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // The status is checked right after the callback, with no wait.
        assertEquals("1", AppHarness.lastUnity("Sendunity3dSdkInitStatus"));
        // the phone-state answer also sends the activation report (after 1 s)
        assertTrue(AppHarness.waitFor(() -> request("init") != null && request("guest-check") != null && request("usdk-activation") != null, 5000));

        Map<String, String> usdkInit = request("usdk-init");
        // gameId is the SDK.GAMEID meta-data value as a string; os is expected as "1".
        assertEquals(meta().getInt("SDK.GAMEID") + "", usdkInit.get("gameId"));
        assertEquals(activity.getPackageName(), usdkInit.get("packageName"));
        assertEquals("1", usdkInit.get("os"));
        Map<String, String> init = request("init");
        // The platform's init sends its own app id from SQH5SDK.appid, not the aggregator's game
        // id.
        assertEquals(meta().getInt("SQH5SDK.appid") + "", init.get("gameId"));
        assertEquals(activity.getPackageName(), init.get("packageName"));
        Map<String, String> guestCheck = request("guest-check");
        // device_token must equal md5 of device_time, then device_id, then SCRETKEY, concatenated
        // in that order.
        assertEquals(md5(guestCheck.get("device_time") + guestCheck.get("device_id") + SQUrlConstants.SCRETKEY), guestCheck.get("device_token"));
        assertFalse(guestCheck.get("device_id").isEmpty());
    }

    /** getSdkId joins the ids read at init; getSdkUser joins the user's uid, name, puid and token. */
    @Test
    public void sdkIdStringsJoinTheInitValues() throws Exception {
        AppHarness.launch();
        UnityInterfaceImp.instance.initRYSDK();
        AppHarness.settle(300);
        Bundle meta = meta();
        String id = UnityInterfaceImp.instance.getSdkId();
        // For example, APPKEY "k", appid 100 and GAMEID 200 give the prefix
        // "k_android.game.100_37h5_100_200_37h5_{".
        String start = meta.getString("SDK.APPKEY") + "_android.game." + meta.getInt("SQH5SDK.appid") + "_37h5_"
                + meta.getInt("SQH5SDK.appid") + "_" + meta.getInt("SDK.GAMEID") + "_37h5_{";
        assertTrue(id, id.startsWith(start));
        assertTrue(id, id.contains("UNION_PID=37h5"));
        // Everything after the first "}_" is parsed as a JSON object that must hold c_game_id.
        String channel = id.substring(id.indexOf("}_") + 2);
        assertEquals("android.game." + meta.getInt("SQH5SDK.appid"), JSON.parseObject(channel).getString("c_game_id"));
        // no user yet: four empty fields
        assertEquals("___", UnityInterfaceImp.instance.getSdkUser());
    }

    /** The forced-permission dialog shows on the activity that asks now, also after the first one it showed on is gone. */
    @Test
    public void permissionDialogShowsOnTheActivityThatAsks() throws Exception {
        // The first activity shows the permission dialog and is then fully destroyed before the
        // second activity asks.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        PermissionManager.getInstance(first.get()).showPermissionDialog(first.get(), "读写存储是必要的权限");
        ShadowDialog.getLatestDialog().dismiss();
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager.getInstance(second).showPermissionDialog(second, "读写存储是必要的权限");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The dialog's context wraps an activity; unwrapping one level must give the second
        // activity, not the destroyed first one.
        assertSame(second, ((ContextWrapper) shown.getContext()).getBaseContext());
    }

    /**
     * GET_META_DATA is needed, or the application info carries no metaData bundle.
     */
    static Bundle meta() throws Exception {
        Context app = AppHarness.app();
        return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }

    /**
     * Reads the stored agreement flag; it is false when the key was never written.
     */
    static boolean agreed() {
        return AppHarness.app().getSharedPreferences("db_usdk_game", Context.MODE_PRIVATE)
                .getBoolean("key_sp_agreement_ok", false);
    }

    /**
     * Returns the parameters of the first request recorded for the route, or null if none was
     * made.
     */
    static Map<String, String> request(String route) {
        List<BackendServer.Request> found = AppHarness.requests(route);
        return found.isEmpty() ? null : found.get(0).params;
    }

    /**
     * BigInteger(1, d) reads the digest as positive, and %032x pads to 32 hex digits, so a digest
     * that starts with 0x0a keeps its leading "0a".
     */
    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}
