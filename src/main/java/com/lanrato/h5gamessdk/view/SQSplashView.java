/*
 * A full-screen dialog that shows a list of messages, one per line, above a tips text, and closes
 * itself after a set time. The setters only store values. onCreate runs on the first show, and it
 * copies mMsgs and mTips into the views once, so set them before calling show. Each show restarts
 * one dismiss timer on the main looper. setCancelable(false) means the back key never closes the
 * dialog, so only the timer or a direct dismiss call can.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.List;

//闪屏，显示一段时间后自动关闭
public class SQSplashView extends BaseDialog
{

    private View rootView;

    private long mSplashTime;
    private List<String> mMsgs;
    private String mTips;

    /**
     * Bound to the main looper, so dismissTask runs on the UI thread whatever thread called show.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public SQSplashView(Context context) {
        super(context, ResourceMan.getStyleId(context, "sq_h5_sdk_fullscreen_dialog_style"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        setCancelable(false);
    }

    private void initView() {
        // The messages are joined with "\n", so a list of "a" and "b" shows as two lines, "a" then
        // "b".
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_splash_layout"),
                null, false);
        ((TextView) findView("sq_h5_sdk_splash_msgs")).setText(TextUtils.join("\n", mMsgs));
        ((TextView) findView("sq_h5_sdk_splash_notices")).setText(mTips);
    }

    private View findView(String res) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), res));
    }

    /** Set before show. */
    public void setSplashTime(long splashTime) {
        mSplashTime = splashTime;
    }

    /**
     * One message a line. Set before show.
     */
    public void setMsgs(List<String> msgs) {
        mMsgs = msgs;
    }

    /** Set before show. */
    public void setTips(String tips) {
        mTips = tips;
    }

    /**
     * The splash closes itself splashTime ms after each show.
     */
    @Override
    public void show() {
        super.show();
        // Any pending dismiss is dropped first, so only one can be queued. With a 3000 ms time, a
        // show at t=0 and another at t=1000 close the dialog at 4000, not 3000. A time of 0 closes
        // it on the next pass of the main looper.
        mHandler.removeCallbacks(dismissTask);
        mHandler.postDelayed(dismissTask, mSplashTime);
    }
}
