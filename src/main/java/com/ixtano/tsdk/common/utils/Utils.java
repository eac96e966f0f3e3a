/*
 * Gathers SDK-wide helpers behind a lazily created singleton. It reads third-party keys from the
 * app's manifest meta-data into HCUtils, and keeps the saved account list in step between HCUtils'
 * in-memory list, SharedPreferences and an encrypted file. It also stores small preference values
 * as fastjson strings, fetches the Firebase messaging token, and renders an offscreen login-menu
 * view into a Bitmap. loadUserList merges the stored list into HCUtils' shared list and writes the
 * merged result back; the save methods reorder that same list and persist it again. Which
 * preference key and file name are used depends on the package name tests isTgPackage and
 * isONEStorePackage.
 */
package com.ixtano.tsdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SPUtil;
import com.ixtano.hc.u.SharedPreferencesUtil;
import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.tsdk.common.handler.CMHandler;
import com.ixtano.tsdk.common.model.OPlatformKeepAccModel;
import com.ixtano.tsdk.common.model.OQueryDeviceModel;
import com.ixtano.tsdk.common.model.ORepayModel;
import com.ixtano.tsdk.common.view.TitleView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.file.SOFileUtil;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.mediaapi.MediaApiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Utils {
    /**
     * Created on the first getInstance call and handed back on every later call; the other state
     * below is static, so every caller shares one copy whichever instance it uses.
     */
    private static Utils mInstance = null;
    /**
     * Menu flags stored statically but read and written only through the instance accessors
     * further down; they default to 0 until set.
     */
    private static int mShowMenu1, mShowMenu2, mShowMenu3, mShowMenu4;
    private static OQueryDeviceModel mOQueryDeviceModel;
    private static ORepayModel mRepayModel;
    private static CMHandler mHandler;
    private static String mFirebaseMessageToken;
    /**
     * Order of login buttons for the offscreen view. It is shared and static, and initViewData
     * clears and refills it on each capture.
     */
    private static List<String> mLoginTypes = new ArrayList<>();

    /**
     * Double-checked creation: the unlocked null test skips locking once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static Utils getInstance() {
        if (mInstance == null) {
            synchronized (Utils.class) {
                if (mInstance == null) {
                    mInstance = new Utils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each reader below catches its own exception, so a missing meta-data key only logs an error
     * and the remaining readers still run.
     */
    public void loadThirdConfig(Context mContext) {
        getGoogleClientId(mContext);
        getLineChannelId(mContext);
        getAF_DEV_KEY(mContext);
        getBuglyConfig(mContext);
        getFirebaseMessage(mContext);
    }

    /**
     * Differs from loadThirdConfig in two ways: it skips the Google client id, and it switches
     * Firebase messaging off in HCUtils directly instead of reading hc_use_firebaseMessage.
     */
    public void loadHWThirdConfig(Context mContext) {
        getLineChannelId(mContext);
        getAF_DEV_KEY(mContext);
        getBuglyConfig(mContext);
        HCUtils.setIsUseFirebaseMessage(false);
    }

    /**
     * When hc_google_web_client_id is absent, get returns null and toString throws. The HCUtils
     * setter is then skipped, the error is logged and an empty string is returned.
     */
    private String getGoogleClientId(Context mContext) {
        String google_web_client_id = "";
        try {
            google_web_client_id = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.get("hc_google_web_client_id").toString();
            HCUtils.setGoogle_web_client_id(google_web_client_id);
        } catch (Exception e) {
            SOLogUtil.e("HCSDK >>>>", "未配置 google web client id " + e.getMessage());
        }
        return google_web_client_id;
    }

    /**
     * Same pattern as getGoogleClientId for hc_line_channel_id; the value reaches HCUtils only
     * when the key exists.
     */
    private String getLineChannelId(Context mContext) {
        String line_channel_id = "";
        try {
            line_channel_id = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.get("hc_line_channel_id").toString();
            HCUtils.setLine_channel_id(line_channel_id);
        } catch (Exception e) {
            SOLogUtil.e("HCSDK >>>>", "未配置 line channel id config " + e.getMessage());
        }
        return line_channel_id;
    }

    /**
     * Same pattern for hc_af_dev_key; the returned string is empty when the key is missing.
     */
    private String getAF_DEV_KEY(Context mContext) {
        String af_dev_key = "";
        try {
            af_dev_key = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.get("hc_af_dev_key").toString();
            HCUtils.setAppsFlyerDevKey(af_dev_key);
        } catch (Exception e) {
            SOLogUtil.e("HCSDK >>>>", "未配置 af_dev_key config " + e.getMessage());
        }
        return af_dev_key;
    }

    /**
     * getBoolean yields false when hc_use_bugly is missing. The switch is stored before the app id
     * is read, so a missing hc_bugly_appid throws only after HCUtils already holds the switch
     * value.
     */
    private void getBuglyConfig(Context mContext) {
        try {
            boolean isUseBugly = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("hc_use_bugly");
            HCUtils.setIsUseBugly(isUseBugly);
            String bugly_app_id = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.get("hc_bugly_appid").toString();
            HCUtils.setBuglyAppID(bugly_app_id);
            SOLogUtil.d("HCSDK >>>>", "is use bugly: " + isUseBugly + "; bugly appid: " + bugly_app_id);
        } catch (Exception e) {
            SOLogUtil.e("HCSDK >>>>", "未配置 bugly config " + e.getMessage());
        }
    }

    /**
     * The default of true means an app that declares no hc_use_firebaseMessage key still has
     * Firebase messaging switched on.
     */
    private void getFirebaseMessage(Context mContext) {
        try {
            boolean isUseFirebaseMessage = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("hc_use_firebaseMessage", true);
            HCUtils.setIsUseFirebaseMessage(isUseFirebaseMessage);
            SOLogUtil.d("HCSDK >>>>", "is use firebaseMessage: " + isUseFirebaseMessage);
        } catch (Exception e) {
            SOLogUtil.e("HCSDK >>>>", "未配置 firebaseMessage config " + e.getMessage());
        }
    }

    /**
     * Merges stored accounts into HCUtils' list and writes the merged list back to preferences and
     * file. It then checks whether MediaApiManager holds a guest account saved as an image name
     * for this app id.
     */
    public void loadUserList(Activity mActivity) {
        Log.d("HCSDK >>>>", "OSDK loadUserList()");
        getSpUserEntityList(mActivity);
        SOLogUtil.d("HCSDK >>>>", "loadUserList() UserModelList size: " + HCUtils.getUserModelList().size());
        persistOverseaUserList(mActivity);

        try {
            // The name is split on underscores: the second part is the username, and the third,
            // cut at its first dot, is the password. For example, x_alice_pw1.png gives alice and
            // pw1. A name with fewer parts or no dot throws, and the empty catch ignores it.
            String userName = MediaApiManager.getInstance().queryImageName(mActivity, HCUtils.getAppID());
            if (!TextUtils.isEmpty(userName)) {
                String[] user_info = userName.split("_");
                UserModel userModel = new UserModel();
                userModel.setUsername(user_info[1]);
                userModel.setPassword(user_info[2].substring(0, user_info[2].indexOf(".")));
                userModel.setGuest(true);
                userModel.setAccount_type("guest");
                SOLogUtil.d("HCSDK >>>>", "userModel: " + userModel.toString());
                // The rebuilt guest replaces whatever was stored under osdk_guest_acc.
                Utils.getInstance().setGuestAccount(userModel);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps only entries whose account type equals guest, ignoring case; null entries are skipped.
     */
    public List<UserModel> getOverseaAccList() {
        List<UserModel> list = new ArrayList<>();
        for (UserModel userModel : HCUtils.getUserModelList()) {
            if (userModel != null && userModel.getAccount_type().equalsIgnoreCase("guest")) {
                list.add(userModel);
            }
        }
        return list;
    }

    /**
     * Parses the JSON array returned by getOSpAccount and drops entries whose openid already
     * appears in HCUtils' list, matching case-sensitively. Entries with an empty openid are never
     * matched and so are appended. A parse error is logged and leaves HCUtils' list unchanged.
     */
    public void getSpUserEntityList(Activity mActivity) {
        try {
            String value = getOSpAccount(mActivity);
            if (!TextUtils.isEmpty(value)) {
                List<UserModel> list = new ArrayList<>();
                list.addAll(JSON.parseObject(value, new TypeReference<List<UserModel>>() {
                }));
                Iterator<UserModel> iterator = list.iterator();
                while (iterator.hasNext()) {
                    UserModel userModelRead = iterator.next();
                    for (UserModel userModel : HCUtils.getUserModelList()) {
                        if (userModelRead != null && userModel != null && !TextUtils.isEmpty(userModelRead.getOpenid())
                                && userModelRead.getOpenid().equals(userModel.getOpenid())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                // Appending after the duplicate pass keeps accounts already in memory ahead of
                // those read from storage.
                if (list.size() > 0) HCUtils.getUserModelList().addAll(list);
            }
        } catch (Exception e) {
            SOLogUtil.d("HCSDK >>>>", "getSpUserEntityList() Exception: " + e.getMessage());
        }
    }

    /**
     * Same merge as getSpUserEntityList, but for a caller-supplied list. Openids match ignoring
     * case, and both must be non-empty. The iterator removals trim the caller's own list before it
     * is appended.
     */
    public void setUserModelList(List<UserModel> list) {
        SOLogUtil.d("HCSDK >>>>", "OSDK read account size: " + HCUtils.getUserModelList().size() + " info: " + list.toString());
        Iterator<UserModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            UserModel userModelRead = iterator.next();
            for (UserModel userModel : HCUtils.getUserModelList()) {
                if (userModelRead != null && userModel != null && !TextUtils.isEmpty(userModelRead.getOpenid())
                        && !TextUtils.isEmpty(userModel.getOpenid()) && userModelRead.getOpenid().equalsIgnoreCase(userModel.getOpenid())) {
                    SOLogUtil.d("HCSDK >>>>", "OSDK account repeat need remove :" + userModelRead.getOpenid());
                    iterator.remove();
                    break;
                }
            }
        }
        HCUtils.getUserModelList().addAll(list);
        SOLogUtil.d("HCSDK >>>>", "OSDK userModelList size: " + HCUtils.getUserModelList().size() + " info: " + HCUtils.getUserModelList().toString());
    }

    /**
     * Moves the current user to the front: null entries are dropped while scanning, the first
     * entry with the same openid is removed, and the current user is inserted at index 0 before
     * persisting.
     */
    public void saveOverseaUserEntityList(Activity mActivity) {
        for (int i = 0; i < HCUtils.getUserModelList().size(); i++) {
            if (HCUtils.getUserModelList().get(i) == null) {
                // remove(i--) steps the index back, so the entry that shifts into slot i is
                // checked on the next pass.
                HCUtils.getUserModelList().remove(i--);
            } else if (HCUtils.getUserModelList().get(i) != null && HCUtils.getUserModel() != null) {
                if (HCUtils.getUserModel().getOpenid().equals(HCUtils.getUserModelList().get(i).getOpenid())) {
                    HCUtils.getUserModelList().remove(i);
                    // The loop stops at the first openid match, so entries after it are not
                    // scanned for nulls or further matches.
                    break;
                }
            }
        }
        // With no current user the list is only cleaned, then persisted as is.
        if (HCUtils.getUserModel() != null) HCUtils.getUserModelList().add(0, HCUtils.getUserModel());
        persistOverseaUserList(mActivity);
    }

    public void saveDevOverseaAccount(Activity mActivity) {
        persistOverseaUserList(mActivity);
    }

    /**
     * Writes the same JSON of HCUtils' list twice. It goes plain into preferences and, encrypted
     * by SOFileUtil.encrypt, into a file under the sysgem folder; the file content is log_msg:[v1]
     * followed by the ciphertext. Preferences distinguish only the tg package, so the ONE Store
     * build shares osdk_tw_account with the default while using its own file. File errors are
     * printed and do not undo the preference write.
     */
    private void persistOverseaUserList(Context mContext) {
        setOSpAccount(mContext, JSON.toJSONString(HCUtils.getUserModelList()));
        try {
            String filePath;
            if (isTgPackage(mContext)) {
                filePath = SOFileUtil.obtainFilePath(mContext, "sysgem", "qq_o_acc.info");
            } else if (isONEStorePackage(mContext)) {
                filePath = SOFileUtil.obtainFilePath(mContext, "sysgem", "qq_os_acc.info");
            } else {
                filePath = SOFileUtil.obtainFilePath(mContext, "sysgem", "qq_tw_acc.info");
            }
            SOFileUtil.writeFileSdcardFile(filePath, "log_msg:" + "[v1]" + SOFileUtil.encrypt(JSON.toJSONString(HCUtils.getUserModelList())), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the preference value, which getSpUserEntityList treats as nothing stored. It deletes
     * the account file both in the app's files directory and at the sysgem path. HCUtils'
     * in-memory list is left untouched.
     */
    public void removeAllOverseaAccount(Context mContext) {
        setOSpAccount(mContext, "");
        try {
            if (isTgPackage(mContext)) {
                String first_filePath = mContext.getFilesDir() + File.separator + "qq_o_acc.info";
                String two_filePath = SOFileUtil.obtainFilePath(mContext, "sysgem", "qq_o_acc.info");
                SOFileUtil.deleteFile(first_filePath);
                SOFileUtil.deleteFile(two_filePath);
            } else if (isONEStorePackage(mContext)) {
                String first_filePath = mContext.getFilesDir() + File.separator + "qq_os_acc.info";
                String two_filePath = SOFileUtil.obtainFilePath(mContext, "sysgem", "qq_os_acc.info");
                SOFileUtil.deleteFile(first_filePath);
                SOFileUtil.deleteFile(two_filePath);
            } else {
                String first_filePath = mContext.getFilesDir() + File.separator + "qq_tw_acc.info";
                String two_filePath = SOFileUtil.obtainFilePath(mContext, "sysgem", "qq_tw_acc.info");
                SOFileUtil.deleteFile(first_filePath);
                SOFileUtil.deleteFile(two_filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored under osdk_keep_paw; otherwise fastjson parses the
     * stored text back into the model.
     */
    public OPlatformKeepAccModel getPlatformAccount() {
        String platformAccount = (String) SPUtil.getInstance().get("osdk_keep_paw", "");
        if (!TextUtils.isEmpty(platformAccount)) {
            return JSON.parseObject(platformAccount, OPlatformKeepAccModel.class);
        }
        return null;
    }

    public void setPlatformAccount(OPlatformKeepAccModel oPlatformKeepAccModel) {
        SPUtil.getInstance().put("osdk_keep_paw", JSON.toJSONString(oPlatformKeepAccModel));
    }

    /**
     * Returns null when osdk_guest_acc is empty; loadUserList fills this entry from the saved
     * image name.
     */
    public UserModel getGuestAccount() {
        String guestAccount = (String) SPUtil.getInstance().get("osdk_guest_acc", "");
        if (!TextUtils.isEmpty(guestAccount)) {
            return JSON.parseObject(guestAccount, UserModel.class);
        }
        return null;
    }

    public void setGuestAccount(UserModel oPlatformKeepAccModel) {
        SPUtil.getInstance().put("osdk_guest_acc", JSON.toJSONString(oPlatformKeepAccModel));
    }

    /**
     * Any exception from the lookup or the String cast leaves the result as an empty string.
     */
    public String getLastTimeLoginAccount() {
        String lastTimeLoginAccountStr = "";
        try {
            lastTimeLoginAccountStr = (String) SPUtil.getInstance().get("osdk_last_time_acc", "");
        } catch (Exception e) {
        }
        return lastTimeLoginAccountStr;
    }

    public void setLastTimeLoginAccount(String lastTimeLoginAccount) {
        SPUtil.getInstance().put("osdk_last_time_acc", lastTimeLoginAccount);
    }

    /**
     * Returns an empty string without reading preferences when SOCommonUtil.hasContext rejects the
     * context; otherwise isTgPackage chooses between the two keys.
     */
    public String getOSpAccount(Context mContext) {
        if (!SOCommonUtil.hasContext(mContext)) return "";
        String userInfo;
        if (isTgPackage(mContext)) {
            userInfo = SharedPreferencesUtil.getInstance(mContext).getString("osdk_oversea_account", "");
        } else {
            userInfo = SharedPreferencesUtil.getInstance(mContext).getString("osdk_tw_account", "");
        }
        return userInfo;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so an
     * immediate getOSpAccount sees the new value.
     */
    public void setOSpAccount(Context mContext, String account) {
        SharedPreferences.Editor editor = SharedPreferencesUtil.getInstance(mContext).edit();
        if (isTgPackage(mContext)) {
            editor.putString("osdk_oversea_account", account).apply();
        } else {
            editor.putString("osdk_tw_account", account).apply();
        }
    }

    /**
     * A missing or empty value yields a new empty list rather than null; otherwise the stored JSON
     * array is parsed as strings.
     */
    public List<String> getOFloatMessageTypeList() {
        String userInfo = (String) SPUtil.getInstance().get("osdk_cloud_message", "");
        if (TextUtils.isEmpty(userInfo)) return new ArrayList<>();
        return JSON.parseArray(userInfo, String.class);
    }

    public void setOFloatMessageTypeList(List<String> messageTypeList) {
        SPUtil.getInstance().put("osdk_cloud_message", JSON.toJSONString(messageTypeList));
    }

    public int getShowMenu1() {
        return mShowMenu1;
    }

    /**
     * Writes the static field, so a value set here is what every caller of getShowMenu1 reads.
     */
    public void setShowMenu1(int showMenu1) {
        this.mShowMenu1 = showMenu1;
    }

    public int getShowMenu2() {
        return mShowMenu2;
    }

    public void setShowMenu2(int showMenu2) {
        this.mShowMenu2 = showMenu2;
    }

    public int getShowMenu3() {
        return mShowMenu3;
    }

    public void setShowMenu3(int showMenu3) {
        this.mShowMenu3 = showMenu3;
    }

    public int getShowMenu4() {
        return mShowMenu4;
    }

    public void setShowMenu4(int showMenu4) {
        this.mShowMenu4 = showMenu4;
    }

    /**
     * Static and null until setHandler is called.
     */
    public static CMHandler getHandler() {
        return mHandler;
    }

    public static void setHandler(CMHandler handler) {
        Utils.mHandler = handler;
    }

    public ORepayModel getRepayModel() {
        return mRepayModel;
    }

    public void setRepayModel(ORepayModel repayModel) {
        Utils.mRepayModel = repayModel;
    }

    public OQueryDeviceModel getOQueryDeviceModel() {
        return mOQueryDeviceModel;
    }

    public void setOQueryDeviceModel(OQueryDeviceModel queryDeviceModel) {
        Utils.mOQueryDeviceModel = queryDeviceModel;
    }

    /**
     * True only on an exact match of the whole package name. This choice selects the preference
     * key, file name and delete paths used above.
     */
    public boolean isTgPackage(Context mContext) {
        if (mContext.getPackageName().equals("com.valtavo.cwqmx.tg")) {
            return true;
        }
        return false;
    }

    /**
     * Exact package name match. It only affects the file name chosen in persistOverseaUserList and
     * removeAllOverseaAccount.
     */
    public boolean isONEStorePackage(Context mContext) {
        if (mContext.getPackageName().equals("com.valtavo.os.cwqmx.ko")) {
            return true;
        }
        return false;
    }

    /*
     * login_day_interval=1 ：從註冊起，隔日上線確認成與T＋1留存
     * login_day_interval=6：從註冊起，第七日上線登入成與T＋7留存
     * */
    public boolean isNextDayReport(int login_day_interval) {
        // Only the two listed values return true; every other interval, such as 0 or 7, returns
        // false.
        SOLogUtil.d("HCSDK >>>>", "isNextDayReport: " + login_day_interval);
        if (login_day_interval == 1 || login_day_interval == 6) {
            return true;
        }
        return false;
    }

    /*
     * recent_login_day_interval=6: 從最後一次上線起，7日內無登入上報最後一次的Ｔ＋7召回,
     * recent_login_day_interval=13: 從最後一次上線起，14日內無登入上報最後一次的Ｔ＋14召回,
     * recent_login_day_interval=29 :從最後一次上線起，30日內無登入上報最後一次的Ｔ＋30召回,
     * */
    public boolean isRecallReport(int recent_login_day_interval) {
        // Exact match on 6, 13 or 29; an interval of 7, for example, returns false.
        SOLogUtil.d("HCSDK >>>>", "isRecallReport: " + recent_login_day_interval);
        if (recent_login_day_interval == 6 || recent_login_day_interval == 13 || recent_login_day_interval == 29) {
            return true;
        }
        return false;
    }

    /*
     * login_game_day=0 ：隔日上線確認成與T＋1付費:
     * login_game_day=6 ：從註冊起，第七日上線登入成與T＋7付費:
     * login_game_day=29 :從註冊起，第三十日上線登入成與T＋30付費:
     * */
    public boolean isNextDayPayReport(int login_game_day) {
        // Exact match on 0, 6 or 29; any day between them returns false.
        SOLogUtil.d("HCSDK >>>>", "isNextDayPayReport: " + login_game_day);
        if (login_game_day == 0 || login_game_day == 6 || login_game_day == 29) {
            return true;
        }
        return false;
    }

    /**
     * The token arrives asynchronously. Until the task succeeds, getFirebaseMessageToken returns
     * null or any earlier token, and a failed task only logs and leaves the field unchanged.
     */
    public void initFireBaseTokenID() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    SOLogUtil.e("HCSDK >>>>", "Fetching FCM registration token failed");
                    return;
                }
                // Get new FCM registration token and send it to the server
                mFirebaseMessageToken = task.getResult();
                // Uploads with whatever activity HCUtils holds when the callback runs, not when
                // the request was made.
                NetWorkUtils.getInstance().uploadFirebaseToken(HCUtils.getActivity(), mFirebaseMessageToken);
                SOLogUtil.d("HCSDK >>>>", "initFireBaseTokenID: " + mFirebaseMessageToken);
            }
        });
    }

    public String getFirebaseMessageToken() {
        return mFirebaseMessageToken;
    }

    /**
     * Builds the login menu offscreen, sizes it at 440 by 360 dp converted to pixels, and draws it
     * into a Bitmap. The view is never attached to a window.
     */
    public static Bitmap captureScreen(Activity mActivity) {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = SODensityUtil.dip2px(mActivity, 440);
        int height = SODensityUtil.dip2px(mActivity, 360);
        View baseView = initSaveAccountView(mActivity);
        layoutView(mActivity, baseView, width, height);
        return getViewBitmap(mActivity, baseView);
    }

    /**
     * The first layout gives initial bounds. The view is then measured with an exact width and at
     * most the given height, and laid out again at its measured size. Without this manual pass a
     * detached view has zero size and draws nothing.
     */
    private static void layoutView(Activity mActivity, View v, int width, int height) {
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * Tries the drawing cache first. If the cache yields no bitmap, the view is drawn into a new
     * ARGB_8888 bitmap of its laid-out size. Otherwise the cache bitmap goes through createBitmap,
     * its drawing cache is turned off, and the result is marked as having no alpha.
     */
    private static Bitmap getViewBitmap(Activity mActivity, View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }
        Bitmap bm = Bitmap.createBitmap(bitmap);
        if (bm == null) return null;
        view.setDrawingCacheEnabled(false);

        bm.setHasAlpha(false);
        bm.prepareToDraw();
        return bm;
    }

    private static void initViewData() {
        // Clearing first stops repeated captures from stacking duplicate buttons.
        if (mLoginTypes.size() > 0) mLoginTypes.clear();
        /*  default line google facebook email more_login guest */
        if (HCUtils.isIsUseLine()) {
            mLoginTypes.add("line");
            mLoginTypes.add("google");
            if (HCUtils.isIsUseFB()) mLoginTypes.add("facebook");
            mLoginTypes.add("email");
            mLoginTypes.add("more_login");
            mLoginTypes.add("guest");
        } else {
            if (HCUtils.isIsUseFB()) mLoginTypes.add("facebook");
            mLoginTypes.add("google");
            mLoginTypes.add("email");
            mLoginTypes.add("more_login");
            mLoginTypes.add("guest");
        }
    }

    /**
     * Builds two panels centred in one RelativeLayout: the main panel with a title and buttons,
     * and a second panel that starts GONE. The second panel's title bar back action hides it and
     * shows the main panel again.
     */
    private static View initSaveAccountView(Activity mActivity) {
        initViewData();
        RelativeLayout baseLayout = new RelativeLayout(mActivity);
        baseLayout.setFocusableInTouchMode(false);
        baseLayout.setFocusable(false);
        baseLayout.setClickable(true);
        LinearLayout mLayout = new LinearLayout(mActivity);
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login"));
        mLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lp = null;
        int height = SODensityUtil.getScreenHeight(mActivity);
        int width = SODensityUtil.getScreenWidth(mActivity);
        // Panel size comes from the shorter screen side, 80% of it wide and 85% tall. For example,
        // a 1080 by 1920 portrait screen gives 864 by 918 pixels. width and height are then reused
        // as the panel size passed to each button.
        if (height > width) {
            int sw = (int) (width * 0.8);
            int sh = (int) (width * 0.85);
            lp = new RelativeLayout.LayoutParams(sw, sh);
            width = sw;
            height = sh;
        } else {
            int sh = (int) (height * 0.85);
            int sw = (int) (height * 0.8);
            lp = new RelativeLayout.LayoutParams(sw, sh);
            width = sw;
            height = sh;
        }
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView title = new TextView(mActivity);
        title.setText(SOCommonUtil.S(mActivity, "app_name") + " game account \n " + "do not delete or modify");
        title.setTextColor(Color.parseColor("#606060"));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Title sits a tenth of the panel height below the top; 918 gives 91 pixels.
        params.topMargin = height / 10;
        mLayout.addView(title, params);

        LinearLayout moreLayout = new LinearLayout(mActivity);
        moreLayout.setVisibility(View.GONE);
        moreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        moreLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        moreLayout.setOrientation(LinearLayout.VERTICAL);
        moreLayout.addView(new TitleView(mActivity).setWidth(width)
                .setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "o_more_login"))
                .setTitleBackListener(new OTitleBackCallback() {
                    @Override
                    public void onCancel() {
                        if (moreLayout != null) moreLayout.setVisibility(View.GONE);
                        if (mLayout != null) mLayout.setVisibility(View.VISIBLE);
                    }
                }).build());

        for (String loginType : mLoginTypes) {
            switch (loginType) {
                case "line":
                    mLayout.addView(getMenuLayout(mActivity, width, height,
                            SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_line_but"),
                            SOCommonUtil.getRes4Mip(mActivity, "o_icon_line"), Color.parseColor("#FFFFFF"),
                            "Sign in with Line", "line"));
                    break;
                case "google":
                    mLayout.addView(getMenuLayout(mActivity, width, height,
                            SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_google_but"),
                            SOCommonUtil.getRes4Mip(mActivity, "o_icon_google"), Color.parseColor("#000000"),
                            "Sign in with Google", "google"));
                    break;
                case "facebook":
                    // Without Line, Facebook uses the Google button background, a blue icon and
                    // black text.
                    if (HCUtils.isIsUseLine()) {
                        mLayout.addView(getMenuLayout(mActivity, width, height,
                                SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_facebook_but"),
                                SOCommonUtil.getRes4Mip(mActivity, "o_icon_facebook"), Color.parseColor("#FFFFFF"),
                                "Sign in with Facebook", "facebook"));
                    } else {
                        mLayout.addView(getMenuLayout(mActivity, width, height,
                                SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_google_but"),
                                SOCommonUtil.getRes4Mip(mActivity, "o_icon_blue_facebook"), Color.parseColor("#000000"),
                                "Sign in with Facebook", "facebook"));
                    }
                    break;
                case "email":
                    RelativeLayout emailLayout = getMenuLayout(mActivity, width, height,
                            SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_platform_but"),
                            SOCommonUtil.getRes4Mip(mActivity, "o_icon_platform"), Color.parseColor("#FFFFFF"),
                            "Account login", "email");
                    // With both Line and Facebook on, email goes into the hidden second panel
                    // instead of the main one.
                    if (HCUtils.isIsUseLine() && HCUtils.isIsUseFB()) {
                        moreLayout.addView(emailLayout);
                    } else {
                        mLayout.addView(emailLayout);
                    }
                    break;
                case "more_login":
                    mLayout.addView(getMenuLayout(mActivity, width, height,
                            SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_more_but"),
                            SOCommonUtil.getRes4Mip(mActivity, "o_icon_more"), Color.parseColor("#FFFFFF"),
                            "More login", "more_login"));
                    break;
                case "guest":
                    // Guest goes into the hidden panel in every case. That panel is GONE when
                    // drawn, so guest does not show in the captured bitmap.
                    moreLayout.addView(getMenuLayout(mActivity, width, height,
                            SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_guest_but"),
                            SOCommonUtil.getRes4Mip(mActivity, "o_icon_guest"), Color.parseColor("#FFFFFF"),
                            "Guest login", "guest"));
                    break;
            }
        }


        // Both panels share the same centred params and so occupy the same area; only the visible
        // one is drawn.
        baseLayout.addView(mLayout, lp);
        baseLayout.addView(moreLayout, lp);
        return baseLayout;
    }

    /**
     * The button is 80% of the panel width. Its outer height is 19% of that, and the coloured bar
     * is 16%, aligned to the bottom. For example, a panel of 864 gives a button 691 wide, outer
     * 131, bar 110 and icon 45 (110 / 2.4), with a top margin of 918 / 40 = 22. The sign argument
     * is not read here.
     */
    private static RelativeLayout getMenuLayout(Activity mActivity, int width, int height,
                                                int resId, int iconId, int textColor, String contentString, String sign) {
        width = (int) (width * 0.8);
        RelativeLayout layout = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, (int) (width * 0.19));

        lp.topMargin = height / 40;
        layout.setLayoutParams(lp);
        LinearLayout mLayout = new LinearLayout(mActivity);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLayout.setGravity(Gravity.CENTER);
        mLayout.setBackgroundResource(resId);
        int itemHeight = (int) (width * 0.16);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(width, itemHeight);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLayout.setLayoutParams(lp2);
        LinearLayout.LayoutParams lp_image;
        ImageView image = new ImageView(mActivity);

        int imgWID = (int) (itemHeight / 2.4);
        lp_image = new LinearLayout.LayoutParams(
                imgWID, imgWID);
        image.setBackgroundResource(iconId);
        // When HCUtils.isARLang is true the spacing goes on the icon's left, otherwise on its
        // right.
        if (HCUtils.isARLang(mActivity)) {
            lp_image.leftMargin = SODensityUtil.fromPxWidth(mActivity, 10);
        } else {
            lp_image.rightMargin = SODensityUtil.fromPxWidth(mActivity, 10);
        }

        TextView tv_content = new TextView(mActivity);

        tv_content.setText(contentString);
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        tv_content.setTextColor(textColor);
        tv_content.setGravity(Gravity.CENTER);
        mLayout.addView(image, lp_image);
        mLayout.addView(tv_content);
        layout.addView(mLayout);
        return layout;
    }

    /**
     * Scales the view up 5% on press and back on release or cancel. Returning false leaves the
     * event to the view's own touch and click handling.
     */
    public void setScaleLayout(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setScaleX(1.05f);
                    v.setScaleY(1.05f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }
                return false;
            }
        });
    }

    /**
     * The ripple colour comes from the colour resource looked up by name as skyblue. With a null
     * mask the ripple is masked against the content drawable itself.
     */
    public RippleDrawable setRippleDrawable(Context mContext, int resId) {
        ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(mContext, SOCommonUtil.getRes4Col(mContext, "skyblue")));
        return new RippleDrawable(colorStateList, mContext.getDrawable(resId), null);
    }
}
