/*
 * Shared steps for the Activity_webview and Activity_wv tests: building the shell activity with or
 * without a start URL, reaching its JavaScript bridge and WebView client through the Robolectric
 * shadows, running the main looper until a condition holds, and clearing static state that would
 * otherwise carry between tests (the ConsentManager ad fields and FileProvider's folder cache).
 * Waiting always goes through AppSupport.await because answers come from HTTP threads.
 * downloadNamedLate holds a local HTTP answer back to prove the download name lookup does not
 * block the main thread.
 */
package com.alretro.app.Activitys.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.util2.ConsentManager;
import com.alretro.app.AppSupport;
import hostmap.HostMap;

/** Shared steps of the Activity_webview tests. */
final class WebviewSupport {
    private WebviewSupport() {
    }

    /** Back to the stub server's ad data and no ad flags, once no answer of an earlier screen can set them again. */
    static void resetAds() throws Exception {
        // Waits until the shared HTTP client has nothing running or queued, then idles the main
        // looper so callbacks already posted run now instead of after the flags are cleared.
        AppSupport.await(() -> HostMap.client().dispatcher().runningCallsCount() + HostMap.client().dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Restores the stub's default ad answer, since tests such as
        // adConfigRequestsConsentAndInitialisesAds change it.
        AppSupport.server().setAdmob(true, true, true, 5, 2);
        ConsentManager.adShowFlag = ConsentManager.bannerAdFlag = ConsentManager.adLoadFlag = false;
        ConsentManager.fullAdDelay = ConsentManager.bannerAdDelay = 0;
    }

    /** The shell as MainActivity starts it (url null) or as a page opens it (mainurl extra). */
    static ActivityController<Activity_webview> shell(String url) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        if (url != null) i.putExtra("mainurl", url);
        return Robolectric.buildActivity(Activity_webview.class, i);
    }

    static Activity_webview.JavascriptBridge bridge(Activity_webview a) {
        // Pages reach the bridge by the name "Android", so the shadow returns it under that key.
        return (Activity_webview.JavascriptBridge) shadowOf(a.webView).getJavascriptInterface("Android");
    }

    static WebViewClient client(Activity_webview a) {
        return shadowOf(a.webView).getWebViewClient();
    }

    /** The shell's last load into the page (its javascript: answers too). */
    static String last(Activity_webview a) {
        idle();
        return shadowOf(a.webView).getLastLoadedUrl();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests answer from other threads). */
    static void waitFor(BooleanSupplier condition) {
        AppSupport.await(condition::getAsBoolean);
    }

    /** The page starts a download whose name lookup ("late.pdf") answers only once the screen is free again. */
    static void downloadNamedLate(Activity a, WebView w) throws IOException {
        // Port 0 picks a free loopback port, and a backlog of 1 suffices for the single lookup
        // request.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        CountDownLatch screenFree = new CountDownLatch(1);
        new Thread(() -> {
            try (ServerSocket s = server; Socket c = s.accept()) {
                // The answer is held until the test opens the latch, or at most five seconds, so a
                // lookup made on the main thread would stall the idle below.
                screenFree.await(5, TimeUnit.SECONDS);
                c.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Disposition: attachment; filename=\"late.pdf\"\r\n\r\n".getBytes());
            } catch (Exception ignored) {
            }
        }).start();
        // The listener gets no content disposition, so the name "late.pdf" can only come from the
        // server's answer.
        shadowOf(w).getDownloadListener().onDownloadStart("http://127.0.0.1:" + server.getLocalPort() + "/x", "ua", "", "application/pdf", 0);
        idle();
        DownloadManager dm = a.getSystemService(DownloadManager.class);
        // No request may be queued yet because the lookup is still waiting, and reaching this line
        // shows the idle above did not block on it.
        assertEquals(0, shadowOf(dm).getRequestCount());
        screenFree.countDown();
        waitFor(() -> shadowOf(dm).getRequestCount() == 1);
        assertEquals("late.pdf", shadowOf(shadowOf(dm).getRequest(0)).getTitle().toString());
    }

    /** FileProvider keeps the folders it read in a static map, and each test has other data folders. */
    static void forgetFileProviderFolders() throws Exception {
        // sCache is a private static field, so it is reached by reflection; clearing it makes the
        // provider read its paths again for this test's data folders.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }
}
