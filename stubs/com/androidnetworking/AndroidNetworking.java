// Stand-in for the HTTP request library's entry point (AndroidNetworking): init, form POST and multipart upload
// builders. The requests go through OkHttp; the fixed hosts are mapped by the alretro.hosts setting (hostmap.HostMap).
package com.androidnetworking;

import android.content.Context;

import hostmap.HostMap;

public final class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** Init: the shared client and the main-thread handler the listeners run on. */
    public static void initialize(Context context) {
        // The context goes unused here; the library's initialize uses it to set up its client.
        HostMap.client();
        HostMap.mainHandler();
    }

    /** A form POST to the url. */
    public static FormPost post(String url) {
        return new FormPost(url);
    }

    /** A multipart upload to the url. */
    public static Upload upload(String url) {
        return new Upload(url);
    }
}
