/*
 * Exercises RemoteActivity against a local SetTopBox test server started on 127.0.0.40. The tests
 * record the keys that reach each location and check the remote's title as next and previous step
 * through the boxes. They also cover keypad multi-tap, the keypad panel opening and scrolling, and
 * group control with haptic feedback.
 */
package net.garrator.remote;

import static net.garrator.stb.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import net.garrator.stb.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settopbox.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    /**
     * Stopped after each test, so the next test can start a fresh box.
     */
    private SetTopBox box;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetRegistry();
        box = TestSupport.startProbedBox("127.0.0.40");
    }

    @After
    public void tearDown() {
        box.stop();
    }

    /**
     * Booleans are stored with putBoolean and any other value is cast to String. commit writes
     * synchronously, so an activity created afterwards reads the new value.
     */
    private static void setPreference(String key, Object value) {
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(key, (String) value).commit();
        }
    }

    /**
     * Clears the record, clicks, and waits until at least as many keys as expected have arrived.
     * settle then lets late keys come in, so the exact-list comparison also catches extra presses.
     */
    private void pressAndWait(RemoteActivity remote, int id, String... expected) {
        box.keysPressed.clear();
        remote.findViewById(id).performClick();
        waitFor(Arrays.toString(expected), () -> box.keysPressed.size() >= expected.length);
        TestSupport.settle();
        assertEquals(Arrays.asList(expected), box.keysPressed);
    }

    private static String title(RemoteActivity remote) {
        return ((TextView) remote.findViewById(RemoteResIds.remote_key_title)).getText().toString();
    }

    @Test
    public void keysGoToTheSelectedBoxAndNextAndPreviousStepThroughTheBoxes() {
        RemoteActivity remote = Robolectric.setupActivity(RemoteActivity.class);
        // The title shows the location name with the box address in brackets.
        assertEquals("Living Room (127.0.0.40)", title(remote));

        pressAndWait(remote, RemoteResIds.remote_key_menu, "menu");

        remote.findViewById(RemoteResIds.remote_watch_left).performClick();
        // Left steps to the box's other location; keys sent there are recorded with that
        // location's id appended after @.
        assertEquals("Bedroom (127.0.0.40)", title(remote));
        pressAndWait(remote, RemoteResIds.remote_key_chanup, "chanup@8C3A0B1C2D3E");

        remote.findViewById(RemoteResIds.remote_watch_right).performClick();
        assertEquals("Living Room (127.0.0.40)", title(remote));
    }

    @Test
    public void keypadLettersAndDigitsAreMultiTapsOfTheirDigitKey() {
        RemoteActivity remote = Robolectric.setupActivity(RemoteActivity.class);

        // Multi-tap counts: c is the third letter on 2, so three taps; s is the fourth letter on
        // 7, so four taps.
        pressAndWait(remote, RemoteResIds.keypad_key_c, "2", "2", "2");
        pressAndWait(remote, RemoteResIds.keypad_key_s, "7", "7", "7", "7");
        // A digit follows its letters, so 2 (after a, b, c) takes four taps and 9 (after w, x, y,
        // z) takes five. 1 has no letters, so it takes one tap.
        pressAndWait(remote, RemoteResIds.keypad_key_2, "2", "2", "2", "2");
        pressAndWait(remote, RemoteResIds.keypad_key_9, "9", "9", "9", "9", "9");
        pressAndWait(remote, RemoteResIds.keypad_key_1, "1");
    }

    @Test
    public void theKeypadPanelOpensScrolledIntoViewAndCloses() {
        RemoteActivity remote = Robolectric.setupActivity(RemoteActivity.class);
        ViewGroup panel = (ViewGroup) remote.findViewById(RemoteResIds.keypad_slider);
        ScrollView scroll = (ScrollView) remote.findViewById(RemoteResIds.remote_scroll);
        // The panel's second child is its content, and it starts hidden.
        assertEquals(View.GONE, panel.getChildAt(1).getVisibility());

        panel.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, panel.getChildAt(1).getVisibility());
        // Measures and lays out the window at a fixed 480 by 800, so the ScrollView has real sizes
        // to scroll within.
        remote.getWindow().getDecorView().measure(
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        remote.getWindow().getDecorView().layout(0, 0, 480, 800);
        // Closed and reopened after layout, so that opening can scroll the panel into view.
        panel.getChildAt(0).performClick();
        panel.getChildAt(0).performClick();
        assertTrue(scroll.getScrollY() > 0);

        panel.getChildAt(0).performClick();
        assertEquals(View.GONE, panel.getChildAt(1).getVisibility());
    }

    @Test
    public void withGroupControlAKeyGoesToEverySelectedBoxAndVibrates() {
        // "All" selects group control: the title changes and each key goes to every selected
        // location.
        setPreference("StbControlKey", "All");
        setPreference("RemoteHapticFeedback", true);
        RemoteActivity remote = Robolectric.setupActivity(RemoteActivity.class);
        assertEquals("All selected boxes", title(remote));

        box.keysPressed.clear();
        remote.findViewById(RemoteResIds.remote_key_select).performClick();
        waitFor("both boxes", () -> box.keysPressed.size() == 2);
        // Keys for the two locations can arrive in either order, so they are sorted before
        // comparing.
        Collections.sort(box.keysPressed);
        assertEquals(Arrays.asList("select", "select@8C3A0B1C2D3E"), box.keysPressed);
        Vibrator vibrator = (Vibrator) remote.getSystemService(Context.VIBRATOR_SERVICE);
        // Haptic feedback is a 50 ms vibration.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }
}
