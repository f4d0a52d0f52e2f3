package com.amazon.device.ads;

/**
 * Stand-in for the Amazon Mobile Ads SDK (not served here): targeting of an ad request.
 */
public class AdTargetingOptions {
}
