// Stand-in for the file downloader's request builder (returned by PRDownloader.download).
package com.downloader;

public final class DownloadBuilder {

    private final String url;
    private final String dir;
    private final String fileName;

    DownloadBuilder(String url, String dir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }

    public Download build() {
        return new Download(url, dir, fileName);
    }
}
