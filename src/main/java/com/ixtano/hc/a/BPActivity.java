/*
 * Pay page that builds a URL from the launch extras, shows it in the SDK web view and, once the
 * activity finishes, turns the order's status into the game's pay result. The query string joins
 * the paramsMap extra with out_trade_no. The web view's close request, the close button, the back
 * key at the start of the page history and a missing url all end in finish(), so onDestroy is the
 * single place that reports back. File chooser results go back into the web view.
 */
package com.ixtano.hc.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.ixtano.hc.c.HCWebCallBack;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCNetWorkUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.hc.v.BaseWebView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.log.SOLogUtil;

import java.util.HashMap;

/**
 * Web pay page. Loads the "url" extra with the "paramsMap" extra and "out_trade_no" as its query.
 * When the page is closed (close button, back key or kwsdk://close_window) the order is queried,
 * and the result reaches the game as paySuccess or payFailure.
 */
public class BPActivity extends Activity {

    private BaseWebView mWebView;
    /**
     * Order number from the launch extras; when it is empty or null, onDestroy reports payFailure
     * without asking the server.
     */
    private String mOutTradeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SystemUiUtils.getInstance().hideSystemUi(this);
        setContentView(SOCommonUtil.getRes4Lay(this, "hc_activity_pay"));

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        mOutTradeNo = intent.getStringExtra("out_trade_no");
        HashMap<String, String> params = new HashMap<>();
        @SuppressWarnings("unchecked")
        HashMap<String, String> extra = (HashMap<String, String>) intent.getSerializableExtra("paramsMap");
        // The extras are copied first so that out_trade_no, put after them, replaces any value of
        // that key from paramsMap.
        if (extra != null) {
            params.putAll(extra);
        }
        if (!TextUtils.isEmpty(mOutTradeNo)) {
            params.put("out_trade_no", mOutTradeNo);
        }

        mWebView = findViewById(SOCommonUtil.getRes4Id(this, "hc_wv_pay"));
        mWebView.addWebEventListener(new HCWebCallBack() {
            @Override
            public void onOpenFileChooser(Intent chooser, int requestCode) {
                startActivityForResult(chooser, requestCode);
            }

            @Override
            public void onGooglePay(RoleModel roleModel, HashMap<String, String> hashMap) {
                SOLogUtil.d("HCSDK >>>>", "BPActivity ignores google_pay");
            }

            @Override
            public void onLogout() {
                SOLogUtil.d("HCSDK >>>>", "BPActivity ignores switch_account");
            }

            @Override
            public void onClose() {
                finish();
            }
        });
        findViewById(SOCommonUtil.getRes4Id(this, "hc_tv_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Finishing here still runs onDestroy with isFinishing true, so a missing url ends in the
        // order query or payFailure like any other close.
        if (TextUtils.isEmpty(url)) {
            SOLogUtil.e("HCSDK >>>>", "BPActivity has no url");
            finish();
            return;
        }
        // Same joining as the repay page: "&" when the url already has a query, else "?".
        String fullUrl = url + (url.contains("?") ? "&" : "?") + new SORequestParams(url, params).getParamsStr();
        // Logs the bare url, without the appended query string.
        SOLogUtil.d("HCSDK >>>>", "BPActivity load " + url);
        mWebView.initDefaultUrl(fullUrl);
        mWebView.loadUrl(fullUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the file chooser's result to the web view that started it through
        // onOpenFileChooser.
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Walks the page history back first; only at its start does the back key finish and
        // trigger the order check.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Runs once when the page is left for good (not on a configuration change): the order's
     * status decides the game's paySuccess or payFailure.
     */
    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            if (TextUtils.isEmpty(mOutTradeNo)) {
                HCUtils.getHCCallback().payFailure(SOCommonUtil.getRes4LocaleStr(this, "hc_pay_failure"));
            } else {
                HCNetWorkUtils.getInstance().queryPayOrder(mOutTradeNo, true);
            }
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
