/*
 * initView runs on first show and again on each refreshView. Each run rebuilds mMenuModels from
 * the current user through initMenuData and addMenu, then lays out the UID line, a three-column
 * grid and the logout button. A grid tap goes to onMenuClick, which first drops that entry's
 * red-dot key from OFloatMenuManager's list, then opens the matching screen. The change-password
 * and upgrade screens get a callback that reopens the user center through CMDialogUtils. Logout
 * dismisses the dialog and posts CMHandler.LOGOUT to the shared handler.
 */
package com.ixtano.tsdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.common.adapter.OUserCenterMenuAdapter;
import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.tsdk.common.handler.CMHandler;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.ixtano.tsdk.common.model.OUserCenterMenuModel;
import com.ixtano.tsdk.common.utils.CMDialogUtils;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.tsdk.common.view.TitleView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * User center opened from the floating ball: the UID, a grid of menu entries (customer service,
 * change password, account upgrade) and a logout button. Tapping an entry clears its red dot.
 * The change-password and upgrade dialogs bring this one back when they are left with back.
 */
public class OUserCenterDialog extends Dialog {
    private Activity mActivity;
    /**
     * Set by initView and null until the first show, which is what refreshView checks.
     */
    private RelativeLayout mRootLayout;
    /**
     * Entries in grid order. The list is final and cleared on each build, so the adapter made in
     * initView reads this same object.
     */
    private final List<OUserCenterMenuModel> mMenuModels = new ArrayList<>();

    public OUserCenterDialog(Activity activity) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKDialog"));
        mActivity = activity;
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    /**
     * Entries depend on the current user. Change password needs a password the user knows (email
     * or account login), upgrade is for third-party-mode guests and for users asked to bind an
     * email. An entry with a pending red dot is always shown so the dot can be cleared.
     */
    private void initMenuData() {
        mMenuModels.clear();
        UserModel userModel = HCUtils.getUserModel();
        // With no logged-in user the list stays empty and the grid shows nothing; the early return
        // also keeps addMenu from reading a null user.
        if (userModel == null) {
            return;
        }
        String type = userModel.getAccount_type();
        boolean isGuest = "guest".equals(type);
        // Customer service is always listed.
        addMenu("service", "o_icon_user_center_service", "o_customer_service", true);
        // For example, an email user is offered change password in either mode, while a google
        // user is offered it only when isUseThirdSDK is false.
        addMenu("change_paw", "o_icon_user_center_change_paw", "o_change_paw",
                "email".equals(type) || !HCUtils.isUseThirdSDK);
        // A guest gets upgrade only in third-party mode; any other user gets it only when
        // bind_email_config is present with need_bind 1.
        addMenu("upgrade_acc", "o_icon_user_center_upgrade", "o_acc_upgrade",
                (isGuest && HCUtils.isUseThirdSDK) || (!isGuest && userModel.getBind_email_config() != null
                        && userModel.getBind_email_config().getNeed_bind() == 1));
    }

    private void addMenu(String event, String icon, String name, boolean isShow) {
        // The red-dot key is the openid followed by the event, e.g. openid 123 with change_paw
        // gives "123change_paw". A key in the list forces the entry in even when isShow is false.
        if (isShow || OFloatMenuManager.getInstance().getMessageTypeList().contains(HCUtils.getUserModel().getOpenid() + event)) {
            mMenuModels.add(new OUserCenterMenuModel(SOCommonUtil.getRes4Mip(mActivity, icon), SOCommonUtil.getRes4LocaleStr(mActivity, name), event));
        }
    }

