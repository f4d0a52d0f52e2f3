package com.google.android.gms.ads.identifier;

import android.content.Context;

/**
 * Stand-in for Google Play services (not served here): this device has no advertising id.
 */
public final class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static final class Info {
        public String getId() {
            return null;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return null;
    }
}
