package com.ixtano.comon.admob.c;

/**
 * Result of a rewarded ad shown by the ad module: shown, reward earned, closed or failed.
 */
public interface RewardedAdCallback {

    void onAdShow();

    void onRewarded();

    void onAdClosed();

    void onAdFailed(String msg);
}
