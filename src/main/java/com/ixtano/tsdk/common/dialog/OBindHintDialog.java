/*
 * Shows a modal prompt asking the current user to bind their account, built entirely in code. It
 * contains a title, the user's open id after "UID: ", a hint whose text depends on whether the
 * account type is "guest", a bind button and a skip link. Each button dismisses the dialog and
 * then calls onBind or onJump on the callback given at construction. refresh rereads the user
 * model to update the id and hint once the view exists. show hides system UI before displaying.
 */
package com.ixtano.tsdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.common.callback.OBindCallBack;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

public class OBindHintDialog extends Dialog {

    private Activity mActivity;
    private OBindCallBack mOBindCallBack;
    /**
     * Kept as fields so refresh can rewrite them; both stay null until onCreate builds the view.
     */
    private TextView mGuestAcc;
    private TextView mHint;

    public OBindHintDialog(Activity activity, OBindCallBack oBindCallBack) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKBgDialog"));
        mActivity = activity;
        mOBindCallBack = oBindCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // With cancelling off, the back key and outside taps do not close the dialog, so leaving
        // it through the UI goes through one of the two buttons and its callback.
        setCancelable(false);
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    /**
     * Does nothing before onCreate has created the text views. The open id is updated only when a
     * user model exists, while the hint falls back to the email text when there is none.
     */
    public void refresh(){
        if (mGuestAcc != null){
            UserModel userModel = HCUtils.getUserModel();
            if (userModel != null) {
                mGuestAcc.setText(userModel.getOpenid());
            }
        }
        if (mHint != null){
            if (HCUtils.getUserModel() != null && HCUtils.getUserModel().getAccount_type().equals("guest")) {
                mHint.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_guest_bind_hint"));
            }else{
                mHint.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_email_bind_hint"));
            }
        }
    }

    /**
     * Lays out a card centred in a root that fills the window. Every inner size derives from the
     * card's width and height, so the content scales with the screen.
     */
    private View initView() {
        RelativeLayout rootLayout = new RelativeLayout(mActivity);
        rootLayout.setClickable(true);

        LinearLayout contentLayout = new LinearLayout(mActivity);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams contentInnerLayoutParams = null;
        RelativeLayout.LayoutParams outLayoutParams = null;
        int height = SODensityUtil.getScreenHeight(mActivity);
        int width = SODensityUtil.getScreenWidth(mActivity);
        // The shorter screen side drives both card dimensions. A 1080x1920 portrait screen gives
        // 864 wide by 918 high, and a 1920x1080 landscape screen gives the same, so the card keeps
        // its size when rotated.
        if (height > width) {
            double scaleWidth = width * 0.8;
            double scaleHeight = width * 0.85;
            outLayoutParams = new RelativeLayout.LayoutParams((int) scaleWidth, (int) scaleHeight);
        } else {
            double scaleHeight = height * 0.85;
            double scaleWidth = height * 0.8;
            outLayoutParams = new RelativeLayout.LayoutParams((int) scaleWidth, (int) scaleHeight);
        }
        outLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        int outLayoutWidth = outLayoutParams.width;
        int outLayoutHeight = outLayoutParams.height;
        // With an 864 by 918 card, rows are 734 wide and the bind button is 110 high (0.8 × 864 ×
        // 0.16 = 110.59, truncated).
        int innerLayoutWidth = (int) (outLayoutWidth * 0.85);
        int buttonMaxHeight = (int) (0.8 * outLayoutWidth * 0.16);

        TextView alertTitle = new TextView(mActivity);
        alertTitle.setIncludeFontPadding(false);
        alertTitle.setGravity(Gravity.CENTER);
        alertTitle.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_prompt"));
        alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        alertTitle.setTextColor(Color.parseColor("#000000"));
        // The title height is one fifth of the card width, 172 for an 864-wide card.
        contentInnerLayoutParams = new LinearLayout.LayoutParams(
                innerLayoutWidth,
                outLayoutWidth / 5);
        contentLayout.addView(alertTitle, contentInnerLayoutParams);

        LinearLayout accountLayout = new LinearLayout(mActivity);
        contentInnerLayoutParams = new LinearLayout.LayoutParams(
                innerLayoutWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(accountLayout, contentInnerLayoutParams);

        TextView uidText = new TextView(mActivity);
        uidText.setIncludeFontPadding(false);
        uidText.setText("UID: ");
        uidText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        uidText.setTextColor(Color.parseColor("#999999"));
        accountLayout.addView(uidText);

        mGuestAcc = new TextView(mActivity);
        mGuestAcc.setIncludeFontPadding(false);
        UserModel userModel = HCUtils.getUserModel();
        if (userModel != null) {
            mGuestAcc.setText(userModel.getOpenid());
        }
        mGuestAcc.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        mGuestAcc.setTextColor(Color.parseColor("#000000"));
        contentInnerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentInnerLayoutParams.leftMargin = SODensityUtil.fromPxWidth(mActivity, 4);
        accountLayout.addView(mGuestAcc, contentInnerLayoutParams);

        mHint = new TextView(mActivity);
        mHint.setIncludeFontPadding(false);
        if (HCUtils.getUserModel() != null && HCUtils.getUserModel().getAccount_type().equals("guest")){
            mHint.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_guest_bind_hint"));
        }else {
            mHint.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_email_bind_hint"));
        }
        mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 22));
        mHint.setTextColor(Color.parseColor("#000000"));
        // Zero height with weight 1 makes the hint fill whatever vertical space the fixed rows
        // leave, which pushes the buttons to the bottom. Its top margin is card height / 18, which
        // is 51 for a height of 918.
        contentInnerLayoutParams = new LinearLayout.LayoutParams(
                innerLayoutWidth,
                0);
        contentInnerLayoutParams.weight = 1;
        contentInnerLayoutParams.topMargin = outLayoutHeight / 18;
        contentLayout.addView(mHint, contentInnerLayoutParams);

