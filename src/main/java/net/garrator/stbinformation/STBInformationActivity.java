/*
 * Shows details of the selected set-top box and answers two asynchronous device queries. onCreate
 * binds the view fields, loads a banner when an ad provider exists and attaches swipe navigation.
 * If any box is known, it runs onBeforeSelect and then onAfterSelect for the current selection.
 * onBeforeSelect sets the title, resets every value view and asks for "SignalStrength";
 * onAfterSelect asks for "STBInformationCommand". Both requests name this activity as listener, so
 * replies return through onResponse, which branches on the command string and then on the status
 * code.
 */
package net.garrator.stbinformation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdManager;
import app.ads.AdProvider;

import net.garrator.help.HelpActivity;
import net.garrator.stb.BaseActivity;
import net.garrator.stb.StbCommand;
import net.garrator.stb.StbDevice;
import net.garrator.stb.Status;
import net.garrator.stb.SignalStrength;
import net.garrator.widgets.SwipeNavigator;

import org.json.JSONObject;

/**
 * A tab used to display information about the selected set-top box
 */
public class STBInformationActivity extends BaseActivity implements StbCommand.ResponseListener {
	private static final String logTag = STBInformationActivity.class.getName();
	
	/**
	 * Receives the swipe listener in onCreate and is invalidated after each information reply.
	 */
	private RelativeLayout informationLayout;
	private TextView stbNameView;
	private TextView receiverIdView;
	private TextView cardIdView;
	private TextView softwareVersionView;
	private TextView systemTimeView;
	private TextView versionView;
	private ProgressBar signalStrengthBar;
	private TextView signalStrengthValueView;
	private TextView errorView;
	
