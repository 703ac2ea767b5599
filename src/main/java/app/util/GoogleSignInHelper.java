/*
 * Builds a Google Sign-In client for one activity, using the default sign-in options plus the
 * email request. It then hands out that client, its sign-in intent, or a sign-out request.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GoogleSignInHelper {

    public GoogleSignInClient client;
    public Activity activity;

    public GoogleSignInHelper(Activity activity) {
        this.activity = activity;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        this.client = GoogleSignIn.getClient(this.activity, options);
    }

    public GoogleSignInClient getClient() {
        return this.client;
    }

    /**
     * The caller must launch this intent, and nothing in this class reads the sign-in result.
     */
    public Intent createSignInIntent() {
        return this.client.getSignInIntent();
    }

    public void signOut() {
        // The completion listener is empty, so the outcome of sign-out, success or failure, is not
        // acted on here.
        this.client.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }
}
