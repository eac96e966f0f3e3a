/*
 * Builds a password-recovery dialog entirely in code, as three same-sized panels stacked in one
 * RelativeLayout. The first panel takes an email and an image captcha, the second tells the user
 * to check their email and offers a resend link, and the third takes a new password twice.
 * NetWorkUtils callbacks, the title back arrows and onBackPressed switch which panel shows by
 * changing visibility. The captcha bitmap and its expected code come from the AuthCodeView
 * singleton. After each successful send, a 60-second countdown disables the resend link. Leaving
 * from the first panel, or finishing the reset, dismisses the dialog and then calls the caller's
 * OTitleBackCallback.onCancel.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.common.callback.ONetWorkCallBack;
import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.tsdk.common.utils.CountDownTimerUtils;
import com.ixtano.tsdk.common.utils.NetWorkUtils;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.tsdk.common.view.AuthCodeView;
import com.ixtano.tsdk.common.view.EditIconOrClearLayout;
import com.ixtano.tsdk.common.view.TitleView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.toast.SOToastUtil;

/**
 * The panels share one screen area; which one the user sees depends only on visibility and on the
 * order they were added to the root layout.
 */
public class OForgotPawDialog extends Dialog {
    /**
     * First panel with the email, captcha and Next button; it starts visible and is never hidden
     * while the second panel sits on top of it.
     */
    private LinearLayout mLayout;
    /**
     * Second panel, shown after a reset email is sent; it starts GONE.
     */
    private LinearLayout mEmailCodeLayout;
    /**
     * Third panel for entering the new password; it starts GONE.
     */
    private LinearLayout mResetPawLayout;
    private LinearLayout mResetPawSuccessLayout;
    /**
     * Resend link whose text gets a "(seconds)" suffix while the countdown runs.
     */
    private TextView mSendCodeHint;
    /**
     * Both password fields are cleared each time the third panel is opened, so old input never
     * carries over.
     */
    private EditIconOrClearLayout mResetPawEdit;
    private EditIconOrClearLayout mResetPawAgainEdit;

    /**
     * Holds the single active resend countdown; startSendCodeTime cancels it before replacing it.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    /**
     * Called after dismiss() on every path that leaves the dialog.
     */
    private OTitleBackCallback mOTitleBackCallback;
    private Activity mActivity;

