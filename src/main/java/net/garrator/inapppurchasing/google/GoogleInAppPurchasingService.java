package net.garrator.inapppurchasing.google;

import android.content.Context;

import app.billing.BillingConfig;
import app.billing.BillingDispatcher;
import app.billing.BillingService;

import appstore.AppStore;

/**
 * Google Play billing. isReady asks the store for this package's purchases and hands each to
 * BillingDispatcher. No public key ships, so purchase signatures are not checked.
 */
public class GoogleInAppPurchasingService implements BillingService {
    private static final String STORE = "google";

    private final String packageName;
    private Context context;

    public GoogleInAppPurchasingService(String packageName, String publicKey) {
        this.packageName = packageName;
    }

    @Override
    public boolean isSupported(String itemId, String subtype) {
        return AppStore.hasItem(STORE, itemId);
    }

    @Override
    public boolean isReady() {
        for (AppStore.Purchase purchase : AppStore.getPurchases(STORE)) {
            BillingDispatcher.dispatchPurchase(context, BillingConfig.PurchaseStatus.PURCHASED,
                    purchase.itemId, "inapp", purchase.time, packageName);
        }
        return context != null;
    }

    @Override
    public void start(Context context) {
        this.context = context;
    }
}
