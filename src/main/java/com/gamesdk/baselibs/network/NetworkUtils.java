/*
 * Turns the device's active connection into a short label. The connectivity service supplies the
 * active network, Wi-Fi and mobile types are told apart, and a mobile subtype goes through a
 * switch over TelephonyManager constants to pick a generation. A missing service, a permission
 * error or any other throwable gives the empty string, the same answer as having no connection.
 */
package com.gamesdk.baselibs.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network type name: "WIFI", "2G", "3G", "4G", "5G", "UNKNOWN", or "" without a network.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    public static String getNetWorkTypeName(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null ConnectivityManager is treated as no network, so the method returns ""
            // instead of throwing a NullPointerException.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // Only the mobile type reaches the subtype table; every other connected type, such as
            // Ethernet or Bluetooth, falls through to UNKNOWN.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return getMobileTypeName(info.getSubtype());
            }
            return "UNKNOWN";
        } catch (Throwable e) {
            // missing ACCESS_NETWORK_STATE and the like
            return "";
        }
    }

    private static String getMobileTypeName(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE here, so it is reported as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Any subtype not listed above gives UNKNOWN, including NETWORK_TYPE_UNKNOWN (0).
            default:
                return "UNKNOWN";
        }
    }
}
