// Stand-in for the HTTP request library's upload progress listener. Called on the main thread.
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
