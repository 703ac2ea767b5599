// Stand-in for the file downloader's error.
package com.downloader;

public class Error extends Exception {

    public Error(String message, Throwable cause) {
        super(message, cause);
    }
}
