package com.dalrolor.dalrolor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery level in percent. ACTION_BATTERY_CHANGED is only delivered to receivers
 * registered at run time; UnityActivity registers this one.
 */
public class BatteryReceiver extends BroadcastReceiver {

    /**
     * 0 until the first broadcast arrives.
     */
    public static int curBattery = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras are -1; the check keeps the last value and avoids dividing by zero.
        // Example: level 45, scale 50 gives 90.
        if (level >= 0 && scale > 0) {
            curBattery = level * 100 / scale;
        }
    }
}
