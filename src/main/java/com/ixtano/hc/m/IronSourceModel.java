/*
 * Holds the ironSource app key read from the config; toString prints it as
 * IronSourceModel{appKey='...'}.
 */
package com.ixtano.hc.m;

/**
 * ironSource settings from the config's third_config.ironSource.
 */
public class IronSourceModel {

    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return "IronSourceModel{" +
                "appKey='" + appKey + '\'' +
                '}';
    }
}
