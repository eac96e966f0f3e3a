package com.ixtano.comon.ironsource.c;

/**
 * Result of an ironSource interstitial: shown, closed or failed.
 */
public interface IronSourceInterstitialCallback {

    void onAdShow();

    void onAdClosed();

    void onAdFailed(String msg);
}
