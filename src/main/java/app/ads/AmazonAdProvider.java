/*
 * Shows banners through the Amazon ads SDK, registering the publisher id as the app key each time
 * a layout is built. Placeholder ids switch on SDK testing and are replaced by a sample key. Every
 * load call re-applies testing and logging from the app's debuggable flag before building an
 * AdLayout, adding it to the given container and requesting an ad. The provider listens to its own
 * layouts and only logs ad events.
 */
package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;

/**
 * Amazon provider implementation
 */
public class AmazonAdProvider extends AdProvider implements AdListener {
    private static final String TAG = "app.ads.AmazonAdProvider";

    private String publisherId;


    public AmazonAdProvider(Context context, String publisherId) {
        // Any of the three placeholder names turns on testing here and swaps in the sample key;
        // other ids pass through unchanged.
        if (publisherId.equals("test") || publisherId.equals("testbanner") || publisherId.equals("testinterstitial")) {
            enableTesting(context);
            publisherId = "sample-app-v1_pub-2";
        }
        this.publisherId = publisherId;
        Log.d(TAG, "Publisher Id " + publisherId);
    }

    private AdLayout createLayout(Context context, AdSize size) {
        // If setAppKey rejects the key, this method returns null, and both loaders then leave the
        // container untouched.
        try {
            AdRegistration.setAppKey(this.publisherId);

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException thrown: " + e.toString());
            return null;
        }

        AdLayout layout = new AdLayout(context, size);
        layout.setListener(this);
        return layout;
    }

    /**
     * Sizes without a case here, such as AD_SIZE_468x60 or AD_SIZE_AUTO, fall back to SIZE_AUTO.
     */
    private AdSize toAmazonSize(BannerSize size) {
        AdSize as = AdSize.SIZE_AUTO;
        switch (size) {
            case AD_SIZE_320x50:
                as = AdSize.SIZE_320x50;
                break;
            case AD_SIZE_300x250:
                as = AdSize.SIZE_300x250;
                break;
            case AD_SIZE_600x90:
                as = AdSize.SIZE_600x90;
                break;
            case AD_SIZE_768x90:
                as = AdSize.SIZE_728x90;
                break;
            case AD_SIZE_1024x50:
                as = AdSize.SIZE_1024x50;
                break;
            default:
                break;
        }
        return as;
    }

    private AdLayout createBannerLayout(Context context) {
        // loadBanner always uses the fixed 320x50 size rather than SIZE_AUTO.
        return createLayout(context, AdSize.SIZE_320x50);
    }

    private void enableTesting(Context ctx) {
        // Testing and logging are on only when the application is built debuggable, so a release
        // build turns both off on every load.
        boolean testing = (0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        AdRegistration.enableTesting(testing);
        AdRegistration.enableLogging(testing);
    }

    @Override
    public void loadBanner(Context context, LinearLayout layout) {
        enableTesting(context);
        AdLayout adLayout = createBannerLayout(context);
        if (adLayout == null) {
            return;
        }
        layout.addView(adLayout);
        AdTargetingOptions adOptions = new AdTargetingOptions();
        adLayout.loadAd(adOptions);
    }

    @Override
    public void loadBannerWithSize(Context ctx, LinearLayout layout, BannerSize sizeNeeded) {
        enableTesting(ctx);
        // Same flow as loadBanner, except the size comes from toAmazonSize.
        AdLayout adLayout = createLayout(ctx, toAmazonSize(sizeNeeded));
        if (adLayout == null) {
            return;
        }
        layout.addView(adLayout);
        AdTargetingOptions adOptions = new AdTargetingOptions();
        adLayout.loadAd(adOptions);
    }

    @Override
    public void onAdCollapsed(Ad ad) {
        Log.d(TAG, "onAdCollapsed");
    }

    @Override
    public void onAdDismissed(Ad ad) {
        Log.d(TAG, "onAdDismissed");
    }

    @Override
    public void onAdExpanded(Ad ad) {
        Log.d(TAG, "onAdExpanded");
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        Log.d(TAG, "onAdFailedToLoad");
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        Log.d(TAG, "onAdLoaded");
    }

}
