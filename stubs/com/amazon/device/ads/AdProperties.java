package com.amazon.device.ads;

/**
 * Stand-in for the Amazon Mobile Ads SDK (not served here): what was loaded.
 */
public class AdProperties {
}
