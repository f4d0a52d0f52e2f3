package app.billing.amazon;

import net.garrator.inapppurchasing.google.GoogleInAppPurchasingService;

/**
 * Amazon Appstore billing: asks the Amazon store for the user's purchases of the product, the same
 * way as the Google service.
 */
public class AmazonBillingService extends GoogleInAppPurchasingService {

    public AmazonBillingService(String productId, String publicKey) {
        super(productId, publicKey);
    }

    @Override
    protected String store() {
        return "amazon";
    }
}
