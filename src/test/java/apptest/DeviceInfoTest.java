/*
 * Checks the readings that UnityInterfaceImp hands to Unity, chiefly a device-info string split on
 * "__" whose fields are matched at fixed indexes against the single getters and the SDK's values.
 * ANDROID_ID and the sticky battery broadcast are put in place before launch, so values read at
 * start-up see them. Memory is compared with what the ActivityManager shadow reports, disk with
 * the files directory's usable space, and the push id is read with no push service present.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.game.usdk.GameUSDK;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device readings that Unity asks for: the device-info string and its single ids, memory, disk, battery, push id. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final UnityInterfaceImp unity = UnityInterfaceImp.instance;

    @Test
    public void deviceInfoStringCarriesTheSingleIdsAtTheirPositions() throws Exception {
        // Stored before launch so that the device-info string built afterwards carries it.
        Settings.Secure.putString(AppHarness.app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Activity activity = AppHarness.launch();
        unity.initRYSDK();
        AppHarness.settle(300);

        // The limit of -1 keeps empty trailing fields, so the count of 48 holds even when the last
        // fields are empty.
        String[] f = unity.GetDeviceInfo().split("__", -1);
        assertEquals(48, f.length);
        assertEquals(unity.GetDevicePlatform(), f[0]);
        assertEquals(unity.GetIMEI(), f[1]);
        assertEquals(unity.GetOAID(), f[2]);
        assertEquals("9774d56d682e549c", unity.GetAndroidIDSDK());
        // Field 3 is the MD5 of ANDROID_ID made through CommonUtils, and field 4 is the raw value.
        assertEquals(CommonUtils.getMd5EncryptionStr("9774d56d682e549c"), f[3]);
        assertEquals(unity.GetAndroidIDSDK(), f[4]);
        assertEquals(unity.GetMac(), f[6]);
        assertEquals("android.game.cqjycqsb", unity.GetPackageName());
        assertEquals(unity.GetPackageName(), f[8]);
        assertEquals(unity.GetOSVersion(), f[9]);
        assertEquals(unity.GetVersionName(), f[10]);
        // GetVersionName and GetVersion give the same value, and both match field 10.
        assertEquals(unity.GetVersion(), f[10]);
        assertEquals(unity.GetPhoneBrand(), f[11]);
        assertEquals(unity.GetPhoneMF(), f[12]);
        assertEquals(unity.GetPhoneModel(), f[13]);
        assertEquals(unity.GetPhoneBrand() + "_" + unity.GetPhoneModel(), unity.GetPhoneMsg());
        assertEquals("cqjycqsb", unity.GetAppname(activity));

        // The game's ids from its metadata, and the signature over GUID, app id, 2000, platform id and time.
        String appId = GameUSDK.getInstance().getAppId();
        // An empty app id would let the positional checks below pass on empty fields.
        assertFalse(appId.isEmpty());
        assertEquals(appId, f[15]);
        assertEquals(appId, f[16]);
        assertEquals(GameUSDK.getInstance().getSQGameId(), f[17]);
        assertEquals(GameUSDK.getInstance().getPlatformId(), f[40]);
        // Field 41 holds the constant 2000 that also goes into the signature.
        assertEquals("2000", f[41]);
        // Without an IMEI the union device id is the ANDROID_ID.
        assertEquals("9774d56d682e549c", f[21]);
        // Field 47 is the MD5 of field 39, the app id, 2000, the platform id (field 40), field 42
        // and a key string, joined in that order with no separator.
        assertEquals(CommonUtils.getMd5EncryptionStr(f[39] + appId + "2000" + f[40] + f[42] + "ACCESS_KEY_PLACEHOLDER"), f[47]);

        // GetAndroidID hashes a mix of ids that includes the ANDROID_ID.
        String hashed = unity.GetAndroidID();
        // Thirty-two upper-case hex digits; changing ANDROID_ID changes the result, so that id is
        // part of the hashed input.
        assertTrue(hashed.matches("[0-9A-F]{32}"));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        assertNotEquals(hashed, unity.GetAndroidID());
        // Without the phone-state permission (or on Android 10+) the IMEI is refused; the hash is still made.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // The hash is still made in the same form when the phone-state permission is refused.
        assertTrue(unity.GetAndroidID().matches("[0-9A-F]{32}"));
    }

    @Test
    public void memoryDiskAndBattery() throws Exception {
        // The battery broadcast is sticky, so the level is known as soon as UnityActivity registers its receiver.
        AppHarness.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Activity activity = AppHarness.launch();
        // The level is level * 100 / scale: 57 of 100 gives 57.
        assertEquals(57, unity.getCurBattery());
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 4));
        AppHarness.settle(100);
        // 3 of 4 gives 75 once settle has let the new broadcast reach the receiver.
        assertEquals(75, unity.getCurBattery());

        // GetSubMemoryLine is the total memory; with availMem set to a quarter of it, the used
        // size is the total minus that quarter.
        long total = unity.GetSubMemoryLine();
        assertTrue(total > 64L * 1024 * 1024);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = total / 4;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(total - total / 4, unity.GetCurUseMemorySize());

        long freeMb = UnityInterfaceImp.GetFreeDiskSpace();
        assertTrue(freeMb > 0);
        // GetFreeDiskSpace is in MiB; the comparison with the files directory allows 256 MiB of
        // drift between the two reads.
        assertEquals(activity.getFilesDir().getUsableSpace() / (1024 * 1024), freeMb, 256);
    }

    @Test
    public void pushIdStaysEmptyWithoutAPushService() throws Exception {
        AppHarness.launch();
        // Unity's message count is taken before SDKGetUIInit, so the last check can show that no
        // message was sent.
        int sent = UnityPlayer.sentMessages.size();
        unity.SDKGetUIInit();
        assertEquals("", unity.SDKGetCid());
        assertNull(unity.SDKGetCurCid());
        assertEquals(sent, UnityPlayer.sentMessages.size());
    }
}
