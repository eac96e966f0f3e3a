package com.ixtano.hc.sdk;

import android.app.Activity;

import com.ixtano.hc.m.RoleModel;
import com.ixtano.tsdk.osdk.OSDK;

import java.util.HashMap;

/**
 * Facade for code that does not know the SDK variant; hands each call to the OSDK the game
 * initialised.
 */
public class HC {

    private static final HC instance = new HC();

    public static HC getInstance() {
        return instance;
    }

    public void pay(Activity activity, RoleModel roleModel, HashMap<String, String> params) {
        OSDK.getInstance().pay(activity, roleModel, params);
    }

    public void logout() {
        OSDK.getInstance().logout();
    }
}
