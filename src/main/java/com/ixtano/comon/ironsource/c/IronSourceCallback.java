package com.ixtano.comon.ironsource.c;

/**
 * Result of an ironSource rewarded video: shown, reward earned, closed or failed.
 */
public interface IronSourceCallback {

    void onAdShow();

    void onRewarded();

    void onAdClosed();

    void onAdFailed(String msg);
}
