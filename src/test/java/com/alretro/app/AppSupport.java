/*
 * Helpers shared by the Robolectric tests: server hands back the running StubServer or starts one,
 * and click performs a view click and then drains the main looper. await drains the main looper
 * over and over, polling a supplier until it yields a value or fifteen seconds pass. started and
 * screen build on await to catch the next launched activity and name it.
 */
package com.alretro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.Supplier;

import stubserver.StubServer;

/** Shared test steps: the stub server, clicks, running the main looper until something happens. */
public final class AppSupport {
    private AppSupport() {
    }

    /** The running stub server, started on first use. */
    public static StubServer server() throws Exception {
        return StubServer.current() != null ? StubServer.current() : StubServer.start();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until value gives non-null, non-false (requests answer from other threads). */
    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            // A Boolean false counts as "not yet", so a supplier can return a condition: a lambda
            // giving false keeps the loop going until it turns true, and true is then returned.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            if (System.currentTimeMillis() > end) throw new AssertionError("nothing happened");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the screen started, waiting for it. */
    public static Intent started(Activity screen) {
        return await(() -> shadowOf(screen).getNextStartedActivity());
    }

    public static String screen(Intent intent) {
        // Drops everything up to the last dot, so ".Activitys.MainActivity" gives "MainActivity".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }
}
