// Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth,
// not served; the real one talks to Google's servers). See GoogleSignIn for how a sign-in is answered.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * The sign-in screen's answer, as the intent to hand back as the activity result's data: it carries the
     * account supplied to GoogleSignIn.supplyAccount (with what these options asked for), or the
     * SIGN_IN_CANCELLED status when none was supplied.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage(context.getPackageName());
        GoogleSignIn.answer(intent, options);
        return intent;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
