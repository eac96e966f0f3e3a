/*
 * Wraps Google Sign-In and Google Play Billing behind one lazily created shared instance. For
 * login, initGoogleLogin builds the sign-in client and googleLogin launches its intent with
 * request code 1000. The result comes back through onActivityResult and handleSignInResult to
 * updateUI, which fills the shared CMSDK login map and then either binds a guest account or
 * reports the login. For payment, googlePay or queryProductListDetails record the wanted products
 * and set mode flags, queryProductDetails fetches their details once the billing client is
 * connected, and in pay mode a handler message launches the billing flow.
 * mPurchasesUpdatedListener then reports each purchase, stores in-app orders locally, notifies the
 * server and consumes them. The mode flags are shared state that the connection listener reads, so
 * a pending query resumes after a reconnect. initGoogleLogin must run first because it sets the
 * Activity that both paths use.
 */
package com.ixtano.tsdk.osdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.ThreadManager;
import com.ixtano.tsdk.common.CMSDK;
import com.ixtano.tsdk.common.callback.ONetWorkCallBack;
import com.ixtano.tsdk.common.utils.AnalyticsUtils;
import com.ixtano.tsdk.common.utils.AppsFlyerUtils;
import com.ixtano.tsdk.common.utils.NetWorkUtils;
import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.tsdk.osdk.utils.OSDKUtils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.date.DateUtils;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Google管理类
 */
public class GoogleManager {

    /**
     * Shared instance, created on the first getInstance call and never replaced.
     */
    private static GoogleManager mInstance = null;

    /**
     * Tag taken from the runtime class name, so every log line from this manager uses the same
     * tag.
     */
    private final String TAG = getClass().getName();
    /**
     * Set only by initGoogleLogin and stays null until then. It is the context for the billing
     * client, the host for UI-thread posts and sign-in, and the source of localized strings and
     * local order storage.
     */
    private Activity mActivity;
    /**
     * mIsBindAccount picks binding over login in updateUI. mIsPayHandler makes the next non-empty
     * product-details result launch the billing flow. isShowGPErrorCodeMsg allows one error toast
     * per pay attempt. The three mIsQuery flags record which query the connection listener must
     * rerun once setup succeeds.
     */
    private boolean mIsBindAccount, mIsPayHandler, isShowGPErrorCodeMsg, mIsQueryProductID, mIsQueryProductDetailsList, mIsQueryCachePurchase;
    /**
     * Retry counter for onBillingServiceDisconnected. It is reset to 0 before each fresh
     * startConnection, which allows up to three reconnects per connect attempt.
     */
    private int mConnectCount;
    private GoogleSignInClient mGoogleSignInClient;
    private BillingClient mBillingClient;
    /**
     * Callback for the bind request. It is set only by googleLogin and cleared by
     * checkGoogleAccessToken, so the silent path binds with a null callback.
     */
    private ONetWorkCallBack mNetWorkCallBack;
    /**
     * 商品类型,可选值ProductType.INAPP / ProductType.SUBS, 默认ProductType.INAPP
     */
    private String mProduct_Type = BillingClient.ProductType.INAPP, mOut_orderNo;
    /**
     * Details from the last successful non-empty query, replaced as a whole each time. googlePay()
     * builds one purchase entry from every element of this list.
     */
    private List<ProductDetails> mProductDetails = new ArrayList<>();
    /**
     * Products for the next details query. googlePay refills it with exactly one entry, and
     * queryProductListDetails refills it with one entry per requested id.
     */
    private List<QueryProductDetailsParams.Product> mProductIdList = new ArrayList<>();
    /**
     * Reusable list that is cleared and rebuilt inside the background task of googlePay() before
     * each billing flow.
     */
    private List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

