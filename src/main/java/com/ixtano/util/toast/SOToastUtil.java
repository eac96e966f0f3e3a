/*
 * Keeps one application context from init and posts every toast onto the main looper, so showShort
 * and showLong can be called from background threads. Before init they only log a warning and show
 * nothing.
 */
package com.ixtano.util.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixtano.util.log.SOLogUtil;

/**
 * Shows toasts from any thread with the application context given to init.
 */
public class SOToastUtil {

    private static Context mContext;

    /**
     * Called once by the application before any toast.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when it has no application context; the application
        // context does not keep an Activity alive.
        mContext = app != null ? app : context;
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        if (mContext == null) {
            SOLogUtil.w("HCSDK >>>>", "SOToastUtil not initialised, toast dropped: " + msg);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Reads mContext when the post runs, not when show was called.
                Toast.makeText(mContext, msg, duration).show();
            }
        });
    }
}