	/**
	 * {@see net.garrator.stb.StbCommand.ResponseListener}
	 */
	@Override
    public void onResponse(String command, String host, String displayName, JSONObject responseObj) {
		Log.d(logTag, "Got command " + command);
		
		// A null response is dropped with no message, so the views keep whatever they last showed.
		if (responseObj != null) {
			// Status is built for both commands from the same object; its code alone picks the
			// branch below.
			Status status = new Status(responseObj);
			if ("STBInformationCommand".equals(command)) {
				// Values are blanked before the switch so an error reply shows none left from an
				// earlier reply; a 403, for example, leaves all five value views empty and fills
				// only errorView.
				receiverIdView.setText("");
				cardIdView.setText("");
				softwareVersionView.setText("");
				systemTimeView.setText("");
				versionView.setText("");
				errorView.setText("");
				switch (status.getCode()) {
				case 200:
					// ok
			    	ReceiverInfo rinfo = new ReceiverInfo(responseObj);
			    	// ReceiverInfo reads with defaults: a missing accessCardId shows "not found"
			    	// and the other missing strings show empty. The system time, taken as seconds,
			    	// is multiplied by 1000 and formatted in 12-hour form, so 13:05 local time
			    	// shows as "01:05PM".
			    	receiverIdView.setText(rinfo.getReceiverId());
			    	cardIdView.setText(rinfo.getAccessCardId());
			    	softwareVersionView.setText(rinfo.getSoftwareVersion());
			    	systemTimeView.setText(rinfo.getFormattedSystemTime());
					versionView.setText(rinfo.getVersion());
					break;
				case 403:
					// shef not enabled
					errorView.setText(status.getMessage() + " Shef not enabled");
					break;
				default:
			    	errorView.setText(status.getMessage());
					break;
				}
				informationLayout.invalidate();
			} else if ("SignalStrength".equals(command)) {
				// Unlike the information branch, this one clears nothing first. A reply that is
				// not ready is only logged, so the bar keeps the 0 and the empty text set in
				// onBeforeSelect.
				switch (status.getCode()) {
				case 200:
					// ok
					SignalStrength ss = new SignalStrength(responseObj);
					if (ss.isReady()) {
						int value = ss.getData();
						signalStrengthBar.setProgress(value);
						signalStrengthValueView.setText(String.valueOf(value));
					} else {
						Log.d(logTag, "Signal Strength response not OK " + ss.getResponse());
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
	 * {@see net.garrator.stb.BaseActivity#onAfterSelect}
	 */
	@Override
	public void onAfterSelect(StbDevice stbDevice) {
        // fetch receiver info
		StbCommand command = new StbCommand(stbDevice.getAddress().getHostAddress(), 1, null);
		// The listener is set before fetchAsync so that the reply reaches onResponse.
		command.setListener(this);
		command.fetchAsync("STBInformationCommand");
	}
	
	// called before selection changes
	/**
	 * {@see net.garrator.stb.BaseActivity#onBeforeSelect}
	 */
	@Override
	public void onBeforeSelect(StbDevice stbDevice) {
		String titleString;
		// With no device, the title is blank and no request is sent, but the views below are still
		// reset.
		if (stbDevice != null) {
			if (stbDevice.getHostName() != null) {
				// The title reads "name (address)" when there is a host name, else it is the
				// bare address.
				titleString = stbDevice.getHostName() + " (" + stbDevice.getAddress().getHostAddress() + ")";					
			} else {
				titleString = stbDevice.getAddress().getHostAddress();
			}
			// fetch signal strength
			StbCommand signalStrengthCommand = new StbCommand(stbDevice.getAddress().getHostAddress(), 9, stbDevice.getDisplayName());
			// This request carries the device's display name, while the information request in
			// onAfterSelect passes null.
			signalStrengthCommand.setListener(this);
			signalStrengthCommand.setHexCode(0x90);
			signalStrengthCommand.fetchAsync("SignalStrength");
			Log.d(logTag, "Sent SignalStrength");
		} else {
			titleString = "";
		}
		stbNameView.setText(titleString);
		receiverIdView.setText("");
		cardIdView.setText("");
		softwareVersionView.setText("");
		systemTimeView.setText("");
		versionView.setText("");
		errorView.setText("");
		// The bar is reset so a reading from the previous box does not show for the new one.
		signalStrengthBar.setProgress(0);
		signalStrengthValueView.setText("");
	}
	
	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState - previous state or null
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they find nothing.
        setContentView(StbInformationLayouts.information);
        
        LinearLayout adLayout = (LinearLayout)findViewById(StbInformationIds.stbinformation_ad_layout);
        AdProvider currentProvider = AdManager.currentProvider();
        // With no ad provider, adLayout is left empty. Otherwise a 300x250 banner is requested.
        if (currentProvider != null) {
        	currentProvider.loadBannerWithSize(this, adLayout, AdProvider.BannerSize.AD_SIZE_300x250);
        }
        
        informationLayout = (RelativeLayout)findViewById(StbInformationIds.information_layout);
        SwipeNavigator touchListener = new SwipeNavigator(this, "STBInformation");
        informationLayout.setOnTouchListener(touchListener);
        
        // Every field must be bound before onBeforeSelect and onAfterSelect run at the end of this
        // method, because both write to these views.
        stbNameView = (TextView)findViewById(StbInformationIds.stbinformation_stbname);
        errorView = (TextView)findViewById(StbInformationIds.stbinformation_error);
        receiverIdView = (TextView)findViewById(StbInformationIds.stbinformation_receiverid);
        cardIdView = (TextView)findViewById(StbInformationIds.stbinformation_cardid);
        softwareVersionView = (TextView)findViewById(StbInformationIds.stbinformation_stbsoftwareversion);
        systemTimeView = (TextView)findViewById(StbInformationIds.stbinformation_systemtime);
        signalStrengthBar = (ProgressBar)findViewById(StbInformationIds.stbinformation_signal_strength);
        signalStrengthValueView = (TextView)findViewById(StbInformationIds.stbinformation_signal_strength_value);
        versionView = (TextView)findViewById(StbInformationIds.stbinformation_version);
        
        bindButtons(StbInformationIds.stbinformation_watch_left, StbInformationIds.stbinformation_watch_right);
		updateButtons();

        // set the selected STB device
		if (getStbCount() > 0) {
			// The selected device is passed to both hooks in the same order as a selection change.
			// The title and reset come first, and then the information request.
			StbDevice selectedDevice = getSelected();
			onBeforeSelect(selectedDevice);
			onAfterSelect(selectedDevice);
		}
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
        inflater.inflate(StbInformationMenus.stbinformation_menu, menu);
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
        // The help item opens HelpActivity with the package name as the chapter and still returns
        // false.
        if (id == StbInformationIds.stbinformation_menu_help) {
            Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("HELP_CHAPTER_NAME", getPackageName());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (item.hasSubMenu()) {
			// let the sub menu open
        } else {
            // Any other item without a submenu shows its title in a toast and counts as handled.
            Toast.makeText(this, item.getTitle(), Toast.LENGTH_SHORT).show();
			handled = true;
        }
        return handled;
    }
}
