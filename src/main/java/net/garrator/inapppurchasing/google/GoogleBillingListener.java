/*
 * Bridges the billing callback interface to the app's PurchaseListener: onPurchase passes its four
 * arguments through unchanged, while intent, notify and request events are only debug-logged.
 * AmazonBillingListener adds nothing, so it inherits exactly this behaviour.
 */
package net.garrator.inapppurchasing.google;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.billing.BillingCallback;
import app.billing.BillingConfig;
import app.billing.BillingService;
import app.billing.PurchaseListener;

/**
 * Passes Google Play purchase results to the PurchaseListener; the other events are only logged.
 */
public class GoogleBillingListener implements BillingCallback {
    private static final String TAG = "GoogleBillingListener";

    /**
     * Every purchase result goes here, so it must not be null when onPurchase runs.
     */
    private final PurchaseListener listener;

    public GoogleBillingListener(Context context, PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onIntent(PendingIntent pi, Intent i) {
        Log.d(TAG, "onIntent " + i);
    }

    @Override
    public void onNotify(BillingService.NotifyRequest request, BillingConfig.ResponseCode code) {
        Log.d(TAG, "onNotify " + code);
    }

    @Override
    public void onRequest(BillingService.PurchaseRequest request, BillingConfig.ResponseCode resultCode) {
        Log.d(TAG, "onRequest " + resultCode);
    }

    @Override
    public void onPurchase(BillingConfig.PurchaseStatus ps, String itemId, long time, String payloadInformation) {
        // The status, item id, time and payload are forwarded without any checks or filtering.
        listener.onPurchaseResult(ps, itemId, time, payloadInformation);
    }
}
