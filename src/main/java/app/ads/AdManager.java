/*
 * Decrypts and parses an XML ad configuration, then builds one ad provider unless the full version
 * is bought. The constructor hands a ConfigHandler to SecureConfigLoader, whose load call fills
 * the ids, publisher type and test devices. Only after that does initProvider read those values to
 * pick the Amazon or Google provider and pass on test devices and unit ids. Because the ids and
 * the provider are static, each new AdManager replaces what earlier instances set, and
 * currentProvider exposes the latest provider without an instance.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

import app.billing.PurchaseState;

import app.config.SecureConfigLoader;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An Ad service, it loads an xml with details about the
 * publisher. This is a generic Ad implementation
 */
public class AdManager {
    private static final String TAG = "app.ads.AdManager";

    private static String bannerId;
    private static String interstitialId;
    private static AdProvider provider = null;
    private static PurchaseState state;
    /**
     * Default publisher id used when the configuration has no publisher id attribute; together
     * with the default type it selects the Google provider.
     */
    private static String publisherId = "ca-app-pub-3940256099942544/6300978111"; //test
    private static String publisherType = "google";
    /**
     * Created by the first device element; it stays null when none appear, so initProvider skips
     * setTestDevices.
     */
    private Set<String> testDeviceIds = null;

    public AdManager(String filename, byte[] key, PurchaseState state, Context ctx) {
        this.provider = null;
        this.state = state;

        SecureConfigLoader loader = new SecureConfigLoader(ctx, filename, "AES", key, new ConfigHandler());
        // load must run before initProvider, since the provider choice and the ids come from what
        // the handler stores during parsing.
        loader.load();
        if (state == null) {
            Log.e(TAG, "State is null");
        }
        initProvider(ctx);
    }

    private void initProvider(Context ctx) {
        provider = null;

        // A null state is treated like a purchased full version: the provider stays null and no
        // ads load.
        if (state == null || state.isFullVersionPurchased()) {
            return; // we will not load any ads
        }

        if (publisherType.equals("amazon")) {
            provider = new AmazonAdProvider(ctx, publisherId);
        } else if (publisherType.equals("google")) {
            provider = new GoogleAdProvider(ctx, publisherId);
        } else {
            Log.e(TAG, "Unknown publisher type " + publisherType + " ID " + publisherId);
        }

        if (provider != null) {
            if (testDeviceIds != null) {
                provider.setTestDevices(testDeviceIds);
            }
            if (interstitialId != null) {
                provider.setInterstitialId(interstitialId);
            }
            if (bannerId != null) {
                provider.setAdUnitId(bannerId);
            }
        }
    }

    public static AdProvider currentProvider() {
        return provider;
    }

    public AdProvider getProvider() {
        return provider;
    }

    static String setPublisherName(String stringValue) {
        return publisherType = stringValue;
    }

    private class ConfigHandler extends DefaultHandler {

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            Log.d(TAG, "localname " + localName);

            if (localName.equals("publisher")) {
                String val = attributes.getValue("id");
                if (val != null) {
                    publisherId = new String (val);
                }
                val = attributes.getValue("name");
                if (val != null) {
                    setPublisherName(new String(val));
                }
                val = attributes.getValue("interstitialid");
                if (val != null) {
                    interstitialId = val;
                }
                val = attributes.getValue("bannerid");
                if (val != null) {
                    bannerId = val;
                }
            } else if (localName.equals("device")) {
                String val = attributes.getValue("id");
                Log.d(TAG, "Debug device id: " + val);
                if (testDeviceIds == null) {
                    testDeviceIds = new HashSet<>();
                }
                // Duplicate ids collapse in the set; a device element with no id attribute adds
                // null.
                testDeviceIds.add(val);
            }
        }
    }
}
