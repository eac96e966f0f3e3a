/*
 * Drives LINE sign-in, binding of a guest account to LINE, and system share sheets, all through
 * one shared instance. initLineLogin must run first: it stores the Activity and builds the LINE
 * API client that checkLineAccessToken, lineLogin and lineLogOut all use. lineLogin saves a bind
 * flag and a callback, then opens the LINE login screen. Its result comes back through
 * onActivityResult under request code 2000, where the profile and access token are copied into
 * CMSDK's login map and either sent as a login or used to bind the account, depending on that
 * flag. Shares are started with LINE_SHARE_CODE so that onActivityResult can report them.
 */
package com.ixtano.tsdk.osdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.ThreadManager;
import com.ixtano.tsdk.common.CMSDK;
import com.ixtano.tsdk.common.callback.ONetWorkCallBack;
import com.ixtano.tsdk.common.utils.NetWorkUtils;
import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.tsdk.osdk.model.LineModel;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.io.File;
import java.util.Arrays;

public class LineManager {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static LineManager mInstance;
    private LineApiClient mLineApiClient;
    /**
     * Activity from initLineLogin, used to launch login, post work to the UI thread and look up
     * localized strings for every later call.
     */
    private Activity mActivity;

    //判读是否为绑定操作
    private boolean mIsBindAccount;

    /**
     * Request code for share choosers; onActivityResult reports any result with this code as a
     * share success, whatever the resultCode.
     */
    private static final int LINE_SHARE_CODE = 0x8000;

    /**
     * Bind callback kept from lineLogin until onActivityResult passes it to the guest-bind
     * request.
     */
    private ONetWorkCallBack mNetWorkCallBack;

