/*
 * Shows one announcement in the SDK web view, either by loading its url or by rendering its
 * content as HTML, with its title above. The close button and the back key close it only when
 * can_close is "1", while the page's own close request always closes it; each close sets RESULT_OK
 * before finishing. File chooser results are passed back to the web view, and the web view is
 * destroyed with the activity.
 */
package com.ixtano.hc.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixtano.hc.c.HCWebCallBack;
import com.ixtano.hc.m.AnnouncementModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.hc.v.BaseWebView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.log.SOLogUtil;

import java.util.HashMap;

/**
 * Web page announcement from the "announcement_model" extra: its url, or its content as HTML
 * when there is no url, under its title. It closes only when can_close is "1" (or when the page
 * asks through kwsdk://close_window), and finishing hands control back to BSDK.onActivityResult.
 */
public class WebNotifyActivity extends Activity {

    private BaseWebView mWebView;
    /**
     * True only for a can_close of exactly "1"; it decides the close button's visibility and
     * whether back at the start of the history closes.
     */
    private boolean mCanClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SystemUiUtils.getInstance().hideSystemUi(this);
        setContentView(SOCommonUtil.getRes4Lay(this, "hc_activity_web_notify"));

        AnnouncementModel model = (AnnouncementModel) getIntent().getSerializableExtra("announcement_model");
        // Finishing here leaves mWebView null, which is why onDestroy checks it.
        if (model == null) {
            finish();
            return;
        }
        mCanClose = "1".equals(model.getCan_close());
        TextView title = findViewById(SOCommonUtil.getRes4Id(this, "hc_tv_notify_title"));
        View close = findViewById(SOCommonUtil.getRes4Id(this, "hc_tv_notify_close"));
        mWebView = findViewById(SOCommonUtil.getRes4Id(this, "hc_wv_notify"));

        title.setText(model.getTitle());
        close.setVisibility(mCanClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mWebView.addWebEventListener(new HCWebCallBack() {
            @Override
            public void onOpenFileChooser(Intent chooser, int requestCode) {
                startActivityForResult(chooser, requestCode);
            }

            @Override
            public void onGooglePay(RoleModel roleModel, HashMap<String, String> hashMap) {
                SOLogUtil.d("HCSDK >>>>", "WebNotifyActivity ignores google_pay");
            }

            @Override
            public void onLogout() {
                SOLogUtil.d("HCSDK >>>>", "WebNotifyActivity ignores switch_account");
            }

            @Override
            public void onClose() {
                close();
            }
        });

        String url = model.getUrl();
        if (!TextUtils.isEmpty(url)) {
            mWebView.initDefaultUrl(url);
            mWebView.loadUrl(url);
        } else {
            String content = model.getContent();
            // Null content is loaded as an empty page, and the null base URL gives the HTML no
            // base for relative links.
            mWebView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
        }
    }

    private void close() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the chooser's result to the web view that asked for the file.
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    /** Back goes back in the page first; it closes only when the announcement may be closed. */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (mCanClose) {
            close();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the web view along with the activity; it is null when the model was missing.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
