/*
 * Shows a short toast near the top centre of the screen: a user icon, a fixed welcome text and the
 * given account. All work is passed to the activity's UI thread, so show can be called from any
 * thread. The layout is inflated anew for each call, and the background and icon are set in code
 * from drawables found by name.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;

//登录成功后的欢迎吐司
public class WelcomeToast
{

    private static final String TEXT_WELCOME = "欢迎回来，";
    /**
     * In dp, not pixels. It is converted with ScreenUtils.dip2px at show time, so the gap below
     * the top edge scales with the screen density.
     */
    private static final int TOAST_OFFSET_Y_DP = 20;

    /**
     * Shows "欢迎回来，" and the account at the top of the screen. A null account shows no name.
     */
    public static void show(final Activity activity, final String account) {
        // Inflating views and showing a toast need the UI thread. runOnUiThread runs the task at
        // once when already on it, and posts it otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(activity).inflate(
                        ResourceMan.getLayoutId(activity, "sq_h5_sdk_toast_welcome_layout"), null, false);
                view.setBackgroundResource(ResourceMan.getDrawableId(activity, "sdk_baselibs_bg_toast"));
                ImageView iconView = (ImageView) view.findViewById(ResourceMan.getResourceId(activity, "img_welcome_icon_user"));
                TextView welcomeText = (TextView) view.findViewById(ResourceMan.getResourceId(activity, "tv_welcome_user"));
                TextView accountText = (TextView) view.findViewById(ResourceMan.getResourceId(activity, "text_welcome_account"));
                iconView.setImageResource(ResourceMan.getDrawableId(activity, "sq_h5_sdk_icon_toast_welcome_user"));
                welcomeText.setText(TEXT_WELCOME);
                // A null account sets empty text, since a TextView shows null as nothing.
                accountText.setText(account);

                Toast toast = new Toast(activity);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                // The y offset moves the toast down from the top edge by the converted dp amount.
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                        ScreenUtils.dip2px(activity, TOAST_OFFSET_Y_DP));
                toast.show();
            }
        });
    }
}
