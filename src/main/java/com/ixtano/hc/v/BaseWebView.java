/*
 * Configures a JavaScript-enabled web view that routes custom kwsdk links to a host callback,
 * hands .apk links to an external viewer, and shows a yes/no dialog on SSL certificate errors.
 * Both shouldOverrideUrlLoading variants funnel into interceptUrlRule, which reads the link's host
 * as an action name and its query parameters as arguments. A file chooser request from the page
 * stores the page's callback in a field and asks the host, through HCWebCallBack, to launch a
 * chooser with request code 111. The host must then pass the result to onActivityResult, which
 * delivers it and clears the field.
 */
package com.ixtano.hc.v;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtano.hc.c.HCWebCallBack;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.common.SOCommonUtil;

import java.util.HashMap;

public class BaseWebView extends WebView {
    private static final String TAG = BaseWebView.class.getName();
    /**
     * Request code handed to the host with the chooser intent; a successful result carrying any
     * other code is ignored by onActivityResult.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 111;
    /**
     * Pending callback from the single-file openFileChooser path; it is set when the chooser opens
     * and cleared once a result or cancel is delivered.
     */
    private ValueCallback<Uri> mUploadFile;
    /**
     * Pending callback from onShowFileChooser; on success onActivityResult serves it before
     * mUploadFile, while on cancel mUploadFile is checked first.
     */
    private ValueCallback<Uri[]> mUploadFileList;
    private HCWebCallBack mHCWebCallBack;
    private AlertDialog.Builder mSSLHintBuilder;
    private AlertDialog mSSLHintDialog;
    /**
     * Handler of the most recent SSL error; the dialog buttons read this field instead of a
     * captured value, so the reused dialog answers whichever error came last.
     */
    private SslErrorHandler mSslErrorHandler;
    private String mDefaultUrl;
    private Context mContext;

    public BaseWebView(Context context) {
        super(context);
        mContext = context;
        initSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = this.getSettings();
        // Pages are always fetched from the network instead of from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(false);
        // Appends a fixed marker to whatever user agent the platform reports, keeping the default
        // tokens in front of it.
        settings.setUserAgentString(settings.getUserAgentString() + "; KuaiGames-v1");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        requestFocus();
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        //file://
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The version guard keeps this call off releases older than the API level that added
            // it; pages loaded from file URLs cannot read content from other origins.
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        //不允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An HTTPS page in this view will not load any HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        this.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the web view the link was consumed and must not be loaded;
                // false lets the default handling load it.
                if (interceptUrlRule(view, url)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            //Android 7.0以上
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Newer releases deliver a request object, so its URL is turned into a string and
                // both variants share interceptUrlRule.
                String url = webResourceRequest.getUrl().toString();
                if (interceptUrlRule(webView, url)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(webView, webResourceRequest);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d(TAG, "onReceivedError()" + errorCode + "//" + description + "//" + failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.d(TAG, "onReceivedError()");
                // Converts the newer error object into the older callback's arguments so both
                // paths log the same details.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted() " + url);
                // The progress indicator shown here is cancelled in onPageFinished and also before
                // the SSL dialog appears.
                HCUtils.showProgress(mContext, true, 0);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, " onPageFinished()");
                HCUtils.cancelProgress();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Log.d(TAG, "onReceivedSslError() ");
                HCUtils.cancelProgress();
                // Loading waits until one of the dialog buttons calls proceed or cancel on this
                // handler.
                showSslErrorDialog(sslErrorHandler);
            }
        });

