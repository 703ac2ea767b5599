// Stand-in for the file downloader's progress listener.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
