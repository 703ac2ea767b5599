// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth, not
// served; the real one signs in with Google's servers). GoogleSignInAccount/GoogleSignInOptions are the served
// classes of play-services-base.
// Hook: GoogleSignIn.supplyAccount(id, displayName, email, photoUrl) sets the Google account on this device
// (kept until supplyAccount(null, null, null, null)). The sign-in intent (GoogleSignInClient.getSignInIntent)
// carries the answer; hand it back as the result's data. With no account supplied the answer is the
// SIGN_IN_CANCELLED status, so getSignedInAccountFromIntent fails with that ApiException; with no data at all
// it fails with INTERNAL_ERROR, as the real one does. The e-mail is given only when the options asked for it,
// the name and photo only with the profile scope.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static final String EXTRA_STATUS = "googleSignInStatus";

    private static String deviceId;
    private static String deviceName;
    private static String deviceEmail;
    private static Uri devicePhoto;

    private GoogleSignIn() {
    }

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
        GoogleSignInAccount account = data.getParcelableExtra(EXTRA_ACCOUNT);
        if (account != null) {
            return Tasks.forResult(account);
        }
        Status status = data.getParcelableExtra(EXTRA_STATUS);
        if (status == null) {
            status = new Status(CommonStatusCodes.INTERNAL_ERROR);
        }
        return Tasks.forException(new ApiException(status));
    }

    static synchronized void answer(Intent intent, GoogleSignInOptions options) {
        if (deviceId == null) {
            intent.putExtra(EXTRA_STATUS, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
            return;
        }
        boolean email = false;
        boolean profile = false;
        List<Scope> scopes = new ArrayList<>(options.getScopes());
        for (Scope scope : scopes) {
            email |= "email".equals(scope.getScopeUri());
            profile |= "profile".equals(scope.getScopeUri());
        }
        long expires = System.currentTimeMillis() / 1000 + 3600;
        GoogleSignInAccount account = new GoogleSignInAccount(3, deviceId, null, email ? deviceEmail : null,
                profile ? deviceName : null, profile ? devicePhoto : null, null, expires, deviceId, scopes, null, null);
        intent.putExtra(EXTRA_ACCOUNT, account);
    }
}
