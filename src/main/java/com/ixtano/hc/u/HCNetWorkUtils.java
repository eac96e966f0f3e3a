/*
 * Sends the SDK's account, configuration, upgrade and payment requests as HTTP POSTs through
 * SOHttpConnection, and turns each reply into state stored in HCUtils, dialogs, toasts or Handler
 * messages. Replies go through SOJsonMapper.fromJson, whose returned array carries a message at
 * index 0 and the JSON payload at index 1; a server-reported error surfaces as
 * SOServertReturnErrorException, whose message is toasted. Most calls merge
 * HCUtils.getCommonParams with app_id, show a progress indicator first and hide it in onFinished.
 * networkObtainConfig must have stored a ConfigModel before showAgreementContent,
 * createRandomAccountFromLocal or makePayOrder run, because they read their URL or prefix from it.
 * Login, registration and the random-account flow feed one another: a generated account is either
 * logged in directly or registered first, and every path ends by storing the user model and
 * signalling the caller's Handler.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.ixtano.comon.admob.m.AdMobModel;
import com.ixtano.hc.a.BPActivity;
import com.ixtano.hc.c.HCRandomAccountCallback;
import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.m.AnnouncementModel;
import com.ixtano.hc.m.AudienceNetworkModel;
import com.ixtano.hc.m.BallMenuModel;
import com.ixtano.hc.m.ConfigModel;
import com.ixtano.hc.m.IronSourceModel;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.QuitModel;
import com.ixtano.hc.m.UpgradeModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.m.WebOrderModel;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.http.SOServertReturnErrorException;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * <pre>
 *     desc  : 网络请求
 * </pre>
 */

public class HCNetWorkUtils {

    /**
     * Lazily created shared instance; the class holds no other fields, so every method works only
     * on its arguments and on HCUtils state.
     */
    private static HCNetWorkUtils instance = null;

    /**
     * Double-checked lazy creation: the unsynchronized null test skips locking once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static HCNetWorkUtils getInstance() {
        if (instance == null) {
            synchronized (HCNetWorkUtils.class) {
                if (instance == null) {
                    instance = new HCNetWorkUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Logs in with a username and password. Checks run in order network, username, password, and
     * the first failure toasts and returns before any request is sent. On a non-empty reply it
     * stores the user model, the optional menu, notice and identity flags, then sends message
     * 15507 to loginHandler. isRememberPassword decides whether the password is kept in the stored
     * model or replaced by an empty string.
     */
    public void doLogin(final Activity activity, final String username, final String password
            , final Handler loginHandler, final boolean isRememberPassword) {

        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }

