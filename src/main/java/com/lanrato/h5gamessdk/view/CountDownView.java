package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * The "get verify code" button of the phone login. After a code is sent it is disabled and
 * counts down 60 seconds; isSendCodeValid is false for as long.
 */
public class CountDownView extends TextView
{

    private static final long MILLIS_IN_FUTURE = 60 * 1000;
    private static final long COUNTDOWN_INTERVAL = 1000;

    /**
     * This flag is static and shared by every instance. One view's countdown blocks sending for
     * all views until it resets.
     */
    public static boolean isSendCodeValid = true;

    private CountDownTimer mCountDownTimer;

    /** Inflated from the login layout. */
    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(ResourceMan.getDrawableId(getContext(), "sq_h5_sdk_count_down_bg_selector"));
        showIdle();
    }

    private void showIdle() {
        setText(ResourceMan.getStringId(getContext(), "sq_h5_sdk_get_verify_code"));
        setTextColor(getResources().getColor(ResourceMan.getColorId(getContext(), "sq_h5_sdk_text_getcode")));
    }

    /**
     * Locks the button before the countdown starts.
     */
    public void prepareCountDownTime() {
        // No timer runs yet, so the button stays locked until startCountDownTime or reset unlocks
        // it.
        setEnabled(false);
        isSendCodeValid = false;
    }

    public void startCountDownTime() {
        // Cancelling first stops a second call from leaving two timers writing the text.
        cancelCountDown();
        setEnabled(false);
        isSendCodeValid = false;
        setTextColor(getResources().getColor(ResourceMan.getColorId(getContext(), "sq_h5_sdk_text_getcode_tip")));
        mCountDownTimer = new CountDownTimer(MILLIS_IN_FUTURE, COUNTDOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick reads 60s.
                setText("重新获取(" + ((millisUntilFinished + 999) / 1000) + "s)");
            }

            @Override
            public void onFinish() {
                // Cleared before reset so that a later detach finds no timer and does not reset
                // again.
                mCountDownTimer = null;
                reset();
            }
        };
        mCountDownTimer.start();
    }

    private void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void reset() {
        showIdle();
        setEnabled(true);
        isSendCodeValid = true;
    }

    /**
     * A view that leaves the screen stops its countdown, so a new login view is never locked.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a running countdown is undone here; an idle view keeps its state.
        if (mCountDownTimer != null) {
            cancelCountDown();
            reset();
        }
    }
}
