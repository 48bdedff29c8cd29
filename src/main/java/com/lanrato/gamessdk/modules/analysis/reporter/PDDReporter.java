/*
 * Channel reporter on the log-only base needing only "app_channel" besides app_id. Launch runs the
 * base handling, then logs while active.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;

/**
 * 拼多多数据上报
 */
public class PDDReporter extends LogOnlyReporter {

    public PDDReporter(Context context) {
        super(context, "app_channel");
    }

    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        log("launch event");
    }
}
