package com.ixtano.hc.c;

/**
 * The game's callback for OSDK.showHCAccUpgradeDialog: the account was upgraded.
 */
public interface HCAccUpgradeCallback {

    void onSuccess();
}
