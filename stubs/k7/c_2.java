// Stand-in for the ad-consent SDK's consent information (shrunk names k7.c_2, k7.c_2.b_2 success listener,
// k7.c_2.a_2 failure listener, as the app's ConsentManager writes them).
// Plain: no consent form is required here. Statuses: 0 unknown (before an update), 1 not required.
// An update answers "not required" with no form available, so ads may be requested.
package k7;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class c_2 {

    private int consentStatus = 0;

    c_2() {
    }

    public void requestConsentInfoUpdate(Activity activity, d_2 params, b_2 onSuccess, a_2 onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            consentStatus = 1;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public interface b_2 {
        void onConsentInfoUpdateSuccess();
    }

    public interface a_2 {
        void onConsentInfoUpdateFailure(e_2 formError);
    }
}
