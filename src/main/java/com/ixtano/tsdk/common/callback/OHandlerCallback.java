package com.ixtano.tsdk.common.callback;

/**
 * What CMHandler does for each message code it knows.
 */
public interface OHandlerCallback {
    void onUpgrade();

    void onLoginSuccess();

    void onLogout();

    void onChangePawSuccess();

    /**
     * @param type "google", "facebook", "line" or "huawei"
     */
    void onBindThirdAccount(String type);
}
