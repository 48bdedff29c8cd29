/*
 * Channel reporter on the log-only base whose init also needs "app_key" besides app_id. Launch,
 * OAID and permission-result calls run the base handling first, then log a line while the reporter
 * is active.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;

import java.util.Arrays;

/**
 * 百度数据上报
 */
public class BaiduReporter extends LogOnlyReporter {

    public BaiduReporter(Context context) {
        super(context, "app_key");
    }

    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        log("launch event");
    }

    @Override
    public void setOAID(String oaid) {
        super.setOAID(oaid);
        log("setOAID:" + oaid);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Arrays.toString renders each array as "[a, b]", and a null array as "null".
        log("onRequestPermissionsResult:" + requestCode + "," + Arrays.toString(permissions) + ","
                + Arrays.toString(grantResults));
    }
}