        if (TextUtils.isEmpty(username)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_hint_username"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_hint_password"));
            return;
        }
        //用户开始登录
        HCUtils.showProgress(activity, false, 0L);

        // Common parameters go in first, so the explicit app_id, username and password put
        // afterwards override any same-named common entries.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("username", username);
        paramsMap.put("password", password);

        SORequestParams params = new SORequestParams("https://api.sdk.example/v1/user/login", paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            // Holds the model parsed from the userentity field; it is assigned fresh on each
            // onSuccess and read only there.
            UserModel userModel;

            @Override
            public void onSuccess(String result) {
                try {
                    // fromJson both unwraps the reply and raises SOServertReturnErrorException for
                    // a server-side error, which the catch below turns into a toast of the
                    // server's own message.
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    SOLogUtil.i("HCSDK >>>>", resultArray.toString());
                    // An empty array skips all storing and sends no handler message, so the caller
                    // only sees the progress indicator close in onFinished.
                    if (resultArray.length != 0) {
                        // Index 1 is the JSON payload; HCJSONObject's getStringDef is used for
                        // every field read below.
                        HCJSONObject jsonObject = new HCJSONObject(resultArray[1]);
                        userModel = JSON.parseObject(jsonObject.getStringDef("userentity"), UserModel.class);
                        //用户数据入库
                        if (userModel != null) {
                            // The username typed by the user replaces whatever the reply held, so
                            // the saved list is keyed by what was entered.
                            userModel.setUsername(username);
                            // With remember off, an empty password is stored, so a later pick from
                            // the saved-account list has no password to refill.
                            userModel.setPassword(isRememberPassword ? password : "");
                            //保存一个实体到内存当中
                            HCUtils.setUserModel(userModel);
                            //保存一个实体进入列表并保存到内存当中
                            HCUtils.saveUserEntityList(activity);
                        }
                        // Each optional block below runs only when its key is present, so a reply
                        // without it leaves the previously stored value untouched rather than
                        // clearing it.
                        if (jsonObject.has("center")) {
                            List<BallMenuModel> menuModelList = JSON.parseArray(jsonObject.getStringDef("center"), BallMenuModel.class);
                            // An empty or unparsable menu list is ignored, keeping any menu stored
                            // by an earlier login.
                            if (menuModelList != null && menuModelList.size() > 0) {
                                HCUtils.setMenuModelList(menuModelList);
                            }
                        }
                        if (jsonObject.has("notification")) {
                            AnnouncementModel announcementModel = JSON.parseObject(jsonObject.getStringDef("notification"), AnnouncementModel.class);
                            HCUtils.setAnnouncementModel(announcementModel);
                        }
                        //登录后需要实名时
                        if (jsonObject.has("need_identity")) {
                            HCUtils.setNeedIdentity(jsonObject.getStringDef("need_identity"));
                        }
                        //登录是否强制需要实名认证
                        if (jsonObject.has("force_identity")) {
                            HCUtils.setForceIdentity(jsonObject.getStringDef("force_identity"));
                        }

                        if (jsonObject.has("needbind")) {
                            HCUtils.setNeedBind(jsonObject.getStringDef("needbind"));
                        }

                        if (jsonObject.has("identity_status")) {
                            HCUtils.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                        }

                        // A device id is adopted only when none is held yet, so the first one
                        // received from login or registration stays for the life of the stored
                        // value.
                        if (TextUtils.isEmpty(HCUtils.getDevice_id(activity))) {
                            if (jsonObject.has("device_id")) {
                                //用户的设备对应ID
                                HCUtils.setDevice_id(activity,jsonObject.getStringDef("device_id"));
                            }
                        }
                        // Sent only after every field above is stored, so the handler can read the
                        // new user model and flags as soon as it runs; any exception above skips
                        // this message.
                        loginHandler.sendEmptyMessage(15507);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    // A server-reported error shows the server's text; any other exception, such
                    // as a JSON parse failure, shows the generic server-error string.
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // Transport and response-code failures toast a message prefixed with the method
                // name and send nothing to loginHandler.
                SOToastUtil.showShort("doLogin onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("doLogin onCodeError: " + cex.getMessage());
            }

            // Runs after any of the outcomes above, so the progress indicator opened before the
            // request is always closed.
            @Override
            public void onFinished() {
                //用户登录查询结束
                HCUtils.cancelProgress();

            }
        });
    }

    /**
     * 获取服务端配置的服务条款页面
     */
    public void showAgreementContent(final Activity activity) {
        // Fetches the terms-of-service text and shows it in the protocol dialog; nothing is
        // stored.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }

        HCUtils.showProgress(activity, false, 0L);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());

        // The request URL is the config's protocol_content, which networkObtainConfig fills from
        // the agreement key, so this call depends on the config having been loaded.
        SORequestParams params = new SORequestParams(HCUtils.getConfigModel().getProtocol_content(), paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The raw reply is handed to the dialog without going through fromJson, so the
                    // catch here only sees failures from building or showing the dialog.
                    HCDialogUtils.getInstance().createProtocolDialog(activity, result).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error"));
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort("showAgreementContent onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("showAgreementContent onCodeError: " + cex.getMessage());
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
            }
        });
    }


    /**
     * 发送短信验证码
     */
    public void sendCode(final Activity activity, final String phone, final Handler handler) {

        // Requests an SMS verification code for the phone. Success sends 15509 and every failure
        // path sends 15510, so the caller can, for example, restart or reset a countdown; an empty
        // reply array sends neither.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }

        HCUtils.showProgress(activity, true, 0L);

        // Unlike most calls, the common parameters are not merged; only app_id, platform and phone
        // are sent.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("platform", HCUtils.getPlatform());
        paramsMap.put("phone", phone);

        SORequestParams params = new SORequestParams("https://api.sdk.example/v1/user/send_verifycode", paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    SOLogUtil.i("HCSDK >>>>", resultArray.toString());
                    if (resultArray.length != 0) {
                        // Index 0 of the parsed reply is the server's message, shown to the user
                        // as is.
                        SOToastUtil.showShort(resultArray[0]);
                        handler.sendEmptyMessage(15509);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.e("HCSDK >>>>", e.toString());
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                    // Sent after the toast on both server errors and parse failures, matching what
                    // onHttpError and onCodeError send.
                    handler.sendEmptyMessage(15510);
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort("sendCode onHttpError: " + ex.getMessage());
                handler.sendEmptyMessage(15510);
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("sendCode onCodeError: " + cex.getMessage());
                handler.sendEmptyMessage(15510);
            }

            @Override
            public void onFinished() {
                //查询结束
                HCUtils.cancelProgress();
            }
        });
    }

    /**
     * 随机账号回调 主页游客逻辑
     */
    public void createRandomAccount(final Activity activity, final HCRandomAccountCallback randomAccountCallback) {
        // Fetches a server-generated account and hands it to the callback instead of storing it.
        // There is no network check here, so offline the outcome comes only through onHttpError.
        HCUtils.showProgress(activity, false, 0L);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());

        SORequestParams params = new SORequestParams("https://api.sdk.example/v1/user/anonymous_account", paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    // Plain org.json is used here rather than HCJSONObject, so a missing or
                    // non-JSON payload throws and is reported through onFailed.
                    JSONObject jsonObject = new JSONObject(resultArray[1]);
                    // Both keys must be present; if either is missing neither onSuccess nor
                    // onFailed is called, and the caller only sees the progress indicator close.
                    if (jsonObject.has("username") && jsonObject.has("password")) {
                        // An empty value yields an empty string; any other value is passed through
                        // as its string form.
                        String userName = TextUtils.isEmpty(jsonObject.get("username").toString())
                                ? "" : jsonObject.get("username").toString();
                        String password = TextUtils.isEmpty(jsonObject.get("password").toString())
                                ? "" : jsonObject.get("password").toString();

                        randomAccountCallback.onSuccess(userName, password);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("HCSDK >>>>", "随机账号json解析异常: ");
                    String message;
                    if (e instanceof SOServertReturnErrorException) {
                        message = e.getMessage();
                    } else {
                        message = SOCommonUtil.S(activity, "hc_tip_server_error");
                    }
                    // Server errors pass the server's message; other exceptions pass the localized
                    // generic server-error string.
                    randomAccountCallback.onFailed(message);
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // Transport and code failures reach the caller as onFailed with a method-prefixed
                // message.
                randomAccountCallback.onFailed("createRandomAccount onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                randomAccountCallback.onFailed("createRandomAccount onCodeError: " + cex.getMessage());

            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
            }
        });


    }

    /**
     * 网络请求随机账号
     */
    public void createRandomAccount(final Activity activity, final Handler handler, final Dialog dialog, final EditText userEdt, final EditText pwdEdt) {


        // Fills the username and password fields with an account for the one-tap register screen.
        // The network result is only staged in HCUtils' random account fields; the decision about
        // what to do with it is made in onFinished.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }

        HCUtils.showProgress(activity, false, 0L);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());

        SORequestParams params = new SORequestParams("https://api.sdk.example/v1/user/anonymous_account", paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    // Same payload parsing as the callback overload above, but the values are
                    // stored in HCUtils instead of being passed on.
                    JSONObject jsonObject = new JSONObject(resultArray[1]);
                    if (jsonObject.has("username") && jsonObject.has("password")) {
                        String userName = TextUtils.isEmpty(jsonObject.get("username").toString()) ? "" : jsonObject.get("username").toString();
                        String password = TextUtils.isEmpty(jsonObject.get("password").toString()) ? "" : jsonObject.get("password").toString();
                        // Username and password are stored together, so onFinished sees either
                        // both from this reply or the nulls set by a failure.
                        HCUtils.setRandomAccount(userName);
                        HCUtils.setRandomPassword(password);
                    }
                } catch (Exception e) {
                    //当程序异常时 同样视为获取不到账号密码
                    HCUtils.setRandomAccount(null);
                    HCUtils.setRandomPassword(null);
                    Log.e("HCSDK >>>>", "随机账号json解析异常: ");
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // Transport and code failures clear both values for the same fallback.
                HCUtils.setRandomAccount(null);
                HCUtils.setRandomPassword(null);
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                HCUtils.setRandomAccount(null);
                HCUtils.setRandomPassword(null);

            }

            @Override
            public void onFinished() {
                // The progress indicator is closed before any follow-up dialog or request, since
                // the register path below opens a new one.
                HCUtils.cancelProgress();
                //本地没有保存账号时才生成
                if (HCUtils.getUserModelList().size() == 0) {
                    // Both values must be non-empty to use the server account; for example, a
                    // reply with a username but an empty password falls back to the local
                    // generator.
                    if (!TextUtils.isEmpty(HCUtils.getRandomPassword()) && !TextUtils.isEmpty(HCUtils.getRandomAccount())) {
                        //网络获取的随机
                        userEdt.setText(HCUtils.getRandomAccount());
                        pwdEdt.setText(HCUtils.getRandomPassword());
                        // The server-issued account goes to the saved-account dialog, which logs
                        // in directly without calling the register endpoint.
                        createSavedAccountDialog(activity, handler, dialog);
                    } else {
                        //使用前缀定义的本地随机账号
                        String[] randomAccount = createRandomAccountFromLocal();
                        userEdt.setText(randomAccount[0]);
                        pwdEdt.setText(randomAccount[1]);
                        // doRegisterAccount applies its own network and agreement checks, so the
                        // fields are filled even when registration is refused.
                        HCNetWorkUtils.getInstance().doRegisterAccount(activity, randomAccount[0], randomAccount[1], handler, dialog);
                    }
                } else {
                    //非首次请求，已经有账号了
                    SOToastUtil.showShort(activity.getString(SOCommonUtil.getRes4Str(activity, "hc_one_key_hint")));
                    // With saved accounts present nothing is generated, and both fields are
                    // cleared after the hint toast.
                    userEdt.setText("");
                    pwdEdt.setText("");
                }
            }
        });
    }


    /**
     * 在快速登录界面生成保存网络账号
     */
    private void createSavedAccountDialog(final Activity activity, final Handler loginHandler, final Dialog dialog) {

        // Saves the random credentials as a picture, then shows a non-cancelable notice whose only
        // button logs in with those credentials and closes the register dialog.
        Log.d("HCSDK >>>>", "使用网络请求账号登录 ");
        //保存截图,随机账号密码
        try {
            // A capture failure is logged and ignored, so the notice and login still follow.
            PicUtils.getInstance().screenCapture(activity, HCUtils.getRandomAccount(), HCUtils.getRandomPassword());
        } catch (Exception e) {
            Log.e("HCSDK >>>>", "保存网络请求的随机账号发生错误" + e.getMessage());
            e.printStackTrace();
        }
        // The builder's negative button is the sole confirm button, labelled via setCancel with
        // the confirm string.
        HCDialog.Builder builder = new HCDialog.Builder(activity);
        builder.setTitle("注册成功").setMessage("账号密码已保存至个人相册，请注意保管")
                .setCancel(SOCommonUtil.S(activity, "hc_confirm"))
                .setCancelable(false);
        // Login reads the random account fields at click time, with remember set to true so the
        // password is kept in the saved list.
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface tipsDialog, int which) {
                //注册成功后直接登录
                HCNetWorkUtils.getInstance().doLogin(activity, HCUtils.getRandomAccount(),
                        HCUtils.getRandomPassword(), loginHandler, true);
                // The notice is dismissed first, then the register dialog only if it is still
                // showing, so a dialog already closed elsewhere is left alone.
                tipsDialog.dismiss();
                //取消关闭快速注册页面
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();

    }

    /**
     * 使用本地逻辑前缀生成随机账号密码
     */
    public String[] createRandomAccountFromLocal() {
        //创建account和password
        String prefix = HCUtils.getConfigModel().getRandname_prefix();
        // An empty prefix in the config falls back to "h"; the returned array holds the username
        // at index 0 and the password at index 1.
        String[] userNameAndPwd = SOStringUtil.creatRandomAccount(TextUtils.isEmpty(prefix) ? "h" : prefix);
        Log.d("HCSDK >>>>", "本地生成随机账号 " + userNameAndPwd[0]);
        return userNameAndPwd;
    }


    /**
     * Resets the password for a phone number using an SMS code, then shows a notice that leads
     * back to the login dialog pre-filled with that phone. Success is judged by the errcode field
     * of the raw reply rather than by the parsed array.
     */
    public void forgetForSetNewPwd(final Dialog dialog, final Activity activity, final String phone, String code, final String password, final Handler handler) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }

        HCUtils.showProgress(activity, false, 0L);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("verify_code", code);
        // The phone is trimmed only for the request; the capture and the login dialog below
        // receive the value as passed in.
        paramsMap.put("phone", phone.trim());
        paramsMap.put("newpwd", password);


        SORequestParams params = new SORequestParams("https://api.sdk.example/v1/user/forgot_modifypwd", paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {

                    // Its result is unused, so the call matters here only through any exception it
                    // throws, which the catch below turns into a toast.
                    SOJsonMapper.fromJson(result);
                    // The whole reply, not its payload, is reparsed so that the top-level errcode
                    // can be read.
                    JSONObject jsonObject = new JSONObject(result);
                    SOLogUtil.i("HCSDK >>>>", jsonObject.toString());
                    // Only errcode 0 shows the success notice; any other value returns silently
                    // with no toast.
                    if (jsonObject.getInt("errcode") == 0) {
                        try {
                            // The new credentials are saved as a picture first; a failure is only
                            // printed, so the notice still appears.
                            PicUtils.getInstance().screenCapture(activity, phone, password);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        HCDialog.Builder builder = new HCDialog.Builder(activity);
                        builder.setTitle("修改密码成功").setMessage("账号密码已保存至个人相册，请注意保管")
                                .setCancel(SOCommonUtil.S(activity, "hc_confirm"))
                                .setCancelable(false);
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface tipsDialog, int which) {
                                // The calling dialog is closed before the login dialog opens, and
                                // only if it is still showing.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                //修改密码完成，回到登录页面,手动登录
                                HCDialogUtils.getInstance().createLoginDialog(activity, handler, phone).show();

                                tipsDialog.dismiss();

                            }
                        });
                        builder.create().show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.e("HCSDK >>>>", e.toString());
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort("forgetForSetNewPwd onHttpError: " + ex.getMessage());

            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("forgetForSetNewPwd onCodeError: " + cex.getMessage());

            }

            @Override
            public void onFinished() {
                //用户快速查询结束
                HCUtils.cancelProgress();
            }
        });
    }


    /**
     * 完成最新快速注册功能
     * <p>
     * 点击后保存账号密码到内存，直接进入登录界面
     */
    public void doRegisterAccount(final Activity activity, final String username, final String password, final Handler loginHandler, final Dialog dialog) {
        // Registers a username and password account. The network check runs before the agreement
        // check, so offline users see the network toast even when they have not agreed. On success
        // it stores the user model and server flags exactly as doLogin does, saves the credentials
        // as a picture and shows a notice whose button sends 15507.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }

        // Registration is refused until the account agreement checkbox state in HCUtils is true.
        if (!HCUtils.getIsAccountProtocol()) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_agree_protocol"));
            return;
        }

        HCUtils.showProgress(activity, false, 0L);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("username", username);
        // Unlike login, the password here is always stored in the saved model below, with no
        // remember option.
        paramsMap.put("password", password);


        SORequestParams params = new SORequestParams("https://api.sdk.example/v1/user/register", paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            UserModel userModel;

            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    SOLogUtil.i("HCSDK >>>>", resultArray.toString());
                    if (resultArray.length != 0) {
                        HCJSONObject jsonObject = new HCJSONObject(resultArray[1]);
                        userModel = JSON.parseObject(jsonObject.getStringDef("userentity"), UserModel.class);
                        if (userModel != null) {
                            userModel.setUsername(username);
                            // The entered username and password override the reply's user entity
                            // values before saving.
                            userModel.setPassword(password);
                            //保存一个实体到内存当中
                            HCUtils.setUserModel(userModel);
                            //保存一个实体进入列表并保存到内存当中
                            HCUtils.saveUserEntityList(activity);
                        }
                        if (jsonObject.has("center")) {
                            List<BallMenuModel> menuModelList = JSON.parseArray(jsonObject.getStringDef("center"), BallMenuModel.class);

                            if (menuModelList != null && !menuModelList.isEmpty()) {
                                HCUtils.setMenuModelList(menuModelList);
                            }
                        }

                        if (jsonObject.has("notification")) {
                            AnnouncementModel announcementModel = JSON.parseObject(jsonObject.getStringDef("notification"), AnnouncementModel.class);
                            HCUtils.setAnnouncementModel(announcementModel);
                        }

                        if (jsonObject.has("need_identity")) {
                            HCUtils.setNeedIdentity(jsonObject.getStringDef("need_identity"));
                        }

                        if (jsonObject.has("force_identity")) {
                            HCUtils.setForceIdentity(jsonObject.getStringDef("force_identity"));
                        }

                        if (jsonObject.has("needbind")) {
                            HCUtils.setNeedBind(jsonObject.getStringDef("needbind"));
                        }

                        if (jsonObject.has("identity_status")) {
                            HCUtils.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                        }

                        // Same first-one-wins rule for the device id as in doLogin.
                        if (TextUtils.isEmpty(HCUtils.getDevice_id(activity))) {
                            if (jsonObject.has("device_id")) {
                                //用户的设备对应ID
                                HCUtils.setDevice_id(activity,jsonObject.getStringDef("device_id"));
                            }
                        }

                        //保存截图,帐号密码
                        try {
                            // Capture failures are dropped without logging, so the notice still
                            // appears.
                            PicUtils.getInstance().screenCapture(activity, username, password);
                        } catch (Exception e) {

                        }
                        // The notice cannot be cancelled, so the only way out is the button that
                        // sends the logged-in message.
                        HCDialog.Builder builder = new HCDialog.Builder(activity);
                        builder.setTitle("注册成功").setMessage("账号密码已保存至个人相册，请注意保管")
                                .setCancel(SOCommonUtil.S(activity, "hc_confirm"))
                                .setCancelable(false);
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface tipsDialog, int which) {
                                // Sends the same 15507 as a successful doLogin, so the caller's
                                // handler treats a new registration like a login.
                                loginHandler.sendEmptyMessage(15507);
                                tipsDialog.dismiss();
                                // Unlike the phone registration below, this dismiss has no null or
                                // showing check, so callers must pass a non-null dialog.
                                dialog.dismiss();

                            }
                        });
                        builder.create().show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort("doRegisterAccount onHttpError: " + ex.getMessage());

            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("doRegisterAccount onCodeError: " + cex.getMessage());

            }

            @Override
            public void onFinished() {
                //用户快速查询结束
                HCUtils.cancelProgress();

            }
        });
    }


    /**
     * 手机注册
     */
    public void doRegisterPhone(final Activity activity, final String phone, final String code, final String password, final Handler loginHandler, final Dialog dialog) {

        // Registers with a phone number, SMS code and password, following the same store, capture
        // and notice sequence as doRegisterAccount.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }

        // Uses the phone-register agreement flag, which is separate from the account-register flag
        // checked in doRegisterAccount.
        if (!HCUtils.getIsPhoneProtocol()) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_agree_protocol"));
            return;
        }

        HCUtils.showProgress(activity, false, 0L);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("verify_code", code);
        paramsMap.put("phone", phone);
        paramsMap.put("password", password);


        SORequestParams params = new SORequestParams("https://api.sdk.example/v1/user/phone_register", paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            UserModel userModel;

            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    SOLogUtil.i("HCSDK >>>>", resultArray.toString());
                    if (resultArray.length != 0) {
                        HCJSONObject jsonObject = new HCJSONObject(resultArray[1]);
                        userModel = JSON.parseObject(jsonObject.getStringDef("userentity"), UserModel.class);
                        if (userModel != null) {
                            // The phone number becomes the stored username, so the saved-account
                            // list shows the phone.
                            userModel.setUsername(phone);
                            userModel.setPassword(password);
                            //保存一个实体到内存当中
                            HCUtils.setUserModel(userModel);
                            //保存一个实体进入列表并保存到内存当中
                            HCUtils.saveUserEntityList(activity);

                        }
                        if (jsonObject.has("center")) {
                            List<BallMenuModel> menuModelList = JSON.parseArray(jsonObject.getStringDef("center"), BallMenuModel.class);

                            if (menuModelList != null && !menuModelList.isEmpty()) {
                                HCUtils.setMenuModelList(menuModelList);
                            }
                        }

                        if (jsonObject.has("notification")) {
                            AnnouncementModel announcementModel = JSON.parseObject(jsonObject.getStringDef("notification"), AnnouncementModel.class);
                            HCUtils.setAnnouncementModel(announcementModel);
                        }

                        if (jsonObject.has("need_identity")) {
                            HCUtils.setNeedIdentity(jsonObject.getStringDef("need_identity"));
                        }

                        if (jsonObject.has("force_identity")) {
                            HCUtils.setForceIdentity(jsonObject.getStringDef("force_identity"));
                        }

                        if (jsonObject.has("needbind")) {
                            HCUtils.setNeedBind(jsonObject.getStringDef("needbind"));
                        }

                        if (jsonObject.has("identity_status")) {
                            HCUtils.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                        }

                        if (TextUtils.isEmpty(HCUtils.getDevice_id(activity))) {
                            if (jsonObject.has("device_id")) {
                                //用户的设备对应ID
                                HCUtils.setDevice_id(activity,jsonObject.getStringDef("device_id"));
                            }
                        }

                        //保存截图,帐号密码
                        try {
                            // A failed capture is printed and the notice still follows.
                            PicUtils.getInstance().screenCapture(activity, phone, password);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HCDialog.Builder builder = new HCDialog.Builder(activity);
                        builder.setTitle("注册成功").setMessage("账号密码已保存至个人相册，请注意保管")
                                .setCancel(SOCommonUtil.S(activity, "hc_confirm"))
                                .setCancelable(false);
                        builder.setNegativeButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface tipsDialog, int which) {
                                // The handler message is sent before the dialogs close, then the
                                // register dialog is closed only if non-null and showing.
                                loginHandler.sendEmptyMessage(15507);
                                tipsDialog.dismiss();
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder.create().show();


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.e("HCSDK >>>>", e.toString());
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort("doRegisterPhone onHttpError: " + ex.getMessage());

            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("doRegisterPhone onCodeError: " + cex.getMessage());

            }

            @Override
            public void onFinished() {
                //用户快速查询结束
                HCUtils.cancelProgress();

            }
        });
    }

    /**
     * Submits a real name and identity number for the logged-in user; success closes the identity
     * dialog and sends 15550.
     */
    public void bindIdentity(final Activity activity, String name, String identity, final Handler loginHandler, final Dialog dialog) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }

        HCUtils.showProgress(activity, false, 0L);

        // Authentication is by the stored access token; the common parameters are not merged.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("platform", HCUtils.getPlatform());
        paramsMap.put("accesstoken", HCUtils.getAccesstoken());
        paramsMap.put("real_name", name);
        paramsMap.put("identity_no", identity);

        SORequestParams params = new SORequestParams("https://api.sdk.example/v1/user/identity", paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    // An empty reply array leaves the dialog open and sends nothing.
                    if (resultArray.length != 0) {
                        //关闭实名弹出框
                        dialog.dismiss();
                        // The dialog is dismissed first, so the handler runs with the identity
                        // dialog already gone.
                        loginHandler.sendEmptyMessage(15550);
                    }

                } catch (Exception e) {
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                }

            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort("bindIdentity onHttpError: " + ex.getMessage());

            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("bindIdentity onCodeError: " + cex.getMessage());

            }

            @Override
            public void onFinished() {
                //用户快速查询结束
                HCUtils.cancelProgress();

            }
        });
    }

    /**
     * Binds a phone number to the logged-in user and, on success, records it on the in-memory user
     * model before closing the dialog and sending 15550.
     */
    public void bindPhone(final Activity activity, final String phone, String code, final Handler loginHandler, final Dialog dialog) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }

        HCUtils.showProgress(activity, false, 0L);

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("platform", HCUtils.getPlatform());
        paramsMap.put("accesstoken", HCUtils.getAccesstoken());
        // Both phone and code are trimmed for the request.
        paramsMap.put("phone", phone.trim());
        paramsMap.put("verify_code", code.trim());

        SORequestParams params = new SORequestParams("https://api.sdk.example/v1/user/bind_phone", paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    SOLogUtil.i("HCSDK >>>>", resultArray.toString());
                    if (resultArray.length != 0) {
                        // Only the in-memory model is updated here; the saved account list is not
                        // re-saved by this call.
                        HCUtils.getUserModel().setPhone(phone);
                        dialog.dismiss();
                        loginHandler.sendEmptyMessage(15550);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString());
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                }

            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort("bindPhone onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("bindPhone onCodeError: " + cex.getMessage());

            }

            @Override
            public void onFinished() {
                //用户快速查询结束
                HCUtils.cancelProgress();

            }
        });
    }


    /**
     * Fetches the app configuration and replaces HCUtils' ConfigModel with a new one built from
     * the reply. No progress indicator is opened here, but onSuccess closes one, so a caller may
     * show it beforehand. The handler, when non-null, gets 4005 after every outcome.
     */
    public void networkObtainConfig(final Activity activity, final Handler handler) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }

        // Common parameters plus app_id only; the config does not depend on a logged-in user.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());

        SORequestParams params = new SORequestParams("https://api.sdk.example/v1/app/config", paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                //配置文件信息查询结束隐藏进度
                HCUtils.cancelProgress();

                // Every field is copied into a new ConfigModel, and nothing is stored until the
                // end, so an exception before setConfigModel leaves the previous config in place.
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    if (resultArray.length != 0) {
                        HCJSONObject jsonObject = new HCJSONObject(resultArray[1]);
                        ConfigModel configModel = new ConfigModel();
                        configModel.setPassword_url(jsonObject.getStringDef("password_url"));
                        configModel.setAgreement_url(jsonObject.getStringDef("agreement_url"));
                        configModel.setAgreement(jsonObject.getStringDef("agreement"));
                        configModel.setPay_url(jsonObject.getStringDef("pay_url"));
                        configModel.setUse_randname(jsonObject.getStringDef("use_randname"));
                        configModel.setRandname_prefix(jsonObject.getStringDef("randname_prefix"));
                        configModel.setBroadcast(jsonObject.getStringDef("broadcast"));
                        configModel.setHeartbeat_url(jsonObject.getStringDef("heartbeat_url"));
                        // Read as an int, unlike the string fields around it.
                        configModel.setStatusInterval(jsonObject.getInt("status_interval"));
                        configModel.setService_url(jsonObject.getStringDef("service_url"));

                        // Suggest and help URLs are read through getCompareStringDef with a flag
                        // key and the value "1" rather than taken directly.
                        configModel.setSuggest_url(jsonObject.getCompareStringDef("show_suggest", "suggest_url", "1"));
                        configModel.setHelp_url(jsonObject.getCompareStringDef("show_help", "help_url", "1"));

                        //操作第三方SDK登录
                        configModel.setSwitchThird(jsonObject.getStringDef("switch_third"));

                        // The agreement value is stored twice; this copy is what
                        // showAgreementContent posts to.
                        configModel.setProtocol_content(jsonObject.getStringDef("agreement"));

                        configModel.setBefore_service_url(jsonObject.getStringDef("before_service_url"));
                        configModel.setBefore_service_web_url(jsonObject.getStringDef("before_service_web_url"));

                        configModel.setOff_url(jsonObject.getStringDef("off_url"));

                        // Only the exact value "0" turns third-party SDK use off; any other value
                        // leaves isUseThirdSDK as it was, and nothing here ever sets it back to
                        // true.
                        if (!TextUtils.isEmpty(configModel.getSwitchThird()) && "0".equals(configModel.getSwitchThird())) {
                            HCUtils.isUseThirdSDK = false;
                        }

                        // quit_config is itself a JSON string; empty or absent gives a null quit
                        // model, replacing any earlier one.
                        String quitConfig = jsonObject.getStringDef("quit_config");
                        //如果后台发来数据，则解析，如果没有，则置null
                        if (!TextUtils.isEmpty(quitConfig)) {
                            // A malformed quit_config throws into the outer catch, which skips
                            // storing the whole config.
                            HCJSONObject quitObject = new HCJSONObject(quitConfig);
                            QuitModel quitModel = new QuitModel(quitObject.getStringDef("image"),
                                    quitObject.getStringDef("url"));
                            configModel.setQuitModel(quitModel);
                        } else {
                            configModel.setQuitModel(null);
                        }

                        //为configModel 设置第三方SDK所使用的
                        if (jsonObject.has("third_config")) {
                            // Has its own catch, so a broken third_config only logs and the rest
                            // of the config is still stored. A failure part-way leaves earlier
                            // entries set on this model and skips later ones.
                            try {
                                JSONObject third_config = jsonObject.getJSONObject("third_config");
                                if (third_config != null) {
                                    // Each of the three optional entries is a JSON string parsed
                                    // with fastjson into its own model class and attached only if
                                    // its key is present.
                                    if (third_config.has("adMob")) {
                                        String s = third_config.getString("adMob");
                                        AdMobModel adMobModel = JSON.parseObject(s, AdMobModel.class);
                                        Log.d("HCSDK >>>>", "adMobModel: " + adMobModel.toString());
                                        configModel.setAdMob(adMobModel);
                                    }

                                    if (third_config.has("audiencenetwork")) {
                                        String s = third_config.getString("audiencenetwork");
                                        AudienceNetworkModel audienceNetworkModel = JSON.parseObject(s, AudienceNetworkModel.class);
                                        Log.d("HCSDK >>>>", "audienceNetworkModel: " + audienceNetworkModel.toString());
                                        configModel.setAudienceNetworkModel(audienceNetworkModel);
                                    }

                                    if (third_config.has("ironSource")) {
                                        String s = third_config.getString("ironSource");
                                        IronSourceModel ironSourceModel = JSON.parseObject(s, IronSourceModel.class);
                                        Log.d("HCSDK >>>>", "ironSource: " + ironSourceModel.toString());
                                        configModel.setIronSourceModel(ironSourceModel);
                                    }

                                }
                            } catch (Exception e) {
                                Log.d("HCSDK >>>>", "no third_config");
                            }
                        }

                        //query2report_web_order
                        if (jsonObject.has("query2report_web_order")) {
                            // All three fields must be read before the model is built, so a
                            // missing one leaves query2report_web_order unset while the rest of
                            // the config is kept.
                            try {
                                JSONObject query2report_web_order = jsonObject.getJSONObject("query2report_web_order");
                                if (query2report_web_order != null) {
                                    String query_url = query2report_web_order.getString("query_url");
                                    String report_url = query2report_web_order.getString("report_url");
                                    long query_interval = query2report_web_order.getLong("query_interval");

                                    WebOrderModel webOrderModel = new WebOrderModel();
                                    webOrderModel.setQuery_url(query_url);
                                    webOrderModel.setReport_url(report_url);
                                    webOrderModel.setQuery_interval(query_interval);
                                    configModel.setQuery2report_web_order(webOrderModel);
                                }

                            } catch (Exception e) {
                                Log.d("HCSDK >>>>", "no query_web_order");
                            }
                        }

                        // The new config replaces the stored one in a single step, after all
                        // optional blocks have been handled.
                        HCUtils.setConfigModel(configModel);
                    }
                } catch (Exception e) {
                    // The generic toast shows only for non-server exceptions; transport and code
                    // errors below are logged without a toast.
                    e.printStackTrace();
                    Log.d("HCSDK >>>>", "networkObtainConfig Exception: " + e.toString());
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.d("HCSDK >>>>", "networkObtainConfig onHttpError: " + ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                Log.d("HCSDK >>>>", "networkObtainConfig onCodeError: " + cex.getMessage());

            }

            @Override
            public void onFinished() {
                // Sent from onFinished, so the handler receives 4005 whether the config was stored
                // or not and must not assume it is present.
                if (handler != null) {
                    handler.sendEmptyMessage(4005);
                }
            }
        });
    }

    /**
     * 检查游戏更新
     */
    public void upgrade(final Activity activity, final Handler updateHandler) {

        // Checks for a new package and tells updateHandler the result: 4001 with an UpgradeModel,
        // 4003 when there is none, 4002 on any failure. No network check or progress indicator is
        // used.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());

        //最新版本更新安装包
        SORequestParams params = new SORequestParams("https://api.sdk.example/v1/app/upgrade", paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    //获取服务器返回json
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    if (resultArray.length != 0) {
                        HCJSONObject jsonObject = new HCJSONObject(resultArray[1]);
                        String title = jsonObject.getStringDef("title");
                        String description = jsonObject.getStringDef("description");
                        String downloadUrl = jsonObject.getStringDef("downloadUrl");
                        UpgradeModel upgradeModel = new UpgradeModel(title, description, downloadUrl);
                        // The download URL alone decides; for example, a reply with a title and
                        // description but an empty downloadUrl sends 4003.
                        if (!TextUtils.isEmpty(upgradeModel.getDownloadUrl())) {
                            Message msg = new Message();
                            msg.obj = upgradeModel;
                            msg.what = 4001;
                            // The message carries the UpgradeModel in obj, so the handler reads
                            // the title, description and URL from it.
                            updateHandler.sendMessage(msg);
                        } else {
                            updateHandler.sendEmptyMessage(4003);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.e("HCSDK >>>>", e.toString());
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                    // Sent after the toast, the same code that transport and code failures send,
                    // so the handler sees one failure code for all three.
                    updateHandler.sendEmptyMessage(4002);
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.d("HCSDK >>>>", "onHttpError() " + ex.getMessage());
                //检查更新失败
                updateHandler.sendEmptyMessage(4002);
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.d("HCSDK >>>>", "onCodeError() " + cex.getMessage());
                //检查更新失败
                updateHandler.sendEmptyMessage(4002);
            }

            // Nothing to clean up, since no progress indicator was opened.
            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * 创建支付订单并打开支付页面
     */
    public static void makePayOrder(final HashMap<String, String> paramsMap) {

        // Creates a payment order from caller-supplied parameters and opens BPActivity to pay it.
        // The activity comes from HCUtils.getActivity rather than a parameter, so it must be set
        // before calling; being static, this method needs no instance.
        HCUtils.showProgress(HCUtils.getActivity(), false, 0L);
        // The caller's map is sent as is, with no common parameters or app_id added here.
        SORequestParams paramsRequest = new SORequestParams("https://api.sdk.example/v1/h5pay/make_order", paramsMap);

        SOHttpConnection.post(HCUtils.getActivity(), paramsRequest, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    // The payload must be non-empty and not the literal text "null"; otherwise
                    // nothing opens and no message is shown.
                    if (resultArray.length != 0 && !TextUtils.isEmpty(resultArray[1]) && !"null".equals(resultArray[1])) {
                        HCJSONObject jsonObject = new HCJSONObject(resultArray[1]);
                        // A reply without out_trade_no also ends silently, leaving only the closed
                        // progress indicator.
                        if (jsonObject.has("out_trade_no")) {
                            String mOutTradeNO = jsonObject.getString("out_trade_no");
                            // The pay page URL comes from the stored config, so
                            // networkObtainConfig must have succeeded earlier.
                            Intent payingIntent = new Intent(HCUtils.getActivity(), BPActivity.class);
                            payingIntent.putExtra("url", HCUtils.getConfigModel().getPay_url());
                            payingIntent.putExtra("out_trade_no", mOutTradeNO);
                            // The original request map is passed along as a serializable extra so
                            // the pay page can reuse the same order parameters.
                            payingIntent.putExtra("paramsMap", paramsMap);
                            HCUtils.getActivity().startActivity(payingIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.e("HCSDK >>>>", e.toString());
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(HCUtils.getActivity(), "hc_tip_server_error"));
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort("makePayOrder onHttpError: " + ex.getMessage());

            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("makePayOrder onCodeError: " + cex.getMessage());
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();

            }
        });
    }


    /**
     * 查询订单支付状态并回调结果
     */
    public void queryPayOrder(final String outTradeNO, final boolean isCallBack) {

        // Asks the server for an order's state. Status 2 or more is success: the internal callback
        // always gets a PayReportModel, and the public callback is told only when isCallBack is
        // true. Every other outcome reports failure only when isCallBack is true, so a background
        // check stays silent.
        Log.d("HCSDK >>>>", "queryPayOrder()");

        // Only the order number is sent; no app_id or common parameters.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("out_trade_no", outTradeNO);

        SORequestParams params = new SORequestParams("https://api.sdk.example/v1/h5pay/query_order", paramsMap);
        SOHttpConnection.post(HCUtils.getActivity(), params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] results = SOJsonMapper.fromJson(result);
                    // A missing payload throws here and is reported through the catch as a
                    // failure.
                    JSONObject jsonObject = new JSONObject(results[1]);
                    if (jsonObject.has("status")) {
                        // For example, status 2 or 3 counts as paid, while status 1 falls to the
                        // failure branch below.
                        if (jsonObject.getInt("status") >= 2) {
                            // The whole status object is mapped onto the report, then the order
                            // number is set since the reply is not relied on to carry it.
                            PayReportModel report = JSON.parseObject(jsonObject.toString(), PayReportModel.class);
                            report.setOutTradeNO(outTradeNO);
                            // The internal callback runs before the public one and before removal,
                            // so an exception thrown by either callback jumps to the catch and the
                            // saved order number stays.
                            HCUtils.getHCInsideCallback().paySuccess(report);
                            // isCallBack only gates the public callback; the internal report and
                            // the removal happen either way.
                            if (isCallBack) {
                                HCUtils.getHCCallback().paySuccess();
                            }
                            //移除保存的成功订单
                            HCUtils.removeSendPaySuccessOrderNo(HCUtils.getActivity(), outTradeNO);
                        } else if (isCallBack) {
                            HCUtils.getHCCallback().payFailure(SOCommonUtil.getRes4LocaleStr(HCUtils.getActivity(), "hc_pay_failure"));
                        }
                    } else if (isCallBack) {
                        HCUtils.getHCCallback().payFailure(SOCommonUtil.getRes4LocaleStr(HCUtils.getActivity(), "hc_pay_failure"));
                    }

                } catch (Exception e) {
                    // Parse and callback exceptions report a plain failure with no detail, and
                    // only when the public callback is wanted.
                    if (isCallBack) {
                        HCUtils.getHCCallback().payFailure(SOCommonUtil.getRes4LocaleStr(HCUtils.getActivity(), "hc_pay_failure"));
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.d("HCSDK >>>>", "queryPayOrder onHttpError:" + ex.getMessage());
                // Transport and code failures follow the same rule: silent unless isCallBack is
                // true.
                if (isCallBack) {
                    HCUtils.getHCCallback().payFailure(SOCommonUtil.getRes4LocaleStr(HCUtils.getActivity(), "hc_pay_failure"));
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                Log.d("HCSDK >>>>", "queryPayOrder onCodeError:" + cex.getMessage());
                if (isCallBack) {
                    HCUtils.getHCCallback().payFailure(SOCommonUtil.getRes4LocaleStr(HCUtils.getActivity(), "hc_pay_failure"));
                }
            }

            @Override
            public void onFinished() {
                // Only a log line here, since no progress indicator was opened for this query.
                Log.d("HCSDK >>>>", "queryPayOrder onFinished");
            }
        });
    }
}
