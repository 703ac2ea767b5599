/*
 * Reads the default locale on each call, so a locale change shows up on the next call.
 */
package util;

import java.util.Locale;

public abstract class CountryHelper {

    /**
     * The two-letter country code of the device's default locale, for example "SA" for ar_SA.
     * It is empty when the locale names no country.
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
