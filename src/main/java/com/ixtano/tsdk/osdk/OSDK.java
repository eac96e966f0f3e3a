/*
 * Adapts the shared BSDK base for the overseas build. It wires login, Google billing, event
 * reporting, ads, sharing and lifecycle forwarding to the Google, Facebook, Line, AdMob and
 * IronSource managers. A login request goes from login to loginCheck, then to checkConfigData.
 * Once the config model exists, nextOnCreate initialises the modules, and showLoginDialog picks
 * guest login, an automatic third-party login, or a login dialog. Success posts
 * CMHandler.LOGIN_SUCCESS, and mOSDKHandler.onLoginSuccess applies the repay, bind and upgrade
 * checks before sendBSDKLoginSuccess hands control back to the base class. Static flags and the
 * static dialogs held in CMDialogUtils carry state between these steps.
 */
package com.ixtano.tsdk.osdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.ProductDetails;
import com.ixtano.comon.admob.c.BannerAdCallback;
import com.ixtano.comon.admob.c.InterstitialAdCallback;
import com.ixtano.comon.admob.c.RewardedAdCallback;
import com.ixtano.comon.admob.m.AdMobBannerModel;
import com.ixtano.comon.ironsource.c.IronSourceAvailableCallback;
import com.ixtano.comon.ironsource.c.IronSourceBannerCallback;
import com.ixtano.comon.ironsource.c.IronSourceCallback;
import com.ixtano.comon.ironsource.c.IronSourceInterstitialCallback;
import com.ixtano.comon.ironsource.m.IronSourceBannerModel;
import com.ixtano.hc.c.HCAccUpgradeCallback;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCFBRewardedAdCallback;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.c.HCOSkuDetailsCallBack;
import com.ixtano.hc.c.HCRandomAccountCallback;
import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.sdk.BSDK;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.OSkuDetails;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.m.ThirdAccountModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCDialogUtils;
import com.ixtano.hc.u.HCNetWorkUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SPUtil;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.hc.u.ThreadManager;
import com.ixtano.tsdk.common.CMSDK;
import com.ixtano.tsdk.common.callback.OAccUpgradeCallback;
import com.ixtano.tsdk.common.callback.OBindCallBack;
import com.ixtano.tsdk.common.callback.OHandlerCallback;
import com.ixtano.tsdk.common.callback.OLoginCallBack;
import com.ixtano.tsdk.common.callback.OLoginUserCallBack;
import com.ixtano.tsdk.common.callback.ONetWorkCallBack;
import com.ixtano.tsdk.common.callback.OPlatformCallback;
import com.ixtano.tsdk.common.callback.OTitleBackCallback;
import com.ixtano.tsdk.common.dialog.OBindHintDialog;
import com.ixtano.tsdk.common.dialog.ODevelopDialog;
import com.ixtano.tsdk.common.dialog.OForgotPawDialog;
import com.ixtano.tsdk.common.dialog.OLoginDialog;
import com.ixtano.tsdk.common.dialog.OPlatformLoginDialog;
import com.ixtano.tsdk.common.dialog.OReplenishPayDialog;
import com.ixtano.tsdk.common.dialog.OXiPuLoginDialog;
import com.ixtano.tsdk.common.handler.CMHandler;
import com.ixtano.tsdk.common.invoke.admob.AdMobPkgConfig;
import com.ixtano.tsdk.common.invoke.ironsource.IronSourcePkgConfig;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.ixtano.tsdk.common.manager.ShareResManager;
import com.ixtano.tsdk.common.model.OPlatformKeepAccModel;
import com.ixtano.tsdk.common.model.ORepayModel;
import com.ixtano.tsdk.common.utils.AnalyticsUtils;
import com.ixtano.tsdk.common.utils.AppsFlyerUtils;
import com.ixtano.tsdk.common.utils.CMDialogUtils;
import com.ixtano.tsdk.common.utils.NetWorkUtils;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.tsdk.osdk.manager.FacebookManager;
import com.ixtano.tsdk.osdk.manager.GoogleManager;
import com.ixtano.tsdk.osdk.manager.LineManager;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.toast.SOToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Singleton subclass of BSDK: most overrides add reporting or manager calls around the matching
 * super call, and the public extras expose ads, sharing and product queries to the game.
 */
public class OSDK extends BSDK {

    /**
     * When false, the next reuse of the existing login dialog skips refreshView once and resets
     * the flag to true. loginFailure clears it so the reopened dialog keeps what the player
     * already had on screen.
     */
    public static boolean isResetLoginView = true;
    private static OSDK instance = null;
    /**
     * Static, so only the callback from the most recent querySkuListDetails call is kept; a second
     * query started before the first answers replaces the first caller's callback.
     */
    private static HCOSkuDetailsCallBack oSkuDetailsCallBack;
    /**
     * Set by pay and read later by useThirdSDKPay, which only receives the order number; a pay
     * call without product_type leaves the type from an earlier call in place.
     */
    private static String mProduct_id;
    private static String mProduct_Type;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each building an OSDK.
     */
    public static OSDK getInstance() {

        if (null == instance) {
            synchronized (OSDK.class) {
                if (null == instance) {
                    instance = new OSDK();
                }
            }
        }

        return instance;
    }

