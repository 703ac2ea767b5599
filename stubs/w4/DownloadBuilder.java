// Stand-in for the file downloader's request builder (returned by w4.g_2.b).
package w4;

public final class DownloadBuilder {

    private final String url;
    private final String dir;
    private final String fileName;

    DownloadBuilder(String url, String dir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }

    public Download a() {
        return new Download(url, dir, fileName);
    }
}
