/*
 * initView builds the panel in code: a title, name and password fields and a login button, inside
 * a card sized from the shorter screen side. Before the button is added, it fills both fields from
 * the first saved account that has a username. The button checks the two values and hands them to
 * mOLoginUserCallBack, which does the login. The dialog makes no request and never closes itself.
 * refreshView repeats the whole build so that a changed saved list shows up.
 */
package com.ixtano.tsdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ixtano.tsdk.common.callback.OLoginUserCallBack;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.tsdk.common.view.EditIconOrClearLayout;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.toast.SOToastUtil;

/**
 * Account name and password login, used when the config turns third-party login off. The fields
 * start filled with the most recent saved account. It cannot be closed; a successful login
 * dismisses it with the other SDK dialogs.
 */
public class OXiPuLoginDialog extends Dialog {
    private Activity mActivity;
    /**
     * Receives the trimmed name and the password. It must not be null, as the click calls it
     * without a check.
     */
    private OLoginUserCallBack mOLoginUserCallBack;
    /**
     * Null until the first show; refreshView's guard reads it.
     */
    private RelativeLayout mRootLayout;

    public OXiPuLoginDialog(Activity activity, OLoginUserCallBack callBack) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKDialog"));
        mActivity = activity;
        mOLoginUserCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Not cancelable, and with no onBackPressed override the back key does nothing.
        setCancelable(false);
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mActivity);
        mRootLayout.setClickable(true);

        LinearLayout layout = new LinearLayout(mActivity);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login"));
        layout.setOrientation(LinearLayout.VERTICAL);

        // Sized from the shorter screen side like the other login dialogs.
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        int shortSide = Math.min(screenWidth, screenHeight);
        int width = (int) (shortSide * 0.8);
        int height = (int) (shortSide * 0.85);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView title = new TextView(mActivity);
        title.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_account_login"));
        title.setTextColor(Color.parseColor("#606060"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top margins scale with the card height: for a 918 px card that is 91 px above the title,
        // 76 above the name field and 45 above the password.
        titleParams.topMargin = height / 10;
        layout.addView(title, titleParams);

        int editWidth = (int) (width * 0.85);
        // editHeight comes from the card width: 864 * 0.8 * 0.18 = 124 px, with editWidth 734.
        int editHeight = (int) (width * 0.80 * 0.18);
        final EditIconOrClearLayout nameEdit = new EditIconOrClearLayout(mActivity);
        nameEdit.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(editWidth, editHeight);
        nameParams.topMargin = height / 12;
        nameEdit.setLayoutParams(nameParams);
        // The name field shows its text in the clear; only the password field below turns on
        // masking.
        nameEdit.setIcon(SOCommonUtil.getRes4Mip(mActivity, "o_icon_platform"))
                .setHint(SOCommonUtil.getRes4LocaleStr(mActivity, "o_input_account_hint"))
                .setIsShowClear(true)
                .setHeight(editHeight)
                .build();
        layout.addView(nameEdit);

        final EditIconOrClearLayout pawEdit = new EditIconOrClearLayout(mActivity);
        pawEdit.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));
        LinearLayout.LayoutParams pawParams = new LinearLayout.LayoutParams(editWidth, editHeight);
        pawParams.topMargin = height / 20;
        pawEdit.setLayoutParams(pawParams);
        pawEdit.setIcon(SOCommonUtil.getRes4Mip(mActivity, "o_icon_paw"))
                .setHint(SOCommonUtil.getRes4LocaleStr(mActivity, "o_input_paw_hint"))
                .setIsShowClear(true)
                .setHeight(editHeight)
                .setShowPawMode(true)
                .build();
        layout.addView(pawEdit);

        // The saved list keeps the last logged-in account first.
        for (UserModel userModel : HCUtils.getUserModelList()) {
            // Entries without a username are skipped; if none has one, both fields keep their
            // hints.
            if (userModel != null && !TextUtils.isEmpty(userModel.getUsername())) {
                nameEdit.setEditText(userModel.getUsername());
                // The password comes from the same entry, so the prefilled name and password
                // always belong together.
                pawEdit.setEditText(userModel.getPassword());
                break;
            }
        }

        TextView loginButton = new TextView(mActivity);
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_new_login"));
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        loginButton.setTextColor(Color.parseColor("#FFFFFF"));
        loginButton.setBackground(Utils.getInstance().setRippleDrawable(mActivity, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but")));
        Utils.getInstance().setScaleLayout(loginButton);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(editWidth, editHeight);
        // Same 91 px gap above the button as above the title.
        buttonParams.topMargin = height / 10;
        layout.addView(loginButton, buttonParams);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is trimmed, so a name of spaces counts as empty while spaces in
                // the password are kept.
                String name = nameEdit.getEditText().trim();
                String paw = pawEdit.getEditText();
                if (TextUtils.isEmpty(name)) {
                    // The name is checked before the password, so with both empty only the name
                    // hint is shown.
                    SOToastUtil.showShort(SOCommonUtil.S(mActivity, "hc_hint_username"));
                } else if (TextUtils.isEmpty(paw)) {
                    SOToastUtil.showShort(SOCommonUtil.S(mActivity, "hc_hint_password"));
                } else {
                    // The dialog does not dismiss itself here.
                    mOLoginUserCallBack.onLogin(name, paw);
                }
            }
        });

        mRootLayout.addView(layout, layoutParams);
        return mRootLayout;
    }

    /**
     * Rebuilds the panel so the fields show the current saved account again. Does nothing before
     * the first show.
     */
    public void refreshView() {
        if (mRootLayout == null) {
            return;
        }
        // The old views go first, then a new tree from initView, which reads the saved account
        // list again.
        mRootLayout.removeAllViews();
        setContentView(initView());
    }

    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            // A failed show is only logged, and the login panel stays hidden.
            Log.d("HCSDK >>>>", "show OXiPuLoginDialog" + e.getMessage());
        }
    }
}
