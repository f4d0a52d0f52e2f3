package net.garrator.stb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import net.garrator.watchtv.SettingsActivity;

import org.robolectric.fakes.RoboMenu;

import settopbox.SetTopBox;

/**
 * Helpers for the tests: waiting on the box's answers while the main looper runs, and a fresh
 * device registry for each test.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets background sends finish, then runs what they posted. */
    public static void settle() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the settings screen from the screen's menu item and returns its intent. */
    public static Intent openSettings(Activity screen, int itemId) {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(itemId));
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        return settings;
    }

    /** Starts a box on the address and probes it, so it is listed and selected. */
    public static SetTopBox startProbedBox(String address) throws Exception {
        SetTopBox box = new SetTopBox(address).start();
        new StbProbe().probeStb(InetAddress.getByName(address));
        return box;
    }

    public static void resetRegistry() throws Exception {
        Field instance = StbRegistry.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StbList.getInstance().clear();
    }
}
