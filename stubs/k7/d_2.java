// Stand-in for the ad-consent SDK's request parameters and their builder (shrunk names k7.d_2, k7.d_2.a_2,
// as the app's ConsentManager writes them): a_2.b(boolean) takes the under-age-of-consent tag, a_2.a()
// builds. Nothing here reads the tag, since no consent form is required.
package k7;

public class d_2 {

    public static class a_2 {
        public a_2 b(boolean underAgeOfConsent) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
