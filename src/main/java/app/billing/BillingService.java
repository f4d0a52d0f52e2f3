package app.billing;

import android.content.Context;

/**
 * Billing provider: readiness check (isReady), item support (isSupported) and startup.
 */
public interface BillingService {
    public interface PurchaseRequest {
    }

    public interface NotifyRequest {
    }

    /**
     * subtype may be null, which is what PurchaseManager passes.
     */
    boolean isSupported(String itemId, String subtype);

    boolean isReady();

    /**
     * PurchaseManager calls this with the application context, before isReady().
     */
    void start(Context context);
}
