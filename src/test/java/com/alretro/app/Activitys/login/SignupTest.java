/*
 * E-mail sign-up tests open the form with the extras that Google sign-in passes in LoginTest: "p"
 * holds the address and "name" the name. A completed form must create a server user whose fields
 * match, save its id and lead to MainActivity. Missing birthdays, server refusals and failed
 * requests must each show a notice, hide the loading dialog, and leave user_id unsaved.
 */
package com.alretro.app.Activitys.login;

import static com.alretro.app.AppSupport.*;
import static com.alretro.app.Activitys.login.LoginSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.alretro.app.Activitys.MainActivity;
import com.alretro.app.R;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Sign-up by e-mail (the extras Google sign-in gives). */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = server();
    }

    static Activity_singup open(String email) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_singup.class)
                .putExtra("p", email).putExtra("name", "Mona");
        // Built straight from the intent, since no login screen is involved here.
        return Robolectric.buildActivity(Activity_singup.class, intent).setup().get();
    }

    @Test
    public void signsUpByEmail() {
        Activity_singup form = open("mona@example.com");
        // The extras alone make the form treat this as an e-mail registration.
        assertEquals("email", form.registrationType);
        click(form, R.id.ManButton);
        click(form, R.id.LayoutBirthday);
        pickDate();
        click(form, R.id.ApplyButton);
        waitFor(() -> dialogShows(R.id.notice_message, "تم تسجيل حسابك بنجاح"));
        StubServer.User user = server.user(Prefs.getString("user_id", "null"));
        assertEquals("mona@example.com", user.email);
        assertEquals("Mona", user.name);
        // ManButton is sent as sex "0", and the year matches pickDate's 2001.
        assertEquals("0", user.sex);
        assertEquals("2001", user.year);
        click(dialog(), R.id.notice_confirm);
        assertEquals(MainActivity.class.getName(), next(form).getComponent().getClassName());
    }

    @Test
    public void missingBirthdayIsRefused() {
        Activity_singup form = open("nodate@example.com");
        // Request count before submitting; it must stay the same, since a missing birthday is
        // refused before anything is sent.
        int before = server.received("login/reg_pmail").size();
        click(form, R.id.ApplyButton);
        assertTrue(dialogShows(R.id.builder_message, "أختر تاريخ ميلادك"));
        assertEquals(before, server.received("login/reg_pmail").size());
    }

    @Test
    public void serverRefusalShowsItsMessage() {
        // The refusal message from the server is what the form shows.
        server.refuse("login/reg_pmail", "البريد محظور");
        try {
            Activity_singup form = open("refused@example.com");
            click(form, R.id.LayoutBirthday);
            pickDate();
            click(form, R.id.ApplyButton);
            waitFor(() -> dialogShows(R.id.builder_message, "البريد محظور"));
            assertEquals("null", Prefs.getString("user_id", "null"));
        } finally {
            server.allow("login/reg_pmail");
        }
    }

    @Test
    public void failedRequestsHideLoading() {
        Activity_singup form = open("broken@example.com");
        click(form, R.id.LayoutBirthday);
        pickDate();
        // A failed key request must show the generic error text from the resources.
        server.fail("key", 500);
        try {
            click(form, R.id.ApplyButton);
            waitFor(() -> dialogShows(R.id.builder_message, form.getString(R.string.err_unkown)));
            assertFalse(form.loadingDialog.isShowing());
            server.allow("key");
            // A success status that carries only a message field shows an error notice starting
            // with this text, and nothing is saved.
            server.reply("login/reg_pmail", "status", "succ", "msg", "1234");
            click(form, R.id.ApplyButton);
            waitFor(() -> dialogShows(R.id.builder_message, "حدث خطأ غير معروف عند"));
            assertFalse(form.loadingDialog.isShowing());
            assertEquals("null", Prefs.getString("user_id", "null"));
        } finally {
            server.allow("key");
            server.allow("login/reg_pmail");
        }
    }
}
