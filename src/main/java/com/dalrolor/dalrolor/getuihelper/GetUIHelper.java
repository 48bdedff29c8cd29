/*
 * Bridges Android runtime permission requests and a client id to the Unity side through one shared
 * instance. Each request method asks the current Unity activity for permissions under its own
 * request code. onRequestPermissionsResult must be handed the system's result, and it maps the
 * code back, reporting camera and audio outcomes to PluginCallback as "1" or "0". ReceiveCid
 * stores and forwards an id that getCid later returns.
 */
package com.dalrolor.dalrolor.getuihelper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.dalrolor.dalrolor.newplugin.PluginCallback;
import com.unity3d.player.UnityPlayer;

public class GetUIHelper {

    /**
     * Shared singleton, so cid and hasCid are seen by every caller that goes through it.
     */
    public static GetUIHelper instance = new GetUIHelper();
    public volatile boolean hasCid = false;
    public String cid;

    public void Initial(){
                Log.d("getuihelper","getui init");
    }

    /**
     * These codes tie each result back to its request and must stay distinct.
     */
    public final static int REQUEST_PERMISSION = 0;
    public final static int REQUEST_CAMERA_PERMISSION = 1;
    public final static int REQUEST_RECORD_PERMISSION = 2;

    private void requestPermission() {
        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }

    public void requestCameraPermission(){
        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }

    public void requestRecordPermission(){
        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_PERMISSION);        

    }

    /**
     * An empty grantResults, as when a request is interrupted, fails the length checks and reports
     * "0". Codes other than the three are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Both permissions must be granted, in the order requested. Any other outcome only
            // logs.
            if ((grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            } else {
                Log.d("GetuiSdkDemo", "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
                    + "functions will not work");
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PluginCallback.GetCameraPermissionResult("1");
            }else {
                PluginCallback.GetCameraPermissionResult("0");
            }
        }else if(requestCode == REQUEST_RECORD_PERMISSION){
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PluginCallback.GetAudioPermissionResult("1");
            }
            else{
                PluginCallback.GetAudioPermissionResult("0");
            }
        }
    }

    /**
     * Sets cid before the volatile hasCid, so a reader that sees hasCid also sees this cid; that is
     * why getCid checks the flag first.
     */
    public void ReceiveCid(String cid){
        this.cid = cid;
        hasCid = true;
        PluginCallback.Sendunity3dCid(cid);
    }

    public String getCid(){
        Log.d("getuihelper","get cid:" + cid);
        // Before ReceiveCid runs, this returns "" instead of a possibly null cid, though the log
        // above prints the field either way.
        if(!hasCid) return "";
        else return cid;
    }

    public String getCurCid(){
        Log.d("getuihelper","cid:" + cid);
        return null;
    }
}
