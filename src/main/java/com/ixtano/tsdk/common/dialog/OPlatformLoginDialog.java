/*
 * Builds a non-cancelable dialog with three card pages (login, register and register confirmation)
 * stacked in one RelativeLayout, and switches between them by changing visibility alone. Login,
 * code sending and registration are handed to NetWorkUtils with an ONetWorkCallBack: success
 * either dismisses the dialog or moves to the next page, and failure shows the message as a toast.
 * Leaving from the login page dismisses the dialog and reports to the OPlatformCallback. On the
 * confirmation page a resend hint runs a countdown held in mCountDownTimerUtils, restarted after
 * each successful send. resetPlatformEdit prefills the login fields from the saved platform
 * account.
 */
package com.ixtano.tsdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.common.callback.ONetWorkCallBack;
import com.ixtano.tsdk.common.callback.OPlatformCallback;
import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.tsdk.common.model.OPlatformKeepAccModel;
import com.ixtano.tsdk.common.utils.CountDownTimerUtils;
import com.ixtano.tsdk.common.utils.NetWorkUtils;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.tsdk.common.view.EditIconOrClearLayout;
import com.ixtano.tsdk.common.view.TitleView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.toast.SOToastUtil;

public class OPlatformLoginDialog extends Dialog {
    private Activity mActivity;
    private OPlatformCallback mOPlatformCallback;
    /**
     * Page containers created by initView and added to mRootLayout; navigation only toggles
     * VISIBLE and GONE on these, so exactly one page should be visible at a time.
     */
    private LinearLayout mPlatformLoginLayout, mPlatformRegisterLayout, mPlatformRegisterSuccessLayout, mPlatformConfirmLayout;
    private RelativeLayout mRootLayout;
    private EditIconOrClearLayout mEmailLayout, mPawLayout;
    /**
     * Kept so startSendCodeTime can cancel the running countdown before starting a new one;
     * otherwise two timers would both rewrite mSendCodeHint.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Resend hint on the confirmation page that also acts as the resend button and shows the
     * remaining seconds while the countdown runs.
     */
    private TextView mSendCodeHint;
    /**
     * An ImageView whose selected state stands for checked; resetPlatformEdit sets it from the
     * saved account and the login request receives its state.
     */
    private ImageView mCheckBox;

