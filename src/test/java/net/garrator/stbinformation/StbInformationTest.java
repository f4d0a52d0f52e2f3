/*
 * Opens the box information screen for a box that was probed beforehand. It checks the detail
 * fields filled from the box's replies and the error text shown when the version request is
 * refused. Replies arrive asynchronously, so each check first waits for a field to be filled.
 */
package net.garrator.stbinformation;

import static net.garrator.stb.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ProgressBar;
import android.widget.TextView;

import net.garrator.stb.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import settopbox.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class StbInformationTest {
    private SetTopBox box;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetRegistry();
        box = TestSupport.startProbedBox("127.0.0.51");
    }

    @After
    public void tearDown() {
        box.stop();
    }

    private static String text(STBInformationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBoxsDetailsAndSignal() {
        STBInformationActivity activity = Robolectric.setupActivity(STBInformationActivity.class);

        // The receiver id is the field waited on; after it, the other detail fields are expected
        // to be filled as well.
        waitFor("receiver id", () -> text(activity, StbInformationIds.stbinformation_receiverid).length() > 0);
        assertEquals("Living Room (127.0.0.51)", text(activity, StbInformationIds.stbinformation_stbname));
        assertEquals("0288 7745 5858", text(activity, StbInformationIds.stbinformation_receiverid));
        assertEquals("0021-4435-6604", text(activity, StbInformationIds.stbinformation_cardid));
        assertEquals("0x4ed7", text(activity, StbInformationIds.stbinformation_stbsoftwareversion));
        assertEquals("1.2", text(activity, StbInformationIds.stbinformation_version));
        // Only the length of the system time text is checked: seven characters.
        assertEquals(7, text(activity, StbInformationIds.stbinformation_systemtime).length());
        // The signal bar is set from the value 0x4f, which the label shows in decimal as 79.
        waitFor("signal", () -> ((ProgressBar) activity.findViewById(StbInformationIds.stbinformation_signal_strength)).getProgress() == 0x4f);
        assertEquals("79", text(activity, StbInformationIds.stbinformation_signal_strength_value));
    }

    @Test
    public void theBoxsRefusalsShowTheirMessage() {
        // A 403 on the version request must show the refusal message and leave the receiver id
        // blank.
        box.failWith("/info/getVersion", 403);
        STBInformationActivity activity = Robolectric.setupActivity(STBInformationActivity.class);
        waitFor("403", () -> text(activity, StbInformationIds.stbinformation_error).equals("Forbidden. Shef not enabled"));
        assertEquals("", text(activity, StbInformationIds.stbinformation_receiverid));

        // A 500 shows a generic error carrying the status code. A new screen is opened because the
        // first one already shows the 403.
        box.failWith("/info/getVersion", 500);
        STBInformationActivity again = Robolectric.setupActivity(STBInformationActivity.class);
        waitFor("500", () -> text(again, StbInformationIds.stbinformation_error).equals("Error 500."));
    }
}
