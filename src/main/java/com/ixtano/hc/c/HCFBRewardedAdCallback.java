package com.ixtano.hc.c;

/**
 * The game's callback for OSDK.showFBRewardedAd, which shows no ad in this build, so nothing is
 * ever called on it.
 */
public interface HCFBRewardedAdCallback {
}
