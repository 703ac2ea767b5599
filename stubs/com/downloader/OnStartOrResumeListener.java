// Stand-in for the file downloader's start/resume listener.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
