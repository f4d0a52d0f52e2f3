/*
 * Drives a remote-control screen that sends key presses and channel tunes to set-top boxes through
 * StbCommand and shows their replies. A button click looks up a KeyAction in a static map keyed by
 * view id. It sends that action's key name, repeated, either to the selected box or, in whole-home
 * mode, to every box in turn via selectNext. A cyclic wheel picks a channel number, and two flags,
 * wheelScrolling and channelSynced, keep it from tuning until a GetTuned reply has placed it on
 * the box's current channel. Every command reply returns to onResponse, which moves the wheel or
 * shows an error dialog. Preferences loaded in onStart and after the settings screen set
 * whole-home mode and haptic feedback, and decide whether to switch to the standard remote.
 */
package net.garrator.remote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.ads.AdProvider;

import java.net.InetAddress;
import java.net.UnknownHostException;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import net.garrator.help.HelpActivity;
import net.garrator.stb.BaseActivity;
import net.garrator.stb.Program;
import net.garrator.stb.StbCommand;
import net.garrator.stb.StbDevice;
import net.garrator.stb.StbRegistry;
import net.garrator.stb.Status;
import net.garrator.widgets.SwipeNavigator;

import org.json.JSONObject;

/**
 * Acts as the reply listener for its own commands and as the click handler for the remote buttons,
 * so every result comes back into this instance.
 */
public class Remote_X70_Activity extends BaseActivity implements StbCommand.ResponseListener, RemoteCallback, View.OnClickListener {

	private class ChannelAdapter extends NumericWheelAdapter {

		ChannelAdapter(Context context) {
			// Wheel items run from 1 to 9999, so item index i stands for channel i + 1;
			// tuneToChannel and the GetTuned reply both apply that offset.
			super(context, 1, 9999);
		}
	}

	/**
	 * Pairs a key name with how many times it is sent per click; keypad letters reuse a digit's
	 * key name with a higher count, e.g. keypad_key_c sends keyNames[33] three times, the same
	 * name remote_x70_key_2 sends once.
	 */
	private static class KeyAction {

		private final int repeatCount;
		private final String command;

		KeyAction(String command, int repeatCount) {
			this.command = command;
			this.repeatCount = repeatCount;
		}

		String getCommand() {
			return command;
		}

		int getRepeatCount() {
			return repeatCount;
		}
	}

	/**
	 * Static, so the map is built once by the first instance's onCreate and shared by later
	 * instances; buildKeyMap skips the work while it is non-null.
	 */
	private static SparseArray<KeyAction> keyMap = null;

	private Vibrator vibrator;
	private boolean hapticFeedback;
	private SwipeNavigator touchListener;
	private String remoteType;

	private WheelView channelWheel;
	// wheel changes only tune once scrolling has ended and the tuned channel is known
	private boolean wheelScrolling = true;
	/**
	 * False until a GetTuned reply arrives; while false, wheel changes do not tune, though
	 * finishing a scroll still does.
	 */
	private boolean channelSynced = false;
	/**
	 * True unless the StbControlKey preference is exactly Individual; when true, tunes and key
	 * presses go to every box.
	 */
	private boolean wholeHome;

	private final OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolling = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

