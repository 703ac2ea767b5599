// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient (it asks Google Play services, which
// is not here). There is no advertising id on this device, so it answers the all-zero id; the app then makes
// its own.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static final class Info {
        public String getId() {
            return "00000000-0000-0000-0000-000000000000";
        }
    }
}
