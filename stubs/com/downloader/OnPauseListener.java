// Stand-in for the file downloader's pause listener. Nothing here pauses a download.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
