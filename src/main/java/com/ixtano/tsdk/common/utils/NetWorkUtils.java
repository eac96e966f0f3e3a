/*
 * Sends account, binding, password, web-order, repay, device and push-token requests to the SDK
 * backend and applies the replies to shared SDK state. Each public method builds a form map from
 * HCUtils common params, app_id and call-specific fields, posts it with SOHttpConnection, and
 * handles the reply in an anonymous SOCommonCallBack whose success, HTTP-error and code-error
 * branches report through an optional ONetWorkCallBack. Login and register replies are parsed into
 * LoginSuccessModel and UserModel, stored in HCUtils, saved through Utils, copied into CMSDK's
 * mLoginMap and reported to analytics, while bind replies change the current UserModel in place.
 * The account and password methods show a progress dialog until onFinished and disable the
 * triggering view where one is passed. Every call that sends an accesstoken reads it from
 * HCUtils.getUserModel(), so a user model has to be set before those calls.
 */
package com.ixtano.tsdk.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixtano.hc.m.LoginSuccessModel;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.ThirdAccountModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.CMSDK;
import com.ixtano.tsdk.common.callback.ONetWorkCallBack;
import com.ixtano.tsdk.common.handler.CMHandler;
import com.ixtano.tsdk.common.model.OPlatformKeepAccModel;
import com.ixtano.tsdk.common.model.OQueryDeviceModel;
import com.ixtano.tsdk.common.model.ORepayModel;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.http.SOServertReturnErrorException;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.mediaapi.MediaApiManager;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 海外登录，游戏账号管理
 */
public class NetWorkUtils {

    /**
     * Lazily built shared instance; the class keeps no other state, so every method works on
     * HCUtils, Utils and CMSDK singletons rather than on fields of this object.
     */
    private static NetWorkUtils instance;

