/*
 * Runs Activity_crop on an image URI with a CropShape extra, presses save and reads the result
 * intent, whose imagePath extra names the cropped JPEG in the cache folder. Pixel checks tell the
 * shapes apart: the "post" crop keeps the image's red corner, while "profile" leaves the corner
 * dark and only the centre red.
 */
package com.alretro.app.Activitys.login;

import static com.alretro.app.AppSupport.*;
import static com.alretro.app.Activitys.login.LoginSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.alretro.app.Activitys.ui.Activity_crop;
import com.alretro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Crop the picked image and hand back its path. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /**
     * Every crop, a failed one too, must finish with RESULT_OK; callers tell failure by the path.
     */
    static Intent crop(Uri image, String shape) {
        Activity_crop cropper = Robolectric.buildActivity(Activity_crop.class,
                new Intent().putExtra("imageUri", image).putExtra("CropShape", shape)).setup().get();
        click(cropper, R.id.image_crop_save);
        // waitFor keeps the looper running, since saving need not finish within a single pass.
        waitFor(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        return shadowOf(cropper).getResultIntent();
    }

    @Test
    public void cropsToCacheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String path = crop(image(context), "post").getStringExtra("imagePath");
        File file = new File(context.getCacheDir(), "cropped_image.jpg");
        assertEquals(file.getAbsolutePath(), path);
        assertTrue(BitmapFactory.decodeFile(path).getWidth() > 0);
    }

    @Test
    public void profileCropsAnOvalAndPostARectangle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The oval is decoded before the post crop runs because both crops write cropped_image.jpg
        // and the second overwrites the first.
        Bitmap oval = BitmapFactory.decodeFile(crop(image(context), "profile").getStringExtra("imagePath"));
        int rect = BitmapFactory.decodeFile(crop(image(context), "post").getStringExtra("imagePath")).getPixel(0, 0);
        assertTrue(Color.red(rect) > 200 && Color.green(rect) < 60);
        // Outside the oval the corner is not red, unlike the rectangle's corner.
        assertTrue(Color.red(oval.getPixel(0, 0)) < 100);
        int inside = oval.getPixel(oval.getWidth() / 2, oval.getHeight() / 2);
        assertTrue(Color.red(inside) > 200 && Color.green(inside) < 60);
    }

    @Test
    public void failedCropGivesNullPath() {
        Context context = RuntimeEnvironment.getApplication();
        Uri missing = Uri.fromFile(new File(context.getCacheDir(), "missing.png"));
        // A failed crop puts the text "null" in imagePath, not a missing extra.
        assertEquals("null", crop(missing, "profile").getStringExtra("imagePath"));
    }
}