    /**
     * The theme is looked up by the style name "OSDKDialog". No views exist until onCreate runs,
     * so every view field is null before then.
     */
    public OForgotPawDialog(Activity activity,OTitleBackCallback oTitleBackCallback) {
        super(activity, SOCommonUtil.getRes4Sty(activity,"OSDKDialog"));
        mActivity = activity;
        mOTitleBackCallback = oTitleBackCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view tree is built here, not in the constructor, so it exists only once the dialog
        // is first created.
        super.onCreate(savedInstanceState);
        View view = initView();
        setContentView(view);

        // With cancelable off, Dialog's default back handling would do nothing. The onBackPressed
        // override below replaces it with panel navigation.
        setCancelable(false);
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity,"OSDK_dialog_animation"));  //添加动画
    }

    private View initView(){
        // The root is clickable so taps on empty space are consumed here rather than passed on.
        RelativeLayout rootLayout = new RelativeLayout(mActivity);
        rootLayout.setFocusableInTouchMode(false);
        rootLayout.setFocusable(false);
        rootLayout.setClickable(true);

        mLayout = new LinearLayout(mActivity);
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity,"o_bg_oversea_white_login"));
        mLayout.setOrientation(LinearLayout.VERTICAL);

        // Both sizes come from the shorter screen side so the panel fits in either orientation.
        // For example, 1080x1920 portrait and 1920x1080 landscape both give width 864 and height
        // 918.
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        RelativeLayout.LayoutParams layoutParams = null;
        int width,height;
        if(screenHeight > screenWidth){
            width = (int) (screenWidth * 0.8);
            height = (int) (screenWidth * 0.85);
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        }else{
            width = (int) (screenHeight * 0.8);
            height = (int) (screenHeight * 0.85);
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        }
        // These same params are used for all three panels at the end of initView, so the panels
        // overlap exactly in the centre.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Back on the first panel leaves the whole flow.
        TitleView titleView = new TitleView(mActivity).setWidth(width).setTitle(SOCommonUtil.getRes4LocaleStr(mActivity,"o_retrieve_password")).setTitleBackListener(new OTitleBackCallback() {
            @Override
            public void onCancel() {
                dismiss();
                mOTitleBackCallback.onCancel();
            }
        }).build();

        mLayout.addView(titleView);

        // With width 864: editWidth = 734 and editHeight = (int)(864*0.8*0.18) = (int)124.416 =
        // 124. Every field and button row below uses these sizes.
        int editWidth = (int) (width * 0.85);
        int editHeight = (int) (width * 0.80 * 0.18);
        EditIconOrClearLayout emailEdit = new EditIconOrClearLayout(mActivity);
        emailEdit.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity,"o_bg_oversea_platform_edit_bg"));
        emailEdit.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams emailEditParams = new LinearLayout.LayoutParams(editWidth, editHeight);
        // The top margin is height/10, so 91 px when the height is 918.
        emailEditParams.topMargin = height/10;
        emailEdit.setLayoutParams(emailEditParams);
        emailEdit.setHint(SOCommonUtil.getRes4LocaleStr(mActivity,"o_input_email_hint"))
                .setIsShowClear(true)
                .setHeight(editHeight)
                .build();
        mLayout.addView(emailEdit);

        // Captcha row: the input takes weight 2 and the image weight 1. That gives the input two
        // thirds of the width left after the divider and its margins.
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity,"o_bg_oversea_platform_edit_bg"));
        layout.setPadding(0,0, SODensityUtil.fromPxWidth(mActivity,20),0);
        LinearLayout.LayoutParams captchaRowParams = new LinearLayout.LayoutParams(editWidth, editHeight);
        captchaRowParams.topMargin = SODensityUtil.fromPxWidth(mActivity,16);
        layout.setLayoutParams(captchaRowParams);

        EditIconOrClearLayout authCodeEdit = new EditIconOrClearLayout(mActivity);
        authCodeEdit.setPadding(0,0,0,0);
        LinearLayout.LayoutParams authCodeEditParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        authCodeEditParams.weight = 2;
        authCodeEdit.setLayoutParams(authCodeEditParams);
        // Captcha input is capped at 4 characters and has no clear icon.
        authCodeEdit.setHint(SOCommonUtil.getRes4LocaleStr(mActivity,"o_input_auth_hint"))
                .setIsShowClear(false)
                .setHeight(editHeight)
                .setMaxLength(4)
                .build();
        layout.addView(authCodeEdit);

        View line = new View(mActivity);
        line.setBackgroundColor(Color.parseColor("#D6D6D6"));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(SODensityUtil.fromPxWidth(mActivity,1), editHeight/2);
        lineParams.setMargins(SODensityUtil.fromPxWidth(mActivity,10),0,SODensityUtil.fromPxWidth(mActivity,10),0);
        line.setLayoutParams(lineParams);
        layout.addView(line);

        // The image is filled from the singleton now. The expected code is read from the same
        // singleton only when a request is sent, not captured here.
        ImageView authImg = new ImageView(mActivity);
        LinearLayout.LayoutParams authImgParams = new LinearLayout.LayoutParams(0, editHeight/2);
        authImgParams.weight = 1;
        authImg.setLayoutParams(authImgParams);
        authImg.setImageBitmap(AuthCodeView.getInstance().createBitmap());
        layout.addView(authImg);
        // Tapping the image draws a new bitmap through the singleton.
        authImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authImg.setImageBitmap(AuthCodeView.getInstance().createBitmap());
            }
        });

        mLayout.addView(layout);

        TextView nextButton = new TextView(mActivity);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity,24));
        nextButton.setTextColor(Color.parseColor("#FFFFFF"));
        nextButton.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_next"));
        int res = SOCommonUtil.getRes4Dra(mActivity,"o_bg_oversea_but");
        // Ripple backgrounds need API 21 or higher; older devices get the plain drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //此处已经是5.0及以上系统
            nextButton.setBackground(Utils.getInstance().setRippleDrawable(mActivity,res));
        } else {
            nextButton.setBackgroundResource(res);
        }
        // The same setup is repeated for all three Next buttons.
        Utils.getInstance().setScaleLayout(nextButton);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(editWidth, editHeight);
        buttonParams.topMargin = height/10;
        nextButton.setLayoutParams(buttonParams);
        mLayout.addView(nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the email text, the expected captcha code and the typed captcha. On
                // success the second panel is made visible above the first, which stays VISIBLE
                // underneath, and the resend countdown starts.
                NetWorkUtils.getInstance().sendEmailResetPaw(mActivity, emailEdit.getEditText(), AuthCodeView.getInstance().getCode(), authCodeEdit.getEditText(),new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        // mEmailCodeLayout is assigned further down in initView. No click can
                        // happen before initView returns, so this check only guards the field's
                        // declared state.
                        if(mEmailCodeLayout != null){
                            mEmailCodeLayout.setVisibility(View.VISIBLE);
                        }
                        startSendCodeTime();
                    }

                    @Override
                    public void onFailure(String msg) {
                        SOToastUtil.showShort(msg);
                    }
                });
            }
        });

        //邮箱找回
        mEmailCodeLayout = new LinearLayout(mActivity);
        // The panel is clickable so touches on it don't reach the still-visible first panel
        // beneath.
        mEmailCodeLayout.setClickable(true);
        mEmailCodeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mEmailCodeLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity,"o_bg_oversea_white_login"));
        mEmailCodeLayout.setOrientation(LinearLayout.VERTICAL);

        // Back on the second panel hides it, which uncovers the first panel again.
        TitleView emailTitleView = new TitleView(mActivity).setWidth(width).setTitle(SOCommonUtil.getRes4LocaleStr(mActivity,"o_retrieve_password")).setTitleBackListener(new OTitleBackCallback() {
            @Override
            public void onCancel() {
                if(mLayout != null){
                    mLayout.setVisibility(View.VISIBLE);
                }
                if(mEmailCodeLayout != null){
                    mEmailCodeLayout.setVisibility(View.GONE);
                }
            }
        }).build();

        mEmailCodeLayout.addView(emailTitleView);

        TextView emailHintText = new TextView(mActivity);
        emailHintText.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_confirm_retrieve_paw_hint"));
        emailHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX,SODensityUtil.fromPxWidth(mActivity,22));
        emailHintText.setTextColor(Color.parseColor("#000000"));
        emailHintText.setGravity(Gravity.CENTER_VERTICAL);
        // Zero height with weight 1 makes the hint fill the panel's spare vertical space. That
        // pushes the button and the resend link toward the bottom.
        LinearLayout.LayoutParams emailHintTextParams = new LinearLayout.LayoutParams(editWidth,0);
        emailHintTextParams.weight = 1;
        emailHintText.setLayoutParams(emailHintTextParams);
        mEmailCodeLayout.addView(emailHintText);

        TextView emailNextButton = new TextView(mActivity);
        emailNextButton.setGravity(Gravity.CENTER);
        emailNextButton.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_next"));
        emailNextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity,24));
        emailNextButton.setTextColor(Color.parseColor("#FFFFFF"));
        int emailNextBg = SOCommonUtil.getRes4Dra(mActivity,"o_bg_oversea_but");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //此处已经是5.0及以上系统
            emailNextButton.setBackground(Utils.getInstance().setRippleDrawable(mActivity,emailNextBg));
        } else {
            emailNextButton.setBackgroundResource(emailNextBg);
        }
        Utils.getInstance().setScaleLayout(emailNextButton);
        // This reuses the first panel's buttonParams object, so the button gets the same size and
        // height/10 top margin, and any later change to those params affects both buttons.
        emailNextButton.setLayoutParams(buttonParams);
        emailNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the reset state for the entered email. On success it hides the first two
                // panels and shows the password panel with both fields emptied.
                NetWorkUtils.getInstance().checkResetPaw(mActivity, emailEdit.getEditText(), v, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        if(mLayout != null){
                            mLayout.setVisibility(View.GONE);
                        }
                        if(mEmailCodeLayout != null){
                            mEmailCodeLayout.setVisibility(View.GONE);
                        }
                        if(mResetPawLayout != null){
                            mResetPawLayout.setVisibility(View.VISIBLE);
                        }
                        // Only mResetPawEdit is checked, but initView creates both password fields
                        // together, so the second one is non-null whenever the first is.
                        if(mResetPawEdit != null){
                            mResetPawEdit.setEditText("");
                            mResetPawAgainEdit.setEditText("");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        SOToastUtil.showShort(msg);
                    }
                });
            }
        });
        mEmailCodeLayout.addView(emailNextButton);

        mSendCodeHint = new TextView(mActivity);
        mSendCodeHint.setGravity(Gravity.CENTER);
        mSendCodeHint.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_confirm_send_code_hint"));
        mSendCodeHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity,20));
        mSendCodeHint.setTextColor(Color.parseColor("#878787"));
        int padding = SODensityUtil.fromPxWidth(mActivity,20);
        mSendCodeHint.setPadding(padding,padding,padding,padding);
        LinearLayout.LayoutParams emailTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top and bottom margins are height/40, so 22 px when the height is 918.
        emailTextParams.topMargin = emailTextParams.bottomMargin = height/40;
        mSendCodeHint.setLayoutParams(emailTextParams);
        mEmailCodeLayout.addView(mSendCodeHint);
        mSendCodeHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending repeats the first request with the current captcha values. Success
                // only restarts the countdown because this panel is already showing.
                NetWorkUtils.getInstance().sendEmailResetPaw(mActivity, emailEdit.getEditText(), AuthCodeView.getInstance().getCode(), authCodeEdit.getEditText(),new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        startSendCodeTime();
                    }
                    @Override
                    public void onFailure(String msg) {
                        SOToastUtil.showShort(msg);
                    }
                });
            }
        });

        // Hidden until the first successful send.
        mEmailCodeLayout.setVisibility(View.GONE);

        //重置密码
        mResetPawLayout = new LinearLayout(mActivity);
        mResetPawLayout.setClickable(true);
        mResetPawLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mResetPawLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity,"o_bg_oversea_white_login"));
        mResetPawLayout.setOrientation(LinearLayout.VERTICAL);

        // Back on the password panel goes straight to the first panel and skips the email-sent
        // panel.
        TitleView resetPawTitleView = new TitleView(mActivity).setWidth(width).setTitle(SOCommonUtil.getRes4LocaleStr(mActivity,"o_reset_paw")).setTitleBackListener(new OTitleBackCallback() {
            @Override
            public void onCancel() {
                if(mLayout != null){
                    mLayout.setVisibility(View.VISIBLE);
                }
                if(mEmailCodeLayout != null){
                    mEmailCodeLayout.setVisibility(View.GONE);
                }
                if(mResetPawLayout != null){
                    mResetPawLayout.setVisibility(View.GONE);
                }
            }
        }).build();

        mResetPawLayout.addView(resetPawTitleView);

        // Both password fields use password mode and the shared editWidth x editHeight size.
        mResetPawEdit = new EditIconOrClearLayout(mActivity);
        mResetPawEdit.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity,"o_bg_oversea_platform_edit_bg"));

        LinearLayout.LayoutParams pawEditParams = new LinearLayout.LayoutParams(editWidth, editHeight);
        pawEditParams.topMargin = height/10;
        mResetPawEdit.setLayoutParams(pawEditParams);
        mResetPawEdit.setHint(SOCommonUtil.getRes4LocaleStr(mActivity,"o_input_paw_hint"))
                .setIsShowClear(true)
                .setHeight(editHeight)
                .setShowPawMode(true)
                .build();
        mResetPawLayout.addView(mResetPawEdit);

        mResetPawAgainEdit = new EditIconOrClearLayout(mActivity);
        mResetPawAgainEdit.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity,"o_bg_oversea_platform_edit_bg"));

        LinearLayout.LayoutParams pawAgainParams = new LinearLayout.LayoutParams(editWidth, editHeight);
        // The second field sits closer to the first, with a fixed scaled margin instead of
        // height/10.
        pawAgainParams.topMargin = SODensityUtil.fromPxWidth(mActivity,14);
        mResetPawAgainEdit.setLayoutParams(pawAgainParams);
        mResetPawAgainEdit.setHint(SOCommonUtil.getRes4LocaleStr(mActivity,"o_input_again"))
                .setIsShowClear(true)
                .setHeight(editHeight)
                .setShowPawMode(true)
                .build();

        mResetPawLayout.addView(mResetPawAgainEdit);

        TextView pawNextButton = new TextView(mActivity);
        pawNextButton.setGravity(Gravity.CENTER);
        pawNextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity,24));
        pawNextButton.setTextColor(Color.parseColor("#FFFFFF"));
        pawNextButton.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_next"));
        int pawNext = SOCommonUtil.getRes4Dra(mActivity,"o_bg_oversea_but");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //此处已经是5.0及以上系统
            pawNextButton.setBackground(Utils.getInstance().setRippleDrawable(mActivity,pawNext));
        } else {
            pawNextButton.setBackgroundResource(pawNext);
        }
        Utils.getInstance().setScaleLayout(pawNextButton);

        LinearLayout.LayoutParams pawNextParams = new LinearLayout.LayoutParams(editWidth, editHeight);
        pawNextParams.topMargin = height/10;
        pawNextButton.setLayoutParams(pawNextParams);
        mResetPawLayout.addView(pawNextButton);
        pawNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the email from the first panel and both password entries. On success the
                // whole dialog closes and the caller is notified, just like backing out.
                NetWorkUtils.getInstance().resetPaw(mActivity, emailEdit.getEditText(),mResetPawEdit.getEditText(),mResetPawAgainEdit.getEditText(), v ,new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        dismiss();
                        mOTitleBackCallback.onCancel();
                    }
                    @Override
                    public void onFailure(String msg) {
                        SOToastUtil.showShort(msg);
                    }
                });
            }
        });

        // The third panel starts hidden like the second. Only the first panel is visible on open.
        mResetPawLayout.setVisibility(View.GONE);

        // The order of adding sets the drawing order: each later panel draws above the earlier
        // ones, which is what lets the second panel cover the still-visible first.
        rootLayout.addView(mLayout,layoutParams);
        rootLayout.addView(mEmailCodeLayout,layoutParams);
        rootLayout.addView(mResetPawLayout,layoutParams);

        return rootLayout;
    }

    /**
     * Cancelling any earlier timer first stops two countdowns from writing to the link text at
     * once.
     */
    private void startSendCodeTime() {
        if(mCountDownTimerUtils != null){
            mCountDownTimerUtils.cancel();
        }

        final String hint = SOCommonUtil.getRes4LocaleStr(mActivity,"o_confirm_send_code_hint");
        // Runs for just under 60 s with 1 s ticks. The seconds shown use integer division, so a
        // tick with 42,500 ms left shows "(42)".
        mCountDownTimerUtils = new CountDownTimerUtils(60*1000-1, 1000, new CountDownTimerUtils.CallBackListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // A disabled TextView does not fire its click listener, so the link cannot resend
                // during the countdown.
                mSendCodeHint.setEnabled(false);
                mSendCodeHint.setText(hint+"("+millisUntilFinished / 1000 +")");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the link works again and shows its plain text with no
                // suffix.
                mSendCodeHint.setEnabled(true);
                mSendCodeHint.setText(hint);
            }
        });
        mCountDownTimerUtils.start();
    }

    @Override
    public void onBackPressed() {
        // The check order matters. While the second panel shows, the first is also VISIBLE beneath
        // it, so the top-most visible panel must be tested first. This mirrors the title back
        // actions of each panel.
        if(mResetPawLayout.getVisibility()== View.VISIBLE){
            if(mLayout != null){
                mLayout.setVisibility(View.VISIBLE);
            }
            if(mEmailCodeLayout != null){
                mEmailCodeLayout.setVisibility(View.GONE);
            }
            if(mResetPawLayout != null){
                mResetPawLayout.setVisibility(View.GONE);
            }
        }else if(mEmailCodeLayout.getVisibility()== View.VISIBLE){
            if(mLayout != null){
                mLayout.setVisibility(View.VISIBLE);
            }
            if(mEmailCodeLayout != null){
                mEmailCodeLayout.setVisibility(View.GONE);
            }
        }else{
            // Only the first panel is visible, so back leaves the flow just as its title back
            // arrow does.
            dismiss();
            mOTitleBackCallback.onCancel();
        }
    }

    @Override
    public void show() {
        // System UI is hidden before the window is shown. Any exception from either step is logged
        // and not rethrown, so in that case the dialog just does not appear.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            Log.d("HCSDK >>>>", "show OForgotPawDialog" + e.getMessage());
        }
    }

}
