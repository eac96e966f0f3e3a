package com.ixtano.tsdk.common.callback;

/**
 * Account name and password entered in the account login dialog.
 */
public interface OLoginUserCallBack {
    void onLogin(String name, String paw);
}