    /**
     * Creates the instance on first use; the second null check, inside the class lock, stops two
     * threads that both saw null from each creating one.
     */
    public static LineManager getInstance() {
        if (mInstance == null) {
            synchronized (LineManager.class) {
                if (mInstance == null) {
                    mInstance = new LineManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The other LINE methods dereference mLineApiClient, so this must run first; if building the
     * client throws, the error is only logged and the field keeps its earlier value, which is null
     * on a first call.
     */
    public void initLineLogin(Activity activity) {
        this.mActivity = activity;
        try {
            mLineApiClient = new LineApiClientBuilder(mActivity, HCUtils.getLine_channel_id()).build();
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e("HCSDK >>>>", "init line login exception: " + e.getMessage());
        }
    }

    public void checkLineAccessToken() {
        try {
            // The LINE client calls run on a pooled background thread, and every outcome is posted
            // back with runOnUiThread before the SDK or the dialog is touched.
            ThreadManager.getInstance().getCachePoolThread().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        LineApiResponse verifyTokenResponse = mLineApiClient.verifyToken();
                        // With a valid stored token the user is logged in silently with code 3302;
                        // an invalid token or any exception leads to the login dialog instead.
                        if (verifyTokenResponse.isSuccess()) {
                            SOLogUtil.d("HCSDK >>>>", "line already login");
                            final String accessToken = mLineApiClient.getCurrentAccessToken().getResponseData().getTokenString();
                            final LineProfile profile = mLineApiClient.getProfile().getResponseData();
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing first keeps entries from an earlier login out of
                                    // this one; the keys match the fresh-login path in
                                    // onActivityResult, but here LineModel is built from the
                                    // profile rather than the login result.
                                    CMSDK.getInstance().mLoginMap.clear();
                                    CMSDK.getInstance().mLoginMap.put("third_openid", profile.getUserId());
                                    CMSDK.getInstance().mLoginMap.put("third_type", "line");
                                    CMSDK.getInstance().mLoginMap.put("third_name", profile.getDisplayName());
                                    CMSDK.getInstance().mLoginMap.put("third_ext", JSON.toJSONString(new LineModel(profile, accessToken)));
                                    OSDK.getInstance().sendLoginUID(mActivity, CMSDK.getInstance().mLoginMap, 3302);
                                }
                            });
                        } else {
                            SOLogUtil.d("HCSDK >>>>", "line no login");
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OSDK.getInstance().showOLoginDialog(mActivity);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SOLogUtil.e("HCSDK >>>>", "line check token exception " + e.getMessage());
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                OSDK.getInstance().showOLoginDialog(mActivity);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Reached only if handing the task to the pool fails; errors inside the task are
            // handled by the inner catch.
            e.printStackTrace();
            SOLogUtil.e("HCSDK >>>>", "line CachePool thread exception " + e.getMessage());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OSDK.getInstance().showOLoginDialog(mActivity);
                }
            });
        }
    }

    /**
     * The bind flag and callback must be set before login starts, because onActivityResult reads
     * them when LINE returns.
     */
    public void lineLogin(boolean isBindAccount, ONetWorkCallBack netWorkCallBack) {
        mIsBindAccount = isBindAccount;
        this.mNetWorkCallBack = netWorkCallBack;
        try {
            // Asks only for the PROFILE scope, which is enough for the user id and display name
            // read later.
            LineAuthenticationParams authenticationParams = new LineAuthenticationParams.Builder().scopes(Arrays.asList(Scope.PROFILE)).botPrompt(LineAuthenticationParams.BotPrompt.normal).build();
            Intent loginIntent = LineLoginApi.getLoginIntent(this.mActivity, HCUtils.getLine_channel_id(), authenticationParams);
            // Request code 2000 must match the check in onActivityResult, or the result is
            // ignored.
            this.mActivity.startActivityForResult(loginIntent, 2000);
        } catch (Exception exception) {
            SOLogUtil.e("Line login ERROR", exception.toString());
            // If the login screen cannot be opened, the user only sees a toast; no login-failure
            // callback or bind callback is called.
            if (mIsBindAccount) {
                SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(this.mActivity, "o_line_bind_onError"));
            } else {
                SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(this.mActivity, "o_line_login_exception") + ": " + exception.getMessage());
            }
        }
    }

    /**
     * 注销方法
     *
     * @throws Exception 抛出异常，交由上层处理
     */
    public void lineLogOut() throws Exception {
        // Only an error in handing the task to the pool reaches the caller; the logout runs later
        // on a pooled thread and its response is not checked.
        ThreadManager.getInstance().getCachePoolThread().execute(new Runnable() {
            @Override
            public void run() {
                SOLogUtil.d("HCSDK >>>>", "lineSingOut()");
                mLineApiClient.logout();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SOLogUtil.d("HCSDK >>>>", "line onActivityResult()");
        // Results with other request codes, apart from LINE_SHARE_CODE, are ignored.
        if (requestCode == 2000) {
            try {
                final LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                switch (result.getResponseCode()) {
                    case SUCCESS:
                        HCUtils.showProgress(mActivity, false, 0L);
                        CMSDK.getInstance().mLoginMap.clear();
                        CMSDK.getInstance().mLoginMap.put("third_openid", result.getLineProfile().getUserId());
                        CMSDK.getInstance().mLoginMap.put("third_type", "line");
                        CMSDK.getInstance().mLoginMap.put("third_ext", JSON.toJSONString(new LineModel(result, result.getLineCredential().getAccessToken().getTokenString())));
                        CMSDK.getInstance().mLoginMap.put("third_name", result.getLineProfile().getDisplayName());
                        // The same map feeds both flows: binding posts it with the stored
                        // callback, and a normal login sends it as a login with code 3302.
                        if (mIsBindAccount) {
                            NetWorkUtils.getInstance().doGuestBindThirdAccount(mActivity, CMSDK.getInstance().mLoginMap, mNetWorkCallBack);
                        } else {
                            OSDK.getInstance().sendLoginUID(mActivity, CMSDK.getInstance().mLoginMap, 3302);
                        }
                        break;
                    case CANCEL:
                        //登陆取消
                        SOLogUtil.d("HCSDK >>>>", "LINE Login Canceled by user");
                        if (mIsBindAccount) {
                            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(this.mActivity, "o_line_bind_onCancel"));
                        } else {
                            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(this.mActivity, "o_line_login_canceled"));
                        }
                        break;
                    default:
                        //登陆失败
                        SOLogUtil.e("HCSDK >>>>", "Line Login FAILED!" + result.getErrorData().toString());
                        // In bind mode failures end with a toast; in login mode they go to the
                        // SDK's loginFailure with the LINE error message added.
                        if (mIsBindAccount) {
                            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(this.mActivity, "o_line_bind_onError"));
                        } else {
                            OSDK.getInstance().loginFailure(SOCommonUtil.getRes4LocaleStr(this.mActivity, "o_line_login_error") + ": " + result.getErrorData().getMessage());
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e("HCSDK >>>>", "line login Exception" + e.toString());
                if (mIsBindAccount) {
                    SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(this.mActivity, "o_line_bind_onError"));
                } else {
                    SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(this.mActivity, "o_line_login_exception") + ": " + e.getMessage());
                }
            }
        } else if (requestCode == LINE_SHARE_CODE) {
            OSDK.getInstance().getCallback().shareSuccess("");
        }
    }

    /**
     * Line 分享
     *
     * @param activity     上下文
     * @param sharePicPath 资源本地路径
     * @param shareContent 空字符串可 “普通文本分享”
     * @param type         text/plain 普通文本分享  image/*  图片分享
     */
    public void shareLine(Activity activity, String sharePicPath, String shareContent, String type) {
        // A null or empty shareContent becomes "", so the text share always carries a non-null
        // EXTRA_TEXT.
        String content = shareContent;
        if (TextUtils.isEmpty(shareContent)) {
            content = "";
        }
        // Only the two listed MIME types start a share; any other type value does nothing and
        // calls no callback.
        switch (type) {
            case "text/plain":
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    /******** 文本分享 *********/
                    intent.putExtra(Intent.EXTRA_TEXT, content);
                    /******** 设置分享类型 *********/
                    intent.setType("text/plain");
                    activity.startActivityForResult(Intent.createChooser(intent, "share"), LINE_SHARE_CODE);
                } catch (Exception e) {
                    OSDK.getInstance().getCallback().shareFailure("share error: " + e.getMessage());
                }
                break;
            case "image/*":
                //分享图片
                try {
                    File file = new File(sharePicPath);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                    intent.setType("image/*");
                    activity.startActivityForResult(Intent.createChooser(intent, "share"), LINE_SHARE_CODE);
                } catch (Exception e) {
                    OSDK.getInstance().getCallback().shareFailure("share error: " + e.getMessage());
                }
                break;
        }
    }

    /**
     * Only the client is dropped; initLineLogin must run again before the token check, login or
     * logout is used.
     */
    public void lineDestroy() {
        SOLogUtil.d("HCSDK >>>>", "lineDestroy()");
        mLineApiClient = null;
    }

}
