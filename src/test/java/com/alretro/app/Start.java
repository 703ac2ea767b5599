/*
 * Walks the app under Robolectric against a StubServer, from MainActivity through up to five
 * screens. Each screen is set up, and the main looper is drained until that screen starts another
 * activity or fifteen seconds pass. Its visible texts are then printed, it is paused and stopped,
 * and the class named in the started intent is built as the next screen. The server is stopped in
 * finally, even when a step throws.
 */
package com.alretro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.alretro.app.Activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The host's part, no more: the stub server on loopback (it sets the settings the native stand-in reads), App
 * booted by Robolectric with the lifecycle provider a device would start, MainActivity launched, and each screen
 * it leads to followed and printed. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            for (int i = 0; i < 5; i++) {
                Intent next = null;
                // Polls every 20 ms because requests answer from other threads; on timeout next
                // stays null, which ends the walk after the print.
                for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(screen.get()).getNextStartedActivity();
                    if (next == null) Thread.sleep(20);
                }
                print(screen.get());
                // The next screen takes the front (a finished one goes away); at the end the app goes to the background.
                screen.pause().stop();
                if (screen.get().isFinishing()) screen.destroy();
                // A null component, as an implicit intent has, also stops the walk, since there is
                // no class to load.
                if (next == null || next.getComponent() == null) break;
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            }
            // One more second of looper time lets work posted by the last screen's pause and stop
            // run before the server is stopped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            server.stop();
        }
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
        System.out.println("  texts:" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden or gone view is skipped together with its whole subtree; texts are gathered
        // depth first in child order, for example " [Login] [OK]".
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
