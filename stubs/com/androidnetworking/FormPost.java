// Stand-in for the HTTP request library's form POST builder (returned by AndroidNetworking.post).
package com.androidnetworking;

import com.androidnetworking.common.Priority;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

public final class FormPost {

    private final String url;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private OkHttpClient client;

    FormPost(String url) {
        this.url = url;
    }

    /** Body field; a null value is not sent. */
    public FormPost addBodyParameter(String name, String value) {
        if (value != null) fields.put(name, value);
        return this;
    }

    /** Header; a null value is not sent. */
    public FormPost addHeaders(String name, String value) {
        if (value != null) headers.put(name, value);
        return this;
    }

    /** Priority: every request here is HIGH and starts at once, so there is nothing to order. */
    public FormPost setPriority(Priority priority) {
        // The priority is ignored in this stub, unlike the library, whose request queue orders
        // requests by it.
        return this;
    }

    /** The client this request uses instead of the shared one. */
    public FormPost setOkHttpClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public HttpCall build() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : fields.entrySet()) body.add(e.getKey(), e.getValue());
        return new HttpCall(url, body.build(), headers, null, client);
    }
}
