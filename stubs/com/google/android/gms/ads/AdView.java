// Stand-in for the Mobile Ads SDK's com.google.android.gms.ads.AdView (a banner). A load finds no ad
// (onAdFailedToLoad) on the main thread, unless a test supplied one first with AdView.supplyNextAd(true):
// then the next load fills the view with a plain placeholder of the ad size and calls onAdLoaded.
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

    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** Test hook: the next banner load (of any AdView) fills when true. */
    public static void supplyNextAd(boolean supply) {
        supplyNext = supply;
    }

    /**
     * The id is dropped in this stub, while the real AdView needs an ad unit id and an ad size set
     * before loadAd; this stub checks neither.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = supplyNext;
        supplyNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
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
                adListener.onAdFailedToLoad(new LoadAdError());
            }
        });
    }
}
