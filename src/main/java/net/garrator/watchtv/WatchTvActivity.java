package net.garrator.watchtv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdManager;
import app.ads.AdProvider;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.garrator.help.HelpActivity;
import net.garrator.stb.BaseListActivity;
import net.garrator.stb.FetchRequest;
import net.garrator.stb.InfoFetcher;
import net.garrator.stb.Program;
import net.garrator.stb.SignalStrength;
import net.garrator.stb.StbCommand;
import net.garrator.stb.StbDevice;
import net.garrator.stb.StbEntry;
import net.garrator.stb.StbList;
import net.garrator.stb.Status;
import net.garrator.widgets.SwipeNavigator;

import org.json.JSONObject;

/**
 * A tab used to list channel currently airing on the selected STB
 */
public class WatchTvActivity extends BaseListActivity implements StbCommand.ResponseListener, InfoFetcher.FetchListener {

    private TextView titleView;
	private TextView stationView;
	private TextView programView;
	private TextView errorView;
	private ProgressBar signalStrengthBar;
	private TextView signalStrengthValueView;
	
	// channel list adapter
	private ChannelListAdapter channelAdapter;
	// task to periodically refreshes the available channels
	private InfoFetcher stbPoller;
	// command response queue
	private BlockingQueue<FetchRequest> commandQueue;
	
