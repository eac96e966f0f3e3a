/*
 * Wraps an optional ironSource SDK object behind plain Java calls. The constructor asks
 * TFactory.getClass for an object for the IS_SDK class name, and each public method reflects a
 * same-named public method on that object's runtime class and invokes it with its own arguments.
 * The object lives in a static field, and getInstance supplies a single lazily built instance.
 * Void methods log a debug message when the object is null and print the stack trace when
 * reflection or the target throws. The two isAvailable overloads report false in both cases, so
 * false covers unavailable, absent and failed alike.
 */
package com.ixtano.tsdk.common.invoke.ironsource;

import android.app.Activity;

import com.ixtano.comon.ironsource.c.IronSourceAvailableCallback;
import com.ixtano.comon.ironsource.c.IronSourceBannerCallback;
import com.ixtano.comon.ironsource.c.IronSourceCallback;
import com.ixtano.comon.ironsource.c.IronSourceInterstitialCallback;
import com.ixtano.comon.ironsource.m.IronSourceBannerModel;
import com.ixtano.hc.sdk.TFactory;
import com.ixtano.util.log.SOLogUtil;

import java.lang.reflect.Method;

public class IronSourcePkgConfig {
    private static final String TAG = IronSourcePkgConfig.class.getName();
    private static IronSourcePkgConfig instance = null;

    /**
     * The inner null test inside the class lock keeps two racing first callers from each building
     * an instance, while the outer test avoids locking once one exists.
     */
    public static IronSourcePkgConfig getInstance() {
        if (instance == null) {
            synchronized (IronSourcePkgConfig.class) {
                if (instance == null) {
                    instance = new IronSourcePkgConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Shared across instances and overwritten by each constructor call, so a second new
     * IronSourcePkgConfig() re-runs the TFactory lookup and replaces the object that every
     * instance uses.
     */
    private static Object thirdSdk;
    private static final String IS_SDK = "com.ixtano.ironsource.IronSourceSDK";

    public IronSourcePkgConfig() {
        thirdSdk = TFactory.getClass(IS_SDK);
    }

    /**
     * Arguments go through untouched in the order activity, userId, appKey. The reflected init
     * must declare exactly Activity, String, String for getMethod to find it.
     */
    public void init(Activity activity, String userId, String appKey) {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass().getMethod("init",
                        Activity.class, String.class, String.class);
                method.invoke(thirdSdk, activity, userId, appKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 ironSource sdk");
        }
    }

    /**
     * Relays only the user id; null or empty values are passed to the SDK object as they are, with
     * no check here.
     */
    public void setDynamicUserId(String userId) {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass().getMethod("setDynamicUserId", String.class);
                method.invoke(thirdSdk, userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 ironSource sdk");
        }
    }

    public void showRewardedVideo(IronSourceCallback callback) {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass().getMethod("showRewardedVideo",
                        IronSourceCallback.class);
                method.invoke(thirdSdk, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 ironSource sdk");
        }
    }

    public boolean isAvailable() {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass().getMethod("isAvailable");
                // invoke returns the result boxed as an Object, and the cast unboxes it. A null
                // result raises a NullPointerException inside the try, so it also ends up as
                // false.
                return (boolean) method.invoke(thirdSdk);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 ironSource sdk");
            return false;
        }
    }

    /**
     * The adTag and callback are handed to the SDK's two-argument isAvailable, and the boolean it
     * returns is passed back. Any failure, including a missing overload, yields false instead of
     * an exception.
     */
    public boolean isAvailable(String adTag, IronSourceAvailableCallback callback) {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass()
                        .getMethod("isAvailable", String.class, IronSourceAvailableCallback.class);
                return (boolean) method.invoke(thirdSdk, adTag, callback);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 ironSource sdk");
            return false;
        }
    }

    public void showInterstitialVideo(IronSourceInterstitialCallback callback) {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass()
                        .getMethod("showInterstitialVideo", IronSourceInterstitialCallback.class);
                method.invoke(thirdSdk, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 ironSource sdk");
        }
    }

    /**
     * resetBannerVideo and showBannerVideo both take the banner model. Only showBannerVideo passes
     * a callback, in the third position after the model, and its reflected method must declare
     * that same order.
     */
    public void resetBannerVideo(Activity activity, IronSourceBannerModel model) {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass()
                        .getMethod("resetBannerVideo", Activity.class, IronSourceBannerModel.class);
                method.invoke(thirdSdk, activity, model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 ironSource sdk");
        }
    }

    public void showBannerVideo(
            Activity activity, IronSourceBannerModel model, IronSourceBannerCallback callback) {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass()
                        .getMethod("showBannerVideo", Activity.class, IronSourceBannerModel.class,
                                IronSourceBannerCallback.class);
                method.invoke(thirdSdk, activity, model, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 ironSource sdk");
        }
    }

    public void hideBannerVideo() {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass().getMethod("hideBannerVideo");
                method.invoke(thirdSdk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 ironSource sdk");
        }
    }

    /**
     * onResume and onPause carry the Activity, so the reflected SDK methods must take exactly one
     * Activity parameter. onDestroy looks up a method with no parameters.
     */
    public void onResume(Activity activity) {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass().getMethod("onResume", Activity.class);
                method.invoke(thirdSdk, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 ironSource sdk");
        }
    }

    public void onPause(Activity activity) {
        if (null != thirdSdk) {
            try {
                Method method = thirdSdk.getClass().getMethod("onPause", Activity.class);
                method.invoke(thirdSdk, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SOLogUtil.d(TAG, "未检测到 ironSource sdk");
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
            SOLogUtil.d(TAG, "未检测到 ironSource sdk");
        }
    }
}