    public OPlatformLoginDialog(Activity activity, OPlatformCallback platformCallback) {
        // The dialog style is looked up by name through SOCommonUtil. The callback is used later
        // without a null check, so a null platformCallback fails on cancel or forgot.
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKDialog"));
        this.mActivity = activity;
        mOPlatformCallback = platformCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView builds all three pages at once, so every field used by listeners,
        // resetPlatformEdit and onBackPressed is set from here on.
        setContentView(initView());
        // Not cancelable, so the dialog closes only through the title back, onBackPressed on the
        // login page, the forgot link or a successful request.
        setCancelable(false);
        // getWindow is used after setContentView, when the window already holds the content; the
        // animation style is also resolved by name.
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(this.mActivity, "OSDK_dialog_animation"));
    }


    /**
     * Creates the three pages and returns the root that holds them. Each call replaces every view
     * field, so refreshView can rebuild the whole dialog with it. Only the login page is left
     * visible, because the register and confirmation pages are set to GONE before being added.
     */
    private View initView() {
        mRootLayout = new RelativeLayout(mActivity);
        mRootLayout.setFocusableInTouchMode(false);
        mRootLayout.setFocusable(false);
        mRootLayout.setClickable(true);

        // Login page
        mPlatformLoginLayout = new LinearLayout(mActivity);
        mPlatformLoginLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mPlatformLoginLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        mPlatformLoginLayout.setOrientation(LinearLayout.VERTICAL);
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);

        RelativeLayout.LayoutParams params;
        int dialogWidth;
        int dialogHeight;
        // Both dialog sides come from the shorter screen side. Portrait 1080x2340 gives width 864
        // and height 918; landscape 2340x1080 gives the same 864x918. A square screen takes the
        // else branch with the same result.
        if (screenHeight > screenWidth) {
            dialogWidth = (int) (screenWidth * 0.80);
            dialogHeight = (int) (screenWidth * 0.85);
            params = new RelativeLayout.LayoutParams(
                    dialogWidth, dialogHeight);
        } else {
            dialogHeight = (int) (screenHeight * 0.85);
            dialogWidth = (int) (screenHeight * 0.80);
            params = new RelativeLayout.LayoutParams(
                    dialogWidth, dialogHeight);
        }
        // This params object is later passed to all three pages in mRootLayout, so each page is
        // centered with the same size.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        TitleView titleView = new TitleView(mActivity);
        titleView.setWidth(dialogWidth);
        titleView.setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "o_platform_login"));
        titleView.setTitleBackListener(new OTitleBackCallback() {

            @Override
            public void onCancel() {
                // Dismiss comes before onCancel, the same order used by the last branch of
                // onBackPressed.
                dismiss();
                mOPlatformCallback.onCancel();
            }
        });

        mPlatformLoginLayout.addView(titleView.build());

        mEmailLayout = new EditIconOrClearLayout(mActivity);
        mEmailLayout.setGravity(Gravity.CENTER_VERTICAL);
        mEmailLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));

        LinearLayout.LayoutParams inputParams =
                new LinearLayout.LayoutParams((int) (dialogWidth * 0.85), (int) (dialogWidth * 0.8 * 0.18));
        inputParams.topMargin = dialogHeight / 14;
        mEmailLayout.setLayoutParams(inputParams);
        mEmailLayout.setIcon(SOCommonUtil.getRes4Mip(mActivity, "o_icon_email"))
                .setHint(SOCommonUtil.getRes4LocaleStr(mActivity, "o_input_email_hint")).setIsShowClear(true).setHeight((int) (dialogWidth * 0.8 * 0.18))
                .build();
        mPlatformLoginLayout.addView(mEmailLayout);

        mPawLayout = new EditIconOrClearLayout(mActivity);
        mPawLayout.setGravity(Gravity.CENTER_VERTICAL);
        mPawLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));

        LinearLayout.LayoutParams pawParams =
                new LinearLayout.LayoutParams((int) (dialogWidth * 0.85), (int) (dialogWidth * 0.8 * 0.18));
        // The paw field sits closer below the email field: 918 / 18 = 51 px.
        pawParams.topMargin = dialogHeight / 18;
        mPawLayout.setLayoutParams(pawParams);
        mPawLayout.setIcon(SOCommonUtil.getRes4Mip(mActivity, "o_icon_paw"))
                .setHint(SOCommonUtil.getRes4LocaleStr(mActivity, "o_input_paw_hint")).setIsShowClear(true).setHeight((int) (dialogWidth * 0.8 * 0.18))
                .setShowPawMode(true).build();
        mPlatformLoginLayout.addView(mPawLayout);

        LinearLayout bottomLayout = new LinearLayout(mActivity);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams checkParams =
                new LinearLayout.LayoutParams((int) (dialogWidth * 0.85),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLayout.setLayoutParams(checkParams);

        mCheckBox = new ImageView(mActivity);
        // Checked by default. The resetPlatformEdit call after the login page is built overwrites
        // this with the saved keep flag when an account was saved.
        mCheckBox.setSelected(true);
        mCheckBox.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_forgot_check_selector"));
        LinearLayout.LayoutParams checkBoxParams =
                new LinearLayout.LayoutParams(
                        SODensityUtil.dip2px(mActivity, 15),
                        SODensityUtil.dip2px(mActivity, 15));
        checkBoxParams.leftMargin = SODensityUtil.dip2px(mActivity, 4);
        mCheckBox.setLayoutParams(checkBoxParams);
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox and its label at keepPawView both flip the same selected state, so
                // tapping either one toggles it.
                mCheckBox.setSelected(!mCheckBox.isSelected());
            }
        });
        bottomLayout.addView(mCheckBox);

        TextView keepPawView = new TextView(mActivity);
        keepPawView.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_keep_paw"));
        keepPawView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        keepPawView.setTextColor(Color.parseColor("#ACACAC"));
        keepPawView.setSingleLine();
        keepPawView.setLines(1);
        LinearLayout.LayoutParams keepParams =
                new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        keepParams.leftMargin = SODensityUtil.dip2px(mActivity, 4f);
        // With width 0 and equal weights of 2, the keep label and the forgot link share equally
        // the row width left after the fixed 15dp checkbox and its margin.
        keepParams.weight = 2;
        keepPawView.setLayoutParams(keepParams);
        keepPawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckBox.setSelected(!mCheckBox.isSelected());
            }
        });
        bottomLayout.addView(keepPawView);

        int padding = SODensityUtil.dip2px(mActivity, 15);
        TextView forgotPaw = new TextView(mActivity);
        forgotPaw.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_forgot_paw"));
        forgotPaw.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        forgotPaw.setTextColor(Color.parseColor("#ACACAC"));
        forgotPaw.setGravity(Gravity.RIGHT);
        // The right padding is 0 so the right-aligned text ends at the row edge, while the 15dp
        // padding on the other sides enlarges the touch area.
        forgotPaw.setPadding(padding, padding, 0, padding);
        LinearLayout.LayoutParams forgotParams =
                new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        forgotParams.weight = 2;
        forgotPaw.setLayoutParams(forgotParams);
        bottomLayout.addView(forgotPaw);
        forgotPaw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses itself and hands control to onForgotPaw; nothing here shows
                // it again.
                dismiss();
                mOPlatformCallback.onForgotPaw();
            }
        });
        mPlatformLoginLayout.addView(bottomLayout);

        LinearLayout bottomBut = new LinearLayout(mActivity);
        LinearLayout.LayoutParams buttonLayoutParams =
                new LinearLayout.LayoutParams((int) (dialogWidth * 0.85),
                        (int) (dialogWidth * 0.8 * 0.18));
        // Gap above the button row is dialogHeight / 24, which is 38 px for 918.
        buttonLayoutParams.topMargin = dialogHeight / 24;
        bottomBut.setLayoutParams(buttonLayoutParams);

        TextView registerButton = new TextView(mActivity);
        registerButton.setGravity(Gravity.CENTER);
        registerButton.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_register"));
        registerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        registerButton.setTextColor(Color.parseColor("#97A0A8"));
        int registerBg = SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg");
        // From API 21 the background is the Drawable that Utils.setRippleDrawable builds from the
        // resource; older versions use the plain resource.
        if (Build.VERSION.SDK_INT >= 21) {
            registerButton.setBackground(Utils.getInstance().setRippleDrawable(mActivity, registerBg));
        } else {
            registerButton.setBackgroundResource(registerBg);
        }
        LinearLayout.LayoutParams registerParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        registerParams.weight = 1;
        bottomBut.addView(registerButton, registerParams);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the register page. Fields typed on the login page stay as they are
                // because the views are only hidden.
                if (mPlatformRegisterLayout != null) {
                    mPlatformRegisterLayout.setVisibility(View.VISIBLE);
                }
                if (mPlatformLoginLayout != null) {
                    mPlatformLoginLayout.setVisibility(View.GONE);
                }
            }
        });

        TextView loginButton = new TextView(mActivity);
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_new_login"));
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        loginButton.setTextColor(Color.parseColor("#FFFFFF"));
        int loginBg = SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but");
        if (Build.VERSION.SDK_INT >= 21) {
            loginButton.setBackground(Utils.getInstance().setRippleDrawable(mActivity, loginBg));
        } else {
            loginButton.setBackgroundResource(loginBg);
        }
        LinearLayout.LayoutParams loginParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 0.08 gap between the two buttons goes on the right margin when HCUtils.isARLang is
        // true and on the left otherwise (69 px for width 864). Both buttons take half of what
        // remains through weight 1.
        if (HCUtils.isARLang(mActivity)) {
            loginParams.rightMargin = (int) (dialogWidth * 0.08);
        } else {
            loginParams.leftMargin = (int) (dialogWidth * 0.08);
        }
        loginParams.weight = 1;
        bottomBut.addView(loginButton, loginParams);
        mPlatformLoginLayout.addView(bottomBut);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the two EditTexts, the clicked view and the checkbox state to emailLogin.
                // The dialog is dismissed only on success; on failure it stays open on the login
                // page with a toast.
                NetWorkUtils.getInstance().emailLogin(mActivity, mEmailLayout.getEditText(), mPawLayout.getEditText(), v, mCheckBox.isSelected(), new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        dismiss();
                    }

                    @Override
                    public void onFailure(String msg) {
                        SOToastUtil.showShort(msg);
                    }
                });
            }
        });

        // Runs only after mEmailLayout, mPawLayout and mCheckBox exist, so its null checks pass
        // and the saved account fills the new fields.
        resetPlatformEdit();

        // Register page
        mPlatformRegisterLayout = new LinearLayout(mActivity);
        mPlatformRegisterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mPlatformRegisterLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        mPlatformRegisterLayout.setOrientation(LinearLayout.VERTICAL);

        TitleView registerTitleView = new TitleView(mActivity);
        registerTitleView.setWidth(dialogWidth);
        registerTitleView.setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "o_platform_register"));
        // Back on the register title returns to the login page without dismissing the dialog.
        registerTitleView.setTitleBackListener(new OTitleBackCallback() {

            @Override
            public void onCancel() {
                if (mPlatformRegisterLayout != null) {
                    mPlatformRegisterLayout.setVisibility(View.GONE);
                }
                if (mPlatformLoginLayout != null) {
                    mPlatformLoginLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mPlatformRegisterLayout.addView(registerTitleView.build());

        // Kept local, but the listeners of both next buttons and of mSendCodeHint capture it, so
        // the confirmation page reads the email typed on the register page.
        EditIconOrClearLayout registerEmailLayout = new EditIconOrClearLayout(mActivity);
        registerEmailLayout.setGravity(Gravity.CENTER_VERTICAL);
        registerEmailLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));

        LinearLayout.LayoutParams registerEmailParams =
                new LinearLayout.LayoutParams((int) (dialogWidth * 0.85), (int) (dialogWidth * 0.8 * 0.18));
        registerEmailParams.topMargin = dialogHeight / 14;
        registerEmailLayout.setLayoutParams(inputParams);
        registerEmailLayout.setHint(SOCommonUtil.getRes4LocaleStr(mActivity, "o_input_email_hint")).setIsShowClear(true).setHeight((int) (dialogWidth * 0.8 * 0.18))
                .build();
        mPlatformRegisterLayout.addView(registerEmailLayout);

        EditIconOrClearLayout registerPawLayout = new EditIconOrClearLayout(mActivity);
        registerPawLayout.setGravity(Gravity.CENTER_VERTICAL);
        registerPawLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));

        LinearLayout.LayoutParams registerPawParams =
                new LinearLayout.LayoutParams((int) (dialogWidth * 0.85), (int) (dialogWidth * 0.8 * 0.18));
        registerPawParams.topMargin = dialogHeight / 18;
        registerPawLayout.setLayoutParams(pawParams);
        registerPawLayout.setHint(SOCommonUtil.getRes4LocaleStr(mActivity, "o_input_set_paw_hint")).setIsShowClear(true).setHeight((int) (dialogWidth * 0.8 * 0.18))
                .build();
        mPlatformRegisterLayout.addView(registerPawLayout);

        // Agreement check row
        LinearLayout ruleLayout = new LinearLayout(mActivity);

        ruleLayout.setGravity(Gravity.CENTER_VERTICAL);
        ruleLayout.setOrientation(LinearLayout.HORIZONTAL);
        ruleLayout.setLayoutParams(checkParams);
        ImageView ruleCheckBox = new ImageView(mActivity);
        ruleCheckBox.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_forgot_check_selector"));
        ruleCheckBox.setLayoutParams(checkBoxParams);
        // Checked by default. Its state is passed to sendEmailActivateCode both from the register
        // page and from the resend hint.
        ruleCheckBox.setSelected(true);
        ruleLayout.addView(ruleCheckBox);
        ruleCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is ruleCheckBox itself, so this flips the same state that the text at
                // ruleTextView toggles.
                ruleCheckBox.setSelected(!v.isSelected());
            }
        });
        TextView ruleTextView = new TextView(mActivity);
        ruleTextView.setGravity(Gravity.CENTER_VERTICAL);
        ruleTextView.setSingleLine();
        ruleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 16));
        ruleTextView.setTextColor(Color.parseColor("#858585"));
        ruleTextView.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_rule_hint"));
        ruleTextView.setPadding(SODensityUtil.dip2px(mActivity, 4), SODensityUtil.dip2px(mActivity, 15), 0, SODensityUtil.dip2px(mActivity, 15));
        ruleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleCheckBox.setSelected(!ruleCheckBox.isSelected());
            }
        });
        ruleLayout.addView(ruleTextView);
        TextView ruleClickView = new TextView(mActivity);
        ruleClickView.setGravity(Gravity.CENTER_VERTICAL);
        ruleClickView.setSingleLine();
        ruleClickView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 16));
        ruleClickView.setTextColor(Color.parseColor("#5286FD"));
        ruleClickView.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_rule_click_hint"));
        ruleClickView.setPadding(SODensityUtil.dip2px(mActivity, 4), SODensityUtil.dip2px(mActivity, 15), 0, SODensityUtil.dip2px(mActivity, 15));
        ruleLayout.addView(ruleClickView);
        ruleClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement address from HCUtils.getConfigModel with ACTION_VIEW. Any
                // exception thrown while building or starting the intent is caught and logged, and
                // the dialog stays as it was.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(HCUtils.getConfigModel().getAgreement()));
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.e("HCSDK >>>>", "Exception :" + e.getMessage());
                }
            }
        });
        mPlatformRegisterLayout.addView(ruleLayout);

        TextView textView = new TextView(mActivity);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_next"));
        int nextBg = SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but");
        if (Build.VERSION.SDK_INT >= 21) {
            textView.setBackground(Utils.getInstance().setRippleDrawable(mActivity, nextBg));
        } else {
            textView.setBackgroundResource(nextBg);
        }
        Utils.getInstance().setScaleLayout(textView);
        LinearLayout.LayoutParams nextButtonParams =
                new LinearLayout.LayoutParams((int) (dialogWidth * 0.85),
                        (int) (dialogWidth * 0.8 * 0.18));
        textView.setLayoutParams(nextButtonParams);
        mPlatformRegisterLayout.addView(textView);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks NetWorkUtils to send an activation code for the register email and paw.
                // Success moves to the confirmation page and only then starts the resend
                // countdown; failure keeps the register page and shows the message.
                NetWorkUtils.getInstance().sendEmailActivateCode(mActivity, registerEmailLayout.getEditText(), registerPawLayout.getEditText(), ruleCheckBox.isSelected(), new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        if (mPlatformRegisterLayout != null) {
                            mPlatformRegisterLayout.setVisibility(View.GONE);
                        }
                        if (mPlatformLoginLayout != null) {
                            mPlatformLoginLayout.setVisibility(View.GONE);
                        }
                        if (mPlatformConfirmLayout != null) {
                            mPlatformConfirmLayout.setVisibility(View.VISIBLE);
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
        // Hidden at first, so the dialog opens on the login page.
        mPlatformRegisterLayout.setVisibility(View.GONE);

        // Register confirmation page
        mPlatformConfirmLayout = new LinearLayout(mActivity);
        mPlatformConfirmLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mPlatformConfirmLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        mPlatformConfirmLayout.setOrientation(LinearLayout.VERTICAL);

        TitleView confirmTitleView = new TitleView(mActivity);
        confirmTitleView.setWidth(dialogWidth);
        confirmTitleView.setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "o_platform_register"));
        // Back from confirmation returns to the register page with the typed email and paw kept,
        // because the views are only hidden.
        confirmTitleView.setTitleBackListener(new OTitleBackCallback() {
            @Override
            public void onCancel() {
                if (mPlatformRegisterLayout != null) {
                    mPlatformRegisterLayout.setVisibility(View.VISIBLE);
                }
                if (mPlatformLoginLayout != null) {
                    mPlatformLoginLayout.setVisibility(View.GONE);
                }
                if (mPlatformConfirmLayout != null) {
                    mPlatformConfirmLayout.setVisibility(View.GONE);
                }
            }
        });
        mPlatformConfirmLayout.addView(confirmTitleView.build());

        TextView hint = new TextView(mActivity);
        hint.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_confirm_register_hint"));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 22));
        hint.setTextColor(Color.parseColor("#000000"));
        hint.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams hintParams =
                new LinearLayout.LayoutParams((int) (dialogWidth * 0.85), 0);
        // Height 0 with weight 1 makes the hint fill all vertical space left after the title, next
        // button and resend hint.
        hintParams.weight = 1;

        hint.setLayoutParams(hintParams);
        mPlatformConfirmLayout.addView(hint);

        TextView next = new TextView(mActivity);
        next.setGravity(Gravity.CENTER);
        next.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_next"));
        next.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        next.setTextColor(Color.parseColor("#FFFFFF"));
        int confirmBg = SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but");
        if (Build.VERSION.SDK_INT >= 21) {
            next.setBackground(Utils.getInstance().setRippleDrawable(mActivity, confirmBg));
        } else {
            next.setBackgroundResource(confirmBg);
        }
        Utils.getInstance().setScaleLayout(next);
        // This shares nextButtonParams with the register page's next button, so both buttons have
        // the same size.
        next.setLayoutParams(nextButtonParams);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers with the email and paw from the register page's fields; the
                // confirmation page has no inputs of its own. Success dismisses the dialog;
                // failure leaves it on this page with a toast.
                NetWorkUtils.getInstance().emailRegister(mActivity, registerEmailLayout.getEditText(), registerPawLayout.getEditText(), v, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        dismiss();
                    }

                    @Override
                    public void onFailure(String msg) {
                        SOToastUtil.showShort(msg);
                    }
                });
            }
        });
        mPlatformConfirmLayout.addView(next);


        mSendCodeHint = new TextView(mActivity);
        mSendCodeHint.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_confirm_send_code_hint"));
        mSendCodeHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        mSendCodeHint.setTextColor(Color.parseColor("#878787"));
        int textPadding = SODensityUtil.fromPxWidth(mActivity, 20);
        mSendCodeHint.setPadding(textPadding, textPadding, textPadding, textPadding);
        LinearLayout.LayoutParams sendCodeHintParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same margin goes above and below the resend hint: 918 / 24 = 38 px each.
        sendCodeHintParams.topMargin = sendCodeHintParams.bottomMargin = dialogHeight / 24;
        mSendCodeHint.setLayoutParams(sendCodeHintParams);
        mPlatformConfirmLayout.addView(mSendCodeHint);
        mSendCodeHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the code again with the same inputs as the register page's next button.
                // Success only restarts the countdown and the page stays put.
                NetWorkUtils.getInstance().sendEmailActivateCode(mActivity, registerEmailLayout.getEditText(), registerPawLayout.getEditText(), ruleCheckBox.isSelected(), new ONetWorkCallBack() {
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
        // Hidden at first; it becomes visible only after a successful send from the register page.
        mPlatformConfirmLayout.setVisibility(View.GONE);

        // The same centered params go to all three pages, so they overlap exactly and visibility
        // alone decides which one shows.
        mRootLayout.addView(mPlatformLoginLayout, params);
        mRootLayout.addView(mPlatformRegisterLayout, params);
        mRootLayout.addView(mPlatformConfirmLayout, params);

        return mRootLayout;
    }

    /**
     * Starts or restarts the 59999 ms countdown with 1000 ms ticks on mSendCodeHint. Any earlier
     * timer is cancelled first so only one listener writes the text.
     */
    private void startSendCodeTime() {

        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        // The base text is read once so onTick can append the seconds and onFinish can restore it
        // unchanged.
        final String hint = SOCommonUtil.getRes4LocaleStr(mActivity, "o_confirm_send_code_hint");
        mCountDownTimerUtils = new CountDownTimerUtils(59999, 1000, new CountDownTimerUtils.CallBackListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // While disabled, the view does not deliver clicks, so its resend listener cannot
                // fire until onFinish enables it again.
                mSendCodeHint.setEnabled(false);
                // Integer division truncates: 59999 ms shows 59 and 999 ms shows 0 in the
                // parentheses.
                mSendCodeHint.setText(hint + "(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                mSendCodeHint.setEnabled(true);
                mSendCodeHint.setText(hint);
            }
        });
        mCountDownTimerUtils.start();
    }

    /**
     * Fills the login fields from the saved platform account.
     */
    public void resetPlatformEdit() {
        // When no account is saved nothing changes, so the checkbox keeps its default checked
        // state. Each field is null-checked, so a call before onCreate only reads the model.
        OPlatformKeepAccModel model = Utils.getInstance().getPlatformAccount();
        if (model != null) {
            // The email is set only when it is non-empty. The paw and keep flag below are set
            // whenever a model exists, even if the saved paw is empty.
            if (!TextUtils.isEmpty(model.getEmail()) && mEmailLayout != null) {
                mEmailLayout.setEditText(model.getEmail());
            }
            if (mCheckBox != null) {
                mCheckBox.setSelected(model.isKeepPaw());
            }
            if (mPawLayout != null) {
                mPawLayout.setEditText(model.getPaw());
            }


        }
    }

    /**
     * Rebuilds the dialog content.
     */
    public void refreshView() {
        // Works only after onCreate, since mRootLayout is set in initView. The rebuilt views start
        // on the login page again, and resetPlatformEdit runs inside initView, so typed text is
        // replaced by the saved account.
        mRootLayout.removeAllViews();
        setContentView(initView());
    }

    @Override
    public void onBackPressed() {
        // Matches the title back actions: confirmation goes back to register, register goes back
        // to login, and the login page dismisses and reports onCancel. The confirmation check
        // comes first, and the pages are created in onCreate, so this needs initView to have run.
        if (mPlatformConfirmLayout.getVisibility() == View.VISIBLE) {
            if (mPlatformRegisterLayout != null) {
                mPlatformRegisterLayout.setVisibility(View.VISIBLE);
            }
            if (mPlatformLoginLayout != null) {
                mPlatformLoginLayout.setVisibility(View.GONE);
            }
            if (mPlatformConfirmLayout != null) {
                mPlatformConfirmLayout.setVisibility(View.GONE);
            }
        } else if (mPlatformRegisterLayout.getVisibility() == View.VISIBLE) {
            if (mPlatformRegisterLayout != null) {
                mPlatformRegisterLayout.setVisibility(View.GONE);
            }
            if (mPlatformLoginLayout != null) {
                mPlatformLoginLayout.setVisibility(View.VISIBLE);
            }
        } else {
            dismiss();
            mOPlatformCallback.onCancel();
        }
    }

    @Override
    public void show() {
        try {
            // The system UI is hidden before super.show. An exception from either call is logged,
            // in which case the dialog may not appear and the callback is not told.
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            Log.d("HCSDK >>>>", "show OPlatformLoginDialog" + e.getMessage());
        }
    }
}
