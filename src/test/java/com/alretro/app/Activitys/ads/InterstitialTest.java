/*
 * Drives Activity_Interstitial through its full lifecycle with a mainurl extra and checks what it
 * starts next. With no ad filled, it forwards to Activity_wv at once and runs a skip countdown. A
 * supplied ad is shown as a dialog and forwards only when dismissed, the text "null" forwards
 * nowhere, and two quick back presses leave. Time is moved by idling the main looper, and
 * ConsentManager.fullAdDelay is static state that tearDown resets after every test.
 */
package com.alretro.app.Activitys.ads;

import static com.alretro.app.AppSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alretro.app.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import android.widget.TextView;

import app.util2.ConsentManager;

/** Activity_Interstitial as the web shells open it (mainurl extra), with the ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private static final String URL = "http://127.0.0.1:9/page";

    @After
    public void tearDown() {
        // Only the supplied-ad test sets this static delay, so zero is restored after each test to
        // keep the next one from seeing a pending next-show time.
        ConsentManager.fullAdDelay = 0;
    }

    private static Activity_Interstitial open(String url) {
        Intent intent = new Intent().putExtra("mainurl", url);
        // setup() runs create, start and resume, so the ad load and any immediate forward have
        // happened before the test inspects the activity.
        return Robolectric.buildActivity(Activity_Interstitial.class, intent).setup().get();
    }

    @Test
    public void noFillOpensTheUrlAtOnceAndTheCountdownEnablesSkipAfterSevenSeconds() {
        Activity_Interstitial a = open(URL);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("Activity_wv", screen(next));
        assertEquals(URL, next.getStringExtra("mainurl"));
        assertTrue(a.isFinishing());

        TextView skip = a.findViewById(R.id.skip_button);
        // Either 7 or 6 is accepted because one countdown tick may already have run by the time
        // setup returns.
        assertTrue(skip.getText().toString().matches("[67]"));
        assertFalse(skip.isClickable());
        // After 6000 ms the button is still disabled; the remaining 1000 ms reach the seven-second
        // mark where the label changes and clicks are enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertFalse(skip.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("تخطي", skip.getText().toString());
        assertTrue(skip.isClickable());
        // Skip starts the URL a second time, separate from the forward made on open.
        skip.performClick();
        assertEquals(URL, shadowOf(a).getNextStartedActivity().getStringExtra("mainurl"));
    }

    @Test
    public void aSuppliedAdShowsSetsTheNextShowTimeAndItsDismissalOpensTheUrl() {
        ConsentManager.fullAdDelay = 5;
        InterstitialAd.supplyNextAd(true);
        Activity_Interstitial a = open(URL);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The stored next-show time is now plus fullAdDelay minutes: 5 * 60_000 = 300000 ms ahead,
        // with 5000 ms of slack for the clock moving during setup.
        assertEquals(System.currentTimeMillis() + 5 * 60_000L, Prefs.getLong("FullADLastShow", 0), 5000);
        // Because that time lies in the future, ConsentManager refuses another full ad straight
        // away.
        assertFalse(ConsentManager.canShowFullAd());

        ad.dismiss();
        // Idling runs the dismissal work posted to the main looper before the forward is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(URL, shadowOf(a).getNextStartedActivity().getStringExtra("mainurl"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theUrlNullOpensNothing() {
        // The literal text "null", not a Java null, counts as no destination: the activity
        // finishes without starting anything.
        Activity_Interstitial a = open("null");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        InterstitialAd.supplyNextAd(true);
        Activity_Interstitial a = open(URL);
        // While an ad is up, the first back press does not finish the activity; only the second
        // does.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingBeforeTheLoadAnswersShowsNoAdAndOpensNothing() {
        // Both fill outcomes are tried, and create() alone stops before start and resume, so both
        // back presses happen before the load answer is delivered.
        for (boolean fill : new boolean[]{true, false}) {
            InterstitialAd.supplyNextAd(fill);
            Activity_Interstitial a = Robolectric.buildActivity(Activity_Interstitial.class,
                    new Intent().putExtra("mainurl", URL)).create().get();
            a.onBackPressed();
            a.onBackPressed();
            // Idling lets the pending load answer arrive after leaving; it must show no dialog and
            // start nothing.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
