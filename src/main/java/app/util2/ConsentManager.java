/*
 * Runs the user-consent flow through Google's User Messaging Platform and decides whether
 * full-screen and banner ads may be shown now. requestConsentInfo stores the consent state in the
 * shared consentInfo field. When a form is available, it calls loadConsentForm, which stores the
 * form in consentForm and shows it while consent is required. consentInfo is set only by
 * requestConsentInfo, so that call must come first; otherwise getConsentInfo() is null inside the
 * load callback. The two canShow methods compare a time stored in Prefs with the current time,
 * unless their delay field is zero.
 */
package app.util2;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.pixplicity.easyprefs.library.Prefs;

public abstract class ConsentManager {

    /**
     * Static and shared by every caller; null until a form load succeeds and setConsentForm stores
     * it.
     */
    public static ConsentForm consentForm;
    public static ConsentInformation consentInfo;
    public static Boolean adLoadFlag = false;
    public static Boolean adShowFlag = false;
    public static Boolean bannerAdFlag = false;


    /**
     * Zero turns off the time check, so canShowFullAd returns true whatever is stored;
     * bannerAdDelay does the same for canShowBannerAd.
     */
    public static long fullAdDelay= 0;
    public static long bannerAdDelay= 0;



    public static ConsentForm getConsentForm() {
        return consentForm;
    }

    public static ConsentInformation getConsentInfo() {
        return consentInfo;
    }

    public static void setConsentForm(ConsentForm consentForm) {
        ConsentManager.consentForm = consentForm;
    }

    public static void retryConsentForm(Activity activity) {
        loadConsentForm(activity);
    }
    public static void requestConsentInfo(Activity activity) {

        // Marks the user as not under the age of consent for this request.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();

        consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        consentInfo.requestConsentInfoUpdate(
                activity, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        UiUtils.logDebug("onConsentInfoUpdateSuccess");
                        // Without an available form nothing is loaded or shown; only the current
                        // status is logged.
                        if (getConsentInfo().isConsentFormAvailable()) {
                            retryConsentForm(activity);
                        } else {
                            UiUtils.logDebug("consentInformation " + String.valueOf(consentInfo.getConsentStatus()));
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        UiUtils.logDebug("onConsentInfoUpdateFailure >> " + formError.getMessage());
                    }
                });
    }


    public static Boolean canShowFullAd() {

        long millis = TimeUtils.now();

        // A missing key reads as 0, which is below any current time, so the check passes when
        // nothing has been stored.
        long nextFullAdTime = Prefs.getLong("FullADLastShow", 0L);


        UiUtils.logDebug("FullADLastShow currect   " + String.valueOf(nextFullAdTime));
        UiUtils.logDebug("FullADLastShow now   " + String.valueOf(TimeUtils.now()));
        // minutesSince with 0 as its first argument measures from the current time, so a stored
        // time 5 minutes away in either direction logs 5.
        UiUtils.logDebug(" fix in   " + String.valueOf(TimeUtils.minutesSince(0, nextFullAdTime)));


        if(fullAdDelay == 0){

            return true;
        }

        // Example: stored 1,000,000 and now 1,000,500 gives true; stored 1,001,000 gives false
        // until the clock passes it. Equal values also give false.
        if (nextFullAdTime < millis) {
            return true;


        }

        return false;

    }


    public static Boolean canShowBannerAd() {

        long millis = TimeUtils.now();

        // Same rule as canShowFullAd, using its own preference key and bannerAdDelay.
        long nextBannerAdTime = Prefs.getLong("banADLastShow", 0L);


        UiUtils.logDebug("banner currect   " + String.valueOf(nextBannerAdTime));
        UiUtils.logDebug(" ban fix in   " + String.valueOf(TimeUtils.minutesSince(0, nextBannerAdTime)));


        if(bannerAdDelay == 0){

            return true;
        }

        if (nextBannerAdTime < millis) {
            return true;


        }

        return false;

    }


    public static void loadConsentForm(Activity activity) {
        UiUtils.logDebug("loadForm()");
        UserMessagingPlatform.loadConsentForm(activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm form) {
                        UiUtils.logDebug("onConsentFormLoadSuccess");
                        setConsentForm(form);
                        // The status comes from consentInfo as last updated by requestConsentInfo;
                        // any status other than REQUIRED only logs and leaves the loaded form
                        // unshown.
                        if (getConsentInfo().getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            UiUtils.logDebug("ConsentStatus.REQUIRED");
                            // After dismissal the form is loaded again and shown again while the
                            // status stays REQUIRED. This repeats until the status changes.
                            getConsentForm().show(
                                    activity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            if (getConsentInfo().getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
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
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // A load failure is only logged; nothing here retries it.
                        UiUtils.logDebug("onConsentFormLoadFailure " + formError.getMessage());
                    }


                });
    }

}
