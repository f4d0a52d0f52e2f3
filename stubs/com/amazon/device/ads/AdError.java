package com.amazon.device.ads;

/**
 * Stand-in for the Amazon Mobile Ads SDK (not served here): why an ad failed; the placeholder never fails.
 */
public class AdError {
}
