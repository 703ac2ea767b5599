/*
 * Checks Activity_ad and Activity_update with the myBundle extra they receive. The ad screen loads
 * the bundle's image, and its continue button opens Activity_webview carrying the same bundle. The
 * update screen sends the user to the store page and offers skip only when Constants.appUpdateSkip
 * is set. That flag is static, so tearDown clears it after each test.
 */
package com.alretro.app.Activitys.app;

import static com.alretro.app.AppSupport.await;
import static com.alretro.app.AppSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alretro.app.AppClass.Constants;
import com.alretro.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The ad and update screens, with the bundle MainActivity hands them. */
@RunWith(RobolectricTestRunner.class)
public class AdUpdateTest {

    @After
    public void tearDown() {
        Constants.appUpdateSkip = false;
    }

    private static Intent withBundle(String img) {
        // The bundle holds the img_link and callback keys the screens read; the values are only
        // compared as text after forwarding.
        Bundle bundle = new Bundle();
        bundle.putString("img_link", img);
        bundle.putString("callback", "http://127.0.0.1:9/cb");
        return new Intent().putExtra("myBundle", bundle);
    }

    @Test
    public void adScreenShowsTheImageAndGoesOnWithTheBundle() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad.png");
        // A real 8x8 PNG is written to the cache dir so the image loader has a decodable file URI.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        Activity_ad a = Robolectric.buildActivity(Activity_ad.class, withBundle(png.toURI().toString())).setup().get();
        // The image arrives asynchronously, so await polls until adImage holds a drawable before
        // the button is pressed.
        await(() -> a.adImage.getDrawable());

        a.findViewById(R.id.ad_continue).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("Activity_webview", screen(next));
        // The callback arriving inside the next intent shows the bundle is passed along as
        // received.
        assertEquals("http://127.0.0.1:9/cb", next.getBundleExtra("myBundle").getString("callback"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateScreenOpensTheStorePageAndSkipsOnlyWithTheFlag() {
        Activity_update a = Robolectric.buildActivity(Activity_update.class, withBundle("x")).setup().get();
        // Without the flag, skip is GONE, so update is the only way forward.
        assertEquals(View.GONE, a.findViewById(R.id.skip_button).getVisibility());
        a.findViewById(R.id.update_button).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends in details?id= followed by this app's package name.
        assertTrue(store.getDataString().endsWith("details?id=" + a.getPackageName()));

        // The flag is set before b is built, so b's setup already sees it and shows skip.
        Constants.appUpdateSkip = true;
        Activity_update b = Robolectric.buildActivity(Activity_update.class, withBundle("x")).setup().get();
        b.findViewById(R.id.skip_button).performClick();
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals("Activity_webview", screen(next));
        // Skip forwards the same bundle, checked here through img_link.
        assertEquals("x", next.getBundleExtra("myBundle").getString("img_link"));
        assertTrue(b.isFinishing());
    }
}