    @Override
    public void init(Activity activity, AppModel appModel) {
        // The handler and the inside callback are registered before super.init, so they are in
        // place for anything the base init triggers.
        SOLogUtil.d("HCSDK >>>>","OSDK init()");
        CMSDK.getInstance().initHandler(mOSDKHandler);
        // The HC layer calls loginSuccess after every successful account login and paySuccess
        // after a reported purchase. Both run post-login and post-payment work that is specific to
        // this build.
        HCUtils.setHCInsideCallback(new HCInsideCallback() {
            @Override
            public void loginSuccess(HashMap<String, Object> resMaps) {
                SOLogUtil.d("HCSDK >>>>", "OSDK loginSuccess()");
                // Right after login, purchases still held by Google billing are queried again and
                // the base class gets a chance to process successful orders that were not yet
                // handled.
                GoogleManager.getInstance().queryPurchasesAsync();
                handlerPaySuccessOrder();
                // Cleared so that the next checkThirdLogin tries the last account automatically
                // instead of going straight to the login dialog.
                isSignOut = false;

                CMDialogUtils.getInstance().dismissAllDialog();
                SystemUiUtils.getInstance().hideSystemUi(activity);
                UserModel userModel = HCUtils.getUserModel();
                if (userModel != null) {

                    //bug 统计
                    if (HCUtils.isIsUseBugly()) {
                        try {
                            CrashReport.setUserId(userModel.getOpenid());
                            SOLogUtil.d("HCSDK >>>>", "bugly setUserId: " + userModel.getOpenid());
                        } catch (Exception ignored) {
                        }
                    }

                    // Read by login() for the third listed app ID with a default of true. Guest
                    // login is therefore the default only until the first successful login on this
                    // device.
                    SPUtil.getInstance().put("osdk_first_login", false);
                    //登录渠道记录
                    Utils.getInstance().setLastTimeLoginAccount(userModel.getAccount_type());
                    //次日登录事件上报
                    if (Utils.getInstance().isNextDayReport(userModel.getLogin_day_interval())) {
                        // The key combines the openid and the day interval, so the event is stored
                        // once per pair. For example, openid "u1" with interval 1 gives "u1_1";
                        // once that key is true, later logins with the same interval report
                        // nothing more.
                        String nextDayReportKey = userModel.getOpenid() + "_" + userModel.getLogin_day_interval();
                        boolean flag = (boolean) SPUtil.getInstance().get(nextDayReportKey, false);
                        if (!flag) {
                            //未上报广告平台
                            AppsFlyerUtils.getInstance().reportAFNextDayLogin(activity, userModel.getLogin_day_interval());
                            AnalyticsUtils.getInstance().reportGANextDayLogin(activity, userModel.getLogin_day_interval());
                            SPUtil.getInstance().put(nextDayReportKey, true);
                        }
                    }

                    //iron source
                    if (HCUtils.getConfigModel().getIronSourceModel() != null) {
                        // IronSource is initialised with the player's openid only after login;
                        // nextOnCreate may already have initialised it earlier with an empty user
                        // id.
                        IronSourcePkgConfig.getInstance().init(mActivity, userModel.getOpenid(), HCUtils.getConfigModel().getIronSourceModel().getAppKey());
                    }
                    if (HCUtils.getConfigModel().getIronSourceModel() != null) {
                        IronSourcePkgConfig.getInstance().setDynamicUserId(HCUtils.getUserModel().getOpenid());
                    }
                }
                //开启订单定时查询
                if (HCUtils.getConfigModel() != null && HCUtils.getConfigModel().getQuery2report_web_order() != null) {
                    if (!TextUtils.isEmpty(HCUtils.getConfigModel().getQuery2report_web_order().getQuery_url()) && !TextUtils.isEmpty(HCUtils.getConfigModel().getQuery2report_web_order().getReport_url())) {
                        ThreadManager.getInstance().getSinglePool2Thread().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The loop ends only when HCUtils.isIsQueryWebOrderStatus() turns
                                // false. Any exception, including an interrupt during the sleep,
                                // is logged and the loop goes round again.
                                while (HCUtils.isIsQueryWebOrderStatus()) {
                                    try {
                                        NetWorkUtils.getInstance().queryWebOrder(activity);
                                        // query_interval is in seconds. For example, 30 gives a
                                        // 30000 ms pause between queries.
                                        Thread.sleep(HCUtils.getConfigModel().getQuery2report_web_order().getQuery_interval() * 1000L);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        SOLogUtil.e("HCSDK >>>>", "queryWebOrder thread Exception:" + e.getMessage());
                                    }
                                }
                            }
                        });
                    }
                }

                if (HCUtils.isIsUseFirebaseMessage()) {
                    Utils.getInstance().initFireBaseTokenID();
                }
                // Keys missing from CMSDK.mLoginMap yield null fields in the ThirdAccountModel.
                String loginType = CMSDK.mLoginMap.get("third_type");
                String loginEmail = CMSDK.mLoginMap.get("third_email");
                String loginName = CMSDK.mLoginMap.get("third_name");
                HCUtils.setThirdAccountModel(new ThirdAccountModel(loginType, loginEmail, loginName));

                //首次登陆
                if (Utils.getInstance().getOQueryDeviceModel() != null) {
                    Utils.getInstance().getOQueryDeviceModel().setIs_new_user(0);
                }
            }

