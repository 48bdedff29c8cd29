/*
 * Reads the RSSI of the current Wi-Fi connection and turns it into one of 7 levels. Any exception
 * yields 0.
 */
package com.dalrolor.dalrolor.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.unity3d.player.UnityPlayer;

/**
 * Wi-Fi signal level on the 0..6 scale the mobile signal uses.
 */
public class WifiSignalStrUtil {

    public static int GetWifiSignalStr() {
        try {
            Activity activity = UnityPlayer.currentActivity;
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // With 7 levels the result ranges from 0 to 6. A 0 can mean the weakest signal or that
            // the lookup failed.
            return WifiManager.calculateSignalLevel(info.getRssi(), 7);
        } catch (Exception e) {
            return 0;
        }
    }
}