    private View initView() {
        initMenuData();
        mRootLayout = new RelativeLayout(mActivity);
        mRootLayout.setClickable(true);

        LinearLayout layout = new LinearLayout(mActivity);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        layout.setOrientation(LinearLayout.VERTICAL);

        // Same card size as the password dialog, taken from the shorter screen side.
        int shortSide = Math.min(SODensityUtil.getScreenWidth(mActivity), SODensityUtil.getScreenHeight(mActivity));
        int width = (int) (shortSide * 0.8);
        int height = (int) (shortSide * 0.85);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout.addView(new TitleView(mActivity).setWidth(width)
                .setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "o_user_center"))
                .setTitleBackListener(new OTitleBackCallback() {
                    @Override
                    public void onCancel() {
                        dismiss();
                    }
                }).build());

        int innerWidth = (int) (width * 0.85);
        TextView uidText = new TextView(mActivity);
        // Without a user the UID line stays empty but keeps its place.
        if (HCUtils.getUserModel() != null) {
            uidText.setText("UID: " + HCUtils.getUserModel().getOpenid());
        }
        uidText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        uidText.setTextColor(Color.parseColor("#999999"));
        layout.addView(uidText, new LinearLayout.LayoutParams(innerWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        GridView gridView = new GridView(mActivity);
        // Three columns fit all three possible entries in one row.
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(SODensityUtil.fromPxWidth(mActivity, 16));
        gridView.setHorizontalSpacing(SODensityUtil.fromPxWidth(mActivity, 16));
        gridView.setAdapter(new OUserCenterMenuAdapter(mActivity, mMenuModels));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mMenuModels, the list the adapter shows.
                onMenuClick(mMenuModels.get(position).getEvent());
            }
        });
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(innerWidth, 0);
        gridParams.weight = 1;
        gridParams.topMargin = SODensityUtil.fromPxWidth(mActivity, 20);
        layout.addView(gridView, gridParams);

        TextView logoutButton = new TextView(mActivity);
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_logout"));
        logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        logoutButton.setTextColor(Color.parseColor("#FFFFFF"));
        logoutButton.setBackground(Utils.getInstance().setRippleDrawable(mActivity, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but")));
        Utils.getInstance().setScaleLayout(logoutButton);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(innerWidth, (int) (width * 0.80 * 0.18));
        // Same margin above and below: height / 20, which is 45 px for a 918 px card.
        buttonParams.topMargin = buttonParams.bottomMargin = height / 20;
        layout.addView(logoutButton, buttonParams);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the logout message is posted; the message is
                // handled later on the handler's looper.
                dismiss();
                Utils.getHandler().sendEmptyMessage(CMHandler.LOGOUT);
            }
        });

        mRootLayout.addView(layout, layoutParams);
        return mRootLayout;
    }

    private void onMenuClick(String event) {
        // Clear this entry's red dot; refreshRedDot saves the list, redraws the ball and posts
        // the message that refreshes this dialog.
        List<String> messageTypeList = OFloatMenuManager.getInstance().getMessageTypeList();
        // remove returns true only when the key was present, so storage and the ball are touched
        // only when a dot is really cleared.
        if (messageTypeList.remove(HCUtils.getUserModel().getOpenid() + event)) {
            Utils.getInstance().setOFloatMessageTypeList(messageTypeList);
            if (OFloatMenuManager.getInstance().getMenuView() != null) {
                OFloatMenuManager.getInstance().getMenuView().refreshRedDot();
            }
        }
        // Passed to the dialogs opened below so that leaving them with back shows a user center
        // again.
        OTitleBackCallback backToCenter = new OTitleBackCallback() {
            @Override
            public void onCancel() {
                CMDialogUtils.getInstance().showUserCenterDialog(mActivity);
            }
        };
        switch (event) {
            case "service":
                // Customer service opens without a dismiss, so the user center stays open under
                // it.
                HCUtils.customerService(mActivity, null);
                break;
            case "change_paw":
                // This dialog is dismissed first, and the child's back callback brings a user
                // center back.
                dismiss();
                // Kept in CMDialogUtils' static field rather than in a local variable.
                CMDialogUtils.mOChangePawDialog = new OChangePawDialog(mActivity, backToCenter);
                CMDialogUtils.mOChangePawDialog.show();
                break;
            case "upgrade_acc":
                dismiss();
                CMDialogUtils.getInstance().showAccUpgradeDialog(mActivity, true, backToCenter);
                break;
        }
    }

    /**
     * Rebuilds the content for the current user and red dots. Does nothing before the first show.
     */
    public void refreshView() {
        if (mRootLayout == null) {
            return;
        }
        // The old views are removed before initView builds a new tree and sets it as content.
        mRootLayout.removeAllViews();
        setContentView(initView());
    }

    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            // A failed show is only logged, and the dialog stays hidden.
            Log.d("HCSDK >>>>", "show OUserCenterDialog" + e.getMessage());
        }
    }
}
