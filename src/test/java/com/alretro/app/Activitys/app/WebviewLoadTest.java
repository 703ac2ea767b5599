/*
 * Checks how Activity_webview loads its start page, routes links through its WebViewClient, and
 * handles no network, load errors and the back button. Each activity is built with
 * WebviewSupport's shell helper against a StubServer, and last() reads the URL the webview loaded
 * last. Markers in the main URL's query hide the toolbar and ad container and turn on FLAG_SECURE,
 * which the screenshot pref also does. resetFlags runs before and after every test because
 * ConsentManager's ad flags and delays are static.
 */
package com.alretro.app.Activitys.app;

import static com.alretro.app.AppSupport.server;
import static com.alretro.app.Activitys.app.WebviewSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.browser.customtabs.CustomTabsIntent;

import com.alretro.app.Activitys.ads.Activity_Interstitial;
import com.alretro.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util2.ConsentManager;
import stubserver.StubServer;

/** Activity_webview: loading, routing and back, with the no-network and load-error paths. */
@RunWith(RobolectricTestRunner.class)
public class WebviewLoadTest {

    @Before
    @After
    public void resetFlags() throws Exception {
        resetAds();
    }

    static boolean secure(Activity_webview a) {
        // FLAG_SECURE in the window attributes is the bit that blocks screenshots of the screen.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    static Intent route(Activity_webview a, String url) {
        // The client must claim every routed URL; the result is the intent it started, or null
        // when the webview loaded the URL itself.
        assertTrue(client(a).shouldOverrideUrlLoading(a.webView, url));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void loadsMainUrlOrExtraWithMarkers() throws Exception {
        StubServer s = server();
        Activity_webview a = shell(null).create().get();
        // With no extra, the shell loads the server's base URL; create() alone is enough for the
        // first load and the bridge.
        assertEquals(s.baseUrl(), last(a));
        assertNotNull(bridge(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());
        assertFalse(secure(a));
        // The plain main URL gets no up arrow, while the marked room URL below does.
        assertEquals(0, a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        String url = s.baseUrl() + "room?no_toolbar&hide_admob&no_screenshot";
        Activity_webview b = shell(url).create().get();
        assertEquals(url, last(b));
        assertEquals(View.GONE, b.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.ad_container).getVisibility());
        assertTrue(secure(b));
        assertNotEquals(0, b.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        Prefs.putString("screenshot", "1");
        // The screenshot pref set to "1" makes even the plain main URL secure.
        assertTrue(secure(shell(null).create().get()));
    }

    @Test
    public void launchBundleOpensTheAdCallback() throws Exception {
        String callback = server().baseUrl() + "offer";
        Bundle bundle = new Bundle();
        bundle.putString("img_link", "https://img.example/ad.png");
        bundle.putString("callback", callback);
        Activity_webview a = Robolectric.buildActivity(Activity_webview.class,
                new Intent().putExtra("myBundle", bundle)).create().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_webview.class.getName(), next.getComponent().getClassName());
        // A myBundle extra makes the shell start another Activity_webview with the bundle's
        // callback as mainurl.
        assertEquals(callback, next.getStringExtra("mainurl"));
    }

    @Test
    public void routesLinks() throws Exception {
        StubServer s = server();
        s.setAdmob(false, false, false, 0, 0);
        Activity_webview a = shell(null).setup().get();
        String room = s.baseUrl() + "voiceroom?id=3";
        // voiceroom and new_no_ad links open in Activity_wv with the link as mainurl.
        Intent i = route(a, room);
        assertEquals(Activity_wv.class.getName(), i.getComponent().getClassName());
        assertEquals(room, i.getStringExtra("mainurl"));
        assertEquals(Activity_wv.class.getName(), route(a, s.baseUrl() + "new_no_ad").getComponent().getClassName());
        // a full ad only when ConsentManager allows it
        assertEquals(Activity_wv.class.getName(), route(a, s.baseUrl() + "showad").getComponent().getClassName());
        ConsentManager.adShowFlag = true;
        ConsentManager.adLoadFlag = true;
        // With both ConsentManager flags set, copywithfullad goes through Activity_Interstitial.
        i = route(a, s.baseUrl() + "copywithfullad");
        assertEquals(Activity_Interstitial.class.getName(), i.getComponent().getClassName());
        ConsentManager.fullAdDelay = 5;
        // A next-show time 60000 ms ahead is not yet due, so new_with_ad opens Activity_wv without
        // a full ad.
        Prefs.putLong("FullADLastShow", app.util2.TimeUtils.now() + 60000);
        assertEquals(Activity_wv.class.getName(), route(a, s.baseUrl() + "new_with_ad").getComponent().getClassName());

        // tel: and market: links leave as ACTION_VIEW with the link unchanged; openchrome opens a
        // Custom Tab, recognised by its session extra.
        i = route(a, "tel:+9647701234567");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("tel:+9647701234567", i.getDataString());
        assertEquals("market://details?id=x", route(a, "market://details?id=x").getDataString());
        i = route(a, s.baseUrl() + "openchrome");
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        String page = s.baseUrl() + "profile";
        // An ordinary page of the site starts nothing and is loaded in the webview.
        assertNull(route(a, page));
        assertEquals(page, last(a));
    }

    @Test
    public void outsideSiteOpensInTheBrowser() throws Exception {
        server();
        String outside = "https://outside.example/news";
        Activity_webview a = shell(null).setup().get();
        // A host outside the server's site goes to an outside ACTION_VIEW and is not loaded here.
        assertEquals(outside, route(a, outside).getDataString());
        assertNotEquals(outside, last(a));
    }

    @Test
    public void linkThatNoAppOpensTellsTheUser() throws Exception {
        server();
        Activity_webview a = shell(null).setup().get();
        // checkActivities(true) makes a start fail when nothing resolves the intent; for the
        // mailto link the shell starts nothing and shows the err toast.
        shadowOf(a.getApplication()).checkActivities(true);
        assertNull(route(a, "mailto:help@example.com"));
        assertEquals(a.getString(R.string.err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkLoadsTheNoInternetPage() throws Exception {
        server();
        // A null active network counts as offline: the start page, reloadpage and a routed site
        // link all load nointernet.html, and the billing client is not created.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        String noInternet = "file:///android_asset/nointernet.html";
        Activity_webview a = shell(server().baseUrl() + "balance").create().get();
        assertEquals(noInternet, last(a));
        assertNull(a.billingClient);
        // Loading about:blank first shows that each later check sees a fresh load of the
        // no-internet page.
        a.webView.loadUrl("about:blank");
        bridge(a).reloadpage();
        assertEquals(noInternet, last(a));
        a.webView.loadUrl("about:blank");
        assertNull(route(a, server().baseUrl() + "profile"));
        assertEquals(noInternet, last(a));
    }

    @Test
    public void loadErrorShowsErrorPageAndBackOffersExit() throws Exception {
        StubServer s = server();
        String url = s.baseUrl() + "p";
        Activity_webview a = shell(url).setup().get();
        WebViewClient c = client(a);
        // Error -2 (WebViewClient.ERROR_HOST_LOOKUP) for the current URL makes the shell load the
        // bundled error page.
        c.onReceivedError(a.webView, -2, "host lookup", url);
        assertEquals("file:///android_asset/Erorr.html", last(a));
        shadowOf(a.webView).setCanGoBack(true);
        // Even with history, back on the error page does not go back; it opens the exit sheet,
        // whose close button finishes the activity.
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof BottomSheetDialog && d.isShowing());
        assertEquals(0, shadowOf(a.webView).getGoBackInvocations());
        d.findViewById(R.id.cloase_dialog).performClick();
        assertTrue(a.isFinishing());

        Activity_webview b = shell(url).setup().get();
        client(b).onReceivedError(b.webView, -2, "x", url);
        client(b).onPageFinished(b.webView, url);
        // A finished load after the error records the URL in Constants.currentUrl, and back on
        // this extra-URL shell then finishes.
        assertEquals(url, com.alretro.app.AppClass.Constants.currentUrl);
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void backClosesPageDialogThenHistoryThenExitSheetOrFinish() throws Exception {
        server();
        Activity_webview a = shell(null).setup().get();
        bridge(a).setcanback("photo'1");
        idle();
        shadowOf(a.webView).setCanGoBack(true);
        a.onBackPressed();
        // setcanback registers a page dialog: the first back asks the page to close it through
        // closedialog, with the apostrophe escaped, and leaves history alone.
        assertEquals("javascript:closedialog('photo\\'1')", last(a));
        assertEquals(0, shadowOf(a.webView).getGoBackInvocations());
        a.onBackPressed();
        // The second back goes to webview history.
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
        shadowOf(a.webView).setCanGoBack(false);
        a.onBackPressed();
        // With no history on the main page, back opens the exit sheet; btn_skip dismisses it and
        // the activity stays.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof BottomSheetDialog && d.isShowing());
        d.findViewById(R.id.btn_skip).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());

        Activity_webview b = shell(server().baseUrl() + "x").setup().get();
        // A shell opened on another URL finishes on back instead of offering the sheet.
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }
}
