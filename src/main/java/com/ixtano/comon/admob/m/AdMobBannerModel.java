package com.ixtano.comon.admob.m;

/**
 * Banner request handed by the game to showBannerAd; it carries no settings, the module places the
 * banner itself.
 */
public class AdMobBannerModel {
}
