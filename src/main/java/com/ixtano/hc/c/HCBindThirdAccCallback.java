package com.ixtano.hc.c;

/**
 * Told when a guest has bound a third-party or email account.
 */
public interface HCBindThirdAccCallback {

    void onBind();
}
