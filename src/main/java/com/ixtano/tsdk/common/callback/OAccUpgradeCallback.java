package com.ixtano.tsdk.common.callback;

/**
 * Told when an account upgrade opened from outside the login flow has finished.
 */
public interface OAccUpgradeCallback {
    void onSuccess();
}
