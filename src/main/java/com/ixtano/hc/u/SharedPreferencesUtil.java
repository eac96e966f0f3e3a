package com.ixtano.hc.u;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one SharedPreferences file, shared with SPUtil.
 */
public class SharedPreferencesUtil {

    static final String SP_NAME = "hc_sdk";

    public static SharedPreferences getInstance(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
