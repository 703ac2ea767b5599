/*
 * Exposes Activity_wv's inner FileChooserClient as a top-level class bound to one activity.
 */
package com.alretro.app.Activitys.app;

import android.content.Context;

/**
 * The chrome client Activity_wv sets on its WebView: FileChooserClient's file chooser with the
 * camera intent, bound to the activity that holds the page's file callback.
 */
public class TitleChromeClient extends Activity_wv.FileChooserClient {

    public TitleChromeClient(Activity_wv activity, Context context) {
        // FileChooserClient is an inner class, so its constructor needs an enclosing instance,
        // given here by the activity.super qualified call.
        activity.super(context);
    }
}
