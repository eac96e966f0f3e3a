// Stand-in for AppsFlyer's AppsFlyerLib: records and logs what it is given; every event request succeeds.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static AppsFlyerLib sInstance;

    /** The dev key given to init, and whether start ran. */
    public String devKey;
    public boolean started;
    /** Every logged event as "name values", in order. */
    public final List<String> events = new ArrayList<>();

    public static synchronized AppsFlyerLib getInstance() {
        if (sInstance == null) sInstance = new AppsFlyerLib();
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        Log.d("STUB", "AppsFlyer init devKey=" + devKey);
        return this;
    }

    public void start(Context context) {
        started = true;
        Log.d("STUB", "AppsFlyer start");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        String event = eventName + " " + eventValues;
        synchronized (events) {
            events.add(event);
        }
        Log.d("STUB", "AppsFlyer logEvent " + event);
        if (listener != null) listener.onSuccess();
    }
}
