// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth, not
// served; the real one signs in with Google's servers). GoogleSignInAccount/GoogleSignInOptions are the served
// classes of play-services-base.
// Hook: GoogleSignIn.supplyAccount(id, displayName, email, photoUrl) sets the Google account on this device
// (kept until supplyAccount(null, null, null, null)). The sign-in intent (GoogleSignInClient.getSignInIntent)
// already carries the answer; the caller hands it back as the result's data. With no account supplied the
// answer is the SIGN_IN_CANCELLED status, so getSignedInAccountFromIntent fails with that ApiException; with
// no data at all it fails with INTERNAL_ERROR.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private static final String ACCOUNT = "stand_in_google_account";
    private static final String STATUS = "stand_in_google_status";

    private static String deviceId;
    private static String deviceName;
    private static String deviceEmail;
    private static Uri devicePhoto;

    /** Test / start hook: the Google account on this device; a null id removes it. */
    public static synchronized void supplyAccount(String id, String displayName, String email, Uri photoUrl) {
        deviceId = id;
        deviceName = displayName;
        deviceEmail = email;
        devicePhoto = photoUrl;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR)));
        }
        GoogleSignInAccount account = data.getParcelableExtra(ACCOUNT);
        if (account != null) {
            return Tasks.forResult(account);
        }
        return Tasks.forException(new ApiException(new Status(data.getIntExtra(STATUS, CommonStatusCodes.INTERNAL_ERROR))));
    }

    /** Puts the answer into the sign-in intent: the supplied account, or the cancelled status. */
    static synchronized void answer(Intent intent, GoogleSignInOptions options) {
        // The answer is fixed when the intent is built, not when a picker runs, so an account
        // supplied after getSignInIntent is not seen by that intent.
        if (deviceId == null) {
            intent.putExtra(STATUS, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
            return;
        }
        intent.putExtra(ACCOUNT, new GoogleSignInAccount(3, deviceId, null, deviceEmail, deviceName, devicePhoto,
                null, 0L, deviceId, options.getScopes(), null, null));
    }
}
