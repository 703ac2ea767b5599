// Stand-in for the Mobile Ads SDK's com.google.android.gms.ads.LoadAdError: the failure a load hands back when
// there is no ad. The app only writes it to its log.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    @Override
    public String toString() {
        // The real LoadAdError's text lists its code, message and domain; this one is a fixed
        // phrase.
        return "no ad was available";
    }
}