        this.setWebChromeClient(new WebChromeClient() {

            // For Android 5.0
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Callback
                mUploadFileList = filePathCallback;
                // Any openable file type is offered; without a registered HCWebCallBack nothing is
                // launched, yet returning true still tells the web view a chooser is under way and
                // the stored callback stays pending.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");

                if (mHCWebCallBack != null) {
                    mHCWebCallBack.onOpenFileChooser(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
                }
                return true;
            }

            //For Android >= 4.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Callback
                mUploadFile = uploadMsg;
                // This older path receives a single-Uri callback and keeps it in mUploadFile; the
                // intent is built the same way as in onShowFileChooser.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");

                if (mHCWebCallBack != null) {
                    mHCWebCallBack.onOpenFileChooser(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
                }
            }
        });
    }

    public void addWebEventListener(HCWebCallBack hcWebCallBack) {
        // Only one listener is kept; a later call replaces the earlier one, and passing null turns
        // off every host callback.
        mHCWebCallBack = hcWebCallBack;
    }

    public void initDefaultUrl(String url) {
        // Must be set before an empty link or a refresh_window action is handled, because both
        // load this value.
        mDefaultUrl = url;
    }

    private boolean interceptUrlRule(WebView webView, String url) {
        Log.d("HCSDK >>>>", "interceptUrlRule: " + url);
        if (TextUtils.isEmpty(url)) {
            // goto main page
            webView.loadUrl(mDefaultUrl);
            return true;
        } else {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String path = uri.getPath();
            String actionName = uri.getHost();
            if (scheme.equals("kwsdk")) {
                if (actionName.equals("switch_account")) {
                    // 切换账号
                    if (mHCWebCallBack != null) {
                        mHCWebCallBack.onLogout();
                    }
                } else if (actionName.equals("refresh_window")) {
                    // 刷新窗口；也即loadmain
                    webView.loadUrl(mDefaultUrl);
                } else if (actionName.equals("close_window")) {
                    if (mHCWebCallBack != null) {
                        mHCWebCallBack.onClose();
                    }
                } else if (actionName.equals("jump_url")) {
                    String jumpUrl = uri.getQueryParameter("url");
                    // A missing or empty url parameter is ignored, but the link still counts as
                    // consumed.
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        //跳转外部浏览器
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
                        mContext.startActivity(intent);
                    }
                } else if (actionName.equals("google_pay")) {
                    // Every value comes from the query string and stays null when absent;
                    // RoleModel and the map receive them as they are.
                    String productID = uri.getQueryParameter("product_id");
                    String googleVoidedTrade = uri.getQueryParameter("google_voided_trade");

                    String serverID = uri.getQueryParameter("server_id");
                    String serverName = uri.getQueryParameter("server_name");
                    String roleID = uri.getQueryParameter("role_id");
                    String roleName = uri.getQueryParameter("role_name");
                    String roleLevel = uri.getQueryParameter("role_level");
                    String roleVip = uri.getQueryParameter("vip_level");
                    String otherData = uri.getQueryParameter("remainder");

                    RoleModel roleModel = new RoleModel.Builder()
                            .setServerid(serverID)
                            .setRoleid(roleID)
                            .setServername(serverName)
                            .setRolename(roleName)
                            .setRolelevel(roleLevel)
                            .setViplevel(roleVip)
                            .setRemainder(otherData)
                            .build();
                    HashMap<String, String> googleInfo = new HashMap<>();
                    googleInfo.put("product_id", productID);
                    // This entry is a fixed literal and is not taken from the link.
                    googleInfo.put("callback", "callback");
                    googleInfo.put("google_voided_trade", googleVoidedTrade);

                    if (mHCWebCallBack != null) {
                        mHCWebCallBack.onGooglePay(roleModel, googleInfo);
                    }

                } else {
                    // Unknown kwsdk actions return false so the web view applies its default
                    // handling.
                    return false;
                }
                return true;
            } else if ((scheme.equals("http") || scheme.equals("https")) && path.endsWith(".apk")) {
                //下载apk
                Intent intent = new Intent();
                // Only http or https links whose path ends in .apk reach here; they open in
                // whatever activity handles viewing the URI instead of inside this view.
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                mContext.startActivity(intent);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Success is delivered only for request code 111; a cancel answers a pending callback
        // whatever the code; any other result code leaves both callbacks pending.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                if (null == mUploadFile && null == mUploadFileList) return;
                // For the single-file callback the chosen file is the intent's data; a null intent
                // yields null.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                // The array callback is served first when both are pending; its parsing is
                // delegated to onActivityResultAboveL.
                if (mUploadFileList != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (mUploadFile != null) {
                    mUploadFile.onReceiveValue(result);
                    mUploadFile = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // On cancel the single callback is answered first, so when both are pending only
            // mUploadFile is cleared here.
            if (mUploadFile != null) {
                mUploadFile.onReceiveValue(null);
                mUploadFile = null;
            } else if (mUploadFileList != null) {
                mUploadFileList.onReceiveValue(null);
                mUploadFileList = null;
            }
        }
    }

    /**
     * Activity返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @SuppressLint("NewApi")
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadFileList == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    // Multiple selections arrive in ClipData, one Uri per item, copied in order
                    // into the array.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string, when present, replaces the ClipData list with that single Uri;
                // for example two ClipData items plus a data string yield one result.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // A null array tells the page nothing was picked; clearing the field lets the next chooser
        // request start fresh.
        mUploadFileList.onReceiveValue(results);
        mUploadFileList = null;
    }

    private void showSslErrorDialog(final SslErrorHandler sslErrorHandler) {
        // Stored before any dialog work so the listeners, built only once, act on the current
        // handler.
        mSslErrorHandler = sslErrorHandler;
        // The builder and dialog are created on the first SSL error and reused for every later
        // one.
        if (mSSLHintBuilder == null) {
            mSSLHintBuilder = new AlertDialog.Builder(mContext);
            mSSLHintBuilder.setMessage(SOCommonUtil.getRes4LocaleStr(mContext, "hc_notification_error_ssl_cert_invalid"));

            mSSLHintBuilder.setPositiveButton(SOCommonUtil.getRes4Str(mContext, "hc_yes"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mSslErrorHandler.proceed();
                }
            });
            mSSLHintBuilder.setNegativeButton(SOCommonUtil.getRes4Str(mContext, "hc_no"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mSslErrorHandler.cancel();
                }
            });
        }

        if (mSSLHintDialog == null) {
            mSSLHintDialog = mSSLHintBuilder.create();
        }
        if (mSSLHintDialog != null) {
            mSSLHintDialog.show();
        }
    }
}
