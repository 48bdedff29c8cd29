package com.dalrolor.dalrolor.util;

import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

/**
 * Sets the brightness of the game window (0-255, the system scale) on the UI thread. It only
 * overrides the window, so the system setting and its auto mode stay as they are.
 */
public class ChangeBrightness implements Runnable {

    /**
     * System auto mode when the change was queued.
     */
    public boolean auto;
    public int brightness;

    @Override
    public void run() {
        // Clamped to 1..255, so the window never gets 0; e.g. 128 gives 128/255, about 0.50.
        int value = Math.max(1, Math.min(255, brightness));
        // Needs UnityPlayer.currentActivity to be set.
        Window window = UnityPlayer.currentActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = value / 255f;
        window.setAttributes(lp);
        Logger.d("ChangeBrightness:" + value + " auto:" + auto);
    }
}
