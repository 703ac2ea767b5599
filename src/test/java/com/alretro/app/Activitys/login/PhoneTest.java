/*
 * Phone login tests cover number entry, code sending by SMS or WhatsApp, checking the code, and
 * the route into sign-up. open sets dialCode directly and types the number, sendCode confirms the
 * number and waits for the code field, and enterCode fills the pin field and submits it. SMS codes
 * come from PhoneAuthProvider.issuedCode and WhatsApp codes from server.waCode, both looked up by
 * the full number, for example +966 with 501234567. The Prefs keys phone_number and code_for let
 * the code step survive a restart.
 */
package com.alretro.app.Activitys.login;

import static com.alretro.app.AppSupport.*;
import static com.alretro.app.Activitys.login.LoginSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alretro.app.R;
import com.google.firebase.auth.PhoneAuthProvider;
import com.pixplicity.easyprefs.library.Prefs;
import com.poovam.pinedittextfield.LinePinField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Phone login by SMS or WhatsApp code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = server();
    }

    /** Opens the phone screen with dial code 966 (as the country picker sets it) and types the number. */
    static Activity_login_phone open(String number) {
        Activity_login_phone phone = Robolectric.buildActivity(Activity_login_phone.class).setup().get();
        // Set directly instead of going through the country picker, which only
        // knownNumberLogsInBySms uses.
        phone.dialCode = 966;
        ((EditText) phone.findViewById(R.id.mobile)).setText(number);
        return phone;
    }

    /** Next, confirm the number, then the SMS or WhatsApp button: waits for the code entry. */
    static void sendCode(Activity_login_phone phone, int button) {
        click(phone, R.id.btn_next);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The SMS/WhatsApp choice dialog appears only after a request finishes, so the test waits
        // until it holds the requested button.
        waitFor(() -> dialog().findViewById(button) != null);
        click(dialog(), button);
        waitFor(() -> phone.findViewById(R.id.pin_code).getVisibility() == View.VISIBLE);
    }

    static void enterCode(Activity_login_phone phone, String code) {
        ((LinePinField) phone.findViewById(R.id.lineField)).setText(code);
        click(phone, R.id.btn_code);
    }

    @Test
    public void knownNumberLogsInBySms() {
        // Registers a known user under dial code 966 and the local number, and returns the user's
        // id.
        String id = server.addUser("966", "501234567", "Omar");
        Activity_login_phone phone = Robolectric.buildActivity(Activity_login_phone.class).setup().get();
        // the detected country, replaced by the picker
        assertEquals("\uD83C\uDDFA\uD83C\uDDF8 1", ((TextView) phone.findViewById(R.id.select_sountry)).getText().toString());
        click(phone, R.id.select_sountry);
        Intent pick = shadowOf(phone).getNextStartedActivityForResult().intent;
        Activity_Country_Picker picker = Robolectric.buildActivity(Activity_Country_Picker.class, pick).setup().get();
        // A linear search for "+966"; if that entry were missing, get would throw once the index
        // passed the end.
        int saudi = 0;
        while (!picker.countries.get(saudi).getDialCode().equals("+966")) {
            saudi++;
        }
        shadowOf((ListView) picker.findViewById(R.id.country_list)).performItemClick(saudi);
        // The picker's own result is passed back, and that is what changes dialCode.
        shadowOf(phone).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(966, phone.dialCode);

        ((EditText) phone.findViewById(R.id.mobile)).setText("0501234567");
        sendCode(phone, R.id.send_code_sms);
        // Choosing SMS sends platform "0" in the check_phone request.
        assertEquals("0", server.lastReceived("login/check_phone").param("platform"));
        enterCode(phone, PhoneAuthProvider.issuedCode("+966501234567"));
        waitFor(phone::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        assertTrue(shadowOf(phone).getResultIntent().getBooleanExtra("user_have_login", false));
        // A successful login stores the id of the user the server matched.
        assertEquals(id, Prefs.getString("user_id", "null"));
    }

    @Test
    public void invalidNumberShowsNotice() {
        Activity_login_phone phone = open("123");
        click(phone, R.id.btn_next);
        assertTrue(dialogShows(R.id.builder_message, "أدخل رقم هاتفك بشكل صحيح"));
        // A three-digit number is refused before any check_phone request is sent for it.
        assertTrue(server.received("login/check_phone").stream().noneMatch(r -> "123".equals(r.param("n"))));
    }

    @Test
    public void wrongSmsCodeIsCounted() {
        Activity_login_phone phone = open("501111111");
        sendCode(phone, R.id.send_code_sms);
        String right = PhoneAuthProvider.issuedCode("+966501111111");
        // Picks a six-digit code that is different from the issued one.
        enterCode(phone, right.equals("000000") ? "111111" : "000000");
        waitFor(() -> dialogShows(R.id.builder_message, "رمز التحقق غير صحيح"));
        // One wrong code counts as exactly one attempt and leaves the screen open.
        assertEquals(1, phone.attempts);
        assertFalse(phone.isFinishing());
    }

    @Test
    public void ninthWrongWhatsAppCodeResetsEntry() {
        Activity_login_phone phone = open("502222222");
        sendCode(phone, R.id.send_wa);
        // Sending the code saves the full number, which is what lets the code step come back after
        // a restart.
        assertEquals("+966502222222", Prefs.getString("phone_number", "null"));
        String wrong = server.waCode("+966502222222").equals("000000") ? "111111" : "000000";
        for (int i = 1; i <= 9; i++) {
            int before = server.received("login/check_wa_code").size();
            enterCode(phone, wrong);
            // Each round waits for a new check request and for the loading dialog to close, so the
            // next entry never overlaps the one before.
            waitFor(() -> server.received("login/check_wa_code").size() > before && !phone.loadingDialog.isShowing());
        }
        // After the ninth wrong code the saved number and the code_for value are both cleared.
        assertEquals("null", Prefs.getString("phone_number", "null"));
        assertEquals(0, Prefs.getInt("code_for", 0));
    }

    @Test
    public void newNumberGoesToSignUp() {
        Activity_login_phone phone = open("503333333");
        sendCode(phone, R.id.send_wa);
        enterCode(phone, server.waCode("+966503333333"));
        waitFor(phone::isFinishing);
        Intent signup = next(phone);
        assertEquals(Activity_singup.class.getName(), signup.getComponent().getClassName());
        // A number the server does not know leads to sign-up, with the dial code as a string extra
        // and the number saved under reg_phone_number, but no user_id.
        assertEquals("966", signup.getStringExtra("dialCode"));
        assertEquals("+966503333333", Prefs.getString("reg_phone_number", "null"));
        assertEquals("null", Prefs.getString("user_id", "null"));

        Activity_singup form = Robolectric.buildActivity(Activity_singup.class, signup).setup().get();
        assertFalse(form.isFinishing());
        assertEquals("966", form.dialCode);
        // The form splits the saved number back into dial code and local part.
        assertEquals("503333333", form.phoneLocalNumber);
        Spanned reg = (Spanned) form.completeRegView.getText();
        // The first clickable span in the text is the one whose text is compared below.
        ClickableSpan edit = reg.getSpans(0, reg.length(), ClickableSpan.class)[0];
        assertEquals("تعديل", reg.subSequence(reg.getSpanStart(edit), reg.getSpanEnd(edit)).toString());
        edit.onClick(form.completeRegView);
        click(dialog(), R.id.notice_confirm);
        // Editing clears the saved registration number, and once the notice is confirmed the form
        // moves to MainActivity.
        assertEquals("null", Prefs.getString("reg_phone_number", "null"));
        assertEquals("MainActivity", screen(next(form)));
    }

    @Test
    public void codeEntrySurvivesRestartUntilEdited() {
        sendCode(open("504444444"), R.id.send_wa);
        // A new instance reads the saved state and reopens on the code field, not the number
        // field.
        Activity_login_phone phone = Robolectric.buildActivity(Activity_login_phone.class).setup().get();
        assertEquals(View.VISIBLE, phone.pin_code.getVisibility());
        assertEquals(View.GONE, phone.mobile_container.getVisibility());
        assertEquals("+966504444444", phone.fullPhone);
        assertEquals(966, phone.dialCode);
        Spanned desc = (Spanned) phone.login_by_phone_desc.getText();
        ClickableSpan edit = desc.getSpans(0, desc.length(), ClickableSpan.class)[0];
        assertEquals("تعديل", desc.subSequence(desc.getSpanStart(edit), desc.getSpanEnd(edit)).toString());
        edit.onClick(phone.login_by_phone_desc);
        // The edit span clears the same keys that nine wrong codes clear, so the next instance
        // starts with the number field.
        assertEquals("null", Prefs.getString("phone_number", "null"));
        assertEquals(0, Prefs.getInt("code_for", 0));
        phone = Robolectric.buildActivity(Activity_login_phone.class).setup().get();
        assertEquals(View.VISIBLE, phone.mobile_container.getVisibility());
        assertEquals(View.GONE, phone.pin_code.getVisibility());
    }

    @Test
    public void failedKeyFetchHidesLoading() {
        Activity_login_phone phone = open("505555555");
        // Making the key endpoint fail breaks the request made when the code is sent.
        server.fail("key", 500);
        try {
            click(phone, R.id.btn_next);
            ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> dialog().findViewById(R.id.send_code_sms) != null);
            click(dialog(), R.id.send_code_sms);
            // The error notice appears and the loading dialog closes.
            waitFor(() -> dialogShows(R.id.builder_message, "حدث خطأ غير معروف"));
            assertFalse(phone.loadingDialog.isShowing());
            server.allow("key");
            sendCode(phone, R.id.send_code_sms);
            // The key is broken again after the code was sent, so this time checking the code
            // fails as well.
            server.fail("key", 500);
            enterCode(phone, PhoneAuthProvider.issuedCode("+966505555555"));
            waitFor(() -> dialogShows(R.id.builder_message, "حدث خطأ غير معروف"));
            assertFalse(phone.loadingDialog.isShowing());
        } finally {
            server.allow("key");
        }
    }

    @Test
    public void replyLackingFieldsShowsError() {
        Activity_login_phone phone = open("506666666");
        sendCode(phone, R.id.send_wa);
        String code = server.waCode("+966506666666");
        // The code check returns a success status with no other fields, which gives the error
        // notice.
        server.reply("login/check_wa_code", "status", "succ");
        try {
            enterCode(phone, code);
            waitFor(() -> dialogShows(R.id.builder_message, "حدث خطأ غير معروف"));
            server.allow("login/check_wa_code");
            // With the check working again, the user lookup returns only a status; that also gives
            // the error, and the screen stays open.
            server.reply("login/get_user_by_num", "status", "succ");
            enterCode(phone, code);
            waitFor(() -> dialogShows(R.id.builder_message, "حدث خطأ غير معروف"));
            assertFalse(phone.loadingDialog.isShowing());
            assertFalse(phone.isFinishing());
        } finally {
            server.allow("login/check_wa_code");
            server.allow("login/get_user_by_num");
        }
    }
}
