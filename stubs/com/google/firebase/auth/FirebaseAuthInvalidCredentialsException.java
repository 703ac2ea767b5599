// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuthInvalidCredentialsException: a phone number
// in a wrong form, or a verification id / SMS code that doesn't match what was issued.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
