package com.ixtano.hc.v;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

/**
 * Small floating "switch account" button shown in third-SDK mode. It sits on the left edge when
 * location is 0 and on the right edge otherwise; percent (0 = top, 1 = bottom) places it
 * vertically. Its parent must be a RelativeLayout. A tap calls the listener.
 */
public class SwitchBall extends ImageView {

    public SwitchBall(Activity activity, int location, float percent, final OnSwitchBallClickListener listener) {
        super(activity);
        setImageResource(SOCommonUtil.getRes4Dra(activity, "hc_switch_ball"));
        int size = SODensityUtil.dip2px(activity, 40);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(location == 0 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        float p = Math.max(0f, Math.min(1f, percent));
        lp.topMargin = (int) ((SODensityUtil.getScreenHeight(activity) - size) * p);
        setLayoutParams(lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSwitch();
                }
            }
        });
    }

    public interface OnSwitchBallClickListener {
        void onSwitch();
    }
}
