// Stand-in for the HTTP request library's multipart upload builder (returned by AndroidNetworking.upload).
package com.androidnetworking;

import com.androidnetworking.common.Priority;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class Upload {

    private final String url;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Object tag;

    Upload(String url) {
        this.url = url;
    }

    /** Text part; a null value is not sent. */
    public Upload addMultipartParameter(String name, String value) {
        if (value != null) fields.put(name, value);
        return this;
    }

    /** File part. */
    public Upload addMultipartFile(String name, File file) {
        files.put(name, file);
        return this;
    }

    /** Header; a null value is not sent. */
    public Upload addHeaders(String name, String value) {
        if (value != null) headers.put(name, value);
        return this;
    }

    /** Priority: every request here is HIGH and starts at once, so there is nothing to order. */
    public Upload setPriority(Priority priority) {
        // The priority is ignored in this stub, unlike the library, which orders queued requests
        // by it.
        return this;
    }

    /** Tag carried by the OkHttp request. */
    public Upload setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public HttpCall build() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : fields.entrySet()) body.addFormDataPart(e.getKey(), e.getValue());
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            body.addFormDataPart(e.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        return new HttpCall(url, body.build(), headers, tag, null);
    }
}
