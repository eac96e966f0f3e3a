/*
 * Keeps the SDK's process-wide state in static fields and offers helpers around it. loadConfig
 * copies in the game's AppModel first. Login and config code then fill the user, config and flow
 * fields through setters. getCommonParams, generateUrl and customerService read those fields back
 * to build request parameters and URLs. Values kept across launches (install key, channel, saved
 * accounts, pending paid-order notices, role-report markers) go through SharedPreferences. The UI
 * helpers post delayed work on a main-looper Handler, so their timers run on the UI thread.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.ixtano.hc.c.HCBindThirdAccCallback;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCConfigInfo;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.m.AnnouncementModel;
import com.ixtano.hc.m.AntiAddictionModel;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.BallMenuModel;
import com.ixtano.hc.m.ConfigModel;
import com.ixtano.hc.m.LoginSuccessModel;
import com.ixtano.hc.m.MenuLocationModel;
import com.ixtano.hc.m.ThirdAccountModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.lang.LocaleHelper;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.network.SONetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * The SDK's state and helpers: the game's settings, the current user, the server config, the
 * values kept on the device, common request parameters and small UI helpers.
 */
public class HCUtils {

    private static final String TAG = "HCSDK >>>>";
    /**
     * Prefix that jointUrl puts before relative API paths.
     */
    private static final String API_BASE = "https://api.sdk.example/v1/";

    /**
     * SharedPreferences keys. hc_role_ and hc_not_remind_bind_phone_ are prefixes that get a role
     * key or username appended, so each role or user has its own entry.
     */
    private static final String SP_ACTIVATE = "hc_activate";
    private static final String SP_CHANNEL = "hc_channel";
    private static final String SP_DEVICE_ID = "hc_device_id";
    private static final String SP_KID = "hc_kid";
    private static final String SP_ROLE = "hc_role_";
    private static final String SP_NOT_REMIND_BIND_PHONE = "hc_not_remind_bind_phone_";
    private static final String SP_PAY_SUCCESS_ORDERS = "hc_pay_success_orders";
    private static final String SP_USER_LIST = "hc_user_list";
    private static final String SP_MENU_LOCATION = "hc_menu_location";

    /** Third-party SDK login/pay; config switch_third "0" turns it off. */
    public static boolean isUseThirdSDK = true;

    // from the game's AppModel
    private static Activity mActivity;
    private static String mAppID = "";
    private static int mSDKType;
    private static HCCallback mHCCallback;
    private static boolean mIsUseFB;
    private static boolean mIsUseLine;
    private static boolean mIsH5;
    private static boolean mIsMultiLanguage;
    private static boolean mIsBeforeDevIronSourceInit;
    private static int mSwitchBallLocation;
    private static float mSwitchBallPercent;
    private static String mSdkModuleCode = "";

    // from the manifest meta-data
    private static String mGoogle_web_client_id;
    private static String mLine_channel_id;
    private static String mAppsFlyerDevKey;
    private static boolean mIsUseBugly;
    private static String mBuglyAppID;
    private static boolean mIsUseFirebaseMessage;

    /**
     * Starts empty, and setGoogleAdsId turns null into empty, so this is never null.
     */
    private static volatile String mGoogleAdsId = "";
    private static volatile boolean mLoadOverseaAdsId;
    private static String mCountry;

    /**
     * The volatile fields are read without locks. Readers such as getAccesstoken copy them into a
     * local first, so a null check and the read that follows see the same object.
     */
    private static volatile ConfigModel mConfigModel;
    private static volatile UserModel mUserModel;
    /**
     * Final and never replaced, only cleared and refilled, so a reference returned by
     * getUserModelList keeps seeing the current list.
     */
    private static final List<UserModel> mUserModelList = new ArrayList<>();
    private static LoginSuccessModel mLoginSuccessModel;
    private static ThirdAccountModel mThirdAccountModel;
    private static HCInsideCallback mHCInsideCallback;
    private static HCBindThirdAccCallback mHcBindThirdAccCallback;

    private static String mNeedIdentity;
    private static String mNeedBind;
    private static String mForceIdentity;
    private static String mIdentityStatus;
    private static AnnouncementModel mAnnouncementModel;
    private static List<BallMenuModel> mMenuModelList;
    private static volatile AntiAddictionModel mAntiAddictionModel;
    private static volatile boolean mIsStart;
    private static String mRandomAccount;
    private static String mRandomPassword;
    /** Agreed unless the register dialog's box is cleared (one-key register has no box). */
    private static boolean mIsAccountProtocol = true;
    private static boolean mIsPhoneProtocol = true;

