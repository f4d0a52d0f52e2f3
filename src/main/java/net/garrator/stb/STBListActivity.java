/*
 * Screen listing the devices held in the shared registry, each row with a selection checkbox, a
 * delete button and a status icon. Devices arrive from a scanner started by the scan button, from
 * a multicast listener toggled by the find button or menu, and from an address typed into dialog
 * 8. Each path ends in onStbFound, which refreshes the adapter on the UI thread. The device list
 * is restored from preferences in onStart and saved in onPause. The name-or-address display
 * setting is reread when the settings screen returns.
 */
package net.garrator.stb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.net.InetAddress;
import java.net.UnknownHostException;

import app.ads.AdManager;
import app.ads.AdProvider;
import net.garrator.help.HelpActivity;
import net.garrator.widgets.SwipeNavigator;

public class STBListActivity extends ListActivity implements StbScanListener {

	private static final String TAG = "STBListActivity";
	StbScanner scanner;
	private StbAdapter adapter;
	private SwipeNavigator touchListener;
	private ToggleButton findButton;
	private Button scanButton;
	private AdProvider adHelper;

	/**
	 * Request code for the settings screen; onActivityResult reloads preferences only for this
	 * code and ignores the result code.
	 */
	private int settingsRequestCode = 0;
	// set from StbDisplayKey: rows start from the address instead of the host name
	private boolean displayByAddress;
    private MulticastListener ssdpSearch = null;
	/**
	 * Tracks whether the multicast listener runs; the find button and the find menu item are both
	 * set from it.
	 */
	private boolean searching;
	
