package com.ixtano.tsdk.common.callback;

/**
 * Leaving the email login dialog: back, or on to the forgot-password dialog.
 */
public interface OPlatformCallback {
    void onCancel();

    void onForgotPaw();
}
