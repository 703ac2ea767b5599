// Stand-in for the HTTP request library's entry point (n3.a_2): init, form POST and multipart upload builders.
// The requests go through OkHttp; the fixed hosts are mapped by the alretro.hosts setting (hostmap.HostMap).
package n3;

import android.content.Context;

import hostmap.HostMap;

public final class a_2 {

    private a_2() {
    }

    /** Init: the shared client and the main-thread handler the listeners run on. */
    public static void b(Context context) {
        HostMap.client();
        HostMap.mainHandler();
    }

    /** A form POST to the url. */
    public static FormPost c(String url) {
        return new FormPost(url);
    }

    /** A multipart upload to the url. */
    public static Upload d(String url) {
        return new Upload(url);
    }
}