        TextView bindButton = new TextView(mActivity);
        bindButton.setGravity(Gravity.CENTER);
        bindButton.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_guest_bind"));
        bindButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 22));
        bindButton.setTextColor(Color.parseColor("#FFFFFF"));
        int resIdByBgButton = SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but");
        // RippleDrawable exists only from Lollipop on, so older versions get the plain background
        // resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bindButton.setBackground(Utils.getInstance().setRippleDrawable(mActivity, resIdByBgButton));
        } else {
            bindButton.setBackgroundResource(resIdByBgButton);
        }
        Utils.getInstance().setScaleLayout(bindButton);
        contentInnerLayoutParams = new LinearLayout.LayoutParams(innerLayoutWidth, buttonMaxHeight);
        contentLayout.addView(bindButton, contentInnerLayoutParams);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mOBindCallBack.onBind();
            }
        });

        LinearLayout jumpLayout = new LinearLayout(mActivity);
        jumpLayout.setGravity(Gravity.CENTER);
        // The skip row is 80% of the row width and 1.5 button heights tall, 587 by 165 for the 864
        // card, with a bottom margin of card height / 30 (30).
        contentInnerLayoutParams = new LinearLayout.LayoutParams(
                (int) (innerLayoutWidth * 0.8),
                (int) (buttonMaxHeight * 1.5));
        contentInnerLayoutParams.bottomMargin = outLayoutHeight / 30;
        contentLayout.addView(jumpLayout, contentInnerLayoutParams);

        TextView jumpButton = new TextView(mActivity);
        jumpButton.setIncludeFontPadding(false);
        jumpButton.setGravity(Gravity.CENTER);
        jumpButton.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_guest_menu_jump"));
        jumpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        jumpButton.setTextColor(Color.parseColor("#5F87F6"));
        // Zero width with weight 1 stretches the link across the whole row, so the full row is
        // tappable.
        contentInnerLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        contentInnerLayoutParams.weight = 1;
        jumpLayout.addView(jumpButton, contentInnerLayoutParams);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                mOBindCallBack.onJump();
            }
        });

        rootLayout.addView(contentLayout, outLayoutParams);

        return rootLayout;
    }

    @Override
    public void show() {
        // System UI is hidden before super.show so the dialog window opens without the bars. A
        // failure while showing is only logged, so the caller never sees an exception.
        try{
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        }catch (Exception e){
            Log.d("HCSDK >>>>", "show OGuestBindHintDialog" + e.getMessage());
        }
    }
}
