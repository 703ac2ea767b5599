package com.alretro.app.AppClass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import attrs.Styleables;

/**
 * A seekbar whose progress and thumb colors can be tinted from XML attributes.
 */
public class DevlomiSeekbar extends androidx.appcompat.widget.AppCompatSeekBar {
    public DevlomiSeekbar(Context context) {
        // This constructor has no attribute set, so no tint is applied.
        super(context);
    }

    public DevlomiSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyledAttributes(context, attrs);
    }

    public DevlomiSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyledAttributes(context, attrs);
    }

    public final void applyStyledAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, Styleables.DevlomiSeekbar, 0, 0);

        if (styledAttrs != null) {
            // A tint is applied only for an attribute the layout sets (opaque white included).
            int progressBackground = styledAttrs.getColor(0, -1);
            if (styledAttrs.hasValue(0)) {
                // mutate() keeps the tint from spreading to other views that share this drawable's
                // state.
                Drawable progressDrawable = getProgressDrawable().mutate();
                progressDrawable.setColorFilter(progressBackground, PorterDuff.Mode.SRC_IN);
                setProgressDrawable(progressDrawable);
            }

            int thumbBackground = styledAttrs.getColor(1, -1);
            if (styledAttrs.hasValue(1)) {
                Drawable thumb = getThumb().mutate();
                thumb.setColorFilter(thumbBackground, PorterDuff.Mode.SRC_IN);
                setThumb(thumb);
            }

            styledAttrs.recycle();
        }
    }
}
