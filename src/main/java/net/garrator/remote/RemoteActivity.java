/*
 * Shows a set-top-box remote-control screen and turns each button press into network key commands.
 * A static table, filled once by buildKeyMap, maps every button's view id to a key name and a
 * repeat count; onClick looks up the pressed view there and sends the key with a StbCommand. With
 * group control set, the command goes to each device in turn; otherwise it goes only to the
 * selected one. Stored preferences are read again in onCreate, onStart and after the settings
 * screen returns (request code 1002). They decide the mode, the haptic feedback and whether to
 * switch to the X70 layout, and they refresh the title through onBeforeSelect.
 */
package net.garrator.remote;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdManager;
import app.ads.AdProvider;
import net.garrator.help.HelpActivity;
import net.garrator.stb.BaseActivity;
import net.garrator.stb.StbCommand;
import net.garrator.stb.StbDevice;
import net.garrator.widgets.Panel;
import net.garrator.widgets.SwipeNavigator;

public class RemoteActivity extends BaseActivity implements RemoteCallback, View.OnClickListener {
	/**
	 * Static, so it is shared by every instance and built only once. Keyed by button view id; each
	 * value carries the key name to send and how many times to send it.
	 */
	private static SparseArray<KeyMapping> keyMap;
	private Vibrator vibrator;
	/**
	 * Set to false in onCreate and then from the stored preference; onClick unboxes it to decide
	 * whether to vibrate.
	 */
	private Boolean hapticFeedback;
	/**
	 * True when the stored control type is anything other than "Individual"; chooses between
	 * sending to all devices and sending to the selected one.
	 */
	private boolean groupControl;
	/**
	 * Read from "RemoteTypeKey" with default "Standard"; onActivityResult compares it with "X70"
	 * to decide whether to hand over to the X70 screen.
	 */
	private String remoteType;
	private ScrollView scrollView;
	/**
	 * Gets every touch, both as the layout's touch listener and through dispatchTouchEvent.
	 */
	private SwipeNavigator gestureHandler;