			// A finished user scroll tunes straight away without checking channelSynced; clearing
			// the flag first also lets later onChanged calls tune once the wheel is synced.
			wheelScrolling = false;
			tuneToChannel();

		}
	};

	private final OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// wheelScrolling is true from requestTunedChannel() until a scroll ends, and the
			// GetTuned reply sets it again, so that reply can move the wheel without sending a
			// tune back.
			if (!wheelScrolling && channelSynced)
				tuneToChannel();
		}
	};

	/**
	 * Resets both flags so no wheel change can tune until the selected box's reply reaches
	 * onResponse, which sets channelSynced and moves the wheel. With no selected box no request is
	 * sent, and onChanged stays blocked.
	 */
	private void requestTunedChannel() {
		channelSynced = false;
		wheelScrolling = true;
		StbDevice currentDevice = getSelected();

		if (currentDevice != null) {
			StbCommand command = new StbCommand(currentDevice.getAddress()
					.getHostAddress(), 4,
					currentDevice.getDisplayName());
			command.setListener(this);
			command.fetchAsync("GetTuned");
		}
	}

	private void loadPreferences() {

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);

		if (sharedPref != null) {
			String stbControl = sharedPref.getString("StbControlKey",
					"Individual");

			// A missing value falls back to Individual; any other string, or null, turns
			// whole-home mode on.
			wholeHome = stbControl == null
					|| !stbControl.equals("Individual");

			remoteType = sharedPref.getString("RemoteTypeKey", "Standard");
			hapticFeedback = sharedPref.getBoolean("RemoteHapticFeedback",
					false);

			// Refreshes the title, since its text depends on the wholeHome value just read.
			onBeforeSelect(getSelected());
		}
	}

	/**
	 * Maps each button view id to the key name and send count that onClick uses. Remote keys send
	 * once; keypad keys reuse the digit key names with counts from 1 to 5.
	 */
	private void buildKeyMap() {

		if (keyMap == null) {
			keyMap = new SparseArray<KeyAction>();

			keyMap.put(RemoteResIds.remote_x70_key_poweron,
					new KeyAction(keyNames[1], 1));
			keyMap.put(RemoteResIds.remote_x70_key_poweroff,
					new KeyAction(keyNames[2], 1));
			keyMap.put(RemoteResIds.remote_x70_key_playpause,
					new KeyAction(keyNames[4], 1));
			keyMap.put(RemoteResIds.remote_x70_key_rew, new KeyAction(keyNames[5],
					1));
			keyMap.put(RemoteResIds.remote_x70_key_replay,
					new KeyAction(keyNames[6], 1));
			keyMap.put(RemoteResIds.remote_x70_key_forward,
					new KeyAction(keyNames[8], 1));
			keyMap.put(RemoteResIds.remote_x70_key_ffwd,
					new KeyAction(keyNames[9], 1));
			keyMap.put(RemoteResIds.remote_x70_key_record, new KeyAction(
					keyNames[10], 1));
			keyMap.put(RemoteResIds.remote_x70_key_guide, new KeyAction(
					keyNames[12], 1));
			keyMap.put(RemoteResIds.remote_x70_key_list,
					new KeyAction(keyNames[14], 1));
			keyMap.put(RemoteResIds.remote_x70_key_menu, new KeyAction(keyNames[17],
					1));
			keyMap.put(RemoteResIds.remote_x70_key_exit, new KeyAction(keyNames[15],
					1));
			keyMap.put(RemoteResIds.remote_x70_key_info, new KeyAction(keyNames[18],
					1));
			keyMap.put(RemoteResIds.remote_x70_key_up, new KeyAction(keyNames[19], 1));
			keyMap.put(RemoteResIds.remote_x70_key_down, new KeyAction(keyNames[20],
					1));
			keyMap.put(RemoteResIds.remote_x70_key_left, new KeyAction(keyNames[21],
					1));
			keyMap.put(RemoteResIds.remote_x70_key_right, new KeyAction(
					keyNames[22], 1));
			keyMap.put(RemoteResIds.remote_x70_key_select, new KeyAction(
					keyNames[23], 1));
			keyMap.put(RemoteResIds.remote_x70_key_red, new KeyAction(keyNames[24],
					1));
			keyMap.put(RemoteResIds.remote_x70_key_prev,
					new KeyAction(keyNames[30], 1));
			keyMap.put(RemoteResIds.remote_x70_key_0, new KeyAction(keyNames[31], 1));
			keyMap.put(RemoteResIds.remote_x70_key_1, new KeyAction(keyNames[32], 1));
			keyMap.put(RemoteResIds.remote_x70_key_2, new KeyAction(keyNames[33], 1));
			keyMap.put(RemoteResIds.remote_x70_key_3, new KeyAction(keyNames[34], 1));
			keyMap.put(RemoteResIds.remote_x70_key_4, new KeyAction(keyNames[35], 1));
			keyMap.put(RemoteResIds.remote_x70_key_5, new KeyAction(keyNames[36], 1));
			keyMap.put(RemoteResIds.remote_x70_key_6, new KeyAction(keyNames[37], 1));
			keyMap.put(RemoteResIds.remote_x70_key_7, new KeyAction(keyNames[38], 1));
			keyMap.put(RemoteResIds.remote_x70_key_8, new KeyAction(keyNames[39], 1));
			keyMap.put(RemoteResIds.remote_x70_key_9, new KeyAction(keyNames[40], 1));
			keyMap.put(RemoteResIds.remote_x70_key_dash,
					new KeyAction(keyNames[41], 1));
			keyMap.put(RemoteResIds.remote_x70_key_enter,
					new KeyAction(keyNames[42], 1));

			// Letters on one keypad key share its digit's key name and differ only by count: a, b
			// and c send keyNames[33] once, twice or three times.
			keyMap.put(RemoteResIds.keypad_key_a, new KeyAction(keyNames[33], 1));
			keyMap.put(RemoteResIds.keypad_key_b, new KeyAction(keyNames[33], 2));
			keyMap.put(RemoteResIds.keypad_key_c, new KeyAction(keyNames[33], 3));

			keyMap.put(RemoteResIds.keypad_key_d, new KeyAction(keyNames[34], 1));
			keyMap.put(RemoteResIds.keypad_key_e, new KeyAction(keyNames[34], 2));
			keyMap.put(RemoteResIds.keypad_key_f, new KeyAction(keyNames[34], 3));

			keyMap.put(RemoteResIds.keypad_key_g, new KeyAction(keyNames[35], 1));
			keyMap.put(RemoteResIds.keypad_key_h, new KeyAction(keyNames[35], 2));
			keyMap.put(RemoteResIds.keypad_key_i, new KeyAction(keyNames[35], 3));

			keyMap.put(RemoteResIds.keypad_key_j, new KeyAction(keyNames[36], 1));
			keyMap.put(RemoteResIds.keypad_key_k, new KeyAction(keyNames[36], 2));
			keyMap.put(RemoteResIds.keypad_key_l, new KeyAction(keyNames[36], 3));

			keyMap.put(RemoteResIds.keypad_key_m, new KeyAction(keyNames[37], 1));
			keyMap.put(RemoteResIds.keypad_key_n, new KeyAction(keyNames[37], 2));
			keyMap.put(RemoteResIds.keypad_key_o, new KeyAction(keyNames[37], 3));

			keyMap.put(RemoteResIds.keypad_key_p, new KeyAction(keyNames[38], 1));
			keyMap.put(RemoteResIds.keypad_key_q, new KeyAction(keyNames[38], 2));
			keyMap.put(RemoteResIds.keypad_key_r, new KeyAction(keyNames[38], 3));
			// Four-letter groups such as p to s run up to count 4, so the digit on that key,
			// keypad_key_7, needs count 5.
			keyMap.put(RemoteResIds.keypad_key_s, new KeyAction(keyNames[38], 4));

			keyMap.put(RemoteResIds.keypad_key_t, new KeyAction(keyNames[39], 1));
			keyMap.put(RemoteResIds.keypad_key_u, new KeyAction(keyNames[39], 2));
			keyMap.put(RemoteResIds.keypad_key_v, new KeyAction(keyNames[39], 3));

			keyMap.put(RemoteResIds.keypad_key_w, new KeyAction(keyNames[40], 1));
			keyMap.put(RemoteResIds.keypad_key_x, new KeyAction(keyNames[40], 2));
			keyMap.put(RemoteResIds.keypad_key_y, new KeyAction(keyNames[40], 3));
			keyMap.put(RemoteResIds.keypad_key_z, new KeyAction(keyNames[40], 4));

			// Each keypad digit comes after its letters in the cycle, so keypad_key_2 sends
			// keyNames[33] four times, one past c; keypad_key_1 and keypad_key_0 send once.
			keyMap.put(RemoteResIds.keypad_key_1, new KeyAction(keyNames[32], 1));
			keyMap.put(RemoteResIds.keypad_key_2, new KeyAction(keyNames[33], 4));
			keyMap.put(RemoteResIds.keypad_key_3, new KeyAction(keyNames[34], 4));
			keyMap.put(RemoteResIds.keypad_key_4, new KeyAction(keyNames[35], 4));
			keyMap.put(RemoteResIds.keypad_key_5, new KeyAction(keyNames[36], 4));
			keyMap.put(RemoteResIds.keypad_key_6, new KeyAction(keyNames[37], 4));
			keyMap.put(RemoteResIds.keypad_key_7, new KeyAction(keyNames[38], 5));
			keyMap.put(RemoteResIds.keypad_key_8, new KeyAction(keyNames[39], 4));
			keyMap.put(RemoteResIds.keypad_key_9, new KeyAction(keyNames[40], 5));
			keyMap.put(RemoteResIds.keypad_key_0, new KeyAction(keyNames[31], 1));
		}

	}

	private void tuneToChannel() {
		// Wheel index 0 is channel 1, so an index of 6 tunes channel 7.
		int channel = channelWheel.getCurrentItem() + 1;

		StbDevice currentDevice = getSelected();

		if (currentDevice != null) {

			if (wholeHome) {
				int stbCount;
				// getStbCount() is read again on every pass. Each pass sends to whatever
				// getSelected() returns and then calls selectNext().
				for (stbCount = 0; stbCount < getStbCount(); stbCount++) {
	
					currentDevice = getSelected();
					StbCommand command = new StbCommand(currentDevice
							.getAddress().getHostAddress(),
							10, currentDevice
									.getDisplayName());
					command.setMajor(channel);
					command.setMinor(65535);
					command.setListener(this);
					command.fetchAsync("tune");
	
					selectNext();
				}
			} else {
				// Individual mode sends the same tune only to the selected box. In onResponse a
				// 200 reply to tune does nothing, and a 501 triggers a GetTuned to resync the
				// wheel.
				StbCommand command = new StbCommand(currentDevice.getAddress()
						.getHostAddress(), 10,
						currentDevice.getDisplayName());
				command.setMajor(channel);
				command.setMinor(65535);
				command.setListener(this);
				command.fetchAsync("tune");

			}
		}
	}

	@Override
	public void onResponse(String command, String address, String displayName,
			JSONObject response) {
		Spanned alertMessage = null;

		// A null response is shown as the box at that address not responding.
		if (response == null) {
			StbDevice failed = null;
			try {
				failed = StbRegistry.getInstance().findStbByAddress(InetAddress.getByName(address));
			} catch (UnknownHostException e) {
				Log.e("RemoteX70Activity", "Unknown host " + address);
			}
			alertMessage = new SpannableString((failed == null ? address : failed
					.getHostName()) + " is not responding");
		} else {
			// Non-null replies are read through Status; only code 200 leaves alertMessage null, so
			// every other code ends in the dialog below.
			Status status = new Status(response);
			int statusCode = status.getCode();

			switch (statusCode) {
			case 200:

				// A successful tune needs no action, since the wheel already shows the chosen
				// channel.
				if (command.equals("tune")) {

				} else if (command.equals("GetTuned")) {
					Program tuned = new Program(response, false);
					int currentChannel = tuned.getMajor();
					// Set before moving the wheel. With wheelScrolling set again, this move does
					// not start a tune.
					channelSynced = true;
					wheelScrolling = true;
					// The index is the channel minus one, so a tuned major of 7 moves the wheel to
					// index 6.
					channelWheel.setCurrentItem(currentChannel - 1);
				}

				break;
			case 403: {
				// Html.fromHtml is used so the br tag puts the added line below the box's own
				// message.
				alertMessage = Html.fromHtml(status.getMessage()
						+ "<br>Whole Home is not enabled");
			}
				break;
			case 501:
				alertMessage = new SpannableString(status.getMessage());
				// Besides showing the error, asks the same address which channel it is on; that
				// reply comes back here as GetTuned and moves the wheel to the box's real channel.
				StbCommand statusCommand = new StbCommand(address,
						4, displayName);
				statusCommand.setListener(this);
				statusCommand.fetchAsync("GetTuned");
				break;
			default:
				alertMessage = new SpannableString(status.getMessage());
			}
		}

		// Every error path reaches this one dialog; its Dismiss button only closes it.
		if (alertMessage != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					Remote_X70_Activity.this);
			builder.setTitle("An Error Has Occured");
			builder.setMessage(alertMessage);
			builder.setNeutralButton("Dismiss",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							;
						}
					});

			AlertDialog alert = builder.create();
			// show() throws BadTokenException when the activity's window is no longer valid, for
			// example once the activity has finished while a reply was pending; the message is
			// then only logged.
			try {
				alert.show();
			} catch (WindowManager.BadTokenException bte) {
				Log.e("RemoteX70Activity", "Unable to show error dialog msg: "
						+ alertMessage);
			}
		}
	}

	@Override
	public void onBeforeSelect(StbDevice info) {
		// info is read only when not in whole-home mode and at least one box exists; the
		// whole-home title ignores it.
		TextView title = (TextView) findViewById(RemoteResIds.remote_x70_key_title);

		if (wholeHome) {
			title.setText(StringRes.remote_control_all);
		} else if (getStbCount() > 0) {
			title.setText(info.getHostName() + " ("
					+ info.getAddress().getHostAddress() + ")");
		} else {
			title.setText(StringRes.not_selected);
		}

	}

	@Override
	public void onAfterSelect(StbDevice info) {
		// Next and previous select another box, so the wheel is synced with it as in onResume.
		requestTunedChannel();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Be sure to call the superclass implementation
		super.dispatchTouchEvent(event);

		// Every touch also goes to the swipe navigator with a null view. Its return value, not the
		// superclass's, reports whether the event was handled.
		return touchListener.onTouch(null, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 1102 is the request code the settings item uses. Preferences are reloaded because
		// settings may have changed them, and choosing the Standard remote type replaces this
		// screen with RemoteActivity.
		if (requestCode == 1102) {
			loadPreferences();

			if (remoteType.equals("Standard")) {
				Intent newIntent = new Intent(getApplicationContext(),
						RemoteActivity.class);
				startActivity(newIntent);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {

		
		// Clicks do nothing while no box is known.
		if (getStbCount() > 0) {
			StbCommand command;

			if (hapticFeedback) {
				vibrator.vibrate(50);
			}

			int id = v.getId();

			// Each click sends the mapped key name as a keyPress, once per repeat count, to the
			// selected box or, in whole-home mode, to each box in turn.
			KeyAction action = keyMap.get(id);

			if ( wholeHome) {
				int stbCount;
				for (stbCount = 0; stbCount < getStbCount(); stbCount++) {
	
					StbDevice currentDevice = getSelected();
	
					command = new StbCommand(currentDevice.getAddress()
							.getHostAddress(), 6, currentDevice.getDisplayName());
					command.setKey(action.getCommand());
					command.setHold("keyPress");
	
					// The same command object is fetched once per count, so a letter with count 3
					// makes three background sends to each box.
					for (int repeat = 0; repeat < action.getRepeatCount(); repeat++) {
						command.fetchInBackground();
					}
	
					selectNext();
				}
			} else {
	
				StbDevice currentDevice = getSelected();
	
				command = new StbCommand(currentDevice.getAddress()
						.getHostAddress(), 6, currentDevice.getDisplayName());
				command.setKey(action.getCommand());
				command.setHold("keyPress");
	
				for (int repeat = 0; repeat < action.getRepeatCount(); repeat++) {
					command.fetchInBackground();
				}
	
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_remote_x70);

		// One SwipeNavigator serves the three layouts below and dispatchTouchEvent, so a swipe is
		// seen wherever it starts.
		touchListener = new SwipeNavigator(this, "Remote");

		LinearLayout controlLayout = (LinearLayout) findViewById(RemoteResIds.remote_X70_control_layout);
		controlLayout.setOnTouchListener(touchListener);

		RelativeLayout scrollView = (RelativeLayout) findViewById(RemoteResIds.remote_X70_scrollview);
		scrollView.setOnTouchListener(touchListener);

		RelativeLayout buttonLayout = (RelativeLayout) findViewById(RemoteResIds.remote_X70_button_layout);
		buttonLayout.setOnTouchListener(touchListener);

		channelWheel = (WheelView) this.findViewById(RemoteResIds.remote_x70_key_channel);

		ChannelAdapter adapter = new ChannelAdapter(this);
		channelWheel.setViewAdapter(adapter);
		channelWheel.setCyclic(true);
		channelWheel.addChangingListener(wheelChangedListener);
		channelWheel.addScrollingListener(wheelScrollListener);

		channelWheel.setInterpolator(new AnticipateOvershootInterpolator());

		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		// Requested before the defaults below are set. onStart then replaces those defaults from
		// preferences, and onResume requests the tuned channel again.
		requestTunedChannel();

		wholeHome = false;
		hapticFeedback = false;

		bindButtons(RemoteResIds.remote_watch_left, RemoteResIds.remote_watch_right);
		updateButtons();

		onBeforeSelect(getSelected());

		findViewById(RemoteResIds.remote_x70_key_red).setOnClickListener(this);

		findViewById(RemoteResIds.remote_x70_key_1).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_2).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_3).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_4).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_5).setOnClickListener(this);

		findViewById(RemoteResIds.remote_x70_key_6).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_7).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_8).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_9).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_dash).setOnClickListener(this);

		findViewById(RemoteResIds.remote_x70_key_0).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_enter).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_select).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_up).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_right).setOnClickListener(this);

		findViewById(RemoteResIds.remote_x70_key_down).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_left).setOnClickListener(this);

		findViewById(RemoteResIds.remote_x70_key_playpause).setOnClickListener(
				this);
		findViewById(RemoteResIds.remote_x70_key_record).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_poweron).setOnClickListener(this);

		findViewById(RemoteResIds.remote_x70_key_poweroff).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_guide).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_list).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_exit).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_menu).setOnClickListener(this);

		findViewById(RemoteResIds.remote_x70_key_info).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_replay).setOnClickListener(this);
		findViewById(RemoteResIds.remote_x70_key_forward).setOnClickListener(
				this);

		findViewById(RemoteResIds.remote_x70_key_rew).setOnClickListener(this);

		findViewById(RemoteResIds.remote_x70_key_ffwd).setOnClickListener(this);

		findViewById(RemoteResIds.remote_x70_key_prev).setOnClickListener(this);

		// load the ads
		LinearLayout parent = (LinearLayout) findViewById(RemoteResIds.remote_X70_ad_layout);

		AdProvider provider = AdManager.currentProvider();

		// The banner loads only when an ad provider is set.
		if ( provider != null ) {
			provider.loadBanner(this,  parent);
		}
		// build the key map
		buildKeyMap();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(MenuRes.activity_remote_x70, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();

		if (RemoteResIds.remote_x70_menu_help == id) {
			Intent newIntent = new Intent(getApplicationContext(),
					HelpActivity.class);

			Bundle b = new Bundle();
			b.putString("HELP_CHAPTER_NAME", "Remote");

			newIntent.putExtras(b);

			startActivity(newIntent);

		} else if (RemoteResIds.remote_x70_menu_settings == id) {
			result = false;
			
			String packageName = getPackageName(); 
			ClassLoader cl = getClassLoader();

			// The settings activity is looked up by name in the app's own package; if that class
			// cannot be loaded, only a stack trace is printed and nothing opens.
			String className = packageName + ".SettingsActivity";

			Class cls = null;

			try {
				cls = cl.loadClass(className);

				Intent newIntent = new Intent(getApplicationContext(), cls);

				// Started for result with 1102 so onActivityResult reloads preferences when
				// settings closes.
				startActivityForResult(newIntent, 1102);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each return to the screen re-reads the selected box's channel, so the wheel matches the
		// box, and tuning stays blocked until that reply arrives.
		requestTunedChannel();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reads preferences on every start, before onResume runs, so the mode and haptic settings
		// are in place before the next click.
		loadPreferences();
	}

}