    private static ProgressDialog mProgress;
    /**
     * Bound to the main looper, so the auto-dismiss and clickSleep runnables run on the UI thread
     * whatever thread posted them.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());

    // ---------- game settings ----------

    public static void loadConfig(Activity activity, AppModel appModel) {
        mActivity = activity;
        // A null app id or module code becomes empty, so request parameters built from them never
        // hold null.
        mAppID = appModel.getAppID() == null ? "" : appModel.getAppID();
        mSDKType = appModel.getSDKType();
        mHCCallback = appModel.getHCCallback();
        mIsUseFB = appModel.isUseFB();
        mIsUseLine = appModel.isUseLine();
        mIsH5 = appModel.isH5();
        mIsMultiLanguage = appModel.isMultiLanguage();
        mIsBeforeDevIronSourceInit = appModel.isBeforeDevIronSourceInit();
        mSwitchBallLocation = appModel.getSwitchBallLocation();
        mSwitchBallPercent = appModel.getSwitchBallPercent();
        mSdkModuleCode = appModel.getSdkModuleCode() == null ? "" : appModel.getSdkModuleCode();
        SOLogUtil.d(TAG, "loadConfig app_id: " + mAppID + " sdk type: " + mSDKType);
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static String getAppID() {
        return mAppID;
    }

    public static int getSDKType() {
        return mSDKType;
    }

    public static HCCallback getHCCallback() {
        return mHCCallback;
    }

    public static boolean isIsUseFB() {
        return mIsUseFB;
    }

    public static boolean isIsUseLine() {
        return mIsUseLine;
    }

    public static boolean isH5() {
        return mIsH5;
    }

    public static boolean isIsMultiLanguage() {
        return mIsMultiLanguage;
    }

    public static boolean isBeforeDevIronSourceInit() {
        return mIsBeforeDevIronSourceInit;
    }

    public static int getSwitchBallLocation() {
        return mSwitchBallLocation;
    }

    public static float getSwitchBallPercent() {
        return mSwitchBallPercent;
    }

    /** Web orders are polled until logout stops their pool. */
    public static boolean isIsQueryWebOrderStatus() {
        // Reads whether ThreadManager's second single pool is running, rather than a stored flag.
        return ThreadManager.getInstance().isSinglePool2Running();
    }

    // ---------- manifest meta-data ----------

    public static String getGoogle_web_client_id() {
        return mGoogle_web_client_id;
    }

    public static void setGoogle_web_client_id(String id) {
        mGoogle_web_client_id = id;
    }

    public static String getLine_channel_id() {
        return mLine_channel_id;
    }

    public static void setLine_channel_id(String id) {
        mLine_channel_id = id;
    }

    public static String getAppsFlyerDevKey() {
        return mAppsFlyerDevKey;
    }

    public static void setAppsFlyerDevKey(String key) {
        mAppsFlyerDevKey = key;
    }

    public static boolean isIsUseBugly() {
        return mIsUseBugly;
    }

    public static void setIsUseBugly(boolean isUseBugly) {
        mIsUseBugly = isUseBugly;
    }

    public static String getBuglyAppID() {
        return mBuglyAppID;
    }

    public static void setBuglyAppID(String appID) {
        mBuglyAppID = appID;
    }

    public static boolean isIsUseFirebaseMessage() {
        return mIsUseFirebaseMessage;
    }

    public static void setIsUseFirebaseMessage(boolean isUse) {
        mIsUseFirebaseMessage = isUse;
    }

    // ---------- ads ids ----------

    public static String getGoogleAdsId() {
        return mGoogleAdsId;
    }

    public static void setGoogleAdsId(String adsId) {
        mGoogleAdsId = adsId == null ? "" : adsId;
    }

    /** Nothing in this build reads a Huawei ads id. */
    public static String getHwAdsId() {
        return "";
    }

    public static boolean isLoadOverseaAdsId() {
        return mLoadOverseaAdsId;
    }

    public static void setLoadOverseaAdsId(boolean loaded) {
        mLoadOverseaAdsId = loaded;
    }

    // ---------- user ----------

    public static UserModel getUserModel() {
        return mUserModel;
    }

    public static void setUserModel(UserModel userModel) {
        mUserModel = userModel;
    }

    /** The saved accounts, newest first; never null. */
    public static List<UserModel> getUserModelList() {
        return mUserModelList;
    }

