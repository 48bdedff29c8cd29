/*
 * Reads the device's WLAN hardware address as colon-separated uppercase hex, or "" when it can't
 * be read. getMacAddress first scans the network interfaces for the one named wlan0 and formats
 * its bytes. Only when that gives an empty result does it ask WifiManager's connection info. Each
 * reader catches any Throwable, logs it and returns "".
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * WLAN MAC address, "" when it cannot be read.
 */
public class MacAddressUtil {

    private MacAddressUtil() {
    }

    public static String getMacAddress(Context context) {
        String mac = getMacFromInterface();
        if (StringVerifyUtil.isEmpty(mac)) {
            mac = getMacFromWifiInfo(context);
        }
        // WifiInfo.getMacAddress may return null, so null is turned into "" here.
        return mac == null ? "" : mac;
    }

    private static String getMacFromInterface() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is read, compared ignoring case; a device with no
                // such interface falls through to return "".
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                // A wlan0 with no hardware address returns "" at once, so the loop does not look
                // at any other interface.
                if (bytes == null || bytes.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // b & 0xff turns the signed byte into 0..255 before formatting, so byte -1
                    // prints "FF", and %02X pads 0x0A to "0A".
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Throwable e) {
            Logger.e("getMacFromInterface failed: " + e);
        }
        return "";
    }

    private static String getMacFromWifiInfo(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? "" : info.getMacAddress();
        } catch (Throwable e) {
            Logger.e("getMacFromWifiInfo failed: " + e);
            return "";
        }
    }
}
