// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuthInvalidCredentialsException: the sign-in
// failed because the SMS code (or its verification id) is not the one issued. The app checks only the type.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    FirebaseAuthInvalidCredentialsException() {
        super("wrong SMS code for this verification id");
    }
}
