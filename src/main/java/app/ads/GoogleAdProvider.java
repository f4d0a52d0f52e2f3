/*
 * Shows banners through the Google Mobile Ads SDK. The constructor resolves placeholder names and
 * checks that Google Play services is usable; only then does it initialize MobileAds with the
 * resulting id. If the check fails, a platform error dialog may be shown and initialization is
 * skipped. Each banner load builds a fresh AdView with adUnitId, attaches a listener that logs the
 * failure reason and adds the view to the caller's layout. Only the most recent AdView is kept, so
 * pause, resume and destroy act on that one alone.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Set;

/**
 * Google admob
 */
public class GoogleAdProvider extends AdProvider {
    private static final String TAG = "app.ads.GoogleAdProvider";

    private String unitId;
    private AdView adView;


    /**
     * The placeholder names are swapped for fixed IDs: "test" for the sample application ID,
     * "testbanner" and "testinterstitial" for unit IDs. This value only feeds MobileAds.initialize.
     * Ad views use adUnitId from setAdUnitId, so banners need that to be set before loading.
     */
    public GoogleAdProvider(Context context, String unitId) {
        if (unitId.equals("test")) {
            unitId = "ca-app-pub-3940256099942544~3347511713";
        } else if (unitId.equals("testbanner")) {
            unitId = "ca-app-pub-3940256099942544/6300978111";
        } else if (unitId.equals("testinterstitial")) {
            unitId = "ca-app-pub-3940256099942544/1033173712";
        }
        this.unitId = unitId;
        Log.d(TAG, "Publisher Id " + unitId);
        // With a null context neither the services check nor MobileAds.initialize runs; the id is
        // still stored.
        if (context != null) {
            if (!checkPlayServices(context)) {
                Log.e(TAG, "incorrect level of google play services");
                return;
            }
            MobileAds.initialize(context, unitId);
            Log.d(TAG, "MobileAds initialized");
        } else {
            Log.d(TAG, "Null context no play services");
        }
    }

    private View createAdView(Context context, AdSize size) {
        // Overwrites the stored reference, so the lifecycle methods afterwards reach only this
        // newest view.
        adView = new AdView(context);
        adView.setAdSize(size);
        // adUnitId is the value given to setAdUnitId, not the id passed to the constructor; the
        // field is null if that setter was never called.
        adView.setAdUnitId(adUnitId);
        AdRequest.Builder request = new AdRequest.Builder();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                switch (error) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        Log.d(TAG, "Ad failed to load Internal Error");
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        Log.d(TAG, "Ad failed to load Invalid Request");
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        Log.d(TAG, "Ad failed to load Network Error");
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        Log.d(TAG, "Ad failed to load No Fill");
                        break;
                    default:
                        Log.d(TAG, "Add failed to load - unknow error " + error);
                }
            }
        });
        // The request is built and loaded right away, before the caller adds the view to a layout.
        adView.loadAd(request.build());
        return adView;
    }

    /**
     * AdSize.BANNER is the fallback for every size not listed, and it is the same value used for
     * AD_SIZE_320x50 and AD_SIZE_468x60.
     */
    private AdSize toGoogleSize(BannerSize size) {
        AdSize as = AdSize.BANNER;
        switch (size) {
            case AD_SIZE_320x50:
            case AD_SIZE_468x60:
                as = AdSize.BANNER;
                break;
            case AD_SIZE_300x250:
                as = AdSize.MEDIUM_RECTANGLE;
                break;
            case AD_SIZE_728x90:
                as = AdSize.LEADERBOARD;
                break;
            default:
                break;
        }

        return as;
    }

    /**
     * A non-success result shows the dialog from GoogleApiAvailability when one is returned, with
     * request code 0, and reports false. The context is cast to Activity on that path, so callers
     * reaching it need an Activity context.
     */
    private boolean checkPlayServices(Context context) {
        final GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
        final int resultCode = gaa.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            final Dialog dialog = gaa.getErrorDialog((Activity)context,
                    resultCode, /*ENABLE_PLAY_SERVICES_REQUEST_CODE*/ 0);

            if (dialog != null) {
                dialog.show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void loadBanner(Context ctx, LinearLayout ll) {
        ll.addView(createAdView(ctx, AdSize.BANNER));
    }

    @Override
    public void loadBannerWithSize(Context ctx, LinearLayout layout, BannerSize sizeNeeded) {
        // get orientation
        if (getOrientation(ctx) == Configuration.ORIENTATION_LANDSCAPE) {
            sizeNeeded = BannerSize.AD_SIZE_320x50;
        }
        layout.addView(createAdView(ctx, toGoogleSize(sizeNeeded)));
    }

    @Override
    public void setTestDevices(Set<String> ids) {
    }

}
