// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging (the real one
// registers with Google's servers). getToken() answers this install's token: made once at random
// ("<installation id>:<random>") and kept in the app's private preferences, so it stays the same until the
// app's data is cleared. Like the real one it needs the default FirebaseApp: without it the task fails with
// IllegalStateException.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.Base64;

public class FirebaseMessaging {

    private static final String PREFS = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        Context context;
        try {
            context = FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
        synchronized (FirebaseMessaging.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                SecureRandom random = new SecureRandom();
                byte[] installationId = new byte[16];
                byte[] secret = new byte[96];
                random.nextBytes(installationId);
                random.nextBytes(secret);
                Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
                token = encoder.encodeToString(installationId) + ":" + encoder.encodeToString(secret);
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
            return Tasks.forResult(token);
        }
    }
}
