// Stand-in for the Mobile Ads SDK's com.google.android.gms.ads.AdView (a banner). A load answers "no fill"
// (onAdFailedToLoad, code 3) on the main thread, unless a test supplied an ad first with
// AdView.supplyNextAd(true): then the next load fills the view with a plain placeholder creative of the ad
// size and calls onAdLoaded. The ad size and unit id must be set before loadAd, as in the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private static volatile boolean supplyNext;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** Test hook: the next banner load (of any AdView) fills when true. */
    public static void supplyNextAd(boolean supply) {
        supplyNext = supply;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) {
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        }
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        final boolean fill = supplyNext;
        supplyNext = false;
        main.post(() -> {
            if (fill) {
                removeAllViews();
                TextView creative = new TextView(getContext());
                creative.setText("إعلان");
                creative.setGravity(Gravity.CENTER);
                creative.setTextColor(Color.BLACK);
                creative.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
                addView(creative, new LayoutParams(adSize.getWidthInPixels(getContext()),
                        adSize.getHeightInPixels(getContext()), Gravity.CENTER));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }
}
