// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser: the signed-in user. The app reads
// nothing from it.
package com.google.firebase.auth;

public class FirebaseUser {
}
