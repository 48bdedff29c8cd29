/*
 * Checks that the camera and record-audio permission answers given to the game activity reach
 * Unity as messages. The test launches the app and has UnityInterfaceImp request each permission.
 * It then feeds a granted and then a denied result straight into onRequestPermissionsResult, using
 * the matching request code from GetUIHelper. After each result it reads the newest entry
 * UnityPlayer recorded in sentMessages, expecting "1" for a grant and "0" for a denial under a
 * method name per permission.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import com.dalrolor.dalrolor.getuihelper.GetUIHelper;
import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game activity's permission requests that Unity makes, answered through the activity. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void cameraAndAudioPermissionResultsReachUnity() throws Exception {
        UnityActivity activity = AppHarness.launch();
        // The results below are handed to this activity directly, so it has to be the one
        // UnityPlayer points at.
        assertTrue(UnityPlayer.currentActivity == activity);
        UnityInterfaceImp.instance.RequestCameraPermission();
        String[] camera = {"android.permission.CAMERA"};
        activity.onRequestPermissionsResult(GetUIHelper.REQUEST_CAMERA_PERMISSION, camera,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertLastMessage("GetCameraPermissionResult", "1");
        // Each answer is checked on its own, so a grant followed by a denial must replace the
        // message with "0".
        activity.onRequestPermissionsResult(GetUIHelper.REQUEST_CAMERA_PERMISSION, camera,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertLastMessage("GetCameraPermissionResult", "0");

        UnityInterfaceImp.instance.RequestRecordPermission();
        String[] audio = {"android.permission.RECORD_AUDIO"};
        activity.onRequestPermissionsResult(GetUIHelper.REQUEST_RECORD_PERMISSION, audio,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertLastMessage("GetAudioPermissionResult", "1");
        activity.onRequestPermissionsResult(GetUIHelper.REQUEST_RECORD_PERMISSION, audio,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertLastMessage("GetAudioPermissionResult", "0");
    }

    /**
     * Looks only at the newest recorded message, so it must follow the call that sent it. With
     * nothing recorded, get(-1) throws IndexOutOfBoundsException instead of failing an assertion.
     */
    static void assertLastMessage(String method, String message) {
        UnityPlayer.SentMessage last = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        assertEquals(method, last.method);
        assertEquals(message, last.message);
    }
}
