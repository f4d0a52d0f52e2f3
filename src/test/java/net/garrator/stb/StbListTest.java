/*
 * Drives the set-top-box list screen against SetTopBox servers on loopback addresses. It covers
 * scanning, SSDP find, manual add, display settings, row actions and the saving of kept boxes.
 * Each test resets the shared StbRegistry singleton and stops any box it started. Network work
 * runs on background threads, so the tests poll with waitFor, which keeps idling the main looper
 * until the condition holds. Where nothing is expected to change, they use settle instead. Each
 * test uses its own address so no box answers another test.
 */
package net.garrator.stb;

import static net.garrator.stb.TestSupport.settle;
import static net.garrator.stb.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.lang.reflect.Field;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import settopbox.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class StbListTest {
    /**
     * The box a test started, or null; tearDown stops it so it does not keep running into later
     * tests.
     */
    private SetTopBox box;
    private StbRegistry registry;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetRegistry();
        registry = StbRegistry.getInstance();
    }

    @After
    public void tearDown() {
        if (box != null) {
            box.stop();
        }
    }

    /**
     * Builds a fresh row view from the adapter for the position and returns its stb_text label, so
     * it reflects the registry as the adapter sees it now.
     */
    private static String rowText(STBListActivity activity, int position) {
        View row = activity.getListAdapter().getView(position, null, activity.getListView());
        return ((TextView) row.findViewById(ViewIds.stb_text)).getText().toString();
    }

    private static View row(STBListActivity activity, int position, int id) {
        return activity.getListAdapter().getView(position, null, activity.getListView()).findViewById(id);
    }

    /**
     * Goes through the real options menu: it inflates the menu into a RoboMenu, selects Add, fills
     * the latest dialog's address field and presses the positive button. The row appears later, so
     * callers must wait for it.
     */
    private static void addByDialog(STBListActivity activity, String address) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(ViewIds.stblist_menu_add));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.getipaddress_edit)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void scanListsTheBoxOfTheWifiSubnetAndItsLocationsSelected() throws Exception {
        box = new SetTopBox("127.0.0.20").start();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.9"));
        shadowOf(wifi).setConnectionInfo(info);
        STBListActivity activity = Robolectric.setupActivity(STBListActivity.class);

        activity.findViewById(ViewIds.scan_button).performClick();

        // The scan counts as finished once the box and its second location are both selected and
        // the location's display name has arrived. settle then lets the remaining background sends
        // post their updates.
        waitFor("box and location selected", () -> registry.getSelectedCount() == 2
                && "8C3A0B1C2D3E".equals(registry.getStbAt(1).getDisplayName()));
        settle();
        assertEquals(2, registry.getStbCount());
        StbDevice found = registry.getStbAt(0);
        assertEquals("Living Room", found.getName());
        assertEquals(InetAddress.getByName("127.0.0.20"), found.getAddress());
        assertTrue(found.isSelected());
        assertEquals(2, activity.getListAdapter().getCount());
        assertEquals("Living Room", rowText(activity, 0));
        assertEquals("Bedroom [Living Room]", rowText(activity, 1));
    }

    @Test
    public void findFollowsTheToggleAndTheMenuAndListsABoxThatAnnouncesItself() throws Exception {
        box = new SetTopBox("127.0.0.23").start();
        STBListActivity activity = Robolectric.setupActivity(STBListActivity.class);
        ToggleButton find = (ToggleButton) activity.findViewById(ViewIds.list_stb_find_device_btn);

        find.setChecked(true);
        InetAddress address = InetAddress.getByName("127.0.0.23");
        // Announcements repeat every 200 ms for up to 15 s because the listener thread may not be
        // ready when the first one is sent.
        long end = System.currentTimeMillis() + 15000;
        while (registry.findStbByAddress(address) == null && System.currentTimeMillis() < end) {
            box.notifyPresence();
            Thread.sleep(200);
        }
        waitFor("announced box listed", () -> activity.getListAdapter().getCount() == 2);
        assertEquals("Living Room", rowText(activity, 0));

        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(ViewIds.stblist_menu_find).isChecked());
        // Selecting the Find menu item must uncheck both the toggle and the menu item, so the two
        // stay in step.
        activity.onOptionsItemSelected(menu.findItem(ViewIds.stblist_menu_find));
        assertFalse(find.isChecked());
        assertFalse(menu.findItem(ViewIds.stblist_menu_find).isChecked());
        box.notifyPresence();
    }

    @Test
    public void findStopsListeningWhenTheListIsDestroyed() throws Exception {
        box = new SetTopBox("127.0.0.28").start();
        ActivityController<STBListActivity> controller = Robolectric.buildActivity(STBListActivity.class).setup();
        ((ToggleButton) controller.get().findViewById(ViewIds.list_stb_find_device_btn)).setChecked(true);
        // Reads the listener thread from the activity's private ssdpSearch field by reflection, so
        // the test can join it.
        Field search = STBListActivity.class.getDeclaredField("ssdpSearch");
        search.setAccessible(true);
        Thread listener = (Thread) search.get(controller.get());

        controller.pause().stop().destroy();
        // a stop takes effect once the next message arrives
        long end = System.currentTimeMillis() + 15000;
        // Announces and then joins for 200 ms at a time, up to 15 s, until the thread has ended.
        while (listener.isAlive() && System.currentTimeMillis() < end) {
            box.notifyPresence();
            listener.join(200);
        }
        assertFalse(listener.isAlive());
    }

    @Test
    public void addListsTheTypedAddressAsNotRespondingAndIgnoresAnUnknownHost() throws Exception {
        STBListActivity activity = Robolectric.setupActivity(STBListActivity.class);

        // A typed address with no box behind it is still listed, labelled as not responding.
        addByDialog(activity, "127.0.0.24");
        waitFor("added row", () -> activity.getListAdapter().getCount() == 1);
        assertEquals("127.0.0.24 (Not Responding)", rowText(activity, 0));

        // A host name that cannot be resolved must add nothing; settle gives the background lookup
        // time to finish before the count is checked.
        addByDialog(activity, "no-such-box.invalid");
        settle();
        assertEquals(1, registry.getStbCount());
    }

    @Test
    public void rowsStartFromTheAddressOnceSettingsShowBoxesByAddress() throws Exception {
        // The box is probed before the screen opens, so the registry already holds the box and its
        // location when the list is first built.
        box = TestSupport.startProbedBox("127.0.0.27");
        STBListActivity activity = Robolectric.setupActivity(STBListActivity.class);
        assertEquals("Living Room", rowText(activity, 0));

        // Writing "Address" to StbDisplayKey and returning RESULT_OK must make the list rebuild
        // its rows from addresses.
        Intent settings = TestSupport.openSettings(activity, ViewIds.stblist_menu_properties);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("StbDisplayKey", "Address").commit();
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("127.0.0.27", rowText(activity, 0));
        assertEquals("127.0.0.27 [Living Room]", rowText(activity, 1));
    }

    @Test
    public void rowsSelectRemoveAndKeepBoxesAndKeptBoxesComeBackAndAreAsked() throws Exception {
        box = TestSupport.startProbedBox("127.0.0.25");
        ActivityController<STBListActivity> controller = Robolectric.buildActivity(STBListActivity.class).setup();
        STBListActivity activity = controller.get();
        assertEquals(2, registry.getSelectedCount());

        // The checkbox changes selection in the registry at once, with no wait needed.
        row(activity, 0, ViewIds.stb_checkbox).performClick();
        assertEquals(1, registry.getSelectedCount());
        assertFalse(registry.getStbAt(0).isSelected());
        row(activity, 0, ViewIds.stb_checkbox).performClick();
        assertEquals(2, registry.getSelectedCount());

        // The delete icon on the location row removes it from both the registry and the adapter.
        row(activity, 1, ViewIds.stb_list_delete_icon).performClick();
        assertEquals(1, registry.getStbCount());
        assertEquals(1, activity.getListAdapter().getCount());

        // an added box is kept only once its keep icon is on
        box.stop();
        box = new SetTopBox("127.0.0.26").start();
        addByDialog(activity, "127.0.0.26");
        waitFor("added row", () -> registry.getStbCount() == 2);
        StbDevice added = registry.getStbAt(1);
        assertFalse(added.isLoaded());
        // Each click flips isLoaded, so three clicks leave it on and the box is saved when the
        // screen is destroyed.
        row(activity, 1, ViewIds.stb_icon).performClick();
        assertTrue(added.isLoaded());
        row(activity, 1, ViewIds.stb_icon).performClick();
        assertFalse(added.isLoaded());
        row(activity, 1, ViewIds.stb_icon).performClick();

        // Destroying the screen saves the kept boxes. Dropping the singleton then makes the new
        // screen load them into a fresh registry.
        controller.pause().stop().destroy();
        TestSupport.resetRegistry();
        StbRegistry restored = StbRegistry.getInstance();
        Robolectric.setupActivity(STBListActivity.class);
        assertEquals(2, restored.getStbCount());
        assertTrue(restored.getStbAt(0).isServer() && restored.getStbAt(1).isServer());
        waitFor("restored box asked for its mode and options", () -> restored.findAvailableStb(5) != null);
        assertEquals(InetAddress.getByName("127.0.0.26"), restored.findAvailableStb(5).getAddress());
        assertFalse(restored.findStbByAddress(InetAddress.getByName("127.0.0.25")).isReachable());
    }
}
