package com.gamesdk.baselibs.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Count down with ticks at a regular interval, like android.os.CountDownTimer.
 * Callbacks run on the looper of the thread that created the timer (main looper if it has none).
 * A cancelled timer never calls onFinish, also when cancel() is called inside onTick.
 * Calling start() again restarts it.
 */
public abstract class CountDownTimer {

    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;

    private final Handler mHandler;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        // A Handler on a thread without a looper would throw, so fall back to the main looper.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                // Uses the same lock as cancel and start, so a cancel from another thread cannot
                // interleave with a tick.
                synchronized (CountDownTimer.this) {
                    if (mCancelled) {
                        return;
                    }
                    // elapsedRealtime is not affected by wall-clock changes and keeps counting
                    // during sleep.
                    final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                    if (millisLeft <= 0) {
                        onFinish();
                    } else {
                        long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);
                        // onTick may have called cancel, so stop before scheduling another
                        // message.
                        if (mCancelled) {
                            return;
                        }
                        // time taken by onTick
                        long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                        long delay;
                        if (millisLeft < mCountdownInterval) {
                            // just delay until done
                            delay = millisLeft - lastTickDuration;
                            if (delay < 0) {
                                delay = 0;
                            }
                        } else {
                            // Example: interval 1000 and onTick took 2500 ms gives -1500, which
                            // becomes 500, so ticks stay on the interval grid.
                            delay = mCountdownInterval - lastTickDuration;
                            // skip intervals when onTick took longer than one
                            while (delay < 0) {
                                delay += mCountdownInterval;
                            }
                        }
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }
            }
        };
    }

    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public synchronized final CountDownTimer start() {
        // Clears a previous cancel and drops any pending tick, so start always restarts from the
        // full duration.
        mCancelled = false;
        mHandler.removeMessages(MSG);
        // A zero or negative duration calls onFinish at once, on the calling thread, with no tick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
