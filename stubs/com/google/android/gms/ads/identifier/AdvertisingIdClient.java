// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient (it asks Google Play services, which
// is not here). There is no advertising id on this device, so it answers the all-zero id, as the real client
// does when the user has no id; the app then makes its own.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    private static final String NO_ID = "00000000-0000-0000-0000-000000000000";

    public static Info getAdvertisingIdInfo(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        return new Info(NO_ID);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