	/**
	 * One SwipeNavigator is shared by the layout, the list and every row, so swipes work anywhere
	 * on the screen.
	 */
	private SwipeNavigator touchListener;
	/**
	 * Called to initialize the Add Channel dialog
	 * Creates the view and configures the controls
	 * @return Dialog - the initialized Add Channel dialog
	 */
	private Dialog createAddChannelDialog() {
		View view = LayoutInflater.from(this).inflate(WatchTvLayouts.getchannel, null);
		 
		return new AlertDialog.Builder(this)
			.setTitle(WatchTvStrings.getchannel)
			.setView(view)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				/**
				 *  {@see android.content.DialogInterface.OnClickListener}
				 */
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// read the channel number entered by the user
					AlertDialog alert = (AlertDialog)dialog;
					EditText channelEdit = (EditText)alert.findViewById(WatchTvIds.getchannel_edit);
					Editable editable = channelEdit.getText();
					int channel;
					try {
						// Empty or non-numeric input shows an error and leaves the typed text in
						// place; the dialog still closes.
						channel = Integer.valueOf(editable.toString());
					} catch (NumberFormatException e) {
						Log.e("WatchTV", "Invalid channe " + editable);
						errorView.setText(WatchTvStrings.invalid_channel);
						return;
					}
					// The dialog is created once and reused by showDialog, so the field is cleared
					// for the next opening.
					channelEdit.setText("");
					// Arguments are id, major, minor and label. The typed number serves as both id
					// and major channel, minor is 0xffff, and there is no label yet.
					StbEntry stbEntry = StbList.getInstance().findOrAdd(channel, channel, 0xffff, null);
					StbDevice stbDevice = getStb(5);
					// With no device the channel is still listed, but nothing is fetched for it.
					if (stbDevice != null) {
						FetchRequest fetchRequest = new FetchRequest(stbDevice, stbEntry, 5);
						commandQueue.add(fetchRequest);
					}
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				/**
				 *  {@see android.content.DialogInterface.OnClickListener}
				 */
				@Override
				public void onClick(DialogInterface dialog, int id) {
				}
			})
			.create();	        	
	}

	/**
	 * Clears the content of the header views
	 */
	private void clearHeaderViews() {
		stationView.setText("");
		programView.setText("");
	}

	/**
	 * Refreshes the channel list on the UI thread
	 */
	private void refreshList() {
		// Fetch callbacks arrive on other threads, and the adapter may only be notified on the UI
		// thread.
		this.runOnUiThread(new Runnable() {
			/**
			 *  {@see java.lang.Runnable}
			 */
			@Override
			public void run() {
				channelAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * {@see net.garrator.stb.InfoFetcher.FetchListener}
	 */
	@Override
	public void onFetched() {
		// reflect changes imposed from other threads
		refreshList();
	}

	/**
	 * {@see net.garrator.stb.InfoFetcher.FetchListener}
	 */
	@Override
	public void onStopped() {
		// reflect changes imposed from other threads
		refreshList();
	}
	
	/**
	 * {@see net.garrator.stb.StbCommand.ResponseListener}
	 */
	@Override
    public void onResponse(String command, String host, String displayName, JSONObject responseObj) {
        // a missing response means the device did not answer
		if (responseObj == null) {
			// With no selected box there is no name to show, so the missing answer is ignored.
			if (getSelected() == null) {
				return;
			}
			errorView.setText(getSelected().getHostName() + " is not responding");
		} else {
			Status status = new Status(responseObj);
			// The tune answer is not inspected. It only triggers a gettuned request to the same
			// device to show what is now on.
			if ("tune".equals(command)) {
				// turn tune into gettune
				StbCommand tunedCommand = new StbCommand(host, 4, displayName);
				tunedCommand.setListener(this);
				tunedCommand.fetchAsync("gettuned");
				return;
			} else if ("gettuned".equals(command)) {
				switch (status.getCode()) {
				case 200:
					// ok
					Program program = new Program(responseObj, false);
					stationView.setText(program.getFullTitle());
					programView.setText(program.getChannelName() + " " + program.getDescription());
					errorView.setText("");
					return;
				case 403:
					// shef not enabled
					errorView.setText(Html.fromHtml(status.getMessage() + "<br>Whole Home is not enabled"));
					break;
				// Each 501 answer sends one more gettuned request, so the query repeats for as
				// long as the box keeps answering 501.
				case 501:
					errorView.setText(status.getMessage());
					// ask again for the tuned channel
					StbCommand tunedCommand = new StbCommand(host, 4, displayName);
					tunedCommand.setListener(this);
					tunedCommand.fetchAsync("gettuned");
					break;
				default:
			    	errorView.setText(status.getMessage());
					break;
				}
			} else if ("signalstrength".equals(command)) {
				switch (status.getCode()) {
				case 200:
					// ok
					SignalStrength ss = new SignalStrength(responseObj);
					if (ss.isReady()) {
						int value = ss.getData();
						signalStrengthBar.setProgress(value);
						signalStrengthValueView.setText(String.valueOf(value));
					} else {
						Log.d("WatchTV", "Signal Strength response not OK " + ss.getResponse());
					}
					break;
				case 403:
					// shef not enabled
					errorView.setText(status.getMessage() + " Shef not enabled");
					break;
				default:
			    	errorView.setText(status.getMessage());
					break;
				}				
			}
		}
	}
	
	// called after device selection changed
	/**
	 * {@see net.garrator.stb.BaseListActivity#onAfterSelect}
	 */
	@Override
	public void onAfterSelect(StbDevice stbDevice) {
		// Needs stationView and programView, which onCreate creates only when at least one STB was
		// known.
		clearHeaderViews();
		signalStrengthBar.setProgress(0);
		signalStrengthValueView.setText("");
		if (stbDevice == null) {
			return;
		}
        // fetch tuned channel
		StbCommand tunedCommand = new StbCommand(stbDevice.getAddress().getHostAddress(), 4, stbDevice.getDisplayName());
		tunedCommand.setListener(this);
		tunedCommand.fetchAsync("gettuned");
		titleView.setText(stbDevice.getHostName() + " (" + stbDevice.getAddress().getHostAddress() + ")");
		// fetch signal strength
		StbCommand signalCommand = new StbCommand(stbDevice.getAddress().getHostAddress(), 9, stbDevice.getDisplayName());
		signalCommand.setListener(this);
		signalCommand.setHexCode(0x90);
		signalCommand.fetchAsync("signalstrength");
	}
	
	// called before selection changes
	/**
	 * {@see net.garrator.stb.BaseListActivity#onBeforeSelect}
	 */
	@Override
	public void onBeforeSelect(StbDevice stbDevice) {
		if (stbDevice == null) {
			// Resource id; setText(int) looks up the string.
			titleView.setText(WatchTvStrings.not_selected);
		} else {
			titleView.setText(stbDevice.getHostName() + " (" + stbDevice.getAddress().getHostAddress() + ")");
			// fetch signal strength
			StbCommand command = new StbCommand(stbDevice.getAddress().getHostAddress(), 9, stbDevice.getDisplayName());
			command.setListener(this);
			command.setHexCode(0x90);
			command.fetchAsync("signalstrength");
		}
	}

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState - previous state or null
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(WatchTvLayouts.watchtv);
        
        LinearLayout layout = (LinearLayout)findViewById(WatchTvIds.watchtv_layout);
        touchListener = new SwipeNavigator(this, "WatchTV");
        layout.setOnTouchListener(touchListener);
        
        ListView listView = getListView();
        // The list consumes its own touches, so it needs the swipe listener as well as the layout.
        listView.setOnTouchListener(touchListener);
        
        LinearLayout adLayout = (LinearLayout)findViewById(WatchTvIds.watchtv_ad_layout);
        AdProvider currentProvider = AdManager.currentProvider();
        if (currentProvider != null) {
        	currentProvider.loadBanner(this, adLayout);
        }

        final View footerLayout = View.inflate(this, WatchTvLayouts.channel_list_footer, null);
        // These views live in the activity layout, not in the footer, hence the activity's
        // findViewById.
        signalStrengthBar = (ProgressBar)findViewById(WatchTvIds.watchtv_signal_strength);
        signalStrengthValueView = (TextView)findViewById(WatchTvIds.watchtv_signal_strength_value);
        Button addButton = (Button)footerLayout.findViewById(WatchTvIds.channel_list_footer_add);
        addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 10 is the only id onCreateDialog answers.
				showDialog(10);
			}
        });
        
        Button refreshButton = (Button)footerLayout.findViewById(WatchTvIds.channel_list_footer_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh repeats the signal strength request and queues a fetch for every stored
				// channel.
				onBeforeSelect(getSelected());
				StbList stbList = StbList.getInstance();
				StbDevice stbDevice = getStb(5);
				for (int i = 0; i < stbList.size(); i++) {
					StbEntry entry = stbList.getAt(i);
					FetchRequest fetchRequest = new FetchRequest(stbDevice, entry, 5);
					commandQueue.add(fetchRequest);
				}
			}
        });
        
        titleView = (TextView)findViewById(WatchTvIds.watchtv_title);
		errorView = (TextView)findViewById(WatchTvIds.watchtv_error);
        
        // Header and footer views are added before setListAdapter at the end of onCreate, which
        // older ListView versions require.
        listView.addFooterView(footerLayout);
        
        // register for watch left/right buttons
        bindButtons(WatchTvIds.watchtv_watch_left, WatchTvIds.watchtv_watch_right);
		updateButtons();
        
        // find what's on the selected STB
		StbDevice selectedDevice = getSelected();

		// set the header views based on the selected STB
		onBeforeSelect(selectedDevice);
		// Header views exist only when an STB is known. programView is added first, so it appears
		// above stationView.
		if (getStbCount() > 0) {
			stationView = new TextView(this);
			stationView.setTextColor(Color.WHITE);
			
			programView = new TextView(this);
			programView.setTextColor(Color.WHITE);		

			listView.addHeaderView(programView);
			listView.addHeaderView(stationView);
			onAfterSelect(selectedDevice);
		}
		
        // Constructing the adapter also creates commandQueue, so this must precede the InfoFetcher
        // and any request added to the queue.
        channelAdapter = new ChannelListAdapter(this);
        setListAdapter(channelAdapter);
    }

	/**
	 * Called when this activity comes to the front. A stopped fetcher thread cannot start again,
	 * so each return gets a new one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		stbPoller = new InfoFetcher(commandQueue);
		stbPoller.setListener(this);
		// Stopped again in onPause through enqueueStop.
		stbPoller.startFetching();
	}

	/**
	 * Called by the framework when a dialog is being created for the first time
	 * 
	 * @param dialogId
	 * @return the Add Channel dialog, or null for other ids
	 */
    @Override
	protected Dialog onCreateDialog(int dialogId) {
    	// Both overloads return the same dialog, so it appears whichever one the framework calls.
    	if (dialogId != 10) {
    		return null;
    	}
		return createAddChannelDialog();		
    }

	@Override
	protected Dialog onCreateDialog(int dialogId, Bundle args) {
    	if (dialogId != 10) {
    		return null;
    	}
		return createAddChannelDialog();		
    }

	/**
	 * Called to initialize activity menu items
	 *  
	 * @param menu
	 * @return <code>true</code> if activity menu items created successfully
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(WatchTvMenus.watch_menu, menu);
        return true;
    }

	/**
	 *  Called when a menu item is selected
	 *  
	 * @param item selected menu item
	 * @return <code>false</code> to allow normal processing to continue, <code>true</code> if normal menu processing should not proceed
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        if (WatchTvIds.watch_menu_help == id) {
            Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("HELP_CHAPTER_NAME", getPackageName());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (WatchTvIds.watch_menu_settings == id) {
        	// The settings screen is loaded by name from this app's package: package p gives
        	// p.SettingsActivity. If that class is missing, the trace is printed and nothing
        	// opens.
        	String packageName = getPackageName();
    		ClassLoader loader = getClassLoader();
    		String className = packageName + ".SettingsActivity";
    		try {
				Class<?> newactivity = loader.loadClass(className);
				Intent intent = new Intent(getApplicationContext(), newactivity);
	            startActivityForResult(intent, 1202);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}   		
        } else if (item.hasSubMenu()) {
			// let the sub menu open
        } else {
            Toast.makeText(this, item.getTitle(), Toast.LENGTH_SHORT).show();
			handled = true;
        }
        return handled;
    }
    
	/**
	 * Called when the settings screen opened from the menu returns. The navigator reads
	 * RemoteTypeKey only when built, so a new one follows the remote chosen there.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1202) {
			touchListener = new SwipeNavigator(this, "WatchTV");
			findViewById(WatchTvIds.watchtv_layout).setOnTouchListener(touchListener);
			getListView().setOnTouchListener(touchListener);
			// rows take the new navigator when they are bound again
			channelAdapter.notifyDataSetChanged();
		}
	}

    /**
     * Called when this activity is going away
     */
	@Override
    protected void onPause() {
		super.onPause();
		// Polling stops while the activity is not in front.
		stbPoller.enqueueStop();
		
		// store the available channels
		SharedPreferences preferences = getSharedPreferences("ChannelStore", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("DataVersion", 1);
		StbList channelStore = StbList.getInstance();
		// Keys for higher indices left from a longer list are not removed, but NumChannels keeps
		// them from being read.
		int count = channelStore.size();
		editor.putInt("NumChannels", count);
		for (int i = 0; i < count; i++) {
			StbEntry entry = channelStore.getAt(i);
			editor.putInt("ChannelId" + i, entry.getDeviceId());
			editor.putInt("ChannelMajor" + i, entry.getChannel());
			editor.putInt("ChannelMinor" + i, entry.getSubChannel());
			editor.putString("ChannelName" + i, entry.getLabel());
		}
		// apply() writes asynchronously and reports no failure.
		editor.apply();
	}

	/**
     * Called when this activity is becoming visible to the user
     */
    @Override
	protected void onStart() {
	    super.onStart();
		SharedPreferences preferences = getSharedPreferences("ChannelStore", MODE_PRIVATE);
		if (preferences != null) {
			int version = preferences.getInt("DataVersion", 0);
			StbList channelList = StbList.getInstance();
			// The list is rebuilt from storage on every start. With no stored data (version 0) it
			// stays empty.
			channelList.clear();
			if (version >= 1) {
				int count = preferences.getInt("NumChannels", 0);
				StbDevice stbDevice = getStb(4);
				for (int i = 0; i < count; i++) {
					StbEntry entry = channelList.findOrAdd(
							preferences.getInt("ChannelId" + i, 0),
							preferences.getInt("ChannelMajor" + i, 0),
							preferences.getInt("ChannelMinor" + i, 0),
							preferences.getString("ChannelName" + i, "")
							);
					// Entries are restored even without a device, but then no fetch is queued.
					if (stbDevice != null) {
						FetchRequest fetchRequest = new FetchRequest(stbDevice, entry, 5);
						commandQueue.add(fetchRequest);
					}
				}
			}
		}
    }

	/**
	 * Holds the views of a row in the channel list
	 */
	private static class ChannelViewHolder {
		/**
		 * Kept as the row view's tag so getView avoids repeated findViewById calls on recycled
		 * rows.
		 */
		public TextView stationView;
		public TextView programView;
		public ImageButton iconButton;
	}
    
    /**
     * A class for managing the list of available channels
     */
    private class ChannelListAdapter extends BaseAdapter {
    	
    	private final LayoutInflater inflater;
    	/**
    	 * Shared singleton, so the activity and this adapter see the same list.
    	 */
    	private final StbList channelStore;			// prefs backed list of channels to tune
    	
    	/**
    	 * A class for handling tuning requests when the user clicks on a
    	 * a row in the channel list.
    	 */
	    private class TuneClickListener implements View.OnClickListener {
	    
	    	private final int channelMajor;
	    	private final int channelMinor;
	    
	    	/**
	    	 * The channel is captured when the row is bound, so a recycled row gets a new listener
	    	 * each time.
	    	 */
	    	public TuneClickListener(int channelMajor, int channelMinor) {
	    		this.channelMajor = channelMajor;
	    		this.channelMinor = channelMinor;
	    	}
	
	    	/**
	    	 * {@see android.view.View.OnClickListener}
	    	 */
	    	@Override
	    	public void onClick(View view) {
	    		// get the selected stb
	    		StbDevice selectedDevice = getSelected();
	    		if (selectedDevice == null) {
	    			return;
	    		}
	    		// send tune command
	    		StbCommand command = new StbCommand(selectedDevice.getAddress().getHostAddress(), 10, selectedDevice.getDisplayName());
	    		command.setMajor(channelMajor);
	    		command.setMinor(channelMinor);
	    		command.setListener(WatchTvActivity.this);
	    		command.fetchAsync("tune");
	    	}
    	}
    	
    	/**
    	 * A class for handling removal  requests when the user clicks on a
    	 * the icon in a row in the channel list.
    	 */
    	private class ChannelRemoveListener implements View.OnClickListener {

			private final int channelId;
			
			public ChannelRemoveListener(int id) {
				channelId = id;
			}
			
			/**
			 *  {@see android.view.View.OnClickListener}
			 */
			@Override
			public void onClick(View view) {
				// remove the channel and refresh the list
				channelStore.removeById(channelId);
				notifyDataSetChanged();
			}
    	}
    	
    	ChannelListAdapter(Context context) {
    		inflater = LayoutInflater.from(context); 	
            channelStore = StbList.getInstance();
    		commandQueue = new LinkedBlockingQueue<FetchRequest>();
    	}
    	
    	/**
    	 * {@see android.widget.Adapter}
    	 */
    	@Override
    	public int getCount() {
    		return channelStore.getCount();
    	}

        /**
         * {@see android.widget.Adapter}
         */
        @Override
        public Object getItem(int position) {
        	return channelStore.getAt(position);
        }

        /**
         * {@see android.widget.Adapter}
         */
        @Override
        public long getItemId(int position) {
            // The row position serves as its id.
            return position;
        }

        /**
         * {@see android.widget.Adapter}
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	StbEntry entry = (StbEntry)getItem(position);
        	
            // A ConvertView != null means we can reuse
    		ChannelViewHolder holder = null;
        	if (convertView == null) {
        		// need a new one
        		convertView = inflater.inflate(WatchTvLayouts.channel_list_item, null);
            	holder = new ChannelViewHolder();
            	holder.stationView = (TextView)convertView.findViewById(WatchTvIds.channel_list_station);
            	holder.programView = (TextView)convertView.findViewById(WatchTvIds.channel_list_program);
            	holder.iconButton = (ImageButton)convertView.findViewById(WatchTvIds.channel_list_icon);
            	convertView.setTag(holder);
            } else {
            	holder = (ChannelViewHolder)convertView.getTag();
            }
        	// Rows take touches too, so they carry the swipe listener.
        	convertView.setOnTouchListener(touchListener);
        	
            int count = getStbCount();
            TuneClickListener tuneListener = null;
            // Tuning needs an STB, so without one no tune listener is created.
            if (count > 0) {
            	tuneListener = new TuneClickListener(entry.getChannel(), entry.getSubChannel());
            }
            
            holder.stationView.setText(entry.getDisplayName());
            holder.programView.setText(entry.getProgramName());

            if (tuneListener != null) {
            	holder.stationView.setOnClickListener(tuneListener);
            	holder.programView.setOnClickListener(tuneListener);
            }		
        	// A new remove listener is made per binding, since a recycled row may show another
        	// channel.
        	holder.iconButton.setOnClickListener(new ChannelRemoveListener(entry.getDeviceId()));
        	return convertView;
	    }	

    }
    
}
