// Stand-in for the ad-consent SDK's consent form (shrunk names k7.b_2 and its dismiss listener k7.b_2.a_2,
// as the app's ConsentManager writes them). No form is required here, so f_2.b never hands one out.
package k7;

import android.app.Activity;

public interface b_2 {

    void show(Activity activity, a_2 onDismissed);

    interface a_2 {
        /** Called when the form is dismissed; the error is null when it closed normally. */
        void a(e_2 formError);
    }
}
