// Stand-in for the HTTP request library's error (r3.a_2): a failed connection, an HTTP error code, or a body
// that is not what the listener asked for.
package r3;

public class a_2 extends Exception {

    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}
