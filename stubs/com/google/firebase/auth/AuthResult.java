// Stand-in for Firebase Auth's com.google.firebase.auth.AuthResult: what a successful sign-in gives.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