    /** Puts the current user first in the saved list and stores the list. */
    public static void saveUserEntityList(Activity activity) {
        // Reads the volatile user once, so removal and insertion use the same object.
        UserModel current = mUserModel;
        Iterator<UserModel> iterator = mUserModelList.iterator();
        while (iterator.hasNext()) {
            UserModel userModel = iterator.next();
            // Drops null entries and every entry that isSameAccount matches to the current user,
            // so the account appears only once. E.g. [A, B, C] with a current B2 sharing B's
            // openid becomes [B2, A, C].
            if (userModel == null || (current != null && isSameAccount(userModel, current))) {
                iterator.remove();
            }
        }
        // With no current user, the list is only cleaned of nulls before it is saved.
        if (current != null) {
            mUserModelList.add(0, current);
        }
        // The whole list is stored as one JSON string; apply writes it in the background.
        sp(activity).edit().putString(SP_USER_LIST, JSON.toJSONString(mUserModelList)).apply();
    }

    public static void loadUserList(Activity activity) {
        String value = sp(activity).getString(SP_USER_LIST, "");
        // Cleared before parsing, so stored text that fails to parse leaves an empty list rather
        // than stale entries; the error is only logged.
        mUserModelList.clear();
        if (!TextUtils.isEmpty(value)) {
            try {
                mUserModelList.addAll(JSON.parseArray(value, UserModel.class));
            } catch (Exception e) {
                SOLogUtil.e(TAG, "loadUserList: " + e.getMessage());
            }
        }
    }

    private static boolean isSameAccount(UserModel a, UserModel b) {
        // Accounts match when a's openid is non-empty and equal to b's, or when a's username is
        // non-empty and equal to b's. E.g. empty openids but equal usernames u1 match, while two
        // empty usernames never match.
        return (!TextUtils.isEmpty(a.getOpenid()) && TextUtils.equals(a.getOpenid(), b.getOpenid()))
                || (!TextUtils.isEmpty(a.getUsername()) && TextUtils.equals(a.getUsername(), b.getUsername()));
    }

    public static String getAccesstoken() {
        UserModel userModel = mUserModel;
        // Returns empty when there is no user or no token, so the result can go straight into a
        // parameter map.
        return userModel == null || userModel.getAccesstoken() == null ? "" : userModel.getAccesstoken();
    }

    public static String getOpenID() {
        UserModel userModel = mUserModel;
        return userModel == null || userModel.getOpenid() == null ? "" : userModel.getOpenid();
    }

    public static String getAccountType() {
        UserModel userModel = mUserModel;
        return userModel == null || userModel.getAccount_type() == null ? "" : userModel.getAccount_type();
    }

    public static void setLoginSuccessModel(LoginSuccessModel model) {
        mLoginSuccessModel = model;
    }

    public static void setThirdAccountModel(ThirdAccountModel model) {
        mThirdAccountModel = model;
    }

    public static HCInsideCallback getHCInsideCallback() {
        return mHCInsideCallback;
    }

    public static void setHCInsideCallback(HCInsideCallback callback) {
        mHCInsideCallback = callback;
    }

    public static HCBindThirdAccCallback getHcBindThirdAccCallback() {
        return mHcBindThirdAccCallback;
    }

    // ---------- login flow ----------

    public static String getNeedIdentity() {
        return mNeedIdentity;
    }

    public static void setNeedIdentity(String needIdentity) {
        mNeedIdentity = needIdentity;
    }

    public static String getNeedBind() {
        return mNeedBind;
    }

    public static void setNeedBind(String needBind) {
        mNeedBind = needBind;
    }

    public static String getForceIdentity() {
        return mForceIdentity;
    }

    public static void setForceIdentity(String forceIdentity) {
        mForceIdentity = forceIdentity;
    }

    public static void setIdentityStatus(String identityStatus) {
        mIdentityStatus = identityStatus;
    }

    public static AnnouncementModel getAnnouncementModel() {
        return mAnnouncementModel;
    }

    public static void setAnnouncementModel(AnnouncementModel model) {
        mAnnouncementModel = model;
    }

    public static List<BallMenuModel> getMenuModelList() {
        return mMenuModelList;
    }

    public static void setMenuModelList(List<BallMenuModel> list) {
        mMenuModelList = list;
    }

    public static AntiAddictionModel getAntiAddictionModel() {
        return mAntiAddictionModel;
    }

