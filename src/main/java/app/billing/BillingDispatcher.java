/*
 * Forwards billing events to a single static BillingCallback and drops each event while none is
 * registered. A later setListener call replaces the previous callback, so only the most recent one
 * receives events.
 */
package app.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Sends context information around
 */
public class BillingDispatcher {

    private static BillingCallback listener;

    public static void dispatchIntent(PendingIntent pi, Intent i) {
        if (listener == null) {
            return;
        } else {
            listener.onIntent(pi, i);
        }
    }

    public static void dispatchPurchase(Context context, BillingConfig.PurchaseStatus purchaseState,
                                        String itemId, String type, long time, String developerPayload) {
        // setListener takes the same class lock, so a listener swap waits until this purchase
        // callback returns. The context and type arguments are not forwarded.
        synchronized (BillingDispatcher.class) {
            if (listener != null) {
                listener.onPurchase(purchaseState, itemId, time, developerPayload);
            }
        }
    }

    public static void dispatchRequest(Context context, BillingService.PurchaseRequest request, BillingConfig.ResponseCode errorCode) {
        if (listener == null) {
            return;
        } else {
            listener.onRequest(request, errorCode);
        }
    }

    public static void dispatchNotify(Context context, BillingService.NotifyRequest request, BillingConfig.ResponseCode code) {
        if (listener == null) {
            return;
        } else {
            listener.onNotify(request, code);
        }
    }

    public static synchronized void setListener(BillingCallback billingListener) {
        listener = billingListener;
    }


}
