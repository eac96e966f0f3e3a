/*
 * setUserService shows or hides the row based on HCUtils.serviceUrl. When shown, one click
 * listener is shared by the row and its optional text view, and a null root makes the call do
 * nothing.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The "customer service" row of the HC dialogs: shown only when the config has a service URL.
 */
public class UserServiceUtils {

    public static void setUserService(final Context context, RelativeLayout root, TextView tv) {
        if (root == null) {
            return;
        }
        // A null or empty URL hides the row and returns before any listener is attached.
        if (TextUtils.isEmpty(HCUtils.serviceUrl())) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-Activity context falls back to the Activity from HCUtils.getActivity.
                HCUtils.customerService(context instanceof Activity ? (Activity) context : HCUtils.getActivity(), null);
            }
        };
        root.setOnClickListener(listener);
        if (tv != null) {
            // ORing in the underline flag keeps the text view's other paint flags.
            tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv.setOnClickListener(listener);
        }
    }
}