    public static void setAntiAddictionModel(AntiAddictionModel model) {
        mAntiAddictionModel = model;
    }

    /** The game has started (heartbeat runs). */
    public static boolean isIsStart() {
        return mIsStart;
    }

    public static void setIsStart(boolean isStart) {
        mIsStart = isStart;
    }

    public static String getRandomAccount() {
        return mRandomAccount;
    }

    public static void setRandomAccount(String account) {
        mRandomAccount = account;
    }

    public static String getRandomPassword() {
        return mRandomPassword;
    }

    public static void setRandomPassword(String password) {
        mRandomPassword = password;
    }

    public static boolean getIsAccountProtocol() {
        return mIsAccountProtocol;
    }

    public static void setIsAccountProtocol(boolean agreed) {
        mIsAccountProtocol = agreed;
    }

    public static boolean getIsPhoneProtocol() {
        return mIsPhoneProtocol;
    }

    public static void setIsPhoneProtocol(boolean agreed) {
        mIsPhoneProtocol = agreed;
    }

    // ---------- server config and URLs ----------

    public static ConfigModel getConfigModel() {
        return mConfigModel;
    }

    /** null makes the next obtainConfig fetch it again. */
    public static void setConfigModel(ConfigModel configModel) {
        mConfigModel = configModel;
    }

    /**
     * Fetches app/config; handler gets 4005 when done, also when there is no network (after 3 s).
     */
    public static void obtainConfig(Activity activity, Handler handler) {
        // The network state is taken before the request starts. Only when offline and given a
        // handler is 4005 also queued, so a null handler gets no fallback message.
        boolean online = SONetworkUtil.isNetworkAvailable(activity);
        HCNetWorkUtils.getInstance().networkObtainConfig(activity, handler);
        if (!online && handler != null) {
            handler.sendEmptyMessageDelayed(4005, 3000L);
        }
    }

    /** A relative API path (e.g. "third/googleNotify") as a full URL. */
    public static String jointUrl(String path) {
        // null gives the base alone, and a path starting with http, which covers https, counts as
        // complete. Anything else is appended to API_BASE, e.g. third/googleNotify becomes
        // API_BASE followed by third/googleNotify.
        if (path == null) {
            return API_BASE;
        }
        return path.startsWith("http") ? path : API_BASE + path;
    }

    /** The H5 game URL: query_channel's h5base with the app id and common params. */
    public static String generateUrl(Activity activity) {
        // Starts from getCommonParams, so the device, channel and language values are included.
        HashMap<String, String> params = getCommonParams(activity);
        params.put("app_id", getAppID());
        // Gives an empty string when GAME_BASE_URL is empty.
        return appendParams(HCConfigInfo.GAME_BASE_URL, params);
    }

    private static String appendParams(String url, HashMap<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Adds & when the URL already has a query and ? otherwise. E.g. page?a=1 gets
        // &platform=... and page gets ?platform=.... SORequestParams builds the query text.
        return url + (url.contains("?") ? "&" : "?") + new SORequestParams(url, params).getParamsStr();
    }

    public static void setLanguageConfig(String country) {
        // Overrides the country that getCommonParams sends; an empty or null value falls back to
        // LocaleHelper's nation.
        mCountry = country;
    }

    /** The SDK language (the device's when none was set) is Arabic: layouts are mirrored. */
    public static boolean isARLang(Context context) {
        String language = LocaleHelper.getInstance().getLanguage(context);
        if (TextUtils.isEmpty(language)) {
            // Falls back to the first system locale when LocaleHelper has no language.
            language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        }
        return "ar".equalsIgnoreCase(language);
    }

    /**
     * A fresh map of the values sent with most requests; callers add app_id and accesstoken.
     */
    public static HashMap<String, String> getCommonParams(Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", getPlatform());
        params.put("sdk_module_code", mSdkModuleCode);
        params.put("ads_id", getGoogleAdsId());
        params.put("openid", getOpenID());
        // The passed activity wins, otherwise the one from loadConfig is used. With neither, only
        // platform, sdk_module_code, ads_id and openid are sent.
        Context context = activity != null ? activity : mActivity;
        if (context != null) {
            params.put("channel", sp(context).getString(SP_CHANNEL, ""));
            params.put("device_id", getDevice_id(context));
            params.put("kid", getKid(context));
            params.put("language", LocaleHelper.getInstance().getLanguage(context));
            params.put("country", TextUtils.isEmpty(mCountry) ? LocaleHelper.getInstance().getNation(context) : mCountry);
        }
        return params;
    }

