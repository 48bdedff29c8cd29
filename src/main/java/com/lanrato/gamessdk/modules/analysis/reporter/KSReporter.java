/*
 * Channel reporter on the log-only base; init also needs "app_name" and "app_channel". Launch,
 * resume and pause each run the base handling, then log a line while active.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;

/**
 * 快手数据上报
 */
public class KSReporter extends LogOnlyReporter {

    public KSReporter(Context context) {
        super(context, "app_name", "app_channel");
    }

    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        log("launch event");
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause");
    }
}
