// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (the real one signs in with Google's
// servers). One instance per process; it does not need a FirebaseApp. signInWithCredential completes on the
// main thread: with the code issued for the credential's verification id it signs in the user of that phone
// number (one per number in this process); otherwise it fails with FirebaseAuthInvalidCredentialsException.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> usersByPhone = new HashMap<>();

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                PhoneAuthProvider.Session session = PhoneAuthProvider.redeem(credential);
                FirebaseUser user;
                synchronized (this) {
                    user = usersByPhone.get(session.phoneNumber);
                    if (user == null) {
                        user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), session.phoneNumber);
                        usersByPhone.put(session.phoneNumber, user);
                    }
                }
                FirebaseUser signedIn = user;
                source.setResult(() -> signedIn);
            } catch (FirebaseAuthInvalidCredentialsException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
