/*
 * One test walks the screen a logged-out user first sees: on first launch it starts onboarding and
 * stores the phone id, and then each login route is tried in turn. Each route's started intent is
 * taken off the activity's queue with next or getNextStartedActivityForResult, so the order of the
 * steps matters. Results from other screens are delivered by hand with receiveResult.
 */
package com.alretro.app.Activitys.login;

import static com.alretro.app.AppSupport.*;
import static com.alretro.app.Activitys.login.LoginSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alretro.app.Activitys.MainActivity;
import com.alretro.app.Activitys.ui.Activity_onboarding;
import com.alretro.app.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The screen a logged-out user lands on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The shared server is started, but this class keeps no reference to it.
        server();
    }

    @Test
    public void choosesHowToLogIn() {
        Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
        // onboarding once, and the phone id the guest screen needs
        Intent onboarding = next(login);
        assertEquals(Activity_onboarding.class.getName(), onboarding.getComponent().getClassName());
        Robolectric.buildActivity(Activity_onboarding.class, onboarding).setup();
        // The phone id turns up in Prefs once onboarding has been built and the app's request has
        // finished.
        waitFor(() -> !Prefs.getString("phone_id", "null").equals("null"));
        String phoneId = Prefs.getString("phone_id", "null");
        Prefs.remove("phone_id");
        Robolectric.buildActivity(Activity_login.class).setup();
        // A second login screen, built after the id was removed, stores the same id again, so the
        // id stays the same on one device.
        waitFor(() -> phoneId.equals(Prefs.getString("phone_id", "null")));
        // The onboarding intent was the only one the first login screen started.
        assertNull(next(login));

        click(login, R.id.login_guest);
        assertEquals(Activity_guest.class.getName(), next(login).getComponent().getClassName());

        // Google account -> e-mail sign-up
        GoogleSignIn.supplyAccount("g1", "Sara Ali", "sara@example.com", null);
        click(login, R.id.login_google);
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // The sign-in intent is handed back as its own result data.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, signIn);
        Intent signup = next(login);
        assertEquals(Activity_singup.class.getName(), signup.getComponent().getClassName());
        // The e-mail goes in the extra "p" and the display name in "name"; SignupTest opens the
        // form with the same extras.
        assertEquals("sara@example.com", signup.getStringExtra("p"));
        assertEquals("Sara Ali", signup.getStringExtra("name"));

        // the phone screen answers a login -> MainActivity
        click(login, R.id.login_phone);
        ShadowActivity.IntentForResult phone = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Activity_login_phone.class.getName(), phone.intent.getComponent().getClassName());
        // The phone screen reports a finished login with user_have_login, and the login screen
        // then opens MainActivity and finishes.
        shadowOf(login).receiveResult(phone.intent, Activity.RESULT_OK, new Intent().putExtra("user_have_login", true));
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
