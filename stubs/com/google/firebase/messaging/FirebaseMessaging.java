// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging (the real one gets
// the token from Google's servers). getToken() answers one random token per install: made on first use and
// kept in the app's private preferences (found through the default FirebaseApp, which App starts), so it
// stays the same until the app's data is cleared.
package com.google.firebase.messaging;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * The task is complete on return, while the real token arrives after a server round trip.
     */
    public synchronized Task<String> getToken() {
        SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("messaging_token", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
