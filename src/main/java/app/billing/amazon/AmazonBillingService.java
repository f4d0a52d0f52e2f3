package app.billing.amazon;

import android.content.Context;

import app.billing.BillingConfig;
import app.billing.BillingDispatcher;
import app.billing.BillingService;

import appstore.AppStore;

/**
 * Amazon Appstore billing. isReady asks the store for the user's purchases, hands each to
 * BillingDispatcher and answers whether the store lists the product.
 */
public class AmazonBillingService implements BillingService {
    private static final String STORE = "amazon";

    private final String productId;
    private Context context;

    public AmazonBillingService(String productId, String publicKey) {
        this.productId = productId;
    }

    @Override
    public boolean isSupported(String itemId, String subtype) {
        return AppStore.hasItem(STORE, itemId);
    }

    @Override
    public boolean isReady() {
        for (AppStore.Purchase purchase : AppStore.getPurchases(STORE)) {
            BillingDispatcher.dispatchPurchase(context, BillingConfig.PurchaseStatus.PURCHASED,
                    purchase.itemId, "ENTITLED", purchase.time, null);
        }
        return AppStore.hasItem(STORE, productId);
    }

    @Override
    public void start(Context context) {
        this.context = context;
    }
}
