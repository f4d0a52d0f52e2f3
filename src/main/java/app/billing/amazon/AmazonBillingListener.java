package app.billing.amazon;

import android.content.Context;

import app.billing.PurchaseListener;

import net.garrator.inapppurchasing.google.GoogleBillingListener;

/**
 * Passes Amazon purchase results to the PurchaseListener, the same way as the Google listener.
 */
public class AmazonBillingListener extends GoogleBillingListener {

    public AmazonBillingListener(Context context, PurchaseListener listener) {
        super(context, listener);
    }
}