	/**
	 * Reads the three settings from the default shared preferences, then calls onBeforeSelect with
	 * the current selection so the title matches the mode just loaded. It runs from onCreate,
	 * onStart and onActivityResult, so a change made in settings takes effect on return.
	 */
	private void loadPreferences() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (prefs != null) {
			String controlType = prefs.getString("StbControlKey", "Individual");
			// "Individual" gives false. Any other stored value, or null, gives true; for example a
			// stored "All" turns group control on.
			groupControl = controlType == null ? true
					: !controlType.equals("Individual");

			remoteType = prefs.getString("RemoteTypeKey", "Standard");
			hapticFeedback = prefs.getBoolean("RemoteHapticFeedback", false);

			onBeforeSelect(getSelected());
		}
	}

	/**
	 * Fills the shared table only when it is still null, so later activities reuse the first
	 * table. Every remote key below sends once. The keypad entries reuse the digit codes with
	 * higher repeat counts.
	 */
	private void buildKeyMap() {
		if (keyMap == null) {
			keyMap = new SparseArray<KeyMapping>();
			keyMap.put(RemoteResIds.remote_key_power, new KeyMapping(
					RemoteCallback.keyNames[0], 1));
			keyMap.put(RemoteResIds.remote_key_poweron, new KeyMapping(
					RemoteCallback.keyNames[1], 1));
			keyMap.put(RemoteResIds.remote_key_poweroff, new KeyMapping(
					RemoteCallback.keyNames[2], 1));

			keyMap.put(RemoteResIds.remote_key_format, new KeyMapping(
					RemoteCallback.keyNames[3], 1));

			keyMap.put(RemoteResIds.remote_key_pause, new KeyMapping(
					RemoteCallback.keyNames[4], 1));
			keyMap.put(RemoteResIds.remote_key_rew, new KeyMapping(
					RemoteCallback.keyNames[5], 1));
			keyMap.put(RemoteResIds.remote_key_replay, new KeyMapping(
					RemoteCallback.keyNames[6], 1));
			keyMap.put(RemoteResIds.remote_key_stop, new KeyMapping(
					RemoteCallback.keyNames[7], 1));
			keyMap.put(RemoteResIds.remote_key_advance, new KeyMapping(
					RemoteCallback.keyNames[8], 1));
			keyMap.put(RemoteResIds.remote_key_ffwd, new KeyMapping(
					RemoteCallback.keyNames[9], 1));
			keyMap.put(RemoteResIds.remote_key_record, new KeyMapping(
					RemoteCallback.keyNames[10], 1));
			keyMap.put(RemoteResIds.remote_key_play, new KeyMapping(
					RemoteCallback.keyNames[11], 1));

			keyMap.put(RemoteResIds.remote_key_guide, new KeyMapping(
					RemoteCallback.keyNames[12], 1));
			keyMap.put(RemoteResIds.remote_key_active, new KeyMapping(
					RemoteCallback.keyNames[13], 1));
			keyMap.put(RemoteResIds.remote_key_list, new KeyMapping(
					RemoteCallback.keyNames[14], 1));
			// Menu takes keyNames[17], while exit and back take 15 and 16, so the indexes do not
			// follow the order of the puts.
			keyMap.put(RemoteResIds.remote_key_menu, new KeyMapping(
					RemoteCallback.keyNames[17], 1));
			keyMap.put(RemoteResIds.remote_key_exit, new KeyMapping(
					RemoteCallback.keyNames[15], 1));
			keyMap.put(RemoteResIds.remote_key_back, new KeyMapping(
					RemoteCallback.keyNames[16], 1));
			keyMap.put(RemoteResIds.remote_key_info, new KeyMapping(
					RemoteCallback.keyNames[18], 1));
			keyMap.put(RemoteResIds.remote_key_up, new KeyMapping(
					RemoteCallback.keyNames[19], 1));
			keyMap.put(RemoteResIds.remote_key_down, new KeyMapping(
					RemoteCallback.keyNames[20], 1));
			keyMap.put(RemoteResIds.remote_key_left, new KeyMapping(
					RemoteCallback.keyNames[21], 1));
			keyMap.put(RemoteResIds.remote_key_right, new KeyMapping(
					RemoteCallback.keyNames[22], 1));
			keyMap.put(RemoteResIds.remote_key_select, new KeyMapping(
					RemoteCallback.keyNames[23], 1));

			keyMap.put(RemoteResIds.remote_key_red, new KeyMapping(
					RemoteCallback.keyNames[24], 1));
			keyMap.put(RemoteResIds.remote_key_green, new KeyMapping(
					RemoteCallback.keyNames[25], 1));
			keyMap.put(RemoteResIds.remote_key_yellow, new KeyMapping(
					RemoteCallback.keyNames[26], 1));
			keyMap.put(RemoteResIds.remote_key_blue, new KeyMapping(
					RemoteCallback.keyNames[27], 1));
			keyMap.put(RemoteResIds.remote_key_chanup, new KeyMapping(
					RemoteCallback.keyNames[28], 1));
			keyMap.put(RemoteResIds.remote_key_chandown, new KeyMapping(
					RemoteCallback.keyNames[29], 1));
			keyMap.put(RemoteResIds.remote_key_prev, new KeyMapping(
					RemoteCallback.keyNames[30], 1));

			// Digit n uses keyNames[31 + n]: 0 is 31, 5 is 36 and 9 is 40. The keypad entries
			// below depend on this layout.
			keyMap.put(RemoteResIds.remote_key_0, new KeyMapping(
					RemoteCallback.keyNames[31], 1));
			keyMap.put(RemoteResIds.remote_key_1, new KeyMapping(
					RemoteCallback.keyNames[32], 1));
			keyMap.put(RemoteResIds.remote_key_2, new KeyMapping(
					RemoteCallback.keyNames[33], 1));
			keyMap.put(RemoteResIds.remote_key_3, new KeyMapping(
					RemoteCallback.keyNames[34], 1));
			keyMap.put(RemoteResIds.remote_key_4, new KeyMapping(
					RemoteCallback.keyNames[35], 1));
			keyMap.put(RemoteResIds.remote_key_5, new KeyMapping(
					RemoteCallback.keyNames[36], 1));
			keyMap.put(RemoteResIds.remote_key_6, new KeyMapping(
					RemoteCallback.keyNames[37], 1));
			keyMap.put(RemoteResIds.remote_key_7, new KeyMapping(
					RemoteCallback.keyNames[38], 1));
			keyMap.put(RemoteResIds.remote_key_8, new KeyMapping(
					RemoteCallback.keyNames[39], 1));
			keyMap.put(RemoteResIds.remote_key_9, new KeyMapping(
					RemoteCallback.keyNames[40], 1));
			keyMap.put(RemoteResIds.remote_key_dash, new KeyMapping(
					RemoteCallback.keyNames[41], 1));
			keyMap.put(RemoteResIds.remote_key_enter, new KeyMapping(
					RemoteCallback.keyNames[42], 1));

			// Keypad letters work by multi-tap on the number keys. A sends keyNames[33] (the same code
			// as remote_key_2) once, B sends it twice and C three times.
			keyMap.put(RemoteResIds.keypad_key_a, new KeyMapping(
					RemoteCallback.keyNames[33], 1));
			keyMap.put(RemoteResIds.keypad_key_b, new KeyMapping(
					RemoteCallback.keyNames[33], 2));
			keyMap.put(RemoteResIds.keypad_key_c, new KeyMapping(
					RemoteCallback.keyNames[33], 3));

			keyMap.put(RemoteResIds.keypad_key_d, new KeyMapping(
					RemoteCallback.keyNames[34], 1));
			keyMap.put(RemoteResIds.keypad_key_e, new KeyMapping(
					RemoteCallback.keyNames[34], 2));
			keyMap.put(RemoteResIds.keypad_key_f, new KeyMapping(
					RemoteCallback.keyNames[34], 3));

			keyMap.put(RemoteResIds.keypad_key_g, new KeyMapping(
					RemoteCallback.keyNames[35], 1));
			keyMap.put(RemoteResIds.keypad_key_h, new KeyMapping(
					RemoteCallback.keyNames[35], 2));
			keyMap.put(RemoteResIds.keypad_key_i, new KeyMapping(
					RemoteCallback.keyNames[35], 3));

			keyMap.put(RemoteResIds.keypad_key_j, new KeyMapping(
					RemoteCallback.keyNames[36], 1));
			keyMap.put(RemoteResIds.keypad_key_k, new KeyMapping(
					RemoteCallback.keyNames[36], 2));
			keyMap.put(RemoteResIds.keypad_key_l, new KeyMapping(
					RemoteCallback.keyNames[36], 3));

			keyMap.put(RemoteResIds.keypad_key_m, new KeyMapping(
					RemoteCallback.keyNames[37], 1));
			keyMap.put(RemoteResIds.keypad_key_n, new KeyMapping(
					RemoteCallback.keyNames[37], 2));
			keyMap.put(RemoteResIds.keypad_key_o, new KeyMapping(
					RemoteCallback.keyNames[37], 3));

			// P to S are four letters on the 7 code (keyNames[38]), so S needs four taps where
			// most letters need at most three.
			keyMap.put(RemoteResIds.keypad_key_p, new KeyMapping(
					RemoteCallback.keyNames[38], 1));
			keyMap.put(RemoteResIds.keypad_key_q, new KeyMapping(
					RemoteCallback.keyNames[38], 2));
			keyMap.put(RemoteResIds.keypad_key_r, new KeyMapping(
					RemoteCallback.keyNames[38], 3));
			keyMap.put(RemoteResIds.keypad_key_s, new KeyMapping(
					RemoteCallback.keyNames[38], 4));

			keyMap.put(RemoteResIds.keypad_key_t, new KeyMapping(
					RemoteCallback.keyNames[39], 1));
			keyMap.put(RemoteResIds.keypad_key_u, new KeyMapping(
					RemoteCallback.keyNames[39], 2));
			keyMap.put(RemoteResIds.keypad_key_v, new KeyMapping(
					RemoteCallback.keyNames[39], 3));

			// W to Z are likewise four letters on the 9 code (keyNames[40]), so Z takes four taps.
			keyMap.put(RemoteResIds.keypad_key_w, new KeyMapping(
					RemoteCallback.keyNames[40], 1));
			keyMap.put(RemoteResIds.keypad_key_x, new KeyMapping(
					RemoteCallback.keyNames[40], 2));
			keyMap.put(RemoteResIds.keypad_key_y, new KeyMapping(
					RemoteCallback.keyNames[40], 3));
			keyMap.put(RemoteResIds.keypad_key_z, new KeyMapping(
					RemoteCallback.keyNames[40], 4));

			// A keypad digit is sent by tapping past its letters. For example, 2 sends keyNames[33]
			// four times (after A, B, C), and 7 sends keyNames[38] five times (after P, Q, R, S). 1
			// and 0 have no letters and send once.
			keyMap.put(RemoteResIds.keypad_key_1, new KeyMapping(
					RemoteCallback.keyNames[32], 1));
			keyMap.put(RemoteResIds.keypad_key_2, new KeyMapping(
					RemoteCallback.keyNames[33], 4));
			keyMap.put(RemoteResIds.keypad_key_3, new KeyMapping(
					RemoteCallback.keyNames[34], 4));
			keyMap.put(RemoteResIds.keypad_key_4, new KeyMapping(
					RemoteCallback.keyNames[35], 4));
			keyMap.put(RemoteResIds.keypad_key_5, new KeyMapping(
					RemoteCallback.keyNames[36], 4));
			keyMap.put(RemoteResIds.keypad_key_6, new KeyMapping(
					RemoteCallback.keyNames[37], 4));
			keyMap.put(RemoteResIds.keypad_key_7, new KeyMapping(
					RemoteCallback.keyNames[38], 5));
			keyMap.put(RemoteResIds.keypad_key_8, new KeyMapping(
					RemoteCallback.keyNames[39], 4));
			// 9 sends five times because the four letters W, X, Y and Z come before it, in the
			// same way as 7.
			keyMap.put(RemoteResIds.keypad_key_9, new KeyMapping(
					RemoteCallback.keyNames[40], 5));
			keyMap.put(RemoteResIds.keypad_key_0, new KeyMapping(
					RemoteCallback.keyNames[31], 1));
		}
	}

	/**
	 * Sets the title text from the mode. Group mode shows the "all" string. Individual mode with
	 * at least one device shows the given device's host name followed by its IP address in
	 * brackets. Individual mode with no devices shows the not-selected string. The device is read
	 * only in the middle case.
	 */
	@Override
	public void onBeforeSelect(StbDevice device) {
		TextView title = (TextView) findViewById(RemoteResIds.remote_key_title);
		int titleRes;
		if (groupControl) {
			titleRes = StringRes.remote_control_all;
		} else {
			if (getStbCount() > 0) {
				title.setText(device.getHostName() + " (" + device
						.getAddress().getHostAddress() + ")");
				return;
			}
			titleRes = StringRes.not_selected;
		}
		title.setText(titleRes);
	}

	/**
	 * Runs normal dispatch first so buttons still receive their clicks, then gives the same event
	 * to the swipe handler. The handler's result, not super's, is returned. No view is passed,
	 * since the event comes from the whole window.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return gestureHandler.onTouch(null, ev);
	}

	/**
	 * Request code 1002 is the one used when settings is opened from the menu, and any result code
	 * is accepted. After reloading, an "X70" remote type starts Remote_X70_Activity and finishes
	 * this one, so this screen is not left behind it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1002){
			loadPreferences();
			if (remoteType.equals("X70")) {
				Intent intent = new Intent(getApplicationContext(),	Remote_X70_Activity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// With no devices known, a press does nothing at all, not even the vibration.
		if (getStbCount() > 0) {
			if (hapticFeedback) {
				// Vibrates for 50 milliseconds.
				vibrator.vibrate(50);
			}
			// The view id must be one registered in buildKeyMap. The mapping supplies the key name
			// and the number of times to send it, for example 3 for keypad C.
			KeyMapping keyMapping = keyMap.get(view.getId());
			if (groupControl) {
				StbCommand stbCmd = null;
				// Loops once per device count. Each pass sends to whatever getSelected returns and
				// then calls selectNext before the next pass.
				for (int i = 0; i < getStbCount(); i++) {
					StbDevice stb = getSelected();
					// Each device gets its own command, addressed by the text form of its IP
					// address and labelled with its display name.
					stbCmd = new StbCommand(stb.getAddress().getHostAddress(), 6, stb.getDisplayName());
					stbCmd.setKey(keyMapping.getName());
					stbCmd.setHold("keyPress");
					// The same command object is sent getRepeatCount() times, which gives the
					// multi-tap repeats of the keypad.
					for (int j = 0; j < keyMapping.getRepeatCount(); j++) {
						stbCmd.fetchInBackground();
					}
					selectNext();
				}
			} else {
				// Individual mode: only the currently selected device is addressed, and the
				// selection does not move.
				StbCommand stbCmd = null;
				StbDevice stb = getSelected();
				stbCmd = new StbCommand(stb.getAddress().getHostAddress(), 6, stb.getDisplayName());
				stbCmd.setKey(keyMapping.getName());
				stbCmd.setHold("keyPress");
				for (int j = 0; j < keyMapping.getRepeatCount(); j++) {
					stbCmd.fetchInBackground();
				}
			}
		}
	}

	/**
	 * The content view must be set before any findViewById call. The preferences are loaded before
	 * updateButtons and the title refresh, so both see the stored mode. The key table is built
	 * last; clicks are delivered on the main thread only after onCreate returns, so the table is
	 * ready before the first click.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.remote);

		// Defaults for the case where loadPreferences finds no preferences; otherwise it
		// overwrites them.
		groupControl = false;
		hapticFeedback = false;

		// The swipe handler is given the screen name "Remote". It is attached to the remote layout
		// here and also receives every touch from dispatchTouchEvent.
		gestureHandler = new SwipeNavigator(this, "Remote");
		LinearLayout remoteLayout = (LinearLayout) findViewById(RemoteResIds.remote_control_layout);
		remoteLayout.setOnTouchListener(gestureHandler);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		scrollView = (ScrollView) findViewById(RemoteResIds.remote_scroll);
		
		Panel panel = (Panel) findViewById(RemoteResIds.keypad_slider);
		// Opening the sliding keypad scrolls the page to the bottom, so the keys that were just
		// revealed are in view. Closing the panel does nothing.
		panel.setOnPanelListener(new Panel.PanelListener() {
			@Override
			public void onPanelClosed(Panel panel) {
			}

			@Override
			public void onPanelOpened(Panel panel) {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});

		bindButtons(RemoteResIds.remote_watch_left,
				RemoteResIds.remote_watch_right);

		loadPreferences();
		updateButtons();
		onBeforeSelect(getSelected());

		// Every id that gets this listener has an entry in buildKeyMap. A button added here needs
		// an entry there too, because onClick reads its key name and repeat count from that table.
		findViewById(RemoteResIds.remote_key_red).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_green).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_yellow).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_blue).setOnClickListener(this);

		// number keys
		findViewById(RemoteResIds.remote_key_1).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_2).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_3).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_4).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_5).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_6).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_7).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_8).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_9).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_dash).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_0).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_enter).setOnClickListener(this);

		// power
		findViewById(RemoteResIds.remote_key_power).setOnClickListener(this);

		// navigation keys and OK
		findViewById(RemoteResIds.remote_key_select).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_up).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_right).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_down).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_left).setOnClickListener(this);

		// pause and record
		findViewById(RemoteResIds.remote_key_pause).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_record).setOnClickListener(this);

		// on, off and format
		findViewById(RemoteResIds.remote_key_poweron).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_poweroff).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_format).setOnClickListener(this);

		// guide, active and list
		findViewById(RemoteResIds.remote_key_guide).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_active).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_list).setOnClickListener(this);

		// exit, menu, info and back
		findViewById(RemoteResIds.remote_key_exit).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_menu).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_info).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_back).setOnClickListener(this);

		// replay, stop, advance
		findViewById(RemoteResIds.remote_key_replay).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_stop).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_advance).setOnClickListener(this);

		// rew, play and ff
		findViewById(RemoteResIds.remote_key_rew).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_play).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_ffwd).setOnClickListener(this);

		// chan up|down and prev
		findViewById(RemoteResIds.remote_key_chanup).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_chandown).setOnClickListener(this);
		findViewById(RemoteResIds.remote_key_prev).setOnClickListener(this);

		// text (keypad) keys
		findViewById(RemoteResIds.keypad_key_a).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_b).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_c).setOnClickListener(this);

		findViewById(RemoteResIds.keypad_key_d).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_e).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_f).setOnClickListener(this);

		findViewById(RemoteResIds.keypad_key_g).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_h).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_i).setOnClickListener(this);

		findViewById(RemoteResIds.keypad_key_j).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_k).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_l).setOnClickListener(this);

		findViewById(RemoteResIds.keypad_key_m).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_n).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_o).setOnClickListener(this);

		findViewById(RemoteResIds.keypad_key_p).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_q).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_r).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_s).setOnClickListener(this);

		findViewById(RemoteResIds.keypad_key_t).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_u).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_v).setOnClickListener(this);

		findViewById(RemoteResIds.keypad_key_w).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_x).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_y).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_z).setOnClickListener(this);

		findViewById(RemoteResIds.keypad_key_1).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_2).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_3).setOnClickListener(this);

		findViewById(RemoteResIds.keypad_key_4).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_5).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_6).setOnClickListener(this);

		findViewById(RemoteResIds.keypad_key_7).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_8).setOnClickListener(this);
		findViewById(RemoteResIds.keypad_key_9).setOnClickListener(this);

		findViewById(RemoteResIds.keypad_key_0).setOnClickListener(this);

		// The banner is loaded only when an ad provider is currently set; otherwise the layout
		// stays empty.
		LinearLayout bannerAd = (LinearLayout) findViewById(RemoteResIds.remote_ad_layout);
		
		AdProvider provider = AdManager.currentProvider();
        if (provider != null) {
        	provider.loadBanner(this, bannerAd);
        }

		buildKeyMap();
	}

	/**
	 * Inflates the remote menu; returning true makes it show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuRes.remote_menu, menu);
		return true;
	}

	/**
	 * Settings is looked up by name as the app package plus ".SettingsActivity", using the
	 * activity's class loader. It is started for result 1002 so onActivityResult reloads the
	 * preferences. If the class is missing, the stack trace is printed and nothing opens. Help
	 * opens HelpActivity at the "Remote" chapter. The settings and help branches leave handled as
	 * false.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		boolean handled = false;

		int id = menuItem.getItemId();
		if (RemoteResIds.remote_menu_settings == id) {

			String packageName = this.getPackageName();
			ClassLoader classLoader = this.getClassLoader();

			String className = packageName + ".SettingsActivity";
			Class<?> clazz = null;
			try {
				clazz = classLoader.loadClass(className);
				Intent intent = new Intent(getApplicationContext(), clazz);
				startActivityForResult(intent, 1002);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else if (RemoteResIds.remote_menu_help == id) {
			Intent intent = new Intent(getApplicationContext(),
					HelpActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("HELP_CHAPTER_NAME", "Remote");
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			// Any other item without a submenu shows its own title in a short toast and counts as
			// handled. An item with a submenu returns false.
			if (!menuItem.hasSubMenu()) {
				Toast.makeText(this, menuItem.getTitle(), Toast.LENGTH_SHORT)
						.show();
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Reloads the preferences each time the screen becomes visible, so changes made while it was
	 * hidden, such as from settings, apply to the next press.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		loadPreferences();
	}
}
