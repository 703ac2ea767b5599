// Stand-in for the ad-consent SDK's entry point: the app's consent information, and the consent form load with its
// loaded and failed listeners. No form is required here, so a load always fails.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onLoaded,
            OnConsentFormLoadFailureListener onFailed) {
        new Handler(Looper.getMainLooper()).post(() ->
                onFailed.onConsentFormLoadFailure(new FormError("no consent form is needed on this device")));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
