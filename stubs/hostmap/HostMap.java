// Part of the stand-ins for the request library (com.androidnetworking) and the downloader (com.downloader): the
// setting that points the fixed hosts the app names (service.example, voicechat.example) at this machine, and the
// OkHttp client and main-thread handler both share.
package hostmap;

import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class HostMap {

    /** System property (env fallback ALRETRO_hosts): "host=http://127.0.0.1:port,host2=http://..." */
    public static final String SETTING = "alretro.hosts";

    private static OkHttpClient client;
    private static Handler mainHandler;

    private HostMap() {
    }

    public static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    /** The listeners run on the main thread. */
    public static synchronized Handler mainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    /** The url with its scheme, host and port replaced when its host is mapped; otherwise the url as given. */
    public static String map(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) return url;
        String value = System.getProperty(SETTING);
        if (value == null) value = System.getenv("ALRETRO_hosts");
        if (value == null) return url;
        for (String entry : value.split(",")) {
            int eq = entry.indexOf('=');
            if (eq <= 0 || !entry.substring(0, eq).trim().equalsIgnoreCase(parsed.host())) continue;
            HttpUrl target = HttpUrl.parse(entry.substring(eq + 1).trim());
            if (target == null) return url;
            return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
        }
        return url;
    }
}
