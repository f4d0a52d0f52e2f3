package net.garrator.watchtv;

import static net.garrator.stb.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.garrator.stb.StbList;
import net.garrator.stb.StbRegistry;
import net.garrator.stb.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import settopbox.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class WatchTvTest {
    private SetTopBox box;
    /**
     * Kept so tests can later pause, stop, restart or destroy the same screen.
     */
    private ActivityController<WatchTvActivity> controller;
    private WatchTvActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetRegistry();
        box = TestSupport.startProbedBox("127.0.0.50");
        controller = Robolectric.buildActivity(WatchTvActivity.class).setup();
        activity = controller.get();
        list = activity.getListView();
    }

    @After
    public void tearDown() {
        box.stop();
    }

    /** The list's rows: two header views, the channels, then the footer. */
    private View item(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String header(int position) {
        return ((TextView) item(position)).getText().toString();
    }

    private String rowText(int channel, int id) {
        // Channel rows follow the two headers, so channel 0 sits at list position 2.
        return ((TextView) item(2 + channel).findViewById(id)).getText().toString();
    }

    private List<String> requestsSince(int index) {
        // Copies the box's request log before taking the tail, where index is the log size noted
        // before an action.
        List<String> all = new ArrayList<String>(box.requests);
        return all.subList(index, all.size());
    }

    private void footerClick(int id) {
        ListAdapter adapter = list.getAdapter();
        // The footer is the adapter's last position.
        item(adapter.getCount() - 1).findViewById(id).performClick();
    }

    private void addChannel(String text) {
        footerClick(WatchTvIds.channel_list_footer_add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(WatchTvIds.getchannel_edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the added channel or the error shows before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsWhatIsTunedAndTheSignal() {
        waitFor("tuned program", () -> header(1).startsWith("Show 2 Part"));
        // Header 0 holds the channel and rating line, and header 1 the program title.
        assertTrue(header(0).startsWith("2 CH2 Rating: TV-G "));
        waitFor("signal", () -> ((ProgressBar) activity.findViewById(WatchTvIds.watchtv_signal_strength)).getProgress() == 0x4f);
        assertEquals("79", ((TextView) activity.findViewById(WatchTvIds.watchtv_signal_strength_value)).getText().toString());
        assertEquals("Living Room (127.0.0.50)", ((TextView) activity.findViewById(WatchTvIds.watchtv_title)).getText().toString());
    }

    @Test
    public void channelsAreAddedWithTheirProgramTunedRefreshedRemovedAndKept() {
        addChannel("7");
        waitFor("program of channel 7", () -> rowText(0, WatchTvIds.channel_list_program).startsWith("Show 7 Part"));
        assertEquals("7 CH7", rowText(0, WatchTvIds.channel_list_station));

        addChannel("abc");
        // A non-numeric entry sets the error text and adds no channel.
        assertEquals("invalid channel", ((TextView) activity.findViewById(WatchTvIds.watchtv_error)).getText().toString());
        assertEquals(1, StbList.getInstance().size());

        addChannel("9");
        // Tapping the station of channel row 0, which holds channel 7, must tune the box's "0"
        // entry to 7 and update the program header.
        item(2).findViewById(WatchTvIds.channel_list_station).performClick();
        waitFor("tuned to 7", () -> box.getTuned("0") == 7 && header(1).startsWith("Show 7 Part"));

        int asked = box.requests.size();
        footerClick(WatchTvIds.channel_list_footer_refresh);
        // Refresh must ask for program info again for both saved channels, counting only requests
        // made after the click.
        waitFor("both channels asked again", () -> requestsSince(asked).stream()
                .filter(r -> r.startsWith("/tv/getProgInfo")).count() == 2);

        // The icon on channel row 1 removes channel 9, leaving one channel.
        item(3).findViewById(WatchTvIds.channel_list_icon).performClick();
        assertEquals(1, StbList.getInstance().size());

        controller.pause().stop().destroy();
        // Clearing the list before restarting shows that channel 7 comes back from what the
        // destroyed screen saved.
        StbList.getInstance().clear();
        WatchTvActivity restarted = Robolectric.setupActivity(WatchTvActivity.class);
        assertEquals(1, StbList.getInstance().size());
        assertEquals(7, StbList.getInstance().getAt(0).getChannel());
        restarted.finish();
    }

    @Test
    public void programsAreFetchedAgainAfterAPause() {
        addChannel("7");
        waitFor("program of channel 7", () -> rowText(0, WatchTvIds.channel_list_program).startsWith("Show 7 Part"));

        // Pausing and resuming must not stop program lookups: a channel added afterwards gets its
        // program, and channel 7 keeps its own.
        controller.pause().stop().restart().resume();
        addChannel("9");
        waitFor("both programs", () -> rowText(0, WatchTvIds.channel_list_program).startsWith("Show 7 Part")
                && rowText(1, WatchTvIds.channel_list_program).startsWith("Show 9 Part"));
    }

    @Test
    public void aTapWithNoBoxSelectedTunesNothing() {
        addChannel("7");
        View row = item(2);
        StbRegistry registry = StbRegistry.getInstance();
        // Empties the selection one box at a time until getSelected returns null.
        while (registry.getSelected() != null) {
            registry.removeSelected(registry.getSelected());
        }
        int asked = box.requests.size();
        row.findViewById(WatchTvIds.channel_list_station).performClick();
        TestSupport.settle();
        // With no box selected, the tap must send no tune request; settle gives any stray request
        // time to arrive before the check.
        assertFalse(requestsSince(asked).stream().anyMatch(r -> r.startsWith("/tv/tune")));
    }
}
