/*
 * Keeps a single process-wide record of whether the full-version product is purchased and wires it
 * to a billing backend. init must run first: it decrypts and parses the market manifest, builds
 * the Amazon or Google billing service and listener from it, starts the service, then loads or
 * recreates the saved PurchaseState. Results come back through onPurchaseResult, which updates and
 * saves the state and notifies the callbacks.
 */
package app.billing;

import android.content.Context;
import android.util.Log;

import app.billing.amazon.AmazonBillingListener;
import app.billing.amazon.AmazonBillingService;

import app.config.SecureConfigLoader;

import net.garrator.inapppurchasing.google.GoogleBillingListener;
import net.garrator.inapppurchasing.google.GoogleInAppPurchasingService;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Maintains state of the purchases (available, purchased, installed)
 */
public class PurchaseManager implements PurchaseListener {
    private static final String TAG = "net.example.inapppurchasing.InAppPurchaser";

    private enum Provider {
        GOOGLE,
        AMAZON
    }

    private BillingService billingService;
    private BillingCallback billingListener;
    private PurchaseState state = null;
    private PurchaseCallback listener;
    private PurchaseCallback oneShotListener;
    private String productId;
    private static PurchaseManager instance = null;
    private Context context;
    private String marketFile;
    private String publicKey;
    private String productType;
    /**
     * Google is the default when the manifest has no provider attribute or an unrecognized one.
     */
    private Provider provider = Provider.GOOGLE;

    public interface PurchaseCallback {
        public void onPurchase(String itemId, long transaction, String receipt);
    }

    private PurchaseManager() {
    }

    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    public PurchaseState getState() {
        return state;
    }

    /**
     * Saves the current state to the marketFile named in the manifest, so init must have set the
     * state first.
     */
    public void restore(Context ctx) {
        state.saveToFile(ctx, marketFile); // update state file
    }

    public void init(Context context, String filename, byte[] key) {
        this.context = context;

        SecureConfigLoader cl = new SecureConfigLoader(context, filename, "AES",
                key, new ManifestHandler());
        // Parsing must finish before the provider switch below, since productId, publicKey,
        // marketFile and provider are all filled by ManifestHandler.
        cl.load();

        boolean refresh = false;

        if (Provider.AMAZON == provider) {
            Log.d(TAG, "Amazon purchasing provider");
            billingService = new AmazonBillingService(productId, publicKey);
            billingListener = new AmazonBillingListener(context, this);
        } else {
            Log.d(TAG, "Google purchasing provider");
            billingService = new GoogleInAppPurchasingService(context.getPackageName(), publicKey);
            billingListener = new GoogleBillingListener(context.getApplicationContext(), this);
        }
        // The key is cleared once handed to the billing service; a second init gets it again only
        // if the manifest still has a publickey attribute.
        publicKey = null;

        billingService.start(context.getApplicationContext());

        // A new state is built and refreshed when none is saved or the saved one does not match
        // this device's ad id. A saved unpurchased state is kept but still refreshed, while a
        // saved purchased one is used as is without a refresh.
        state = PurchaseState.load(context, marketFile, productId);
        if (state == null) {
            state = new PurchaseState(context, productId);
            refresh = true;
        } else {
            if (!state.matchesAdId(context)) {
                state = new PurchaseState(context, productId);
                refresh = true;
            } else if (!state.isFullVersionPurchased()) {
                refresh = true; // updates our state
            }
        }

        // Registered before the isReady call, so any event the service dispatches from then on
        // reaches the new listener.
        BillingDispatcher.setListener(billingListener);
        if (refresh) {
            billingService.isReady();
        }
    }

    @Override
    public void onPurchaseResult(BillingConfig.PurchaseStatus purchaseState, String itemId,
                                 long purchaseTime, String developerPayload) {
        if (state == null) {
            state = new PurchaseState(context, productId);
        }
        // Only PURCHASED counts as owned; CANCELED, REFUNDED and null all record the item as not
        // purchased. The state is then saved through restore.
        state.recordPurchase(itemId, purchaseState != null && purchaseState == BillingConfig.PurchaseStatus.PURCHASED);
        state.setUpdateTime(purchaseTime);
        restore(context);

        if (listener != null) {
            listener.onPurchase(itemId, purchaseTime, developerPayload);
        }
        // The one-shot callback is cleared after its first result, while listener keeps receiving
        // every result.
        if (oneShotListener != null) {
            oneShotListener.onPurchase(itemId, purchaseTime, developerPayload);
            oneShotListener = null;
        }
    }

    public boolean isPurchased() {
        return (state != null) ? state.isFullVersionPurchased() : false;
    }

    public boolean isBillingSupported() {
        return billingService.isSupported(productId, null);
    }

    private class ManifestHandler extends DefaultHandler {

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // For item elements only the id and type attributes are kept; missing attributes leave
            // earlier values in place.
            if (localName.equals("item")) {
                String val = attributes.getValue("name");
                val = attributes.getValue("id");
                if (val != null) {
                    productId = val;
                }
                val = attributes.getValue("type");
                if (val != null) {
                    productType = val;
                }
            } else if (localName.equals("market")) {
                String val = attributes.getValue("publickey");
                if (val != null) {
                    publicKey = val;
                }
                val = attributes.getValue("filename");
                if (val != null) {
                    marketFile = val;
                }
                val = attributes.getValue("provider");
                // An unknown provider value leaves provider unchanged.
                if (val != null) {
                    if (val.equals("google")) {
                        provider = Provider.GOOGLE;
                    } else if (val.equals("amazon")) {
                        provider = Provider.AMAZON;
                    } else {
                        return;
                    }
                }
            }
        }
    }
}
