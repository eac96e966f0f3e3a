package com.ixtano.tsdk.common.model;

/**
 * One user-center entry. The event ("service", "change_paw" or "upgrade_acc") is also the red-dot
 * key suffix stored after the openid.
 */
public class OUserCenterMenuModel {
    private int icon;
    private String name;
    private String event;

    public OUserCenterMenuModel(int icon, String name, String event) {
        this.icon = icon;
        this.name = name;
        this.event = event;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getEvent() {
        return event;
    }
}