    private boolean toggleSearch(boolean newValue) {   
    	try {
	        if (newValue) {
	            ssdpSearch = new MulticastListener("239.255.255.250", 1900);
	            ssdpSearch.setListener(this);
	            ssdpSearch.startListening(getApplicationContext());
	            searching = true;
	        }
	        else {
	        	if (ssdpSearch != null) {
		            ssdpSearch.stopListening();
		            ssdpSearch = null;
	        	}
	            searching = false;
	        }
    	}
    	catch (Exception ex) {
    		Log.i(TAG, "Cant get listener " + ex);
    	}
        findButton.setChecked(searching);
        return searching;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ssdpSearch is null on a new instance, so searching starts false.
        searching = (null != ssdpSearch);

    	// Scan results come back through onStbFound, as this activity is the scanner's listener.
    	scanner = new StbScanner(getApplicationContext());
        scanner.setListener(this);

        setContentView(LayoutIds.list_stb);
        touchListener = new SwipeNavigator(this, "STBList");
        ((LinearLayout)findViewById(ViewIds.list_stb_list)).setOnTouchListener(touchListener);
        
        findButton = (ToggleButton)findViewById(ViewIds.list_stb_find_device_btn);
        findButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean newValue) {
				toggleSearch(newValue);
			}
        });
        
        // The change listener is already attached, so a change of state here would start or stop
        // the search.
        findButton.setChecked(searching);
        
        scanButton = (Button) findViewById(ViewIds.scan_button);
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
            	scanner.scan();
            }
        });
        
        LinearLayout adLayout = (LinearLayout) findViewById(ViewIds.list_stb_ad_layout);
        adHelper = AdManager.currentProvider();
        // A banner is loaded only when an ad provider exists; pause, resume and destroy make the
        // same check.
        if (null != adHelper) {
        	adHelper.loadBanner(this, adLayout);
        }
        
        // displayByAddress is read in getView, so it must be set before rows are drawn.
        loadPreferences();
        adapter = new StbAdapter(this);
        setListAdapter(adapter);
    }

    /**
     * Debug logging only. When the host name's second character is a digit, as in "h1", it logs
     * which of the registry's client, device and selected lookups find this address. The host name
     * must have at least two characters, or the index lookup throws.
     */
    private static void logDevice(StbDevice device) {
        if (Character.isDigit(device.getHostName().substring(1).toCharArray()[0])) {
        	StbRegistry registry = StbRegistry.getInstance();
        	
        	StbDevice temp = registry.findClientByAddress(device.getAddress(), device.getHostName());
        	if (temp != null) {
        		Log.d(TAG, "raw " + temp.getHostName());
        	}
        	temp = registry.findStbByAddress(device.getAddress());
    		if (temp != null) {
        		Log.d(TAG, "stb " + temp.getHostName());
    		}
    		temp = registry.findSelectedByAddress(device.getAddress());
    		if (temp != null) {
        		Log.d(TAG, "selected " + temp.getHostName());
    		}
    	}
    }
    
    /**
     * Rows are the registry's devices by position, and count and items are read live from the
     * registry, so a registry change shows after notifyDataSetChanged. Row views are recycled, so
     * getView sets every text, icon and click listener again for the current device.
     */
    private class StbAdapter extends BaseAdapter {

        private LayoutInflater inflater;
		private StbRegistry manager;
		private Bitmap keepIcon;
		private Bitmap keepUncheckedIcon;
        
        private class ViewHolder {
            TextView nameView;
            TextView addressView;
            ImageView iconView;
            CheckBox checkBox;
            ImageButton deleteButton;
        }
        
        private Bitmap dlnaIcon;
        private Bitmap unknownIcon;

		/**
		 * The four icons are decoded once and shared by all rows.
		 */
		public StbAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            manager = StbRegistry.getInstance();
            keepIcon = BitmapFactory.decodeResource(context.getResources(), DrawableIds.ic_keep);
            keepUncheckedIcon = BitmapFactory.decodeResource(context.getResources(), DrawableIds.ic_keep_unchecked);
            dlnaIcon = BitmapFactory.decodeResource(context.getResources(), DrawableIds.dlna); 
            unknownIcon = BitmapFactory.decodeResource(context.getResources(), DrawableIds.question_mark); 
		}

		@Override
		public int getCount() {
			return manager.getStbCount();
		}

		@Override
		public Object getItem(int position) {
			return manager.getStbAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final StbDevice device = (StbDevice)getItem(position);
			
			ViewHolder holder;
			
			// A new row inflates its layout and caches the child views in a holder; a recycled row
			// takes the holder from its tag.
			if (convertView == null)
			{
	            convertView = inflater.inflate(LayoutIds.list_stb_item, null);
	            holder = new ViewHolder();
	            holder.nameView = (TextView) convertView.findViewById(ViewIds.stb_text);
	            holder.addressView = (TextView) convertView.findViewById(ViewIds.stb_ipaddress);
	            holder.iconView = (ImageView) convertView.findViewById(ViewIds.stb_icon);
	            holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.stb_checkbox);
	            holder.deleteButton = (ImageButton) convertView.findViewById(ViewIds.stb_list_delete_icon);
	            convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A device with no address shows "Unknown" in both the address line and, when
			// displaying by address, the name line.
			String address = (device.getAddress() == null) ? "Unknown" : device.getAddress().getHostAddress();
			String displayText = displayByAddress ? address : device.getHostName();
            // For example, a device that is not a server, with host name "box", server name "hub",
            // and not reachable, shows "box [hub] (Not Responding)".
            if (!device.isServer()) {
            	displayText += " [" + device.getServerName() + "]";
            }
            
            logDevice(device);
            
            
        	if (!device.isReachable()) {
        		displayText += " (Not Responding)";
        	}

            // The list's parent gets the same swipe navigator, reassigned on every row drawn.
            parent.setOnTouchListener(touchListener);
        	Log.d(TAG, "DisplayName " + displayText);

        	holder.nameView.setText(displayText);
			holder.addressView.setText(address);
			
            // Busy devices show the keep icon, checked or unchecked by isLoaded, and a click flips
            // isLoaded and redraws. Other devices show the DLNA icon when pending and a question
            // mark otherwise, with the click listener cleared so a recycled row keeps no old
            // action.
            if (device.isBusy()) {
	            holder.iconView.setImageBitmap(device.isLoaded() ? keepIcon : keepUncheckedIcon);
	            holder.iconView.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                    if (null != device) {
	                        device.setLoaded(!device.isLoaded());
	                        StbAdapter.this.notifyDataSetChanged();
	                        v.invalidate();
	                    }
	                }
	            });
            }
            else {
            	holder.iconView.setImageBitmap(device.isPending() ? dlnaIcon : unknownIcon);
            	holder.iconView.setOnClickListener(null);
            }
            // The checkbox starts from the device's flag, and a click updates both the device flag
            // and the registry's selected set.
            holder.checkBox.setChecked(device.isSelected());
            final CheckBox checkBox = holder.checkBox;
            checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (null != device) {
                        device.setSelected(checkBox.isChecked());
                        if (checkBox.isChecked()) {
                        	manager.addSelected(device);
                        }
                        else {
                        	manager.removeSelected(device);
                        }
                    }
                }
            });
            
            // Deleting removes the device from the registry and redraws, so the row disappears at
            // once.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (null != device) {
                    	manager.removeStb(device);
                    	StbAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        	            
			return convertView;
		}
    }
    
    /**
     * Restores saved devices into the registry, then calls onStbFound with a null device just to
     * refresh the list; onStbFound ignores its arguments.
     */
    protected void onStart() {
        super.onStart();
		StbPreferences.getInstance().restoreStbs(this);
		StbDevice arg = null;
		onStbFound(arg);
    }
    
    /**
     * The device list is saved each time the screen pauses, so it survives the activity being
     * destroyed.
     */
    protected  void onPause() {
        super.onPause();
        StbPreferences.getInstance().saveStbs(this);
        if (null != adHelper) {
        	adHelper.pause();
        }
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == settingsRequestCode)
        {
            loadPreferences();
            // The navigator reads RemoteTypeKey only when built, so a new one follows the setting.
            touchListener = new SwipeNavigator(this, "STBList");
            ((LinearLayout)findViewById(ViewIds.list_stb_list)).setOnTouchListener(touchListener);
        }
    }

    /**
     * Reads StbDisplayKey, defaulting to "Name". Any value other than "Name" or "Address" leaves
     * displayByAddress unchanged.
     */
    private void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        if (prefs != null)
        {
        	String displayBy = prefs.getString("StbDisplayKey", "Name");

        	if (displayBy.equals("Name")) {
        		displayByAddress = false;
        	}
        	else if (displayBy.equals("Address")) {
        		displayByAddress = true;
        	}
    	}
    }
  
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(MenuIds.stblist_menu, menu);
	    // The find item is checked to match whether the search is running.
	    menu.findItem(ViewIds.stblist_menu_find).setChecked(searching);
	    return true;
	}

	protected Dialog onCreateDialog(int id) {
		// Forwards to the two-argument form with no arguments bundle.
		return onCreateDialog(id, null);
	}

	protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog;
        switch(id) {
        // Dialog 8 is the add-by-address dialog opened from the add menu item.
        case 8:
        	View layout = LayoutInflater.from(this).inflate(LayoutIds.getipaddress, null);
            dialog = new AlertDialog.Builder(this)
            		.setTitle(StringIds.getipaddress)
            		.setView(layout)
            		.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// The text is read on the UI thread, then resolved on a new thread,
							// because getByName can do a network lookup, which Android does not
							// allow on the main thread.
							final Editable editable = ((EditText)((AlertDialog)arg0).findViewById(ViewIds.getipaddress_edit)).getText();
							Thread thread = new Thread(new Runnable() {
								public void run() {
									try {
										InetAddress address = InetAddress.getByName(editable.toString());
										StbRegistry registry = StbRegistry.getInstance();
										StbDevice device = new StbDevice(address);
										// device is reassigned to what addStb returns, and that
										// object is the one marked busy and reported.
										device = registry.addStb(device);
										device.markBusy();
										// onStbFound posts its refresh to the UI thread, so
										// calling it from this thread works.
										onStbFound(device);
									} catch (UnknownHostException e) {
										// Text that does not resolve is only logged; nothing is
										// added and no message is shown.
										Log.e(TAG, "UnknownHostException " + e);
									}
								}
							});
							thread.start();
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					} )
            		
            		.create();
            break;
        default:
            dialog = null;
        }
        return dialog;
    }

	/**
	 * Find flips the search from the item's checked state. Properties opens the settings screen
	 * for a result, add shows dialog 8, and help opens the STB help chapter. Any other item
	 * without a submenu shows its title in a toast, the only case that returns true.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == ViewIds.stblist_menu_find)
		{
			toggleSearch(!item.isChecked());
			item.setChecked(searching);
		}
		else if (item.getItemId() == ViewIds.stblist_menu_properties)
		{
            String packageName = getPackageName();
            ClassLoader loader = getClassLoader();
            // The settings class is looked up by name in the app's package at runtime; if it is
            // missing, the stack trace is printed and nothing opens.
            String className = packageName + ".SettingsActivity";
            Class<?> activityClass;
            try {
                activityClass = loader.loadClass(className);
                Intent myIntent = new Intent(getApplicationContext(), activityClass);
                startActivityForResult(myIntent,settingsRequestCode);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
		else if (item.getItemId() == ViewIds.stblist_menu_add) {
			showDialog(8);
		}
		else if (item.getItemId() == ViewIds.stblist_menu_help) {
            Intent helpActivity = new Intent(getApplicationContext(), HelpActivity.class);
            Bundle bundle = new Bundle();
            
            bundle.putString("HELP_CHAPTER_NAME", "STB");
            helpActivity.putExtras(bundle);
            
            startActivity(helpActivity);
		}
		else if (item.hasSubMenu()) {
		}
		else {
			CharSequence text = item.getTitle();
			Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			toast.show();
			return true;
		}
	    return false;
	}


	public boolean onPrepareOptionsMenu(Menu menu) {
	    MenuItem item = menu.findItem(ViewIds.stblist_menu_find);
	    // Runs each time the menu is shown, so the find item follows changes made through the
	    // toggle button.
	    item.setChecked(searching);
	    return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The scanner's cancel, finish and start callbacks need no action here.
	 */
	@Override
	public void onCancelled() {
	}

	@Override
	public void onPostExecute() {
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onStbFound(StbDevice ...devices) {
	    // The add-address thread calls this off the UI thread, so the refresh is posted. The
	    // device arguments are not used, since the adapter reads the registry directly.
	    runOnUiThread(new Runnable() {
	        public void run() {
	            adapter.notifyDataSetChanged();
	        }
	    });
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Stops the multicast listener so it does not outlive the screen.
	    toggleSearch(false);
	    if (null != adHelper) {
	    	adHelper.destroy();
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    if (null != adHelper) {
	    	adHelper.resume();
	    }
	}
}
