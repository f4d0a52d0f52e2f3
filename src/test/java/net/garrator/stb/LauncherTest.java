/*
 * Starts the launcher list screen under Robolectric and checks three things: the application
 * object is the app's WatchTvApplication, the Scan button and Find toggle carry their labels, and
 * the ad container holds exactly one banner view. The registry is reset first so the list starts
 * empty.
 */
package net.garrator.stb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import net.garrator.watchtv.WatchTvApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensThroughTheApplicationWithItsControlsAndABanner() throws Exception {
        TestSupport.resetRegistry();
        assertTrue(RuntimeEnvironment.getApplication() instanceof WatchTvApplication);

        STBListActivity activity = Robolectric.setupActivity(STBListActivity.class);

        assertEquals("Scan", ((Button) activity.findViewById(ViewIds.scan_button)).getText().toString());
        ToggleButton find = (ToggleButton) activity.findViewById(ViewIds.list_stb_find_device_btn);
        assertEquals("Find", find.getText().toString());
        LinearLayout ads = (LinearLayout) activity.findViewById(ViewIds.list_stb_ad_layout);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // The cast requires the AdView on the test classpath to be a TextView, whose text is the
        // unit id prefixed with "Ad ".
        assertEquals("Ad ca-app-pub-3940256099942544/6300978111", ((TextView) ads.getChildAt(0)).getText().toString());
    }
}
