/*
 * Checks the ad setup under Robolectric. It covers decrypting the ad config with the right key, a
 * wrong key and a missing asset, and the banner that each screen shows while unpaid. It also
 * checks that an Amazon config selects the Amazon provider and that the information screen's
 * banner height follows the orientation. The tests rely on the PurchaseManager and AdManager
 * statics, so several of them call TestSupport.resetRegistry first.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing.PurchaseManager;
import app.config.SecureConfigLoader;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import net.garrator.remote.RemoteActivity;
import net.garrator.remote.RemoteResIds;
import net.garrator.remote.Remote_X70_Activity;
import net.garrator.stb.STBListActivity;
import net.garrator.stb.TestSupport;
import net.garrator.stb.ViewIds;
import net.garrator.stbinformation.STBInformationActivity;
import net.garrator.stbinformation.StbInformationIds;
import net.garrator.watchtv.WatchTvActivity;
import net.garrator.watchtv.WatchTvIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * These are the same bytes as the application's CONFIG_KEY, so the shipped assets decrypt.
     */
    private static final byte[] KEY = "WatchTvConfigKey".getBytes();

    /**
     * Records each start tag as localName:name, in document order; when the element has no name
     * attribute, getValue returns null and the entry reads "adconfig:null".
     */
    private static class Recorder extends DefaultHandler {
        final List<String> seen = new ArrayList<String>();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            seen.add(localName + ":" + attributes.getValue("name"));
        }
    }

    private static List<String> load(String asset, byte[] key) {
        Recorder recorder = new Recorder();
        new SecureConfigLoader(RuntimeEnvironment.getApplication(), asset, "AES", key, recorder).load();
        return recorder.seen;
    }

    /**
     * Asserts that the container holds exactly one child and returns its class name and text. The
     * cast means the banner view must be a TextView in this test environment.
     */
    private static String banner(Activity activity, int adLayoutId) {
        LinearLayout layout = (LinearLayout) activity.findViewById(adLayoutId);
        assertEquals(1, layout.getChildCount());
        return layout.getChildAt(0).getClass().getSimpleName() + " " + ((TextView) layout.getChildAt(0)).getText();
    }

    @Test
    public void theConfigIsDecryptedWithTheGivenKeyAndABadKeyOrAssetLeavesTheDefaults() {
        // Three elements in document order; only publisher has a name attribute.
        assertEquals("[adconfig:null, publisher:google, device:null]", load("adconfig.dat", KEY).toString());
        // Decrypting with another 16-byte key fails, so load logs the error and the recorder sees
        // nothing.
        assertTrue(load("adconfig.dat", "AnotherConfigKey".getBytes()).isEmpty());
        // A missing asset fails when the file is opened, before any decryption is tried.
        assertTrue(load("no-such-config.dat", KEY).isEmpty());
    }

    @Test
    public void unpaidEveryScreenShowsTheConfiguredGoogleBanner() throws Exception {
        TestSupport.resetRegistry();
        // The banner is only expected while the full version is unbought, so this precondition
        // must hold.
        assertFalse(PurchaseManager.getInstance().isPurchased());
        assertTrue(AdManager.currentProvider() instanceof GoogleAdProvider);
        String expected = AdView.class.getSimpleName() + " Ad ca-app-pub-3940256099942544/6300978111";

        // Each screen has its own ad container id, but all five show the same Google banner.
        assertEquals(expected, banner(Robolectric.setupActivity(STBListActivity.class), ViewIds.list_stb_ad_layout));
        assertEquals(expected, banner(Robolectric.setupActivity(RemoteActivity.class), RemoteResIds.remote_ad_layout));
        assertEquals(expected, banner(Robolectric.setupActivity(Remote_X70_Activity.class), RemoteResIds.remote_X70_ad_layout));
        assertEquals(expected, banner(Robolectric.setupActivity(WatchTvActivity.class), WatchTvIds.watchtv_ad_layout));
        assertEquals(expected, banner(Robolectric.setupActivity(STBInformationActivity.class),
                StbInformationIds.stbinformation_ad_layout));
    }

    @Test
    public void anAmazonConfigGivesTheAmazonProvider() throws Exception {
        TestSupport.resetRegistry();
        // Building an AdManager from the Amazon config changes what currentProvider returns.
        new AdManager("adconfig_amazon.dat", KEY, PurchaseManager.getInstance().getState(), RuntimeEnvironment.getApplication());

        assertTrue(AdManager.currentProvider() instanceof AmazonAdProvider);
        assertEquals(AdLayout.class.getSimpleName() + " Ad amazon-app-key",
                banner(Robolectric.setupActivity(STBListActivity.class), ViewIds.list_stb_ad_layout));

        // a key the ad registration rejects gives no banner and no crash
        LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
        // The empty key is rejected when the ad is registered; loadBanner then adds no child and
        // throws nothing.
        new AmazonAdProvider(RuntimeEnvironment.getApplication(), "").loadBanner(RuntimeEnvironment.getApplication(), layout);
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void theInformationBannerIsAMediumRectangleUprightAndASmallBannerSideways() throws Exception {
        TestSupport.resetRegistry();
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        Activity upright = Robolectric.setupActivity(STBInformationActivity.class);
        LinearLayout layout = (LinearLayout) upright.findViewById(StbInformationIds.stbinformation_ad_layout);
        // 250 dp in pixels, truncated; at density 1.5 this is 375.
        assertEquals((int) (250 * density), layout.getChildAt(0).getMinimumHeight());

        // Adds landscape to the current qualifiers, so only activities created after this line are
        // in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        Activity sideways = Robolectric.setupActivity(STBInformationActivity.class);
        layout = (LinearLayout) sideways.findViewById(StbInformationIds.stbinformation_ad_layout);
        // 50 dp in pixels; at density 1.5 this is 75.
        assertEquals((int) (50 * density), layout.getChildAt(0).getMinimumHeight());
    }
}
