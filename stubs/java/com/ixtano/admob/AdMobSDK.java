// Stand-in for the AdMob ad module that AdMobPkgConfig loads by name: a show call puts a plain "Ad" placeholder on screen.
package com.ixtano.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtano.comon.admob.c.BannerAdCallback;
import com.ixtano.comon.admob.c.InterstitialAdCallback;
import com.ixtano.comon.admob.c.RewardedAdCallback;
import com.ixtano.comon.admob.m.AdMobBannerModel;
import com.ixtano.comon.admob.m.AdMobModel;
import com.ixtano.util.log.SOLogUtil;

import java.util.function.Consumer;

/**
 * AdMob module stand-in: ads show only after initAdData has given the ad data; a full-screen ad closes on a tap,
 * the banner on hideBannerAd. The callbacks hear shown or failed, then rewarded and closed on the tap.
 */
public class AdMobSDK {

    private static final String TAG = "HCSDK >>>>";
    private AdMobModel mModel;
    private View mBanner;

    public AdMobSDK() {
    }

    public void initAdMob(Context context) {
        SOLogUtil.d(TAG, "AdMob initAdMob");
    }

    public void initAdData(Activity activity, AdMobModel model) {
        mModel = model;
        SOLogUtil.d(TAG, "AdMob initAdData: " + model);
    }

    public void showRewardedAd(Activity activity, RewardedAdCallback callback) {
        showFullScreen(activity, "rewarded", callback::onAdShow, callback::onAdFailed, () -> {
            callback.onRewarded();
            callback.onAdClosed();
        });
    }

    public void showInterstitialAd(Activity activity, InterstitialAdCallback callback) {
        showFullScreen(activity, "interstitial", callback::onAdShow, callback::onAdFailed, callback::onAdClosed);
    }

    public void showBannerAd(Activity activity, BannerAdCallback callback, AdMobBannerModel model) {
        if (mModel == null || mBanner != null) {
            SOLogUtil.d(TAG, "AdMob banner not shown: " + (mModel == null ? "no ad data" : "already shown"));
            callback.onAdFailed(mModel == null ? "no ad data" : "already shown");
            return;
        }
        SOLogUtil.d(TAG, "AdMob show banner");
        mBanner = placeholder(activity, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        callback.onAdShow();
    }

    public void hideBannerAd() {
        SOLogUtil.d(TAG, "AdMob hide banner");
        remove(mBanner);
        mBanner = null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        hideBannerAd();
    }

    /** Tells the callback shown or failed; a tap on the ad closes it and tells closed (after the reward, if any). */
    private void showFullScreen(Activity activity, String kind, Runnable shown, Consumer<String> failed, Runnable closed) {
        if (mModel == null) {
            SOLogUtil.d(TAG, "AdMob " + kind + " ad not shown: no ad data");
            failed.accept("no ad data");
            return;
        }
        SOLogUtil.d(TAG, "AdMob show " + kind + " ad");
        View ad = placeholder(activity, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        ad.setOnClickListener(v -> {
            SOLogUtil.d(TAG, "AdMob " + kind + " ad closed");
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
