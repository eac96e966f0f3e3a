package com.ixtano.hc.v;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

/**
 * The own SDK's floating ball. Its parent must be a RelativeLayout filling the screen: the ball is
 * placed through margins, can be dragged, snaps to the nearer side edge when let go, and hides
 * itself when dropped on the tip bar at the bottom (the listener shows and hides that bar while
 * dragging). A tap opens the menu strip set through setMenuLayout beside the ball; picking an
 * item closes it. A red dot shows while the badge count is above 0.
 */
public class MenuBallImageView extends ImageView {

    /** Null until setMenuLayout is called. */
    public PopupWindow popupWindow;

    private final OnBallMoveListener mListener;
    private final int mBallSize;
    private final int mTipHeight;
    private final int mTouchSlop;
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBadgeCount;
    private float mDownX, mDownY;
    private int mStartLeft, mStartTop;
    private boolean mDragging;

    /**
     * location is one of the placement codes 100..105 (left top, centre, bottom, then right top,
     * centre, bottom); any other value puts the ball at the left centre.
     */
    public MenuBallImageView(Activity activity, int location, OnBallMoveListener listener) {
        super(activity);
        mListener = listener;
        mBallSize = SODensityUtil.dip2px(activity, 48);
        mTipHeight = SODensityUtil.dip2px(activity, 56);
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mDotPaint.setColor(Color.RED);
        setImageResource(SOCommonUtil.getRes4Dra(activity, "hc_ball"));

        if (location < 100 || location > 105) {
            location = 101;
        }
        int width = SODensityUtil.getScreenWidth(activity);
        int height = SODensityUtil.getScreenHeight(activity);
        int row = (location - 100) % 3;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mBallSize, mBallSize);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.leftMargin = location >= 103 ? width - mBallSize : 0;
        lp.topMargin = row == 0 ? 0 : (row == 1 ? (height - mBallSize) / 2 : height - mBallSize);
        setLayoutParams(lp);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
    }

    /**
     * popWidth is the length of the horizontal menu strip in px.
     */
    public void setMenuLayout(final RadioGroup menu, int popWidth) {
        menu.setBackgroundResource(SOCommonUtil.getRes4Dra(getContext(), "hc_bg_ball_menu"));
        popupWindow = new PopupWindow(menu, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != -1 && popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Unchecked again, so the same item can be picked the next time.
                menu.clearCheck();
            }
        });
    }

    public void setBadgeCount(int count) {
        mBadgeCount = count;
        invalidate();
    }

    private void showMenu() {
        if (popupWindow == null || popupWindow.isShowing()) {
            return;
        }
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        View parent = (View) getParent();
        int parentWidth = parent != null ? parent.getWidth() : 0;
        boolean onLeft = loc[0] + mBallSize / 2 <= parentWidth / 2;
        int x = onLeft ? loc[0] + mBallSize : loc[0] - popupWindow.getWidth();
        popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, loc[1]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartLeft = lp.leftMargin;
                mStartTop = lp.topMargin;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (!mDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mDragging = true;
                    if (mListener != null) {
                        mListener.showTips();
                    }
                }
                if (mDragging && parent != null) {
                    lp.leftMargin = clamp(mStartLeft + (int) dx, parent.getWidth() - mBallSize);
                    lp.topMargin = clamp(mStartTop + (int) dy, parent.getHeight() - mBallSize);
                    setLayoutParams(lp);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                    return true;
                }
                mDragging = false;
                if (mListener != null) {
                    mListener.hideTips();
                }
                if (parent == null) {
                    return true;
                }
                if (lp.topMargin + mBallSize / 2 >= parent.getHeight() - mTipHeight) {
                    // Dropped on the tip bar: the ball hides until it is shown again.
                    setVisibility(View.GONE);
                } else {
                    lp.leftMargin = lp.leftMargin + mBallSize / 2 <= parent.getWidth() / 2 ? 0 : parent.getWidth() - mBallSize;
                    setLayoutParams(lp);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgeCount > 0) {
            float r = mBallSize / 8f;
            canvas.drawCircle(getWidth() - r, r, r, mDotPaint);
        }
    }

    public interface OnBallMoveListener {
        void showTips();

        void hideTips();
    }
}
