// Stand-in for the file downloader's request: downloads with OkHttp into the file, reporting start, progress,
// completion or an Error on the main thread.
package com.downloader;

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
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;

    Download(String url, String dir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }

    /** Start (or resume) listener. */
    public Download setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    /** Pause listener: nothing here pauses a download, so it is never called. */
    public Download setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /** Cancel listener: nothing here cancels a download, so it is never called. */
    public Download setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    /** Progress listener. */
    public Download setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Starts the download; completion or the error goes to the listener. Returns the download id. */
    public int start(OnDownloadListener listener) {
        // Ids here come from a counter, so the same url and file get a new id on each start;
        // PRDownloader derives the id from the url, directory and file name.
        int id = ids.incrementAndGet();
        Handler main = HostMap.mainHandler();
        Request request;
        try {
            request = new Request.Builder().url(hostmap.HostMap.map(url)).get().build();
        } catch (IllegalArgumentException | NullPointerException e) {
            main.post(() -> listener.onError(new Error("bad url: " + url, e)));
            return id;
        }
        if (startListener != null) main.post(startListener::onStartOrResume);
        HostMap.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new Error("connection error: " + e.getMessage(), e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        main.post(() -> listener.onError(new Error("server error: " + r.code(), null)));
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
                                Progress progress = new Progress(done, total);
                                main.post(() -> progressListener.onProgress(progress));
                            }
                        }
                    }
                    Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    main.post(listener::onDownloadComplete);
                } catch (IOException e) {
                    main.post(() -> listener.onError(new Error("write error: " + e.getMessage(), e)));
                }
            }
        });
        return id;
    }
}
