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

    /** The intent the app starts for a result; it already carries GoogleSignIn's answer. */
    public Intent getSignInIntent() {
        // The intent is limited to this app's own package, not Google's account picker.
        Intent intent = new Intent(context.getPackageName() + ".pick_google_account").setPackage(context.getPackageName());
        GoogleSignIn.answer(intent, options);
        return intent;
    }

    /** Nothing is kept signed in here, so signing out has nothing to undo. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
