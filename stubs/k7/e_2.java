// Stand-in for the ad-consent SDK's form error (shrunk name k7.e_2, as the app's ConsentManager writes it).
// a() is the error message.
package k7;

public class e_2 {

    private final String message;

    e_2(String message) {
        this.message = message;
    }

    public String a() {
        return message;
    }
}
