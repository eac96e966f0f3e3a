/*
 * Builds and shows a modal guest-account hint dialog for an Activity, with a title, a scrollable
 * message and Cancel/Confirm buttons, all built in code rather than from XML. The constructor
 * stores the Activity and callback, and onCreate builds the view tree through initView. initView
 * sizes everything from the screen's shorter side and then calls refreshView to fill in the
 * localized strings. Button taps go to the ODialogCallBack. The overridden show hides the system
 * UI first and swallows any exception thrown while showing.
 */
package com.ixtano.tsdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.common.callback.ODialogCallBack;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

public class OGuestHintDialog extends Dialog {
    private TextView mGuestTitle, mGuestHint, mCancel, mConfirm;
    private Activity mActivity;
    private RelativeLayout mRootLayout;
    private ODialogCallBack mDialogCallBack;

    /**
     * The Activity is kept for resource lookups, view construction and as owner. The callback must
     * be non-null, because both button listeners call it with no check.
     */
    public OGuestHintDialog(Activity activity, ODialogCallBack dialogCallBack) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKBgDialog"));
        this.mActivity = activity;
        this.mDialogCallBack = dialogCallBack;
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initView();
        setContentView(view);
        // Outside taps are blocked here, but onBackPressed is overridden below and still closes
        // the dialog.
        setCancelable(false);
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mActivity);
        // A clickable root consumes taps that land outside the centred content box, so they do
        // nothing.
        mRootLayout.setClickable(true);
        LinearLayout contentLayout = new LinearLayout(mActivity);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        int pxHeight = SODensityUtil.getScreenHeight(mActivity);
        int pxWidth = SODensityUtil.getScreenWidth(mActivity);
        int contentWidth;
        int contentHeight;
        RelativeLayout.LayoutParams contentParams = null;
        // Both branches base the box on the shorter screen side, giving the same proportions in
        // either orientation. Portrait 1080x1920 gives width 1080*0.84=907 and height
        // 1080*0.64=691.
        if (pxHeight > pxWidth) {
            contentWidth = (int) (pxWidth * 0.84);
            contentHeight = (int) (pxWidth * 0.64);
            contentParams = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
        } else {
            contentHeight = (int) (pxHeight * 0.64);
            contentWidth = (int) (pxHeight * 0.84);
            contentParams = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
        }
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // title text
        mGuestTitle = new TextView(mActivity);
        mGuestTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        mGuestTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mGuestTitle.setTextColor(Color.parseColor("#000000"));
        // Title, message and button row share 85% of the box width, so 907 becomes 770.
        int innerWidth = (int) (contentWidth * 0.85);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(innerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With height 691, the title's top margin is 69 and the shared margin is 57. That shared
        // margin goes below the title and above and below the button row.
        titleParams.topMargin = contentHeight / 10;
        int margin = contentHeight / 12;
        titleParams.bottomMargin = margin;
        mGuestTitle.setLayoutParams(titleParams);
        contentLayout.addView(mGuestTitle);

        //guest hint
        mGuestHint = new TextView(mActivity);
        mGuestHint.setMovementMethod(ScrollingMovementMethod.getInstance());
        mGuestHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 19));
        mGuestHint.setTextColor(Color.parseColor("#666666"));
        // Zero height with weight 1 lets the message fill whatever height the title and buttons
        // leave. The scrolling movement method lets long text scroll inside that space.
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(innerWidth, 0);
        hintParams.weight = 1;
        mGuestHint.setLayoutParams(hintParams);
        contentLayout.addView(mGuestHint);

        //buttons layout
        LinearLayout btLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams btLayoutParams =
                new LinearLayout.LayoutParams(innerWidth, (int) (contentWidth * 0.8 * 0.16));
        btLayoutParams.topMargin = margin;
        btLayoutParams.bottomMargin = margin;
        btLayout.setLayoutParams(btLayoutParams);

        mCancel = new TextView(mActivity);
        mCancel.setGravity(Gravity.CENTER);
        mCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        mCancel.setTextColor(Color.parseColor("#97A0A8"));
        int cancelBg = SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg");
        // The ripple wrapper from Utils is only used on Lollipop and later. Older versions get the
        // plain drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCancel.setBackground(Utils.getInstance().setRippleDrawable(mActivity, cancelBg));
        } else {
            mCancel.setBackgroundResource(cancelBg);
        }
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelParams.weight = 1;
        btLayout.addView(mCancel, cancelParams);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog before notifying the callback.
                dismiss();
                mDialogCallBack.onCancel();
            }
        });
        mConfirm = new TextView(mActivity);
        mConfirm.setGravity(Gravity.CENTER);
        mConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        mConfirm.setTextColor(Color.parseColor("#FFFFFF"));
        int confirmBg = SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mConfirm.setBackground(Utils.getInstance().setRippleDrawable(mActivity, confirmBg));
        } else {
            mConfirm.setBackgroundResource(confirmBg);
        }
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 8% gap (72 for width 907) goes on the side facing Cancel. That is the right margin
        // when HCUtils.isARLang is true and the left margin otherwise.
        if (HCUtils.isARLang(mActivity)) {
            confirmParams.rightMargin = (int) (contentWidth * 0.08);
        } else {
            confirmParams.leftMargin = (int) (contentWidth * 0.08);
        }
        confirmParams.weight = 1;
        btLayout.addView(mConfirm, confirmParams);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the dialog, so closing it after confirmation is left to
                // the callback.
                mDialogCallBack.onConfirm(v);
            }
        });


        contentLayout.addView(btLayout);
        // The texts are set here once the four TextViews exist.
        refreshView();
        mRootLayout.addView(contentLayout, contentParams);
        return mRootLayout;
    }

    /**
     * Reloads all four texts through SOCommonUtil.getRes4LocaleStr. It only works after onCreate
     * has run, since the TextView fields are null before then.
     */
    public void refreshView() {
        mGuestTitle.setText(SOCommonUtil.getRes4LocaleStr(mActivity,
                "o_new_guest_title_hint"));
        mGuestHint.setText(SOCommonUtil.getRes4LocaleStr(mActivity,
                "o_new_guest_hint"));
        mCancel.setText(SOCommonUtil.getRes4LocaleStr(mActivity,
                "o_cancel"));
        mConfirm.setText(SOCommonUtil.getRes4LocaleStr(mActivity,
                "o_confirm"));
    }

    @Override
    public void onBackPressed() {

        // Back closes the dialog without calling either callback method.
        this.dismiss();
    }

    @Override
    public void show() {
        // hideSystemUi runs before the window is shown. If either call throws, the message is
        // logged and the dialog may stay hidden, with no callback fired.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            Log.d("HCSDK >>>>", "show OGuestHintDialog" + e.getMessage());
        }
    }
}
