/*
 * Robolectric tests drive the guest-account screen against a stub server that is started once and
 * shared by every test in the class, with state passed through Prefs keys such as phone_id and
 * user_id. The helpers build on each other: open stores the phone id and waits for the guest list,
 * nameSheet types a name and presses register, and register also picks sex and birthday, submits,
 * and returns the stored user id. Tests then compare what the screen shows with what the server
 * recorded. Tests that make an endpoint refuse, fail or give a fixed reply restore it in a finally
 * block, because the server outlives each test.
 */
package com.alretro.app.Activitys.login;

import static com.alretro.app.AppSupport.*;
import static com.alretro.app.Activitys.login.LoginSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alretro.app.Activitys.MainActivity;
import com.alretro.app.Activitys.app.Activity_webview;
import com.alretro.app.Activitys.ui.Activity_crop;
import com.alretro.app.AppClass.Constants;
import com.alretro.app.R;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.PermissionUtils;
import stubserver.StubServer;

/** Guest accounts of this phone id, registration, profile photo. */
@RunWith(RobolectricTestRunner.class)
public class GuestTest {
    /**
     * Static, so the single server from startServer serves all tests; any endpoint override stays
     * in place until allow is called.
     */
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = server();
    }

    /**
     * The phone id has to be in Prefs before setup, because the screen reads it while it is being
     * created; noPhoneIdNoticeClosesScreen shows what happens when it is missing.
     */
    static Activity_guest open(String phoneId) {
        Prefs.putString("phone_id", phoneId);
        Activity_guest guest = Robolectric.buildActivity(Activity_guest.class).setup().get();
        // The shimmer is hidden once the guest-list request has been answered; without this wait,
        // list and visibility checks would read the screen before it loads.
        waitFor(() -> guest.shimmerLayout.getVisibility() == View.GONE);
        return guest;
    }

    /**
     * Returns the latest dialog, which is the new sheet only if the name was accepted; for a
     * refused name it is whatever dialog came before, which invalidNameIsRefused checks with
     * assertSame.
     */
    static Dialog nameSheet(Activity_guest guest, String name) {
        ((EditText) guest.findViewById(R.id.input_name)).setText(name);
        click(guest, R.id.registerButton);
        return dialog();
    }

    /** Name, man, 9/4/2001, submit: the registered user's id. */
    static String register(Activity_guest guest, String name) {
        Dialog sheet = nameSheet(guest, name);
        click(sheet, R.id.ManButton);
        click(sheet, R.id.LayoutBirthday);
        pickDate();
        // Ties pickDate's values (year 2001, month 4, day 9) to the year/month/day text the sheet
        // shows.
        assertEquals("2001/4/9", Activity_guest.getBirthdayView(guest).getText().toString());
        click(sheet, R.id.ApplyButton);
        // loggedIn becomes true only after the server reply is handled, so user_id is read after
        // it is saved; if it was never saved the result is the default "null".
        waitFor(() -> guest.loggedIn);
        return Prefs.getString("user_id", "null");
    }

    @Test
    public void registersGuestWithPhoto() throws Exception {
        Activity_guest guest = open("phone-j3");
        assertEquals(View.VISIBLE, guest.findViewById(R.id.name_area).getVisibility());
        String id = register(guest, "Sara");
        StubServer.User user = server.user(id);
        assertEquals("Sara", user.name);
        // ManButton is sent as sex "0"; SignupTest expects the same value.
        assertEquals("0", user.sex);
        assertEquals("phone-j3", user.phoneId);
        // The session cookie for the site at MainUrl must carry the new user id.
        assertTrue(CookieManager.getInstance().getCookie(Constants.MainUrl()).contains("user_id=" + id));
        assertTrue(guest.photoSheet.isShowing());

        // change photo: permission, pick, crop, preview
        shadowOf(guest.getApplication()).grantPermissions(PermissionUtils.getStoragePermissions());
        click(guest.photoSheet, R.id.change_photo);
        Intent chooser = shadowOf(guest).getNextStartedActivityForResult().intent;
        // The chooser answers with the generated PNG, and the screen then starts the crop
        // activity.
        shadowOf(guest).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image(guest)));
        Intent crop = shadowOf(guest).getNextStartedActivityForResult().intent;
        assertEquals("profile", crop.getStringExtra("CropShape"));
        // Robolectric does not launch started activities, so the crop screen is built by hand from
        // the intent the guest screen sent.
        Activity_crop cropper = Robolectric.buildActivity(Activity_crop.class, crop).setup().get();
        click(cropper, R.id.image_crop_save);
        waitFor(cropper::isFinishing);
        // Passes the cropper's own result back to the guest screen, and that is what sets
        // imagePath.
        shadowOf(guest).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertNotNull(guest.imagePath);

        click(guest.photoSheet, R.id.ApplyButton);
        // doneButton only becomes visible after the upload reply is handled.
        waitFor(() -> guest.doneButton.getVisibility() == View.VISIBLE);
        assertFalse(server.user(id).pic.isEmpty());
        // The upload is multipart and carries the file in the part named "image".
        assertNotNull(server.lastReceived("user/profile/img").files.get("image"));
        click(guest, R.id.registerdone);
        assertEquals(MainActivity.class.getName(), next(guest).getComponent().getClassName());
    }

    @Test
    public void guestsMadeOnThisPhoneAreListedOnLaterVisits() {
        // Marks onboarding as already shown, so that next(login) returns the guest-screen intent
        // rather than an onboarding intent.
        Prefs.putBoolean("ShowOnboarding", true);
        List<String> made = new ArrayList<>();
        Set<String> sentIds = new HashSet<>();
        Intent toLogin = new Intent(RuntimeEnvironment.getApplication(), Activity_login.class);
        // Three visits: the first two each register one guest, and the null on the third ends the
        // loop after the list check.
        for (String name : new String[]{"Noura Saleh", "Huda Omar", null}) {
            // Clearing the id makes each fresh login screen generate it again; sentIds must end up
            // holding one value, so the id is the same on every visit.
            Prefs.remove("phone_id");
            Activity_login login = Robolectric.buildActivity(Activity_login.class, toLogin).setup().get();
            waitFor(() -> Prefs.contains("phone_id"));
            click(login, R.id.login_guest);
            Activity_guest guest = Robolectric.buildActivity(Activity_guest.class, next(login)).setup().get();
            waitFor(() -> guest.shimmerLayout.getVisibility() == View.GONE);
            sentIds.add(server.lastReceived("login/log_by_guset").param("p"));
            RecyclerView list = guest.findViewById(R.id.recyclerView);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                shown.add(((TextView) list.getChildAt(i).findViewById(R.id.guest_name)).getText().toString());
            }
            // Every visit lists exactly the guests registered before it, in order: [] first, then
            // [Noura Saleh], then both names.
            assertEquals(made, shown);
            if (name == null) break;

            register(guest, name);
            made.add(name);
            // Skip the photo, confirm the notice, then go through MainActivity into the web shell,
            // where the logout is called through the JavaScript interface named "Android".
            click(guest.photoSheet, R.id.btn_skip);
            click(dialog(), R.id.notice_confirm);
            Activity main = Robolectric.buildActivity(MainActivity.class, next(guest)).setup().get();
            Activity_webview shell = Robolectric.buildActivity(Activity_webview.class, started(main)).setup().get();
            ((Activity_webview.JavascriptBridge) shadowOf(shell.webView).getJavascriptInterface("Android")).logout();
            click(dialog(), R.id.notice_confirm);
            main = Robolectric.buildActivity(MainActivity.class, next(shell)).setup().get();
            // After logout MainActivity starts the login screen, and that intent opens the next
            // visit, so each visit starts from the app's own route.
            toLogin = started(main);
        }
        assertEquals(1, sentIds.size());
    }

    @Test
    public void moreThanTwoAccountsHideTheNameArea() {
        // Counts 0, 2 and 3 each get their own phone id, so guests added for one count never show
        // up under another.
        for (int count : new int[]{0, 2, 3}) {
            String phoneId = "phone-count-" + count;
            for (int i = 0; i < count; i++) {
                server.addGuest(phoneId, "Guest" + i);
            }
            Activity_guest guest = open(phoneId);
            RecyclerView list = guest.findViewById(R.id.recyclerView);
            // The adapter may be null when there are no guests, so null counts as zero rows.
            assertEquals(count, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
            // With more than two accounts the cant notice shows and the name field hides; at two
            // or fewer it is the other way round.
            assertEquals(count > 2, guest.findViewById(R.id.cant).getVisibility() == View.VISIBLE);
            assertEquals(count <= 2, guest.findViewById(R.id.name_area).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void noPhoneIdNoticeClosesScreen() {
        // No phone id is written here before the screen is built.
        Activity_guest guest = Robolectric.buildActivity(Activity_guest.class).setup().get();
        waitFor(() -> dialogShows(R.id.notice_message, "لم يتم العثور على مُعرف الهاتف"));
        click(dialog(), R.id.notice_confirm);
        assertTrue(guest.isFinishing());
    }

    @Test
    public void invalidNameIsRefused() {
        Activity_guest guest = open("phone-name");
        Dialog before = dialog();
        nameSheet(guest, "a;");
        // The dialog is the same one as before the click, so a name like "a;" opens no sheet, and
        // only the start of the toast is compared.
        assertSame(before, dialog());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("يجب كتابة الأسم"));
    }

    @Test
    public void submitWithoutDateShowsToast() {
        Activity_guest guest = open("phone-nodate");
        // The sheet is submitted with no birthday picked.
        click(nameSheet(guest, "Sara"), R.id.ApplyButton);
        assertEquals(" أختر تاريخ ميلادك بشكل صحيح  ", ShadowToast.getTextOfLatestToast());
        // No registration request may carry this test's phone id as its "p" parameter.
        assertTrue(server.received("login/reg").stream().noneMatch(r -> "phone-nodate".equals(r.param("p"))));
    }

    @Test
    public void serverRefusalRestoresButton() {
        // From here on the registration endpoint answers with this refusal message until allow is
        // called in finally.
        server.refuse("login/reg", "الأسم غير مقبول");
        try {
            Activity_guest guest = open("phone-refused");
            Dialog sheet = nameSheet(guest, "Sara");
            click(sheet, R.id.LayoutBirthday);
            pickDate();
            Button apply = sheet.findViewById(R.id.ApplyButton);
            apply.performClick();
            waitFor(() -> "الأسم غير مقبول".equals(ShadowToast.getTextOfLatestToast()));
            // After the refusal the submit button gets its label back and is clickable again.
            assertEquals("متابعة", apply.getText().toString());
            assertTrue(apply.isClickable());
            assertFalse(guest.loggedIn);
        } finally {
            server.allow("login/reg");
        }
    }

    @Test
    public void girlsGetTheFemaleAvatar() {
        Activity_guest guest = open("phone-girl");
        // No sex button is pressed before submitting.
        Dialog sheet = nameSheet(guest, "Mona");
        click(sheet, R.id.LayoutBirthday);
        pickDate();
        click(sheet, R.id.ApplyButton);
        // await keeps polling while the lambda returns null, which happens until avatarView exists
        // and has a drawable.
        Bitmap avatar = await(() -> guest.avatarView == null ? null : (BitmapDrawable) guest.avatarView.getDrawable()).getBitmap();
        int pixel = avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
        assertTrue(Color.red(pixel) > Color.blue(pixel)); // pink, not the blue male avatar
    }

    @Test
    public void failedRegistrationRestoresButton() {
        Activity_guest guest = open("phone-broken");
        Dialog sheet = nameSheet(guest, "Sara");
        click(sheet, R.id.LayoutBirthday);
        pickDate();
        Button apply = sheet.findViewById(R.id.ApplyButton);
        // Makes the key endpoint return HTTP 500, so the request before registration fails.
        server.fail("key", 500);
        try {
            apply.performClick();
            // The first failure must show the generic error toast, close the progress dialog and
            // leave the button clickable.
            waitFor(() -> guest.getString(R.string.err_unkown).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(guest.progressDialog.isShowing());
            assertTrue(apply.isClickable());
            server.allow("key");
            // The second attempt gets a success status with no other fields; the test then expects
            // the toast to read "null", with progress closed and the button usable again.
            server.reply("login/reg", "status", "succ", "msg", "1234");
            apply.performClick();
            waitFor(() -> "null".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(guest.progressDialog.isShowing());
            assertTrue(apply.isClickable());
        } finally {
            server.allow("key");
            server.allow("login/reg");
        }
    }

    @Test
    public void failedUploadHidesLoading() throws Exception {
        Activity_guest guest = open("phone-upload");
        register(guest, "Sara");
        guest.imagePath = image(guest).getPath(); // as a crop leaves it
        ConnectivityManager cm = (ConnectivityManager) guest.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the connection can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(guest.photoSheet, R.id.ApplyButton);
        // While offline, submitting shows the no-internet notice and never opens the progress
        // dialog.
        assertTrue(dialogShows(R.id.notice_title, "غير متصل بالأنترنت"));
        assertFalse(guest.progressDialog.isShowing());
        shadowOf(cm).setActiveNetworkInfo(online);
        // The upload reply carries only the status field; even so, the loading dialog has to
        // close.
        server.reply("user/profile/img", "status", "succ");
        try {
            click(guest.photoSheet, R.id.ApplyButton);
            waitFor(() -> "null".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(guest.progressDialog.isShowing());
        } finally {
            server.allow("user/profile/img");
        }
    }

    @Test
    public void uploadWithoutPhotoShowsToast() {
        Activity_guest guest = open("phone-nophoto");
        register(guest, "Sara");
        // The upload count before submitting; it must not change, because with no photo chosen
        // only a toast appears.
        int uploads = server.received("user/profile/img").size();
        click(guest.photoSheet, R.id.ApplyButton);
        assertEquals("أختر صورة اولأ", ShadowToast.getTextOfLatestToast());
        assertEquals(uploads, server.received("user/profile/img").size());
    }

    @Test
    public void noNetworkShowsNoInternetDialog() {
        Prefs.putString("phone_id", "phone-offline");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connection is removed before the screen is created, so the guest-list request is
        // never sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity_guest guest = Robolectric.buildActivity(Activity_guest.class).setup().get();
        assertTrue(dialogShows(R.id.notice_title, "غير متصل بالأنترنت"));
        // The shimmer must not stay visible behind the no-internet notice, and confirming the
        // notice closes the screen.
        assertNotEquals(View.VISIBLE, guest.shimmerLayout.getVisibility());
        click(dialog(), R.id.notice_confirm);
        assertTrue(guest.isFinishing());
    }
}