            @Override
            public void paySuccess(PayReportModel payReportModel) {
                SOLogUtil.d("HCSDK >>>>", "OSDK paySuccess()");

                if (payReportModel != null) {
                    AppsFlyerUtils.getInstance().reportAFPurchase(activity, payReportModel);
                    AnalyticsUtils.getInstance().reportGAPurchase(activity, payReportModel);
                }

                // Reloads the replenish-payment web page, if one is open, so it reflects the
                // purchase that just succeeded.
                if (CMDialogUtils.mOReplenishPayDialog != null) {
                    if (CMDialogUtils.mOReplenishPayDialog.getWebView() != null) {
                        CMDialogUtils.mOReplenishPayDialog.getWebView().reload();
                    }
                }

            }
        });
        // These host entries and the module code are written into appModel before super.init, so
        // the base init receives them already set.
        appModel.getHosts().put("send_pay_success", "third/googleNotify");
        //汇率
        appModel.getHosts().put("exchange_rate", "1");
        appModel.setSdkModuleCode("25");
        super.init(activity, appModel);
    }

    @Override
    public void handlerPaySuccessOrder() {
        super.handlerPaySuccessOrder();
    }

    /**
     * Game-facing handler that CMHandler drives through OHandlerCallback. init registers it with
     * CMSDK, and the guest registration and guest hint flows are handed it as well.
     */
    public CMHandler mOSDKHandler = new CMHandler(new OHandlerCallback() {

        @Override
        public void onUpgrade() {

            // Waits for the overseas ads id: it re-posts UPGRADE to this handler every 200 ms
            // until HCUtils.isLoadOverseaAdsId() is true, then runs the upgrade check.
            if (HCUtils.isLoadOverseaAdsId()) {
                upgrade(mActivity);
            } else {
                mOSDKHandler.sendEmptyMessageDelayed(CMHandler.UPGRADE, 200);
            }
        }

        @Override
        public void onLoginSuccess() {
            CMDialogUtils.getInstance().dismissAllDialog();

            // loginCheck resets the repay model to null, so the first pass after each login
            // fetches it. Both outcomes post LOGIN_SUCCESS again, which re-enters this method with
            // the model set. A failed fetch stores is_open 0, so the second pass goes straight to
            // the bind checks.
            if (Utils.getInstance().getRepayModel() == null) {
                NetWorkUtils.getInstance().queryRePayConfig(mActivity, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        mOSDKHandler.sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.d("HCSDK >>>>", msg);
                        //获取失败, 默认关闭
                        ORepayModel repayModel = new ORepayModel();
                        repayModel.setIs_open(0);
                        Utils.getInstance().setRepayModel(repayModel);
                        mOSDKHandler.sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
                    }
                });
            } else {
                // Decision order: the replenish dialog comes first when it is enabled and has a
                // URL. Otherwise a guest that must upgrade, or a non-guest that must bind an
                // email, sees the bind hint. Everyone else finishes login at once.
                if (Utils.getInstance().getRepayModel().getIs_open() == 1 && !TextUtils.isEmpty(Utils.getInstance().getRepayModel().getOpen_url())) {
                    showOReplenishPayDialog(mActivity);
                } else {
                    if (HCUtils.getUserModel().getAccount_type().equals("guest")) {
                        if (HCUtils.getUserModel().getGuest_config() != null && HCUtils.getUserModel().getGuest_config().getGuest_need_upgrade() == 1) {
                            showBindHintDialog();
                        } else {
                            sendBSDKLoginSuccess();
                        }
                    } else {
                        if (HCUtils.getUserModel().getBind_email_config() != null && HCUtils.getUserModel().getBind_email_config().getNeed_bind() == 1) {
                            showBindHintDialog();
                        } else {
                            sendBSDKLoginSuccess();
                        }
                    }
                }
            }
        }

        @Override
        public void onBindThirdAccount(String type) {
            switch (type) {
                case "google":
                    GoogleManager.getInstance().googleLogin(true, new ONetWorkCallBack() {
                        @Override
                        public void onSuccess() {
                            // Message 40 (login success) goes to the shared Utils handler only
                            // when the bind began in the upgrade dialog shown before the game's login.
                            if (isUpgradeBeforeLogin()) {
                                Utils.getHandler().sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
                            }
                            CMDialogUtils.getInstance().dismissAccUpgradeDialog();
                            CMDialogUtils.getInstance().dismissOutAccUpgradeDialog(true);
                        }

                        @Override
                        public void onFailure(String msg) {
                            SOToastUtil.showShort(msg);
                            thirdLogOut();
                        }
                    });
                    break;
                case "facebook":
                    FacebookManager.getInstance().facebookLogin(true, new ONetWorkCallBack() {
                        @Override
                        public void onSuccess() {
                            if (isUpgradeBeforeLogin()) {
                                Utils.getHandler().sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
                            }
                            CMDialogUtils.getInstance().dismissAccUpgradeDialog();
                            CMDialogUtils.getInstance().dismissOutAccUpgradeDialog(true);
                        }

                        @Override
                        public void onFailure(String msg) {
                            SOToastUtil.showShort(msg);
                            thirdLogOut();
                        }
                    });
                    break;
                case "line":
                    LineManager.getInstance().lineLogin(true, new ONetWorkCallBack() {
                        @Override
                        public void onSuccess() {
                            if (isUpgradeBeforeLogin()) {
                                Utils.getHandler().sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
                            }
                            CMDialogUtils.getInstance().dismissAccUpgradeDialog();
                            CMDialogUtils.getInstance().dismissOutAccUpgradeDialog(true);
                        }

                        @Override
                        public void onFailure(String msg) {
                            SOToastUtil.showShort(msg);
                            thirdLogOut();
                        }
                    });
                    break;
            }
        }

        // True only while the upgrade dialog exists, is showing and has not itself completed a
        // login. In that case the bind also has to finish the game's login, so LOGIN_SUCCESS is
        // posted.
        private boolean isUpgradeBeforeLogin() {
            return CMDialogUtils.mOAccUpgradeDialog != null && CMDialogUtils.mOAccUpgradeDialog.isShowing()
                    && !CMDialogUtils.mOAccUpgradeDialog.isLoginSuccess();
        }

        // A password change and an explicit logout both go through the full logout, so the player
        // must sign in again.
        @Override
        public void onChangePawSuccess() {
            logout();
        }

        @Override
        public void onLogout() {
            logout();
        }
    });

    /**
     * Same wait as onUpgrade: without the overseas ads id it retries through mOSDKHandler after
     * 200 ms; with it, the network upgrade check reports to the base upgradeHandler.
     */
    @Override
    public void upgrade(Activity activity) {
        if (HCUtils.isLoadOverseaAdsId()) {
            HCNetWorkUtils.getInstance().upgrade(mActivity, upgradeHandler);
        } else {
            mOSDKHandler.sendEmptyMessageDelayed(CMHandler.UPGRADE, 200);
        }
    }

    @Override
    public void loadUserInfo(Activity activity) {
        Utils.getInstance().loadUserList(activity);
    }

    @Override
    public void splash(Activity activity) {
        super.splash(activity);
    }

    @Override
    public void activate(Activity activity) {
        //首次激活事件上报
        if (!HCUtils.isActivate(activity)) {
            AppsFlyerUtils.getInstance().reportAFActivate(activity);
            AnalyticsUtils.getInstance().reportGAActivate(activity);
        }

        super.activate(activity);
    }

    @Override
    public void createRole(Activity activity, RoleModel roleEntity) {
        super.createRole(activity, roleEntity);
    }

    @Override
    public void createRoleEventReport(Activity activity, RoleModel roleEntity) {

        // Role creation is reported to AppsFlyer and Google Analytics with the role and server
        // ids.
        AppsFlyerUtils.getInstance().reportAFCreateRole(activity, roleEntity.getRoleid(), roleEntity.getServerid());
        AnalyticsUtils.getInstance().reportGACreateRole(activity, roleEntity.getRoleid(), roleEntity.getServerid());

    }

    @Override
    public void loginRole(Activity activity, RoleModel roleEntity) {
        super.loginRole(activity, roleEntity);
    }

    @Override
    public void loginRoleEventReport(Activity activity, RoleModel roleEntity) {

    }

    @Override
    public void upgradeRole(Activity activity, RoleModel roleEntity) {
        super.upgradeRole(activity, roleEntity);
    }

    @Override
    public void upgradeRoleEventReport(Activity activity, RoleModel roleEntity) {
        // Exact string comparison: only a reported level of "10" sends the events, so "11" or
        // "010" sends nothing.
        if ("10".equals(roleEntity.getRolelevel())) {

            AppsFlyerUtils.getInstance().reportAFRoleLevelEvent(activity, roleEntity.getRoleid(), roleEntity.getServerid(), roleEntity.getRolelevel());
            AnalyticsUtils.getInstance().reportGARoleLevelEvent(activity, roleEntity.getRoleid(), roleEntity.getServerid(), roleEntity.getRolelevel());

        }
    }

    /**
     * Public entry for the game to report tutorial completion to both analytics back ends.
     */
    public void reportAFTutorialCompletion(Activity activity, String role_id, String server_id) {

        AppsFlyerUtils.getInstance().reportAFTutorialCompletion(activity, role_id, server_id);
        AnalyticsUtils.getInstance().reportGATutorialCompletion(activity, role_id, server_id);

    }


    @Override
    public void identity(Activity activity) {

        if (HCUtils.isH5()) {

            // The new Handler() binds to the calling thread's Looper, so this must be called from
            // a thread that has one, such as the UI thread.
            HCDialogUtils.getInstance().createBindIdentityDialog(activity, new Handler()).show();

        } else {
            super.identity(activity);
        }

    }

    @Override
    public void exit(Activity activity) {
        super.exit(activity);
    }

    /**
     * 显示地球登录页面
     */
    @Override
    public void login(final Activity activity) {
        // Choosing whether to default to guest login depends on the app ID. The first two listed
        // IDs ask the server whether the device is new and treat a failed query as new. The third
        // uses the persisted osdk_first_login flag. Every other ID never defaults to guest.
        super.dismissDialog();
        SOLogUtil.d("HCSDK >>>>", "OSDK login");
        if (HCUtils.getAppID().equals("APP_ID_PLACEHOLDER_1") || HCUtils.getAppID().equals("APP_ID_PLACEHOLDER_2")) {
            if (Utils.getInstance().getOQueryDeviceModel() == null) {
                NetWorkUtils.getInstance().queryNewDevice(activity, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        loginCheck(activity,Utils.getInstance().getOQueryDeviceModel().getIs_new_user() == 1);
                    }

                    @Override
                    public void onFailure(String msg) {
                        loginCheck(activity,true);
                    }
                });
            } else {
                loginCheck(activity,Utils.getInstance().getOQueryDeviceModel().getIs_new_user() == 1);
            }
        } else if (HCUtils.getAppID().equals("APP_ID_PLACEHOLDER_3")) {
            loginCheck(activity,(Boolean) SPUtil.getInstance().get("osdk_first_login", true));
        } else {
            loginCheck(activity,false);
        }

    }

    /**
     * Set by loginCheck and read by showLoginDialog; static, so they are shared by every OSDK
     * object.
     */
    private static boolean mIsDefaultGuestLogin = true;
    private static boolean isShowLoginDialog = false;

    private void loginCheck(Activity activity,boolean isDefaultGuestLogin){
        // Clearing the repay model forces onLoginSuccess to fetch the repay config again for this
        // login.
        Utils.getInstance().setRepayModel(null);
        mIsDefaultGuestLogin = isDefaultGuestLogin;
        // Marks a login as pending. checkConfigData or nextOnCreate opens it once the config has
        // loaded and isCheckUpdate is true.
        isShowLoginDialog = true;
        checkConfigData(activity);
    }


    /**
     * Guest mode logs straight in. Otherwise, builds with third-party SDKs try the last account,
     * and other builds show the XiPu login dialog. The pending flag is cleared afterwards, so
     * later config checks do not open it again.
     */
    private void showLoginDialog() {
        if (mIsDefaultGuestLogin) {
            guestLogin();
        } else {
            if (HCUtils.isUseThirdSDK) {
                checkThirdLogin();
            } else {
                showXiPuLoginDialog(mActivity);
            }
        }
        isShowLoginDialog = false;
    }


    /**
     * Set by thirdLogOut and cleared on login success. While true, checkThirdLogin shows the login
     * dialog instead of logging in automatically with the last account.
     */
    public static boolean isSignOut = false;


    private void guestLogin() {
        guestLoginHandler.sendEmptyMessage(0);
    }

    /**
     * Created with the default constructor, so it runs on the Looper of the thread that builds
     * OSDK. The message content is ignored, and every message starts a guest login attempt.
     */
    private Handler guestLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An existing guest account is reused. Without one, a random account is created and
            // registered, with mOSDKHandler handed to the register call. Each failure shows a
            // retry dialog that posts back to this handler.
            UserModel userModel = Utils.getInstance().getGuestAccount();
            if (userModel != null) {
                NetWorkUtils.getInstance().doOverseaLogin(mActivity, userModel.getUsername(), userModel.getPassword(), null, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        Utils.getHandler().sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
                    }

                    @Override
                    public void onFailure(String msg) {
                        showGuestLoginHintDialog(SOCommonUtil.getRes4LocaleStr(mActivity, "o_account_login_failed") + "(" + msg + ")" + "，" + SOCommonUtil.getRes4LocaleStr(mActivity, "o_try_again"));
                    }
                });
            } else {
                HCNetWorkUtils.getInstance().createRandomAccount(mActivity, new HCRandomAccountCallback() {
                    @Override
                    public void onSuccess(String userName, String password) {
                        NetWorkUtils.getInstance().doRegisterOverseaAccount(mActivity, userName, password, mOSDKHandler, null, new ONetWorkCallBack() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure(String msg) {
                                showGuestLoginHintDialog(SOCommonUtil.getRes4LocaleStr(mActivity, "o_account_registration_failed") + "(" + msg + ")" + "，" + SOCommonUtil.getRes4LocaleStr(mActivity, "o_try_again"));
                            }
                        });
                    }

                    @Override
                    public void onFailed(String msg) {
                        showGuestLoginHintDialog(SOCommonUtil.getRes4LocaleStr(mActivity, "o_account_creation_failed") + "(" + msg + ")" + "，" + SOCommonUtil.getRes4LocaleStr(mActivity, "o_try_again"));
                    }
                });
            }
        }
    };

    /**
     * Handles only what 4005. While the config is still missing it requests the config again with
     * this same handler, so it retries until a config arrives, then runs nextOnCreate. Other what
     * values are ignored.
     */
    private Handler checkConfigDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4005:
                    if (HCUtils.getConfigModel() != null) {
                        //config初始完成
                        nextOnCreate();
                    } else {
                        HCUtils.obtainConfig(mActivity, checkConfigDataHandler);
                    }
                    break;
            }
        }
    };

    /**
     * 选择X平台登录
     */
    private void showXiPuLoginDialog(Activity activity) {
        SOLogUtil.d("HCSDK >>>>", "OSDK showXiPuLoginDialog()");
        // The dialog is kept in CMDialogUtils and reused with refreshView. A failed login only
        // toasts, leaving the dialog open for another try.
        if (CMDialogUtils.mOXiPuLoginDialog == null) {
            CMDialogUtils.mOXiPuLoginDialog = new OXiPuLoginDialog(activity, new OLoginUserCallBack() {
                @Override
                public void onLogin(String name, String paw) {
                    NetWorkUtils.getInstance().doOverseaLogin(mActivity, name, paw, null, new ONetWorkCallBack() {
                        @Override
                        public void onSuccess() {
                            Utils.getHandler().sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
                        }

                        @Override
                        public void onFailure(String msg) {
                            SOToastUtil.showShort(msg);
                        }
                    });
                }
            });
        } else {
            CMDialogUtils.mOXiPuLoginDialog.refreshView();
        }
        CMDialogUtils.mOXiPuLoginDialog.show();
    }

    @Override
    public void logout() {
        SOLogUtil.d("HCSDK >>>>", "OSDK logout()");
        // Order: dialogs and the float menu are closed, the web-order polling thread is stopped,
        // and third-party sessions are signed out before the base class clears its own login
        // state.
        CMDialogUtils.getInstance().dismissAllDialog();
        OFloatMenuManager.getInstance().hideSDKMenu();
        ThreadManager.getInstance().stopSinglePool2Thread();
        thirdLogOut();
        super.logout();
    }

    /**
     * Google is always signed out; Facebook and Line only when they are enabled. isSignOut is set
     * only if none of these calls throws, because an exception skips the assignment.
     */
    private void thirdLogOut() {
        try {
            GoogleManager.getInstance().googleLogOut();
            if (HCUtils.isIsUseFB()) {
                FacebookManager.getInstance().faceBookLogOut();
            }
            if (HCUtils.isIsUseLine()) {
                LineManager.getInstance().lineLogOut();
            }
            isSignOut = true;
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.d("HCSDK >>>>", "OSDK thirdLogOut ERROR");
        }

    }

    @Override
    public void updateLanguage(String language, String country) {
        SOLogUtil.d("HCSDK >>>>", "OSDK updateLanguage()");
        super.updateLanguage(language, country);
    }

    @Override
    public void showBallMenu(Activity activity, int resId) {
        SOLogUtil.d("HCSDK >>>>", "OSDK showBallMenu()");
        OFloatMenuManager.getInstance().showSDKMenu(activity, resId);
    }

    @Override
    public void hideBallMenu() {
        SOLogUtil.d("HCSDK >>>>", "OSDK hideBallMenu()");
        OFloatMenuManager.getInstance().hideSDKMenu();
    }

    @Override
    public void onCreate(Activity activity, Intent intent) {
        SOLogUtil.d("HCSDK >>>>", "OSDK onCreate()");

        // Creates the singleton if needed before the base and CMSDK handle onCreate.
        OSDK.getInstance();
        super.onCreate(activity, intent);

        CMSDK.getInstance().onCreate(activity, intent);
    }

    @Override
    public void checkConfigData(Activity activity) {
        // With the config present, a pending login is shown only if isCheckUpdate is already true.
        // Otherwise it stays pending for a later check.
        if (HCUtils.getConfigModel() != null) {
            //config初始完成
            if (isShowLoginDialog && isCheckUpdate) {
                showLoginDialog();
            }
            return;
        }
        // A progress indicator appears only when a login is waiting on the config. The result
        // arrives in checkConfigDataHandler.
        if (isShowLoginDialog) {
            HCUtils.showProgress(activity, false, 0);
        }
        HCUtils.obtainConfig(activity, checkConfigDataHandler);
    }

    private void showGuestLoginHintDialog(String msg) {

        // The dialog is shared through CMDialogUtils. On reuse only the title, message and confirm
        // text are updated, so the click listener is the one set when the dialog was first built.
        if (CMDialogUtils.mHcDialog == null) {

            CMDialogUtils.mHcDialog =new HCDialog.Builder(mActivity)
                    .setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_prompt"))
                    .setMessage(msg)
                    .setConfirm(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_tautology"))
                    .setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirm button posts to guestLoginHandler, which repeats the
                            // whole guest login attempt.
                            guestLoginHandler.sendEmptyMessage(0);
                        }
                    })
                    .create();

        } else {
            CMDialogUtils.mHcDialog.setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_prompt"));
            CMDialogUtils.mHcDialog.setMessage(msg);
            CMDialogUtils.mHcDialog.setConfirm(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_tautology"));
        }
        CMDialogUtils.mHcDialog.show();
    }


    /**
     * Reached only once HCUtils.getConfigModel() is non-null. It initialises user data, the
     * enabled login SDKs, Firebase messaging, AdMob and, when configured to start before login,
     * IronSource with an empty user id. Then it opens a login that was waiting on the config.
     */
    protected void nextOnCreate() {
        loadUserInfo(mActivity);
        GoogleManager.getInstance().initGoogleLogin(mActivity);
        if (HCUtils.isIsUseFB()) {
            FacebookManager.getInstance().initFacebookLogin(mActivity);
        }
        if (HCUtils.isIsUseLine()) {
            LineManager.getInstance().initLineLogin(mActivity);
        }
        if (HCUtils.isIsUseFirebaseMessage()) {
            Utils.getInstance().initFireBaseTokenID();
        }

        //adMob
        if (HCUtils.getConfigModel().getAdMob() != null) {
            AdMobPkgConfig.getInstance().initAdData(mActivity, HCUtils.getConfigModel().getAdMob());
        }

        // This branch reads getIronSourceModel() without a null check, so it expects the model to
        // exist whenever isBeforeDevIronSourceInit() is true.
        if (HCUtils.isBeforeDevIronSourceInit()) {
            IronSourcePkgConfig.getInstance().init(mActivity, "", HCUtils.getConfigModel().getIronSourceModel().getAppKey());
        }
        SOLogUtil.d("HCSDK >>>>", "OSDK Module init finish");

        if (isShowLoginDialog && isCheckUpdate) {
            showLoginDialog();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        SOLogUtil.d("HCSDK >>>>", "OSDK onNewIntent()");

        super.onNewIntent(intent);
        CMSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SOLogUtil.d("HCSDK >>>>", "OSDK onActivityResult()");
        // Every result is passed to all three login managers and the share manager, whether or not
        // Facebook or Line is enabled. Each manager decides whether the request code is its own.
        // The base class receives it last.
        GoogleManager.getInstance().onActivityResult(requestCode, resultCode, data);

        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);

        LineManager.getInstance().onActivityResult(requestCode, resultCode, data);

        ShareResManager.getInstance().onActivityResult(requestCode, resultCode, data);

        CMSDK.getInstance().onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void switchAccount() {
        SOLogUtil.d("HCSDK >>>>", "OSDK switchAccount()");
        // Signing out of third-party sessions first sets isSignOut, so the next login shows the
        // dialog instead of reusing the previous account.
        thirdLogOut();
        super.switchAccount();
    }

    @Override
    public void useThirdSDKLogin(Activity activity) {
        SOLogUtil.d("HCSDK >>>>", "OSDK UseThirdSDKLogin()");
    }

    @Override
    public void useThirdSDKLoginSuccess(Activity activity) {
        UserModel userModel = HCUtils.getUserModel();
        if (userModel != null) {
            // Registration events are sent only when the server marks the user as new with "1";
            // the login events are sent on every call.
            if (!TextUtils.isEmpty(userModel.getIs_newuser()) && "1".equals(userModel.getIs_newuser())) {

                AppsFlyerUtils.getInstance().reportAFRegistration(mActivity);
                AnalyticsUtils.getInstance().reportGARegistration(mActivity);

            }
        }

        AppsFlyerUtils.getInstance().reportAFLogin(mActivity);
        AnalyticsUtils.getInstance().reportGALogin(mActivity);

        // Posting LOGIN_SUCCESS continues the shared post-login checks.
        Utils.getHandler().sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
    }

    @Override
    public void loginFailure(String errorMsg) {
        SOLogUtil.d("HCSDK >>>>", "OSDK loginFailure()" + errorMsg);
        SOToastUtil.showShort(errorMsg);
        thirdLogOut();
        //重新打开登录界面
        isResetLoginView = false;
        login(mActivity);
    }

    @Override
    public void sendLoginUID(Activity activity, HashMap<String, String> loginMap, int type) {
        SOLogUtil.d("HCSDK >>>>", "OSDK sendLoginUID()");
        super.sendLoginUID(activity, loginMap, type);
    }

    @Override
    public void saveUserInfo(Activity activity) {
        Utils.getInstance().saveOverseaUserEntityList(activity);
    }

    @Override
    public void pay(Activity activity, RoleModel roleEntity, HashMap<String, String> paramsMap) {
        SOLogUtil.d("HCSDK >>>>", "OSDK pay()");
        //统计打开GooglePay页面事件

        AppsFlyerUtils.getInstance().reportAFOpenPurchaseView(activity);
        AnalyticsUtils.getInstance().reportGAOpenPurchaseView(activity);

        // Login values are merged into the caller's map and replace any caller entries with the
        // same keys.
        paramsMap.putAll(CMSDK.mLoginMap);

        // An absent or empty product_id fails the payment before the base flow starts. Otherwise
        // the id and, if present, the type are stored for useThirdSDKPay.
        if (!paramsMap.containsKey("product_id") || TextUtils.isEmpty(paramsMap.get("product_id"))) {
            SOLogUtil.d("HCSDK >>>>", "OSDK pay() product_id is null");
            payFailure(SOCommonUtil.getRes4LocaleStr(mActivity, "o_Payment_failed_no_payment_product_ID_passed_in"));
            return;
        }
        mProduct_id = paramsMap.get("product_id");
        if (paramsMap.containsKey("product_type")) {
            mProduct_Type = paramsMap.get("product_type");
        }
        super.pay(activity, roleEntity, paramsMap);
    }

    @Override
    public void useThirdSDKPay(Activity activity, HashMap<String, String> paramsMap) {

        SOLogUtil.e("HCSDK >>>>", "UseThirdSDKPay" + paramsMap.toString());
        if (paramsMap.containsKey("out_trade_no")) {
            String out_trade_no = paramsMap.get("out_trade_no");
            if (!TextUtils.isEmpty(out_trade_no)) {

                if (!TextUtils.isEmpty(mProduct_id)) {
                    // The order number goes to Google billing together with the product chosen in
                    // the earlier pay call.
                    GoogleManager.getInstance().googlePay(mProduct_id, mProduct_Type, out_trade_no);
                } else {
                    payFailure(SOCommonUtil.getRes4LocaleStr(mActivity, "o_Payment_failed_payment_product_id_is_empty"));
                }

            } else {
                payFailure(SOCommonUtil.getRes4LocaleStr(mActivity, "o_Payment_failed_order_number_cannot_be_empty"));
            }
        } else {
            payFailure(SOCommonUtil.getRes4LocaleStr(mActivity, "o_Payment_failed_no_order_number"));
        }
    }

    @Override
    public void sendPaySuccess(Activity activity, HashMap<String, String> paramsMap, String confirm_out_order_no, boolean isGPPlableSetConsume) {
        super.sendPaySuccess(activity, paramsMap, confirm_out_order_no, isGPPlableSetConsume);

    }

    @Override
    public void paySuccess(PayReportModel payReportModel) throws JSONException {
        super.paySuccess(payReportModel);
    }

    @Override
    public void payFailure(String msg) {
        super.payFailure(msg);
    }

    @Override
    public void payCancel() {
        super.payCancel();
    }

    @Override
    public HCCallback getCallback() {
        return super.getCallback();
    }

    /**
     * After a sign-out, goes straight to the login dialog. Otherwise it tries the channel recorded
     * at the last login and falls back to the dialog on failure. showOLoginDialog cancels the
     * progress shown here.
     */
    private void checkThirdLogin() {
        if (isSignOut) {
            showOLoginDialog(mActivity);
        } else {
            HCUtils.showProgress(mActivity, false, 0);
            //检查上次登录的账号，并获取账号信息
            String lastTimeLoginAccount = Utils.getInstance().getLastTimeLoginAccount();
            switch (lastTimeLoginAccount) {
                case "google":

                    // With false passed, a false result from the token check means no automatic
                    // login can proceed, so the dialog is shown.
                    if (!GoogleManager.getInstance().checkGoogleAccessToken(false)) {
                        showOLoginDialog(mActivity);
                    }

                    break;
                case "facebook":

                    if (!FacebookManager.getInstance().checkFacebookAccessToken(false)) {
                        showOLoginDialog(mActivity);
                    }

                    break;
                case "line":

                    // The Line manager handles the whole automatic login here; no fallback dialog
                    // is opened from this branch.
                    LineManager.getInstance().checkLineAccessToken();

                    break;
                case "email":
                    // Email auto-login needs both a saved email and a saved password; missing
                    // either opens the dialog.
                    OPlatformKeepAccModel platformKeepAccModel = Utils.getInstance().getPlatformAccount();
                    if (platformKeepAccModel != null && !TextUtils.isEmpty(platformKeepAccModel.getEmail()) &&
                            !TextUtils.isEmpty(platformKeepAccModel.getPaw())) {

                        NetWorkUtils.getInstance().emailLogin(mActivity, platformKeepAccModel.getEmail(),
                                platformKeepAccModel.getPaw(), null, true, new ONetWorkCallBack() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        SOToastUtil.showShort(msg);
                                        showOLoginDialog(mActivity);
                                    }
                                });

                    } else {
                        showOLoginDialog(mActivity);
                    }

                    break;
                case "guest":
                    UserModel userModel = null;
                    // Tg packages use the first account in the overseas account list; an empty
                    // list leaves userModel null and opens the dialog.
                    if (Utils.getInstance().isTgPackage(mActivity)) {
                        List<UserModel> list = Utils.getInstance().getOverseaAccList();
                        if (list.size() > 0) {
                            userModel = list.get(0);
                        }
                    } else {
                        userModel = Utils.getInstance().getGuestAccount();
                    }
                    if (userModel != null) {

                        NetWorkUtils.getInstance().doOverseaLogin(mActivity, userModel.getUsername(), userModel.getPassword(), null, new ONetWorkCallBack() {
                            @Override
                            public void onSuccess() {
                                Utils.getHandler().sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
                            }

                            @Override
                            public void onFailure(String msg) {
                                showOLoginDialog(mActivity);
                            }
                        });

                    } else {
                        showOLoginDialog(mActivity);
                    }

                    break;
                default:
                    //登录
                    showOLoginDialog(mActivity);
                    break;
            }
        }
    }

    /**
     * Reuses the dialog stored in CMDialogUtils, refreshing it rather than rebuilding it.
     */
    public void showOReplenishPayDialog(Activity activity) {
        if (CMDialogUtils.mOReplenishPayDialog == null) {
            CMDialogUtils.mOReplenishPayDialog = new OReplenishPayDialog(activity);
        } else {
            CMDialogUtils.mOReplenishPayDialog.refreshView();
        }
        CMDialogUtils.mOReplenishPayDialog.show();
    }

    /**
     * Three outcomes. Bind opens the account upgrade dialog, and cancelling that returns to this
     * hint. Choose signs out of third-party sessions and shows the login dialog. Jump finishes
     * login without binding.
     */
    private void showBindHintDialog() {
        if (CMDialogUtils.mOBindHintDialog == null) {
            CMDialogUtils.mOBindHintDialog = new OBindHintDialog(mActivity, new OBindCallBack() {
                @Override
                public void onBind() {
                    CMDialogUtils.getInstance().showAccUpgradeDialog(mActivity, false, new OTitleBackCallback() {
                        @Override
                        public void onCancel() {
                            CMDialogUtils.mOBindHintDialog.show();
                        }
                    });
                }

                @Override
                public void onChoose() {
                    thirdLogOut();
                    showOLoginDialog(mActivity);
                }

                @Override
                public void onJump() {
                    sendBSDKLoginSuccess();
                }
            });
        } else {
            CMDialogUtils.mOBindHintDialog.refresh();
        }

        CMDialogUtils.mOBindHintDialog.show();
    }

    public void showOLoginDialog(Activity activity) {
        SOLogUtil.d("HCSDK >>>>", "OSDK showOLoginDialog()");
        HCUtils.cancelProgress();
        // Rebuilds the dialog when none exists or when its owner activity is no longer mActivity,
        // so a dialog bound to an older activity is not shown.
        if (CMDialogUtils.mOLoginDialog == null || CMDialogUtils.mOLoginDialog.getOwnerActivity() != mActivity) {
            CMDialogUtils.mOLoginDialog = new OLoginDialog(mActivity, new OLoginCallBack() {
                @Override
                public void onAbroadLogin(String type, View view) {
                    switch (type) {
                        case "google":
                            HCUtils.clickSleep(view, 2000);
                            GoogleManager.getInstance().googleLogin(false, null);

                            break;
                        case "email":
                            // Email login opens the platform login dialog, which can in turn open
                            // the forgot-password dialog.
                            showPlatformALoginDialog(activity);
                            break;
                        case "guest":
                            // Same account choice as the guest branch of checkThirdLogin. Without
                            // a saved account, the guest hint dialog is shown with mOSDKHandler.
                            UserModel userModel = null;
                            if (Utils.getInstance().isTgPackage(activity)) {
                                List<UserModel> list = Utils.getInstance().getOverseaAccList();
                                if (list.size() > 0) {
                                    userModel = list.get(0);
                                }
                            } else {
                                userModel = Utils.getInstance().getGuestAccount();
                            }
                            if (userModel != null) {
                                NetWorkUtils.getInstance().doOverseaLogin(activity, userModel.getUsername(), userModel.getPassword(), view, new ONetWorkCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        Utils.getHandler().sendEmptyMessage(CMHandler.LOGIN_SUCCESS);
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        SOToastUtil.showShort(msg);
                                    }
                                });

                            } else {
                                CMDialogUtils.getInstance().showGuestHintDialog(activity, mOSDKHandler);
                            }

                            break;
                        case "facebook":
                            HCUtils.clickSleep(view, 2000);
                            FacebookManager.getInstance().facebookLogin(false, null);

                            break;
                        case "line":
                            HCUtils.clickSleep(view, 2000);
                            LineManager.getInstance().lineLogin(false, null);

                            break;
                        case "developer":
                            // A new developer dialog is built on every click rather than kept in
                            // CMDialogUtils.
                            ODevelopDialog oDevelopDialog = new ODevelopDialog(activity);
                            oDevelopDialog.show();
                            break;
                    }
                }
            });
        } else {
            // A pending request to keep the view is consumed once: the flag goes back to true, so
            // later reopenings refresh again.
            if (isResetLoginView) {
                CMDialogUtils.mOLoginDialog.refreshView();
            } else {
                isResetLoginView = true;
            }
        }
        CMDialogUtils.mOLoginDialog.show();
    }

    private void showPlatformALoginDialog(Activity activity) {
        if (CMDialogUtils.mOPlatformLoginDialog == null) {
            CMDialogUtils.mOPlatformLoginDialog = new OPlatformLoginDialog(activity, new OPlatformCallback() {
                @Override
                public void onCancel() {
                    // Cancelling returns to the existing login dialog, or builds one if none is
                    // stored.
                    if (CMDialogUtils.mOLoginDialog != null) {
                        CMDialogUtils.mOLoginDialog.show();
                    } else {
                        showOLoginDialog(mActivity);
                    }
                }

                @Override
                public void onForgotPaw() {
                    showForgotPawDialog(activity);
                }
            });
        } else {
            CMDialogUtils.mOPlatformLoginDialog.refreshView();
        }
        CMDialogUtils.mOPlatformLoginDialog.show();
    }

    private void showForgotPawDialog(Activity activity) {
        // Built anew on each request; cancelling returns to the platform login dialog.
        CMDialogUtils.mOForgotPawDialog = new OForgotPawDialog(activity, new OTitleBackCallback() {
            @Override
            public void onCancel() {
                showPlatformALoginDialog(activity);
            }
        });
        CMDialogUtils.mOForgotPawDialog.show();
    }

    public void showFBRewardedAd(Activity activity, HCFBRewardedAdCallback rewardedAdCallback) {
        if (HCUtils.getConfigModel() == null) {
            SOToastUtil.showShort("config is null");
        }
    }

    /**
     * The AdMob methods below pass straight through to AdMobPkgConfig, which nextOnCreate
     * initialises when the config has AdMob data.
     */
    public void showRewardedAd(Activity activity, RewardedAdCallback rewardedAdCallback) {
        AdMobPkgConfig.getInstance().showRewardedAd(activity, rewardedAdCallback);
    }

    public void hideBannerAd() {
        AdMobPkgConfig.getInstance().hideBannerAd();
    }

    public void showBannerAd(Activity activity, BannerAdCallback bannerAdCallback, AdMobBannerModel adMobBannerModel) {
        AdMobPkgConfig.getInstance().showBannerAd(activity, bannerAdCallback, adMobBannerModel);
    }

    public void showInterstitialAd(Activity activity, InterstitialAdCallback adCallback) {
        AdMobPkgConfig.getInstance().showInterstitialAd(activity, adCallback);
    }

    /**
     * The IronSource methods below pass straight through to IronSourcePkgConfig, which is
     * initialised in nextOnCreate or after login, depending on the config.
     */
    public void showIronSourceRewardedVideo(IronSourceCallback adCallback) {
        IronSourcePkgConfig.getInstance().showRewardedVideo(adCallback);
    }

    public void showIronSourceInterstitialVideo(IronSourceInterstitialCallback adCallback) {
        IronSourcePkgConfig.getInstance().showInterstitialVideo(adCallback);
    }

    public void showIronSourceBannerVideo(Activity activity, IronSourceBannerModel ironSourceBannerModel, IronSourceBannerCallback adCallback) {
        IronSourcePkgConfig.getInstance().showBannerVideo(activity, ironSourceBannerModel, adCallback);
    }

    public void hideIronSourceBannerVideo() {
        IronSourcePkgConfig.getInstance().hideBannerVideo();
    }

    public void resetIronSourceBannerVideo(Activity activity, IronSourceBannerModel ironSourceBannerModel) {
        IronSourcePkgConfig.getInstance().resetBannerVideo(activity, ironSourceBannerModel);
    }

    public boolean isAvailableIronSourceAd() {
        return IronSourcePkgConfig.getInstance().isAvailable();
    }

    public boolean isAvailableIronSourceAd(String adType, IronSourceAvailableCallback adCallback) {
        return IronSourcePkgConfig.getInstance().isAvailable(adType, adCallback);
    }

    public void shareRes(List<String> urlPathList, String desc, String link) {
        SOLogUtil.d("HCSDK >>>>", "OSDK shareRes()");
        // Share failures are caught here and shown as a localized "share_failed" toast with the
        // exception message, instead of reaching the game.
        try {
            ShareResManager.getInstance().share(mActivity, urlPathList, desc, link);
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.d("HCSDK >>>>", "OSDK shareRes onError: " + e.getMessage());
            SOToastUtil.showLong(SOCommonUtil.getRes4LocaleStr(mActivity, "share_failed") + ": " + e.getMessage());
        }
    }

    public void shareFacebook(List<Bitmap> imageList, List<String> videoList, String contentUrl, String quote, String hash_tag, String shareType) {
        try {
            FacebookManager.getInstance().shareFacebook(mActivity, imageList, videoList, contentUrl, quote, hash_tag, shareType);
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.d("HCSDK >>>>", "OSDK facebook share onError: " + e.getMessage());
            SOToastUtil.showLong(SOCommonUtil.getRes4LocaleStr(mActivity, "share_failed") + ": " + e.getMessage());
        }
    }

    public void shareLine(String path, String title, String desc) {
        try {
            LineManager.getInstance().shareLine(mActivity, path, title, desc);
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.d("HCSDK >>>>", "OSDK line share onError: " + e.getMessage());
            SOToastUtil.showLong(SOCommonUtil.getRes4LocaleStr(mActivity, "share_failed") + ": " + e.getMessage());
        }
    }


    /**
     * Defaults the product type to "inapp". The stored callback is answered later through
     * querySkuDetailsResponse or querySkuDetailsFailed.
     */
    public void querySkuListDetails(List<String> skuIds, HCOSkuDetailsCallBack oSkuDetailsCallBack) {
        this.oSkuDetailsCallBack = oSkuDetailsCallBack;
        GoogleManager.getInstance().queryProductListDetails(skuIds, "inapp");
    }

    public void querySkuListDetails(List<String> skuIds, String skuType, HCOSkuDetailsCallBack oSkuDetailsCallBack) {
        this.oSkuDetailsCallBack = oSkuDetailsCallBack;
        GoogleManager.getInstance().queryProductListDetails(skuIds, skuType);
    }

    /**
     * Maps each Play billing ProductDetails into an OSkuDetails for the game; nothing is built
     * when no callback is stored.
     */
    public void querySkuDetailsResponse(List<ProductDetails> skuDetailsList) {
        if (oSkuDetailsCallBack != null) {
            List<OSkuDetails> oSkuDetailsList = new ArrayList<>();
            for (ProductDetails pd : skuDetailsList) {
                OSkuDetails oSkuDetails = new OSkuDetails();
                oSkuDetails.setProductId(pd.getProductId());
                oSkuDetails.setProductType(pd.getProductType());
                oSkuDetails.setTitle(pd.getTitle());
                oSkuDetails.setDescription(pd.getDescription());

                // A subscription takes its price from the first offer's pricing phases. A phase
                // priced at zero or less supplies the free period. A paid phase sets the price and
                // micros, and later paid phases override earlier ones. The currency comes from the
                // first phase. For example, a free "P1W" phase followed by a 4990000-micro "$4.99"
                // monthly phase gives freePeriod "P1W", price "$4.99" and micros "4990000", since
                // one unit is 1,000,000 micros.
                if (pd.getProductType().equals("subs")) {
                    try {

                        // A subscription with no offer details throws here; the exception is
                        // logged, and the item is still added with only its id, type, title and
                        // description.
                        List<ProductDetails.PricingPhase> pricingPhaseList = pd.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();

                        for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {

                            if (pricingPhase.getPriceAmountMicros() <= 0L) {
                                oSkuDetails.setFreePeriod(pricingPhase.getBillingPeriod());
                            } else {
                                oSkuDetails.setPrice_amount_micros(pricingPhase.getPriceAmountMicros() + "");
                                oSkuDetails.setPrice(pricingPhase.getFormattedPrice());
                            }
                            if (TextUtils.isEmpty(oSkuDetails.getPrice_currency_code())) {
                                oSkuDetails.setPrice_currency_code(pricingPhase.getPriceCurrencyCode());
                            }
                            if (TextUtils.isEmpty(oSkuDetails.getPrice())) {
                                oSkuDetails.setPrice_amount_micros(oSkuDetails.getPrice_amount_micros());
                            }

                        }

                    } catch (Exception e) {
                        SOLogUtil.d("HCSDK >>>>", "OSDK querySkuDetailsResponse subs Exception: " + e.getMessage());
                    }

                } else {
                    // One-time products copy the price, micros and currency straight from their
                    // single offer.
                    oSkuDetails.setPrice(pd.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    oSkuDetails.setPrice_amount_micros(pd.getOneTimePurchaseOfferDetails().getPriceAmountMicros() + "");
                    oSkuDetails.setPrice_currency_code(pd.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                }
                oSkuDetailsList.add(oSkuDetails);
            }
            oSkuDetailsCallBack.onSkuDetailsResponse(oSkuDetailsList);
        }
    }

    public void querySkuDetailsFailed(String error) {
        SOLogUtil.d("HCSDK >>>>", "osdk querySkuDetailsFailed()" + oSkuDetailsCallBack);
        if (oSkuDetailsCallBack != null) {
            oSkuDetailsCallBack.onSkuDetailsFailed(error);
        }
    }

    public void showHCAccUpgradeDialog(Activity activity, HCAccUpgradeCallback hcAccUpgradeCallback) {

        // Needs a logged-in user; otherwise it only logs and never calls hcAccUpgradeCallback.
        if (HCUtils.getUserModel() == null) {
            SOLogUtil.e("HCSDK >>>>", "no login");
            return;
        }
        CMDialogUtils.getInstance().showOutAccUpgradeDialog(activity, true, new OAccUpgradeCallback() {
            @Override
            public void onSuccess() {
                hcAccUpgradeCallback.onSuccess();
            }
        });

    }

    public void dismissHCAccUpgradeDialog() {
        CMDialogUtils.getInstance().dismissOutAccUpgradeDialog(false);
    }


    /**
     * Hands the finished login to the base class by posting 15507 to its loginHandler.
     */
    public void sendBSDKLoginSuccess() {
        loginHandler.sendEmptyMessage(15507);
    }

    public void customerService(Activity activity) {
        HCUtils.customerService(activity, null);
    }

    @Override
    public void onStart() {
        SOLogUtil.d("HCSDK >>>>", "OSDK onStart()");
        super.onStart();
    }

    @Override
    public void onRestart(Activity activity) {
        SOLogUtil.d("HCSDK >>>>", "OSDK onRestart()");
        super.onRestart(activity);
    }


    @Override
    public void onResume(Activity activity) {
        SOLogUtil.d("HCSDK >>>>", "OSDK onResume()");
        super.onResume(activity);
        AdMobPkgConfig.getInstance().onResume();
        IronSourcePkgConfig.getInstance().onResume(activity);

        // Pending purchases are queried again on each resume, but only while a user is logged in.
        if (HCUtils.getUserModel() != null) {
            GoogleManager.getInstance().queryPurchasesAsync();
        }

    }

    @Override
    public void onPause(Activity activity) {
        SOLogUtil.d("HCSDK >>>>", "OSDK onPause()");
        super.onPause(activity);
        AdMobPkgConfig.getInstance().onPause();
        IronSourcePkgConfig.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        SOLogUtil.d("HCSDK >>>>", "OSDK onStop()");
        super.onStop(activity);
    }

    @Override
    public void onBackPressed() {
        SOLogUtil.d("HCSDK >>>>", "OSDK onBackPressed()");
        super.onBackPressed();
    }

    @Override
    public void onDestroy(Activity activity) {
        SOLogUtil.d("HCSDK >>>>", "OSDK onDestroy()");
        // Teardown order: dialogs, the billing client, thread pools, the enabled login SDKs and
        // the ad SDKs are released before the base class is destroyed.
        CMDialogUtils.getInstance().dismissAllDialog();
        GoogleManager.getInstance().googlePayDestroy();
        ThreadManager.getInstance().onDestroy();
        if (HCUtils.isIsUseLine()) {
            LineManager.getInstance().lineDestroy();
        }
        if (HCUtils.isIsUseFB()) {
            FacebookManager.getInstance().facebookDestroy();
        }
        AdMobPkgConfig.getInstance().onDestroy();
        IronSourcePkgConfig.getInstance().onDestroy();
        super.onDestroy(activity);
    }

}
