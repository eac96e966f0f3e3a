/*
 * The constructor sets an 8dp rounded-rect outline and turns on outline clipping, so the page
 * draws only inside the rounded corners.
 */
package com.ixtano.hc.v;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.ixtano.util.device.SODensityUtil;

/**
 * A BaseWebView whose content is clipped to a rectangle with rounded corners.
 */
public class RoundWebView extends BaseWebView {

    public RoundWebView(Context context) {
        super(context);
        final int radius = SODensityUtil.dip2px(context, 8);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The view's size is read each time the outline is asked for, so it matches the
                // current bounds.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this, the outline would only shape the shadow and the content would not be
        // clipped.
        setClipToOutline(true);
    }
}
