package com.ixtano.hc.c;

import android.content.Intent;

import com.ixtano.hc.m.RoleModel;

import java.util.HashMap;

/**
 * Actions a page in the SDK web view asks for (file chooser and kwsdk:// links).
 */
public interface HCWebCallBack {

    void onOpenFileChooser(Intent intent, int requestCode);

    /**
     * @param params product_id, callback, google_voided_trade
     */
    void onGooglePay(RoleModel roleModel, HashMap<String, String> params);

    void onLogout();

    void onClose();
}
