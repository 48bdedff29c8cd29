/*
 * Full-screen splash built from gus_view_splash_layout that shows a text and closes itself.
 * onCreate finds the text view on the first show(), so setMsgs must follow show(). show() queues a
 * dismiss on the main thread, and the dialog cannot be cancelled, so that timer is the only thing
 * here that closes it.
 */
package com.game.usdk.weidget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.ResUtil;

/**
 * 闪屏：全屏显示配置的文字，一段时间后自动关闭。文字在 show() 之后设置
 */
public class GameUSDKSplashView extends Dialog {
    /**
     * Delay before the dismiss, in milliseconds: 3000 ms is 3 seconds.
     */
    private static final long SPLASH_TIME = 3000;

    private TextView msgsText;

    public GameUSDKSplashView(Activity activity) {
        super(activity, ResUtil.style(activity, "GameSDKFullScreenDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_splash_layout"), null, false);
        msgsText = (TextView) rootView.findViewById(ResUtil.view(getContext(), "text_splash_msgs"));
        setContentView(rootView);
        // Set after setContentView so the window fills the whole screen, not just the wrap size
        // the theme might give.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        // With both flags off, neither the back key nor an outside touch closes the splash.
        setCancelable(false);
    }

    /**
     * The text of assets/splash.cfg, shown as it is.
     */
    public void setMsgs(String splashInfo) {
        msgsText.setText(splashInfo);
    }

    @Override
    public void show() {
        super.show();
        // Each call posts its own dismiss for 3000 ms later, and nothing cancels an earlier post,
        // so two show() calls 1 s apart leave a dismiss pending 2 s after the second.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, SPLASH_TIME);
    }
}
