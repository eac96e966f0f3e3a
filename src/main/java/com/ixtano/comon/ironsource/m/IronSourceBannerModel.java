package com.ixtano.comon.ironsource.m;

/**
 * Banner request handed by the game to show/resetIronSourceBannerVideo; it carries no settings, the
 * module places the banner itself.
 */
public class IronSourceBannerModel {
}
