/*
 * Checks, under Robolectric, the device services that UnityInterfaceImp offers to Unity: system
 * state is set through shadows and read back through the same interface. Each test launches the
 * app through AppHarness before calling the shared singleton. Some values come back at once after
 * a call, such as the brightness setting and the auto-brightness flag. Others are read only after
 * AppHarness.settle has let queued work run, as with the window brightness, the clipboard and the
 * mobile signal level.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.dalrolor.dalrolor.unityactivity.UnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

/** Device jobs that Unity calls: clipboard, brightness, network, camera and permissions, install, restart. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {

    /**
     * The static singleton, read when the test object is built; every test launches an activity
     * before calling it.
     */
    private final UnityInterfaceImp unity = UnityInterfaceImp.instance;

    @Test
    public void clipboardRoundTrip() throws Exception {
        Activity activity = AppHarness.launch();
        unity.CopyTextToClipboard("邀请码 A1");
        // settle lets the copy land before the text is read back, both from the system clipboard
        // and through GetTextFromClipboard.
        AppHarness.settle(100);
        ClipboardManager system = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 A1", system.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码 A1", unity.GetTextFromClipboard());
    }

    @Test
    public void brightnessSetAndRead() throws Exception {
        Activity activity = AppHarness.launch();
        // saveBrightness writes the system setting on its 0..255 scale, and getScreenBrightness
        // reads that setting back.
        unity.saveBrightness(120);
        assertEquals(120, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(120, unity.getScreenBrightness());

        // The window takes a 0..1 value: 51 / 255 = 0.2.
        unity.setBrightness(51);
        AppHarness.settle(100);
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // Zero does not reach the window as 0; it becomes 1/255, the smallest step on that scale.
        unity.setBrightness(0);
        AppHarness.settle(100);
        assertEquals(1 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);

        unity.startAutoBrightness();
        assertTrue(unity.isAutoBrightness());
        unity.stopAutoBrightness();
        assertFalse(unity.isAutoBrightness());

        // The write-settings answer follows the app-op mode: it is allowed by default here and
        // refused once the op is MODE_ERRORED for this uid and package.
        assertTrue(unity.IsHasWriteSettingsPermission());
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(unity.IsHasWriteSettingsPermission());
    }

    @Test
    public void networkTypeAndSignal() throws Exception {
        UnityActivity activity = AppHarness.launch();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network reads as NONE, with a signal level of 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONE", unity.GetCurrentNetType());
        assertEquals(0, unity.GetSignalStr());

        // Mobile subtypes map to Unity's generation names: EDGE is _2G, HSDPA _3G, and NR is also
        // reported as _4G.
        shadowOf(cm).setActiveNetworkInfo(mobile(TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals("_2G", unity.GetCurrentNetType());
        shadowOf(cm).setActiveNetworkInfo(mobile(TelephonyManager.NETWORK_TYPE_HSDPA));
        assertEquals("_3G", unity.GetCurrentNetType());
        shadowOf(cm).setActiveNetworkInfo(mobile(TelephonyManager.NETWORK_TYPE_NR));
        assertEquals("_4G", unity.GetCurrentNetType());

        // The mobile level comes from the listener that UnityActivity registered: LTE at -100 dBm is 2 of 4 bars.
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow hands the new strength to registered listeners; settle lets that update land
        // before GetSignalStr reads it, and the reading is 3.
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.<CellSignalStrength>singletonList(CellSignalStrengthLteBuilder.newBuilder()
                        .setRsrp(-100).build())).build());
        AppHarness.settle(100);
        assertEquals(3, unity.GetSignalStr());

        // A connected Wi-Fi network reads as WIFI; its subtype, 0 here, plays no part.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Robolectric's Wi-Fi level is a share of the top level: half signal is 3 on Unity's 0..6 scale.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        assertEquals("WIFI", unity.GetCurrentNetType());
        assertEquals(3, unity.GetSignalStr());
    }

    /**
     * A connected, available mobile NetworkInfo with the given TelephonyManager subtype.
     */
    private static NetworkInfo mobile(int subType) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                subType, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void safeAreaAndNotchHeights() throws Exception {
        // A notch phone that names its notch by a system property and gives no cutout size.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        // The property is set before launch. The display then reports a real height 90 px above
        // its usable height, and that gap is the safe-area bottom: 2400 - 2310 = 90.
        Activity activity = AppHarness.launch();
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setRealHeight(2400);
        display.setHeight(2310);
        assertEquals(90, UnityInterfaceImp.GetSafeAreaBottom());

        // status_bar_height is looked up among the framework's dimen resources; both
        // adaptation-height calls, the SDK one included, return it.
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(statusBar > 0);
        assertEquals(statusBar, UnityInterfaceImp.GetScreenAdapationHeight());
        assertEquals(statusBar, UnityInterfaceImp.GetScreenAdapationHeightFromSDK());
    }

    @Test
    public void cameraAndPermissions() throws Exception {
        AppHarness.launch();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Two cameras are registered with the shadow, one back and one front, so the count is 2.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        assertEquals(2, unity.GetCameraNum());
        assertTrue(unity.IsHasSomePermission("android.permission.CAMERA"));
        assertTrue(unity.IsCameraCanUse());
        // A permission the app never declares is never held.
        assertFalse(unity.IsHasSomePermission("android.permission.SEND_SMS"));
    }

    @Test
    public void installApkStartsThePackageInstaller() throws Exception {
        Activity activity = AppHarness.launch();
        // The path becomes a file: URI, and the intent carries the package-archive MIME type; it
        // is read back as the next activity the app started.
        unity.InstallApk("/sdcard/Download/update.apk");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("file:///sdcard/Download/update.apk"), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void restartApplicationRelaunchesTheGameAndEndsTheProcess() throws Exception {
        // Robolectric's Process.killProcess only records the pid, so the test JVM goes on.
        ShadowProcess.clearKilledProcesses();
        // Killed pids stay recorded in the shadow, so the record is cleared before launch to keep
        // an earlier kill from passing this check.
        Activity activity = AppHarness.launch();
        unity.restartApplication();
        // The kill follows work that the restart leaves queued; up to 50 polls of 20 ms each give
        // it about a second.
        for (int i = 0; i < 50 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
            AppHarness.settle(20);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.isFinishing());
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        // The relaunch targets UnityActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertEquals(UnityActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // No other activity was started after the relaunch.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
