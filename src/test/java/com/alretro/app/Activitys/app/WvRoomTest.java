/*
 * Drives Activity_wv the way its page does: calling the JsBridge registered as "Android" and
 * reading back what the shell loads into the WebView, with the stub server and an RtcEngine whose
 * input level tests can set. The PageSide shadow records every loadUrl in order, open clears that
 * record, and reset tears the engine down and clears the banner flags after each test. Room tests
 * first use onMic to set room1 and take mic 3, then talk to feed the engine speech and check
 * whether a pushWave answer for the seat reaches the page.
 */
package com.alretro.app.Activitys.app;

import static android.os.Looper.getMainLooper;
import static com.alretro.app.AppSupport.server;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.alretro.app.AppSupport;
import com.alretro.app.R;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.PermissionUtils;
import app.util2.ConsentManager;
import app.util2.TimeUtils;
import io.agora.rtc2.RtcEngine;
import stubserver.StubServer;

/** Activity_wv as a page drives it: voice rooms, exit-room sheet, banner, purchases, file chooser, Alis. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WvRoomTest.PageSide.class)
public class WvRoomTest {

    /** The page's side of the WebView: every URL the shell loads into it (its javascript: answers), in order. */
    @Implements(WebView.class)
    public static class PageSide extends ShadowWebView {
        /**
         * Static, so one list collects loads from every WebView; it is cleared in open, not after
         * each test.
         */
        static final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Records first, then delegates so the base shadow still tracks the last loaded URL
            // for other checks.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    @After
    public void reset() {
        // The input level and engine are static in RtcEngine, so without this a later test could
        // hear this test's speech.
        RtcEngine.setLocalInputLevel(0);
        RtcEngine.destroy();
        ConsentManager.bannerAdFlag = false;
        ConsentManager.adLoadFlag = false;
        ConsentManager.bannerAdDelay = 0;
    }

    static Activity_wv open(String url) {
        PageSide.loaded.clear();
        Intent i = new Intent(Intent.ACTION_MAIN);
        if (url != null) i.putExtra("mainurl", url);
        // setup runs create, start and resume, so the bridge and WebView exist when this returns.
        return Robolectric.buildActivity(Activity_wv.class, i).setup().get();
    }

    static Activity_wv.JsBridge page(Activity_wv a) {
        return (Activity_wv.JsBridge) shadowOf(a.webView).getJavascriptInterface("Android");
    }

    /**
     * An exact match, so the answer's argument formatting must match too.
     */
    static boolean answered(String js) {
        return PageSide.loaded.contains("javascript:" + js);
    }

    /**
     * Throws if nothing was loaded since the last open or clear.
     */
    static String last() {
        return PageSide.loaded.get(PageSide.loaded.size() - 1);
    }

    /** Runs the main looper until the condition holds (the requests answer from other threads). */
    static void waitFor(BooleanSupplier condition) {
        AppSupport.await(condition::getAsBoolean);
    }

    /** The page sets its room and the user takes mic 3 of room1 (RECORD_AUDIO granted). */
    static Activity_wv onMic(StubServer s, Activity_wv a) {
        // joinMic is called with the permission already granted to the app.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page(a).setRoomID("room1", "app-1", "cert-1");
        page(a).joinMic("15", "room1", "3");
        // The seat counts as taken only once the stub records user 15 in seat 3, which happens on
        // a request thread.
        waitFor(() -> "15".equals(s.micUser("room1", "3")));
        return a;
    }

    static void talk() {
        // Feeds level 200 and runs 450 ms of main-looper time, long enough in these tests for a
        // pushWave answer to appear while the mic is live.
        RtcEngine.setLocalInputLevel(200);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(450));
    }

    @Test
    public void joinsTheMicAndLeavesIt() throws Exception {
        StubServer s = server();
        Activity_wv a = onMic(s, open(s.baseUrl() + "room"));
        // Joining answers the page with four icon updates; containsAll leaves their order
        // unchecked.
        assertTrue(PageSide.loaded.containsAll(asList("javascript:setisJoinMic(1)", "javascript:speakerIcon(1)",
                "javascript:showMicIcon(1)", "javascript:micIcon(1)")));
        assertTrue(a.onMic && a.inRoom);
        talk();
        assertTrue(answered("pushWave('3')"));

        // Clearing first makes the checks below see only answers to the removal.
        PageSide.loaded.clear();
        page(a).jsRemoveMic();
        waitFor(() -> answered("setisJoinMic(0)"));
        assertNull(s.micUser("room1", "3"));
        assertTrue(answered("showMicIcon(0)"));
        // Leaving the mic keeps the user in the room as a listener.
        assertTrue(a.inRoom);
        assertFalse(a.onMic);
    }

    @Test
    public void killAgoraLeavesTheMicAndDestroysTheEngine() throws Exception {
        StubServer s = server();
        Activity_wv a = onMic(s, open(s.baseUrl() + "room"));
        // Counting earlier leave requests isolates the one KillAgora sends.
        int leaves = s.received("mic/leavmic").size();
        page(a).KillAgora();
        waitFor(() -> s.received("mic/leavmic").size() == leaves + 1);
        assertEquals("15", s.lastReceived("mic/leavmic").param("userID"));
        assertNull(s.micUser("room1", "3"));
        assertNotEquals(0, a.rtcEngine.leaveChannel()); // the engine is gone
        PageSide.loaded.clear();
        talk();
        // With the engine destroyed, speech no longer reaches the page.
        assertFalse(answered("pushWave('3')"));
    }

    @Test
    public void kickMeLeavesTheSeatAndTheChannelOrOffTheMicJustCloses() throws Exception {
        StubServer s = server();
        Activity_wv a = onMic(s, open(s.baseUrl() + "room"));
        // On the mic, kickMe frees the seat on the server and finishes the activity, so the wait
        // is on finishing.
        page(a).kickMe();
        waitFor(a::isFinishing);
        assertNull(s.micUser("room1", "3"));
        PageSide.loaded.clear();
        talk();
        assertFalse(answered("pushWave('3')"));

        Activity_wv b = open(s.baseUrl() + "room");
        int leaves = s.received("mic/leavmic").size();
        // Off the mic, kickMe finishes at once and sends no leave request.
        page(b).kickMe();
        assertTrue(b.isFinishing());
        assertEquals(leaves, s.received("mic/leavmic").size());
    }

    @Test
    public void speakerJoinsAsListenerOutsideTheRoomThenMuteAndSpeakerToggle() throws Exception {
        StubServer s = server();
        Activity_wv a = open(s.baseUrl() + "room");
        page(a).setRoomID("room1", "app-1", "cert-1");
        // Outside a mic, speaker joins the room as a listener: in the room, not on the mic,
        // speaker icon on, mic icon hidden.
        page(a).speaker();
        assertTrue(a.inRoom);
        assertFalse(a.onMic);
        assertTrue(answered("speakerIcon(1)") && answered("showMicIcon(0)"));

        onMic(s, a);
        int posts = s.received("mic/pushMicMute").size();
        // micMute answers the page at once and posts the new state afterwards; mute "0" goes with
        // micIcon(0) and keeps speech from reaching the page.
        page(a).micMute();
        assertEquals("javascript:micIcon(0)", last());
        waitFor(() -> s.received("mic/pushMicMute").size() == posts + 1);
        assertEquals("0", s.lastReceived("mic/pushMicMute").param("mute"));
        PageSide.loaded.clear();
        talk();
        assertFalse(answered("pushWave('3')"));

        // A second call undoes the first: mute "1", micIcon(1), and pushWave answers return.
        page(a).micMute();
        assertEquals("javascript:micIcon(1)", last());
        waitFor(() -> s.received("mic/pushMicMute").size() == posts + 2);
        assertEquals("1", s.lastReceived("mic/pushMicMute").param("mute"));
        talk();
        assertTrue(answered("pushWave('3')"));

        // In the room, each speaker call flips the speaker icon.
        page(a).speaker();
        assertEquals("javascript:speakerIcon(0)", last());
        page(a).speaker();
        assertEquals("javascript:speakerIcon(1)", last());
    }

    @Test
    public void backInARoomOffersTheExitRoomSheetWhichLeavesTheMicFirst() throws Exception {
        StubServer s = server();
        Activity_wv a = onMic(s, open(s.baseUrl() + "room"));
        // In a room, back opens a bottom sheet instead of finishing.
        a.onBackPressed();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // btn_skip only closes the sheet and keeps the activity open.
        sheet.findViewById(R.id.btn_skip).performClick();
        assertFalse(sheet.isShowing());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        BottomSheetDialog again = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // cloase_dialog frees seat 3 on the server and the activity finishes.
        again.findViewById(R.id.cloase_dialog).performClick();
        waitFor(a::isFinishing);
        assertNull(s.micUser("room1", "3"));
    }

    @Test
    public void bannerHidesOnNoFillAndShowsASuppliedAd() throws Exception {
        StubServer s = server();
        // The flags are set before open so the new activity sees them.
        ConsentManager.bannerAdFlag = true;
        ConsentManager.adLoadFlag = true;
        Activity_wv a = open(s.baseUrl() + "room");
        // With no ad supplied the container ends up hidden and no show time is stored.
        waitFor(() -> a.adContainer != null && a.adContainer.getVisibility() == View.GONE);
        assertEquals(0L, Prefs.getLong("banADLastShow", 0L));

        // With delay 5 and a supplied ad, the stored next-show time must lie more than four
        // minutes ahead; the margin under five minutes leaves room for the time the test itself
        // takes.
        ConsentManager.bannerAdDelay = 5;
        AdView.supplyNextAd(true);
        Activity_wv b = open(s.baseUrl() + "room");
        waitFor(() -> Prefs.getLong("banADLastShow", 0L) > TimeUtils.now() + 4 * 60 * 1000);
        assertEquals(View.VISIBLE, b.adContainer.getVisibility());
        assertEquals(b.bannerAdView, b.adContainer.getChildAt(0));
    }

    @Test
    public void buyinappWithoutAStoreAnswersUnavailableAndAPurchaseReachesThePage() throws Exception {
        StubServer s = server();
        Activity_wv a = open(s.baseUrl() + "balance");
        page(a).buyinapp("coins_100");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.billing_err7), ShadowToast.getTextOfLatestToast());

        // This JSON has no developerPayload, so the answer's last field is empty.
        Purchase bought = new Purchase("{\"productId\":\"coins_100\",\"purchaseToken\":\"tok-1\",\"orderId\":\"GPA.1\","
                + "\"purchaseState\":0,\"purchaseTime\":1700000000000}", "sig");
        // Response code 0 is OK in the billing library.
        a.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(bought));
        assertEquals("javascript:OnPurchasesUpdated('coins_100,tok-1,GPA.1,false,1700000000000,')", last());
    }

    @Test
    public void chooserHandsTheCameraPhotoToThePage() throws Exception {
        Activity_wv a = open(server().baseUrl() + "room");
        shadowOf(a.getApplication()).grantPermissions(PermissionUtils.getStoragePermissions());
        // Registering an app for ACTION_IMAGE_CAPTURE and creating the Pictures folder let the
        // chooser offer a camera capture backed by a photo file.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();

        // A one-slot array lets the callback lambda store what the page receives.
        Uri[][] given = new Uri[1][];
        // True tells the WebView the shell has taken over the chooser and will call the callback
        // itself.
        assertTrue(shadowOf(a.webView).getWebChromeClient().onShowFileChooser(a.webView, v -> given[0] = (Uri[]) v, null));
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // RESULT_OK with no data is read as the camera having taken the photo, so the page gets
        // cameraPhotoPath.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null);
        assertNotNull(a.cameraPhotoPath);
        assertArrayEquals(new Uri[]{Uri.parse(a.cameraPhotoPath)}, given[0]);

        // cancelled: the page gets null; the camera answering with an empty intent still gives the photo
        for (int code : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            // given starts non-null each round so a null delivered on cancel is visible.
            given[0] = new Uri[0];
            shadowOf(a.webView).getWebChromeClient().onShowFileChooser(a.webView, v -> given[0] = (Uri[]) v, null);
            waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, code, new Intent());
            assertArrayEquals(code == Activity.RESULT_OK ? new Uri[]{Uri.parse(a.cameraPhotoPath)} : null, given[0]);
        }
    }

    @Test
    public void outsideSiteOpensInTheBrowser() throws Exception {
        Activity_wv a = open(server().baseUrl() + "room");
        String outside = "https://outside.example/news";
        // True means the WebView does not load the URL itself; another activity is started with
        // the URL as its data.
        assertTrue(shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, outside));
        assertEquals(outside, shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(PageSide.loaded.contains(outside));
    }

    @Test
    public void linkThatNoAppOpensTellsTheUser() throws Exception {
        Activity_wv a = open(server().baseUrl() + "room");
        // checkActivities makes startActivity fail when nothing resolves the intent, which the
        // shell reports with R.string.err.
        shadowOf(a.getApplication()).checkActivities(true);
        assertTrue(shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, "whatsapp://send?text=hi"));
        assertEquals(a.getString(R.string.err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadNameIsLookedUpWithoutHoldingTheScreen() throws Exception {
        Activity_wv a = open(server().baseUrl() + "room");
        shadowOf(a.getApplication()).grantPermissions(PermissionUtils.getStoragePermissions());
        WebviewSupport.downloadNamedLate(a, a.webView);
    }

    @Test
    public void sharedImageGoesOutThroughTheFileProvider() throws Exception {
        Activity_wv a = open(server().baseUrl() + "room");
        // Picasso takes its context from this provider, so it must be set up before the shell
        // loads the image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Each test has a different cache folder, so the provider's cached paths from earlier
        // tests are dropped.
        WebviewSupport.forgetFileProviderFolders();
        File png = new File(a.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page(a).shareimg(Uri.fromFile(png).toString());
        // The started activity wraps the send intent in EXTRA_INTENT.
        Intent send = WebviewBridgeTest.picasso(() -> shadowOf(a).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The receiving app can read the content URI only through this grant.
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Reading back a width of 40 shows the shared stream is the 40 by 20 image written above.
        assertEquals(40, BitmapFactory.decodeStream(a.getContentResolver().openInputStream(stream)).getWidth());
    }

    @Test
    public void alisOpensItsScreen() throws Exception {
        Activity_wv a = open(server().baseUrl());
        page(a).Alis();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_alis.class.getName(), opened.getComponent().getClassName());
        // The started intent is fed to a real Activity_alis to check its own screen.
        Activity_alis alis = Robolectric.buildActivity(Activity_alis.class, opened).setup().get();
        assertNotNull(alis.getSupportActionBar());
        // Home in the action bar finishes the screen.
        alis.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(alis.isFinishing());
    }
}
