package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served here): banner sizes in dp, under the short names the
 * app uses (k banner, i medium rectangle, h leaderboard).
 */
public final class AdSize {
    public static final AdSize k = new AdSize(320, 50);
    public static final AdSize i = new AdSize(300, 250);
    public static final AdSize h = new AdSize(728, 90);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
