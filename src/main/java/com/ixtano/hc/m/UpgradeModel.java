/*
 * Holds an upgrade prompt's title, description and download URL, set once in the constructor and
 * only read afterwards; nothing here checks or changes them.
 */
package com.ixtano.hc.m;

/**
 * The answer of app/upgrade; a non-empty download URL forces the upgrade.
 */
public class UpgradeModel {

    private String title;
    private String description;
    private String downloadUrl;

    public UpgradeModel(String title, String description, String downloadUrl) {
        this.title = title;
        this.description = description;
        this.downloadUrl = downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
