/*
 * Steps shared by the login-screen tests: waiting for conditions, reaching dialogs, clicking
 * inside them, filling the date picker, making an image, and reading started intents.
 * click(Dialog) drains the main looper right away, while waitFor keeps running it until a
 * condition set by replies from other threads becomes true. pickDate works on the latest dialog,
 * so the date dialog has to be the one that opened most recently.
 */
package com.alretro.app.Activitys.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alretro.app.AppSupport;
import com.alretro.app.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Shared steps of the login-screen tests: waiting on the main looper, dialogs. */
final class LoginSupport {
    /**
     * Private constructor, so the class holds only static helpers and cannot be created.
     */
    private LoginSupport() {
    }

    /** Runs the main looper until the condition holds (requests answer from other threads). */
    static void waitFor(BooleanSupplier condition) {
        // The method reference adapts the BooleanSupplier to the functional type that
        // AppSupport.await expects.
        AppSupport.await(condition::getAsBoolean);
    }

    static Dialog dialog() {
        // The latest dialog that was created, which may already be dismissed; dialogShows checks
        // that before reading it.
        return ShadowDialog.getLatestDialog();
    }

    static boolean dialogShows(int textViewId, String text) {
        Dialog d = dialog();
        // Returns false when there is no dialog or it is hidden, so waitFor just keeps polling.
        if (d == null || !d.isShowing()) {
            return false;
        }
        TextView view = d.findViewById(textViewId);
        // A substring match, so callers may pass only the start or a part of the text.
        return view != null && view.getText().toString().contains(text);
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Runs everything already queued on the main looper, so work posted by the click is done
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks 9 April 2001 in the open date dialog and confirms it. */
    static void pickDate() {
        // Month 4 is set as the picker's own value; GuestTest expects the result to read
        // "2001/4/9".
        Dialog d = dialog();
        ((NumberPicker) d.findViewById(R.id.date_year)).setValue(2001);
        ((NumberPicker) d.findViewById(R.id.date_month)).setValue(4);
        ((NumberPicker) d.findViewById(R.id.date_day)).setValue(9);
        click(d, R.id.date_ok);
    }

    /** A small PNG in the cache, as a picked gallery image. */
    static Uri image(Context context) throws Exception {
        // A 200 by 100 bitmap filled with red; the quality of 100 is ignored for PNG, which is
        // lossless.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Always the same file name, so every call overwrites the previous image in the cache
        // directory.
        File file = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static Intent next(Activity a) {
        // Takes the next started intent off the activity's queue, so each call returns a different
        // one, or null when the queue is empty.
        return shadowOf(a).getNextStartedActivity();
    }
}
