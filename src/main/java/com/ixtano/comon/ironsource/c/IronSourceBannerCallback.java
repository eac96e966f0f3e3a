package com.ixtano.comon.ironsource.c;

/**
 * Result of an ironSource banner: shown or failed. hideBannerVideo removes it.
 */
public interface IronSourceBannerCallback {

    void onAdShow();

    void onAdFailed(String msg);
}
