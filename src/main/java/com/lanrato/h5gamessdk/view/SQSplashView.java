package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.List;

//闪屏，显示一段时间后自动关闭
public class SQSplashView extends BaseDialog
{

    private static final long DEFAULT_SPLASH_TIME = 3000;

    private View rootView;
    private TextView msgsText;
    private TextView tipsText;

    private long mSplashTime = DEFAULT_SPLASH_TIME;
    private List<String> mMsgs;
    private String mTips;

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

    public SQSplashView(Context context) {
        super(context, ResourceMan.getStyleId(context, "sq_h5_sdk_fullscreen_dialog_style"));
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
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_splash_layout"),
                null, false);
        msgsText = (TextView) findView("sq_h5_sdk_splash_msgs");
        tipsText = (TextView) findView("sq_h5_sdk_splash_notices");
        setMsgs(mMsgs);
        setTips(mTips);
    }

    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    public void setSplashTime(long splashTime) {
        mSplashTime = splashTime;
    }

    /**
     * One message a line.
     */
    public void setMsgs(List<String> msgs) {
        mMsgs = msgs;
        if (msgsText != null) {
            msgsText.setText(msgs == null ? "" : TextUtils.join("\n", msgs));
        }
    }

    public void setTips(String tips) {
        mTips = tips;
        if (tipsText != null) {
            tipsText.setText(tips == null ? "" : tips);
        }
    }

    /**
     * The splash closes itself splashTime ms after each show.
     */
    @Override
    public void show() {
        super.show();
        mHandler.removeCallbacks(dismissTask);
        mHandler.postDelayed(dismissTask, mSplashTime);
    }
}
