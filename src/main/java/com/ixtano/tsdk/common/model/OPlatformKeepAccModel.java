/*
 * Holds the remembered email login as a plain bean: an email and paw with getters and setters,
 * plus the keepPaw flag read through isKeepPaw.
 */
package com.ixtano.tsdk.common.model;

/**
 * The remembered email login, stored as JSON under "osdk_keep_paw".
 */
public class OPlatformKeepAccModel {
    private String email;
    private String paw;
    /**
     * False until setKeepPaw(true) is called, as for any boolean field.
     */
    private boolean keepPaw;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPaw() {
        return paw;
    }

    public void setPaw(String paw) {
        this.paw = paw;
    }

    public boolean isKeepPaw() {
        return keepPaw;
    }

    public void setKeepPaw(boolean keepPaw) {
        this.keepPaw = keepPaw;
    }
}
