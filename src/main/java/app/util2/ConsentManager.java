package app.util2;

import android.app.Activity;

import k7.f_2;
import com.pixplicity.easyprefs.library.Prefs;

/**
 * All state is static and shared. requestConsentInfo must run before loadConsentForm, because the
 * form callbacks read consentInfo through getConsentInfo().
 */
public abstract class ConsentManager {

    public static k7.b_2 consentForm;
    public static k7.c_2 consentInfo;
    public static Boolean adLoadFlag = false;
    public static Boolean adShowFlag = false;
    public static Boolean consentFlag = false;


    public static long fullAdDelay= 0;
    public static long bannerAdDelay= 0;



    public static k7.b_2 getConsentForm() {
        return consentForm;
    }

    public static k7.c_2 getConsentInfo() {
        return consentInfo;
    }

    public static void setConsentForm(k7.b_2 consentForm) {
        ConsentManager.consentForm = consentForm;
    }

    public static void retryConsentForm(Activity activity) {
        loadConsentForm(activity);
    }
    public static void requestConsentInfo(Activity activity) {

        k7.d_2 params = new k7.d_2.a_2().b(false).a();

        // Assigned before the update is requested, because the success callback reads the field
        // back through getConsentInfo().
        consentInfo = f_2.a(activity);
        consentInfo.requestConsentInfoUpdate(
                activity, params,
                new k7.c_2.b_2() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        UiUtils.logDebug("onConsentInfoUpdateSuccess");
                        // The form is loaded only when one is available. Otherwise the status is
                        // only logged and nothing is shown.
                        if (getConsentInfo().isConsentFormAvailable()) {
                            retryConsentForm(activity);
                        } else {
                            UiUtils.logDebug("consentInformation " + String.valueOf(consentInfo.getConsentStatus()));
                        }
                    }
                },
                new k7.c_2.a_2() {
                    @Override
                    public void onConsentInfoUpdateFailure(k7.e_2 formError) {
                        UiUtils.logDebug("onConsentInfoUpdateFailure >> " + formError.a());
                    }
                });
    }


    public static Boolean canShowFullAd() {

        long millis = TimeUtils.now();

        long fix = Prefs.getLong("FullADLastShow", 0L);


        UiUtils.logDebug("FullADLastShow currect   " + String.valueOf(fix));
        UiUtils.logDebug("FullADLastShow now   " + String.valueOf(TimeUtils.now()));
        // minutesSince with 0 measures from now. For example, a stored value 5 minutes ahead of
        // now logs 5.
        UiUtils.logDebug(" fix in   " + String.valueOf(TimeUtils.minutesSince(0, fix)));


        // A zero delay turns gating off: the result is true whatever time is stored.
        if(fullAdDelay == 0){

            return true;
        }

        // True once the stored time is earlier than now. The 0L default for an absent value is
        // always earlier, so it passes. fullAdDelay is not added here.
        if (fix < millis) {
            return true;


        }

        return false;

    }


    /**
     * Same rules as canShowFullAd, using "banADLastShow" and bannerAdDelay.
     */
    public static Boolean canShowBannerAd() {

        long millis = TimeUtils.now();

        long ban_fix = Prefs.getLong("banADLastShow", 0L);


        UiUtils.logDebug("banner currect   " + String.valueOf(ban_fix));
        UiUtils.logDebug(" ban fix in   " + String.valueOf(TimeUtils.minutesSince(0, ban_fix)));


        if(bannerAdDelay == 0){

            return true;
        }

        if (ban_fix < millis) {
            return true;


        }

        return false;

    }


    /**
     * Precondition: consentInfo must already be set by requestConsentInfo, or the success callback
     * gets null from getConsentInfo().
     */
    public static void loadConsentForm(Activity activity) {
        UiUtils.logDebug("loadForm()");
        f_2.b(activity,
                new f_2.b_2() {
                    @Override
                    public void onConsentFormLoadSuccess(k7.b_2 formm) {
                        UiUtils.logDebug("onConsentFormLoadSuccess");
                        setConsentForm(formm);
                        // 2 = consent required
                        if (getConsentInfo().getConsentStatus() == 2) {
                            UiUtils.logDebug("ConsentStatus.REQUIRED");
                            // After dismissal the form is loaded again and shown again while the
                            // status stays 2. This repeats until the status changes.
                            getConsentForm().show(
                                    activity,
                                    new k7.b_2.a_2() {
                                        @Override
                                        public void a(k7.e_2 formError) {
                                            // 3 = consent obtained
                                            if (getConsentInfo().getConsentStatus() == 3) {
                                                UiUtils.logDebug("ConsentStatus App can start requesting ads.");
                                            }
                                            // Handle dismissal by reloading form.
                                            retryConsentForm(activity);
                                        }
                                    });
                        } else {
                            UiUtils.logDebug("ConsentStatus not REQUIRED");
                        }

                    }
                },
                new f_2.a_2() {
                    @Override
                    public void onConsentFormLoadFailure(k7.e_2 formError) {
                        UiUtils.logDebug("onConsentFormLoadFailure " + formError.a());
                    }


                });
    }

}
