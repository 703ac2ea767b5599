// Stand-in for the Mobile Ads SDK's com.google.android.gms.ads.appopen.AppOpenAd. The app only declares a
// field of this type and never loads or shows one, so the stand-in has no members.
package com.google.android.gms.ads.appopen;

public abstract class AppOpenAd {
}
