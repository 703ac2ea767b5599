// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient (it asks Google Play services, which
// is not here). It answers as a device with an advertising id does: one random id for the device, made on
// first use and the same on every later call; never the all-zero id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final String DEVICE_ID = UUID.randomUUID().toString();

    /**
     * This answers at once on any thread and never throws; the real call must not run on the main
     * thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static final class Info {
        public String getId() {
            return DEVICE_ID;
        }
    }
}
