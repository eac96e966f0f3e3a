/*
 * Forwards ad calls to an optional AdMob SDK object without compiling against it. The constructor
 * fetches that object by class name through TFactory.getClass. Each public method then finds a
 * same-named public method on the object's runtime class by reflection and invokes it with the
 * arguments unchanged. The object is held in a static field shared by all instances, and
 * getInstance hands out one lazily created instance. When the object is null, each method only
 * logs a debug line. When the lookup or call throws, the stack trace is printed and the method
 * returns normally, so callers never see a failure.
 */
package com.ixtano.tsdk.common.invoke.admob;

import android.app.Activity;
import android.content.Context;

import com.ixtano.comon.admob.c.BannerAdCallback;
import com.ixtano.comon.admob.c.InterstitialAdCallback;
import com.ixtano.comon.admob.c.RewardedAdCallback;
import com.ixtano.comon.admob.m.AdMobBannerModel;
import com.ixtano.comon.admob.m.AdMobModel;
import com.ixtano.hc.sdk.TFactory;
import com.ixtano.util.log.SOLogUtil;

import java.lang.reflect.Method;

public class AdMobPkgConfig {

    private static final String TAG = AdMobPkgConfig.class.getName();
    private static AdMobPkgConfig instance = null;

    /**
     * Double-checked creation: the unsynchronised null test skips the lock once an instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * constructing one.
     */
    public static AdMobPkgConfig getInstance() {
        if (instance == null) {
            synchronized (AdMobPkgConfig.class) {
                if (instance == null) {
                    instance = new AdMobPkgConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Static yet assigned in the public constructor, so every construction, including a direct new
     * outside getInstance, replaces the SDK object for all instances.
     */
    private static Object thirdSdk;
    private static final String ADMOB_SDK = "com.ixtano.admob.AdMobSDK";

    public AdMobPkgConfig() {
        thirdSdk = TFactory.getClass(ADMOB_SDK);
    }

    public void initAdMob(Context context) {
        if (null != thirdSdk) {
            try {
                // getMethod matches public methods by exact parameter types, so the SDK's
                // initAdMob must declare a Context parameter. One declaring a subtype such as
                // Activity would not be found, and the call would end in the catch.
                Method method = thirdSdk.getClass().getMethod("initAdMob", Context.class);
                method.invoke(thirdSdk, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 admob sdk");
        }
    }

    public void initAdData(Activity activity, AdMobModel model) {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass().getMethod("initAdData",
                        Activity.class, AdMobModel.class);
                method.invoke(thirdSdk, activity, model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 admob sdk");
        }
    }

    public void showRewardedAd(Activity activity, RewardedAdCallback callback) {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass()
                        .getMethod("showRewardedAd", Activity.class, RewardedAdCallback.class);
                method.invoke(thirdSdk, activity, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 admob sdk");
        }
    }

    /**
     * The reflected showBannerAd must declare its parameters in this order, activity, callback,
     * then model, or the getMethod lookup fails and only a stack trace is printed.
     */
    public void showBannerAd(Activity activity, BannerAdCallback callback, AdMobBannerModel model) {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass()
                        .getMethod("showBannerAd", Activity.class, BannerAdCallback.class,
                                AdMobBannerModel.class);
                method.invoke(thirdSdk, activity, callback, model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 admob sdk");
        }
    }

    public void hideBannerAd() {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass().getMethod("hideBannerAd");
                method.invoke(thirdSdk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 admob sdk");
        }
    }

    public void showInterstitialAd(Activity activity, InterstitialAdCallback callback) {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass()
                        .getMethod("showInterstitialAd", Activity.class,
                                InterstitialAdCallback.class);
                method.invoke(thirdSdk, activity, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 admob sdk");
        }
    }

    /**
     * onResume, onPause and onDestroy take no arguments and just relay the host lifecycle to the
     * SDK object, looking up a no-argument method of the same name on each call.
     */
    public void onResume() {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass().getMethod("onResume");
                method.invoke(thirdSdk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 admob sdk");
        }
    }

    public void onPause() {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass().getMethod("onPause");
                method.invoke(thirdSdk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 admob sdk");
        }
    }

    public void onDestroy() {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass().getMethod("onDestroy");
                method.invoke(thirdSdk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 admob sdk");
        }
    }
}
