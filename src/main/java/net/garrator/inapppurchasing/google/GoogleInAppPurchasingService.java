package net.garrator.inapppurchasing.google;

import android.content.Context;

import app.billing.BillingConfig;
import app.billing.BillingDispatcher;
import app.billing.BillingService;

import appstore.AppStore;

/**
 * Google Play billing. isReady asks the store for the user's purchases and hands each to
 * BillingDispatcher. No public key ships, so purchase signatures are not checked.
 */
public class GoogleInAppPurchasingService implements BillingService {
    private final String payload;
    private Context context;

    public GoogleInAppPurchasingService(String packageName, String publicKey) {
        this.payload = packageName;
    }

    /**
     * The store asked; a service for another store that works the same way names its own.
     */
    protected String store() {
        return "google";
    }

    @Override
    public boolean isSupported(String itemId, String subtype) {
        return AppStore.hasItem(store(), itemId);
    }

    @Override
    public boolean isReady() {
        for (AppStore.Purchase purchase : AppStore.getPurchases(store())) {
            BillingDispatcher.dispatchPurchase(context, BillingConfig.PurchaseStatus.PURCHASED,
                    purchase.itemId, store(), purchase.time, payload);
        }
        return context != null;
    }

    @Override
    public void start(Context context) {
        this.context = context;
    }
}
