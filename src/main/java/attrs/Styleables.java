package attrs;

import com.alretro.app.R;

/**
 * Styleable attribute arrays from res/values/attrs.xml.
 */
public abstract class Styleables {

    /** DevlomiSeekbar: index 0 seekbarProgressColor, index 1 seekbarThumbColor. */
    public static final int[] DevlomiSeekbar = R.styleable.DevlomiSeekbar;
}
