/*
 * Checks the shared settings screen and the switch between the two remote screens that follows it.
 * Each test starts from a fresh device registry. The remote type is written straight into the
 * default shared preferences under "RemoteTypeKey". When the settings screen returns RESULT_OK,
 * the remote screen that opened it is expected to start the other remote activity and finish
 * itself.
 */
package net.garrator.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import net.garrator.stb.TestSupport;
import net.garrator.watchtv.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetRegistry();
    }

    /**
     * Uses commit rather than apply, so the value is already on disk when the next line hands the
     * settings result to the activity.
     */
    private static void setRemoteType(String type) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("RemoteTypeKey", type).commit();
    }

    @Test
    public void settingsEditTheFourPreferences() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);

        ListPreference remoteType = (ListPreference) settings.findPreference("RemoteTypeKey");
        // Setting the ListPreference value must persist it, since the next assertion reads it back
        // from the default preferences.
        remoteType.setValue("X70");
        assertEquals("X70", PreferenceManager.getDefaultSharedPreferences(settings).getString("RemoteTypeKey", null));
        assertNotNull(settings.findPreference("StbControlKey"));
        assertNotNull(settings.findPreference("RemoteHapticFeedback"));
        assertNotNull(settings.findPreference("StbDisplayKey"));
    }

    @Test
    public void returningFromSettingsSwitchesBetweenTheRemotes() {
        RemoteActivity remote = Robolectric.setupActivity(RemoteActivity.class);
        Intent settings = TestSupport.openSettings(remote, RemoteResIds.remote_menu_settings);
        setRemoteType("X70");
        // receiveResult matches the settings intent captured from the menu, so the remote treats
        // this as the reply to its own settings launch.
        shadowOf(remote).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(Remote_X70_Activity.class.getName(), shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
        assertTrue(remote.isFinishing());

        Remote_X70_Activity x70 = Robolectric.setupActivity(Remote_X70_Activity.class);
        settings = TestSupport.openSettings(x70, RemoteResIds.remote_x70_menu_settings);
        setRemoteType("Standard");
        shadowOf(x70).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(RemoteActivity.class.getName(), shadowOf(x70).getNextStartedActivity().getComponent().getClassName());
        assertTrue(x70.isFinishing());
    }
}
