/*
 * Base class for a game-platform SDK that drives start-up, login, payment, role reporting and a
 * floating menu ball, leaving the third-party specific steps to abstract methods. Start-up runs in
 * a fixed order: init stores the activity and config, onResume starts an update check, and the
 * update handler's message 4003 calls nextInit. nextInit activates the device or queries the H5
 * channel, then starts two endless workers. One worker drains the shared request queue with
 * growing retry delays; the other sends a heartbeat that carries anti-addiction alerts back to the
 * UI. Login ends in a queue of follow-up dialogs (identity, phone binding, announcement) that is
 * worked through one at a time before loginSuccess fires the callbacks. Main-thread Handlers keyed
 * by integer message codes carry results from network callbacks and worker threads back to UI
 * work.
 */
package com.ixtano.hc.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.ixtano.hc.a.BPActivity;
import com.ixtano.hc.a.ImageNotifyActivity;
import com.ixtano.hc.a.WebNotifyActivity;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCConfigInfo;
import com.ixtano.hc.c.HCDialogCallback;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.d.HCDialog;
import com.ixtano.hc.d.HCLoginDialog;
import com.ixtano.hc.m.AnnouncementModel;
import com.ixtano.hc.m.AntiAddictionModel;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.BallMenuModel;
import com.ixtano.hc.m.ConfigModel;
import com.ixtano.hc.m.LoginSuccessModel;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.RequestModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.m.UpgradeModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCCommonDialogUtils;
import com.ixtano.hc.u.HCDialogUtils;
import com.ixtano.hc.u.HCJSONObject;
import com.ixtano.hc.u.HCNetWorkUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.ThreadManager;
import com.ixtano.hc.v.HintRadioButton;
import com.ixtano.hc.v.MenuBallImageView;
import com.ixtano.hc.v.SwitchBall;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.http.SOServertReturnErrorException;
import com.ixtano.util.lang.LocaleHelper;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.string.SOStringUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的基类
 */
public abstract class BSDK implements ISDK {
    /**
     * Reset to false by onResume and updateLanguage before an update check, and set true when the
     * update handler receives 4003.
     */
    protected static boolean isCheckUpdate = false;
    /**
     * Guards nextInit so the queue worker, heartbeat and activation start only once until
     * updateLanguage clears it again.
     */
    private static boolean isInitSDK = false;
    /**
     * Set by login; onNewIntent reopens the login flow only when this is true and no user is
     * stored.
     */
    private static boolean isLogin = false;
    /**
     * SDK-mode floating ball, shared statically so the static show/hide helpers and menu listeners
     * reach the same view.
     */
    private static MenuBallImageView mBallIV;
    /**
     * Third-SDK-mode ball, built hidden by initShowThirdBall and only toggled between VISIBLE and
     * GONE by showThirdBall and hideThirdBall.
     */
    private static SwitchBall mSwitchBall;
    /**
     * Container that holds mSwitchBall inside the activity's content view; removeThirdBall nulls
     * it together with mSwitchBall.
     */
    private RelativeLayout mBallIVRl;
    protected static String mOutTradeNo; // 最新一次支付的订单号

    /**
     * Static activity used by handlers, worker threads and callbacks that get no activity
     * parameter; set in init, so init must run before any of them.
     */
    protected static Activity mActivity;
    /**
     * Refreshed from HCUtils on every heartbeat pass; a null value makes the heartbeat skip its
     * request and sleep 10 seconds.
     */
    private ConfigModel mConfig;
    /**
     * FIFO of pending requests shared by UI-thread callers (activate, role reports, pay-success)
     * and the single worker in runRequestThread, which only ever works on index 0.
     */
    private static List<RequestModel> mRequestModels = Collections.synchronizedList(new ArrayList<RequestModel>()); // 保存请求的集合

    /**
     * 请求标签
     */
    private String THREAD_NAME_ACTIVATE = "activate"; // 激活
    /**
     * These tags are stored in each RequestModel; sendRequest compares them to pick the response
     * handling for activation and pay-success requests.
     */
    private String THREAD_NAME_CREATE_ROLE = "createRole"; // 创建角色
    private String THREAD_NAME_LOGIN_ROLE = "loginRole"; // 角色登录
    private String THREAD_NAME_UPGRADE_ROLE = "upgradeRole"; // 角色升级
    private String THREAD_NAME_SEND_PAY_SUCCESS = "sendPaySuccess"; // 支付成功上报
    /**
     * Count of menu items still showing a badge; reset in setupMenuItem, lowered by menu clicks
     * and pushed to mBallIV each time.
     */
    private static int badgeCount = 0;
    /**
     * Holds whichever update dialog was last shown so the 4003 message can dismiss it.
     */
    private HCDialog checkUpgradeDialog;
    /**
     * Last third-party login parameters; sendLoginUID replaces this map with the caller's and adds
     * common params, and handlerPaySuccessOrder merges it into every pay-success report.
     */
    private static HashMap<String, String> mThirdLoginMaps = new HashMap<>();
    /**
     * Host table from AppModel; handlerPaySuccessOrder reads its "send_pay_success" entry to build
     * the report URL.
     */
    private static HashMap<String, String> mHosts;
    /**
     * Queue of dialogs still to show after login; runDialog takes from the front and calls
     * loginSuccess once it is empty.
     */
    private ArrayList<HCConfigInfo.USERCALLBACK_TYPE> dialogList = new ArrayList<>();

    private HCLoginDialog loginDialog;
    /**
     * Ball position values read in init; a negative value in either one makes initShowThirdBall do
     * nothing.
     */
    private int mLocation;
    private float mPercent;

    /**
     * Hooks a concrete SDK supplies; sendLoginUID calls saveUserInfo for some SDK types, and
     * useThirdSDKLoginSuccess runs when the handler receives message 15502.
     */
    public abstract void saveUserInfo(Activity activity);

    public abstract void checkConfigData(Activity activity);

    public abstract void useThirdSDKLogin(Activity activity);

    public abstract void useThirdSDKLoginSuccess(Activity activity);

    /**
     * Called from onResume instead of the network update check when oversea ad ids are not needed;
     * to finish start-up it must eventually lead to upgradeHandler receiving 4003.
     */
    public abstract void upgrade(final Activity activity);

    /**
     * Receives the order number and optional third_result and coin_amount values that the
     * third-party pay endpoint returns when it gives no URL.
     */
    public abstract void useThirdSDKPay(Activity activity, HashMap<String, String> paramsMap);

    // 上报统计使用

    /**
     * 创建角色上报
     */
    public abstract void createRoleEventReport(Activity activity, RoleModel roleEntity);

    /**
     * 登录上报
     */
    public abstract void loginRoleEventReport(Activity activity, RoleModel roleEntity);

    /**
     * 角色升级上报
     */
    public abstract void upgradeRoleEventReport(Activity activity, RoleModel roleEntity);

    /**
     * 查询渠道
     */
    private int queryChannelCount = 0;
    /**
     * Entry point of the H5 channel query; it goes through queryChannelHandler so that every
     * attempt, including retries, starts from the Handler's thread.
     */
    public void queryChannel() {
        queryChannelHandler.sendEmptyMessage(15504);
    }

    /**
     * One attempt of the channel query, tried at most three times: the counter is raised before
     * each request, so after the third failure the next 15504 reaches the limit check and posts
     * 15506 instead. Trace: attempts 1, 2 and 3 fail, the counter is 3, the error toast shows, the
     * retry posts 15504, and this method then reports failure.
     */
    private void queryChannelTask() {
        if (queryChannelCount >= 3) {
            queryChannelHandler.sendEmptyMessage(15506);
            return;
        }

        // Raised before the request so that the error paths, which check the same counter, know
        // whether this was the last allowed attempt.
        queryChannelCount++;

        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(mActivity));
        params.put("app_id", HCUtils.getAppID());

        // The channel and H5 base URL both come from the data part of this response.
        String url = "https://api.sdkhost.example/v1/device/query_channel";
        SORequestParams request = new SORequestParams(url, params);

