// Stand-in for the Mobile Ads SDK's com.google.android.gms.ads.AdRequest (+ Builder).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
