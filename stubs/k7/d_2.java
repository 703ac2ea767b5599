// Stand-in for the ad-consent SDK's request parameters and their builder (shrunk names k7.d_2, k7.d_2.a_2,
// as the app's ConsentManager writes them): a_2.b(boolean) tags the user as under the age of consent,
// a_2.a() builds.
package k7;

public class d_2 {

    final boolean underAgeOfConsent;

    d_2(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public static class a_2 {
        private boolean underAgeOfConsent;

        public a_2 b(boolean underAgeOfConsent) {
            this.underAgeOfConsent = underAgeOfConsent;
            return this;
        }

        public d_2 a() {
            return new d_2(underAgeOfConsent);
        }
    }
}
