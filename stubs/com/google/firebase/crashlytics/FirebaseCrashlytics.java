// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (the real one reports crashes to Google's
// servers; here nothing is sent). It keeps the collection switch the app sets. It does not need a FirebaseApp.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private boolean collectionEnabled;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
