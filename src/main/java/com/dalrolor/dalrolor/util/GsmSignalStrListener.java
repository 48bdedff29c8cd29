package com.dalrolor.dalrolor.util;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Keeps the mobile signal strength on a 0..100 scale. UnityActivity registers it for
 * LISTEN_SIGNAL_STRENGTHS.
 */
public class GsmSignalStrListener extends PhoneStateListener {

    public static int CurSiganlStr = 0;

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        if (Build.VERSION.SDK_INT >= 23) {
            // Level 0..4.
            CurSiganlStr = signalStrength.getLevel() * 25;
        } else {
            // GSM asu 0..31, 99 when unknown.
            int asu = signalStrength.getGsmSignalStrength();
            // 99 and any other out-of-range value map to 0; asu 16 gives 16*100/31 = 51.
            CurSiganlStr = (asu < 0 || asu > 31) ? 0 : asu * 100 / 31;
        }
    }
}