    /**
     * Double-checked lazy creation: the outer null test skips the lock once the instance exists,
     * and the inner test, run while holding the class lock, stops a thread that waited on the lock
     * from building a second instance after another thread already did.
     */
    public static NetWorkUtils getInstance() {
        if (instance == null) {
            synchronized (NetWorkUtils.class) {
                if (instance == null) {
                    instance = new NetWorkUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 注册游客账号
     *
     * @param activity
     * @param username
     * @param password
     * @param handler
     * @param view
     */
    public void doRegisterOverseaAccount(final Activity activity,
                                         final String username,
                                         final String password,
                                         final CMHandler handler,
                                         final View view,
                                         final ONetWorkCallBack netWorkCallBack) {
        // With no network a localized toast is shown and the method returns before the progress
        // dialog or request, so netWorkCallBack gets neither onSuccess nor onFailure in this case.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        // Disabling the view keeps the triggering control from starting a second register request
        // while this one is in flight; onFinished turns it back on whatever the outcome.
        if (view != null) {
            view.setEnabled(false);
        }
        // The progress dialog opened here is closed only in onFinished, so every request path that
        // starts it relies on the HTTP layer reaching onFinished.
        HCUtils.showProgress(activity, false, 0);
        HashMap<String, String> params = new HashMap<>();
        // Common params go in first so the explicit puts below win on any shared key; for example,
        // if the common map already carried an app_id, the value from HCUtils.getAppID() replaces
        // it.
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("username", username);
        params.put("password", password);
        String url = "https://api.sdk.example/v1/user/register";
        SORequestParams rParams = new SORequestParams(url, params);
        // The post is asynchronous: this method returns at once and all state changes happen later
        // inside the callback methods.
        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The code reads the parsed reply as an array whose element 0 is text for the
                    // user and element 1 is the data JSON; the catch below turns any exception
                    // thrown here into an onFailure tip.
                    String[] resultData = SOJsonMapper.fromJson(result);
                    // An empty array skips every branch below, so the caller's callback hears
                    // nothing from onSuccess; a one-element array would throw at index 1 and end
                    // in the catch with the generic server-error tip.
                    if (resultData.length != 0) {
                        // The data element is mapped onto LoginSuccessModel; a null result skips
                        // the whole login bookkeeping and again leaves the callback uncalled.
                        LoginSuccessModel loginData = JSON.parseObject(resultData[1], LoginSuccessModel.class);
                        if (loginData != null) {
                            // The full login reply is stored before the user entity is touched, so
                            // later readers of HCUtils see the server's reply even if the steps
                            // below throw.
                            HCUtils.setLoginSuccessModel(loginData);
                            UserModel entity = loginData.getUserentity();
                            if (entity != null) {
                                // The server entity is overwritten with the values the user typed
                                // and marked as a guest account, so the saved entity carries these
                                // credentials and the type string guest regardless of what the
                                // server sent.
                                entity.setUsername(username);
                                entity.setPassword(password);
                                entity.setGuest(true);
                                entity.setAccount_type("guest");
                                HCUtils.setUserModel(entity);
                                // The guest account is recorded before the entity list is saved,
                                // so the save below includes this freshly registered guest.
                                Utils.getInstance().setGuestAccount(entity);
                                Utils.getInstance().saveOverseaUserEntityList(activity);
                                //统计
                                if (entity != null && !TextUtils.isEmpty(entity.getIs_newuser()) && "1".equals(entity.getIs_newuser())) {
                                    AppsFlyerUtils.getInstance().reportAFRegistration(activity);
                                    AnalyticsUtils.getInstance().reportGARegistration(activity);
                                }
                                AppsFlyerUtils.getInstance().reportAFLogin(activity);
                                AnalyticsUtils.getInstance().reportGALogin(activity);
                            }
                            // The device id from the reply is stored only when no id is stored yet
                            // and the reply's id is non-empty, so an existing device id is never
                            // replaced by a later login.
                            if (TextUtils.isEmpty(HCUtils.getDevice_id(activity))) {

                                if (!TextUtils.isEmpty(loginData.getDevice_id())) {
                                    HCUtils.setDevice_id(activity, loginData.getDevice_id());
                                }
                            }
                            // The map is cleared first so keys left by an earlier login, such as
                            // third_email from emailLogin, don't leak into this session's login
                            // data.
                            CMSDK.getInstance().mLoginMap.clear();
                            CMSDK.getInstance().mLoginMap.put("third_openid", entity.getOpenid());
                            CMSDK.getInstance().mLoginMap.put("third_type", entity.getAccount_type());
                            // third_ext is a small JSON string built by concatenation; an access
                            // token of abc123 gives {"accesstoken":"abc123"}.
                            CMSDK.getInstance().mLoginMap.put("third_ext", "{\"accesstoken\":\"" + entity.getAccesstoken() + "\"}");
                            //保存当前游客截图
                            try {
                                // The screenshot file name joins app id, username and password
                                // with underscores; app id 100, user u1 and password p give
                                // 100_u1_p.png. A screenshot is captured and saved only when no
                                // file of that name exists, and the surrounding catch swallows any
                                // failure so the success message and callback below still run.
                                String path = HCUtils.getAppID() + "_" + HCUtils.getUserModel().getUsername()
                                        + "_" + HCUtils.getUserModel().getPassword() + ".png";
                                boolean isExist = MediaApiManager.getInstance().isExist(activity, HCUtils.getAppID(), path);
                                if (!isExist) {
                                    Bitmap bitmap = Utils.captureScreen(activity);
                                    MediaApiManager.getInstance().saveImage(activity, bitmap, path);
                                } else {
                                    SOLogUtil.d("HCSDK >>>>", "guestImage exist");
                                }
                            } catch (Exception e) {

                            }
                            // LOGIN_SUCCESS goes to the handler the caller passed in and is sent
                            // before netWorkCallBack.onSuccess, so handler-driven flow starts
                            // first; doOverseaLogin sends no such message.
                            handler.sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
                            if (netWorkCallBack != null) {
                                netWorkCallBack.onSuccess();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the success path lands here, including ones thrown after
                    // some state was already stored, so a failure tip does not mean nothing was
                    // saved.
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    // A SOServertReturnErrorException carries its own message to the user; every
                    // other exception is replaced by the localized generic server-error text.
                    String tip = e instanceof SOServertReturnErrorException ? e.getMessage()
                            : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(tip);
                    }
                }
            }

            // Transport failures are reported with the method name and exception message as the
            // tip, not a localized string.
            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("doRegisterOverseaAccount onHttpError: " + ex.getMessage());
                }
            }

            // Code errors from the HTTP layer are reported the same way, prefixed with the method
            // name so the source shows in the tip.
            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("doRegisterOverseaAccount onCodeError: " + cex.getMessage());
                }
            }

            // Runs after success or error and undoes what the method did before posting: closes
            // the dialog and re-enables the view.
            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        });
    }

    /**
     * 执行登录
     *
     * @param activity
     */
    public void doOverseaLogin(final Activity activity,
                               final String username,
                               final String password,
                               final View view,
                               final ONetWorkCallBack netWorkCallBack) {
        // No network check runs before this login; the view is disabled and the dialog shown
        // first, and an offline request surfaces through onHttpError.
        if (view != null) {
            view.setEnabled(false);
        }
        // Opened here and closed in onFinished, matching the register flow.
        HCUtils.showProgress(activity, false, 0);
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("username", username);
        params.put("password", password);
        String url = "https://api.sdk.example/v1/user/login";
        SORequestParams rParams = new SORequestParams(url, params);
        // Handles the reply exactly like the register flow except that no LOGIN_SUCCESS message is
        // sent; success is reported only through netWorkCallBack.
        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultData = SOJsonMapper.fromJson(result);
                    if (resultData.length != 0) {
                        LoginSuccessModel loginData = JSON.parseObject(resultData[1], LoginSuccessModel.class);
                        if (loginData != null) {
                            // Same bookkeeping as registration: the reply is stored, and the
                            // entity is overwritten with the typed username and password and
                            // tagged as a guest.
                            HCUtils.setLoginSuccessModel(loginData);
                            UserModel entity = loginData.getUserentity();
                            if (entity != null) {
                                entity.setUsername(username);
                                entity.setPassword(password);
                                entity.setGuest(true);
                                entity.setAccount_type("guest");
                                HCUtils.setUserModel(entity);
                                Utils.getInstance().setGuestAccount(entity);
                                Utils.getInstance().saveOverseaUserEntityList(activity);
                                //统计
                                if (entity != null && !TextUtils.isEmpty(entity.getIs_newuser()) && "1".equals(entity.getIs_newuser())) {
                                    AppsFlyerUtils.getInstance().reportAFRegistration(activity);
                                    AnalyticsUtils.getInstance().reportGARegistration(activity);
                                }
                                AppsFlyerUtils.getInstance().reportAFLogin(activity);
                                AnalyticsUtils.getInstance().reportGALogin(activity);
                            }
                            if (TextUtils.isEmpty(HCUtils.getDevice_id(activity))) {

                                if (!TextUtils.isEmpty(loginData.getDevice_id())) {
                                    HCUtils.setDevice_id(activity, loginData.getDevice_id());
                                }
                            }
                            // Fills mLoginMap from the entity after the device id step; the map
                            // holds openid, account type guest and the accesstoken JSON, with no
                            // third_email key.
                            CMSDK.getInstance().mLoginMap.clear();
                            CMSDK.getInstance().mLoginMap.put("third_openid", entity.getOpenid());
                            CMSDK.getInstance().mLoginMap.put("third_type", entity.getAccount_type());
                            CMSDK.getInstance().mLoginMap.put("third_ext", "{\"accesstoken\":\"" + entity.getAccesstoken() + "\"}");
                            //保存当前游客截图
                            try {
                                String path = HCUtils.getAppID() + "_" + HCUtils.getUserModel().getUsername()
                                        + "_" + HCUtils.getUserModel().getPassword() + ".png";
                                boolean isExist = MediaApiManager.getInstance().isExist(activity, HCUtils.getAppID(), path);
                                // Logs whether the guest screenshot already exists before deciding
                                // to capture a new one under the same app-id, username and
                                // password file name.
                                SOLogUtil.d("HCSDK >>>>", "exist: " + isExist);
                                if (!isExist) {
                                    Bitmap bitmap = Utils.captureScreen(activity);
                                    MediaApiManager.getInstance().saveImage(activity, bitmap, path);
                                } else {
                                    SOLogUtil.d("HCSDK >>>>", "guestImage exist");
                                }
                            } catch (Exception e) {

                            }
                            // The caller is told about success only after the screenshot attempt,
                            // whose failures are swallowed above.
                            if (netWorkCallBack != null) {
                                netWorkCallBack.onSuccess();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String tip = e instanceof SOServertReturnErrorException ? e.getMessage()
                            : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(tip);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("doOverseaLogin onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("doOverseaLogin onCodeError: " + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        });
    }

    /**
     * Binds a third-party account to the current guest user: thirdLoginMaps supplies the third_*
     * fields sent to the server and later reused for local state, and the current accesstoken
     * identifies the guest. No view is disabled here, only the progress dialog is shown.
     */
    public void doGuestBindThirdAccount(final Activity activity, final HashMap<String, String> thirdLoginMaps, final ONetWorkCallBack oNetWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        // A null or empty map adds nothing, leaving the request with common params plus
        // accesstoken and app_id; the success path still reads third_type from the map.
        if (thirdLoginMaps != null && !thirdLoginMaps.isEmpty()) {
            params.putAll(thirdLoginMaps);
        }
        // accesstoken and app_id are put after the third-party fields, so they override any
        // same-named keys coming from thirdLoginMaps.
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("app_id", HCUtils.getAppID());

        String url = "https://api.sdk.example/v1/third/bind";
        SORequestParams rParams = new SORequestParams(url, params);
        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultData = SOJsonMapper.fromJson(result);
                    // On a non-empty reply the local user is converted in place; the reply's
                    // content itself is not read.
                    if (resultData.length != 0) {
                        // The current UserModel is marked as bound, and both its bind type and its
                        // account type become the third_type sent, for example facebook if the map
                        // held that value; the entity list is then saved with the new type.
                        HCUtils.getUserModel().setBindThirdAccount(true);
                        HCUtils.getUserModel().setBind_account_type(thirdLoginMaps.get("third_type"));
                        HCUtils.getUserModel().setAccount_type(thirdLoginMaps.get("third_type"));
                        Utils.getInstance().saveOverseaUserEntityList(activity);
                        // Records the third-party type as the last login account, so it matches
                        // the account type just set on the user model.
                        Utils.getInstance().setLastTimeLoginAccount(thirdLoginMaps.get("third_type"));

                        // The screen is captured from HCUtils.getActivity() rather than the passed
                        // activity, and saved as expired followed by appId_username_password.png
                        // with no separator after expired; app id 100, user u1, password p give
                        // expired100_u1_p.png.
                        Bitmap bitmap = Utils.captureScreen(HCUtils.getActivity());
                        String aFileName = "expired" + HCUtils.getAppID() + "_" + HCUtils.getUserModel().getUsername()
                                + "_" + HCUtils.getUserModel().getPassword() + ".png";
                        MediaApiManager.getInstance().saveImage(HCUtils.getActivity(), bitmap, aFileName);
                        // The guest record is cleared after the expired screenshot is written,
                        // since the account is no longer a guest.
                        Utils.getInstance().setGuestAccount(null);
                        // Builds the third-account model from the map's third_type, third_email
                        // and third_name values; missing keys give nulls.
                        HCUtils.setThirdAccountModel(new ThirdAccountModel(thirdLoginMaps.get("third_type"),
                                thirdLoginMaps.get("third_email"),
                                thirdLoginMaps.get("third_name")));
                        // The SDK-level bind listener runs before the caller's callback and the
                        // success toast.
                        if (HCUtils.getHcBindThirdAccCallback() != null) {
                            HCUtils.getHcBindThirdAccCallback().onBind();
                        }
                        if (oNetWorkCallBack != null) {
                            oNetWorkCallBack.onSuccess();
                        }
                        SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_bind_third_acc_success"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String tip = e instanceof SOServertReturnErrorException ? e.getMessage()
                            : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onFailure(tip);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("doGuestBindThirdAccount onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure("doGuestBindThirdAccount onCodeError: " + cex.getMessage());
                }
            }

            // Only the dialog is closed; this method takes no view to re-enable.
            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
            }
        });
    }

    /**
     * 修改密码
     *
     * @param activity
     * @param oldPaw
     * @param newPaw
     * @param newPawAgain
     * @param view
     */
    public void changePassword(final Activity activity,
                               final String oldPaw,
                               final String newPaw,
                               final String newPawAgain,
                               final View view,
                               final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        // The two new-password entries must match exactly, case included; a mismatch shows a toast
        // and returns before any request, without calling netWorkCallBack.
        if (!newPaw.equals(newPawAgain)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_input_new_paw_no_equals_again"));
            return;
        }
        // The dialog is opened before the view is disabled, the reverse of the register flow; both
        // are undone in onFinished.
        HCUtils.showProgress(activity, false, 0);
        if (view != null) {
            view.setEnabled(false);
        }
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        // The server receives old and new passwords with the current accesstoken; newPawAgain is
        // checked locally and not sent.
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("app_id", HCUtils.getAppID());
        params.put("old_password", oldPaw);
        params.put("new_password", newPaw);
        String url = "https://api.sdk.example/v1/usercenter/modify_password_v2";
        SORequestParams rParams = new SORequestParams(url, params);
        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultData = SOJsonMapper.fromJson(result);
                    if (resultData.length != 0) {
                        // Clearing the stored password sits in its own try so a failure here is
                        // only logged and does not stop the success message, callback and toast
                        // that follow.
                        try {
                            // The saved platform account keeps keepPaw true but gets an empty
                            // password, so the old stored password is no longer available after
                            // the change.
                            OPlatformKeepAccModel acc = Utils.getInstance().getPlatformAccount();
                            if (acc != null) {
                                acc.setKeepPaw(true);
                                acc.setPaw("");
                                Utils.getInstance().setPlatformAccount(acc);
                            }
                        } catch (Exception e) {
                            Log.e("HCSDK >>>>", "set email change paw info exception: " + e.getMessage());
                        }
                        // CHANGE_PAW_SUCCESS goes to the shared handler from Utils, not a
                        // caller-supplied one, before the callback and the server's text toast.
                        Utils.getHandler().sendEmptyMessage(CMHandler.CHANGE_PAW_SUCCESS);
                        if (netWorkCallBack != null) {
                            netWorkCallBack.onSuccess();
                        }
                        SOToastUtil.showShort(resultData[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String tip = e instanceof SOServertReturnErrorException ? e.getMessage()
                            : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(tip);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("changePassword onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("changePassword onCodeError: " + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        });
    }

    /**
     * 普通渠道注册
     *
     * @param activity
     * @param email
     * @param paw
     * @param view
     */
    public void emailRegister(final Activity activity,
                              final String email,
                              final String paw,
                              final View view,
                              final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);

        if (view != null) {
            view.setEnabled(false);
        }

        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("email", email);
        params.put("password", paw);

        String url = "https://api.sdk.example/v1/user/register/email";
        SORequestParams rParams = new SORequestParams(url, params);

        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Logs the raw reply before parsing, so the body is visible even when parsing
                    // fails.
                    Log.d("HCSDK >>>>", "-----emailRegister--onSuccess-------" + result);
                    String[] resultData = SOJsonMapper.fromJson(result);
                    if (resultData.length != 0) {
                        LoginSuccessModel loginData = JSON.parseObject(resultData[1], LoginSuccessModel.class);
                        if (loginData != null) {
                            //保存登录信息
                            HCUtils.setLoginSuccessModel(loginData);
                            UserModel entity = loginData.getUserentity();
                            if (entity != null) {
                                // An email account stores the email and password on the entity and
                                // type email; unlike the guest flows no username is set and no
                                // guest account is recorded.
                                entity.setPlatformEmail(email);
                                entity.setPassword(paw);
                                entity.setAccount_type("email");
                                HCUtils.setUserModel(entity);
                                // Saves the entity list with the email account; registration
                                // analytics fire below only when is_newuser equals 1.
                                Utils.getInstance().saveOverseaUserEntityList(activity);
                                //统计
                                if (entity != null && !TextUtils.isEmpty(entity.getIs_newuser()) && "1".equals(entity.getIs_newuser())) {
                                    AppsFlyerUtils.getInstance().reportAFRegistration(activity);
                                    AnalyticsUtils.getInstance().reportGARegistration(activity);
                                }
                                AppsFlyerUtils.getInstance().reportAFLogin(activity);
                                AnalyticsUtils.getInstance().reportGALogin(activity);
                            }
                            //保存账号信息
                            OPlatformKeepAccModel acc = new OPlatformKeepAccModel();
                            // A fresh platform account with the email, the password and keepPaw
                            // true replaces any saved one, so a newly registered password is
                            // always kept.
                            acc.setEmail(email);
                            acc.setPaw(paw);
                            acc.setKeepPaw(true);
                            Utils.getInstance().setPlatformAccount(acc);
                            // Device id is stored only if none exists locally and the reply has
                            // one.
                            if (TextUtils.isEmpty(HCUtils.getDevice_id(activity))) {

                                if (!TextUtils.isEmpty(loginData.getDevice_id())) {
                                    HCUtils.setDevice_id(activity, loginData.getDevice_id());
                                }
                            }
                            CMSDK.getInstance().mLoginMap.clear();
                            CMSDK.getInstance().mLoginMap.put("third_openid", entity.getOpenid());
                            CMSDK.getInstance().mLoginMap.put("third_type", entity.getAccount_type());
                            CMSDK.getInstance().mLoginMap.put("third_ext", "{\"accesstoken\":\"" + entity.getAccesstoken() + "\"}");
                            // LOGIN_SUCCESS goes to the shared handler from Utils, then the
                            // caller's callback runs.
                            Utils.getHandler().sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
                            if (netWorkCallBack != null) {
                                netWorkCallBack.onSuccess();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String tip = e instanceof SOServertReturnErrorException ? e.getMessage()
                            : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(tip);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("emailRegister onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("emailRegister onCodeError: " + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        });
    }

    /**
     * 发送绑定码
     *
     * @param activity
     * @param email
     * @param paw
     */
    public void sendEmailActivateCode(final Activity activity,
                                      final String email,
                                      final String paw,
                                      final boolean isCheckRuleBox,
                                      final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        // The privacy box must be ticked; if not, a toast shows and the method returns before the
        // dialog or any request.
        if (!isCheckRuleBox) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_is_check_privacy_null"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);

        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        // Only the email is sent; the paw argument is not included in the request.
        params.put("email", email);

        String url = "https://api.sdk.example/v1/user/activate/email";
        SORequestParams rParams = new SORequestParams(url, params);

        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultData = SOJsonMapper.fromJson(result);
                    if (resultData.length != 0) {
                        // On success the caller is notified, then the server's text from element 0
                        // is toasted.
                        if (netWorkCallBack != null) {
                            netWorkCallBack.onSuccess();
                        }
                        SOToastUtil.showShort(resultData[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String tip = e instanceof SOServertReturnErrorException ? e.getMessage()
                            : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(tip);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("sendEmailActivateCode onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("sendEmailActivateCode onCodeError: " + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                // Only the dialog is closed; no view is taken by this method.
                HCUtils.cancelProgress();
            }
        });
    }

    /**
     * 普通渠道登录
     *
     * @param activity
     * @param email
     * @param paw
     * @param view
     * @param isKeepPaw
     */
    public void emailLogin(final Activity activity,
                           final String email,
                           final String paw,
                           final View view,
                           final boolean isKeepPaw,
                           final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);

        if (view != null) {
            view.setEnabled(false);
        }

        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("email", email);
        params.put("password", paw);

        String url = "https://api.sdk.example/v1/user/login/email";
        SORequestParams rParams = new SORequestParams(url, params);

        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Logs the raw reply before parsing, matching emailRegister.
                Log.d("HCSDK >>>>", "emailLogin() onSuccess: " + result);
                try {
                    String[] resultData = SOJsonMapper.fromJson(result);
                    if (resultData.length != 0) {
                        LoginSuccessModel loginData = JSON.parseObject(resultData[1], LoginSuccessModel.class);
                        if (loginData != null) {
                            //保存登录信息
                            HCUtils.setLoginSuccessModel(loginData);
                            UserModel entity = loginData.getUserentity();
                            if (entity != null) {
                                entity.setPlatformEmail(email);
                                entity.setPassword(paw);
                                entity.setAccount_type("email");
                                HCUtils.setUserModel(entity);
                                Utils.getInstance().saveOverseaUserEntityList(activity);
                                //统计
                                if (entity != null && !TextUtils.isEmpty(entity.getIs_newuser()) && "1".equals(entity.getIs_newuser())) {
                                    AppsFlyerUtils.getInstance().reportAFRegistration(activity);
                                    AnalyticsUtils.getInstance().reportGARegistration(activity);
                                }
                                AppsFlyerUtils.getInstance().reportAFLogin(activity);
                                AnalyticsUtils.getInstance().reportGALogin(activity);
                            }
                            //保存账号信息
                            OPlatformKeepAccModel acc = new OPlatformKeepAccModel();
                            acc.setEmail(email);
                            // isKeepPaw decides what is saved: true stores the typed password,
                            // false stores an empty string, and the flag itself is saved so later
                            // screens know which case applies.
                            acc.setKeepPaw(isKeepPaw);
                            if (isKeepPaw) {
                                acc.setPaw(paw);
                            } else {
                                acc.setPaw("");
                            }
                            Utils.getInstance().setPlatformAccount(acc);
                            if (TextUtils.isEmpty(HCUtils.getDevice_id(activity))) {

                                if (!TextUtils.isEmpty(loginData.getDevice_id())) {
                                    HCUtils.setDevice_id(activity, loginData.getDevice_id());
                                }
                            }
                            CMSDK.getInstance().mLoginMap.clear();
                            CMSDK.getInstance().mLoginMap.put("third_openid", entity.getOpenid());
                            CMSDK.getInstance().mLoginMap.put("third_type", entity.getAccount_type());
                            // Unlike the other login paths, the email is also placed in mLoginMap
                            // as third_email.
                            CMSDK.getInstance().mLoginMap.put("third_email", email);
                            CMSDK.getInstance().mLoginMap.put("third_ext", "{\"accesstoken\":\"" + entity.getAccesstoken() + "\"}");
                            Utils.getHandler().sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
                            if (netWorkCallBack != null) {
                                netWorkCallBack.onSuccess();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String tip = e instanceof SOServertReturnErrorException ? e.getMessage()
                            : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(tip);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("emailLogin onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("emailLogin onCodeError: " + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        });
    }

    /**
     * 发送重置密码的邮箱验证码
     *
     * @param activity
     * @param email
     * @param authCode
     * @param editAuthCode
     */
    public void sendEmailResetPaw(final Activity activity,
                                  final String email,
                                  final String authCode,
                                  final String editAuthCode,
                                  final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        // An empty entry stops with a toast before the comparison, so the case-folding below never
        // sees empty input.
        if (TextUtils.isEmpty(editAuthCode)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_input_auth_null"));
            return;
        }
        // Codes compare case-insensitively: an expected AbC7 and an entry abc7 both lower to abc7
        // and pass. The check runs only on the device, and neither code is sent in the request.
        if (!authCode.toLowerCase().equals(editAuthCode.toLowerCase())) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_input_auth_no_equals_auth"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);

        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        // Only the email is sent to request the reset mail.
        params.put("email", email);

        String url = "https://api.sdk.example/v1/usercenter/send_reset_email";
        SORequestParams rParams = new SORequestParams(url, params);

        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultData = SOJsonMapper.fromJson(result);
                    if (resultData.length != 0) {
                        if (netWorkCallBack != null) {
                            netWorkCallBack.onSuccess();
                        }
                        SOToastUtil.showShort(resultData[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String tip = e instanceof SOServertReturnErrorException ? e.getMessage()
                            : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(tip);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("sendEmailResetPaw onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("sendEmailResetPaw onCodeError: " + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
            }
        });
    }

    /**
     * 验证校验码是否有效
     *
     * @param activity
     * @param email
     * @param view
     */
    public void checkResetPaw(final Activity activity,
                              final String email,
                              final View view, final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        if (view != null) {
            view.setEnabled(false);
        }

        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        // Only the email is sent; the server decides whether the reset link for it is still valid.
        params.put("email", email);

        String url = "https://api.sdk.example/v1/usercenter/check_reset_link";
        SORequestParams rParams = new SORequestParams(url, params);

        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultData = SOJsonMapper.fromJson(result);
                    // A non-empty reply means valid; success is reported without a toast, unlike
                    // the send and reset calls.
                    if (resultData.length != 0) {
                        if (netWorkCallBack != null) {
                            netWorkCallBack.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String tip = e instanceof SOServertReturnErrorException ? e.getMessage()
                            : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(tip);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("checkResetPaw onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("checkResetPaw onCodeError: " + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        });
    }

    /**
     * 重置密码
     *
     * @param activity
     * @param email
     * @param paw
     * @param pawAgain
     * @param view
     */
    public void resetPaw(final Activity activity,
                         final String email,
                         final String paw,
                         final String pawAgain,
                         final View view, final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        // The two password entries must match exactly; a mismatch shows a toast and returns before
        // any request.
        if (!paw.equals(pawAgain)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_input_new_paw_no_equals_again"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        if (view != null) {
            view.setEnabled(false);
        }

        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("email", email);
        // The new password is sent under new_password with the email; no accesstoken is sent, so
        // this works without a logged-in user.
        params.put("new_password", paw);

        String url = "https://api.sdk.example/v1/usercenter/reset_password_byemail";
        SORequestParams rParams = new SORequestParams(url, params);

        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultData = SOJsonMapper.fromJson(result);
                    if (resultData.length != 0) {
                        //保存账号信息
                        OPlatformKeepAccModel acc = new OPlatformKeepAccModel();
                        // After a reset the saved account keeps the email with keepPaw true but an
                        // empty password, so the new password is not stored locally.
                        acc.setEmail(email);
                        acc.setKeepPaw(true);
                        acc.setPaw("");
                        Utils.getInstance().setPlatformAccount(acc);

                        if (netWorkCallBack != null) {
                            netWorkCallBack.onSuccess();
                        }
                        SOToastUtil.showShort(resultData[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String tip = e instanceof SOServertReturnErrorException ? e.getMessage()
                            : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(tip);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("resetPaw onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("resetPaw onCodeError: " + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        });
    }

    /**
     * 游戏内账号绑定接口
     *
     * @param activity
     * @param email
     * @param paw
     * @param view
     */
    public void sendEmailBindPlatform(final Activity activity,
                                      final String email,
                                      final String paw,
                                      final View view, final ONetWorkCallBack netWorkCallBack) {
        // Requests the bind mail for the current user: the email and a proposed password go with
        // the accesstoken, and bindPlatform completes the bind.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        if (view != null) {
            view.setEnabled(false);
        }

        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        // The accesstoken ties the bind request to the logged-in user; this line needs a non-null
        // user model.
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("app_id", HCUtils.getAppID());
        params.put("email", email);
        params.put("new_password", paw);

        String url = "https://api.sdk.example/v1/usercenter/send_bind_email";
        SORequestParams rParams = new SORequestParams(url, params);

        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultData = SOJsonMapper.fromJson(result);
                    // On a non-empty reply the caller is notified and the server's text is
                    // toasted; no local state changes here.
                    if (resultData.length != 0) {
                        if (netWorkCallBack != null) {
                            netWorkCallBack.onSuccess();
                        }
                        SOToastUtil.showShort(resultData[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String tip = e instanceof SOServertReturnErrorException ? e.getMessage()
                            : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(tip);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("sendEmailBindPlatform onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("sendEmailBindPlatform onCodeError: " + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        });
    }


    /**
     * Binds an email and password to the current account; what changes locally depends on whether
     * that account is currently a guest.
     */
    public void bindPlatform(final Activity activity,
                             final String email,
                             final String paw,
                             final View view,
                             final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        if (view != null) {
            view.setEnabled(false);
        }

        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("app_id", HCUtils.getAppID());
        params.put("email", email);
        params.put("new_password", paw);

        String url = "https://api.sdk.example/v1/usercenter/bind_email_v2";
        SORequestParams rParams = new SORequestParams(url, params);

        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultData = SOJsonMapper.fromJson(result);
                    if (resultData.length != 0) {
                        // A guest account is converted into an email account; any other account
                        // type only has its bind-email prompt cleared.
                        if (HCUtils.getUserModel().getAccount_type().equals("guest")) {
                            //保存账号信息
                            OPlatformKeepAccModel acc = new OPlatformKeepAccModel();
                            // The bound email and password become the saved platform account with
                            // keepPaw true, as in emailRegister.
                            acc.setEmail(email);
                            acc.setPaw(paw);
                            acc.setKeepPaw(true);
                            Utils.getInstance().setPlatformAccount(acc);

                            // Marks the user as bound by email and switches its account type, then
                            // saves the list and records email as the last login type.
                            HCUtils.getUserModel().setBindThirdAccount(true);
                            HCUtils.getUserModel().setBind_account_type("email");
                            HCUtils.getUserModel().setAccount_type("email");
                            Utils.getInstance().saveOverseaUserEntityList(activity);
                            Utils.getInstance().setLastTimeLoginAccount("email");

                            // Saves the guest screenshot under the expired-prefixed name, for
                            // example expired100_u1_p.png, captured from HCUtils.getActivity(),
                            // then clears the guest record.
                            Bitmap bitmap = Utils.captureScreen(HCUtils.getActivity());
                            String aFileName = "expired" + HCUtils.getAppID() + "_" + HCUtils.getUserModel().getUsername()
                                    + "_" + HCUtils.getUserModel().getPassword() + ".png";
                            MediaApiManager.getInstance().saveImage(HCUtils.getActivity(), bitmap, aFileName);
                            Utils.getInstance().setGuestAccount(null);
                            // The third-account model gets type email, the bound email and an
                            // empty name, since an email bind carries no display name.
                            HCUtils.setThirdAccountModel(new ThirdAccountModel("email", email, ""));
                        } else {
                            // For non-guest users need_bind is set to 0 on the bind-email config,
                            // so that prompt is no longer flagged.
                            HCUtils.getUserModel().getBind_email_config().setNeed_bind(0);
                        }
                        // The bind listener and caller callback run after either branch, then the
                        // server's text is toasted.
                        if (HCUtils.getHcBindThirdAccCallback() != null) {
                            HCUtils.getHcBindThirdAccCallback().onBind();
                        }
                        if (netWorkCallBack != null) {
                            netWorkCallBack.onSuccess();
                        }
                        SOToastUtil.showShort(resultData[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String tip = e instanceof SOServertReturnErrorException ? e.getMessage()
                            : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(tip);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("bindPlatform onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("bindPlatform onCodeError: " + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        });
    }

    /**
     * Asks the configured query URL for a web order that still needs reporting; if one comes back,
     * purchase events are sent and reportWebOrder is called with its trade number. Results are
     * only logged, never passed to a caller.
     */
    public void queryWebOrder(final Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("app_id", HCUtils.getAppID());
        // The URL comes from the config model's web-order settings, not a fixed address, so this
        // needs the config model loaded.
        SORequestParams rParams = new SORequestParams(HCUtils.getConfigModel().getQuery2report_web_order().getQuery_url(), params);

        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is read as raw JSON here instead of through SOJsonMapper, so the data
                // object sits under the top-level data key.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply without a data key does nothing at all, neither stats nor
                        // report.
                        if (jsonObject.has("data")) {
                            JSONObject jsonData = null;
                            try {
                                // getJSONObject throws when data is not a JSON object, and
                                // getString throws for any of the four missing keys; both cases
                                // end in the inner catch, which logs data is null and skips the
                                // report.
                                jsonData = jsonObject.getJSONObject("data");
                                if (jsonData != null) {
                                    PayReportModel m = new PayReportModel();
                                    // Four fields fill the purchase model: trade number, product
                                    // id, amount and the is_first flag, all kept as strings.
                                    m.setOutTradeNO(jsonData.getString("out_trade_no"));
                                    m.setProduct_id(jsonData.getString("product_id"));
                                    m.setAppfly_report_amount(jsonData.getString("amount"));
                                    m.setIs_first_trade(jsonData.getString("is_first"));
                                    //统计
                                    AppsFlyerUtils.getInstance().reportAFPurchase(activity, m);
                                    // Purchase stats are sent before reportWebOrder, so they go
                                    // out even if that report later fails.
                                    AnalyticsUtils.getInstance().reportGAPurchase(activity, m);
                                    // The trade number is passed on to reportWebOrder, which posts
                                    // it to the config's report URL.
                                    reportWebOrder(activity, m.getOutTradeNO());
                                }
                            } catch (Exception e) {
                                Log.d("HCSDK >>>>", "queryWebOrder data is null");
                            }
                        }
                    } catch (Exception e) {
                        // Catches parse failures of the whole reply; they are logged only.
                        e.printStackTrace();
                        Log.e("HCSDK >>>>", "queryWebOrder Exception: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("HCSDK >>>>", "queryWebOrder onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                Log.e("HCSDK >>>>", "queryWebOrder onCodeError: " + cex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts the trade number with the user's accesstoken to the config's report URL; the reply,
     * success or failure, is only logged.
     */
    public void reportWebOrder(final Activity activity, String out_trade_no) {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("app_id", HCUtils.getAppID());
        params.put("out_trade_no", out_trade_no);
        // Uses the report URL from the same web-order config that queryWebOrder reads its query
        // URL from.
        SORequestParams rParams = new SORequestParams(HCUtils.getConfigModel().getQuery2report_web_order().getReport_url(), params);
        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // No caller callback exists; the body is logged for inspection.
                Log.d("HCSDK >>>>", "reportWebOrder onSuccess: " + result);
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("HCSDK >>>>", "reportWebOrder onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                Log.e("HCSDK >>>>", "reportWebOrder onCodeError: " + cex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Repay接口
     */
    public void queryRePayConfig(final Activity activity, final ONetWorkCallBack netWorkCallBack) {
        // Loads repay settings for the current user; needs a user model for the accesstoken, and
        // shows no dialog or toast.
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        params.put("app_id", HCUtils.getAppID());
        String url = "https://api.sdk.example/v1/repay/config";
        SORequestParams rParams = new SORequestParams(url, params);
        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultData = SOJsonMapper.fromJson(result);
                    if (resultData.length != 0) {
                        // Element 1 of the parsed reply is mapped to ORepayModel and stored in
                        // Utils before the caller is notified, so onSuccess can read it.
                        Utils.getInstance().setRepayModel(JSON.parseObject(resultData[1], ORepayModel.class));
                        if (netWorkCallBack != null) {
                            netWorkCallBack.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    String tip = e instanceof SOServertReturnErrorException ? e.getMessage()
                            : SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error");
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(tip);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("queryRePayConfig onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("queryRePayConfig onCodeError: " + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * query_google_ads_id
     */
    public void queryNewDevice(final Activity activity, final ONetWorkCallBack netWorkCallBack) {
        // Queries device data with common params and app_id only, so it runs without a logged-in
        // user.
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        String url = "https://api.sdk.example/v1/query/google_ads_id";
        SORequestParams rParams = new SORequestParams(url, params);
        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultData = SOJsonMapper.fromJson(result);
                    if (resultData.length != 0) {
                        // Element 1 is mapped to OQueryDeviceModel and stored in Utils before
                        // onSuccess, so the caller can read it straight away.
                        Utils.getInstance().setOQueryDeviceModel(JSON.parseObject(resultData[1], OQueryDeviceModel.class));
                        if (netWorkCallBack != null) {
                            netWorkCallBack.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    // Unlike the other methods, the raw exception message is passed on without the
                    // server-error fallback, so it may be null.
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("queryRePayConfig onHttpError: " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure("queryRePayConfig onCodeError: " + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 推送提交token接口
     */
    public void uploadFirebaseToken(final Activity activity, final String firebaseMessageToken) {
        // Sends the push token to the server with common params and app_id; the outcome is only
        // logged and no callback is taken.
        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("token", firebaseMessageToken);
        params.put("app_id", HCUtils.getAppID());
        // open_id is added only when a user model exists, so the token can be sent before login
        // without it.
        if (HCUtils.getUserModel() != null) {
            params.put("open_id", HCUtils.getUserModel().getOpenid());
        }
        String url = "https://api.sdk.example/v1/push/token";
        SORequestParams rParams = new SORequestParams(url, params);
        SOHttpConnection.post(activity, rParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("HCSDK >>>>", "uploadFirebaseToken onSuccess: " + result);
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.e("HCSDK >>>>", "uploadFirebaseToken onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                Log.e("HCSDK >>>>", "uploadFirebaseToken onCodeError: " + cex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

}
