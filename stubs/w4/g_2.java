// Stand-in for the file downloader's entry point (w4.g_2): init and download requests, handed on to OkHttp.
package w4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

public final class g_2 {

    private static OkHttpClient client;
    private static Handler mainHandler;

    private g_2() {
    }

    /** Init: the shared client and the main-thread handler the listeners run on. */
    public static synchronized void c(Context context) {
        if (client == null) client = new OkHttpClient();
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
    }

    /** A download of url into dir/fileName. */
    public static DownloadBuilder b(String url, String dir, String fileName) {
        return new DownloadBuilder(url, dir, fileName);
    }

    static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    static synchronized Handler mainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }
}
