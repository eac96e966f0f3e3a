/*
 * Everything is built in code. initView lays out a title, a split list area and two buttons, then
 * loads the device values so the info list is filled on first show. The menu list only changes the
 * type passed to showData. showData refills the shared maps and mAccounts and hands the row keys
 * and type to ODevInfoAdapter. The adapter calls back into onItemLongClickListener, which relies
 * on mAccounts being in the same order as the account rows. The import and clear buttons change
 * the saved accounts, then reload the account view.
 */
package com.ixtano.tsdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.common.adapter.ODevInfoAdapter;
import com.ixtano.tsdk.common.adapter.ODevMenuAdapter;
import com.ixtano.tsdk.common.callback.ODevInfoItemClickListener;
import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.tsdk.common.view.TitleView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.text.SOTextUtils;
import com.ixtano.util.toast.SOToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Developer panel, opened by the hidden corner taps of the login dialog. The menu on the left picks
 * the device values (common params, ads id, FCM token) or the saved accounts. A long press copies a
 * row: the "name: value" text, or the account as a JSON list that the import button reads back from
 * the clipboard on another install. The clear button removes every saved account.
 */
public class ODevelopDialog extends Dialog implements ODevInfoItemClickListener {
    private Activity mActivity;
    /**
     * Localized menu labels. Index 0 is the device values and index 1 the accounts, and showData
     * tells them apart by comparing against these strings.
     */
    private String[] mMenuData;
    private ODevInfoAdapter mODevInfoAdapter;
    /**
     * Name to value for the device view. The adapter holds this same map, so showData refills it
     * in place instead of replacing it.
     */
    private final HashMap<String, String> mMapData = new HashMap<>();
    /**
     * Openid to "type / username / password" text for the account rows, shared with the adapter in
     * the same way.
     */
    private final HashMap<String, String> mAccountData = new HashMap<>();
    /**
     * Accounts in row order; a long-press position indexes straight into it.
     */
    private final List<UserModel> mAccounts = new ArrayList<>();

