/*
 * Mutable bean the game fills before init. It carries the app id, the SDK type, the HCCallback,
 * the useFB, useLine, h5, multiLanguage and beforeDevIronSourceInit switches, the switch ball
 * settings, a map of hosts and a module code. Every field except hosts is a plain getter and
 * setter pair and keeps its Java default (null, 0 or false) when unset. hosts is one map made
 * together with the object and shared by everyone who calls getHosts.
 */
package com.ixtano.hc.m;

import com.ixtano.hc.c.HCCallback;

import java.util.HashMap;

/**
 * What the game hands in through init(activity, appModel): app id, SDK type, its callback and the
 * feature switches.
 */
public class AppModel {

    private String appID;
    private int SDKType;
    private HCCallback hcCallback;
    private boolean useFB;
    private boolean useLine;
    private boolean h5;
    private boolean multiLanguage;
    private boolean beforeDevIronSourceInit;
    /**
     * Read together with switchBallPercent; see setSwitchBallLocation.
     */
    private int switchBallLocation;
    private float switchBallPercent;
    /**
     * Final and created with the model: callers add to it in place rather than replace it, and
     * getHosts returns this same map, so an entry put by one caller is seen by all.
     */
    private final HashMap<String, String> hosts = new HashMap<>();
    private String sdkModuleCode;

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public int getSDKType() {
        return SDKType;
    }

    public void setSDKType(int SDKType) {
        this.SDKType = SDKType;
    }

    public HCCallback getHCCallback() {
        return hcCallback;
    }

    public void setHCCallback(HCCallback hcCallback) {
        this.hcCallback = hcCallback;
    }

    public boolean isUseFB() {
        return useFB;
    }

    public void setUseFB(boolean useFB) {
        this.useFB = useFB;
    }

    public boolean isUseLine() {
        return useLine;
    }

    public void setUseLine(boolean useLine) {
        this.useLine = useLine;
    }

    public boolean isH5() {
        return h5;
    }

    public void setH5(boolean h5) {
        this.h5 = h5;
    }

    public boolean isMultiLanguage() {
        return multiLanguage;
    }

    public void setMultiLanguage(boolean multiLanguage) {
        this.multiLanguage = multiLanguage;
    }

    public boolean isBeforeDevIronSourceInit() {
        return beforeDevIronSourceInit;
    }

    public void setBeforeDevIronSourceInit(boolean beforeDevIronSourceInit) {
        this.beforeDevIronSourceInit = beforeDevIronSourceInit;
    }

    public int getSwitchBallLocation() {
        return switchBallLocation;
    }

    /**
     * A negative value (with the percent) turns the third-SDK switch ball off.
     */
    public void setSwitchBallLocation(int switchBallLocation) {
        this.switchBallLocation = switchBallLocation;
    }

    public float getSwitchBallPercent() {
        return switchBallPercent;
    }

    public void setSwitchBallPercent(float switchBallPercent) {
        this.switchBallPercent = switchBallPercent;
    }

    /**
     * Never null; the SDK puts its relative endpoints (e.g. send_pay_success) into it.
     */
    public HashMap<String, String> getHosts() {
        return hosts;
    }

    public String getSdkModuleCode() {
        return sdkModuleCode;
    }

    public void setSdkModuleCode(String sdkModuleCode) {
        this.sdkModuleCode = sdkModuleCode;
    }
}
