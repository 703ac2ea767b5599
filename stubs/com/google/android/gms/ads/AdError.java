// Stand-in for the Mobile Ads SDK's com.google.android.gms.ads.AdError. The app only receives one and never
// reads it, so it carries nothing.
package com.google.android.gms.ads;

public class AdError {
}
