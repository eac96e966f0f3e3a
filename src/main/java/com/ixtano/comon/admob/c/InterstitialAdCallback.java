package com.ixtano.comon.admob.c;

/**
 * Result of an interstitial ad shown by the ad module: shown, closed or failed.
 */
public interface InterstitialAdCallback {

    void onAdShow();

    void onAdClosed();

    void onAdFailed(String msg);
}
