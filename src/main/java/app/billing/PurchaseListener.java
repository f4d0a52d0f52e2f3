/*
 * Receives a purchase outcome with its item id, time and developer payload.
 */
package app.billing;

/**
 * Informs of purchase results
 */
public interface PurchaseListener {
    public void onPurchaseResult(BillingConfig.PurchaseStatus purchaseState, String itemId,
                                 long purchaseTime, String developerPayload);
}
