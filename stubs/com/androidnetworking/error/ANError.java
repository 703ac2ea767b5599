// Stand-in for the HTTP request library's error: a failed connection, an HTTP error code, or a body that is not
// what the listener asked for.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        // Only a message and cause here; the library's ANError also carries an error code, body
        // and detail.
        super(message, cause);
    }
}
