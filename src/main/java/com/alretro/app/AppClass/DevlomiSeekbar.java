/*
 * A SeekBar that tints its progress track and thumb from two optional layout attributes, applied
 * once by the attribute-taking constructors; the context-only constructor leaves both untinted.
 */
package com.alretro.app.AppClass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.alretro.app.R;

public class DevlomiSeekbar extends AppCompatSeekBar {
    public DevlomiSeekbar(Context context) {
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
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.DevlomiSeekbar, 0, 0);

        if (styledAttrs != null) {
            // A tint is applied only for an attribute the layout sets (opaque white included).
            int progressColor = styledAttrs.getColor(R.styleable.DevlomiSeekbar_seekbarProgressColor, -1);
            if (styledAttrs.hasValue(R.styleable.DevlomiSeekbar_seekbarProgressColor)) {
                // mutate() gives this view its own drawable state, so the colour filter does not
                // spread to other views sharing the same resource drawable.
                Drawable progressDrawable = getProgressDrawable().mutate();
                // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the
                // tint.
                progressDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
                setProgressDrawable(progressDrawable);
            }

            int thumbColor = styledAttrs.getColor(R.styleable.DevlomiSeekbar_seekbarThumbColor, -1);
            if (styledAttrs.hasValue(R.styleable.DevlomiSeekbar_seekbarThumbColor)) {
                // The thumb is tinted the same way as the track and is mutated first for the same
                // reason.
                Drawable thumb = getThumb().mutate();
                thumb.setColorFilter(thumbColor, PorterDuff.Mode.SRC_IN);
                setThumb(thumb);
            }

            // Returns the TypedArray to the framework; it must not be read after this call.
            styledAttrs.recycle();
        }
    }
}