    public ODevelopDialog(Activity activity) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKDialog"));
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the login and password dialogs it stays cancelable, so the back key closes it.
        setContentView(initView());
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    private View initView() {
        mMenuData = new String[]{SOCommonUtil.getRes4LocaleStr(mActivity, "o_dev_menu_info"),
                SOCommonUtil.getRes4LocaleStr(mActivity, "o_dev_menu_account")};
        RelativeLayout rootLayout = new RelativeLayout(mActivity);
        rootLayout.setClickable(true);

        LinearLayout layout = new LinearLayout(mActivity);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        layout.setOrientation(LinearLayout.VERTICAL);

        // The panel uses 90% of both screen sides, as it shows long values.
        int width = (int) (SODensityUtil.getScreenWidth(mActivity) * 0.9);
        int height = (int) (SODensityUtil.getScreenHeight(mActivity) * 0.9);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The title bar is sized to the shorter of the panel's width and height, not to the full
        // panel width.
        layout.addView(new TitleView(mActivity).setWidth(Math.min(width, height))
                .setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "o_dev_title"))
                .setTitleBackListener(new OTitleBackCallback() {
                    @Override
                    public void onCancel() {
                        dismiss();
                    }
                }).build());

        LinearLayout listLayout = new LinearLayout(mActivity);
        listLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Height 0 with weight 1 lets the lists take whatever height the title and the button row
        // leave.
        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        listLayoutParams.weight = 1;
        layout.addView(listLayout, listLayoutParams);

        ListView menuList = new ListView(mActivity);
        menuList.setAdapter(new ODevMenuAdapter(mActivity, mMenuData));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped label itself is the type passed on, so rows map to mMenuData by
                // position.
                showData(mMenuData[position]);
            }
        });
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        // The menu and info lists split the width 1 : 3; in a 972 px wide panel that gives 243 and
        // 729 px.
        menuParams.weight = 1;
        listLayout.addView(menuList, menuParams);

        ListView infoList = new ListView(mActivity);
        // The adapter starts with no rows. It reads from the two maps and reports long presses to
        // this dialog.
        mODevInfoAdapter = new ODevInfoAdapter(mActivity, mMenuData, new ArrayList<Object>(), mMapData, mAccountData, this);
        infoList.setAdapter(mODevInfoAdapter);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        infoParams.weight = 3;
        listLayout.addView(infoList, infoParams);

        LinearLayout buttonLayout = new LinearLayout(mActivity);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(buttonLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addButton(buttonLayout, "o_dev_import_acc").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importAccounts();
            }
        });
        addButton(buttonLayout, "o_dev_clear_acc").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored accounts and the list HCUtils returns, then switches to the
                // now empty account view even if the device view was open.
                Utils.getInstance().removeAllOverseaAccount(mActivity);
                HCUtils.getUserModelList().clear();
                SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "o_dev_clear_done"));
                showData(mMenuData[1]);
            }
        });

        rootLayout.addView(layout, layoutParams);
        // The info adapter needs its type before its first getView.
        showData(mMenuData[0]);
        return rootLayout;
    }

    private TextView addButton(LinearLayout buttonLayout, String text) {
        TextView button = new TextView(mActivity);
        button.setGravity(Gravity.CENTER);
        button.setText(SOCommonUtil.getRes4LocaleStr(mActivity, text));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but"));
        int padding = SODensityUtil.fromPxWidth(mActivity, 16);
        button.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        // The same value serves as padding and margin, so the buttons are evenly spaced; weight 1
        // gives each an equal share of the row.
        params.setMargins(padding, padding, padding, padding);
        buttonLayout.addView(button, params);
        return button;
    }

    /**
     * Reloads the values of one menu entry and shows them, sorted by name for the device values
     * and in saved order (keyed by openid) for the accounts.
     */
    private void showData(String type) {
        List<Object> items = new ArrayList<>();
        // Any type other than the first label is treated as the account view.
        if (type.equals(mMenuData[0])) {
            mMapData.clear();
            // Common params go in first, so the three entries put after them win on a clashing
            // name.
            mMapData.putAll(HCUtils.getCommonParams(mActivity));
            mMapData.put("app_id", HCUtils.getAppID());
            mMapData.put("google_ads_id", HCUtils.getGoogleAdsId());
            mMapData.put("fcm_token", Utils.getInstance().getFirebaseMessageToken());
            List<String> names = new ArrayList<>(mMapData.keySet());
            // HashMap key order is not defined, so the names are sorted for a stable order, e.g.
            // app_id, fcm_token, google_ads_id.
            Collections.sort(names);
            items.addAll(names);
        } else {
            mAccountData.clear();
            mAccounts.clear();
            // Null entries are skipped in both mAccounts and the rows, so a row position and its
            // mAccounts index stay aligned.
            for (UserModel userModel : HCUtils.getUserModelList()) {
                if (userModel != null) {
                    mAccounts.add(userModel);
                    // Keyed by openid; if two saved accounts share one, the later text replaces
                    // the earlier in the map.
                    mAccountData.put(userModel.getOpenid(), userModel.getAccount_type() + " / " + userModel.getUsername() + " / " + userModel.getPassword());
                    items.add(userModel.getOpenid());
                }
            }
        }
        // The new row keys and the type go to the adapter in one call.
        mODevInfoAdapter.notifyDataSetChanged(items, type);
    }

    /**
     * Reads a JSON list of accounts from the clipboard, merges it into the saved accounts (same
     * openid replaced) and stores them.
     */
    private void importAccounts() {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // A clipboard with no clip or no item, or text that is not a JSON array of accounts,
            // throws here or below and ends in the catch with the failure toast.
            ClipData clipData = clipboardManager.getPrimaryClip();
            String text = clipData.getItemAt(0).coerceToText(mActivity).toString();
            List<UserModel> list = JSON.parseArray(text, UserModel.class);
            Utils.getInstance().setUserModelList(list);
            Utils.getInstance().saveDevOverseaAccount(mActivity);
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "o_dev_import_done"));
        } catch (Exception e) {
            SOLogUtil.d("HCSDK >>>>", "ODevelopDialog importAccounts Exception: " + e.getMessage());
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "o_dev_import_failed"));
        }
        // Runs after both success and failure, so the account view shows what is saved at that
        // moment.
        showData(mMenuData[1]);
    }

    @Override
    public void onItemLongClickListener(String itemText, String dataType, int position) {
        String text = itemText;
        // Device rows copy the shown text as it is. Account rows copy a one-element JSON list of
        // the full UserModel, the same shape importAccounts parses.
        if (!dataType.equals(mMenuData[0])) {
            text = JSON.toJSONString(Collections.singletonList(mAccounts.get(position)));
        }
        SOTextUtils.getInstance().putTextIntoClip(mActivity, text);
        SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "o_dev_copied"));
    }

    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            // A failed show is only logged, and the panel stays hidden.
            Log.d("HCSDK >>>>", "show ODevelopDialog" + e.getMessage());
        }
    }
}
