/*
 * Radio button that draws a circle of radius 12 near its top-right corner, red when the badge flag
 * is set and transparent otherwise. setShowBadge stores the flag and invalidates the view so
 * onDraw repaints with the new colour.
 */
package com.ixtano.hc.v;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class HintRadioButton extends RadioButton {
    private Paint mPaint;
    private float mRadius = 12.0f;
    private float pointX = mRadius;
    /**
     * Only pointY feeds the drawing, as the circle centre's vertical offset before the extra 5
     * pixels.
     */
    private float pointY = mRadius;
    private boolean mIsShowBadge = false;

    public HintRadioButton(Context context) {
        super(context);
        init();
    }

    public HintRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HintRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsShowBadge) {
            mPaint.setColor(Color.RED);
        } else {
            mPaint.setColor(Color.TRANSPARENT);
        }

        mPaint.setAntiAlias(true);
        // The circle is drawn on every pass and only its colour changes; on a 100-pixel-wide
        // button its centre sits at x = 100 − 12 − 5 = 83 and y = 12 + 5 = 17.
        canvas.drawCircle(getWidth() - mRadius - 5, pointY + 5, mRadius, mPaint);
    }

    public void setShowBadge(boolean showBadge) {
        mIsShowBadge = showBadge;
        invalidate();
    }

    public boolean isShowBadge() {
        return mIsShowBadge;
    }
}
