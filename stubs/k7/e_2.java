// Stand-in for the ad-consent SDK's form error (shrunk name k7.e_2, as the app's ConsentManager writes it).
// a() is the error message.
package k7;

public class e_2 {

    private final int errorCode;
    private final String message;

    public e_2(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public String a() {
        return message;
    }

    @Override
    public String toString() {
        return "FormError(" + errorCode + ", " + message + ")";
    }
}