    public static String getPlatform() {
        return "android";
    }

    // ---------- values kept on the device ----------

    private static SharedPreferences sp(Context context) {
        // All keys in this class except the menu location go through this one SharedPreferences
        // instance.
        return SharedPreferencesUtil.getInstance(context);
    }

    /** This install's key, made once. */
    public static synchronized String getKid(Context context) {
        // Synchronized on the class, so two first calls cannot each create and store a different
        // key. The key is a random UUID with its dashes removed, 32 hex characters.
        String kid = sp(context).getString(SP_KID, "");
        if (TextUtils.isEmpty(kid)) {
            kid = UUID.randomUUID().toString().replace("-", "");
            sp(context).edit().putString(SP_KID, kid).apply();
        }
        return kid;
    }

    public static boolean isActivate(Context context) {
        return sp(context).getBoolean(SP_ACTIVATE, false);
    }

    public static void setActivate(Context context) {
        sp(context).edit().putBoolean(SP_ACTIVATE, true).apply();
    }

    public static void setChannel(Context context, String channel) {
        sp(context).edit().putString(SP_CHANNEL, channel).apply();
    }

    public static String getDevice_id(Context context) {
        return sp(context).getString(SP_DEVICE_ID, "");
    }

    public static void setDevice_id(Context context, String deviceId) {
        sp(context).edit().putString(SP_DEVICE_ID, deviceId).apply();
    }

    /** key is tag:serverid:roleid:rolelevel; a role event is reported once per key. */
    public static boolean isRoleExist(Context context, String key) {
        // A missing key reads as false, so each role key counts as unreported until setRoleExist
        // marks it.
        return sp(context).getBoolean(SP_ROLE + key, false);
    }

    public static void setRoleExist(Context context, String key) {
        sp(context).edit().putBoolean(SP_ROLE + key, true).apply();
    }

    /** When the user asked not to be reminded to bind a phone (ms); 0 when never. */
    public static Long getNotRemindBindPhone(Context context, String username) {
        // Keyed per username; a null username becomes the text null in the key.
        return sp(context).getLong(SP_NOT_REMIND_BIND_PHONE + username, 0L);
    }

    public static void setNotRemindBindPhone(Context context, String username) {
        sp(context).edit().putLong(SP_NOT_REMIND_BIND_PHONE + username, System.currentTimeMillis()).apply();
    }

    public static void removeNotRemindBindPhone(Context context, String username) {
        sp(context).edit().remove(SP_NOT_REMIND_BIND_PHONE + username).apply();
    }

    /** Keeps a paid order's notice (order no -> params as JSON) until the server has it. */
    public static synchronized void addSendPaySuccessOrderNo(Context context, String orderNo, HashMap<String, String> params) {
        // The read, change and write run under the class lock shared with the get and remove
        // methods, so concurrent adds and removes keep each other's orders. An existing order
        // number is overwritten with the new params.
        HashMap<String, String> orders = getSendPaySuccessOrderNoList(context);
        orders.put(orderNo, JSON.toJSONString(params));
        sp(context).edit().putString(SP_PAY_SUCCESS_ORDERS, JSON.toJSONString(orders)).apply();
    }

    public static synchronized HashMap<String, String> getSendPaySuccessOrderNoList(Context context) {
        String value = sp(context).getString(SP_PAY_SUCCESS_ORDERS, "");
        if (!TextUtils.isEmpty(value)) {
            try {
                // Parses a fresh map on each call, so changes to it reach storage only through the
                // add or remove methods.
                HashMap<String, String> orders = JSON.parseObject(value, new TypeReference<HashMap<String, String>>() {
                });
                if (orders != null) {
                    return orders;
                }
            } catch (Exception e) {
                SOLogUtil.e(TAG, "getSendPaySuccessOrderNoList: " + e.getMessage());
            }
        }
        // Missing, unparsable or null data all give an empty map; the next add then replaces the
        // unreadable value.
        return new HashMap<>();
    }

    public static synchronized void removeSendPaySuccessOrderNo(Context context, String orderNo) {
        HashMap<String, String> orders = getSendPaySuccessOrderNoList(context);
        // Writes only when the order was present, so removing an unknown number leaves storage
        // untouched.
        if (orders.remove(orderNo) != null) {
            sp(context).edit().putString(SP_PAY_SUCCESS_ORDERS, JSON.toJSONString(orders)).apply();
        }
    }

