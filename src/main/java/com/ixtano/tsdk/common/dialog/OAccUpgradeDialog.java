/*
 * Builds and runs a modal dialog for upgrading the current account, either by binding a
 * third-party login or by binding an email and password. initViewData fills an ordered list of
 * type strings, and initView turns that list into a menu of buttons. initView also builds two more
 * panels: an email bind form and an email confirmation step. All three panels share one centered
 * RelativeLayout at the same size, and click handlers, title back listeners and onBackPressed
 * switch between them by toggling visibility. Third-party buttons post messages to the shared
 * Utils handler. The email path first sends a code, then starts a resend countdown, and finally
 * calls bindPlatform, which reports success and dismisses the dialog.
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

import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.common.callback.OAccUpgradeCallback;
import com.ixtano.tsdk.common.callback.ONetWorkCallBack;
import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.tsdk.common.handler.CMHandler;
import com.ixtano.tsdk.common.utils.CountDownTimerUtils;
import com.ixtano.tsdk.common.utils.NetWorkUtils;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.tsdk.common.view.EditIconOrClearLayout;
import com.ixtano.tsdk.common.view.TitleView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OAccUpgradeDialog extends Dialog {
    /**
     * Read only by the confirmation step's success handler, which posts LOGIN_SUCCESS when this is
     * false.
     */
    private boolean mIsLoginSuccess;
    private Activity mActivity;
    /**
     * Set only by the first constructor; the second constructor leaves it null, so every use is
     * null-checked.
     */
    private OAccUpgradeCallback mOAccUpgradeCallback;
    /**
     * Set only by the second constructor; notified whenever the dialog is closed without a
     * completed bind.
     */
    private OTitleBackCallback mOTitleBackCallback;
    private LinearLayout mEmailBindLayout;
    private LinearLayout mEmailConfirmLayout;
    private LinearLayout mLayout;
    /**
     * Order here is the top-to-bottom order of the menu buttons, because initView adds one button
     * per entry in sequence.
     */
    private List<String> mUpgradeLoginTypes = new ArrayList<>();
    /**
     * Decided once at construction from the user model; it picks the starting panel and what
     * "back" does from the email form.
     */
    private boolean isGuest;
    /**
     * The resend link on the confirmation panel; startSendCodeTime disables it and rewrites its
     * text while counting down.
     */
    private TextView mSendCodeHint;

    /**
     * Holds at most one live countdown; startSendCodeTime cancels the previous one before creating
     * a new one.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    /**
     * Success-callback variant; the close paths can't notify anyone because mOTitleBackCallback
     * stays null.
     */
    public OAccUpgradeDialog(Activity activity, boolean isLoginSuccess, OAccUpgradeCallback oAccUpgradeCallback) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKDialog"));
        mActivity = activity;
        mIsLoginSuccess = isLoginSuccess;
        mOAccUpgradeCallback = oAccUpgradeCallback;
        // Exact, case-sensitive match on the account type string "guest"; any other value counts
        // as a non-guest account.
        if (HCUtils.getUserModel().getAccount_type().equals("guest")){
            isGuest = true;
        }else {
            isGuest = false;
        }
    }

    /**
     * Cancel-callback variant; a completed bind only posts LOGIN_SUCCESS when needed and
     * dismisses, because mOAccUpgradeCallback stays null.
     */
    public OAccUpgradeDialog(Activity activity, boolean isLoginSuccess, OTitleBackCallback oTitleBackCallback) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKDialog"));
        mActivity = activity;
        mIsLoginSuccess = isLoginSuccess;
        mOTitleBackCallback = oTitleBackCallback;
        if (HCUtils.getUserModel().getAccount_type().equals("guest")){
            isGuest = true;
        }else {
            isGuest = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole view tree and every panel field are created here, so onBackPressed and
        // startSendCodeTime depend on onCreate having run first.
        setContentView(initView());
        // With this set, the dialog can't be cancelled by outside taps; it only closes through the
        // close icon, the back paths or a successful bind.
        setCancelable(false);
        getWindow()
                .setWindowAnimations(SOCommonUtil
                        .getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    private void initViewData() {
        // The list is cleared first, so building the view again doesn't add duplicate buttons.
        if (mUpgradeLoginTypes.size() > 0) {
            mUpgradeLoginTypes.clear();
        }

        // SDK type 3317 offers Huawei instead of Google/Facebook
        if (HCUtils.getSDKType() != 3317) {
            // Outside type 3317, with line enabled the order is line, google, then facebook if
            // enabled. Without line it is facebook if enabled, then google. "email" is appended
            // last in both cases.
            if (HCUtils.isIsUseLine()) {
                mUpgradeLoginTypes.add("line");
                mUpgradeLoginTypes.add("google");
                if (HCUtils.isIsUseFB()) {
                    mUpgradeLoginTypes.add("facebook");
                }
            } else {
                if (HCUtils.isIsUseFB()) {
                    mUpgradeLoginTypes.add("facebook");
                }
                mUpgradeLoginTypes.add("google");
            }
            mUpgradeLoginTypes.add("email");
        } else {
            // For type 3317 the order is an optional "line", then "huawei", then "email".
            if (HCUtils.isIsUseLine()) {
                mUpgradeLoginTypes.add("line");
            }
            mUpgradeLoginTypes.add("huawei");
            mUpgradeLoginTypes.add("email");
        }
    }

    /**
     * initViewData must run first because the menu loop below reads mUpgradeLoginTypes. The
     * returned root holds the three panels stacked in the order they are added.
     */
    private View initView() {
        initViewData();
        RelativeLayout root = new RelativeLayout(mActivity);
        root.setFocusableInTouchMode(false);
        root.setFocusable(false);
        // A clickable root consumes taps on the area around the panels instead of letting them
        // fall through.
        root.setClickable(true);

        mLayout = new LinearLayout(mActivity);
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login"));
        mLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams layoutParams;
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        int width, height;
        // The size is based on the shorter screen side. A 1080x2340 portrait screen gives 864 wide
        // by 918 tall, and a 2340x1080 landscape screen gives the same 864x918.
        if (screenHeight > screenWidth) {
            width = (int) (screenWidth * 0.80);
            height = (int) (screenWidth * 0.85);
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        } else {
            height = (int) (screenHeight * 0.85);
            width = (int) (screenHeight * 0.8);
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        }
        // This one params object is later passed for all three panels, so they overlap exactly in
        // the center.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        {
            RelativeLayout titleLayout = new RelativeLayout(mActivity);
            titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));

            ImageView closeIcon = new ImageView(mActivity);
            closeIcon.setBackgroundResource(SOCommonUtil.getRes4Mip(mActivity, "o_icon_close"));
            RelativeLayout.LayoutParams closeIconParams = new RelativeLayout.LayoutParams(SODensityUtil.fromPxWidth(mActivity, 36), SODensityUtil.fromPxWidth(mActivity, 36));
            closeIconParams.topMargin = SODensityUtil.fromPxWidth(mActivity, 20);
            // When HCUtils.isARLang is true, the close icon is pinned to the left edge with a
            // left-to-right direction; otherwise it sits on the right.
            if (HCUtils.isARLang(mActivity)) {
                closeIcon.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                closeIconParams.leftMargin = SODensityUtil.fromPxWidth(mActivity, 20);
            } else {
                closeIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                closeIconParams.rightMargin = SODensityUtil.fromPxWidth(mActivity, 20);
            }
            closeIcon.setLayoutParams(closeIconParams);
            // Closing from the menu dismisses first, then notifies the cancel callback if one was
            // given.
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mOTitleBackCallback != null) {
                        mOTitleBackCallback.onCancel();
                    }
                }
            });
            titleLayout.addView(closeIcon);


            TextView title = new TextView(mActivity);
            title.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_acc_upgrade"));
            title.setTextColor(Color.parseColor("#606060"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // The title sits a tenth of the panel height down, for example 91 px for a 918 px
            // panel.
            titleParams.topMargin = height / 10;
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            title.setLayoutParams(titleParams);
            titleLayout.addView(title);


            mLayout.addView(titleLayout);
        }

        // The switch has no default branch, so any type string other than the five handled ones
        // produces no button.
        for (String type : mUpgradeLoginTypes) {
            switch (type) {
                case "email":
                    LinearLayout emailMenuLayout = getMenuLayout(width, height, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_platform_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_platform"), Color.parseColor("#FFFFFF"), SOCommonUtil.getRes4LocaleStr(mActivity, "o_platform_upgrade"));
                    emailMenuLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switches from the menu to the email form; the confirmation panel's
                            // visibility is left as it is.
                            if (mLayout != null) {
                                mLayout.setVisibility(View.GONE);
                            }
                            if (mEmailBindLayout != null) {
                                mEmailBindLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    mLayout.addView(emailMenuLayout);
                    break;
                case "google":
                    LinearLayout googleMenuLayout = getMenuLayout(width, height, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_google_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_google"), Color.parseColor("#000000"), SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_upgrade"));
                    googleMenuLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bind request goes to the shared handler as a message, and this
                            // dialog stays open; the result is handled outside this click.
                            HCUtils.clickSleep(v, 2000);
                            Utils.getHandler().sendEmptyMessage(CMHandler.BIND_GOOGLE_ACC);
                        }
                    });
                    mLayout.addView(googleMenuLayout);
                    break;
                case "facebook":
                    int faceBackground, faceIcon, faceTextColor;
                    // The facebook button is styled differently when line is enabled: a filled
                    // background, white text and the plain icon. Otherwise it uses the
                    // google-style background with black text and the blue icon.
                    if (HCUtils.isIsUseLine()) {
                        faceBackground = SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_facebook_but");
                        faceIcon = SOCommonUtil.getRes4Mip(mActivity, "o_icon_facebook");
                        faceTextColor = Color.parseColor("#FFFFFF");
                    } else {
                        faceBackground = SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_google_but");
                        faceIcon = SOCommonUtil.getRes4Mip(mActivity, "o_icon_blue_facebook");
                        faceTextColor = Color.parseColor("#000000");
                    }

                    LinearLayout facebookMenuLayout = getMenuLayout(width, height, faceBackground, faceIcon, faceTextColor, SOCommonUtil.getRes4LocaleStr(mActivity, "o_facebook_upgrade"));
                    facebookMenuLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HCUtils.clickSleep(v, 2000);
                            Utils.getHandler().sendEmptyMessage(CMHandler.BIND_FACEBOOK_ACC);
                        }
                    });
                    mLayout.addView(facebookMenuLayout);
                    break;
                case "line":
                    LinearLayout lineMenuLayout = getMenuLayout(width, height, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_line_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_line"), Color.parseColor("#FFFFFF"), SOCommonUtil.getRes4LocaleStr(mActivity, "o_line_upgrade"));
                    lineMenuLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HCUtils.clickSleep(v, 2000);
                            Utils.getHandler().sendEmptyMessage(CMHandler.BIND_LINE_ACC);
                        }
                    });
                    mLayout.addView(lineMenuLayout);
                    break;
                case "huawei":
                    LinearLayout huaweiMenuLayout = getMenuLayout(width, height, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_huawei_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_huawei"), Color.parseColor("#000000"), SOCommonUtil.getRes4LocaleStr(mActivity, "o_huawei_upgrade"));
                    huaweiMenuLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HCUtils.clickSleep(v, 2000);
                            Utils.getHandler().sendEmptyMessage(CMHandler.BIND_OHW_ACC);
                        }
                    });
                    mLayout.addView(huaweiMenuLayout);
                    break;
            }
        }

        // Email bind form: a title with back navigation, email and password fields, and a bind
        // button that requests a code.
        mEmailBindLayout = new LinearLayout(mActivity);
        mEmailBindLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mEmailBindLayout.setClickable(true);
        mEmailBindLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        mEmailBindLayout.setOrientation(LinearLayout.VERTICAL);

        mEmailBindLayout.addView(new TitleView(mActivity)
                .setWidth(width)
                .setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "o_email_bind"))
                .setTitleBackListener(new OTitleBackCallback() {
                    @Override
                    public void onCancel() {
                        // For non-guests the form is the starting panel, so back closes the whole
                        // dialog; for guests it returns to the menu.
                        if (!isGuest){
                            dismiss();
                            if (mOTitleBackCallback != null) {
                                mOTitleBackCallback.onCancel();
                            }
                        }else {
                            if (mLayout != null) {
                                mLayout.setVisibility(View.VISIBLE);
                            }
                            if (mEmailBindLayout != null) {
                                mEmailBindLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                })
                .build());

        final EditIconOrClearLayout emailLayout = new EditIconOrClearLayout(mActivity);
        emailLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));
        // Fields are 85% of the panel width and 14.4% of it tall. For an 864 px width this gives
        // 734 x 124 px.
        LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams((int) (width * 0.85), (int) ((width * 0.8) * 0.18));
        emailParams.topMargin = height / 14;
        emailLayout.setLayoutParams(emailParams);
        emailLayout.setIcon(SOCommonUtil.getRes4Mip(mActivity, "o_icon_email"))
                .setHint(SOCommonUtil.getRes4LocaleStr(mActivity, "o_input_email_hint"))
                .setIsShowClear(true)
                .setHeight((int) ((width * 0.8) * 0.18))
                .build();
        mEmailBindLayout.addView(emailLayout);
        // Non-guest users get the email field pre-filled from the bind config's default email when
        // that config exists.
        if (!isGuest && HCUtils.getUserModel().getBind_email_config() != null) {
            emailLayout.setEditText(HCUtils.getUserModel().getBind_email_config().getDefault_email());
        }

        final EditIconOrClearLayout pawLayout = new EditIconOrClearLayout(mActivity);
        pawLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));
        LinearLayout.LayoutParams pawParams = new LinearLayout.LayoutParams((int) (width * 0.85), (int) ((width * 0.8) * 0.18));
        pawParams.topMargin = height / 20;
        pawLayout.setLayoutParams(pawParams);
        pawLayout.setIcon(SOCommonUtil.getRes4Mip(mActivity, "o_icon_paw"))
                .setHint(SOCommonUtil.getRes4LocaleStr(mActivity, "o_input_paw_hint"))
                .setIsShowClear(true)
                .setShowPawMode(true)
                .setHeight((int) ((width * 0.8) * 0.18))
                .build();
        mEmailBindLayout.addView(pawLayout);

        TextView bindButton = new TextView(mActivity);
        bindButton.setGravity(Gravity.CENTER);
        bindButton.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_bind"));
        bindButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        bindButton.setTextColor(Color.parseColor("#FFFFFF"));

        int background = SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but");
        // Ripple backgrounds are only used on Lollipop and later; older versions get the plain
        // drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bindButton.setBackground(Utils.getInstance().setRippleDrawable(mActivity, background));
        } else {
            bindButton.setBackgroundResource(background);
        }
        Utils.getInstance().setScaleLayout(bindButton);

        LinearLayout.LayoutParams bindButtonParams = new LinearLayout.LayoutParams((int) (width * 0.85), (int) ((width * 0.8) * 0.18));
        bindButtonParams.topMargin = height / 7;
        bindButton.setLayoutParams(bindButtonParams);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both field values are read at click time. On success the menu and form are
                // hidden, the confirmation panel is shown and the resend countdown starts; on
                // failure only the message is toasted.
                NetWorkUtils.getInstance().sendEmailBindPlatform(mActivity, emailLayout.getEditText(), pawLayout.getEditText(), v, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        if (mLayout != null) {
                            mLayout.setVisibility(View.GONE);
                        }
                        if (mEmailBindLayout != null) {
                            mEmailBindLayout.setVisibility(View.GONE);
                        }
                        if (mEmailConfirmLayout != null) {
                            mEmailConfirmLayout.setVisibility(View.VISIBLE);
                        }

                        startSendCodeTime();
                    }

                    @Override
                    public void onFailure(String message) {
                        SOToastUtil.showShort(message);
                    }
                });
            }
        });
        mEmailBindLayout.addView(bindButton);

        // Guests start on the menu. For non-guests the form stays visible and, being added after
        // the menu, covers it.
        if (isGuest) {
            mEmailBindLayout.setVisibility(View.GONE);
        } else {
            mEmailBindLayout.setVisibility(View.VISIBLE);
        }


        {
            mEmailConfirmLayout = new LinearLayout(mActivity);
            mEmailConfirmLayout.setClickable(true);
            mEmailConfirmLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            mEmailConfirmLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
            mEmailConfirmLayout.setOrientation(LinearLayout.VERTICAL);

            mEmailConfirmLayout.addView(new TitleView(mActivity)
                    .setWidth(width)
                    .setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "o_bind_confirm_email"))
                    .setTitleBackListener(new OTitleBackCallback() {
                        @Override
                        public void onCancel() {
                            // Back from the confirmation step returns to the form; the same field
                            // views are reused, so the entered email and password remain.
                            if (mLayout != null) {
                                mLayout.setVisibility(View.GONE);
                            }
                            if (mEmailBindLayout != null) {
                                mEmailBindLayout.setVisibility(View.VISIBLE);
                            }
                            if (mEmailConfirmLayout != null) {
                                mEmailConfirmLayout.setVisibility(View.GONE);
                            }
                        }
                    })
                    .build());

            TextView tip = new TextView(mActivity);
            tip.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_bind_confirm_email_hint"));
            tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 22));
            tip.setTextColor(Color.parseColor("#000000"));
            tip.setGravity(Gravity.CENTER_VERTICAL);
            // Zero height with weight 1 lets the tip take all leftover vertical space, which
            // pushes the next button and the resend link to the bottom.
            LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams((int) (width * 0.85), 0, 1);
            tip.setLayoutParams(tipParams);
            mEmailConfirmLayout.addView(tip);
            {
                TextView nextButton = new TextView(mActivity);
                nextButton.setGravity(Gravity.CENTER);
                nextButton.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_next"));
                nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
                nextButton.setTextColor(Color.parseColor("#FFFFFF"));
                nextButton.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but"));
                // This reuses the bind button's LayoutParams object. Changing bindButtonParams later
                // changes the size and margin of both buttons.
                nextButton.setLayoutParams(bindButtonParams);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final bind sends the same email and password still held in the form
                        // fields, not values captured when the code was sent.
                        NetWorkUtils.getInstance().bindPlatform(mActivity, emailLayout.getEditText(), pawLayout.getEditText(), v, new ONetWorkCallBack() {
                            @Override
                            public void onSuccess() {
                                // When the dialog was opened before login, LOGIN_SUCCESS is posted
                                // first; then the success callback runs and the dialog is
                                // dismissed.
                                if (!mIsLoginSuccess) {
                                    Utils.getHandler().sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
                                }
                                if (mOAccUpgradeCallback != null) {
                                    mOAccUpgradeCallback.onSuccess();
                                }
                                dismiss();
                            }

                            @Override
                            public void onFailure(String message) {
                                SOToastUtil.showShort(message);
                            }
                        });
                    }
                });
                mEmailConfirmLayout.addView(nextButton);


                mSendCodeHint = new TextView(mActivity);
                mSendCodeHint.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_confirm_send_code_hint"));
                mSendCodeHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
                mSendCodeHint.setTextColor(Color.parseColor("#878787"));
                int paddingSize = SODensityUtil.fromPxWidth(mActivity, 20);
                mSendCodeHint.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                LinearLayout.LayoutParams sendCodeHintLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The top and bottom margins are each one fortieth of the panel height, for
                // example 22 px for 918 px.
                sendCodeHintLayoutParams.topMargin = sendCodeHintLayoutParams.bottomMargin = height / 40;
                mSendCodeHint.setLayoutParams(sendCodeHintLayoutParams);
                mEmailConfirmLayout.addView(mSendCodeHint);
                mSendCodeHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resending reuses the first-step request; the countdown restarts only if
                        // the request succeeds, and a failure only shows a toast.
                        NetWorkUtils.getInstance().sendEmailBindPlatform(mActivity, emailLayout.getEditText(), pawLayout.getEditText(), v, new ONetWorkCallBack() {
                            @Override
                            public void onSuccess() {
                                startSendCodeTime();
                            }

                            @Override
                            public void onFailure(String message) {
                                SOToastUtil.showShort(message);
                            }
                        });
                    }
                });
                // Hidden until the code request in the form succeeds.
                mEmailConfirmLayout.setVisibility(View.GONE);
            }
        }

        // Add order sets the drawing order: the confirmation panel draws over the form, and the
        // form draws over the menu.
        root.addView(mLayout, layoutParams);
        root.addView(mEmailBindLayout, layoutParams);
        root.addView(mEmailConfirmLayout, layoutParams);
        return root;
    }


    private void startSendCodeTime() {
        // Cancelling first keeps an old timer from ticking into the hint text alongside the new
        // one.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        // The base text is read once, so each tick shows it with the seconds appended instead of
        // stacking suffixes onto the current text.
        String sendCodeHintStr = SOCommonUtil.getRes4LocaleStr(mActivity, "o_confirm_send_code_hint");
        // The timer runs 59999 ms with 1 s ticks; integer division makes the first tick show
        // "(59)", and the count then falls toward zero.
        mCountDownTimerUtils = new CountDownTimerUtils(59999L, 1000L, new CountDownTimerUtils.CallBackListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // The link stays disabled during the countdown so no new code can be requested,
                // and onFinish re-enables it with the plain text.
                mSendCodeHint.setEnabled(false);
                mSendCodeHint.setText(sendCodeHintStr + "(" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                mSendCodeHint.setEnabled(true);
                mSendCodeHint.setText(sendCodeHintStr);
            }
        });
        mCountDownTimerUtils.start();
    }

    /**
     * Builds one horizontal menu button with an icon followed by its label. Click handling is left
     * to the caller.
     */
    private LinearLayout getMenuLayout(int width, int height, int background, int icon, int textColor, String content) {
        LinearLayout menuLayout = new LinearLayout(mActivity);
        Utils.getInstance().setScaleLayout(menuLayout);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            menuLayout.setBackground(Utils.getInstance().setRippleDrawable(mActivity, background));
        } else {
            menuLayout.setBackgroundResource(background);
        }

        // The button is 80% of the panel width and 16% of that tall. For width 864 this gives 691
        // x 110 px, with a 55 px square icon and a top margin of height/20.
        int menuWidth = (int) (width * 0.8);
        int menuHeight = (int) (menuWidth * 0.16);

        LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(menuWidth, menuHeight);
        menuLayoutParams.topMargin = height / 20;
        menuLayout.setLayoutParams(menuLayoutParams);

        ImageView menuIcon = new ImageView(mActivity);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(menuHeight / 2, menuHeight / 2);
        menuIcon.setBackgroundResource(icon);
        // The 10-unit gap between icon and text goes on the icon's left for Arabic and on its
        // right otherwise.
        if (HCUtils.isARLang(mActivity)) {
            iconLayoutParams.leftMargin = SODensityUtil.fromPxWidth(mActivity,10);
        } else {
            iconLayoutParams.rightMargin = SODensityUtil.fromPxWidth(mActivity,10);
        }

        TextView menuText = new TextView(mActivity);
        menuText.setText(content);
        menuText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 22));
        menuText.setTextColor(textColor);
        menuText.setGravity(Gravity.CENTER);

        menuLayout.addView(menuIcon, iconLayoutParams);
        menuLayout.addView(menuText);
        return menuLayout;
    }

    /** False when opened before the game's login (the bind hint): a completed bind then goes on to the login. */
    public boolean isLoginSuccess() {
        return mIsLoginSuccess;
    }

    @Override
    public void onBackPressed() {
        // Mirrors the title back listeners as a three-level back stack. Confirmation returns to
        // the form. The form closes the dialog for non-guests and returns guests to the menu. Any
        // other state closes the dialog.
        if (mEmailConfirmLayout.getVisibility() == View.VISIBLE) {
            if (mLayout != null) {
                mLayout.setVisibility(View.GONE);
            }
            if (mEmailBindLayout != null) {
                mEmailBindLayout.setVisibility(View.VISIBLE);
            }
            if (mEmailConfirmLayout != null) {
                mEmailConfirmLayout.setVisibility(View.GONE);
            }
        } else if (mEmailBindLayout.getVisibility() == View.VISIBLE) {
            if (!isGuest) {
                dismiss();
                if (mOTitleBackCallback != null) {
                    mOTitleBackCallback.onCancel();
                }
            } else {
                if (mLayout != null) {
                    mLayout.setVisibility(View.VISIBLE);
                }
                if (mEmailBindLayout != null) {
                    mEmailBindLayout.setVisibility(View.GONE);
                }
            }
        } else {
            dismiss();
            if (mOTitleBackCallback != null) {
                mOTitleBackCallback.onCancel();
            }
        }
    }

    @Override
    public void show() {
        try {
            // Any exception from hiding the system UI or from showing is only logged, so the
            // caller never sees the failure and the dialog may simply not appear.
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            Log.d("HCSDK >>>>", "show OAccUpgradeDialog" + e.getMessage());
        }
    }
}
