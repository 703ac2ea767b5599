// Stand-in for the file downloader's request: downloads with OkHttp into the file, reporting start, progress,
// completion or a w4.a_2 error on the main thread.
package w4;

import android.os.Handler;

import hostmap.HostMap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class Download {

    private static final AtomicInteger ids = new AtomicInteger();

    private final String url;
    private final String dir;
    private final String fileName;
    private f_2 startListener;
    private e_2 progressListener;

    Download(String url, String dir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }

    /** Start (or resume) listener. */
    public Download F(f_2 listener) {
        startListener = listener;
        return this;
    }

    /** Pause listener: nothing here pauses a download, so it is never called. */
    public Download D(d_2 listener) {
        return this;
    }

    /** Cancel listener: nothing here cancels a download, so it is never called. */
    public Download C(b_2 listener) {
        return this;
    }

    /** Progress listener. */
    public Download E(e_2 listener) {
        progressListener = listener;
        return this;
    }

    /** Starts the download; completion or the error goes to the listener. Returns the download id. */
    public int K(c_2 listener) {
        int id = ids.incrementAndGet();
        Handler main = HostMap.mainHandler();
        Request request;
        try {
            request = new Request.Builder().url(hostmap.HostMap.map(url)).get().build();
        } catch (IllegalArgumentException | NullPointerException e) {
            main.post(() -> listener.b(new a_2("bad url: " + url, e)));
            return id;
        }
        if (startListener != null) main.post(startListener::a);
        HostMap.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.b(new a_2("connection error: " + e.getMessage(), e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        main.post(() -> listener.b(new a_2("server error: " + r.code(), null)));
                        return;
                    }
                    File target = new File(dir, fileName);
                    File part = new File(dir, fileName + ".part");
                    long total = r.body().contentLength();
                    try (InputStream in = r.body().byteStream(); OutputStream out = Files.newOutputStream(part.toPath())) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (progressListener != null) {
                                j_2 progress = new j_2(done, total);
                                main.post(() -> progressListener.a(progress));
                            }
                        }
                    }
                    Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    main.post(listener::a);
                } catch (IOException e) {
                    main.post(() -> listener.b(new a_2("write error: " + e.getMessage(), e)));
                }
            }
        });
        return id;
    }
}
