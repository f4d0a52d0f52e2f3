/*
 * Tests swipe navigation under Robolectric. Each check sets up a screen, sends a down, move and up
 * touch sequence over one of its views, and reads which activity the swipe started. Flings of 200
 * pixels walk the chain of screens, and a stored remote type of X70 sends the swipe to the X70
 * remote. An 80-pixel move starts nothing.
 */
package net.garrator.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import net.garrator.about.AboutIds;
import net.garrator.about.AboutLicenseActivity;
import net.garrator.about.AboutNotesActivity;
import net.garrator.about.PrivacyActivity;
import net.garrator.remote.RemoteActivity;
import net.garrator.remote.RemoteResIds;
import net.garrator.remote.Remote_X70_Activity;
import net.garrator.stb.STBListActivity;
import net.garrator.stb.TestSupport;
import net.garrator.stb.ViewIds;
import net.garrator.stbinformation.STBInformationActivity;
import net.garrator.stbinformation.StbInformationIds;
import net.garrator.watchtv.WatchTvActivity;
import net.garrator.watchtv.WatchTvIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeNavigatorTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetRegistry();
    }

    /** Flings over the view by dx, dy pixels in 40 ms and returns the screen that it opened. */
    private static String fling(Activity activity, int viewId, float dx, float dy) {
        View view = activity.findViewById(viewId);
        long t = SystemClock.uptimeMillis();
        // The three events share one down time t and the move lands halfway, so for dx -200 and dy
        // 10 the finger goes from 300,400 to 200,405 to 100,410 within 40 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 400 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 400 + dy, 0));
        // A navigating swipe must also finish its screen, and the check fails here if it does not.
        assertTrue(activity.isFinishing());
        // getNextStartedActivity gives null when nothing was started, so a swipe that finished the
        // screen without starting one fails here with a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void flingsLeadFromTheListThroughEveryScreen() {
        // Each fling finishes the activity it was sent to, so every step sets up a new one. A
        // mostly leftward fling goes from the list to the remote, then to watch TV, the
        // information screen, the license screen and back to the list.
        assertEquals(RemoteActivity.class.getName(),
                fling(Robolectric.setupActivity(STBListActivity.class), ViewIds.list_stb_list, -200, 10));
        assertEquals(WatchTvActivity.class.getName(),
                fling(Robolectric.setupActivity(RemoteActivity.class), RemoteResIds.remote_control_layout, -200, 10));
        assertEquals(STBInformationActivity.class.getName(),
                fling(Robolectric.setupActivity(WatchTvActivity.class), WatchTvIds.watchtv_layout, -200, 10));
        assertEquals(AboutLicenseActivity.class.getName(), fling(Robolectric.setupActivity(STBInformationActivity.class),
                StbInformationIds.information_layout, -200, 10));
        // On the information screen a vertical fling picks another page: up (dy -200) opens the
        // notes and down (dy 200) opens the privacy page.
        assertEquals(AboutNotesActivity.class.getName(), fling(Robolectric.setupActivity(STBInformationActivity.class),
                StbInformationIds.information_layout, 10, -200));
        assertEquals(PrivacyActivity.class.getName(), fling(Robolectric.setupActivity(STBInformationActivity.class),
                StbInformationIds.information_layout, 10, 200));
        assertEquals(STBListActivity.class.getName(),
                fling(Robolectric.setupActivity(AboutLicenseActivity.class), AboutIds.about_license_text, -200, 10));
    }

    @Test
    public void theRemoteTypePreferenceLeadsToTheX70RemoteAndShortMovesOpenNothing() {
        // commit writes the preference before the list below is set up.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("RemoteTypeKey", "X70").commit();
        assertEquals(Remote_X70_Activity.class.getName(),
                fling(Robolectric.setupActivity(STBListActivity.class), ViewIds.list_stb_list, -200, 10));

        // A fresh list is needed, since the fling above finished the previous one.
        STBListActivity list = Robolectric.setupActivity(STBListActivity.class);
        View view = list.findViewById(ViewIds.list_stb_list);
        long t = SystemClock.uptimeMillis();
        // This move covers 80 pixels in 40 ms, against 200 in fling, and must start no activity.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 260, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 220, 400, 0));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void screensBackFromSettingsFlingToTheRemoteChosenThere() {
        STBListActivity list = Robolectric.setupActivity(STBListActivity.class);
        WatchTvActivity watch = Robolectric.setupActivity(WatchTvActivity.class);
        // The preference is stored only after both screens exist, so the X70 route can come only
        // from their handling of the settings result.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("RemoteTypeKey", "X70").commit();
        // openSettings returns the request intent, and receiveResult delivers RESULT_OK for it as
        // if the settings screen had closed.
        shadowOf(list).receiveResult(TestSupport.openSettings(list, ViewIds.stblist_menu_properties), Activity.RESULT_OK, null);
        shadowOf(watch).receiveResult(TestSupport.openSettings(watch, WatchTvIds.watch_menu_settings), Activity.RESULT_OK, null);

        assertEquals(Remote_X70_Activity.class.getName(), fling(list, ViewIds.list_stb_list, -200, 10));
        // A rightward fling (dx 200) on the watch TV screen goes back to the remote, here the X70
        // one.
        assertEquals(Remote_X70_Activity.class.getName(), fling(watch, WatchTvIds.watchtv_layout, 200, 10));
    }
}