    /**
     * The second null check inside the lock stops a thread that waited on the lock from building a
     * second instance after another thread already built one.
     */
    public static GoogleManager getInstance() {
        if (mInstance == null) {
            synchronized (GoogleManager.class) {
                if (mInstance == null) {
                    mInstance = new GoogleManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化 Google Login
     *
     * @param activity
     */
    public void initGoogleLogin(Activity activity) {
        // Stored before the client is built, so the other paths have an Activity even if building
        // the options throws.
        mActivity = activity;
        try {
            // Asks for the email and an ID token for the configured web client id. updateUI later
            // serializes the whole account, token included, into third_ext.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(HCUtils.getGoogle_web_client_id())
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "init google login exception: " + e.getMessage());
        }
    }

    /**
     * 初始化 Google 内购
     */
    public void initGooglePay() {
        SOLogUtil.d(TAG, "initGooglePay()");
        try {
            // The client is built once and then reused until googlePayDestroy nulls it. Every
            // purchase result from any flow arrives at mPurchasesUpdatedListener.
            if (mBillingClient == null) {
                //1.设置回调方法
                mBillingClient = BillingClient.newBuilder(mActivity)
                        .enablePendingPurchases()
                        .setListener(mPurchasesUpdatedListener)
                        .build();
            }
            // The setters leave at most one of these two flags true, so an already connected
            // client starts at most one query here.
            if (mBillingClient.isReady()) { //2.已连接则直接查询
                if (mIsQueryProductID) {
                    queryProductDetails();
                }
                if (mIsQueryProductDetailsList) {
                    queryProductDetails();
                }
            } else {
                // A fresh connect starts with a full retry budget. The connection listener runs
                // the pending query when setup reports OK.
                mConnectCount = 0;
                //3.开启链接
                mBillingClient.startConnection(mBillingClientStateListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "Google Pay init exception" + e.getMessage());
        }
    }

    /**
     * 判断是否已登陆谷歌
     */
    public boolean checkGoogleAccessToken(boolean isBind) {
        // Clearing the callback ensures a callback left over from an earlier googleLogin is not
        // used for this silent check.
        mIsBindAccount = isBind;
        mNetWorkCallBack = null;
        try {
            // Uses the cached account with no sign-in UI. It returns true only when an account
            // exists and has been passed to updateUI, and false when there is none or the lookup
            // throws.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
            SOLogUtil.d(TAG, "google already login " + (account != null));
            if (account != null) {
                updateUI(account, "");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "checkGoogleAccessToken() Exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * Google登录
     */
    public void googleLogin(boolean isBind, ONetWorkCallBack iNetWorkCallBack) {
        // Mode and callback are stored before the sign-in screen opens, because updateUI reads
        // them only when the result arrives later through onActivityResult.
        mIsBindAccount = isBind;
        mNetWorkCallBack = iNetWorkCallBack;
        try {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // Request code 1000 must match the check in onActivityResult, or the result is
            // ignored.
            mActivity.startActivityForResult(signInIntent, 1000);
        } catch (Exception e) {
            SOLogUtil.e(TAG, "google login error: " + e.toString());
            if (mIsBindAccount) {
                SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_bind_onError"));
            } else {
                SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_login_exception") + ": " + e.getMessage());
            }
        }
    }

    /**
     * 退出账号
     */
    public void googleLogOut() throws Exception {
        // Sign-out runs only when an account is cached. Access is revoked after sign-out
        // completes, whatever its outcome.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
        if (account != null) {
            SOLogUtil.d(TAG, "googleSignOut");
            mGoogleSignInClient.signOut().addOnCompleteListener(mActivity,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            revokeAccess();
                        }
                    });
        }
    }

    /**
     * 撤销授权
     */
    private void revokeAccess() {
        // The revoke result is ignored, and nothing is reported to the caller.
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(mActivity,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                            }
                        });
    }

    /**
     * 处理Google登录回调
     *
     * @param completedTask
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        SOLogUtil.d(TAG, "handleSignInResult()");
        try {
            // getResult throws ApiException when sign-in failed. The status code and the message
            // are then joined as "code,message" for the failure text.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            updateUI(account, "");
        } catch (ApiException e) {
            SOLogUtil.e(TAG, "signInResult:failed code=" + e.getStatusCode());
            updateUI(null, e.getStatusCode() + "," + e.getMessage());
        }
    }

    /**
     * Takes the success path when the account is non-null and the failure path otherwise. errorMsg
     * is only used when login, not binding, fails.
     */
    private void updateUI(GoogleSignInAccount account, String errorMsg) {
        SOLogUtil.d(TAG, "updateUI()");
        if (account != null) {
            HCUtils.showProgress(mActivity, false, 0L);
            // The shared map is cleared first, so fields from an earlier login do not carry over.
            // For example, an old third_email stays out when the new account has no email.
            CMSDK.getInstance().mLoginMap.clear();
            CMSDK.getInstance().mLoginMap.put("third_openid", account.getId());
            CMSDK.getInstance().mLoginMap.put("third_type", "google");
            CMSDK.getInstance().mLoginMap.put("third_ext", JSON.toJSONString(account));
            CMSDK.getInstance().mLoginMap.put("third_name", account.getDisplayName());
            // The email key is added only for a non-empty email, so the map may lack third_email.
            if (!TextUtils.isEmpty(account.getEmail()))
                CMSDK.getInstance().mLoginMap.put("third_email", account.getEmail());
            // Binding sends the map with the stored callback, which is null after
            // checkGoogleAccessToken. Login hands the same map to OSDK with a fixed type code.
            if (mIsBindAccount) {
                NetWorkUtils.getInstance().doGuestBindThirdAccount(mActivity, CMSDK.getInstance().mLoginMap, mNetWorkCallBack);
            } else {
                OSDK.getInstance().sendLoginUID(mActivity, CMSDK.getInstance().mLoginMap, 3302);
            }
        } else {
            // On failure, binding shows only a toast, while login reports the failure with the
            // error text appended.
            if (mIsBindAccount) {
                SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_bind_onError"));
            } else {
                OSDK.getInstance().loginFailure(SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_login_error") + ": " + errorMsg);
            }
        }
    }

    /**
     * 查询商品列表
     */
    public void queryProductListDetails(List<String> productList, String product_type) {
        SOLogUtil.d(TAG, "queryProductListDetails()");
        // Switches to list mode. mIsPayHandler is false, so the results go to
        // querySkuDetailsResponse instead of launching a purchase.
        mIsQueryProductDetailsList = true;
        mIsQueryProductID = false;
        mIsQueryCachePurchase = false;
        mIsPayHandler = false;
        isShowGPErrorCodeMsg = false;

        mProductIdList.clear();
        // The type changes only for INAPP or SUBS. Unlike googlePay, nothing resets it to INAPP
        // first, so an invalid value keeps the type of the previous call.
        if (!TextUtils.isEmpty(product_type) && (product_type.equals(BillingClient.ProductType.INAPP) || product_type.equals(BillingClient.ProductType.SUBS))) {
            mProduct_Type = product_type;
        }
        // Every id in the list gets the same product type, and an empty list produces an empty
        // query.
        for (String product : productList) {
            mProductIdList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(product)
                    .setProductType(mProduct_Type)
                    .build());
        }

        /**
         * 先检测是否连接，否则重连
         */
        if (!checkGooglePayInit()) return;
        // When the client is not ready, checkGooglePayInit starts a connection and returns false.
        // The connection listener then runs this query because mIsQueryProductDetailsList is set.
        queryProductDetails();
    }

    /**
     * 根据设置获取商品列表(productId)
     */
    private void queryProductDetails() {
        SOLogUtil.d(TAG, "queryProductDetails()");
        try {
            /**
             * 先检测是否连接，否则重连
             */
            if (!checkGooglePayInit()) return;
            // The query is built from mProductIdList as it is at this moment, so a later refill
            // does not change a query already sent.
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(mProductIdList)
                    .build();
            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult,
                                                             List<ProductDetails> productDetailsList) {
                            // Each flag is cleared before it is acted on, so a repeated callback
                            // cannot launch a second purchase or send a second list result.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                                SOLogUtil.d(TAG, "Find product details: " + JSON.toJSONString(productDetailsList));
                                if (productDetailsList.size() > 0) {
                                    mProductDetails.clear();
                                    mProductDetails.addAll(productDetailsList);
                                    if (mIsPayHandler) {
                                        mIsPayHandler = false;
                                        // The message makes mGooglePayHandler run googlePay() on
                                        // the looper of the thread that created this instance.
                                        mGooglePayHandler.sendEmptyMessage(0);
                                    }
                                    if (mIsQueryProductDetailsList) {
                                        mIsQueryProductDetailsList = false;
                                        OSDK.getInstance().querySkuDetailsResponse(productDetailsList);
                                    }
                                } else {
                                    // Only googlePay sets isShowGPErrorCodeMsg, so an empty result
                                    // reports a pay failure just once in pay mode. In list mode it
                                    // is only logged.
                                    if (isShowGPErrorCodeMsg) {
                                        isShowGPErrorCodeMsg = false;
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SOToastUtil.showShort(" Find product details size: " + productDetailsList.size());
                                                OSDK.getInstance().payFailure(" Find product details size: " + productDetailsList.size());
                                            }
                                        });
                                    }
                                }
                            } else {
                                // Failures are split by mode: list mode gets querySkuDetailsFailed
                                // with the response code, and every other mode gets a toast and
                                // payFailure on the UI thread.
                                SOLogUtil.e(TAG, "Google pay query failed: " + billingResult.getDebugMessage());
                                if (mIsQueryProductDetailsList) {
                                    mIsQueryProductDetailsList = false;
                                    OSDK.getInstance().querySkuDetailsFailed(SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_query_product_exception") + "(" + billingResult.getResponseCode() + ")");
                                } else {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_query_product_exception") + "(" + billingResult.getResponseCode() + ")");
                                            OSDK.getInstance().payFailure(SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_query_product_exception") + "(" + billingResult.getResponseCode() + ")");
                                        }
                                    });
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Same split for exceptions thrown while building or sending the query, with the
            // exception message in place of the response code.
            e.printStackTrace();
            SOLogUtil.e(TAG, "Google pay query failed: " + e.getMessage());
            if (mIsQueryProductDetailsList) {
                mIsQueryProductDetailsList = false;
                OSDK.getInstance().querySkuDetailsFailed(SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_query_product_exception") + "(" + e.getMessage() + ")");
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SOToastUtil.showShort("Google pay query failed: " + e.getMessage());
                        OSDK.getInstance().payFailure(SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_query_product_exception"));
                    }
                });
            }
        }
    }

    /**
     * 查询缓存订单
     */
    public void queryPurchasesAsync() {
        // Recovers owned in-app purchases. The cache flag lets the connection listener rerun this
        // method if the client must connect first.
        try {
            mIsQueryProductID = false;
            mIsQueryProductDetailsList = false;
            mIsQueryCachePurchase = true;

            if (!checkGooglePayInit()) return;
            // Only INAPP purchases are queried, so subscriptions are never recovered here.
            mBillingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                            SOLogUtil.d(TAG, "queryPurchasesAsync: " + purchaseList.size());
                            // Nothing owned means nothing to recover.
                            if (purchaseList.size() <= 0) return;
                            // Stored orders are keyed by out trade number, and each value is the
                            // JSON of a setSendPayParam map.
                            HashMap<String, String> googleOrderInfoList = OSDKUtils.getInstance().getGoogleOrderInfoList(mActivity);
                            boolean isCompensate;
                            for (Purchase purchase : purchaseList) {
                                SOLogUtil.d(TAG, "queryPurchasesAsync: " + purchase.toString());
                                try {
                                    // Every owned purchase is reported first. Report failures are
                                    // swallowed so they cannot stop recovery.
                                    reportGooglePurchase(setReportGoogleParam(purchase), "query order");
                                } catch (Exception e) {
                                }
                                isCompensate = false;
                                // A stored order matches when both token and order id are equal
                                // and the purchase is not acknowledged. For example, an entry "A1"
                                // holding token T and order O matches an unacknowledged purchase
                                // (T, O), which is then sent under "A1" and consumed.
                                for (String outTradeNo : googleOrderInfoList.keySet()) {
                                    try {
                                        HashMap<String, String> orderInfo = JSON.parseObject(googleOrderInfoList.get(outTradeNo), new TypeReference<HashMap<String, String>>() {
                                        });
                                        if (orderInfo.get("purchaseToken").equals(purchase.getPurchaseToken()) &&
                                                orderInfo.get("orderId").equals(purchase.getOrderId()) && !purchase.isAcknowledged()) {//进行补单
                                            isCompensate = true;
                                            OSDK.getInstance().sendPaySuccess(mActivity, setSendPayParam(purchase), outTradeNo, false);
                                            consumePay(purchase.getPurchaseToken());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        SOLogUtil.e(TAG, "queryPurchasesAsync() 序列化订单异常: " + e.getMessage());
                                    }
                                }
                                // With no match, the purchase's own order id becomes the key. It
                                // is stored, sent and consumed, and the consume listener finds it
                                // by token and removes it.
                                if (!isCompensate) {
                                    OSDKUtils.getInstance().addGoogleOrderInfo(mActivity, purchase.getOrderId(), setSendPayParam(purchase));
                                    OSDK.getInstance().sendPaySuccess(mActivity, setSendPayParam(purchase), purchase.getOrderId(), false);
                                    consumePay(purchase.getPurchaseToken());
                                }
                            }
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "queryPurchasesAsync exception: " + e.getMessage());
        }
    }

    /**
     * 谷歌支付
     *
     * @param product_id   商品id
     * @param product_type
     */
    public void googlePay(String product_id, String product_type, String out_orderNo) {
        SOLogUtil.d(TAG, "googlePay()");
        // Each pay call starts from INAPP, so an empty or unknown type means an in-app product
        // here.
        mProductIdList.clear();
        mProduct_Type = BillingClient.ProductType.INAPP;
        if (!TextUtils.isEmpty(product_type) && (product_type.equals(BillingClient.ProductType.INAPP) || product_type.equals(BillingClient.ProductType.SUBS))) {
            mProduct_Type = product_type;
        }
        mProductIdList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(product_id)
                .setProductType(mProduct_Type)
                .build());

        mOut_orderNo = out_orderNo;
        // Pay mode: the next details result launches the purchase through the handler, and one
        // error toast is allowed.
        mIsQueryProductID = true;
        mIsQueryProductDetailsList = false;
        mIsQueryCachePurchase = false;
        mIsPayHandler = true;
        isShowGPErrorCodeMsg = true;
        queryProductDetails();
    }

    /**
     * 购买结果回调
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Every result is reported to the server first, with "code ; debug message" as the
            // message. An exception, including one from a null list, is swallowed here.
            SOLogUtil.d(TAG, "onPurchasesUpdated(): " + billingResult.getResponseCode());
            try {
                for (Purchase purchase : purchases) {
                    reportGooglePurchase(setReportGoogleParam(purchase), billingResult.getResponseCode() + " ; " + billingResult.getDebugMessage());
                }
            } catch (Exception e) {
            }
            // OK handles each purchase, and a cancel is forwarded as payCancel. ITEM_ALREADY_OWNED
            // triggers recovery of owned purchases so they get sent and consumed, and any other
            // code becomes payFailure with the code and debug message.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                OSDK.getInstance().payCancel();
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                queryPurchasesAsync();
            } else {
                OSDK.getInstance().payFailure(SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_pay_error") + " code:" + billingResult.getResponseCode() + " msg: " + billingResult.getDebugMessage());
            }
        }
    };


    /**
     * 检测用户购买过程是否支持成功，是否要通知用户消耗商品
     *
     * @param purchase
     */
    private void handlePurchase(Purchase purchase) {
        // Pending purchases are left alone here. A completed one is routed by mProduct_Type, the
        // type of the last requested product, not a type read from the purchase.
        SOLogUtil.d(TAG, "handlePurchase(): " + purchase);
        try {
            //判断交易状态
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Subscriptions are reported as paid and sent to the analytics reporters using the
                // first product and its matched price. They are neither stored locally nor
                // consumed.
                if (mProduct_Type.equals(BillingClient.ProductType.SUBS)) {//订阅商品直接通知服务器发货
                    HCUtils.getHCCallback().paySuccess();
                    try {
                        PayReportModel payReportModel = new PayReportModel();
                        payReportModel.setProduct_id(purchase.getProducts().get(0));
                        payReportModel.setAppfly_report_amount(OSDKUtils.getInstance().matchProductIDPrice(purchase.getProducts().get(0)));
                        payReportModel.setOutTradeNO(mOut_orderNo);
                        AppsFlyerUtils.getInstance().reportAFPurchase(mActivity, payReportModel);
                        AnalyticsUtils.getInstance().reportGAPurchase(mActivity, payReportModel);
                    } catch (Exception e) {
                        SOLogUtil.d("HCSDK >>>>", "subs report Exception: " + e.getMessage());
                    }
                } else {
                    // The order is stored under mOut_orderNo before sending and consuming, so the
                    // consume listener can find it by token and queryPurchasesAsync can match it
                    // if consumption never finishes.
                    OSDKUtils.getInstance().addGoogleOrderInfo(mActivity, mOut_orderNo, setSendPayParam(purchase));
                    OSDK.getInstance().sendPaySuccess(mActivity, setSendPayParam(purchase), mOut_orderNo, false);
                    consumePay(purchase.getPurchaseToken());
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                //待处理的购买在此不做处理
            }
        } catch (Exception e) {
            // Any exception here, including a null mProduct_Type or out order number, becomes a
            // localized pay failure.
            e.printStackTrace();
            SOLogUtil.e(TAG, "Google confirms abnormal payment: " + e.getMessage());
            OSDK.getInstance().payFailure(SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_confirms_abnormal_payment"));
        }
    }

    /**
     * 组装发送给服务器的支付参数
     */

    private HashMap<String, String> setSendPayParam(Purchase purchase) {
        // Fields are added in order, so an exception stops the filling and a partial map is
        // returned. The sku value is the list's toString, for example "[coins_100]".
        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            paramsMap.put("originalJson", purchase.getOriginalJson());
            paramsMap.put("signature", purchase.getSignature());
            paramsMap.put("sku", purchase.getSkus().toString());
            paramsMap.put("orderId", purchase.getOrderId());
            paramsMap.put("packageName", purchase.getPackageName());
            paramsMap.put("purchaseToken", purchase.getPurchaseToken());
            // Numeric fields are stored as strings so the whole map stays String to String and can
            // be serialized for local storage.
            paramsMap.put("purchaseState", purchase.getPurchaseState() + "");
            paramsMap.put("purchaseTime", purchase.getPurchaseTime() + "");
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "setSendPayParam() Exception: " + e.getMessage());
        }
        return paramsMap;
    }

    /**
     * 消耗商品，只有消耗了，才可以购买
     *
     * @param purchaseToken
     */
    private void consumePay(String purchaseToken) {
        //开发者识别token
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        //回调监听
        mBillingClient.consumeAsync(consumeParams, mConsumeResponseListener);
    }

    /**
     * 消耗商品监听器
     */
    private ConsumeResponseListener mConsumeResponseListener = new ConsumeResponseListener() {
        // On OK, every stored order whose token equals the consumed token is sent with the flag
        // set to true and then removed. On failure nothing is removed, so the entry stays stored.
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                HashMap<String, String> googleOrderInfoList = OSDKUtils.getInstance().getGoogleOrderInfoList(mActivity);
                // A single consumed token can match more than one stored entry, and each match is
                // sent and removed.
                for (String outTradeNo : googleOrderInfoList.keySet()) {
                    try {
                        HashMap<String, String> orderInfo = JSON.parseObject(googleOrderInfoList.get(outTradeNo), new TypeReference<HashMap<String, String>>() {
                        });
                        // A stored entry without a purchaseToken throws here and is skipped by the
                        // catch.
                        if (orderInfo.get("purchaseToken").equals(purchaseToken)) {
                            SOLogUtil.e(TAG, "google Consume confirm success");
                            OSDK.getInstance().sendPaySuccess(mActivity, orderInfo, outTradeNo, true);
                            OSDKUtils.getInstance().removeGoogleOrderInfo(mActivity, outTradeNo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SOLogUtil.e(TAG, "onConsumeResponse() 序列化订单异常" + e.getMessage());
                    }
                }
            } else {
                SOLogUtil.e(TAG, "google Consume confirm failed");
            }
        }
    };

    /**
     * 确认商品
     *
     * @param purchaseToken
     * @param developerPayload
     */
    private void acknowledgePay(String purchaseToken, String developerPayload) {
        //开发者识别Id
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        //回调监听
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, mAcknowledgePurchaseResponseListener);
    }

    /**
     * 确认商品监听器
     */
    private AcknowledgePurchaseResponseListener mAcknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        // Only a successful acknowledgement is logged, and failures are silent.
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                SOLogUtil.d(TAG, "google Acknowledge confirm success");
            }
        }
    };

    /**
     * 组装上报Google交易参数
     */
    private HashMap<String, String> setReportGoogleParam(Purchase purchase) {
        // out_trade_no is the current mOut_orderNo even for purchases recovered from the cache. A
        // failure while parsing the original JSON leaves out product_id, but the earlier keys
        // stay.
        HashMap<String, String> paramsMap = new HashMap<>();
        try {
            // The purchase time in milliseconds is formatted as a date-time string, for example
            // "2020-01-31 08:05:00".
            paramsMap.put("purchase_time", DateUtils.stampToDate(purchase.getPurchaseTime(), "yyyy-MM-dd HH:mm:ss"));
            paramsMap.put("token", purchase.getPurchaseToken());
            paramsMap.put("out_trade_no", mOut_orderNo);
            paramsMap.put("trade_no", purchase.getOrderId());
            JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
            paramsMap.put("product_id", jsonObject.getString("productId"));
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.d("HCSDK >>>>", "setReportGoogleParam() Exception: " + e.getMessage());
        }
        return paramsMap;
    }

    /**
     * 上报服务器Google交易
     */
    private void reportGooglePurchase(HashMap<String, String> paramsMap, String msg) {
        // The message is added only when non-empty. Common parameters, app id and access token are
        // merged afterwards, so they override any same-named purchase key.
        SOLogUtil.d(TAG, "reportGooglePurchase()");
        try {
            if (!TextUtils.isEmpty(msg)) {
                paramsMap.put("message", msg);
            }
            paramsMap.putAll(HCUtils.getCommonParams(mActivity));
            paramsMap.put("app_id", HCUtils.getAppID());
            paramsMap.put("accesstoken", HCUtils.getAccesstoken());
            // Posted to the trade-confirm endpoint. Every outcome is only logged, and nothing
            // retries or changes the purchase flow.
            SORequestParams sorp = new SORequestParams("https://api.sdk.example/v1/third/googleTradeConfirm", paramsMap);
            SOHttpConnection.post(mActivity, sorp, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    SOLogUtil.d(TAG, "ReportGooglePurchase() onSuccess(): " + result);
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOLogUtil.d(TAG, "ReportGooglePurchase() onHttpError(): " + ex.getMessage());
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOLogUtil.d(TAG, "ReportGooglePurchase() onCodeError(): " + cex.getMessage());
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SOLogUtil.e(TAG, "ReportGooglePurchase() Exception: " + e.getMessage());
        }
    }

    /**
     * Only request code 1000 from googleLogin is handled, so the host can forward all results
     * here. Errors show the bind or login toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            } catch (Exception e) {
                if (mIsBindAccount) {
                    SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_bind_onError"));
                } else {
                    SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_login_error") + ": " + e.getMessage());
                }
            }
        }
    }

    /**
     * 检测google商店是否初始化
     */
    private boolean checkGooglePayInit() {
        // A missing client is built and connected, and an idle client is reconnected with a fresh
        // retry count. Both cases return false, so the caller stops and relies on the connection
        // listener to resume from the mode flags.
        if (mBillingClient == null) { //初始化
            initGooglePay();
            return false;
        } else if (!mBillingClient.isReady()) {//检查客户端是否有效 否则重新连接
            mConnectCount = 0;
            mBillingClient.startConnection(mBillingClientStateListener);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Every message, whatever its content, starts a purchase from the cached product details.
     */
    private Handler mGooglePayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            googlePay();
        }
    };

    /**
     * The purchase is prepared on a pool thread. Readiness is checked again because the connection
     * may have dropped since the details arrived.
     */
    private void googlePay() {
        if (!checkGooglePayInit()) return;
        ThreadManager.getInstance().getCachePoolThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The shared list is rebuilt from every cached detail. Subscriptions need an
                    // offer token, and the first offer is always used, while in-app items need
                    // none.
                    productDetailsParamsList.clear();
                    for (ProductDetails productDetails : mProductDetails) {
                        if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS))
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(productDetails)
                                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                            .build()
                            );
                        else
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(productDetails)
                                            .build()
                            );
                    }

                    // The user's openid goes into the account id, and the out order number goes
                    // into the profile id, where it is carried into the purchase record.
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            //设置1:1的购买用户id（可选）
                            .setObfuscatedAccountId(HCUtils.getUserModel().getOpenid())
                            //设置1:1的购买配置文件ID（可选）
                            .setObfuscatedProfileId(mOut_orderNo)
                            .setIsOfferPersonalized(true)
                            .build();

                    // The outcome arrives asynchronously through mPurchasesUpdatedListener, not as
                    // a result here.
                    mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.e(TAG, "Google initiated payment exception: " + e.getMessage());
                    // payFailure is posted to the UI thread because this code runs on a pool
                    // thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OSDK.getInstance().payFailure("Google initiated payment exception: " + e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private BillingClientStateListener mBillingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            SOLogUtil.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
            // After setup succeeds, the query recorded by the flags is run. The cache flag runs
            // purchase recovery.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                SOLogUtil.d(TAG, "The BillingClient is ready");
                if (mIsQueryProductID) {
                    queryProductDetails();
                }
                if (mIsQueryProductDetailsList) {
                    queryProductDetails();
                }
                if (mIsQueryCachePurchase) {
                    queryPurchasesAsync();
                }
            } else {
                // Setup failure is shown as a toast only once per pay attempt. Other modes only
                // log the response code.
                if (isShowGPErrorCodeMsg) {
                    isShowGPErrorCodeMsg = false;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SOToastUtil.showShort("Google Pay onBillingSetupFinished responseCode: " + billingResult.getResponseCode() +
                                    " ; message: " + billingResult.getDebugMessage());
                        }
                    });
                }
            }
        }

        /**
         * 连接中断时调用，管理连接重试逻辑
         */
        @Override
        public void onBillingServiceDisconnected() {
            // Reconnects at most three times. For example, after three failed retries the count
            // stays at 3 until a new connect from initGooglePay or checkGooglePayInit resets it to
            // 0.
            SOLogUtil.d(TAG, "onBillingServiceDisconnected");
            //重试机制
            if (mConnectCount >= 3) {
                return;
            }
            mConnectCount++;
            mBillingClient.startConnection(this);
        }

    };

    /**
     * Google 销毁
     */
    public void googlePayDestroy() {
        SOLogUtil.d(TAG, "googlePayDestroy()");
        // The connection is ended only when it is ready. The client is nulled either way, so the
        // next initGooglePay builds a new one, and pending handler messages are dropped before the
        // handler is released.
        if (mBillingClient != null && mBillingClient.isReady()) {
            SOLogUtil.d(TAG, "BillingClient can only be used once -- closing connection");
            mBillingClient.endConnection();
        }
        mBillingClient = null;
        mGoogleSignInClient = null;
        mGooglePayHandler.removeCallbacksAndMessages(null);
        mGooglePayHandler = null;
        mBillingClientStateListener = null;
    }
}
