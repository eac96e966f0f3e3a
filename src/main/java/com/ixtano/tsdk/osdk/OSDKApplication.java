/*
 * Application subclass that, after the parent HCApplication setup, starts the SDK's third-party
 * services in a fixed order: config loading, AdMob, analytics, AppsFlyer attribution, the Google
 * advertising ID lookup and Bugly crash reporting. The AppsFlyer and Bugly steps catch their own
 * exceptions, so a failure there is logged and the later steps still run. The advertising ID is
 * fetched on a pooled background thread and recorded through HCUtils. HCUtils also supplies the
 * AppsFlyer dev key, the Bugly switch and the Bugly app ID.
 */
package com.ixtano.tsdk.osdk;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixtano.hc.a.HCApplication;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.ThreadManager;
import com.ixtano.tsdk.common.invoke.admob.AdMobPkgConfig;
import com.ixtano.tsdk.common.utils.AnalyticsUtils;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.util.device.SODeviceUtils;
import com.ixtano.util.log.SOLogUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;
import java.util.Set;

/**
 * Oversea Application
 */
public class OSDKApplication extends HCApplication {

    @Override
    public void onCreate() {
        SOLogUtil.d("HCSDK >>>>", "OSDKApplication");
        // super.onCreate runs first so that HCApplication's own setup is complete before any
        // service here starts.
        super.onCreate();
        initApp(this);
    }


    public void initApp(Application application) {
        SOLogUtil.d("HCSDK >>>>", "initApp");

        MultiDex.install(application);

        Utils.getInstance().loadThirdConfig(application);
        AdMobPkgConfig.getInstance().initAdMob(application);
        AnalyticsUtils.getInstance().initAnalytics(application);
        initAppsFlyer(application);
        initGoogleAdsId(application);
        initBugly(application);
    }

    private void initAppsFlyer(Application application) {
        try {
            // The listener only logs. Every attribution key and value is written to logcat, and
            // each failure logs its message; nothing is stored.
            AppsFlyerConversionListener conversionDataListener =
                    new AppsFlyerConversionListener() {
                        @Override
                        public void onConversionDataSuccess(Map<String, Object> map) {
                            Set<String> set = map.keySet();
                            for (String key : set) {
                                Log.d("HCSDK >>>>", "AppsFlyer attribute: " + key + " = " + map.get(key));
                            }
                        }

                        @Override
                        public void onConversionDataFail(String errorMessage) {
                            Log.d("HCSDK >>>>", "AppsFlyer error getting conversion data: " + errorMessage);
                        }

                        @Override
                        public void onAppOpenAttribution(Map<String, String> map) {
                            Set<String> set = map.keySet();
                            for (String key : set) {
                                Log.d("HCSDK >>>>", "AppsFlyer attribute: " + key + " = " + map.get(key));
                            }
                        }

                        @Override
                        public void onAttributionFailure(String errorMessage) {
                            Log.d("HCSDK >>>>", "AppsFlyer error onAttributionFailure : " + errorMessage);
                        }
                    };
            // A null or empty dev key from HCUtils is passed on as an empty string rather than
            // null. start must follow init so that tracking begins with the listener already
            // registered.
            AppsFlyerLib.getInstance().init(
                    TextUtils.isEmpty(HCUtils.getAppsFlyerDevKey()) ? "" : HCUtils.getAppsFlyerDevKey(),
                    conversionDataListener,
                    application
            );
            AppsFlyerLib.getInstance().start(application);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "initAppsFlyer Exception: " + e.getMessage());
        }

    }

    private void initGoogleAdsId(Application application) {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread,
        // hence the pooled background thread. onCreate returns before the ID is known.
        ThreadManager.getInstance().getCachePoolThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String adsId = AdvertisingIdClient.getAdvertisingIdInfo(application).getId();
                    HCUtils.setGoogleAdsId(adsId);
                    // The load flag is set true on both success and failure, so it marks that the
                    // lookup finished, not that an ID exists. The ID itself is stored only on
                    // success.
                    HCUtils.setLoadOverseaAdsId(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    HCUtils.setLoadOverseaAdsId(true);
                }
            }
        });
    }

    private void initBugly(Application application) {
        // Bugly starts only when HCUtils enables it. Its strategy carries the app version name and
        // the package name.
        if (HCUtils.isIsUseBugly()) {
            try {

                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
                strategy.setAppVersion(SODeviceUtils.getAPPVersionName(application));
                strategy.setAppPackageName(application.getPackageName());

                // The third argument turns Bugly's debug mode off.
                CrashReport.initCrashReport(application, HCUtils.getBuglyAppID(), false, strategy);

                CrashReport.putUserData(application, "sdk_code", "103");
                Log.d("HCSDK >>>>", "init bugly success");
            } catch (Exception e) {
                Log.e("HCSDK >>>>", "init bugly error : " + e.getMessage());
            }
        }
    }

}
