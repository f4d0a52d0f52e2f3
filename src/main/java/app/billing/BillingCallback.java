/*
 * Receives billing events from BillingDispatcher: intents to start, notify and request responses
 * with their codes, and purchase outcomes with item, time and payload.
 */
package app.billing;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * Callback to inform billing responses
 */
public interface BillingCallback {
    public void onIntent(PendingIntent pi, Intent i);
    public void onNotify(BillingService.NotifyRequest request, BillingConfig.ResponseCode code);
    public void onRequest(BillingService.PurchaseRequest request, BillingConfig.ResponseCode resultCode);
    public void onPurchase(BillingConfig.PurchaseStatus ps, String itemId, long time, String payloadInformation);
}
