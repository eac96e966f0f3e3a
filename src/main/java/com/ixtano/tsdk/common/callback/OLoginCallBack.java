package com.ixtano.tsdk.common.callback;

import android.view.View;

/**
 * A login type picked in the login dialog: google, facebook, line, huawei, email, guest or developer.
 */
public interface OLoginCallBack {
    void onAbroadLogin(String type, View view);
}
