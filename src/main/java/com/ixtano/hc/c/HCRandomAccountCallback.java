package com.ixtano.hc.c;

/**
 * Result of asking the server for a random guest account.
 */
public interface HCRandomAccountCallback {

    void onSuccess(String userName, String password);

    void onFailed(String msg);
}
