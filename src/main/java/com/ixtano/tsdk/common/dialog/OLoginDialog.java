/*
 * Builds a login-choice dialog entirely in code. initViewData fills mLoginTypes with provider keys
 * based on the HCUtils flags. initView then turns each key into a button on either the main panel
 * mLayout or the hidden secondary panel mMoreLayout, which sit centered in mRootLayout at the same
 * size. Provider clicks report the key and the clicked view through OLoginCallBack.onAbroadLogin,
 * while the more_login button and the title back action swap which panel is visible. Four
 * invisible corner views count taps in counters held by Utils.getInstance() and report "developer"
 * once the counters total eight.
 */
package com.ixtano.tsdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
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
import com.ixtano.tsdk.common.callback.OLoginCallBack;
import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.tsdk.common.utils.CMDialogUtils;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.tsdk.common.view.TitleView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

import java.util.ArrayList;
import java.util.List;

public class OLoginDialog extends Dialog {
    private Activity mActivity;
    private RelativeLayout mRootLayout;
    private LinearLayout mLayout, mMoreLayout;
    private OLoginCallBack mLoginCallBack;
    /**
     * Provider keys in display order, recomputed by initViewData on every initView pass.
     */
    private List<String> mLoginTypes = new ArrayList<>();

    /**
     * The "OSDKDialog" style is looked up by name at runtime, and the activity passed in also
     * serves as the Context for every view built later.
     */
    public OLoginDialog(Activity activity, OLoginCallBack listener) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKDialog"));
        this.mActivity = activity;
        this.mLoginCallBack = listener;
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is built here rather than in the constructor, so screen size and HCUtils flags
        // are read when the dialog is first created; setCancelable(false) stops touches outside
        // from dismissing it.
        setContentView(initView());
        setCancelable(false);
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    private void initViewData() {
        // Clearing first keeps the list from collecting duplicates when refreshView runs initView
        // again.
        if (mLoginTypes.size() > 0) {
            mLoginTypes.clear();
        }
        // When getSDKType() returns 3317, the list is line (if enabled), huawei, email, guest. No
        // more_login key is added, so nothing makes mMoreLayout visible in this mode.
        if (HCUtils.getSDKType() == 3317) {
            if (HCUtils.isIsUseLine()) {
                mLoginTypes.add("line");
            }
            mLoginTypes.add("huawei");
            mLoginTypes.add("email");
            mLoginTypes.add("guest");
        } else {
            // Otherwise order depends on the Line flag. With Line on it is line, google, then
            // facebook if enabled; with Line off it is facebook if enabled, then google. Email,
            // more_login and guest follow in both cases, e.g. Line off and Facebook on gives
            // facebook, google, email, more_login, guest.
            if (HCUtils.isIsUseLine()) {
                mLoginTypes.add("line");
                mLoginTypes.add("google");
                if (HCUtils.isIsUseFB()) mLoginTypes.add("facebook");
            } else {
                if (HCUtils.isIsUseFB()) mLoginTypes.add("facebook");
                mLoginTypes.add("google");
            }
            mLoginTypes.add("email");
            mLoginTypes.add("more_login");
            mLoginTypes.add("guest");
        }
    }

    private View initView() {
        initViewData();
        mRootLayout = new RelativeLayout(mActivity);
        mRootLayout.setFocusableInTouchMode(false);
        mRootLayout.setFocusable(false);
        mRootLayout.setClickable(true);

        mLayout = new LinearLayout(mActivity);
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login"));
        mLayout.setOrientation(LinearLayout.VERTICAL);
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        RelativeLayout.LayoutParams layoutParams;
        int layoutWidth;
        int layoutHeight;
        // Panel size comes from the shorter screen side: 80% of it wide and 85% tall. A 1080x2340
        // portrait screen and a 2340x1080 landscape one both give 864x918 px; a square screen
        // takes the else branch with the same result.
        if (screenHeight > screenWidth) {
            layoutWidth = (int) (screenWidth * 0.80);
            layoutHeight = (int) (screenWidth * 0.85);
            layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        } else {
            layoutWidth = (int) (screenHeight * 0.8);
            layoutHeight = (int) (screenHeight * 0.85);
            layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);


        TextView title = new TextView(mActivity);
        title.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_select_login"));
        title.setTextColor(Color.parseColor("#606060"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title sits a tenth of the panel height below the top, 91 px for the 918 px example.
        titleParams.topMargin = layoutHeight / 10;
        mLayout.addView(title, titleParams);

        // Four transparent 100dp corner views from getDevMenuLayout feed setShowMenu. They are
        // added before the panels, so the panels come after them in drawing order.
        for (int i = 0; i < 4; i++) {
            final View view = getDevMenuLayout(i);
            // Copied into an effectively final local so the anonymous listener can capture the
            // corner index.
            int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setShowMenu(finalI, view);
                }
            });
            mRootLayout.addView(view);
        }

