package com.ixtano.comon.admob.c;

/**
 * Result of a banner ad shown by the ad module: shown or failed. hideBannerAd removes it.
 */
public interface BannerAdCallback {

    void onAdShow();

    void onAdFailed(String msg);
}