        SOHttpConnection.post(mActivity, request, new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    // SOJsonMapper.fromJson splits the response into an array; index 1 holds the
                    // JSON data object that is read here.
                    String[] resultArr = SOJsonMapper.fromJson(result);
                    JSONObject json = new JSONObject(resultArr[1]);
                    HCUtils.setChannel(mActivity, json.optString("channel"));
                    // Written to a static config field; HCUtils.generateUrl is called after this,
                    // on 15505, to build the URL given to queryH5Success.
                    HCConfigInfo.GAME_BASE_URL = json.optString("h5base");
                    queryChannelHandler.sendEmptyMessage(15505);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Toasts only on the last allowed attempt so that earlier retries stay silent;
                    // the retry message is still posted, and it ends the cycle with 15506.
                    if (queryChannelCount >= 3) {
                        if (e instanceof SOServertReturnErrorException) {
                            SOToastUtil.showLong(e.getMessage());
                        } else {
                            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_tip_server_error"));
                        }
                    }
                    queryChannelHandler.sendEmptyMessage(15504);
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // Every failure path posts 15504 to retry; the counter check at the top of
                // queryChannelTask is what ends the cycle.
                queryChannelHandler.sendEmptyMessage(15504);
                if (queryChannelCount >= 3) {
                    SOToastUtil.showShort("queryChannelTask onHttpError(): " + ex.getMessage());
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                queryChannelHandler.sendEmptyMessage(15504);
                if (queryChannelCount >= 3) {
                    SOToastUtil.showShort("queryChannelTask onCodeError(): " + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Must run before any other call, since it sets the static activity and host table that the
     * handlers and workers rely on.
     */
    @Override
    public void init(Activity activity, AppModel appModel) {
        SOLogUtil.d("HCSDK >>>>", "BSDK init()");
        mActivity = activity;
        // Held statically so handlerPaySuccessOrder can build its report URL later.
        mHosts = appModel.getHosts();

        // 配置初始化
        HCUtils.loadConfig(activity, appModel);

        // Read after loadConfig because these values come from the config it loads.
        mLocation = HCUtils.getSwitchBallLocation();
        mPercent = HCUtils.getSwitchBallPercent();
    }

    /**
     * 内部初始化，升级检查完成之后执行
     */
    private void nextInit() {
        // Reached from upgradeHandler on 4003, after the update check; the flag stops a second run
        // from starting another queue worker and heartbeat.
        if (!isInitSDK) {
            // 走初始化接口
            if (HCUtils.isH5()) {
                // H5 games get their channel from queryChannel; other games enqueue an activation
                // request that the queue worker below will send.
                queryChannel();
            } else {
                activate(mActivity);
            }

            // Started after activate has enqueued its request, and from then on it picks up every
            // later role, activation and pay-success request.
            runRequestThread(mActivity);

            sendHeartbeat();

            // Abstract config check run last, once the workers are running.
            checkConfigData(mActivity);
            isInitSDK = true;
            SOLogUtil.d("HCSDK >>>>", "BSDK is already init");
        }
    }

    @Override
    public void loadUserInfo(Activity activity) {
        HCUtils.loadUserList(activity);
    }

    @Override
    public void splash(Activity activity) {
    }

    /**
     * 发送心跳的工作线程
     */
    private synchronized void sendHeartbeat() {
        // Starts an endless heartbeat loop on the shared fixed thread pool; once submitted it runs
        // for the life of the process, and the synchronized modifier only covers the submission.
        try {
            ThreadManager.getInstance().getFixedPoolThread().execute(new Runnable() {

                @Override
                public void run() {
                    while (true) {
                        // Each pass sends a heartbeat only when loginSuccess has marked the game
                        // started, an access token exists and a config is loaded; otherwise it
                        // just sleeps.
                        mConfig = HCUtils.getConfigModel();

                        // 游戏是否已经开始
                        if (HCUtils.isIsStart() && !TextUtils.isEmpty(HCUtils.getAccesstoken()) && mConfig != null) {
                            SOLogUtil.d("HCSDK >>>>", "sendHeartbeat sending");

                            HashMap<String, String> params = new HashMap<>();
                            params.putAll(HCUtils.getCommonParams(mActivity));
                            params.put("app_id", HCUtils.getAppID());
                            params.put("accesstoken", HCUtils.getAccesstoken());

                            // The model is used only to carry the heartbeat URL and params into
                            // SORequestParams; it is never added to the request queue.
                            RequestModel requestModel = new RequestModel(mConfig.getHeartbeat_url(), params,
                                    THREAD_NAME_LOGIN_ROLE, System.currentTimeMillis(), 0);

                            SORequestParams request = new SORequestParams(requestModel.getUrl(),
                                    requestModel.getParams());

                            HttpsURLConnection conn = null;
                            try {
                                URL url = new URL(request.getUrl());

                                conn = (HttpsURLConnection) url.openConnection();

                                // Posts the encoded params as the request body with 8-second
                                // connect and read timeouts, the same setup that sendRequest uses.
                                conn.setRequestMethod("POST");
                                conn.setDoOutput(true);

                                // 设置请求属性
                                conn.setUseCaches(false);
                                // 设置连接请求超时时间
                                conn.setConnectTimeout(8000);
                                // 设置数据读取超时时间
                                conn.setReadTimeout(8000);

                                // 写入参数
                                if (request.getParamsStr() != null) {
                                    OutputStream os = conn.getOutputStream();
                                    os.write(request.getParamsStr().getBytes());
                                    os.flush();
                                    os.close();
                                }

                                SOLogUtil.d("HCSDK >>>>", "sendHeartbeat code: " + conn.getResponseCode());
                                // Only a 200 response is parsed; other codes are logged and the
                                // loop goes on to its sleep.
                                if (HttpsURLConnection.HTTP_OK == conn.getResponseCode()) {
                                    // 获取输入流
                                    InputStream inputStream = conn.getInputStream();
                                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,
                                            "utf-8"));
                                    StringBuffer sb = new StringBuffer();
                                    String readerLine;
                                    while ((readerLine = br.readLine()) != null) {
                                        sb.append(readerLine);
                                    }
                                    inputStream.close();

                                    String[] resultArr = SOJsonMapper.fromJson(sb.toString());

                                    // Each heartbeat can mark the device activated when the status
                                    // field in element 2 of the parsed result passes this check
                                    // against "0".
                                    if ("0".endsWith(resultArr[2])) {
                                        HCUtils.setActivate(mActivity);
                                    }

                                    // The data object holds the anti-addiction text, a quit flag
                                    // and an hour value; the model is replaced on every successful
                                    // heartbeat.
                                    HCJSONObject json = new HCJSONObject(resultArr[1]);
                                    HCUtils.setAntiAddictionModel(new AntiAddictionModel(json.getStringDef("alert_text"), json.getInt("is_quit"),
                                            json.getStringDef("hour")));
                                    SOLogUtil.d("HCSDK >>>>", HCUtils.getAntiAddictionModel().getAlert_text());

                                    // Showing the alert needs the UI, so the worker posts 4009 to
                                    // the main-thread handler rather than building a dialog here.
                                    if (HCUtils.isIsStart()) {
                                        antiAddictionHandler.sendEmptyMessage(4009);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SOLogUtil.d("HCSDK >>>>", "sendHeartbeat Exception: " + e.getMessage());
                            } finally {
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            }
                        }

                            // Runs on every pass, whether or not a request was sent, so the loop
                            // never spins without a pause.
                            try {
                                if (mConfig != null) {
                                    SOLogUtil.d("HCSDK >>>>", "sendHeartbeat success Thread sleep " + mConfig.getStatusInterval()
                                            + "s");
                                    // The config's status interval is in seconds; a value of 60
                                    // gives a 60000 ms sleep between heartbeats.
                                    Thread.sleep(mConfig.getStatusInterval() * 1000);
                                } else {
                                    // 配置模型为null，10s后重新请求
                                    Thread.sleep(10000L);
                                    SOLogUtil.d("HCSDK >>>>", "sendHeartbeat success Thread sleep 10s");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    // If the normal sleep throws, the loop backs off for 100
                                    // seconds before the next pass.
                                    Thread.sleep(100000L);
                                    SOLogUtil.d("HCSDK >>>>", "sendHeartbeat Thread sleep 1 Exception "
                                            + e.getMessage());
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    SOLogUtil.d("HCSDK >>>>", "sendHeartbeat Thread sleep 2 Exception" +
                                            e.getMessage());
                                }
                            }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.d("HCSDK >>>>", "sendHeartbeat create FixedPoolThread Exception " + e.getMessage());
        }
    }

    /**
     * Created on the constructing thread's Looper, so heartbeat results that the worker posts here
     * run on that thread.
     */
    private Handler antiAddictionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 4008 ends play: it clears the started flag, which stops the heartbeat from
            // sending, and fires the game's exit callback.
            if (msg.what == 4008) {

                HCUtils.setIsStart(false);

                getCallback().exit();

            } else if (msg.what == 4009) {

                // Message 4009 shows the latest anti-addiction text; this handler is passed to the
                // dialog so the dialog can post back to it.
                AntiAddictionModel antiAddictionModel = HCUtils.getAntiAddictionModel();

                if (antiAddictionModel != null && !TextUtils.isEmpty(antiAddictionModel.getAlert_text())) {
                    HCDialogUtils.getInstance().createAntiAddictionDialog(mActivity,
                            antiAddictionModel.getAlert_text(), antiAddictionModel.getIs_quit(), antiAddictionHandler)
                            .show();
                }
            }
        }
    };

    /**
     * Carries the result of the third-party login request back to the Handler's thread: 15502 runs
     * the subclass success hook, and 15503 reports a failure with an empty message.
     */
    private Handler sendLoginUIDHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 15502) {
                useThirdSDKLoginSuccess(mActivity);
            } else if (msg.what == 15503) {
                loginFailure("");
            }
        }
    };

    @Override
    public void activate(Activity activity) {
        // Activation is skipped once the device is marked activated; that mark is set from the
        // activation or heartbeat response.
        if (HCUtils.isActivate(activity)) {
            SOLogUtil.d("HCSDK >>>>", "BSDK already activate()");
            return;
        }

        // Without a network the request is not queued at all, so a later call must try again.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }

        SOLogUtil.d("HCSDK >>>>", "BSDK activate()");

        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        SOLogUtil.d("HCSDK >>>>", "activate app_id: " + HCUtils.getAppID());

        // 第三方SDK与自有SDK使用不同的激活接口
        String url = HCUtils.isUseThirdSDK ? "https://api.sdkhost.example/v1/third/activate"
                : "https://api.sdkhost.example/v1/device/activate";
        // Queued with count 0, so the worker sends it at once, but only after nextInit has started
        // that worker.
        RequestModel requestModel = new RequestModel(url, params, THREAD_NAME_ACTIVATE,
                System.currentTimeMillis(), 0);

        mRequestModels.add(requestModel);
    }

    /**
     * Closes open SDK dialogs before opening a login UI, and records that login has begun so
     * onNewIntent can reopen it.
     */
    @Override
    public void login(final Activity activity) {
        SOLogUtil.d("HCSDK >>>>", "BSDK login()");
        dismissDialog();
        isLogin = true;

        if (HCUtils.isUseThirdSDK) {// 第三方的登录方式
            useThirdSDKLogin(activity);// 第三方的登录方式
        } else {// 走自己登录方式
            loginDoSelf(activity);
        }
    }

    /**
     * 走自己登录
     * @param activity
     */
    protected void loginDoSelf(Activity activity) {
        // The dialog reports back through loginHandler: 15507 means login finished, 15508 reopens
        // this dialog, and 15550 moves the post-login dialog queue on.
        loginDialog = HCDialogUtils.getInstance().createLoginDialog(activity, loginHandler, null);
        loginDialog.show();
    }

    /**
     * Rejects the call when the role is incomplete; otherwise it adds common, role and timestamp
     * params to the caller's map and signs it. The third-party path posts the order to the server
     * and launches a pay page or the subclass payment; the own-SDK path hands the signed params to
     * HCNetWorkUtils.
     */
    @Override
    public void pay(final Activity activity, RoleModel roleEntity, final HashMap<String, String> params) {
        SOLogUtil.d("HCSDK >>>>", "BSDK pay()");
        // verifyRole returns true when something is missing, so true means reject here.
        if (verifyRole(roleEntity)) {
            SOToastUtil.showShort("pay() roleModel || params is null");
            SOLogUtil.d("HCSDK >>>>", "BSDK pay() roleModel || params is null");
            return;
        }
        // A missing amount is signed as an empty value, so the sign string still has the
        // "&amount=" segment.
        final String amountStr;
        if (TextUtils.isEmpty(params.get("amount"))) {
            amountStr = "";
        } else {
            amountStr = params.get("amount");
        }
        // The caller's map is changed in place, and BPActivity later receives this same map.
        params.putAll(HCUtils.getCommonParams(activity));
        // The timestamp is Unix seconds cast to int; the same string goes into both the params and
        // the signature.
        int timeStr = (int)(System.currentTimeMillis() / 1000);
        final String timestamp = ""+timeStr;
        params.put("app_id", HCUtils.getAppID());
        params.put("accesstoken", HCUtils.getAccesstoken());
        params.put("server_id", roleEntity.getServerid());
        params.put("server_name", roleEntity.getServername());
        params.put("role_id", roleEntity.getRoleid());
        params.put("role_name", roleEntity.getRolename());
        params.put("role_level", roleEntity.getRolelevel());
        params.put("vip_level", roleEntity.getViplevel());
        params.put("remainder", roleEntity.getRemainder());
        params.put("timestamp", timestamp);
        if (HCUtils.isUseThirdSDK) {
            HCUtils.showProgress(activity, false, 0 * 1000);
            params.put("app_id", HCUtils.getAppID());

            // openid starts from the "openid" param; when that is non-empty and "third_openid" is
            // present, third_openid is used instead.
            String openid = "";
            if (params.containsKey("openid")) {
                openid = params.get("openid");
            }

            if (!TextUtils.isEmpty(openid) && params.containsKey("third_openid")) {
                openid = params.get("third_openid");
            }

            // MD5 over a fixed key order; for example openid "u1", amount "6", timestamp "12345"
            // signs "openid=u1&amount=6&app_id=<app id>&timestamp=12345".
            String sign = SOStringUtil.Md5("openid=" + openid + "&amount=" + amountStr + "&app_id=" + HCUtils.getAppID() + "&timestamp=" + timestamp);
            params.put("thirdsdk", "" + HCUtils.getSDKType());
            params.put("sign", sign);

            SORequestParams request = new SORequestParams("https://api.sdkhost.example/v1/third/pay", params);

            SOHttpConnection.post(activity, request, new SOCallBack.SOCommonCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        String[] resultArr = SOJsonMapper.fromJson(result);
                        // An empty parse result ends handling with no message to the user;
                        // onFinished still closes the progress dialog.
                        if (resultArr.length == 0) {
                            return;
                        }
                        // A literal "null" data string is treated like missing data and shows the
                        // generic server error.
                        if (!TextUtils.isEmpty(resultArr[1]) && !"null".equals(resultArr[1])) {
                            HCJSONObject json = new HCJSONObject(resultArr[1]);

                            // 取出url
                            if (json.has("url")) {
                                String url = json.getStringDef("url");
                                // Cleared before reading so that an order from an earlier payment
                                // is not kept when this response has no order number.
                                mOutTradeNo = "";

                                // 请求接口后，有out_trade_no参数才保存
                                if (json.has("out_trade_no")) {
                                    mOutTradeNo = json.getStringDef("out_trade_no");
                                } else if (json.has("_out_trade_no")) {
                                    mOutTradeNo = json.getStringDef("_out_trade_no");
                                }

                                // A returned URL means payment continues in BPActivity, which
                                // receives the full params, the order number and the URL.
                                Intent intent = new Intent(activity, BPActivity.class);
                                intent.putExtra("paramsMap", params);
                                intent.putExtra("out_trade_no", mOutTradeNo);
                                intent.putExtra("url", url);

                                activity.startActivity(intent);
                            } else if (json.has("out_trade_no")) {
                                mOutTradeNo = json.getStringDef("out_trade_no");
                                HashMap<String, String> payParams = new HashMap<>();
                                payParams.put("out_trade_no", mOutTradeNo);
                                if (json.has("third_result")) {
                                    payParams.put("third_result", json.getStringDef("third_result"));
                                }
                                if (json.has("coin_amount")) {
                                    payParams.put("coin_amount", json.getStringDef("coin_amount"));
                                }
                                useThirdSDKPay(activity, payParams);
                            }

                        } else {
                            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SOLogUtil.e("HCSDK >>>>", "pay() 解析异常" + e.getMessage());
                        if (e instanceof SOServertReturnErrorException) {
                            SOToastUtil.showShort(e.getMessage());
                        } else {
                            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_server_error"));
                        }
					}
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOLogUtil.e("HCSDK >>>>", "onHttpError() pay:" + ex.getMessage());

                    SOToastUtil.showShort("pay onHttpError: " + ex.getMessage());
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOLogUtil.e("HCSDK >>>>", "onCodeError() pay:" + cex.getMessage());

                    SOToastUtil.showShort("pay onCodeError: " + cex.getMessage());
                }

                // Runs after every outcome, so the progress shown before the request is always
                // closed here.
                @Override
                public void onFinished() {
                    SOLogUtil.e("HCSDK >>>>", "支付接口回调结束");
                    HCUtils.cancelProgress();
                }
            });
        } else {
            // 自己支付
            String sign;
            // The own-SDK signature uses the access token where the third-party path uses openid,
            // in the same key order.
            sign = SOStringUtil.Md5("accesstoken=" + HCUtils.getAccesstoken() + "&amount=" + amountStr + "&app_id=" + HCUtils.getAppID()
                    + "&timestamp=" + timestamp);
            params.put("sign", sign);

            HCNetWorkUtils.getInstance().makePayOrder(params);
        }
    }

    /**
     * Stores the caller's map as the shared third-party login params before sending, so later
     * pay-success reports reuse it.
     */
    @Override
    public void sendLoginUID(final Activity activity, HashMap<String, String> maps, final int sdkType) {
        mThirdLoginMaps = maps;
        sendLoginUID(sdkType);
    }

    /**
     * 发送获取accesstoken请求
     */
    private void sendLoginUID(final int sdkType) {
        // Adds to the stored map itself, so the common params and app_id stay in it afterwards as
        // well.
        mThirdLoginMaps.putAll(HCUtils.getCommonParams(mActivity));
        mThirdLoginMaps.put("app_id", HCUtils.getAppID());

        SORequestParams request = new SORequestParams("https://api.sdkhost.example/v1/third/login", mThirdLoginMaps);

        SOHttpConnection.post(mActivity, request, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArr = SOJsonMapper.fromJson(result);
                    if (resultArr.length == 0) {
                        return;
                    }
                    if (!TextUtils.isEmpty(resultArr[1]) && !"null".equals(resultArr[1])) {
                        // The data object is mapped onto LoginSuccessModel with fastjson; a null
                        // result or a missing user entity counts as failure (15503).
                        LoginSuccessModel loginSuccessModel = JSON.parseObject(resultArr[1],
                                LoginSuccessModel.class);
                        if (loginSuccessModel != null) {
                            HCUtils.setLoginSuccessModel(loginSuccessModel);

                            UserModel userEntity = loginSuccessModel.getUserentity();
                            if (userEntity != null) {
                                // The account type comes from the "third_type" login param, not
                                // from the server response.
                                userEntity.setAccount_type(mThirdLoginMaps.get("third_type"));

                                // 保存当前登录的userEntity
                                HCUtils.setUserModel(userEntity);

                                // These SDK type codes save user info through the subclass; every
                                // other type saves through HCUtils.
                                switch (sdkType) {
                                    case 3302:
                                    case 3315:
                                    case 3314:
                                    case 3317:
                                    case 3316:
                                        saveUserInfo(mActivity);
                                        break;
                                    default:
                                        HCUtils.saveUserEntityList(mActivity);
                                        break;
                                }

                                // The server's device id is adopted only when none is stored on
                                // the device yet.
                                if (TextUtils.isEmpty(HCUtils.getDevice_id(mActivity)) && !TextUtils.isEmpty(loginSuccessModel.getDevice_id())) {
                                    HCUtils.setDevice_id(mActivity, loginSuccessModel.getDevice_id());
                                }

                                // Success is posted to the handler so useThirdSDKLoginSuccess runs
                                // on the Handler's thread, not in the network callback.
                                sendLoginUIDHandler.sendEmptyMessage(15502);
                            } else {
                                sendLoginUIDHandler.sendEmptyMessage(15503);
                            }

                        } else {
                            sendLoginUIDHandler.sendEmptyMessage(15503);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOToastUtil.showShort("sendLoginUID() Exception: " + e.getMessage());

                    sendLoginUIDHandler.sendEmptyMessage(15503);
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOToastUtil.showShort("sendLoginUID() onHttpError: " + ex.getMessage());

                sendLoginUIDHandler.sendEmptyMessage(15503);
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("sendLoginUID() onCodeError: " + cex.getMessage());

                sendLoginUIDHandler.sendEmptyMessage(15503);
            }

            @Override
            public void onFinished() {
                // The progress dialog is closed on every outcome; it is not opened in this method.
                HCUtils.cancelProgress();
            }
        });

    }

    /**
     * Each check fails with only a log line; createRole gives the game no error callback.
     */
    @Override
    public void createRole(Activity activity, RoleModel roleEntity) {
        SOLogUtil.d("HCSDK >>>>", "BSDK createRole() " + roleEntity.toString());

        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOLogUtil.d("HCSDK >>>>", SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }

        if (HCUtils.getUserModel() == null) {
            SOLogUtil.d("HCSDK >>>>", SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_user_not_login"));
            return;
        }

        if (verifyRole(roleEntity)) {
            SOLogUtil.d("HCSDK >>>>", "createRole() RoleEntity parameter is not complete");
            return;
        }

        // Reports each server, role and level combination only once; the key is stored on the
        // first call, so later calls with the same values are dropped.
        if (verificationOrSet(activity, "createRole", roleEntity)) {
            SOLogUtil.d("HCSDK >>>>", "createRole() RoleEntity is exist");
            return;
        }

        // The subclass event hook runs before the server request is queued, and both happen only
        // after every check has passed.
        createRoleEventReport(activity, roleEntity);

        HashMap<String, String> params = new HashMap<>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("accesstoken", HCUtils.getAccesstoken());
        params.put("server_id", roleEntity.getServerid());
        params.put("server_name", roleEntity.getServername());
        params.put("role_id", roleEntity.getRoleid());
        params.put("role_name", roleEntity.getRolename());
        params.put("role_level", roleEntity.getRolelevel());
        params.put("vip_level", roleEntity.getViplevel());
        params.put("remainder", roleEntity.getRemainder());

        RequestModel requestModel = new RequestModel("https://api.sdkhost.example/v1/user/create_role", params, THREAD_NAME_CREATE_ROLE,
                System.currentTimeMillis(), 0);

        // Queued for the worker; the call returns before the request is sent.
        mRequestModels.add(requestModel);
    }

    /**
     * Uses the same checks as createRole except the seen-before check, so every role login is
     * reported.
     */
    @Override
    public void loginRole(Activity activity, RoleModel roleEntity) {
        SOLogUtil.d("HCSDK >>>>", "BSDK loginRole() " + roleEntity.toString());

        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOLogUtil.d("HCSDK >>>>", SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }

        if (HCUtils.getUserModel() == null) {
            SOLogUtil.d("HCSDK >>>>", SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_user_not_login"));
            return;
        }

        if (verifyRole(roleEntity)) {
            SOLogUtil.d("HCSDK >>>>", "loginRole() RoleEntity parameter is not complete");
            return;
        }

        loginRoleEventReport(activity, roleEntity);

        HashMap<String, String> params = new HashMap<String, String>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("accesstoken", HCUtils.getAccesstoken());
        params.put("server_id", roleEntity.getServerid());
        params.put("server_name", roleEntity.getServername());
        params.put("role_id", roleEntity.getRoleid());
        params.put("role_name", roleEntity.getRolename());
        params.put("role_level", roleEntity.getRolelevel());
        params.put("vip_level", roleEntity.getViplevel());
        params.put("remainder", roleEntity.getRemainder());

        RequestModel requestModel = new RequestModel("https://api.sdkhost.example/v1/user/role_login", params, THREAD_NAME_LOGIN_ROLE,
                System.currentTimeMillis(), 0);

        mRequestModels.add(requestModel);
    }

    /**
     * Same as createRole: a level is reported once per server and role, because the level is part
     * of the stored key.
     */
    @Override
    public void upgradeRole(Activity activity, RoleModel roleEntity) {
        SOLogUtil.d("HCSDK >>>>", "BSDK upgradeRole() " + roleEntity.toString());

        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOLogUtil.d("HCSDK >>>>", SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_network"));
            return;
        }

        if (HCUtils.getUserModel() == null) {
            SOLogUtil.d("HCSDK >>>>", SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_user_not_login"));
            return;
        }

        if (verifyRole(roleEntity)) {
            SOLogUtil.d("HCSDK >>>>", "upgradeRole() RoleEntity parameter is not complete");
            return;
        }

        if (verificationOrSet(activity, "upgradeRole", roleEntity)) {
            SOLogUtil.d("HCSDK >>>>", "upgradeRole() RoleEntity is exist");
            return;
        }

        upgradeRoleEventReport(activity, roleEntity);

        HashMap<String, String> params = new HashMap<String, String>();
        params.putAll(HCUtils.getCommonParams(activity));
        params.put("app_id", HCUtils.getAppID());
        params.put("accesstoken", HCUtils.getAccesstoken());
        params.put("server_id", roleEntity.getServerid());
        params.put("server_name", roleEntity.getServername());
        params.put("role_id", roleEntity.getRoleid());
        params.put("role_name", roleEntity.getRolename());
        params.put("role_level", roleEntity.getRolelevel());
        params.put("vip_level", roleEntity.getViplevel());
        params.put("remainder", roleEntity.getRemainder());

        RequestModel requestModel = new RequestModel("https://api.sdkhost.example/v1/user/role_upgrade", params, THREAD_NAME_UPGRADE_ROLE,
                System.currentTimeMillis(), 0);

        mRequestModels.add(requestModel);
    }

    @Override
    public void identity(Activity activity) {
        Log.d("HCSDK >>>>", "BSDK identity method null");
    }

    // 存在返回true, 设置并返回false
    private Boolean verificationOrSet(Activity activity, String tag, RoleModel roleEntity) {
        // The key has the form tag:server:role:level, for example "upgradeRole:s1:r9:10"; it is
        // checked and then stored through HCUtils.
        StringBuilder sb = new StringBuilder();
        sb.append(tag).append(":");
        sb.append(roleEntity.getServerid()).append(":");
        sb.append(roleEntity.getRoleid()).append(":");
        sb.append(roleEntity.getRolelevel());

        String key = sb.toString();
        if (!HCUtils.isRoleExist(activity, key)) {
            HCUtils.setRoleExist(activity, key);
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when the role is null or any of its seven fields is null or empty; callers reject the
     * role on true.
     */
    private boolean verifyRole(RoleModel roleEntity) {
        return roleEntity == null || TextUtils.isEmpty(roleEntity.getServerid())
                || TextUtils.isEmpty(roleEntity.getServername())
                || TextUtils.isEmpty(roleEntity.getRoleid()) || TextUtils.isEmpty(roleEntity.getRolename())
                || TextUtils.isEmpty(roleEntity.getRolelevel()) || TextUtils.isEmpty(roleEntity.getViplevel())
                || TextUtils.isEmpty(roleEntity.getRemainder());
    }

    /**
     * Asks the player first; only the confirm button reaches exit() and the game's exit callback.
     */
    @Override
    public void exit(final Activity activity) {
        HCDialogUtils.getInstance().showExitDialog(activity, new HCDialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                exit();
            }

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    @Override
    public void dismissDialog() {
        HCDialogUtils.getInstance().releaseDialog();
    }

    /**
     * Only works in multi-language mode. It saves the new locale, drops the cached config so the
     * heartbeat waits for a reload, clears both init flags and runs the update check again, which
     * leads through 4003 to nextInit.
     */
    @Override
    public void updateLanguage(String language, String country) {
        if (HCUtils.isIsMultiLanguage()) {
            SOLogUtil.d("HCSDK >>>>", "BSDK updateLanguage()" + language + " ; " + country);

            LocaleHelper.getInstance().setLanguage(mActivity, language);
            LocaleHelper.getInstance().setNation(mActivity, country);
            HCUtils.setLanguageConfig(country);
            HCUtils.setConfigModel(null);
            isInitSDK = false;
            isCheckUpdate = false;
            HCNetWorkUtils.getInstance().upgrade(mActivity, upgradeHandler);
        } else {
            SOLogUtil.d("HCSDK >>>>", "BSDK updateLanguage() isMultiLanguage false");
        }
    }

    @Override
    public void onCreate(Activity activity, Intent intent) {
        SOLogUtil.d("HCSDK >>>>", "BSDK onCreate()");
    }

    @Override
    public void onStart() {
        SOLogUtil.d("HCSDK >>>>", "BSDK onStart()");
    }

    @Override
    public void onRestart(Activity activity) {
        SOLogUtil.d("HCSDK >>>>", "BSDK onRestart()");

    }

    /**
     * Start-up begins here until init has finished; each resume before that starts the update
     * check again.
     */
    @Override
    public void onResume(Activity activity) {
        SOLogUtil.d("HCSDK >>>>", "BSDK onResume()");
        if (!isInitSDK) {
            isCheckUpdate = false;
            // 是否需要加载海外广告位ID
            if (HCUtils.isLoadOverseaAdsId()) {
                // This path uses the shared network update check with upgradeHandler; otherwise
                // the subclass's upgrade is used.
                HCNetWorkUtils.getInstance().upgrade(mActivity, upgradeHandler);
            } else {
                upgrade(activity);
            }
        } else {
            SOLogUtil.d("HCSDK >>>>", "BSDK is already init");
        }
    }

    @Override
    public void onPause(Activity activity) {
        SOLogUtil.d("HCSDK >>>>", "BSDK onPause()");
    }

    @Override
    public void onStop(Activity activity) {
        SOLogUtil.d("HCSDK >>>>", "BSDK onStop()");

    }

    @Override
    public void onBackPressed() {
        SOLogUtil.d("HCSDK >>>>", "BSDK onBackPressed()");

    }

    @Override
    public void onDestroy(Activity activity) {
        SOLogUtil.d("HCSDK >>>>", "BSDK onDestroy()");
        HCDialogUtils.getInstance().releaseDialog();
        // Ends the whole process right after releasing dialogs, so nothing after onDestroy runs.
        System.exit(0);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SOLogUtil.d("HCSDK >>>>", "BSDK onNewIntent()");
        HCDialogUtils.getInstance().releaseDialog();
        // If a login was started but no user was stored, the login flow is shown again.
        if (HCUtils.getUserModel() == null && isLogin) {
            login(mActivity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SOLogUtil.d("HCSDK >>>>", "BSDK onActivityResult()");
        // Request codes 14001 and 14002 are the image and HTML announcement pages launched by
        // showAnnouncement; their return moves the post-login dialog queue on.
        if(!HCUtils.isUseThirdSDK) {
            if (14001 == requestCode || 14002 == requestCode) {
                dialogHandler.sendEmptyMessage(15550);

            }
        }
    }

    @Override
    public HCCallback getCallback() {
        return HCUtils.getHCCallback();
    }

    @Override
    public HCInsideCallback getInsideCallback() {
        return HCUtils.getHCInsideCallback();
    }

    /**
     * Update-check results: 4001 shows the upgrade dialog for the UpgradeModel in msg.obj, 4002
     * shows the check dialog, and 4003 finishes the check and continues start-up.
     */
    protected Handler upgradeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4001) {
                // 走升级弹框

                checkUpgradeDialog = HCCommonDialogUtils.createUpgradeDialog(mActivity, (UpgradeModel) msg.obj);
                checkUpgradeDialog.show();

            } else if (msg.what == 4002) {

                // The check dialog gets this handler so it can post the next step back here.
                checkUpgradeDialog = HCCommonDialogUtils.createCheckUpgradeDialog(mActivity, upgradeHandler);
                checkUpgradeDialog.show();

            } else if (msg.what == 4003) {
                // The flag is set and the dialog closed before nextInit so start-up continues with
                // no update UI on screen.
                isCheckUpdate = true;
                if (null != checkUpgradeDialog) {
                    checkUpgradeDialog.dismiss();
                }

                // 下一步骤
                nextInit();
            }
        }
    };

    /**
     * Runs the request queue on the single-thread pool in an endless loop: it waits for a network
     * and a non-empty queue, then decides whether the head request is due by how many times it has
     * been tried.
     */
    void runRequestThread(final Activity activity) {
        try {
            ThreadManager.getInstance().getSinglePoolThread().execute(new Runnable() {

                // One connection field shared by calls of sendRequest on this worker; the finally
                // block disconnects whichever connection was opened last.
                HttpURLConnection mConn;

                @Override
                public void run() {
                    while (true) {
                        // Blocks, checking once a second, until a network is available; the loop
                        // makes this check before every pass.
                        judgeNetwork(activity);

                        // Blocks, checking once a second, while the queue is empty.
                        judgeHasList();

                        if (mRequestModels.size() > 0) {
                            RequestModel re = mRequestModels.get(0);

                            long nowTimeStamp = System.currentTimeMillis();

                            // Retry schedule measured from the model's creation timestamp: the
                            // first try is immediate, then retries come once 15 s, 30 s, 60 s, 5
                            // min, 30 min and 120 min have passed for counts 1 to 6. For example,
                            // a request created at 0 that fails once is sent again once 15000 ms
                            // have passed.
                            if (re.getCount() == 0) {
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimestamp() - nowTimeStamp) >= 15 * 1000 && re.getCount() == 1) {
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimestamp() - nowTimeStamp) >= 30 * 1000 && re.getCount() == 2) {
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimestamp() - nowTimeStamp) >= 60 * 1000 && re.getCount() == 3) {
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimestamp() - nowTimeStamp) >= 60 * 5 * 1000
                                    && re.getCount() == 4) {
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimestamp() - nowTimeStamp) >= 60 * 30 * 1000 &&
                                    re.getCount() == 5) {
                                sendRequest(activity, re);
                            } else if (Math.abs(re.getTimestamp() - nowTimeStamp) >= 60 * 120 * 1000 &&
                                    re.getCount() == 6) {
                                sendRequest(activity, re);
                            } else if (re.getCount() > 6) {
                                // 七次都失败，移除，不再挡住后面的请求
                                mRequestModels.remove(0);
                            }
                        }

                    }
                }

                // Posts one request, handles a 200 by its tag and removes it, and moves it to the
                // tail on any other status code. An exception leaves it at the head; in every case
                // the try count goes up by one.
                private void sendRequest(final Activity activity, final RequestModel re) {
                    // 组装请求参数
                    SORequestParams request = new SORequestParams(re.getUrl(), re.getParams());

                    try {
                        URL url = new URL(request.getUrl());

                        mConn = (HttpURLConnection) url.openConnection();

                        mConn.setRequestMethod("POST");
                        mConn.setDoOutput(true);

                        // 设置请求属性
                        mConn.setUseCaches(false);
                        // 设置连接请求超时时间
                        mConn.setConnectTimeout(8000);
                        // 设置数据读取超时时间
                        mConn.setReadTimeout(8000);

                        // 写入参数
                        if (request.getParamsStr() != null) {
                            OutputStream os = mConn.getOutputStream();
                            os.write(request.getParamsStr().getBytes());
                            os.flush();
                            os.close();
                        }

                        // The status code is read before the body, and the body is read for every
                        // code, so the log shows both.
                        int code = mConn.getResponseCode();

                        StringBuilder sb = SOHttpConnection.obtainDatas(mConn);

                        SOLogUtil.d("HCSDK >>>>", "sendRequest()\n" + "url:" + url + "\n" + "Tag: " + re.getTag()
                                + "\n" + "code: " + code + "\n" + "msg: " + sb.toString());

                        if (HttpURLConnection.HTTP_OK == code) {
                            // 激活请求
                            if (THREAD_NAME_ACTIVATE.equals(re.getTag())) {

                                // A missing "channel" or "device_id" makes getString throw; the
                                // catch then leaves the request at the head, to be retried on the
                                // schedule above.
                                String[] resultArr = SOJsonMapper.fromJson(sb.toString());
                                if ("0".endsWith(resultArr[2])) {
                                    HCUtils.setActivate(activity);
                                }

                                JSONObject json = new JSONObject(resultArr[1]);
                                // 保存渠道
                                HCUtils.setChannel(activity, json.getString("channel"));
                                HCUtils.setDevice_id(activity, json.getString("device_id"));
                            } else if (THREAD_NAME_SEND_PAY_SUCCESS.equals(re.getTag())) {
                                // The pay-success server confirms only with a body of exactly
                                // "success"; any other body counts as failure, yet the request is
                                // still removed below.
                                if ("success".equals(sb.toString())) {

                                    // A follow-up order query is made only when the model asks for
                                    // it and carries a non-empty order number.
                                    if (re.isQueryOrder() && 
                                            !TextUtils.isEmpty(re.getParams().get("out_trade_no"))) {
                                        HCNetWorkUtils.getInstance().queryPayOrder(
                                                re.getParams().get("out_trade_no"), re.isCallBack());
                                    }

                                    // Only order numbers that start with "GPA" are deleted from
                                    // the stored pay-success list here.
                                    if (re.getParams().get("out_trade_no").startsWith("GPA")) {
                                        // 移除
                                        HCUtils.removeSendPaySuccessOrderNo(HCUtils.getActivity(), re.getParams().get("out_trade_no"));
                                    }

                                } else {
                                    // fail
                                    if (re.isCallBack()) {
                                    	// A failure callback goes to the game only when the
                                    	// model's callback flag is set.
                                    	getCallback().payFailure(SOCommonUtil.getRes4LocaleStr(activity, "hc_pay_failure"));
                                    }
                                }

                            }
                            // 从任务数组中移除
                            mRequestModels.remove(0);

                        } else {
                            // A non-200 reply moves the request to the tail, so requests behind it
                            // are not held up; its count still goes up in finally.
                            mRequestModels.remove(0);
                            mRequestModels.add(re);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Counting in finally means every attempt, whether it succeeded,
                            // failed or threw, moves the request along the retry schedule.
                            re.setCount(re.getCount() + 1);
                            mConn.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                            SOLogUtil.e("HCSDK >>>>", "Exception: " + e.getMessage());
                        }
                    }
                }

                private void judgeHasList() {

                    while (mRequestModels.isEmpty()) {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void judgeNetwork(final Activity activity) {

                    while (!SONetworkUtil.isNetworkAvailable(activity)) {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the order under confirm_out_order_no along with its params, then queues reports for
     * every stored order.
     */
    @Override
    public void sendPaySuccess(final Activity activity, HashMap<String, String> paramsMap, 
            String confirm_out_order_no, boolean isQueryOrder) {

        // Stored as the string "true" or "false"; handlerPaySuccessOrder reads it back from the
        // stored params.
        paramsMap.put("isQueryOrder", "" + isQueryOrder);
        HCUtils.addSendPaySuccessOrderNo(activity, confirm_out_order_no, paramsMap);
        
        handlerPaySuccessOrder();
    }

    /**
     * Builds one pay-success request for each stored order and adds it to the queue. The stored
     * list is not emptied here, so each call queues every order still stored, including ones
     * queued by earlier calls.
     */
    public void handlerPaySuccessOrder() {
        SOLogUtil.d("HCSDK >>>>", "BSDK handlerPaySuccessOrder()");
        HashMap<String, String> sendPayOrderList = HCUtils.getSendPaySuccessOrderNoList(mActivity);
        // With no stored orders, nothing is queued.
        if (sendPayOrderList.size() <= 0) return;

        Iterator<String> iterator = sendPayOrderList.keySet().iterator();
        while (iterator.hasNext()) {
            String out_trade_no = iterator.next();

            HashMap<String, String> params = new HashMap<>();
            params.putAll(HCUtils.getCommonParams(mActivity));
            // Params are merged in order (common, third-party login, app_id and token, order
            // number, then the stored params), so a later source replaces an earlier value for the
            // same key.
            if (mThirdLoginMaps != null && mThirdLoginMaps.size() > 0) {
                params.putAll(mThirdLoginMaps);
            }
            params.put("app_id", HCUtils.getAppID());
            params.put("accesstoken", HCUtils.getAccesstoken());
            if (!TextUtils.isEmpty(out_trade_no)) {
                params.put("out_trade_no", out_trade_no);
            }
            // A stored entry that fails to parse is logged and skipped over, and the request goes
            // on without those params.
            try {
                params.putAll(JSON.parseObject(sendPayOrderList.get(out_trade_no), new TypeReference<HashMap<String, String>>(){}));
            } catch (Exception e) {
                e.printStackTrace();
                SOLogUtil.e("HCSDK >>>>", "BSDK handlerPaySuccessOrder() Exception: " + e.getMessage());
            }
            SOLogUtil.d("HCSDK >>>>", "paramsMap: " + params.keySet());
            // Depends on the stored "isQueryOrder" key that sendPaySuccess writes; an entry
            // missing it would throw here.
            boolean isQueryOrder = params.get("isQueryOrder").equals("true") ? true : false;

            // 是最新订单且需要查询时为true
            boolean mIsPayTypeGoogle =  !TextUtils.isEmpty(mOutTradeNo) &&
                    mOutTradeNo.equals(out_trade_no) && isQueryOrder;

            // The two flags go into the RequestModel, and sendRequest reads them back as the
            // query-order and callback flags.
            RequestModel requestModel = new RequestModel(HCUtils.jointUrl(mHosts.get("send_pay_success")), params,
                    THREAD_NAME_SEND_PAY_SUCCESS, System.currentTimeMillis(), 0, 
                    mIsPayTypeGoogle, isQueryOrder);
            mRequestModels.add(requestModel);
        }

    }

    /**
     * Runs the channel query cycle: 15504 makes an attempt, and 15505 (success) or 15506 (failure)
     * resets the attempt counter and reports to the game.
     */
    private Handler queryChannelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 15504) {

                // 请求渠道
                queryChannelTask();

            } else if (msg.what == 15505) {

                // Resetting here lets a later queryChannel call get three fresh attempts.
                queryChannelCount = 0;
                getCallback().queryH5Success(HCUtils.generateUrl(mActivity));

            } else if (msg.what == 15506) {

                queryChannelCount = 0;
                getCallback().queryH5Failure();

            }
        }
    };

    /**
     * Given to the login and binding dialogs: 15507 closes the login dialog and starts the
     * post-login sequence, 15508 reopens login, and 15550 moves on to the next queued dialog.
     */
    protected Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 15507) {
                releaseDialog(loginDialog);
                userCallBack();
            } else if (msg.what == 15508) {
                loginDoSelf(mActivity);
            } else if (msg.what == 15550) {
                dialogHandler.sendEmptyMessage(15550);
            }
        }
    };

    /**
     * Clears the stored user before hiding the ball; the game learns of the change through its
     * switchAccount callback.
     */
    @Override
    public void logout() {
        SOLogUtil.d("HCSDK >>>>", "BSDK logout()");
        HCUtils.setUserModel(null);
        hideBallMenu();
        switchAccount();
    }

    /**
     * In third-SDK mode this only makes the ball that initShowThirdBall built visible; otherwise
     * the SDK ball is built from scratch.
     */
    @Override
    public void showBallMenu(final Activity activity, final int location) {
        SOLogUtil.d("HCSDK >>>>", "BSDK showBallMenu()");

        if (HCUtils.isUseThirdSDK) {
            showThirdBall();
        } else {
            showSDKBall(activity, location);
        }
    }

    /**
     * Builds the third-SDK switch ball hidden and attaches it to the activity content view;
     * showThirdBall makes it visible later.
     */
    public void initShowThirdBall() {
        if (mLocation < 0 || mPercent < 0 || mActivity == null) return;
        ViewGroup rootView = mActivity.findViewById(android.R.id.content);

        // Any ball already present is taken down first, so repeated calls do not stack containers.
        if (mBallIVRl != null || mSwitchBall != null) {
            removeThirdBall();
        }

        if (mBallIVRl == null) {
            mBallIVRl = new RelativeLayout(mActivity);
        }

        // A new ball is built only after removal has cleared mSwitchBall; if the old ball was not
        // attached to a parent, removal keeps it and nothing is added.
        if (mSwitchBall == null) {
            mSwitchBall = new SwitchBall(mActivity, mLocation, mPercent, new SwitchBall.OnSwitchBallClickListener() {

                @Override
                public void onSwitch() {
                    // Tapping the ball asks for confirmation, and confirming runs logout.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_prompt"));
                    builder.setMessage(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_change_account_hint"));
                    builder.setPositiveButton(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_confirm"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    });

                    builder.setNegativeButton(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_cancel"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    builder.show();
                }
            });
            mSwitchBall.setVisibility(View.GONE);
            mBallIVRl.addView(mSwitchBall);
            rootView.addView(mBallIVRl);
        }
    }

    /**
     * Detaches the container from its parent and clears both fields; a ball with no parent or
     * grandparent is left as it is.
     */
    private void removeThirdBall() {
        if (mSwitchBall != null) {
            RelativeLayout ballLayout = (RelativeLayout) mSwitchBall.getParent();
            if (ballLayout == null) {
                return;
            }
            ViewGroup rootView = (ViewGroup) ballLayout.getParent();
            if (rootView == null) {
                return;
            }
            rootView.removeView(ballLayout);
            mSwitchBall = null;
            mBallIVRl = null;
        }
    }

    @Override
    public void hideBallMenu() {
        if (HCUtils.isUseThirdSDK) {
            hideThirdBall();
        } else {
            hideSDKBall();
        }
    }

    /**
     * 隐藏小精灵
     */
    private static void hideSDKBall() {
        SOLogUtil.d("HCSDK >>>>", "BSDK hideSDKBall()");
        // Closes the menu popup before the view is removed, then clears mBallIV so showSDKBall
        // builds a fresh one.
        if (mBallIV != null) {
            if (mBallIV.popupWindow != null) {
                mBallIV.popupWindow.dismiss();
            }
            RelativeLayout ballLayout = (RelativeLayout) mBallIV.getParent();
            if (ballLayout == null) {
                return;
            }
            ViewGroup rootView = (ViewGroup) ballLayout.getParent();
            if (rootView == null) {
                return;
            }
            rootView.removeView(ballLayout);
            mBallIV = null;
        }
    }

    private static void showThirdBall() {
        if (mSwitchBall != null && mSwitchBall.getVisibility() != View.VISIBLE) {
            mSwitchBall.setVisibility(View.VISIBLE);
        }
    }

    private static void hideThirdBall() {
        if (mSwitchBall != null && mSwitchBall.getVisibility() != View.GONE) {
            mSwitchBall.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after login: it clears any leftover queue, adds identity binding, phone binding and
     * announcement in that order when each is needed, then starts the queue.
     */
    protected void userCallBack() {
        UserModel userModel = HCUtils.getUserModel();
        if (userModel != null) {
            // 清除未处理的弹框
            if (null != dialogList && dialogList.size()>0) {
                dialogList.clear();
            }

            if ("1".equals(HCUtils.getNeedIdentity())) {
                dialogList.add(HCConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_BIND_IDENTITY);
            }
            if ("1".equals(HCUtils.getNeedBind())) {
                // Phone binding is offered when no not-remind time is stored or the stored time is
                // at least 7 days old; for example, a time set 3 days ago gives days = 3 and is
                // skipped.
                Long notRemindTime = HCUtils.getNotRemindBindPhone(mActivity, HCUtils.getUserModel().getUsername());
                long days = Math.abs((System.currentTimeMillis() - notRemindTime)/(24*60*60*1000));
                if (days >= 7 || notRemindTime == 0) {
                    HCUtils.removeNotRemindBindPhone(mActivity, HCUtils.getUserModel().getUsername());
                    dialogList.add(HCConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_BIND_PHONE);
                }
            }
            // The announcement is always added last, so it is the final entry before loginSuccess.
            if (HCUtils.getAnnouncementModel() != null) {
                dialogList.add(HCConfigInfo.USERCALLBACK_TYPE.USERCALLBACK_ANNOUNCEMENT);
            }

            runDialog();

        }
    }

    /**
     * Shows the dialog at the front of the queue; the next one appears only when message 15550
     * reaches dialogHandler, and an empty queue finishes with loginSuccess.
     */
    private void runDialog() {
        if (dialogList.size() > 0) {
            HCConfigInfo.USERCALLBACK_TYPE waitDealWithDialog = dialogList.remove(0);
            switch (waitDealWithDialog) {
                case USERCALLBACK_BIND_IDENTITY:
                    showDialogBindIdentity();
                    break;
                case USERCALLBACK_BIND_PHONE:
                    showDialogBindPhone();
                    break;
                case USERCALLBACK_ANNOUNCEMENT:
                    showAnnouncement();
                    break;
                default:
                    loginSuccess();
                    break;
            }
        } else {
            loginSuccess();
        }
    }

    /**
     * Checks the 7-day rule again when the dialog's turn comes; if it no longer holds, nothing is
     * shown.
     */
    private void showDialogBindPhone() {
        // 是否展示过绑定信息的弹框
        Long notRemindTime = HCUtils.getNotRemindBindPhone(mActivity, HCUtils.getUserModel().getUsername());
        long days = Math.abs((System.currentTimeMillis() - notRemindTime)/(24*60*60*1000));
        if (days >= 7 || notRemindTime == 0) {
            HCUtils.removeNotRemindBindPhone(mActivity, HCUtils.getUserModel().getUsername());
            HCDialogUtils.getInstance().createBindPhoneDialog(mActivity, loginHandler).show();
        }
    }

    private void showDialogBindIdentity() {
        HCDialogUtils.getInstance().createBindIdentityDialog(mActivity, loginHandler).show();
    }

    /**
     * The announcement type picks the UI: "txt" shows an in-SDK dialog, while "img" and "html"
     * open activities whose result, through onActivityResult, moves the queue on; any other type
     * shows nothing.
     */
    private void showAnnouncement() {

        try {
            AnnouncementModel model = HCUtils.getAnnouncementModel();
            if (model != null) {

                String type = model.getType();
                String title = model.getTitle();
                String content = model.getContent();
                final String can_close = model.getCan_close();
                final String url = model.getUrl();

                if ("txt".equals(type)) {
                    HCDialog.Builder builder = new HCDialog.Builder(mActivity);
                    builder.setTitle(title).setMessage(content)
                            .setConfirm(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_confirm"))
                            .setButtonState(HCDialog.BTN_STATE_CONFIRM).setCancelable(false);
                    builder.setPositiveButton(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirm button opens the URL in a viewer when there is one, and
                            // still works when there is not.
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);//设置意图动作为查看
                                intent.setData(Uri.parse(url));
                                mActivity.startActivity(intent);
                            }
                            // The dialog closes only when can_close is "1"; it then calls
                            // loginSuccess directly, which is safe because the announcement is the
                            // last queued dialog.
                            if ("1".equals(can_close)) {
                                dialog.dismiss();
                                loginSuccess();
                            }
                        }
                    });
                    builder.create().show();

                } else if ("img".equals(type)) {
                    Intent intent = new Intent(mActivity, ImageNotifyActivity.class);
                    intent.putExtra("announcement_model", model);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The request code 14001 here, and 14002 below, are what onActivityResult
                    // checks to continue the queue.
                    mActivity.startActivityForResult(intent, 14001);

                } else if ("html".equals(type)) {
                    Intent intent = new Intent(mActivity, WebNotifyActivity.class);
                    intent.putExtra("announcement_model", model);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mActivity.startActivityForResult(intent, 14002);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功回调
     */
    @Override
    public void loginSuccess() {
        UserModel userModel = HCUtils.getUserModel();
        HashMap<String, Object> params = new HashMap<>();
        // Without a user the callbacks receive an empty map, but the logging lines below still
        // read from the user model.
        if (userModel != null) {
            params.put("sign", userModel.getSign());
            params.put("openid", userModel.getOpenid());
            params.put("timestamp", userModel.getTimes());
            params.put("is_newuser", userModel.getIs_newuser());
        }

        SOLogUtil.d("HCSDK >>>>", "sign: " + (userModel.getSign() == null ? "null" : "***"));
        SOLogUtil.d("HCSDK >>>>", "openid: " + userModel.getOpenid());
        SOLogUtil.d("HCSDK >>>>", "timestamp: " + userModel.getTimes());
        SOLogUtil.d("HCSDK >>>>", "is_newuser: " + userModel.getIs_newuser());

        // Marking the game started is what lets the heartbeat worker begin sending.
        HCUtils.setIsStart(true);

        // The internal callback runs before the game's callback, with the same params map.
        getInsideCallback().loginSuccess(params);
        getCallback().loginSuccess(params);
    }

    @Override
    public void loginFailure(String failureMsg) {
    	getCallback().loginFailure(failureMsg);
    }

    /**
     * The payment report goes to the internal callback first; the game's callback then receives
     * only a signal with no data.
     */
    @Override
    public void paySuccess(PayReportModel payReportEntity) throws JSONException {
    	getInsideCallback().paySuccess(payReportEntity);
        getCallback().paySuccess();
    }

    @Override
    public void payFailure(String failureMsg) {
        getCallback().payFailure(failureMsg);
    }

    @Override
    public void switchAccount() {
        getCallback().switchAccount();
    }

    @Override
    public void exit() {
    	getCallback().exit();
    }

    @Override
    public void payCancel(){
    	getCallback().payCancel();
    }

    /**
     * Builds the SDK ball on the UI thread, only for a logged-in user: a bottom tip bar that shows
     * while the ball is dragged, the ball itself and its menu, all placed in one layout added to
     * the content view.
     */
    private static synchronized void showSDKBall(final Activity activity, final int location) {
        SOLogUtil.d("HCSDK >>>>", "BSDK showSDKBall()");
        // 运行主线程，刷新视图，否则异常
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 保证登录才能显示菜单
                if (HCUtils.getUserModel() == null) return;

                // An existing ball is removed first so that only one ball is ever attached.
                if (mBallIV != null) {
                    hideSDKBall();
                }

                ViewGroup rootView = activity.findViewById(android.R.id.content);
                
                RelativeLayout ballLayout = new RelativeLayout(activity);
                
                // The tip bar is 56dp tall along the bottom edge; the ball's move listener shows
                // and hides it.
                final RelativeLayout tipLayout = new RelativeLayout(activity);
                RelativeLayout.LayoutParams tipLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
                		SODensityUtil.dip2px(activity, 56));
                tipLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tipLayout.setBackground(activity.getResources().getDrawable(
                		SOCommonUtil.getRes4Dra(activity, "hc_shadow_tip_ball")));
                tipLayout.setLayoutParams(tipLP);
                TextView tip = new TextView(activity);
                RelativeLayout.LayoutParams tipTxtLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
                		RelativeLayout.LayoutParams.WRAP_CONTENT);
                tipTxtLP.addRule(RelativeLayout.CENTER_IN_PARENT);
                tip.setText(SOCommonUtil.getRes4LocaleStr(activity, "hc_tip_move_ball"));
                tip.setTextColor(Color.WHITE);
                tip.setTextSize(12);
                tip.setLayoutParams(tipTxtLP);
                tipLayout.addView(tip);

                // The ball must exist before setupMenuItem runs, since building the menu writes
                // badge counts into mBallIV.
                mBallIV = new MenuBallImageView(activity, location, new MenuBallImageView.OnBallMoveListener() {
                    @Override
                    public void showTips() {
                        tipLayout.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void hideTips() {
                        tipLayout.setVisibility(View.GONE);
                    }
                });
                tipLayout.setVisibility(View.GONE);
                mBallIV.setClickable(true);

                List<BallMenuModel> menuMaps = HCUtils.getMenuModelList();
                RadioGroup leftRg = setupMenuItem(activity, menuMaps);
                // The popup width is 38dp per visible item plus 69dp; for example, 3 visible items
                // give 38*3+69 = 183dp, then converted to pixels.
                int popWidth = SODensityUtil.dip2px(activity, 38*obtainShowIndex(menuMaps) + 69);

                mBallIV.setMenuLayout(leftRg, popWidth);
                
                ballLayout.addView(tipLayout);
                ballLayout.addView(mBallIV);
                rootView.addView(ballLayout);
            }
        });
    }

    /**
     * 获取可以显示气泡的个数
     */
    private static int obtainShowIndex(List<BallMenuModel> menuMaps) {
        // Counts the entries with is_show equal to 1; other values count as hidden.
        int index = 0;
        for (int i = 0; i < menuMaps.size(); i++) {
            int is_show = menuMaps.get(i).getIs_show();
            index += (is_show == 1) ? 1 : 0;
        }
        return index;
    }

    /**
     * Builds a horizontal 40dp-tall group with one inflated button for each visible entry, sets
     * badges and loads remote icons into each button.
     */
    private static RadioGroup setupMenuItem(final Activity activity,
                                            List<BallMenuModel> menuMaps) {

        RadioGroup rg = new RadioGroup(activity);
        rg.setOrientation(LinearLayout.HORIZONTAL);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                SODensityUtil.dip2px(activity, 40));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        rg.setLayoutParams(layoutParams);

        // Reset before counting, so rebuilding the menu does not add to the previous total.
        badgeCount = 0;
        for (int i = 0; i < menuMaps.size(); i++) {
            final BallMenuModel entity = menuMaps.get(i);
            if (entity.getIs_show() == 1) {
                final HintRadioButton menuButton = (HintRadioButton) LayoutInflater.from(activity)
                        .inflate(SOCommonUtil.getRes4Lay(activity, "hc_bubble_item"), null);
                // Each badged item raises the shared count and updates the ball, so the ball ends
                // up showing the total.
                if (entity.getBadge() == 1) {
                    menuButton.setShowBadge(true);
                    mBallIV.setBadgeCount(++badgeCount);
                }

                // 位置下标
                final int index = i;

                // 设置图标
                if (!TextUtils.isEmpty(entity.getIcon())) {
                    Glide.with(activity).load(entity.getIcon()).into(new Target<GlideDrawable>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            // While the remote icon loads, a local icon is shown, chosen by the
                            // item's position in the full list modulo 5; for example, position 7
                            // uses "hc_icon_bubble_2".
                            Drawable icon = activity.getResources().getDrawable(
                            		SOCommonUtil.getRes4Mip(activity, "hc_icon_bubble_"+(index%5)));
                            // Both the placeholder and the loaded drawable are set to 50 by 50
                            // pixels so the buttons stay the same size.
                            icon.setBounds(0, 0, 50, 50);
                            // 依次为左、上、右、下
                            menuButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null,
                                    null);

                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            if (resource != null) {
                                resource.setBounds(0, 0, 50, 50);
                                menuButton.setCompoundDrawables(null, resource, null, null);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public void getSize(SizeReadyCallback cb) {
                        }

                        // Returns no request, so Glide holds no request on this target.
                        @Override
                        public Request getRequest() {
                            return null;
                        }

                        @Override
                        public void setRequest(Request request) {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onStop() {
                        }

                        @Override
                        public void onDestroy() {
                        }
                    });

                }

                // 菜单名称
                menuButton.setText(entity.getMenu_name());
                
                // RadioButton点击监听
                menuButton.setOnClickListener(menuItemOnClickListener(activity, entity, menuButton));

                ViewGroup.LayoutParams btnLP= new RadioGroup.LayoutParams(
                		ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
				menuButton.setLayoutParams(btnLP);
                rg.addView(menuButton);
            }
        }

        return rg;
    }
    
    /**
     * 菜单项点击监听
     */
    private static View.OnClickListener menuItemOnClickListener(final Activity activity, final BallMenuModel entity,
    		final HintRadioButton menuButton) {
		// A click clears the button's badge once and lowers the shared count, refreshes the ball's
		// badge and opens the item's base URL.
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			    if (menuButton.isShowBadge()) {
			        menuButton.setShowBadge(false);
			        badgeCount --;
			    }
				mBallIV.setBadgeCount(badgeCount);
				HCUtils.openUrl(activity, entity.getBase_url());
            }
		};
    }

    /**
     * 释放弹窗
     */
    private void releaseDialog(Dialog dialog) {
        // Closes the dialog only when it exists and is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 根据菜单项配置布局中按钮的点击监听和可见性
     */
    private void setupMenuItem(final Activity activity, final LinearLayout ballLayout,
                               final BallMenuModel entity, String buttonIdName) {
        // Finds the button by its resource id name in the given layout, wires the shared click
        // listener and hides it unless is_show is 1.
        HintRadioButton menuButton = ballLayout.findViewById(
        		SOCommonUtil.getRes4Id(activity, buttonIdName));

        // RadioButton点击监听
        menuButton.setOnClickListener(menuItemOnClickListener(activity, entity, menuButton));

        menuButton.setVisibility(entity.getIs_show() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Only handles 15550, which loginHandler forwards and onActivityResult sends, and shows the
     * next queued post-login dialog.
     */
    private Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 15550) {

                runDialog();

            }
        }
    };
}
