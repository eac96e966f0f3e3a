// Stand-in for Firebase Messaging: a registration token made once per install and kept in SharedPreferences.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging sInstance;

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) sInstance = new FirebaseMessaging();
        return sInstance;
    }

    public Task<String> getToken() {
        try {
            SharedPreferences sp = ActivityThread.currentApplication().getSharedPreferences("stub_firebase_messaging", 0);
            String token = sp.getString("token", null);
            if (token == null) {
                // A random value made here, not one issued by Firebase, so no push can be sent to
                // it.
                token = "fcm-" + UUID.randomUUID();
                sp.edit().putString("token", token).apply();
            }
            return new Task<>(token, null);
        } catch (Exception e) {
            return new Task<>(null, e);
        }
    }
}
