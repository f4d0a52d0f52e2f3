/*
 * Opens the display-by screen with a given "DisplayBy" extra and checks that the matching radio
 * button starts checked. OK must return RESULT_OK with the same value, and Cancel must return
 * RESULT_CANCELED and finish. Value 1 checks the address button and 2 the name button.
 */
package net.garrator.stb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListPropertiesTest {

    /**
     * Runs the full create-start-resume setup with the extra already in the launch intent, because
     * the initial radio choice is taken from that intent.
     */
    private static STBListProperties open(int displayBy) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), STBListProperties.class)
                .putExtra("DisplayBy", displayBy);
        return Robolectric.buildActivity(STBListProperties.class, intent).setup().get();
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the label; an empty list here means no such
        // view exists and fails with an index error.
        found.get(0).performClick();
    }

    @Test
    public void okReturnsTheCheckedDisplayAndCancelCancels() {
        STBListProperties byAddress = open(1);
        assertTrue(((RadioButton) byAddress.findViewById(ViewIds.radio_name_address)).isChecked());
        click(byAddress, "OK");
        assertEquals(Activity.RESULT_OK, shadowOf(byAddress).getResultCode());
        assertEquals(1, shadowOf(byAddress).getResultIntent().getIntExtra("DisplayBy", 0));

        STBListProperties byName = open(2);
        assertTrue(((RadioButton) byName.findViewById(ViewIds.radio_name_name)).isChecked());
        click(byName, "OK");
        assertEquals(2, shadowOf(byName).getResultIntent().getIntExtra("DisplayBy", 0));

        STBListProperties cancelled = open(1);
        click(cancelled, "Cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
    }
}
