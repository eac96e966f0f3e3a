/*
 * Sends the SDK's lifecycle and purchase events to Firebase Analytics through one lazily created
 * shared instance. initAnalytics must be called first to set the FirebaseAnalytics handle. Each
 * report method then builds a fresh Bundle and fills it with the common identifiers from
 * getReportParams; activation uses a subset without the open id. It adds event-specific fields and
 * logs the event. Every report method catches all exceptions and only logs them, so a failure
 * never reaches the caller but the event is lost.
 */
package com.ixtano.tsdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.u.HCUtils;

public class AnalyticsUtils {

    /**
     * Set lazily by getInstance; the outer null check skips the lock once the instance exists.
     */
    private static AnalyticsUtils mInstance;
    /**
     * Null until initAnalytics runs; a report call before that throws on logEvent, and the catch
     * only logs it, so the event is dropped.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Parameter keys shared across the event bundles; changing one renames that field in every
     * event that uses it.
     */
    private static final String GA_APP_ID = "app_id";
    private static final String GA_OPEN_ID = "open_id";
    private static final String GA_KID = "kid";
    private static final String GA_GOOGLE_ADS_ID = "ads_id";
    private static final String GA_SERVER_ID = "server_id";
    private static final String GA_ROLE_ID = "role_id";

    public static AnalyticsUtils getInstance() {
        if (mInstance == null) {
            synchronized (AnalyticsUtils.class) {
                if (mInstance == null) {
                    mInstance = new AnalyticsUtils();
                }
            }
        }
        return mInstance;
    }

    public void initAnalytics(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Activation carries only app id, kid and Google ads id, with no open id, so it does not go
     * through getReportParams like the other events.
     */
    public void reportGAActivate(Activity activity) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putString(GA_APP_ID, HCUtils.getAppID());
            eventValue.putString(GA_KID, HCUtils.getKid(activity));
            eventValue.putString(GA_GOOGLE_ADS_ID, HCUtils.getGoogleAdsId());
            mFirebaseAnalytics.logEvent("activate", eventValue);
            Log.d("HCSDK >>>>", "reportGAActivate(): " + eventValue.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGAActivate() Exception: " + e.getMessage());
        }
    }

    public void reportGALogin(Activity activity) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            // The account type is added after the common fields, under Firebase's standard method
            // parameter.
            eventValue.putString(FirebaseAnalytics.Param.METHOD, HCUtils.getAccountType());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, eventValue);
            Log.d("HCSDK >>>>", "reportGALogin(): " + eventValue.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGALogin() Exception: " + e.getMessage());
        }
    }

    public void reportGARegistration(Activity activity) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(FirebaseAnalytics.Param.METHOD, HCUtils.getAccountType());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, eventValue);
            Log.d("HCSDK >>>>", "reportGARegistration(): " + eventValue.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGARegistration() Exception: " + e.getMessage());
        }
    }

    /**
     * Role and server id are written exactly as the caller passes them.
     */
    public void reportGACreateRole(Activity activity, String role, String serverId) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(GA_ROLE_ID, role);
            eventValue.putString(GA_SERVER_ID, serverId);
            // Here the bundle is logged before logEvent, so the log line appears even if logEvent
            // then throws.
            Log.d("HCSDK >>>>", "reportGACreateRole() eventValue: " + eventValue.toString());
            mFirebaseAnalytics.logEvent("createRole", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGACreateRole() Exception: " + e.getMessage());
        }
    }

    /**
     * Carries only the common identifiers, under the event name paycheck.
     */
    public void reportGAOpenPurchaseView(Activity activity) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            mFirebaseAnalytics.logEvent("paycheck", eventValue);
            Log.d("HCSDK >>>>", "reportGAOpenPurchaseView(): " + eventValue.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGAOpenPurchaseView() Exception: " + e.getMessage());
        }
    }

    public void reportGAPurchase(Activity activity, PayReportModel payReportModel) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            // Affiliation and currency are fixed, so every purchase is reported as a USD store
            // sale whatever the product.
            eventValue.putString(FirebaseAnalytics.Param.AFFILIATION, "Google Store");
            eventValue.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            eventValue.putString(FirebaseAnalytics.Param.ITEM_ID, payReportModel.getProduct_id());
            try {
                // The amount is divided by 100, e.g. 499 becomes 4.99; if conversion throws, the
                // inner catch logs it and the event still goes out without a value.
                eventValue.putDouble(FirebaseAnalytics.Param.VALUE, Double.valueOf(payReportModel.getAppfly_report_amount()) / 100.0f);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("HCSDK >>>>", "reportGAPurchase() price Exception :" + e.getMessage());
            }
            eventValue.putString(FirebaseAnalytics.Param.TRANSACTION_ID, payReportModel.getOutTradeNO());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, eventValue);
            Log.d("HCSDK >>>>", "reportGAPurchase(): " + eventValue.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGAPurchase() Exception: " + e.getMessage());
        }
    }

    public void reportGANextDayLogin(Activity activity, int day) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(FirebaseAnalytics.Param.METHOD, HCUtils.getAccountType());
            // The event name is one past the argument, e.g. day 1 gives "retention_day2".
            String event = "retention_day" + (day + 1);
            mFirebaseAnalytics.logEvent(event, eventValue);
            Log.d("HCSDK >>>>", "reportGANextDayLogin() event: " + event + " bundle: " + eventValue.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGANextDayLogin() Exception: " + e.getMessage());
        }
    }

    public void reportGATutorialCompletion(Activity activity, String role, String serverId) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(GA_ROLE_ID, role);
            eventValue.putString(GA_SERVER_ID, serverId);
            Log.d("HCSDK >>>>", "reportGATutorialCompletion() eventValue: " + eventValue.toString());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGATutorialCompletion() Exception: " + e.getMessage());
        }
    }

    public void reportGARoleLevelEvent(Activity activity, String role, String serverId, String level) {
        try {
            // Level is spliced into the event name, e.g. level "10" yields "achieve_level_10", so
            // each level is a distinct event; the bundle carries role and server but not the level
            // itself.
            String event = "achieve_level_" + level;
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(GA_ROLE_ID, role);
            eventValue.putString(GA_SERVER_ID, serverId);
            Log.d("HCSDK >>>>", "reportGARoleLevelEvent() " + event + " eventValue: " + eventValue.toString());
            mFirebaseAnalytics.logEvent(event, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGARoleLevelEvent() " + " Exception: " + e.getMessage());
        }
    }

    /**
     * Builds the identifiers shared by most events: open id, app id, kid (read via the activity)
     * and Google ads id. Callers copy these into their own bundle with putAll before adding event
     * fields.
     */
    private Bundle getReportParams(Activity activity) {
        Bundle params = new Bundle();
        params.putString(GA_OPEN_ID, HCUtils.getOpenID());
        params.putString(GA_APP_ID, HCUtils.getAppID());
        params.putString(GA_KID, HCUtils.getKid(activity));
        params.putString(GA_GOOGLE_ADS_ID, HCUtils.getGoogleAdsId());
        return params;
    }
}
