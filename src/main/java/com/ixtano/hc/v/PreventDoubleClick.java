package com.ixtano.hc.v;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener wrapper that ignores a repeated click arriving within a short interval of the
 * last accepted one, so a double tap cannot send the same request twice.
 */
public class PreventDoubleClick {

    private static final long INTERVAL = 1000L;

    public static void setOnClickListener(View view, final OnPreventDoubleClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // Starts one interval in the past, so the very first click always passes.
            private long mLastClick = -INTERVAL;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - mLastClick < INTERVAL) {
                    return;
                }
                mLastClick = now;
                listener.onClick(v);
            }
        });
    }

    public interface OnPreventDoubleClickListener {
        void onClick(View v);
    }
}
