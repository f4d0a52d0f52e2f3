/*
 * Tests the channel wheel on Remote_X70_Activity against a local SetTopBox test server. It checks
 * that the wheel follows the tuned channel, that a drag tunes the channel it lands on, and that
 * next re-syncs the wheel. It also checks that group control tunes every location and names a box
 * that does not answer, and that HTTP errors appear as dialog messages. The wheel's item index is
 * the channel minus one; for example, item 4 tunes major 5.
 */
package net.garrator.remote;

import static net.garrator.stb.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.net.InetAddress;
import java.util.ArrayList;

import kankan.wheel.widget.WheelView;

import net.garrator.stb.StbCommand;
import net.garrator.stb.StbProbe;
import net.garrator.stb.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import settopbox.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class RemoteX70Test {
    private SetTopBox box;
    private Remote_X70_Activity remote;
    private WheelView wheel;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetRegistry();
        box = TestSupport.startProbedBox("127.0.0.41");
        // Clears recorded dialogs, so that errorAfterDrag sees only dialogs from this test.
        ShadowAlertDialog.reset();
    }

    @After
    public void tearDown() {
        box.stop();
    }

    private void open() {
        remote = Robolectric.setupActivity(Remote_X70_Activity.class);
        wheel = (WheelView) remote.findViewById(RemoteResIds.remote_x70_key_channel);
        // Opening is asynchronous; item 1 means the box reports channel 2.
        waitFor("wheel set to the tuned channel", () -> wheel.getCurrentItem() == 1);
    }

    /** Drags the wheel up by the given number of items. */
    private void drag(int items) {
        // One item is 40 dp. The extra pixel subtracted below moves the finger just past a whole
        // number of items: with density 1 and 3 items, the move goes to y = 200 - 120 - 1 = 79.
        float step = 40 * remote.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200 - items * step - 1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 200 - items * step - 1, 0));
    }

    private String errorAfterDrag() {
        return errorAfterDrag(1);
    }

    /**
     * Waits for a dialog, then resets the record, so the next call waits for a new dialog rather
     * than finding this one.
     */
    private String errorAfterDrag(int items) {
        drag(items);
        waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void theWheelFollowsTheTunedChannelAndTunesWhereItIsDragged() {
        open();
        TestSupport.settle();
        // Setting the wheel to the tuned channel must not send a tune request by itself.
        assertFalse(box.requests.toString().contains("/tv/tune"));

        drag(3);
        // From item 1, three items up gives item 4, which tunes major 5; minor 65535 goes with it
        // on every tune seen here.
        assertEquals(4, wheel.getCurrentItem());
        waitFor("tuned to 5", () -> box.getTuned("0") == 5);
        assertEquals(box.requests.get(box.requests.size() - 1), "/tv/tune?major=5&minor=65535");

        box.keysPressed.clear();
        remote.findViewById(RemoteResIds.remote_x70_key_guide).performClick();
        waitFor("guide key", () -> box.keysPressed.contains("guide"));
    }

    @Test
    public void nextSyncsTheWheelWithTheNextBox() {
        // Tunes the second location to 512 before opening, so next has a different channel to sync
        // to.
        StbCommand tune = new StbCommand("127.0.0.41", 10, "8C3A0B1C2D3E");
        tune.setMajor(512);
        tune.fetch();
        open();

        remote.findViewById(RemoteResIds.remote_watch_left).performClick();
        // 512 minus one gives item 511; one item up then tunes 513.
        waitFor("wheel set to the next box's channel", () -> wheel.getCurrentItem() == 511);
        drag(1);
        waitFor("tuned to 513", () -> box.getTuned("8C3A0B1C2D3E") == 513);
    }

    @Test
    public void withGroupControlTheWheelTunesEverySelectedBoxAndNamesOneThatDoesNotAnswer() throws Exception {
        // The kitchen box is probed and then stopped, so it is known but does not answer.
        SetTopBox kitchen = new SetTopBox("127.0.0.42");
        kitchen.locations.clear();
        kitchen.locations.put("Kitchen", "0");
        kitchen.start();
        new StbProbe().probeStb(InetAddress.getByName("127.0.0.42"));
        kitchen.stop();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("StbControlKey", "All").commit();
        open();

        // From item 1, two items up gives item 3, which is channel 4. The kitchen fails but both
        // locations of the running box still tune to 4.
        assertEquals("Kitchen is not responding", errorAfterDrag(2));
        waitFor("both locations tuned", () -> box.getTuned("0") == 4 && box.getTuned("8C3A0B1C2D3E") == 4);
    }

    @Test
    public void theBoxsErrorsShowInADialog() {
        open();

        // Each status code sets the message of its own dialog: 403 adds a second line, and other
        // codes show "Error" with the number.
        box.failWith("/tv/tune", 403);
        assertEquals("Forbidden.\nWhole Home is not enabled", errorAfterDrag().trim());

        box.failWith("/tv/tune", 500);
        assertEquals("Error 500.", errorAfterDrag());

        box.failWith("/tv/tune", 501);
        int asked = box.requests.size();
        assertEquals("Not implemented.", errorAfterDrag());
        // After a failure the remote asks the box for the tuned channel again; asked marks where
        // the search for that request starts.
        waitFor("tuned channel asked again", () -> new ArrayList<String>(box.requests).lastIndexOf("/tv/getTuned") >= asked);
        // the wheel follows the box's answer without tuning it again
        waitFor("wheel back at the tuned channel", () -> wheel.getCurrentItem() == 1);
        assertEquals("Not implemented.", errorAfterDrag());
        // Putting the wheel back on channel 2 sent no tune request for major 2.
        assertFalse(box.requests.contains("/tv/tune?major=2&minor=65535"));

        box.stop();
        // With the box stopped, the message names the location instead of giving a status.
        assertEquals("Living Room is not responding", errorAfterDrag());
    }
}
