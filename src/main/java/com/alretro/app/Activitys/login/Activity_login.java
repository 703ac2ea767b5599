/*
 * Runs the login screen. On creation it opens onboarding when its pref is unset, starts fetching
 * the advertising id, and wires the guest, phone and Google buttons. Phone login runs through a
 * result launcher and, when the result says the user logged in, replaces the whole task with
 * MainActivity. Google sign-in runs through a second launcher; a signed-in account opens
 * Activity_singup with its e-mail and name, a cancel is ignored, and other failures show an error
 * dialog.
 */
package com.alretro.app.Activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.alretro.app.Activitys.MainActivity;
import com.alretro.app.Activitys.ui.Activity_onboarding;
import com.alretro.app.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.pixplicity.easyprefs.library.Prefs;

import app.util.GoogleSignInHelper;
import app.util2.UiUtils;

/**
 * The screen MainActivity sends a logged-out user to. It leads to the guest, phone and Google
 * sign-up screens, and back to MainActivity once the phone screen reports a login.
 */
public class Activity_login extends AppCompatActivity {

    public GoogleSignInHelper googleSignInHelper;

    /**
     * Launchers are registered in field initializers because registerForActivityResult must be
     * called before the activity reaches STARTED; registering in a click handler would throw.
     */
    public final ActivityResultLauncher<Intent> phoneLoginLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPhoneLoginResult);

    public final ActivityResultLauncher<Intent> googleSignInLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onGoogleSignInResult);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Activity_onboarding sets the pref itself as soon as it opens, so it shows only once.
        if (!Prefs.getBoolean("ShowOnboarding", false)) {
            startActivity(new Intent(this, Activity_onboarding.class));
        }

        // Stores phone_id, which the guest screen and the registrations send.
        UiUtils.fetchAdvertisingIdAsync(this, id -> UiUtils.logDebug("phone_id " + id));

        findViewById(R.id.login_guest).setOnClickListener(this::onGuestClicked);
        findViewById(R.id.login_phone).setOnClickListener(this::onPhoneClicked);
        findViewById(R.id.login_google).setOnClickListener(this::onGoogleClicked);
    }

    public final void onGuestClicked(View v) {
        startActivity(new Intent(this, Activity_guest.class));
    }

    public final void onPhoneClicked(View v) {
        phoneLoginLauncher.launch(new Intent(this, Activity_login_phone.class));
    }

    public final void onGoogleClicked(View v) {
        // A new helper is made on each click, so the sign-in intent always comes from a fresh
        // client bound to this activity.
        googleSignInHelper = new GoogleSignInHelper(this);
        googleSignInLauncher.launch(googleSignInHelper.createSignInIntent());
    }

    public final void onPhoneLoginResult(ActivityResult result) {
        // A login counts only with RESULT_OK, data present and user_have_login true; a back press
        // or a missing extra leaves the user here.
        if (result.getResultCode() == RESULT_OK && result.getData() != null
                && result.getData().getBooleanExtra("user_have_login", false)) {
            goToMain();
        }
    }

    /**
     * The Google account gives the e-mail ("p") and name that Activity_singup's e-mail flow needs.
     */
    public final void onGoogleSignInResult(ActivityResult result) {
        // Reading the result may throw ApiException, which carries the sign-in status code.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            Intent intent = new Intent(this, Activity_singup.class);
            intent.putExtra("p", account.getEmail());
            intent.putExtra("name", account.getDisplayName());
            startActivity(intent);
        } catch (ApiException e) {
            // A cancel by the user is left silent; any other failure shows the error dialog.
            if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                UiUtils.showErrorDialog(this, "null");
            }
        }
    }

    public final void goToMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // The three flags start MainActivity in a fresh task and clear the old one, so the back
        // key cannot return to the login screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
