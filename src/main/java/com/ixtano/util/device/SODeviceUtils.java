package com.ixtano.util.device;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the app install.
 */
public class SODeviceUtils {

    /**
     * The app's versionName, or "" when the package cannot be read.
     */
    public static String getAPPVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
