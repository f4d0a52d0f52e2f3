package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served here): the listener of an AdView. The placeholder
 * never fails, so nothing calls it.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
