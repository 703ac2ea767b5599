// Stand-in for the Mobile Ads SDK's com.google.android.gms.ads.MobileAds (the SDK serves ads only from its
// maker's servers). initialize() completes on the main thread with the SDK's own adapter READY; loads then
// answer "no fill" unless a test supplies an ad (AdView / InterstitialAd supplyNextAd).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {

    static final String ADAPTER = "com.google.android.gms.ads.MobileAds";

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        AdapterStatus ready = () -> AdapterStatus.State.READY;
        Map<String, AdapterStatus> statusMap = Collections.singletonMap(ADAPTER, ready);
        InitializationStatus status = () -> statusMap;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationComplete(status);
            }
        });
    }
}
