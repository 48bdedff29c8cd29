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
 * 闪屏：全屏显示配置的文字，一段时间后自动关闭
 */
public class GameUSDKSplashView extends Dialog {
    private static final long SPLASH_TIME = 3000;

    private View rootView;
    private TextView msgsText;

    private String mMsgs;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public View getRootView() {
        return rootView;
    }

    public GameUSDKSplashView(Activity activity) {
        super(activity, ResUtil.style(activity, "GameSDKFullScreenDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.layout(getContext(), "gus_view_splash_layout"), null, false);
        msgsText = (TextView) findView("text_splash_msgs");
        setMsgs(mMsgs);
    }

    private View findView(String res) {
        return rootView.findViewById(ResUtil.view(getContext(), res));
    }

    /**
     * The text of assets/splash.cfg, shown as it is.
     */
    public void setMsgs(String splashInfo) {
        mMsgs = splashInfo;
        if (msgsText != null) {
            msgsText.setText(splashInfo);
        }
    }

    @Override
    public void show() {
        super.show();
        mHandler.removeCallbacks(dismissTask);
        mHandler.postDelayed(dismissTask, SPLASH_TIME);
    }
}
