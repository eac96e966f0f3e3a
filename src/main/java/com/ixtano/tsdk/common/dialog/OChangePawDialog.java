/*
 * Builds the change-password panel in code on first show. initView lays out a title bar, three
 * password fields made by addPawEdit and a confirm button, all in a card centred on the screen.
 * Confirm checks the first two fields, then hands all three values and the tapped view to
 * NetWorkUtils.changePassword. The dialog closes itself on onSuccess and shows the returned
 * message on onFailure. The title back arrow and onBackPressed share one close-and-notify path, so
 * the caller hears of a back exit but not of a successful change.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.common.callback.ONetWorkCallBack;
import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.tsdk.common.utils.NetWorkUtils;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.tsdk.common.view.EditIconOrClearLayout;
import com.ixtano.tsdk.common.view.TitleView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.toast.SOToastUtil;

/**
 * Change password: the current password and the new one twice. On success NetWorkUtils posts
 * message 60, which logs the user out and closes every SDK dialog. Back reports onCancel.
 */
public class OChangePawDialog extends Dialog {
    /**
     * Host activity, used for resources, screen sizes and toasts, and passed on to changePassword.
     */
    private Activity mActivity;
    /**
     * Told after a back exit; may be null, which onBackPressed checks.
     */
    private OTitleBackCallback mOTitleBackCallback;

    public OChangePawDialog(Activity activity, OTitleBackCallback oTitleBackCallback) {
        // The dialog theme is looked up by name at run time.
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKDialog"));
        mActivity = activity;
        mOTitleBackCallback = oTitleBackCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Touches outside cannot close it; the way out is onBackPressed, which also reports
        // onCancel.
        setCancelable(false);
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    private View initView() {
        RelativeLayout rootLayout = new RelativeLayout(mActivity);
        rootLayout.setClickable(true);

        LinearLayout layout = new LinearLayout(mActivity);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        layout.setOrientation(LinearLayout.VERTICAL);

        // The card is sized from the shorter screen side so it fits in portrait and landscape: on
        // 1080 x 2340, shortSide 1080 gives width 864 and height 918.
        int shortSide = Math.min(SODensityUtil.getScreenWidth(mActivity), SODensityUtil.getScreenHeight(mActivity));
        int width = (int) (shortSide * 0.8);
        int height = (int) (shortSide * 0.85);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout.addView(new TitleView(mActivity).setWidth(width)
                .setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "o_change_paw"))
                .setTitleBackListener(new OTitleBackCallback() {
                    @Override
                    public void onCancel() {
                        // Routes the title back arrow through onBackPressed so both exits dismiss
                        // and notify the caller the same way.
                        onBackPressed();
                    }
                }).build());

        // The fields and the button share one size: with width 864, editWidth is 734 and
        // editHeight is 124 (864 * 0.8 * 0.18 = 124.4, cut to int).
        int editWidth = (int) (width * 0.85);
        int editHeight = (int) (width * 0.80 * 0.18);
        // Only the first field takes its margin from the card height (918 / 14 = 65); the next two
        // use a fixed width-scaled gap.
        final EditIconOrClearLayout oldPawEdit = addPawEdit(layout, editWidth, editHeight, height / 14, "o_input_old_paw_hint");
        final EditIconOrClearLayout newPawEdit = addPawEdit(layout, editWidth, editHeight, SODensityUtil.fromPxWidth(mActivity, 14), "o_input_new_paw_hint");
        final EditIconOrClearLayout againPawEdit = addPawEdit(layout, editWidth, editHeight, SODensityUtil.fromPxWidth(mActivity, 14), "o_input_again");

        TextView confirmButton = new TextView(mActivity);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_confirm"));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
        confirmButton.setBackground(Utils.getInstance().setRippleDrawable(mActivity, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but")));
        Utils.getInstance().setScaleLayout(confirmButton);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(editWidth, editHeight);
        // With a card height of 918 the button sits 76 px below the last field.
        buttonParams.topMargin = height / 12;
        layout.addView(confirmButton, buttonParams);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the old and new fields are checked here, and an empty one stops with a
                // toast before any request. The repeat value goes to changePassword as entered,
                // together with the tapped view.
                if (TextUtils.isEmpty(oldPawEdit.getEditText()) || TextUtils.isEmpty(newPawEdit.getEditText())) {
                    SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "o_input_paw_hint"));
                    return;
                }
                NetWorkUtils.getInstance().changePassword(mActivity, oldPawEdit.getEditText(), newPawEdit.getEditText(), againPawEdit.getEditText(), v, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        // Success only closes this dialog; mOTitleBackCallback is not called, so a
                        // back callback such as the user center's is not run from here.
                        dismiss();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The dialog stays open on failure so the user can correct the fields.
                        SOToastUtil.showShort(msg);
                    }
                });
            }
        });

        rootLayout.addView(layout, layoutParams);
        return rootLayout;
    }

    private EditIconOrClearLayout addPawEdit(LinearLayout layout, int editWidth, int editHeight, int topMargin, String hint) {
        EditIconOrClearLayout edit = new EditIconOrClearLayout(mActivity);
        edit.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(editWidth, editHeight);
        params.topMargin = topMargin;
        edit.setLayoutParams(params);
        // Each field gets the lock icon, a clear button and password masking; the hint key is the
        // only thing that tells the three apart.
        edit.setIcon(SOCommonUtil.getRes4Mip(mActivity, "o_icon_paw"))
                .setHint(SOCommonUtil.getRes4LocaleStr(mActivity, hint))
                .setIsShowClear(true)
                .setHeight(editHeight)
                .setShowPawMode(true)
                .build();
        // Fields are appended in call order, so the three calls in initView fix their
        // top-to-bottom order.
        layout.addView(edit);
        return edit;
    }

    @Override
    public void onBackPressed() {
        // Dismisses before notifying, so anything onCancel opens appears after this dialog is
        // gone.
        dismiss();
        if (mOTitleBackCallback != null) {
            mOTitleBackCallback.onCancel();
        }
    }

    @Override
    public void show() {
        try {
            // System bars are hidden for the dialog window before it is shown.
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            // A failed show, for example on an activity that is finishing, is only logged; the
            // caller gets no error and the dialog stays hidden.
            Log.d("HCSDK >>>>", "show OChangePawDialog" + e.getMessage());
        }
    }
}
