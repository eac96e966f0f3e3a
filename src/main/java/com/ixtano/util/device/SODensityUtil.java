package com.ixtano.util.device;

import android.content.Context;

/**
 * Screen sizes and unit conversions for views built in code.
 */
public class SODensityUtil {

    /**
     * Width, in px, of the design the SDK's px values were taken from.
     */
    private static final float DESIGN_WIDTH = 750f;

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Scales a px value of the design to this screen. The shorter screen side is used, as the SDK's
     * boxes are sized from it, so a value looks the same in portrait and landscape.
     */
    public static int fromPxWidth(Context context, int designPx) {
        int side = Math.min(getScreenWidth(context), getScreenHeight(context));
        return Math.round(designPx * side / DESIGN_WIDTH);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
