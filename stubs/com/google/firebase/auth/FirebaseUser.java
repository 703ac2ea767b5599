// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser: the user a phone sign-in gives (one per
// phone number in this process). The app reads nothing from it.
package com.google.firebase.auth;

public class FirebaseUser {

    final String uid;
    final String phoneNumber;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }
}
