package com.alretro.app.Activitys.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
        AppSupport.await(() -> HostMap.client().dispatcher().runningCallsCount() + HostMap.client().dispatcher().queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        AppSupport.server().setAdmob(true, true, true, 5, 2);
        ConsentManager.adShowFlag = ConsentManager.consentFlag = ConsentManager.adLoadFlag = false;
        ConsentManager.fullAdDelay = ConsentManager.bannerAdDelay = 0;
    }

    /** The shell as MainActivity starts it (url null) or as a page opens it (mainurl extra). */
    static ActivityController<Activity_webview> shell(String url) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        if (url != null) i.putExtra("mainurl", url);
        return Robolectric.buildActivity(Activity_webview.class, i);
    }

    static Activity_webview.JavascriptBridge bridge(Activity_webview a) {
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
}
