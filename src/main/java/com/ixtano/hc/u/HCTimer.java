/*
 * Runs a 60-second resend countdown on a TextView. start disables the view and writes the
 * remaining seconds on each tick. Finishing or stop re-enables it and restores the text captured
 * in the constructor.
 */
package com.ixtano.hc.u;

import android.os.CountDownTimer;
import android.widget.TextView;

public class HCTimer {

    private CountDownTimer timer;
    private long millis = 60 * 1000;
    private TextView mTv;
    private String defStr;

    public HCTimer(TextView view) {
        mTv = view;
        defStr = view.getText().toString();
    }

    public void start() {
        // A start while a countdown is running is ignored.
        if (timer == null) {
            timer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // timeClear resets millis to 60000 before a new timer can be created, so each
                    // countdown lasts 60 s.
                    millis = millisUntilFinished;
                    // Integer division rounds down, e.g. 59999 ms shows "59秒后重发".
                    mTv.setText(millisUntilFinished / 1000 + "秒后重发");
                }

                @Override
                public void onFinish() {
                    timeClear();
                }
            }.start();

            mTv.setEnabled(false);
        }
    }

    public void stop() {
        if (timer == null) {
            return;
        }
        timer.cancel();
        timeClear();
    }

    private void timeClear() {
        if (mTv != null) {
            mTv.setEnabled(true);
            mTv.setText(defStr);
        }
        millis = 60 * 1000;
        timer = null;
    }

}
