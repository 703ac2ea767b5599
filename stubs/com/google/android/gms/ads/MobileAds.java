// Stand-in for the Mobile Ads SDK's com.google.android.gms.ads.MobileAds (the SDK serves ads only from its
// maker's servers). initialize() completes on the main thread with one adapter READY; loads then find no ad
// unless a test supplies one (AdView / InterstitialAd supplyNextAd).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdapterStatus ready = () -> AdapterStatus.State.READY;
        // The map's one key is a fixed name, not an adapter class name as the real SDK reports.
        InitializationStatus status = () -> Collections.singletonMap("stand-in", ready);
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }
}
