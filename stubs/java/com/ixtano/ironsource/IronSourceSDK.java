// Stand-in for the ironSource ad module that IronSourcePkgConfig loads by name: a show call puts a plain "Ad" placeholder on screen.
package com.ixtano.ironsource;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtano.comon.ironsource.c.IronSourceAvailableCallback;
import com.ixtano.comon.ironsource.c.IronSourceBannerCallback;
import com.ixtano.comon.ironsource.c.IronSourceCallback;
import com.ixtano.comon.ironsource.c.IronSourceInterstitialCallback;
import com.ixtano.comon.ironsource.m.IronSourceBannerModel;
import com.ixtano.util.log.SOLogUtil;

import java.util.function.Consumer;

/**
 * ironSource module stand-in: ads are available once init has had a non-empty app key; a full-screen ad closes on a
 * tap, the banner on hideBannerVideo. The callbacks hear shown or failed, then rewarded and closed on the tap.
 */
public class IronSourceSDK {

    private static final String TAG = "HCSDK >>>>";
    private Activity mActivity;
    private String mAppKey, mUserId;
    private View mBanner;

    public IronSourceSDK() {
    }

    public void init(Activity activity, String userId, String appKey) {
        mActivity = activity;
        mUserId = userId;
        mAppKey = appKey;
        SOLogUtil.d(TAG, "IronSource init userId=" + userId + " appKey=" + appKey);
    }

    public void setDynamicUserId(String userId) {
        mUserId = userId;
        SOLogUtil.d(TAG, "IronSource userId=" + userId);
    }

    public boolean isAvailable() {
        return mActivity != null && !TextUtils.isEmpty(mAppKey);
    }

    public boolean isAvailable(String adTag, IronSourceAvailableCallback callback) {
        callback.onAvailable(isAvailable());
        return isAvailable();
    }

    public void showRewardedVideo(IronSourceCallback callback) {
        showFullScreen("rewarded video", callback::onAdShow, callback::onAdFailed, () -> {
            callback.onRewarded();
            callback.onAdClosed();
        });
    }

    public void showInterstitialVideo(IronSourceInterstitialCallback callback) {
        showFullScreen("interstitial video", callback::onAdShow, callback::onAdFailed, callback::onAdClosed);
    }

    public void showBannerVideo(Activity activity, IronSourceBannerModel model, IronSourceBannerCallback callback) {
        if (!isAvailable() || mBanner != null) {
            SOLogUtil.d(TAG, "IronSource banner not shown: " + (mBanner == null ? "not initialised" : "already shown"));
            if (callback != null) callback.onAdFailed(mBanner == null ? "not initialised" : "already shown");
            return;
        }
        SOLogUtil.d(TAG, "IronSource show banner for " + mUserId);
        mBanner = placeholder(activity, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        if (callback != null) callback.onAdShow();
    }

    public void resetBannerVideo(Activity activity, IronSourceBannerModel model) {
        hideBannerVideo();
        showBannerVideo(activity, model, null);
    }

    public void hideBannerVideo() {
        SOLogUtil.d(TAG, "IronSource hide banner");
        remove(mBanner);
        mBanner = null;
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy() {
        hideBannerVideo();
        mActivity = null;
    }

    /** Tells the callback shown or failed; a tap on the ad closes it and tells closed (after the reward, if any). */
    private void showFullScreen(String kind, Runnable shown, Consumer<String> failed, Runnable closed) {
        if (!isAvailable()) {
            SOLogUtil.d(TAG, "IronSource " + kind + " not shown: not initialised");
            failed.accept("not initialised");
            return;
        }
        SOLogUtil.d(TAG, "IronSource show " + kind + " for " + mUserId);
        View ad = placeholder(mActivity, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        ad.setOnClickListener(v -> {
            SOLogUtil.d(TAG, "IronSource " + kind + " closed");
            remove(v);
            closed.run();
        });
        shown.run();
    }

    private static View placeholder(Activity activity, int height, int gravity) {
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        activity.runOnUiThread(() -> ((ViewGroup) activity.findViewById(android.R.id.content))
                .addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, gravity)));
        return ad;
    }

    private static void remove(View ad) {
        if (ad != null) ad.post(() -> {
            if (ad.getParent() != null) ((ViewGroup) ad.getParent()).removeView(ad);
        });
    }
}
