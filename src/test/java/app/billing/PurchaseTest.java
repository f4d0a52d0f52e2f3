/*
 * Checks purchases from start to finish against the AppStore test store. A recorded store purchase
 * is seen by PurchaseManager.init, saved to a state file and read back once the store is empty,
 * and it removes the ads. An Amazon manifest asks only the Amazon store. Stored state is rejected
 * when its version or advertising id does not match, and other items round-trip as templates.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.LinearLayout;

import app.ads.AdManager;

import appstore.AppStore;

import net.garrator.stb.STBListActivity;
import net.garrator.stb.TestSupport;
import net.garrator.stb.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private static final byte[] KEY = "WatchTvConfigKey".getBytes();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clears the store's purchases so that they don't carry into the next test.
     */
    @After
    public void tearDown() {
        AppStore.clear();
    }

    @Test
    public void aPurchaseInTheStoreIsRecordedSavedReadBackAndRemovesTheAds() throws Exception {
        assertFalse(PurchaseManager.getInstance().isPurchased());
        // The state file must not exist yet, otherwise the assertion after init would not prove
        // that init wrote it.
        assertFalse(app.getFileStreamPath("purchase_state.dat").exists());

        // Recorded before init, because init is where the store's purchases are read and
        // dispatched.
        AppStore.recordPurchase("google", "full_version", 1700000000000L);
        PurchaseManager.getInstance().init(app, "billing.dat", KEY);

        assertTrue(PurchaseManager.getInstance().isPurchased());
        assertTrue(app.getFileStreamPath("purchase_state.dat").exists());
        // With the store emptied, the second init can only find the purchase through the saved
        // state file.
        AppStore.clear();
        PurchaseManager.getInstance().init(app, "billing.dat", KEY);
        assertTrue(PurchaseManager.getInstance().isPurchased());
        // Once the app is bought, AdManager sets no provider.
        assertNull(new AdManager("adconfig.dat", KEY, PurchaseManager.getInstance().getState(), app).getProvider());
        TestSupport.resetRegistry();
        LinearLayout ads = (LinearLayout) Robolectric.setupActivity(STBListActivity.class).findViewById(ViewIds.list_stb_ad_layout);
        assertEquals(0, ads.getChildCount());
    }

    @Test
    public void anAmazonManifestBuysThroughTheAmazonStore() {
        // A Google purchase must not count under the Amazon manifest, which only asks the Amazon
        // store.
        AppStore.recordPurchase("google", "full_version", 1700000000000L);
        PurchaseManager.getInstance().init(app, "billing_amazon.dat", KEY);
        assertFalse(PurchaseManager.getInstance().isPurchased());

        AppStore.recordPurchase("amazon", "full_version", 1700000000000L);
        PurchaseManager.getInstance().init(app, "billing_amazon.dat", KEY);
        assertTrue(PurchaseManager.getInstance().isPurchased());
        // The Amazon manifest saves its state in a file of its own.
        assertTrue(PurchaseState.load(app, "amazon_state.dat", "full_version").isFullVersionPurchased());
    }

    @Test
    public void storedStateOfAnotherVersionOrAdvertisingIdReadsAsNoneAndOtherItemsAreTemplates() {
        String state = "<InAppPurchasingState version=\"%s\" adid=\"%s\" updateTime=\"1\" fullVersionPurchased=\"true\">"
                + "</InAppPurchasingState>";
        // Version 1.0 with the literal adid "null" is accepted for this device.
        assertTrue(PurchaseState.parseState(app, String.format(state, "1.0", "null"), "full_version").isFullVersionPurchased());
        // A different version or advertising id makes parseState return null rather than a state.
        assertNull(PurchaseState.parseState(app, String.format(state, "2.0", "null"), "full_version"));
        assertNull(PurchaseState.parseState(app, String.format(state, "1.0", "another-device"), "full_version"));

        PurchaseState purchases = new PurchaseState(app, "full_version");
        // An item other than the full-version id does not set the full-version flag; it is written
        // as a Template element.
        purchases.recordPurchase("theme_pack", true);
        assertFalse(purchases.isFullVersionPurchased());
        // Round-trips the state through encryption to check that the template survives.
        PurchaseState read = PurchaseState.loadFromBytes(app, purchases.toEncryptedBytes(), "full_version");
        assertFalse(read.isFullVersionPurchased());
        assertTrue(read.toXml().contains("<Template itemId=\"theme_pack\" purchased=\"true\" >"));
    }
}
