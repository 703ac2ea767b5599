// Stand-in for the file downloader's entry point: init and download requests, handed on to OkHttp.
package com.downloader;

import android.content.Context;

import hostmap.HostMap;

public final class PRDownloader {

    private PRDownloader() {
    }

    /** Init: the shared client and the main-thread handler the listeners run on. */
    public static void initialize(Context context) {
        HostMap.client();
        HostMap.mainHandler();
    }

    /** A download of url into dir/fileName. */
    public static DownloadBuilder download(String url, String dir, String fileName) {
        return new DownloadBuilder(url, dir, fileName);
    }
}
