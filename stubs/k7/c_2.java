// Stand-in for the ad-consent SDK's consent information (shrunk names k7.c_2, k7.c_2.b_2 success listener,
// k7.c_2.a_2 failure listener, as the app's ConsentManager writes them).
// Plain: no consent form is required here. Statuses: 0 unknown (before an update), 1 not required,
// 2 required, 3 obtained. An update answers "not required" with no form available, so ads may be requested.
package k7;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class c_2 {

    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;

    private int consentStatus = UNKNOWN;
    private boolean formAvailable = false;

    c_2() {
    }

    public void requestConsentInfoUpdate(Activity activity, d_2 params, b_2 onSuccess, a_2 onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null || params == null) {
                onFailure.onConsentInfoUpdateFailure(new e_2(1, "Invalid consent request: activity and parameters are required."));
                return;
            }
            consentStatus = NOT_REQUIRED;
            formAvailable = false;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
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
