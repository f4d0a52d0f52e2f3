package com.amazon.device.ads;

/**
 * Stand-in for the Amazon Mobile Ads SDK (not served here): the app key that ad layouts show, and the
 * testing switch; it has no log to switch.
 */
public final class AdRegistration {
    static String appKey;
    static boolean testing;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("No app key");
        }
        appKey = key;
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }

    public static void enableLogging(boolean enable) {
    }
}
