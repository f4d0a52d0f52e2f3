/*
 * Opens each about screen and checks the HTML its WebView was given. License and privacy are
 * checked by their heading, the notes by their full text.
 */
package net.garrator.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Reads the data from the last loadData call on the WebView with that id, through its
     * Robolectric shadow.
     */
    private static String shown(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadData().data;
    }

    @Test
    public void theAboutScreensShowLicenseNotesAndPrivacy() {
        assertTrue(shown(Robolectric.setupActivity(AboutLicenseActivity.class), AboutIds.about_license_text)
                .startsWith("<h2>License</h2>"));
        // The notes are compared in full, including the inline paragraph tag.
        assertEquals("Controls set-top boxes on your home network.<p>Boxes are found by scanning the Wi-Fi network"
                        + " or by their SSDP announcements.",
                shown(Robolectric.setupActivity(AboutNotesActivity.class), AboutIds.about_notes_text));
        assertTrue(shown(Robolectric.setupActivity(PrivacyActivity.class), AboutIds.about_privacy_text)
                .startsWith("<h2>Privacy</h2>"));
    }
}
