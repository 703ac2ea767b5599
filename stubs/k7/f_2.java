// Stand-in for the ad-consent SDK's entry point (shrunk name k7.f_2, as the app's ConsentManager writes it):
// a(context) gives the app's consent information, b(context, onLoaded, onFailed) loads the consent form,
// with listeners f_2.b_2 (loaded) and f_2.a_2 (failed). No form is required here, so a load always fails.
package k7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class f_2 {

    private static c_2 consentInformation;

    private f_2() {
    }

    public static synchronized c_2 a(Context context) {
        if (consentInformation == null) {
            consentInformation = new c_2();
        }
        return consentInformation;
    }

    public static void b(Context context, b_2 onLoaded, a_2 onFailed) {
        new Handler(Looper.getMainLooper()).post(() ->
                onFailed.onConsentFormLoadFailure(new e_2("no consent form is needed on this device")));
    }

    public interface b_2 {
        void onConsentFormLoadSuccess(k7.b_2 form);
    }

    public interface a_2 {
        void onConsentFormLoadFailure(e_2 formError);
    }
}
