/*
 * Plain holder for three ad unit ids, set and read through bean accessors; toString prints all
 * three in quotes for logs.
 */
package com.ixtano.comon.admob.m;

/**
 * Ad unit ids from the config's third_config.adMob, handed to the ad module's initAdData.
 */
public class AdMobModel {

    /**
     * Each id stays null until its setter runs, and toString then shows it as null inside the
     * quotes.
     */
    private String rewarded_id;
    private String interstitial_id;
    private String banner_id;

    public String getRewarded_id() {
        return rewarded_id;
    }

    public void setRewarded_id(String rewarded_id) {
        this.rewarded_id = rewarded_id;
    }

    public String getInterstitial_id() {
        return interstitial_id;
    }

    public void setInterstitial_id(String interstitial_id) {
        this.interstitial_id = interstitial_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    @Override
    public String toString() {
        return "AdMobModel{" +
                "rewarded_id='" + rewarded_id + '\'' +
                ", interstitial_id='" + interstitial_id + '\'' +
                ", banner_id='" + banner_id + '\'' +
                '}';
    }
}
