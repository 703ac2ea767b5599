// Stand-in for the Mobile Ads SDK's com.google.android.gms.ads.AdSize: sizes in dp. The anchored adaptive
// banner keeps the 320x50 banner's proportions for the given width, then is held between 50 dp and the lesser
// of 90 dp and 15% of the screen height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
        int max = Math.max(50, Math.min(90, Math.round(screenHeightDp * 0.15f)));
        int height = Math.max(50, Math.min(max, Math.round(width * 50f / 320f)));
        return new AdSize(width, height);
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