    /** The floating ball's saved place; null when never saved. */
    public static MenuLocationModel getSpMenuLocation() {
        // Goes through SPUtil instead of sp; the stored JSON is parsed into a MenuLocationModel.
        String value = (String) SPUtil.getInstance().get(SP_MENU_LOCATION, "");
        return TextUtils.isEmpty(value) ? null : JSON.parseObject(value, MenuLocationModel.class);
    }

    public static void setSpMenuLocation(MenuLocationModel model) {
        SPUtil.getInstance().put(SP_MENU_LOCATION, JSON.toJSONString(model));
    }

    // ---------- UI ----------

    /**
     * Shows the progress dialog (replacing one already shown); autoDismissMs 0 keeps it until
     * cancelProgress().
     */
    public static void showProgress(Context context, boolean cancelable, long autoDismissMs) {
        // Any dialog already shown is dismissed first, so at most one is tracked.
        cancelProgress();
        try {
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            SystemUiUtils.getInstance().hideSystemUi(dialog);
            dialog.show();
            // Tracked only once show succeeds; if construction or show throws, the error is logged
            // and no dialog is tracked.
            mProgress = dialog;
            if (autoDismissMs > 0) {
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The timer closes only the dialog it was posted for. If another
                        // showProgress or cancelProgress ran meanwhile, mProgress differs and the
                        // newer dialog stays.
                        if (mProgress == dialog) {
                            cancelProgress();
                        }
                    }
                }, autoDismissMs);
            }
        } catch (Exception e) {
            SOLogUtil.e(TAG, "showProgress: " + e.getMessage());
        }
    }

    public static void cancelProgress() {
        ProgressDialog dialog = mProgress;
        // Cleared before dismissing, so a repeat call or a pending timer finds nothing to close; a
        // dialog no longer showing is just dropped.
        mProgress = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                SOLogUtil.e(TAG, "cancelProgress: " + e.getMessage());
            }
        }
    }

    /** Disables the view for ms, against double taps. */
    public static void clickSleep(final View view, long ms) {
        // The view is enabled again after ms on the main thread and stays held by the posted
        // runnable until then.
        view.setEnabled(false);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, ms);
    }

    public static Drawable setRippleDrawable(Context context, int resId) {
        // The ripple colour is the color resource named skyblue, found by name; resId supplies the
        // content drawable, and no mask layer is given.
        ColorStateList color = ColorStateList.valueOf(context.getColor(SOCommonUtil.getRes4Col(context, "skyblue")));
        return new RippleDrawable(color, context.getDrawable(resId), null);
    }

    public static void startAppPermissionsSettings(Activity activity) {
        // Targets this app's own system details page, built from its package name; NEW_TASK starts
        // it as a separate task.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            SOLogUtil.e(TAG, "startAppPermissionsSettings: " + e.getMessage());
        }
    }

    /** Opens url in the browser. */
    public static void openUrl(Activity activity, String url) {
        // A null activity or empty URL is only logged. A failing start, such as no app that
        // handles the URI, is also caught and logged.
        if (activity == null || TextUtils.isEmpty(url)) {
            SOLogUtil.d(TAG, "openUrl: nothing to open");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            SOLogUtil.e(TAG, "openUrl: " + e.getMessage());
        }
    }

    /** The config's service page: service_url once logged in, before_service_url before; "" when none. */
    static String serviceUrl() {
        ConfigModel config = mConfigModel;
        if (config == null) {
            return "";
        }
        // A non-null mUserModel selects service_url, otherwise before_service_url is used; a null
        // config URL becomes empty.
        String url = mUserModel != null ? config.getService_url() : config.getBefore_service_url();
        return url == null ? "" : url;
    }

    /**
     * Opens the customer-service page (url, or the config's when null) with the app id, user token
     * and common params.
     */
    public static void customerService(Activity activity, String url) {
        // An empty argument falls back to the config's URL; if that is empty too, nothing opens.
        if (TextUtils.isEmpty(url)) {
            url = serviceUrl();
        }
        if (TextUtils.isEmpty(url)) {
            SOLogUtil.d(TAG, "customerService: no service url in config");
            return;
        }
        HashMap<String, String> params = getCommonParams(activity);
        params.put("app_id", getAppID());
        // With no user logged in the token is empty, and when no URL was passed the page is
        // before_service_url.
        params.put("accesstoken", getAccesstoken());
        openUrl(activity, appendParams(url, params));
    }
}