        mMoreLayout = new LinearLayout(mActivity);
        // Starts hidden; only the more_login click shows it, and the TitleView back action or
        // onBackPressed hide it again.
        mMoreLayout.setVisibility(View.GONE);
        mMoreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mMoreLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        mMoreLayout.setOrientation(LinearLayout.VERTICAL);
        // The title bar is sized to the panel width. Its back action undoes the more_login click
        // by hiding mMoreLayout and showing mLayout.
        TitleView titleView = new TitleView(mActivity).setWidth(layoutWidth).setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "o_more_login")).setTitleBackListener(new OTitleBackCallback() {
            @Override
            public void onCancel() {
                if (mMoreLayout != null) {
                    mMoreLayout.setVisibility(View.GONE);
                }
                if (mLayout != null) {
                    mLayout.setVisibility(View.VISIBLE);
                }
            }
        }).build();
        mMoreLayout.addView(titleView);

        // Each key becomes a button from getMenuLayout; the matching case wires its click and
        // picks the panel it goes on.
        for (String loginType : mLoginTypes) {
            switch (loginType) {
                case "google":
                    final RelativeLayout googleLogin = getMenuLayout(layoutWidth, layoutHeight, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_google_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_google"), Color.parseColor("#000000"), SOCommonUtil.getRes4LocaleStr(mActivity, "o_sign_in_with_google"), "google");
                    googleLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the key and the button view; unlike the email button, this
                            // leaves the dialog showing.
                            mLoginCallBack.onAbroadLogin("google", googleLogin);
                        }
                    });
                    mLayout.addView(googleLogin);
                    break;
                case "facebook":
                    int bgRes;
                    int iconRes;
                    int textColor;

                    // With Line enabled, Facebook gets its own filled style with white text;
                    // without Line it reuses the google background with a blue icon and black
                    // text.
                    if (HCUtils.isIsUseLine()) {
                        bgRes = SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_facebook_but");
                        iconRes = SOCommonUtil.getRes4Mip(mActivity, "o_icon_facebook");
                        textColor = Color.parseColor("#FFFFFF");
                    } else {
                        bgRes = SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_google_but");
                        iconRes = SOCommonUtil.getRes4Mip(mActivity, "o_icon_blue_facebook");
                        textColor = Color.parseColor("#000000");
                    }
                    final RelativeLayout facebookLogin = getMenuLayout(layoutWidth, layoutHeight, bgRes, iconRes, textColor, SOCommonUtil.getRes4LocaleStr(mActivity, "o_sign_in_with_facebook"), "facebook");
                    facebookLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLoginCallBack.onAbroadLogin("facebook", facebookLogin);
                        }
                    });
                    mLayout.addView(facebookLogin);
                    break;
                case "line":
                    final RelativeLayout lineLogin = getMenuLayout(layoutWidth, layoutHeight, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_line_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_line"), Color.parseColor("#FFFFFF"), SOCommonUtil.getRes4LocaleStr(mActivity, "o_sign_in_with_line"), "line");
                    lineLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLoginCallBack.onAbroadLogin("line", lineLogin);
                        }
                    });
                    mLayout.addView(lineLogin);
                    break;
                case "huawei":
                    final RelativeLayout huaweiLogin = getMenuLayout(layoutWidth, layoutHeight, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_huawei_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_huawei"), Color.parseColor("#000000"), SOCommonUtil.getRes4LocaleStr(mActivity, "o_sign_in_with_huawei"), "huawei");
                    huaweiLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLoginCallBack.onAbroadLogin("huawei", huaweiLogin);
                        }
                    });
                    mLayout.addView(huaweiLogin);
                    break;
                case "email":
                    final RelativeLayout platformLogin = getMenuLayout(layoutWidth, layoutHeight, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_platform_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_platform"), Color.parseColor("#FFFFFF"), SOCommonUtil.getRes4LocaleStr(mActivity, "o_platform_login"), "email");
                    platformLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Email is the only provider button that dismisses the dialog before
                            // reporting; the others leave it open.
                            dismiss();
                            mLoginCallBack.onAbroadLogin("email", platformLogin);
                        }
                    });
                    // Email goes on the main panel for SDK type 3317 or when Line or Facebook is
                    // off. It moves behind more_login only when both are on, where line, google
                    // and facebook already fill the main panel.
                    if (HCUtils.getSDKType() == 3317) {
                        mLayout.addView(platformLogin);
                    } else {
                        if (HCUtils.isIsUseLine() && HCUtils.isIsUseFB()) {
                            mMoreLayout.addView(platformLogin);
                        } else {
                            mLayout.addView(platformLogin);
                        }
                    }
                    break;
                case "guest":
                    // For type 3317, guest takes the more-button background and sits on the main
                    // panel; otherwise it goes to mMoreLayout.
                    String guestBg = HCUtils.getSDKType() == 3317 ? "o_bg_oversea_login_more_but" : "o_bg_oversea_login_guest_but";
                    final RelativeLayout guestLogin = getMenuLayout(layoutWidth, layoutHeight, SOCommonUtil.getRes4Dra(mActivity, guestBg), SOCommonUtil.getRes4Mip(mActivity, "o_icon_guest"), Color.parseColor("#FFFFFF"), SOCommonUtil.getRes4LocaleStr(mActivity, "o_new_guest_login"), "guest");
                    guestLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLoginCallBack.onAbroadLogin("guest", guestLogin);
                        }
                    });
                    if (HCUtils.getSDKType() == 3317) {
                        mLayout.addView(guestLogin);
                    } else {
                        mMoreLayout.addView(guestLogin);
                    }
                    break;
                case "more_login":
                    // Opens no new screen: it shows mMoreLayout and hides mLayout, which share the
                    // same size and centered position.
                    RelativeLayout menuLayout = getMenuLayout(layoutWidth, layoutHeight, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_more_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_more"), Color.parseColor("#FFFFFF"), SOCommonUtil.getRes4LocaleStr(mActivity, "o_more_login"), "more_login");
                    menuLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mMoreLayout != null) {
                                mMoreLayout.setVisibility(View.VISIBLE);
                            }
                            if (mLayout != null) {
                                mLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    mLayout.addView(menuLayout);
                    break;
            }
        }

        // Both panels use the same size and centering rule. mMoreLayout is added last, so it draws
        // over mLayout when visible.
        mRootLayout.addView(mLayout, layoutParams);
        mRootLayout.addView(mMoreLayout, layoutParams);
        return mRootLayout;
    }

    /**
     * Builds one provider button. The outer RelativeLayout is 80% of the panel width and 19% of
     * that tall, and the visible bar is 16% of that width, aligned to the bottom, leaving room
     * above it for the last-login badge. For an 864 px panel: outer 691x131 px, bar 110 px, icon
     * 45 px square.
     */
    private RelativeLayout getMenuLayout(int layoutWidth, int layoutHeight, int bgRes, int iconRes, int textColor, String text, final String loginType) {
        int width = (int) (layoutWidth * 0.8);
        int height = (int) (width * 0.19);
        RelativeLayout layout = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        // The gap between buttons is a fortieth of the panel height, 22 px for a 918 px panel.
        layoutParams.topMargin = layoutHeight / 40;
        layout.setLayoutParams(layoutParams);

        Utils.getInstance().setScaleLayout(layout);

        LinearLayout bgLayout = new LinearLayout(mActivity);
        // Ripple feedback needs API 21; older devices get the plain drawable.
        if (Build.VERSION.SDK_INT >= 21) {
            bgLayout.setBackground(Utils.getInstance().setRippleDrawable(mActivity, bgRes));
        } else {
            bgLayout.setBackgroundResource(bgRes);
        }
        bgLayout.setOrientation(LinearLayout.HORIZONTAL);
        bgLayout.setGravity(Gravity.CENTER);
        int bgHeight = (int) (width * 0.16);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(width, bgHeight);
        bgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bgLayout.setLayoutParams(bgParams);

        ImageView img = new ImageView(mActivity);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int) (bgHeight / 2.4), (int) (bgHeight / 2.4));
        img.setBackgroundResource(iconRes);
        // When HCUtils.isARLang is true, the icon gap moves to the icon's left side, matching a
        // right-to-left layout.
        if (HCUtils.isARLang(mActivity)) {
            imgParams.leftMargin = SODensityUtil.fromPxWidth(mActivity, 10);
        } else {
            imgParams.rightMargin = SODensityUtil.fromPxWidth(mActivity, 10);
        }

        TextView textView = new TextView(mActivity);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);

        bgLayout.addView(img, imgParams);
        bgLayout.addView(textView);

        layout.addView(bgLayout);

        // Adds a badge only when the stored last-login key equals this button's loginType, such as
        // "google"; an empty or null value adds none. With no vertical rule, the badge sits at the
        // top of the outer layout, in the space above the bar.
        String lastTimeLoginAccount = Utils.getInstance().getLastTimeLoginAccount();
        if (!TextUtils.isEmpty(lastTimeLoginAccount) && lastTimeLoginAccount.equals(loginType)) {
            TextView lastTextView = new TextView(mActivity);
            lastTextView.setGravity(Gravity.CENTER);
            lastTextView.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_login_history"));
            lastTextView.setTextColor(Color.parseColor("#FFFFFF"));
            lastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 14));
            lastTextView.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_last_time"));
            lastTextView.setPadding(SODensityUtil.fromPxWidth(mActivity, 16), SODensityUtil.fromPxWidth(mActivity, 2), SODensityUtil.fromPxWidth(mActivity, 16), SODensityUtil.fromPxWidth(mActivity, 2));
            RelativeLayout.LayoutParams lastTextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // In the isARLang case the badge moves to the left corner, and its text direction is
            // forced to left-to-right.
            if (HCUtils.isARLang(mActivity)) {
                lastTextView.setTextDirection(View.TEXT_DIRECTION_LTR);
                lastTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lastTextViewParams.leftMargin = SODensityUtil.fromPxWidth(mActivity, 20);
            } else {
                lastTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lastTextViewParams.rightMargin = SODensityUtil.fromPxWidth(mActivity, 20);
            }
            lastTextView.setLayoutParams(lastTextViewParams);
            layout.addView(lastTextView);
        }

        return layout;
    }

    /**
     * Returns a transparent 100dp square with no content, pinned to a root corner by index: 0 top
     * start, 1 top right, 2 bottom left, 3 bottom right. Any other index gets no rule and lands at
     * the top left.
     */
    private View getDevMenuLayout(int i) {
        View view = new View(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SODensityUtil.dip2px(mActivity, 100), SODensityUtil.dip2px(mActivity, 100));
        switch (i) {
            case 0:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case 1:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 3:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Each corner has its own counter in Utils.getInstance(), capped at 2, so taps on one corner
     * alone cannot reach the total. A sum of 8 therefore means every corner was tapped at least
     * twice, in any order. The counters then reset to 0 and "developer" is reported with the last
     * tapped view. Because the counts live in Utils, not the dialog, progress survives
     * refreshView.
     */
    private void setShowMenu(int i, View view) {
        int showMenu1 = Utils.getInstance().getShowMenu1();
        switch (i) {
            case 0:
                if (showMenu1 < 2) {
                    Utils.getInstance().setShowMenu1(showMenu1 + 1);
                }
                break;
            case 1:
                int showMenu2 = Utils.getInstance().getShowMenu2();
                if (showMenu2 < 2) {
                    Utils.getInstance().setShowMenu2(showMenu2 + 1);
                }
                break;
            case 2:
                int showMenu3 = Utils.getInstance().getShowMenu3();
                if (showMenu3 < 2) {
                    Utils.getInstance().setShowMenu3(showMenu3 + 1);
                }
                break;
            case 3:
                int showMenu4 = Utils.getInstance().getShowMenu4();
                if (showMenu4 < 2) {
                    Utils.getInstance().setShowMenu4(showMenu4 + 1);
                }
                break;
        }

        if (Utils.getInstance().getShowMenu1() + Utils.getInstance().getShowMenu2() + Utils.getInstance().getShowMenu3() + Utils.getInstance().getShowMenu4() >= 8) {
            Utils.getInstance().setShowMenu1(0);
            Utils.getInstance().setShowMenu2(0);
            Utils.getInstance().setShowMenu3(0);
            Utils.getInstance().setShowMenu4(0);
            mLoginCallBack.onAbroadLogin("developer", view);
        }
    }

    /**
     * Rebuilds from scratch: removes the old children, re-reads the flags through initView and
     * replaces the content. onCreate must have run first, since mRootLayout is null until then.
     */
    public void refreshView() {
        mRootLayout.removeAllViews();
        setContentView(initView());
    }

    @Override
    public void onBackPressed() {
        // Back only closes the secondary panel, and only while CMDialogUtils.mGuestHintDialog is
        // null or not showing. super is not called, so back never dismisses this dialog.
        if (CMDialogUtils.mGuestHintDialog == null && mMoreLayout.getVisibility() == View.VISIBLE) {
            mMoreLayout.setVisibility(View.GONE);
            mLayout.setVisibility(View.VISIBLE);
        } else if (CMDialogUtils.mGuestHintDialog != null && !CMDialogUtils.mGuestHintDialog.isShowing() && mMoreLayout.getVisibility() == View.VISIBLE) {
            mMoreLayout.setVisibility(View.GONE);
            mLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // System UI is hidden before super.show. Any exception from either step is logged and
        // swallowed, so the dialog may not appear.
        try {
            SystemUiUtils.getInstance().hideSystemUi(OLoginDialog.this);
            super.show();
        } catch (Exception e) {
            Log.d("HCSDK >>>>", "show OLoginDialog" + e.getMessage());
        }
    }
}
