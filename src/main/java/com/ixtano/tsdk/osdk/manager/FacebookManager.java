/*
 * Singleton that handles Facebook login, account binding, logout and sharing. initFacebookLogin
 * must run first: it stores the Activity, creates the CallbackManager and registers a login
 * callback. facebookLogin starts the Facebook login flow, while checkFacebookAccessToken reuses a
 * saved token that is still valid. Both set the bind-or-login mode and lead to setLoginMap, which
 * requests the user's Graph profile, fills CMSDK.mLoginMap, and then either binds a guest account
 * or sends a login. The mode, Activity and network callback live in fields that the asynchronous
 * callbacks read later, so each new call overwrites the state left by the previous one.
 * shareFacebook opens a system share chooser whose result comes back through onActivityResult.
 */
package com.ixtano.tsdk.osdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.CMSDK;
import com.ixtano.tsdk.common.callback.ONetWorkCallBack;
import com.ixtano.tsdk.common.utils.NetWorkUtils;
import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.file.SOFileUtil;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class FacebookManager {


    /**
     * Request code for the share choosers. onActivityResult treats any result carrying this code
     * as a finished share.
     */
    private final static int FB_SHARE_CODE = 0x9000;
    private static FacebookManager mInstance;

    private CallbackManager mCallbackManager;
    private LoginManager mLoginManager;
    /**
     * True when the flow binds Facebook to a guest account, false for plain login. It is read
     * later by the login callbacks and by setLoginMap.
     */
    private boolean mIsBindAccount;
    private Activity mActivity;
    /**
     * Used only by the bind branch of setLoginMap.
     */
    private ONetWorkCallBack mNetWorkCallBack;

    /**
     * The second null check inside the class lock keeps two threads from both creating an
     * instance.
     */
    public static FacebookManager getInstance() {
        if (mInstance == null) {
            synchronized (FacebookManager.class) {
                if (mInstance == null) {
                    mInstance = new FacebookManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns true only when a saved token exists and has not expired. In that case the login or
     * bind continues in setLoginMap without the login screen, using empty permission sets because
     * no new grant happened. Returns false when there is no usable token or when any exception
     * occurs.
     */
    public boolean checkFacebookAccessToken(boolean isBindAccount) {
        mIsBindAccount = isBindAccount;
        mNetWorkCallBack = null;
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            boolean isLogin = accessToken != null && !accessToken.isExpired();
            SOLogUtil.d("HCSDK >>>>", "facebook already login " + isLogin);
            if (isLogin) {
                setLoginMap(new HashSet<String>(), new HashSet<String>(), accessToken);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e("HCSDK >>>>", "checkFacebookAccessToken exception: " + e.getMessage());
        }
        return false;
    }

    public void initFacebookLogin(final Activity activity) {
        this.mActivity = activity;
        try {
            // A new CallbackManager is created on each call. onActivityResult must forward results
            // to it, or the registered login callback never fires.
            mCallbackManager = CallbackManager.Factory.create();
            mLoginManager = LoginManager.getInstance();
            mLoginManager.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult loginResult) {
                    SOLogUtil.d("HCSDK >>>>", "facebook onSuccess");
                    setLoginMap(loginResult.getRecentlyGrantedPermissions(), loginResult.getRecentlyDeniedPermissions(), loginResult.getAccessToken());
                }

                @Override
                public void onCancel() {
                    SOLogUtil.d("HCSDK >>>>", "facebook onCancel");
                    // A cancel only shows a toast in both modes; no login failure is reported.
                    if (mIsBindAccount) {
                        SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_facebook_bind_onCancel"));
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_facebook_onCancel"));
                    }
                }

                @Override
                public void onError(FacebookException e) {
                    SOLogUtil.e("HCSDK >>>>", "facebook onError " + e.toString());
                    // In bind mode an error only shows a toast. In login mode it is reported
                    // through OSDK.loginFailure with the Facebook error message appended.
                    if (mIsBindAccount) {
                        SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_facebook_bind_onError"));
                    } else {
                        OSDK.getInstance().loginFailure(SOCommonUtil.getRes4LocaleStr(activity, "o_facebook_onError") + ": " + e.getMessage());
                    }
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e("HCSDK >>>>", "init facebook login exception: " + e.getMessage());
        }
    }


    /**
     * Works asynchronously. The Graph me request is sent with the token, and onCompleted later
     * fills mLoginMap and then picks bind or login from mIsBindAccount as it stands at that
     * moment. mActivity must already be set by initFacebookLogin.
     */
    private void setLoginMap(final Set<String> recentlyGrantedPermissions, final Set<String> recentlyDeniedPermissions, final AccessToken accessToken) {
        HCUtils.showProgress(mActivity, false, 0L);

        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        final CMSDK cmsdk = CMSDK.getInstance();
                        // The shared login map is cleared first so that keys from an earlier login
                        // do not mix into this one.
                        cmsdk.mLoginMap.clear();


                        // faceBookObjects becomes third_ext. It holds the token details and
                        // permission sets, then every Graph profile field as a string.
                        com.alibaba.fastjson.JSONObject faceBookObjects = new com.alibaba.fastjson.JSONObject();
                        faceBookObjects.put("userId", accessToken.getUserId());
                        faceBookObjects.put("applicationId", accessToken.getApplicationId());
                        faceBookObjects.put("graphDomain", accessToken.getGraphDomain());
                        faceBookObjects.put("expires", accessToken.getExpires());
                        faceBookObjects.put("lastRefresh", accessToken.getLastRefresh());
                        faceBookObjects.put("source", accessToken.getSource());
                        faceBookObjects.put("permissions", accessToken.getPermissions());
                        faceBookObjects.put("dataAccessExpirationTime", accessToken.getDataAccessExpirationTime());
                        faceBookObjects.put("declinedPermissions", accessToken.getDeclinedPermissions());
                        faceBookObjects.put("expiredPermissions", accessToken.getExpiredPermissions());
                        faceBookObjects.put("accesstoken", accessToken.getToken());

                        faceBookObjects.put("recentlyDeniedPermissions", recentlyDeniedPermissions);
                        faceBookObjects.put("recentlyGrantedPermissions", recentlyGrantedPermissions);
                        Log.d("HCSDK >>>>", "onCompleted" + object);
                        // object is null when the Graph request fails. The token fields are still
                        // sent, but third_name and third_email are then left unset.
                        if (object != null) {
                            Iterator<String> objectIterator = object.keys();
                            while (objectIterator.hasNext()) {
                                String name = objectIterator.next();
                                // The profile name is also copied into third_name. optString
                                // returns an empty string for a missing key, so a user who shares
                                // no email gets an empty third_email.
                                if (name.equals("name")) {
                                    cmsdk.mLoginMap.put("third_name", object.optString(name));
                                }
                                faceBookObjects.put(name, object.optString(name));
                            }
                            cmsdk.mLoginMap.put("third_email", object.optString("email"));//邮箱设置为post参数，其他的放到ext里面

                        }
                        cmsdk.mLoginMap.put("third_openid", accessToken.getUserId());//openid直接使用accounid
                        cmsdk.mLoginMap.put("third_type", "facebook");
                        cmsdk.mLoginMap.put("third_ext", faceBookObjects.toString());
                        if (mIsBindAccount) {
                            // mNetWorkCallBack is what facebookLogin stored; the
                            // checkFacebookAccessToken path clears it.
                            NetWorkUtils.getInstance().doGuestBindThirdAccount(mActivity, cmsdk.mLoginMap, mNetWorkCallBack);
                        } else {
                            OSDK.getInstance().sendLoginUID(mActivity, cmsdk.mLoginMap, 3302);
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Fields asked of the Graph me endpoint. email is returned only when the email permission
        // was granted.
        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        // executeAsync returns at once, and onCompleted runs later.
        request.executeAsync();
    }


    /**
     * Stores the mode and callback before starting, because the result arrives later through the
     * registered callback and setLoginMap. mLoginManager and mActivity come from
     * initFacebookLogin. If that has not run, the call throws and the catch shows an error toast.
     */
    public void facebookLogin(boolean isBindAccount, ONetWorkCallBack netWorkCallBack) {
        this.mIsBindAccount = isBindAccount;
        this.mNetWorkCallBack = netWorkCallBack;
        try {
            // 进行登陆 授权范围 读取名片所有的公开信息
            mLoginManager.logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));

        } catch (Exception e) {
            SOLogUtil.e("facebook login ERROR", e.toString());
            if (mIsBindAccount) {
                SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "o_facebook_bind_onError"));
            } else {
                SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "o_facebook_login_exception") + ": " + e.getMessage());
            }
        }
    }

    /**
     * 注销
     *
     * @throws Exception
     */
    public void faceBookLogOut() throws Exception {
        // Logs out only while a non-expired token exists and does nothing otherwise. It needs
        // mLoginManager from initFacebookLogin.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLogin = accessToken != null && !accessToken.isExpired();
        if (isLogin) {
            SOLogUtil.d("HCSDK >>>>", "faceBookSingOut()");
            mLoginManager.logOut();
        }
    }


    /**
     * Facebook 相关的share
     *
     * @param activity
     * @param photoUrlList
     * @param localVideoUrlList
     * @param linkUrl
     * @param text
     * @param tag
     * @param type
     */
    public void shareFacebook(Activity activity, List<Bitmap> photoUrlList, List<String> localVideoUrlList,
                              String linkUrl, String text, String tag, String type) {

        // A null or empty text becomes an empty string, which is then used as the chooser title
        // and the shared text.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }

        switch (type) {
            case "image/*":
                try {
                    List<Uri> uriArrayList = new ArrayList<>();
                    // Each Bitmap is saved to a file and turned into a URI. A failed save or URI
                    // lookup lands in the catch and reports shareFailure.
                    for (Bitmap bitmap : photoUrlList) {
                        File file = SOFileUtil.saveBitmapFile(activity, bitmap);
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }
                        uriArrayList.add(uri);
                    }
                    // Exactly one image uses ACTION_SEND with text as the chooser title. Zero or
                    // several images use ACTION_SEND_MULTIPLE; for example, three bitmaps give
                    // three URIs in one list.
                    if (uriArrayList.size() == 1) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uriArrayList.get(0));
                        activity.startActivityForResult(Intent.createChooser(shareIntent, text), FB_SHARE_CODE);
                    } else {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        // The cast holds because uriArrayList was built as an ArrayList.
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) uriArrayList);
                        shareIntent.setType("image/*");
                        activity.startActivityForResult(Intent.createChooser(shareIntent, "share"), FB_SHARE_CODE);
                    }
                } catch (Exception e) {
                    OSDK.getInstance().getCallback().shareFailure("share error: " + e.getMessage());
                }
                break;
            case "text/plain":
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, !TextUtils.isEmpty(text) ? text : "");
                    shareIntent.setType("text/plain");
                    activity.startActivityForResult(Intent.createChooser(shareIntent, "share"), FB_SHARE_CODE);
                } catch (Exception e) {
                    OSDK.getInstance().getCallback().shareFailure("share error: " + e.getMessage());
                }
                break;
        }
    }


    /**
     * Facebook完成之后回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the CallbackManager first so that the Facebook login callback can
        // fire. mCallbackManager is null before initFacebookLogin and after facebookDestroy.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        // A share result is reported as success whatever resultCode the chooser returned.
        if (requestCode == FB_SHARE_CODE) {
            // 分享成功回调
            OSDK.getInstance().getCallback().shareSuccess("");
        }
    }


    /**
     * Drops the login objects, so initFacebookLogin must run again before login, logout or
     * onActivityResult. mActivity and the mode fields keep their values.
     */
    public void facebookDestroy() {
        SOLogUtil.d("HCSDK >>>>", "facebookDestroy()");
        mLoginManager = null;
        mCallbackManager = null;
    }


}
