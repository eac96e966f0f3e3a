/*
 * Shows a centered dialog holding a RoundWebView that loads the repay model's open_url, with
 * common request parameters, app_id and the access token appended as a query string. Page events
 * come back through HCWebCallBack. File chooser requests go to the activity and payment requests
 * go to HC.pay. Logout dismisses the dialog and logs out, while close dismisses it, sets the repay
 * is_open to 0 and posts LOGIN_SUCCESS to the Utils handler. The back key is ignored, so the
 * page's close or logout events are the only exits.
 */
package com.ixtano.tsdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtano.hc.c.HCWebCallBack;
import com.ixtano.hc.sdk.HC;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.hc.v.RoundWebView;
import com.ixtano.tsdk.common.handler.CMHandler;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.http.SORequestParams;

import java.util.HashMap;

public class OReplenishPayDialog extends Dialog {
    private Activity mActivity;
    private RoundWebView mBaseWebView;
    private RelativeLayout mRootLayout;

    public OReplenishPayDialog(Activity activity) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKDialog"));
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        setCancelable(false);
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mActivity);
        mRootLayout.setFocusableInTouchMode(false);
        mRootLayout.setFocusable(false);
        mRootLayout.setClickable(true);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        RelativeLayout.LayoutParams layoutParams;
        // Same sizing as the login dialog: 80% by 85% of the shorter screen side.
        if (screenHeight > screenWidth) {
            layoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.80), (int) (screenWidth * 0.85));
        } else {
            layoutParams = new RelativeLayout.LayoutParams((int) (screenHeight * 0.8), (int) (screenHeight * 0.85));
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mBaseWebView = new RoundWebView(mActivity);
        mBaseWebView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mBaseWebView.addWebEventListener(new HCWebCallBack() {
            @Override
            public void onOpenFileChooser(Intent intent, int requestCode) {
                // The chooser result is delivered to the host activity's onActivityResult, not to
                // this dialog.
                mActivity.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onGooglePay(RoleModel roleModel, HashMap<String, String> payParams) {
                HC.getInstance().pay(mActivity, roleModel, payParams);
            }

            @Override
            public void onLogout() {
                dismiss();
                HC.getInstance().logout();
            }

            @Override
            public void onClose() {
                // Dismisses first, then sets the repay model's is_open to 0, then posts
                // LOGIN_SUCCESS to the shared handler.
                dismiss();
                Utils.getInstance().getRepayModel().setIs_open(0);
                Utils.getHandler().sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
            }
        });

        String openUrl = Utils.getInstance().getRepayModel().getOpen_url();
        HashMap<String, String> params = HCUtils.getCommonParams(mActivity);
        params.put("app_id", HCUtils.getAppID());
        params.put("accesstoken", HCUtils.getAccesstoken());
        SORequestParams organizeParams = new SORequestParams(openUrl, params);
        // Joins with "&" when open_url already has a query and with "?" otherwise: "pay?x=1"
        // becomes "pay?x=1&" plus the parameters, while "pay" becomes "pay?" plus the parameters.
        // open_url must be non-null here.
        String url = openUrl + (openUrl.contains("?") ? "&" : "?") + organizeParams.getParamsStr();

        mBaseWebView.initDefaultUrl(url);
        mBaseWebView.loadUrl(url);

        layout.addView(mBaseWebView, webViewParams);
        mRootLayout.addView(layout, layoutParams);
        return mRootLayout;
    }


    @Override
    public void onBackPressed() {
        // Back key is ignored while this dialog is showing.
    }

    /**
     * Returns null until onCreate has built the view.
     */
    public WebView getWebView() {
        return mBaseWebView;
    }

    /**
     * Rebuilds the WebView and reloads the URL, re-reading open_url, the app ID and the access
     * token.
     */
    public void refreshView() {
        mRootLayout.removeAllViews();
        setContentView(initView());
    }

    @Override
    public void show() {
        // As in the login dialog, any exception from hiding system UI or showing is logged and
        // swallowed.
        try {
            SystemUiUtils.getInstance().hideSystemUi(OReplenishPayDialog.this);
            super.show();
        } catch (Exception e) {
            Log.d("HCSDK >>>>", "show OReplenishPayDialog" + e.getMessage());
        }
    }
}
