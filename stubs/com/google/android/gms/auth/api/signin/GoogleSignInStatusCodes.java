// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
// (play-services-auth, not served): the status code the app checks.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {

    /** The user backed out of the sign-in. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
