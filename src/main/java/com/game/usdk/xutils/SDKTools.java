/*
 * Static helpers that read bundled asset files as text or key/value maps, fetch the application's
 * manifest meta-data, name a process from its pid, and find the Wi-Fi MAC address. Each method
 * catches its own failures and returns an empty value ("", an empty Map or an empty Bundle)
 * instead of throwing, so callers can use the result without null checks. Text reading goes
 * through readAll, which hands off to the base library and closes the stream it is given.
 */
package com.game.usdk.xutils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * assets 配置、meta-data 与进程信息
 */
public class SDKTools {

    /**
     * assets 文件的全部文本（UTF-8），文件不存在时返回 ""
     */
    public static String readConfig2Str(Context context, String assetName) {
        try {
            // The stream opened here is closed by readAll; a missing asset throws from open, and
            // that becomes "" with a warning log.
            return readAll(context.getAssets().open(assetName));
        } catch (Exception e) {
            LoggerU.w("readConfig2Str failed: " + assetName + ", " + e.getMessage());
            return "";
        }
    }

    /**
     * assets 下 properties 文件转成 Map，文件不存在时返回空 Map
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        Map<String, String> configs = new HashMap<>();
        Properties properties = readPropertites(context, assetName);
        // Only keys with string values, as listed by stringPropertyNames, are copied; since the
        // Properties is never null, a missing file just gives an empty map.
        for (String name : properties.stringPropertyNames()) {
            configs.put(name, properties.getProperty(name));
        }
        return configs;
    }

    /**
     * 读取 assets 下的 properties 文件（UTF-8），失败时返回空 Properties，不返回 null
     */
    public static Properties readPropertites(Context context, String assetName) {
        return SDKUtil.readPropertites(context, assetName);
    }

    /**
     * Application 的 meta-data，没有时返回空 Bundle，不返回 null
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data entries, so the empty
            // Bundle below covers both that case and a failed lookup.
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * pid 对应的进程名，读取失败时返回 ""
     */
    public static String getProcessName(int pid) {
        String name;
        try {
            name = readAll(new FileInputStream("/proc/" + pid + "/cmdline"));
            // cmdline is NUL separated; the first entry is the process name
            int end = name.indexOf('\0');
            // Without any NUL the whole text is kept; for cmdline "app:svc\0--flag\0" the name
            // becomes "app:svc".
            if (end >= 0) {
                name = name.substring(0, end);
            }
            name = name.trim();
        } catch (Exception e) {
            name = "";
        }
        // cmdline not readable (as in a test JVM): ask the framework for this process's name.
        if (name.isEmpty() && pid == android.os.Process.myPid() && Build.VERSION.SDK_INT >= 28) {
            String current = Application.getProcessName();
            name = current == null ? "" : current.trim();
        }
        return name;
    }

    /**
     * Wi-Fi MAC 地址，取不到时返回 ""
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 (in any letter case) is considered; any other
                // interface, or a wlan0 with no hardware address, falls through to the WifiManager
                // path.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two uppercase hex digits and a colon, and the trailing
                        // colon is removed afterwards, so the bytes {0x0A, -1} give "0A:FF".
                        sb.append(String.format("%02X:", b));
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Second source: the Wi-Fi service's connection info, reached through the application
            // context; a null manager, null info or null address leads to "".
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The whole stream as UTF-8 text; the stream is closed.
     */
    private static String readAll(InputStream in) throws IOException {
        return com.gamesdk.baselibs.images.FileUtils.readAll(in);
    }
}
