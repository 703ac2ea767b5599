/*
 * Checks that DevlomiSeekbar, built from an attribute set under the app theme, tints its progress
 * layer and thumb with SRC_IN colour filters taken from the seekbarProgressColor and
 * seekbarThumbColor attributes, and leaves the thumb untinted when neither is given.
 */
package com.alretro.app.AppClass;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.view.ContextThemeWrapper;
import com.alretro.app.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevlomiSeekbarTest {

    /**
     * The view is built in a context wrapped with AppTheme, so any theme attributes it looks up
     * resolve against that theme.
     */
    private static Context themed() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    @Test
    public void xmlColoursTintProgressAndThumb() {
        DevlomiSeekbar bar = new DevlomiSeekbar(themed(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.seekbarProgressColor, "#FF0000")
                .addAttribute(R.attr.seekbarThumbColor, "#0000FF").build());
        // Layer 0 of the progress drawable must carry the progress colour; the thumb is checked
        // through getCurrent, which is the drawable its current state shows.
        LayerDrawable track = (LayerDrawable) bar.getProgressDrawable();
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), track.getDrawable(0).getColorFilter());
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN), bar.getThumb().getCurrent().getColorFilter());
    }

    @Test
    public void noAttributesLeaveDrawablesUntinted() {
        DevlomiSeekbar bar = new DevlomiSeekbar(themed(), Robolectric.buildAttributeSet().build());
        assertNull(bar.getThumb().getCurrent().getColorFilter());
    }
}
