// Stand-in for Bugly's CrashReport: records and logs what it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {

    /** The app id given to initCrashReport, the user id and the user data. */
    public static String appId, userId;
    public static final Map<String, String> userData = new HashMap<>();

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        // No crash handler is installed here, unlike Bugly, whose init starts catching and
        // reporting crashes.
        CrashReport.appId = appId;
        Log.d("STUB", "Bugly init appId=" + appId + " " + strategy);
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
        Log.d("STUB", "Bugly userData " + key + "=" + value);
    }

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
        Log.d("STUB", "Bugly userId " + userId);
    }

    public static class UserStrategy {

        private String mAppVersion, mAppPackageName;

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
            mAppVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            mAppPackageName = appPackageName;
        }

        @Override
        public String toString() {
            return "version=" + mAppVersion + " package=" + mAppPackageName;
        }
    }
}
