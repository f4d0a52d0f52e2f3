package com.amazon.device.ads;

/**
 * Stand-in for the Amazon Mobile Ads SDK (not served here): an ad, as listeners see it.
 */
public interface Ad {
}
