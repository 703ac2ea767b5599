// Stand-in for the HTTP request library's built request (returned by the builders' build()): runs it on OkHttp
// and hands the answer to the listener on the main thread (a JSON object, a string, upload progress, or ANError).
package com.androidnetworking;

import android.os.Handler;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import hostmap.HostMap;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpCall {

    private final String url;
    private final RequestBody body;
    private final Map<String, String> headers;
    private final Object tag;
    private final OkHttpClient client;
    private UploadProgressListener progressListener;

    HttpCall(String url, RequestBody body, Map<String, String> headers, Object tag, OkHttpClient client) {
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.tag = tag;
        this.client = client;
    }

    /** Upload progress listener (bytes sent, total bytes). */
    public HttpCall setUploadProgressListener(UploadProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    /** Runs the request; the answer must be a JSON object. */
    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Handler main = HostMap.mainHandler();
        run(new Answer() {
            @Override
            public void body(String text) {
                JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    error(new ANError("parseError: " + e.getMessage(), e));
                    return;
                }
                main.post(() -> listener.onResponse(json));
            }

            @Override
            public void error(ANError error) {
                main.post(() -> listener.onError(error));
            }
        });
    }

    /** Runs the request; the answer is handed on as text. */
    public void getAsString(StringRequestListener listener) {
        Handler main = HostMap.mainHandler();
        run(new Answer() {
            @Override
            public void body(String text) {
                main.post(() -> listener.onResponse(text));
            }

            @Override
            public void error(ANError error) {
                main.post(() -> listener.onError(error));
            }
        });
    }

    private interface Answer {
        void body(String text);

        void error(ANError error);
    }

    private void run(Answer answer) {
        Request request;
        try {
            // The url is rewritten by HostMap.map before sending, which the library does not do.
            Request.Builder builder = new Request.Builder().url(hostmap.HostMap.map(url))
                    .post(progressListener == null ? body : new Counting(body, progressListener));
            for (Map.Entry<String, String> e : headers.entrySet()) builder.addHeader(e.getKey(), e.getValue());
            if (tag != null) builder.tag(tag);
            request = builder.build();
        } catch (IllegalArgumentException | NullPointerException e) {
            answer.error(new ANError("requestError: " + e.getMessage(), e));
            return;
        }
        (client != null ? client : HostMap.client()).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer.error(new ANError("connectionError: " + e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String text = r.body() != null ? r.body().string() : "";
                    if (r.isSuccessful()) answer.body(text);
                    else answer.error(new ANError("responseError: " + r.code() + " " + text, null));
                } catch (IOException e) {
                    answer.error(new ANError("connectionError: " + e.getMessage(), e));
                }
            }
        });
    }

    /** Request body that reports the bytes written on the main thread. */
    private static final class Counting extends RequestBody {
        private final RequestBody delegate;
        private final UploadProgressListener listener;

        Counting(RequestBody delegate, UploadProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            Handler main = HostMap.mainHandler();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = written;
                    main.post(() -> listener.onProgress(now, total));
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
