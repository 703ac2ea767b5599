// Stand-in for the Mobile Ads SDK's com.google.android.gms.ads.interstitial.InterstitialAd. A load finds no ad
// (onAdFailedToLoad) on the main thread, unless a test supplied one first with InterstitialAd.supplyNextAd(true):
// then the next load hands an ad to onAdLoaded. show(activity) opens it as a full-screen dialog with a close
// button (onAdShowedFullScreenContent); closing it (the button, back, or dismissing the dialog) calls
// onAdDismissedFullScreenContent.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private static volatile boolean supplyNext;

    private FullScreenContentCallback callback;

    /** Test hook: the next interstitial load fills when true. */
    public static void supplyNextAd(boolean supply) {
        supplyNext = supply;
    }

    /**
     * The ad unit id and request are ignored here.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        final boolean fill = supplyNext;
        supplyNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call opens a new dialog, while the real ad shows only once and reports a later show
     * through onAdFailedToShowFullScreenContent, which this stub never calls.
     */
    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));
        TextView label = new TextView(activity);
        label.setText("إعلان");
        label.setTextColor(Color.WHITE);
        label.setTextSize(24);
        label.setGravity(Gravity.CENTER);
        Button close = new Button(activity);
        close.setText("إغلاق");
        close.setOnClickListener(v -> dialog.dismiss());
        content.addView(label);
        content.addView(close);
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        dialog.show();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
    }
}
