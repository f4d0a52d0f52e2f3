package com.amazon.device.ads;

/**
 * Stand-in for the Amazon Mobile Ads SDK (not served here): the events of an AdLayout.
 */
public interface AdListener {
    void onAdCollapsed(Ad ad);

    void onAdDismissed(Ad ad);

    void onAdExpanded(Ad ad);

    void onAdFailedToLoad(Ad ad, AdError error);

    void onAdLoaded(Ad ad, AdProperties adProperties);
}
