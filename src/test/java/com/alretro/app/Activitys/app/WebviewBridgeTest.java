/*
 * Calls the methods of Activity_webview's JavascriptBridge directly and reads the javascript: URL
 * the webview loaded last, which is how each call answers the page. Every test starts a
 * StubServer, opens the shell on it and takes its bridge. reset clears ad state, the supplied
 * Google account and any refusal or failure set on upload/audio. Work the bridge posts to the UI
 * thread is run with idle(), while background work is waited for with waitFor or await. Together
 * the tests cover prefs and cookies, sharing and clipboard, shell controls, downloads, audio
 * recording and playback, image and file picking, Google sign-in, the FCM token and logout.
 */
package com.alretro.app.Activitys.app;

import static com.alretro.app.AppSupport.await;
import static com.alretro.app.AppSupport.server;
import static com.alretro.app.Activitys.app.WebviewSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PermissionGroupInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alretro.app.Activitys.MainActivity;
import com.alretro.app.Activitys.ui.Activity_crop;
import com.alretro.app.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.util.PermissionUtils;
import stubserver.StubServer;

/** Activity_webview: the page calls the bridge `Android`; the javascript: URLs loaded back are its answers. */
@RunWith(RobolectricTestRunner.class)
public class WebviewBridgeTest {
    /**
     * Server, activity and bridge are rebuilt before every test, so no page state carries over.
     */
    StubServer s;
    Activity_webview a;
    Activity_webview.JavascriptBridge js;

    @Before
    public void open() throws Exception {
        s = server();
        // shell(null) opens the default main URL; setup() runs the whole lifecycle so the webview
        // and bridge exist.
        a = shell(null).setup().get();
        js = bridge(a);
    }

    @After
    public void reset() throws Exception {
        resetAds();
        // All-null values clear any account a sign-in test supplied.
        GoogleSignIn.supplyAccount(null, null, null, null);
        // Re-enables upload/audio after audioUploadRefusedOrFailed set it to refuse and then fail.
        s.allow("upload/audio");
    }

