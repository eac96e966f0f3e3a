package com.ixtano.tsdk.common.utils;

import android.os.CountDownTimer;

/**
 * Reports finish to the listener once a tick sees at most one second left, without waiting for
 * CountDownTimer's own onFinish.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private CallBackListener listener;
    private boolean          isFinished;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimerUtils(long millisInFuture, long countDownInterval, CallBackListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The first tick at or under 1000 ms fires finish. The listener is cleared so that later
        // ticks and onFinish cannot fire it again.
        if (millisUntilFinished <= 1000) {
            if (listener != null) {
                listener.onFinish();
                //置空是为防止onTick的时候又回调了onFinish
                this.listener = null;
                isFinished = true;
            }
        } else if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        // Used only when no tick reached the threshold. The listener must be non-null in that
        // case.
        if (!isFinished) {
            listener.onFinish();
        }
    }


    public interface CallBackListener{
        void onTick(long millisUntilFinished);
        void onFinish();
    }
}
