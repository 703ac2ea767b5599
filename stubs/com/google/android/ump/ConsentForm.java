// Stand-in for the ad-consent SDK's consent form and its dismiss listener. No form is required here, so
// UserMessagingPlatform.loadConsentForm never hands one out.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener onDismissed);

    interface OnConsentFormDismissedListener {
        /** Called when the form is dismissed; the error is null when it closed normally. */
        void onConsentFormDismissed(FormError formError);
    }
}
