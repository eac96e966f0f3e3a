/*
 * Reports the SDK's lifecycle and purchase events to AppsFlyer through one lazily created shared
 * instance, each under its own af_ prefixed name and keys. Each report method builds a
 * LinkedHashMap and seeds it with the common identifiers from getReportParams; activation uses its
 * own subset without the open id. It then adds event-specific values, logs the map and hands it to
 * AppsFlyerLib.logEvent with the application context. The send result arrives later through an
 * AppsFlyerRequestListener whose callbacks only log success or the error code and text. Exceptions
 * thrown while building or sending are caught and logged, so callers never see a failure.
 */
package com.ixtano.tsdk.common.utils;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.u.HCUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppsFlyerUtils {

    /**
     * Set once by getInstance; the second null check inside the lock stops a thread that waited on
     * the lock from creating another instance.
     */
    private static AppsFlyerUtils mInstance;

    /**
     * Keys for the AppsFlyer event values; several reach every event through getReportParams.
     */
    private final static String AF_APP_ID = "af_app_id";
    private final static String AF_OPEN_ID = "af_open_id";
    private final static String AF_KID = "af_kid";
    private final static String AF_GOOGLE_ADS_ID = "af_google_ads_id";
    private final static String AF_HUAWEI_ADS_ID = "af_huawei_ads_id";
    private final static String AF_SERVER_ID = "af_server_id";
    private final static String AF_ROLE_ID = "af_role_id";

    public static AppsFlyerUtils getInstance() {
        if (mInstance == null) {
            synchronized (AppsFlyerUtils.class) {
                if (mInstance == null) {
                    mInstance = new AppsFlyerUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Activation sends app id, kid and both ads ids but no open id, so it builds its map directly
     * instead of using getReportParams.
     */
    public void reportAFActivate(Activity activity) {
        try {
            // LinkedHashMap keeps insertion order, so the logged map lists keys in the order they
            // were put.
            Map<String, Object> eventValue = new LinkedHashMap<>();
            eventValue.put(AF_APP_ID, HCUtils.getAppID());
            eventValue.put(AF_KID, HCUtils.getKid(activity));
            eventValue.put(AF_GOOGLE_ADS_ID, HCUtils.getGoogleAdsId());
            eventValue.put(AF_HUAWEI_ADS_ID, HCUtils.getHwAdsId());
            Log.d("HCSDK >>>>", "reportAFActivate() eventValue: " + eventValue.toString());
            // The application context is passed rather than the activity; a null activity throws
            // here and ends in the catch below, so nothing is sent.
            AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), "af_activate", eventValue, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.d("HCSDK >>>>", "reportAFActivate() onSuccess()");
                }

                @Override
                public void onError(int code, String error) {
                    Log.d("HCSDK >>>>", "reportAFActivate() Error code: " + code + " ; Error description: " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportAFActivate() Exception: " + e.getMessage());
        }
    }

    public void reportAFCreateRole(Activity activity, String role, String serverId) {
        try {
            Map<String, Object> eventValue = new LinkedHashMap<>();
            // Common identifiers go in first, then role and server id; their keys differ from the
            // common ones, so nothing is overwritten.
            eventValue.putAll(getReportParams(activity));
            eventValue.put(AF_ROLE_ID, role);
            eventValue.put(AF_SERVER_ID, serverId);
            Log.d("HCSDK >>>>", "reportAFCreateRole() eventValue: " + eventValue.toString());
            // Each call creates its own listener, so its callbacks belong to this one send.
            AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), "af_create_role", eventValue, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.d("HCSDK >>>>", "reportAFCreateRole() onSuccess()");
                }

                @Override
                public void onError(int code, String error) {
                    Log.d("HCSDK >>>>", "reportAFCreateRole() Error code: " + code + " ; Error description: " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportAFCreateRole() Exception: " + e.getMessage());
        }
    }

    public void reportAFLogin(Activity activity) {
        try {
            Map<String, Object> eventValue = new LinkedHashMap<>();
            eventValue.putAll(getReportParams(activity));
            Log.d("HCSDK >>>>", "reportAFLogin() eventValue: " + eventValue.toString());
            // Login sends only the common identifiers, unlike the Firebase login event, which also
            // carries the account type.
            AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), "af_login", eventValue, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.d("HCSDK >>>>", "reportAFLogin() onSuccess()");
                }

                @Override
                public void onError(int code, String error) {
                    Log.d("HCSDK >>>>", "reportAFLogin() Error code: " + code + " ; Error description: " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportAFLogin() Exception: " + e.getMessage());
        }
    }

    public void reportAFRegistration(Activity activity) {
        try {
            Map<String, Object> eventValue = new LinkedHashMap<>();
            // The registration method is inserted before the common identifiers, so it appears
            // first in the map and in the log.
            eventValue.put("af_registration_method", HCUtils.getAccountType());
            eventValue.putAll(getReportParams(activity));
            Log.d("HCSDK >>>>", "reportAFRegistration() eventValue: " + eventValue.toString());
            AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), "af_complete_registration", eventValue, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.d("HCSDK >>>>", "reportAFRegistration() onSuccess()");
                }

                @Override
                public void onError(int code, String error) {
                    Log.d("HCSDK >>>>", "reportAFRegistration() Error code: " + code + " ; Error description: " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportAFRegistration() Exception: " + e.getMessage());
        }
    }

    public void reportAFOpenPurchaseView(Activity activity) {
        try {
            Map<String, Object> eventValue = new LinkedHashMap<>();
            eventValue.putAll(getReportParams(activity));
            Log.d("HCSDK >>>>", "reportAFOpenPurchaseView() eventValue: " + eventValue.toString());
            AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), "af_paycheck", eventValue, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.d("HCSDK >>>>", "reportAFOpenPurchaseView() onSuccess()");
                }

                @Override
                public void onError(int code, String error) {
                    Log.d("HCSDK >>>>", "reportAFOpenPurchaseView() Error code: " + code + " ; Error description: " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportAFOpenPurchaseView() Exception: " + e.getMessage());
        }
    }

    /**
     * A null payReportModel throws at the first getter below, outside the inner try, so the outer
     * catch drops the whole event.
     */
    public void reportAFPurchase(Activity activity, PayReportModel payReportModel) {
        try {
            Map<String, Object> eventValue = new LinkedHashMap<>();
            eventValue.putAll(getReportParams(activity));
            // Currency is fixed to USD, and the order id comes from the payment report's
            // outTradeNO.
            eventValue.put("af_currency", "USD");
            eventValue.put("af_order_id", payReportModel.getOutTradeNO());
            try {
                // The amount is divided by 100, e.g. 1999 gives 19.99 as a Double; if the
                // conversion throws, af_revenue is simply absent and the purchase is still sent.
                eventValue.put("af_revenue", Double.valueOf(payReportModel.getAppfly_report_amount()) / 100.0f);//购买金额
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("HCSDK >>>>", "reportAFPurchase() price Exception :" + e.getMessage());
            }
            // The content id is put after revenue, so it stays in the map even when the revenue
            // step fails.
            eventValue.put("af_content_id", payReportModel.getProduct_id());
            Log.d("HCSDK >>>>", "reportAFPurchase() eventValue: " + eventValue.toString());
            AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), "af_purchase", eventValue, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.d("HCSDK >>>>", "reportAFPurchase() onSuccess()");
                }

                @Override
                public void onError(int code, String error) {
                    Log.d("HCSDK >>>>", "reportAFPurchase() Error code: " + code + " ; Error description: " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportAFPurchase() Exception: " + e.getMessage());
        }
    }

    public void reportAFNextDayLogin(Activity activity, int day) {
        try {
            Map<String, Object> eventValue = new LinkedHashMap<>();
            eventValue.putAll(getReportParams(activity));
            // The name is one past the argument, e.g. day 2 gives "af_retention_day3".
            String event = "af_retention_day" + (day + 1);
            Log.d("HCSDK >>>>", "reportAFNextDayLogin() event: " + event + " eventValue: " + eventValue.toString());
            AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), event, eventValue, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.d("HCSDK >>>>", "reportAFNextDayLogin() onSuccess()");
                }

                @Override
                public void onError(int code, String error) {
                    Log.d("HCSDK >>>>", "reportAFNextDayLogin() Error code: " + code + " ; Error description: " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportAFNextDayLogin() Exception: " + e.getMessage());
        }
    }

    /**
     * Role and server id are stored as given; LinkedHashMap accepts null values, so nulls are sent
     * as they are.
     */
    public void reportAFTutorialCompletion(Activity activity, String role, String serverId) {
        try {
            Map<String, Object> eventValue = new LinkedHashMap<>();
            eventValue.putAll(getReportParams(activity));
            eventValue.put(AF_ROLE_ID, role);
            eventValue.put(AF_SERVER_ID, serverId);
            // af_success is the fixed string "success" on every call.
            eventValue.put("af_success", "success");
            Log.d("HCSDK >>>>", "reportAFTutorialCompletion()  eventValue: " + eventValue.toString());
            AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), "af_tutorial_completion", eventValue, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.d("HCSDK >>>>", "reportAFTutorialCompletion() onSuccess()");
                }

                @Override
                public void onError(int code, String error) {
                    Log.d("HCSDK >>>>", "reportAFTutorialCompletion() Error code: " + code + " ; Error description: " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportAFTutorialCompletion() Exception: " + e.getMessage());
        }
    }

    /**
     * Level is used both in the event name and as the af_level value; a null level yields the name
     * "af_achieve_level_null".
     */
    public void reportAFRoleLevelEvent(Activity activity, String role, String serverId, String level) {
        try {
            // Level becomes part of the name, e.g. "5" gives "af_achieve_level_5". The variable is
            // effectively final, which lets the anonymous listener below read it.
            String event = "af_achieve_level_" + level;
            Map<String, Object> eventValue = new LinkedHashMap<>();
            eventValue.putAll(getReportParams(activity));
            eventValue.put(AF_ROLE_ID, role);
            eventValue.put(AF_SERVER_ID, serverId);
            eventValue.put("af_level", level);
            Log.d("HCSDK >>>>", "reportAFRoleLevelEvent() " + event + " eventValue: " + eventValue.toString());
            AppsFlyerLib.getInstance().logEvent(activity.getApplicationContext(), event, eventValue, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    // The event name appears in the callback logs, so results of different level
                    // sends can be told apart.
                    Log.d("HCSDK >>>>", "reportAFRoleLevelEvent() " + event + " onSuccess()");
                }

                @Override
                public void onError(int code, String error) {
                    Log.d("HCSDK >>>>", "reportAFRoleLevelEvent() " + event + " Error code: " + code + " ; Error description: " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportAFRoleLevelEvent() " + " Exception: " + e.getMessage());
        }
    }

    /**
     * Declared as HashMap but built as a LinkedHashMap, so a caller's putAll receives the keys in
     * insertion order. The open id goes in twice, under af_customer_user_id and af_open_id,
     * alongside app id, kid (read via the activity) and both Google and Huawei ads ids.
     */
    private HashMap<String, Object> getReportParams(Activity activity) {
        HashMap<String, Object> params = new LinkedHashMap<>();
        params.put("af_customer_user_id", HCUtils.getOpenID());
        params.put(AF_OPEN_ID, HCUtils.getOpenID());
        params.put(AF_APP_ID, HCUtils.getAppID());
        params.put(AF_KID, HCUtils.getKid(activity));
        params.put(AF_GOOGLE_ADS_ID, HCUtils.getGoogleAdsId());
        params.put(AF_HUAWEI_ADS_ID, HCUtils.getHwAdsId());
        return params;
    }
}
