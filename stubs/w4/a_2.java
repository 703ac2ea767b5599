// Stand-in for the file downloader's error (w4.a_2).
package w4;

public class a_2 extends Exception {

    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}
