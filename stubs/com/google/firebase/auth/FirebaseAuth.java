// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (the real one signs in with Google's
// servers). signInWithCredential succeeds only when the credential carries the code PhoneAuthProvider issued
// for its verification id; otherwise the task fails with FirebaseAuthInvalidCredentialsException.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * The task is already complete when returned, while the real sign-in finishes later.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (!PhoneAuthProvider.matches(credential)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException());
        }
        FirebaseUser user = new FirebaseUser();
        return Tasks.forResult(() -> user);
    }
}
