/*
 * Drives MainActivity against a StubServer. Each launch builds the activity, and started() returns
 * the Intent it fired, which screen() names. Ads set on the stub come back through app/get_ad, and
 * shown ones leave an AdLog in App.realm that the tests backdate to cross each type's gate. The
 * static Constants and App flags are reset around every test because they outlive a single launch.
 */
package com.alretro.app.Activitys;

import static com.alretro.app.AppSupport.await;
import static com.alretro.app.AppSupport.screen;
import static com.alretro.app.AppSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.alretro.app.Activitys.app.Activity_update;
import com.alretro.app.App;
import com.alretro.app.AppClass.Constants;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import models.AdLog;
import stubserver.StubServer;

/** App as booted, then MainActivity: the key, app/get_ad, handleAdType's rules and the route. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final long HOUR = 3600_000L;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // tearDown first clears static flags a previous test may have left, and then a fresh stub
        // starts.
        tearDown();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        Constants.appUpdate = false;
        Constants.appUpdateSkip = false;
        App.isForeground = false;
        if (server != null) server.stop();
    }

    private Intent launch() {
        return started(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private void logIn() {
        // The user id the stub creates is stored in Prefs, which makes later launches count as
        // logged in.
        Prefs.putString("user_id", server.addUser("964", "7701234567", "علي"));
    }

    private static AdLog log(String id) {
        return App.realm.where(AdLog.class).equalTo("imageId", id).findFirst();
    }

    private static void shownAgo(String id, double hours) {
        App.realm.beginTransaction();
        // Moves lastShown back by the given hours, so 4.9 hours becomes 17,640,000 ms.
        log(id).setLastShown(System.currentTimeMillis() - (long) (hours * HOUR));
        App.realm.commitTransaction();
    }

    private static void assertAd(Intent route, String img) {
        assertEquals("Activity_ad", screen(route));
        Bundle bundle = route.getBundleExtra("myBundle");
        assertEquals(img, bundle.getString("img_link"));
        // The stub replaces the callback's {base} prefix, so only the end of the link is checked.
        assertTrue(bundle.getString("callback").endsWith("cb"));
    }

    @Test
    public void notLoggedInGoesToLoginAndLoggedInToTheWebShell() {
        assertEquals("Activity_login", screen(launch()));
        // Even the logged-out launch asks app/get_ad, with the package name as pk.
        assertEquals(Constants.packageName(), server.lastReceived("app/get_ad").param("pk"));

        logIn();
        Intent route = launch();
        assertEquals("Activity_webview", screen(route));
        // With no ad queued, the web shell gets no myBundle.
        assertNull(route.getBundleExtra("myBundle"));
    }

    @Test
    public void typesOneAndTwoRepeatAfterMoreThanFourAndTwelveHours() {
        logIn();
        String[][] cases = {{"1", "4"}, {"2", "12"}};
        for (String[] c : cases) {
            String id = "ad" + c[0];
            int gate = Integer.parseInt(c[1]);
            // {base} in the links is replaced by the stub's base URL, as the expected image link
            // shows.
            server.setAd(id, c[0], "{base}files/" + id + ".png", "{base}cb");
            assertAd(launch(), server.baseUrl() + "files/" + id + ".png");
            // Showing the ad stamps lastShown with the current time.
            assertTrue(System.currentTimeMillis() - log(id).getLastShown() < 60_000);

            assertEquals("Activity_webview", screen(launch()));
            // Backdated 4.9 or 12.9 hours, the ad still stays away, while 5 or 13 hours brings it
            // back. Elapsed time therefore counts in whole hours that must exceed the gate.
            shownAgo(id, gate + 0.9);
            assertEquals(c[0], "Activity_webview", screen(launch()));
            shownAgo(id, gate + 1);
            assertAd(launch(), server.baseUrl() + "files/" + id + ".png");
            assertTrue(System.currentTimeMillis() - log(id).getLastShown() < 60_000);
        }
    }

    @Test
    public void typeThreeShowsOncePerIdAndTypeFourEveryLaunch() {
        logIn();
        server.setAd("t3", "3", "{base}a.png", "{base}cb");
        assertAd(launch(), server.baseUrl() + "a.png");
        // Once logged, a type-3 id never shows again, even 1000 hours later; only a new id does.
        shownAgo("t3", 1000);
        assertEquals("Activity_webview", screen(launch()));
        server.setAd("t3b", "3", "{base}b.png", "{base}cb");
        assertAd(launch(), server.baseUrl() + "b.png");

        server.setAd("t4", "4", "{base}c.png", "{base}cb");
        assertAd(launch(), server.baseUrl() + "c.png");
        assertAd(launch(), server.baseUrl() + "c.png");
        // Type 4 shows on every launch and leaves no AdLog.
        assertNull(log("t4"));
    }

    @Test
    public void updateFlagGoesToTheUpdateScreenWithTheQueuedAd() {
        logIn();
        server.setUpdate(11, 11);
        assertEquals("Activity_update", screen(launch()));
        // With the first pair of values the update screen opens, and appUpdateSkip stays false.
        assertFalse(Constants.appUpdateSkip);

        server.setUpdate(11, 5);
        server.setAd("u4", "4", "{base}c.png", "{base}cb");
        Intent route = launch();
        assertEquals("Activity_update", screen(route));
        assertNotNull(route.getBundleExtra("myBundle"));
        // With the second pair, appUpdateSkip is set and the queued type-4 ad rides along in
        // myBundle.
        assertTrue(Constants.appUpdateSkip);
    }

    @Test
    public void keyErrorFailedAdRequestAndUnreachableServerStillRoute() {
        // A refused key, a 500 from app/get_ad and a stopped server all still reach the screen
        // chosen by the login state.
        server.refuse("key", "مرفوض");
        assertEquals("Activity_login", screen(launch()));
        logIn();
        assertEquals("Activity_webview", screen(launch()));
        server.allow("key");
        server.fail("app/get_ad", 500);
        assertEquals("Activity_webview", screen(launch()));
        String pk = Constants.packageName();
        server.stop();
        System.setProperty("alretro.packageName", pk); // the native value stays; the server set only its copy
        assertEquals("Activity_webview", screen(launch()));
        // Cleared so later tests read the package name from its usual source again.
        System.clearProperty("alretro.packageName");
    }

    @Test
    public void onlineIsPostedEvery30SecondsWhileLoggedInAndInTheForeground() {
        logIn();
        // A process start with a stored login: App.onCreate again, then the host's lifecycle provider.
        RuntimeEnvironment.getApplication().onCreate();
        // Starting this provider sets up ProcessLifecycleOwner, whose start and stop events drive
        // App.isForeground here.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<Activity_update> screen = Robolectric.buildActivity(Activity_update.class).setup();
        await(() -> server.received("account/online").size() == 1);
        assertEquals(Prefs.getString("user_id", ""), server.lastReceived("account/online").param("user_id"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Thirty idle seconds bring exactly the second post.
        await(() -> server.received("account/online").size() == 2);

        screen.pause().stop();
        // The two seconds let the process lifecycle's delayed stop arrive before isForeground is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(App.isForeground);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // A further minute in the background adds no post.
        assertEquals(2, server.received("account/online").size());
    }
}
