/*
 * Hosts the Unity player as the activity's entire content view and relays Android callbacks to it
 * and to SqwanHelper.instance. Lifecycle, result and configuration calls reach both, focus and
 * memory calls reach only the player, and input events go only to the player. onCreate also starts
 * a battery receiver and a signal-strength listener, which keep their readings in static fields of
 * their own classes. onDestroy removes both before it quits the player. Every callback after
 * onCreate assumes mUnityPlayer is already set.
 */
package com.dalrolor.dalrolor.unityactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalrolor.dalrolor.getuihelper.GetUIHelper;
import com.dalrolor.dalrolor.sqwanhelper.SqwanHelper;
import com.dalrolor.dalrolor.util.BatteryReceiver;
import com.dalrolor.dalrolor.util.GsmSignalStrListener;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.unity3d.player.UnityPlayer;

/**
 * The game's main activity: hosts the Unity player (which makes this UnityPlayer.currentActivity)
 * and passes every lifecycle call and result on to the SDK helper.
 */
public class UnityActivity extends Activity {

    /**
     * Set once in onCreate; each later callback dereferences it without a null check.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * Kept so that onDestroy removes the exact instances that onCreate registered.
     */
    private BatteryReceiver batteryReceiver;
    private GsmSignalStrListener gsmSignalStrListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player is built before setContentView and then focused, so key events reach it from
        // the start.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Battery level and signal strength are read by the Unity bridge from these listeners.
        batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the last known state at once
        // and curBattery is filled without waiting for a change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        gsmSignalStrListener = new GsmSignalStrListener();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the listener is never attached, and the signal value keeps
        // its default of 0.
        if (tm != null) {
            tm.listen(gsmSignalStrListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

        // The SDK helper is called last, once the player view and the listeners exist.
        SqwanHelper.instance.onCreate(this, savedInstanceState);
    }

    /**
     * Opens url in the SDK's web dialog. Called on the UI thread.
     */
    public void ShowWebDialog(String url) {
        UrlManager.getInstance().startDialogWebView("", url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SqwanHelper.instance.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SqwanHelper.instance.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player resumes after super.onResume and pauses after super.onPause, mirroring the
        // platform's own order.
        mUnityPlayer.resume();
        SqwanHelper.instance.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        SqwanHelper.instance.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SqwanHelper.instance.onStop();
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered, so this depends on
        // onCreate having completed.
        unregisterReceiver(batteryReceiver);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // LISTEN_NONE detaches the listener that onCreate attached.
            tm.listen(gsmSignalStrListener, PhoneStateListener.LISTEN_NONE);
        }
        mUnityPlayer.quit();
        SqwanHelper.instance.onDestroy();
        // super.onDestroy runs last, after the player and the helper have shut down.
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes any later getIntent return this intent and not the one that launched the
        // activity.
        setIntent(intent);
        SqwanHelper.instance.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SqwanHelper.instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        SqwanHelper.instance.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SqwanHelper.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera and audio results (request codes 1 and 2) go back to Unity from here.
        GetUIHelper.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is passed on. For example, TRIM_MEMORY_RUNNING_LOW and
        // the background levels do nothing here.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    // Input goes to the Unity player.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // super is not called, so Activity's default key handling, such as Back, does not run. The
        // return value is whether the player consumed the event.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
}
