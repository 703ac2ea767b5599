// Stand-in for the file downloader's entry point (w4.g_2): init and download requests, handed on to OkHttp.
package w4;

import android.content.Context;

import hostmap.HostMap;

public final class g_2 {

    private g_2() {
    }

    /** Init: the shared client and the main-thread handler the listeners run on. */
    public static void c(Context context) {
        HostMap.client();
        HostMap.mainHandler();
    }

    /** A download of url into dir/fileName. */
    public static DownloadBuilder b(String url, String dir, String fileName) {
        return new DownloadBuilder(url, dir, fileName);
    }
}