    void grant(String... permissions) {
        // Granting on the application shadow lets the activity's permission checks pass without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    File png(String name) throws Exception {
        File f = new File(a.getCacheDir(), name);
        // A 40x20 bitmap gives a known size to check after sharing; elsewhere the same file serves
        // wherever only a path is needed.
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    void touch(int action, float x) {
        // One touch on recordButton at horizontal position x and fixed y 10; a large negative x on
        // MOVE is the slide-to-cancel gesture.
        a.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void prefsAndCookies() {
        js.PrefsputString("k", "it's");
        // The answer echoes key and value joined by a comma, with the apostrophe escaped as \' so
        // the javascript string literal stays closed.
        assertEquals("javascript:PrefsputString_callback('k,it\\'s')", last(a));
        assertEquals("it's", Prefs.getString("k", ""));
        js.PrefsgetString("k");
        assertEquals("javascript:PrefsgetString_callback('it\\'s')", last(a));
        js.PrefsgetString("none");
        // A missing key answers the text 'null', not an empty string.
        assertEquals("javascript:PrefsgetString_callback('null')", last(a));

        CookieManager cm = CookieManager.getInstance();
        js.set_c(s.baseUrl(), "log_key", "abc");
        assertEquals("javascript:set_c_callback()", last(a));
        // set_c writes log_key=abc for the server URL; set_c_r then removes it, after which the
        // cookie is either null or lacks that pair.
        assertTrue(cm.getCookie(s.baseUrl()).contains("log_key=abc"));
        js.set_c_r(s.baseUrl(), "log_key");
        assertEquals("javascript:set_c_r_callback()", last(a));
        String left = cm.getCookie(s.baseUrl());
        assertTrue(left == null || !left.contains("log_key=abc"));
    }

    @Test
    public void shareCopyToastAndDeviceAnswers() {
        js.sharetext("hello");
        // sharetext starts its chooser from the UI thread, so the test idles before reading it.
        idle();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text travels inside the chooser's EXTRA_INTENT.
        assertEquals("hello", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        js.copyy("code 12");
        js.showalert("hi");
        idle();
        assertEquals("code 12", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        js.data_dir();
        assertEquals("javascript:Get_data_dir('" + a.getFilesDir() + "')", last(a));
        js.uuid();
        // The answer is 36 characters of lowercase hex and dashes, the text form of a UUID.
        assertTrue(last(a).matches("javascript:Get_uuid\\('[0-9a-f-]{36}'\\)"));
        js.open_setting();
        idle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this package's details page.
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
    }

    /** Picasso batches on a background looper that waits on the host's clock: advance it while waiting. */
    static <T> T picasso(Supplier<T> value) {
        // Each attempt first advances the main looper by 100 ms and then reads the value.
        return await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return value.get();
        });
    }

    @Test
    public void shareImageLoadsThePictureThroughPicassoAndSharesIt() throws Exception {
        // Robolectric does not start content providers by itself, so PicassoProvider is set up by
        // hand before Picasso is used.
        Robolectric.setupContentProvider(PicassoProvider.class);
        forgetFileProviderFolders();
        js.shareimg(Uri.fromFile(png("pic.png")).toString());
        // The shared image comes back as a content URI with a read grant and decodes to the
        // original 40x20 size.
        Intent send = picasso(() -> shadowOf(a).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Bitmap shared = BitmapFactory.decodeStream(a.getContentResolver().openInputStream(stream));
        assertEquals(40, shared.getWidth());
        assertEquals(20, shared.getHeight());
        // A file that does not exist makes the load fail, and the err string is shown as a toast.
        js.shareimg(Uri.fromFile(new File(a.getCacheDir(), "missing.png")).toString());
        assertEquals(a.getString(R.string.err), picasso(ShadowToast::getTextOfLatestToast));
    }

    @Test
    public void pageControlsTheShell() throws Exception {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe);
        // setpull(0) disables pull-to-refresh and setpull(1) enables it again; each change runs on
        // the UI thread.
        js.setpull(0);
        idle();
        assertFalse(swipe.isEnabled());
        js.setpull(1);
        idle();
        assertTrue(swipe.isEnabled());
        // SwipeRefreshLayout exposes no getter for its listener, so reflection reads mListener and
        // fires it, which must reload the webview exactly once.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        assertEquals(1, shadowOf(a.webView).getReloadInvocations());
        // The first colour becomes the toolbar background.
        js.change_toolbar_color("#102030", "#ffffff");
        idle();
        assertEquals(Color.parseColor("#102030"), ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor());
        js.clearhistory();
        idle();
        assertTrue(shadowOf(a.webView).wasClearHistoryCalled());
        js.closex();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void downloadsGoToTheDownloadManager() {
        grant(PermissionUtils.getStoragePermissions());
        // One download comes from the bridge's dw call and one from the webview's
        // DownloadListener; both become DownloadManager requests titled with the last path
        // segment.
        js.dw(s.baseUrl() + "files/report.pdf");
        idle();
        shadowOf(a.webView).getDownloadListener().onDownloadStart(s.baseUrl() + "files/b.zip", "ua", "", "application/zip", 3);
        idle();
        DownloadManager dm = a.getSystemService(DownloadManager.class);
        // The requests are counted only once both have arrived, since they are not enqueued
        // synchronously.
        waitFor(() -> shadowOf(dm).getRequestCount() == 2);
        assertEquals("report.pdf", shadowOf(shadowOf(dm).getRequest(0)).getTitle().toString());
        assertEquals("b.zip", shadowOf(shadowOf(dm).getRequest(1)).getTitle().toString());
    }

    @Test
    public void downloadNameIsLookedUpWithoutHoldingTheScreen() throws Exception {
        grant(PermissionUtils.getStoragePermissions());
        // Storage permission is granted first so the download path is taken.
        downloadNamedLate(a, a.webView);
    }

    @Test
    public void audioMessageRecordsUploadsAndPlays() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        js.show_rec_button();
        // Showing the record button tells the page to hide its send button.
        assertEquals("javascript:hide_send_btn()", last(a));
        assertEquals(View.VISIBLE, a.recordButton.getVisibility());
        touch(MotionEvent.ACTION_DOWN, 300);
        // Pressing down starts recording and stores the output file path in prefs under audio_up.
        assertEquals("javascript:recordView('onStart')", last(a));
        String path = Prefs.getString("audio_up", "");
        // The test writes bytes to that path itself so there is a non-empty file to upload.
        Files.write(new File(path).toPath(), new byte[]{1, 2, 3, 4});
        // Advancing 2500 ms before release gives a recording of just over two seconds, sent as
        // current_time 00:02.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_UP, 300);
        waitFor(() -> shadowOf(a.webView).getLastLoadedUrl().startsWith("javascript:audio_msg_callback('"));
        StubServer.Received up = s.lastReceived("upload/audio");
        assertEquals("00:02", up.param("current_time"));
        // Splitting on apostrophes puts the quoted arguments at odd indexes: [1] is the rand_id
        // sent to the server, [3] is later used as the audio source and [5] is the time text.
        String[] answer = last(a).split("'");
        assertEquals(up.param("rand_id"), answer[1]);
        assertEquals("00:02", answer[5]);
        int uploads = s.received("upload/audio").size();

        // shorter than a second: stopped, nothing sent; slid to cancel: the file is thrown away
        touch(MotionEvent.ACTION_DOWN, 300);
        touch(MotionEvent.ACTION_UP, 300);
        // With no time advanced between down and up, the recording is under one second, so the
        // page gets onStop and nothing is uploaded.
        assertEquals("javascript:recordView('onStop')", last(a));
        touch(MotionEvent.ACTION_DOWN, 300);
        File cancelled = new File(Prefs.getString("audio_up", ""));
        Files.write(cancelled.toPath(), new byte[]{1});
        // Moving to x = -1000 slides far left; the recorded file is deleted and the upload count
        // stays as before.
        touch(MotionEvent.ACTION_MOVE, -1000);
        assertFalse(cancelled.exists());
        assertEquals(uploads, s.received("upload/audio").size());

        // the page plays a message: downloaded, then played with its length shown
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Every source reports 3000 ms, shown as 00:03 once the download finishes and the play
        // button appears.
        js.js_audio_dialog(answer[3], "voice 1", s.baseUrl() + "files/none.png");
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("voice 1", ((TextView) d.findViewById(R.id.play_name)).getText().toString());
        waitFor(() -> d.findViewById(R.id.voice_play_btn).getVisibility() == View.VISIBLE);
        assertEquals("00:03", ((TextView) d.findViewById(R.id.duration_time)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.progress_button).getVisibility());

        js.hide_rec_button();
        // Hiding the record button restores the page's send button and hides recordView.
        assertEquals("javascript:show_send_btn()", last(a));
        assertEquals(View.GONE, a.recordView.getVisibility());
    }

    @Test
    public void audioUploadRefusedOrFailed() throws Exception {
        // Any bytes will do as the upload body, so the PNG is saved as voice.3gp.
        File f = png("voice.3gp");
        s.refuse("upload/audio", "full");
        js.uploadAudio(f.getPath(), "00:05");
        // A refusal carrying the message "full" reaches the user as a toast.
        waitFor(() -> "full".equals(ShadowToast.getTextOfLatestToast()));
        s.fail("upload/audio", 500);
        js.uploadAudio(f.getPath(), "00:05");
        // A 500 response answers audio_msg_callback_err, whose last two arguments are 'hide' and
        // the time passed to uploadAudio.
        waitFor(() -> shadowOf(a.webView).getLastLoadedUrl().startsWith("javascript:audio_msg_callback_err('"));
        assertTrue(last(a).endsWith("','hide','00:05')"));
    }

    @Test
    public void imageUploadPicksCropsAndSendsBase64() throws Exception {
        grant(PermissionUtils.getStoragePermissions());
        Uri picked = Uri.fromFile(png("picked.png"));
        // The shape "post" travels to the crop screen, and 7 comes back as the last value of
        // img_base64.
        js.upfile_base64(7, 300, "post");
        idle();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        // The chooser result supplies the picked URI, which is forwarded to Activity_crop together
        // with the shape.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Activity_crop.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getParcelableExtra("imageUri"));
        assertEquals("post", crop.getStringExtra("CropShape"));
        // The crop returns a file path, and the activity answers img_base64 with the encoded image
        // followed by 7.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("imagePath", png("cropped.png").getPath()));
        String answer = last(a);
        assertTrue(answer.startsWith("javascript:img_base64('") && answer.endsWith(",7')"));

        // a failed crop tells the user
        js.upfile_base64(7, 300, "profile");
        idle();
        pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // An imagePath of "null" is a failed crop: a dialog opens and no new answer is loaded, so
        // the last URL is unchanged.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("imagePath", "null"));
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(answer, last(a));
    }

    @Test
    public void fileChooserAnswersNullWhenRefusedOrCancelledAndTheCameraPhotoForAnEmptyAnswer() {
        a.cameraPhotoPath = "file:/photo.jpg"; // as set when a camera app is offered
        // given holds what the page's callback receives; it starts as an empty array so that a
        // null answer can be seen.
        Uri[][] given = {new Uri[0]};
        // The three permission groups are registered with a system label so the refusal dialog can
        // be built.
        for (String group : new String[]{"CAMERA", "READ_MEDIA_VISUAL", "READ_MEDIA_AURAL"}) {
            PermissionGroupInfo info = new PermissionGroupInfo(); // the refusal dialog names each group
            info.name = "android.permission-group." + group;
            info.labelRes = android.R.string.ok;
            shadowOf(a.getPackageManager()).addPermissionGroupInfo(info);
        }
        shadowOf(a.webView).getWebChromeClient().onShowFileChooser(a.webView, v -> given[0] = v, null);
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // All four requested permissions are refused (-1).
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1, -1});
        idle();
        // The dialog's negative button gives up, and the chooser callback receives null.
        ShadowDialog.getLatestDialog().findViewById(com.permissionx.guolindev.R.id.negativeBtn).performClick();
        idle();
        assertNull(given[0]);

        // With storage granted the chooser opens directly: a cancelled result answers null, and an
        // OK result with an empty intent answers the camera photo URI.
        grant(PermissionUtils.getStoragePermissions());
        for (int code : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            given[0] = new Uri[0];
            shadowOf(a.webView).getWebChromeClient().onShowFileChooser(a.webView, v -> given[0] = v, null);
            idle();
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, code, new Intent());
            assertArrayEquals(code == Activity.RESULT_OK ? new Uri[]{Uri.parse(a.cameraPhotoPath)} : null, given[0]);
        }
    }

    @Test
    public void googleLoginAnswersThePageOrShowsTheError() {
        // Fields left null appear as the text null in the Glogin answer.
        GoogleSignIn.supplyAccount("g-1", "Ali", "ali@example.com", null);
        js.GoogleLogin();
        idle();
        assertTrue(a.signInDialog.isShowing());
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        // A RESULT_OK answers Glogin with five comma-separated fields and closes signInDialog.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, i);
        assertEquals("javascript:Glogin('null,g-1,Ali,ali@example.com,null')", last(a));
        assertFalse(a.signInDialog.isShowing());

        js.GoogleLogin();
        idle();
        i = shadowOf(a).getNextStartedActivityForResult().intent;
        // A cancelled sign-in shows an error dialog instead of answering the page.
        shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null);
        idle();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
    }

    @Test
    public void fcmTokenAndLogout() {
        js.get_fcm_token();
        // The token arrives asynchronously, so the test waits for its callback URL.
        waitFor(() -> shadowOf(a.webView).getLastLoadedUrl().startsWith("javascript:fcm_token('"));

        Prefs.putString("user_id", "5");
        js.logout();
        idle();
        // Confirming logout removes user_id, starts MainActivity with FLAG_ACTIVITY_CLEAR_TASK and
        // finishes this screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.notice_confirm).performClick();
        assertFalse(Prefs.contains("user_id"));
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNotEquals(0, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(a.isFinishing());
    }
}
